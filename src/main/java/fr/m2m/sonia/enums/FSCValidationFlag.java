package fr.m2m.sonia.enums;

/**
 * Pulse source.
 */
public enum FSCValidationFlag {
    /** trigger prf1 enabled. */
    FSC_PRF1_FLAG(1),
    /** trigger prf2 enabled. */
    FSC_PRF2_FLAG(2),
    /** trigger machine enabled. */
    FSC_MACHINE_FLAG(4),
    /** trigger sync-in enabled. */
    FSC_SYNC_IN_FLAG(8),
    /** trigger sw enabled. */
    FSC_SW_FLAG(16);

    /**
     * Each value is a distinct power of two, so flags can be OR-ed into one mask. For example,
     * PRF1 | SW gives 17.
     */
    public final int value;

    FSCValidationFlag(int value) {
        this.value = value;
    }

}
