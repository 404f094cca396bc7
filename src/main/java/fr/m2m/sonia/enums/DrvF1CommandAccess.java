/*
 * Defines two access modes, GET and SET, each with a fixed integer code.
 */
package fr.m2m.sonia.enums;

public enum DrvF1CommandAccess {
    GET (0x1),
    SET (0x2);

    private DrvF1CommandAccess(int value) {
        this.value = value;
    }

    public final int value;
}
