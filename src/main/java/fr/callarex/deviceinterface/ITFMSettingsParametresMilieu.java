/*
 * Parameters of one medium; TFMSettings returns one of these for the material and another for the
 * couplant. Apart from grid sizes and speed, it exposes weight, emitter, receiver, contributor,
 * bound, coordinate, delay and time-of-flight arrays. Only the adapted time of flight is writable,
 * as double and as float.
 */
package fr.callarex.deviceinterface;

public interface ITFMSettingsParametresMilieu
{
	public int getTFMHeightPt();

	public int getTFMWidthPt();

	public int getGrids();

	public int getContributors();

	public double getSpeed();

	public int[] getV_weights();

	public int[] getV_emitters();

	public int[] getV_receivers();

	public int[] getV_contributors();

	public int[] getV_bounds_per_column();

	public double[] getV_xp();

	public double[] getV_zp();

	public double[] getV_delays();

	public double[] getV_tof();

	public double[] getV_tof_adapt();

	public void setV_tof_adapt(double[] tof);

	public float[] getV_tof_adapt_float();

	public void setV_tof_adapt_float(float[] tof);
}
