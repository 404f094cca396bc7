package fr.ralbetor.util;

/**
 * Conversions d'unités.
 */
public class Conversion {

    private Conversion() {
    }

    /** Angle en degrés vers radians. */
    public static float degresVersRadians(float degres) {
        return (float) Math.toRadians(degres);
    }
}
