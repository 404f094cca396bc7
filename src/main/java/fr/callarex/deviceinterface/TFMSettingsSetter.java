/*
 * Extends TFMSettings with a delay setter, a capture normalisation coefficient, and APWI thickness
 * and corrosion settings.
 */
package fr.callarex.deviceinterface;

public interface TFMSettingsSetter extends TFMSettings
{
	public void setDelay(double delay);

	public double getCoeffNormalisationCapture();

	public APWIThicknessSettings getAPWIThicknessSettings();

	public TFMCorrosionSettings getTFMCorrosionSettings();
}
