/*
 * Holds one register entry from a register file: its name, address and the value to write.
 */
package fr.callarex.panther.register;

public class PantherRegister
{
    String name;

    long address;

    int valeur;


}
