/*
 * General parameters: a selection, and a frequency that can be read and written.
 */
package fr.callarex.deviceinterface;

public interface ITFMSettingsParametresGeneraux
{
	public int getSelection();

	public double getFrequency();

	public void setFrequency(double frequency);
}
