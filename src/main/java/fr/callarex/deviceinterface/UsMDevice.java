// Appareil ultrasonore réglable par paramètres.
package fr.callarex.deviceinterface;

public interface UsMDevice extends MDevice
{
}
