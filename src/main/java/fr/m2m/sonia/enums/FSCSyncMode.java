package fr.m2m.sonia.enums;

/**
 * Synchronisation mode.
 */
public enum FSCSyncMode {
    /**
     * Sync to the first prf module.
     */
    FSC_SYNC_TO_PRF1,
    /**
     * Sync to the input connectors.
     */
    FSC_SYNC_TO_EXT_SOURCES
}
