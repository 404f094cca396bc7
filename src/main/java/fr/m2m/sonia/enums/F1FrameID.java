package fr.m2m.sonia.enums;

/**
 * Frame type definition enumeration.
 */
public enum F1FrameID {
    /**
     * F1 frame.
     */
    F1_FRAME(0xA5DE),
    /**
     * F1 standard message frame.
     */
    F1_STANDARD_MESSAGE(0xA5DF);

    private final int id;

    /**
     * Instantiates a new f1 frame id.
     *
     * @param lvl the hex ID
     */
    F1FrameID(int lvl) {
        this.id = lvl;
    }

    /**
     * Get value.
     *
     * @return the ID
     */
    public int getId() {
        return this.id;
    }

    /**
     * Get value matching the given ID.
     *
     * @param id the ID
     *
     * @return F1FrameID or null if not found
     */
    public static F1FrameID valueOf(int id) {
        for (F1FrameID v : values()) {
            if (v.id == id) {
                return v;
            }
        }

        // Unknown IDs give null rather than an exception, unlike the inherited valueOf(String), so
        // callers must check the result.
        return null;
    }
}
