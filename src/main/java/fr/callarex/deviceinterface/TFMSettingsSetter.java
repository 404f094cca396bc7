// Réglages TFM d'une plage de tirs, avec ce que l'appareil et les traitements y lisent ou fixent en plus.
package fr.callarex.deviceinterface;

public interface TFMSettingsSetter extends TFMSettings
{
	public void setDelay(double delay);

	public double getCoeffNormalisationCapture();

	public APWIThicknessSettings getAPWIThicknessSettings();

	public TFMCorrosionSettings getTFMCorrosionSettings();
}
