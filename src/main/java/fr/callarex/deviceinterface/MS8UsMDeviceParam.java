// Paramètre de réglage d'un appareil MS8 : clé, valeur, voie et séquence (tir) visées (-1 = toutes).
package fr.callarex.deviceinterface;

public interface MS8UsMDeviceParam extends UsMDeviceParam
{
	public int getChannel();

	public int getSequence();
}
