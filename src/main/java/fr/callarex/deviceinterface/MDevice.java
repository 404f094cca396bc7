// Appareil réglable par paramètres (MDeviceParam).
package fr.callarex.deviceinterface;

public interface MDevice extends Device
{
}
