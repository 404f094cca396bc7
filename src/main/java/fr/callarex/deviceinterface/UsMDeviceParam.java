// Paramètre de réglage d'un appareil ultrasonore.
package fr.callarex.deviceinterface;

public interface UsMDeviceParam extends MDeviceParam
{
}
