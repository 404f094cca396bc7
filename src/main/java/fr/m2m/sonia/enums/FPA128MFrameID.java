package fr.m2m.sonia.enums;

/**
 * Frame type definition enumeration.
 */
public enum FPA128MFrameID {
    /** FPA128M ULTRASONIC TEST FRAME. */
    FPA128M_UT_FRAME_ID(0x0901),
    /** FPA128M RAW ASCAN FRAME. */
    FPA128M_RAW_ASCAN_FRAME_ID(0x0902),
    /** FPA128M ALARMS FRAME. */
    FPA128M_ALARM_FRAME_ID(0x0903);

    /**
     * Holds the hexadecimal ID from the declaration, 0x0901 to 0x0903. Unlike F1FrameID, there is
     * no lookup from an ID back to a constant.
     */
    private final int id;

    /**
     * Instantiates a new FPA128M frame id.
     *
     * @param lvl the hex ID
     */
    FPA128MFrameID(int lvl) {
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
    
}
