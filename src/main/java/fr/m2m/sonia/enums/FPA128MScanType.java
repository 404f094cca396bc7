package fr.m2m.sonia.enums;

/**
 * Scan type.
 */
public enum FPA128MScanType {
    /** FPA128M scan type linear. */
    FPA128M_ST_LINEAR,
    /** FPA128M scan type complex with fixed step. */
    FPA128M_ST_COMPLEX_FIXED_STEP,
    /** FPA128M scan type complex with free step. */
    FPA128M_ST_COMPLEX_ARBITRARY_STEP;
}
