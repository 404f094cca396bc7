/*
 * Multi-mode parameters: a writable composition, mode flags and a two-dimensional getTofMode
 * table.
 */
package fr.callarex.deviceinterface;

public interface ITFMSettingsParametresMulti
{
	public int getComposition();

	public void setComposition(int composition);

	public int[] getMode_flags();

	public double[][] getTofMode();
}
