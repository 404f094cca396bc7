package fr.m2m.java.util;

import ucar.units.ConversionException;

public class M2mUnitConverter
{
	/** points de numérisation par microseconde, compression comprise */
	private final double pointsPerMicroSecond;

	/**
	 * @param frequencyHz fréquence de numérisation, en Hz
	 * @param compressionFactor facteur de compression (décimation) des points acquis, 1 sans compression
	 */
	public M2mUnitConverter(double frequencyHz, int compressionFactor)
	{
		pointsPerMicroSecond = frequencyHz / 1e6 / compressionFactor;
	}

	/**
	 * Durée en microsecondes vers nombre de points comptés depuis 0 (sans origine de temps).
	 * @throws ConversionException si la fréquence de numérisation n'est pas connue
	 */
	public float convertMsToPoint0(double microSeconds) throws ConversionException
	{
		if (!(pointsPerMicroSecond > 0) || Double.isInfinite(pointsPerMicroSecond))
			throw new ConversionException();
		return (float) (microSeconds * pointsPerMicroSecond);
	}

	/** Nombre de points comptés depuis 0 vers une durée en microsecondes. */
	public float convertPoint0ToMs(float points)
	{
		return (float) (points / pointsPerMicroSecond);
	}
}
