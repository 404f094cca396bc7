/*
 * Read-only view of APWI settings: coupling and material speeds, transducer pitch and position,
 * profile order, range and threshold, the PWI angles with xp and zp arrays, element count, TFM
 * grid size and TOF iterations.
 */
package fr.callarex.deviceinterface;

public interface APWISettings
{
	public double getCouplingSpeed();

	public double getMaterialSpeed();

	public double getMaterialTransducerPitch();

	public double getMaterialTransducerX();

	public double getMaterialTransducerZ();

	public int getProfileOrder();

	public int getProfileRange();

	public double getProfileThreshold();

	public int getPwiMaterialNbAngles();

	public double[] getPwiMaterialAngles();

	public double[] getPwiMaterialxp();

	public double[] getPwiMaterialzp();

	public int getPwiTransducerNbElem();

	public int getTfmMaterialNbCol();

	public int getTfmMaterialNbRow();

	public int getTofIteration();
}
