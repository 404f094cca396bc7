/*
 * Empty marker extending Device; UsMDevice, and through it MS8UsMDevice, extend it.
 */
package fr.callarex.deviceinterface;

public interface MDevice extends Device
{
}
