package fr.callarex.deviceinterface;

public interface TFMCorrosionSettings
{
	public double getVitesseEau();

	public double getHauteurEau();

	public double getAngleProbeInit();

	public double getProbePitch();

	public double[] getProbeElementXPos();

	public int getIndiceSalvoSurface();

	public double[] getAnglesBalayagePWI();

	public double[] getAnglesComputePWI();

	/** Temps de vol précalculés pour l'angle le plus proche de l'angle donné */
	public double[] getNearestTofAngle(double angle);
}
