/*
 * Empty marker between MDevice and MS8UsMDevice in the device hierarchy.
 */
package fr.callarex.deviceinterface;

public interface UsMDevice extends MDevice
{
}
