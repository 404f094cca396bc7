package fr.callarex.deviceinterface;

public interface PorteInterface
{
	public String getId();

	/** Porte active */
	public boolean getEtat();

	/** Mode de mesure de la porte (cf. GatesDll) */
	public int getMode();

	/** Tirs physiques sur lesquels la porte s'applique */
	public int[] getTargetPhysicalShotIds();
}
