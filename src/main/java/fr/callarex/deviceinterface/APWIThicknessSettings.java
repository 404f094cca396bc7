package fr.callarex.deviceinterface;

public interface APWIThicknessSettings
{
	public int getNbShot();

	/** Décalages précalculés les plus proches de l'épaisseur donnée */
	public double[] getNearestOffsets(double thickness);
}
