/*
 * Allowed values of a command's Module element, matched by constant name.
 */
package fr.m2m.sonia.xml;

public enum CommandModule {
    F1,
    CPU,
    FSC,
    FPR8,
    FPR8A,
    FPA128M,
    FTT2,
    URSULA,
    FDH4,
    FMI12,
    FPRHF1,
    UCM;
}
