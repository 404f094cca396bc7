// Traitement adaptatif (auto-focalisation) embarqué d'un appareil.
package fr.callarex.deviceinterface;

public interface AutoFocusDevice
{
}
