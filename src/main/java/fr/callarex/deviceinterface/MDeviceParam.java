// Paramètre de réglage d'un appareil : une clé et sa valeur.
package fr.callarex.deviceinterface;

public interface MDeviceParam
{
	public Object getKey();

	public Object getValue();
}
