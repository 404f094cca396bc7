/*
 * Subclass of Register that declares no members of its own.
 */
package fr.callarex.panther.xml;

public class ConfigRegister extends Register {

}
