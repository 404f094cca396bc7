/*
 * Read-only adaptive parameters: order, range, threshold, tilt, couplant numeric gain and the V_xe
 * and V_ze arrays.
 */
package fr.callarex.deviceinterface;

public interface ITFMSettingsParametresAdapt
{
	public int getOrder();

	public int getRange();

	public double getThreshold();

	public double getTilt();

	public double getGainNumCouplant();

	public double[] getV_xe();

	public double[] getV_ze();
}
