/*
 * Marker interface with no methods; MS8UsMDevice.getAutoFocusDevice returns this type.
 */
package fr.callarex.deviceinterface;

public interface AutoFocusDevice
{
}
