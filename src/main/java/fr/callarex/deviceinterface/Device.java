/*
 * Empty root interface of the device hierarchy, extended by MDevice.
 */
package fr.callarex.deviceinterface;

public interface Device
{
}
