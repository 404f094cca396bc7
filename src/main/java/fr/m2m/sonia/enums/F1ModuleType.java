package fr.m2m.sonia.enums;

/**
 * Module type.
 */
public enum F1ModuleType {
    /** No module connected. */
    NO_CONNECT,
    /** FSC module type. */
    FSC,
    /** FPR8 module type. */
    FPR8,
    /** FMI12 module type. */
    FMI12,
    /** FDH4 module type. */
    FDH4,
    /** FPRHF1 module type. */
    FPRHF1,
    /** FPA128M module type. */
    FPA128M,
    /** FPR8A module type. */
    FPR8A,
    /**  FTT2 module type. */
    FTT2,
    /** PANTHER COntroller module type. */
    PANTHER,
    /** PANTHER2 COntroller module type. */
    PANTHER2;

    /**
     * Get enum value from ordinal.
     *
     * @param ordinal the ordinal
     *
     * @return the module type or null if not found
     */
    public static F1ModuleType getFromOrdinal(final int ordinal) {
        // Acts as values()[ordinal] with a bounds check: negative or too-large input returns null.
        // Ordinals follow declaration order, so inserting or reordering constants changes the
        // mapping.
        for (F1ModuleType value : values()) {
            if (value.ordinal() == ordinal) {
                return value;
            }
        }

        return null;
    }
}
