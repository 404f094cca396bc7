package fr.m2m.java.util;

public class M2mUnitConverterManager
{
	private final M2mUnitConverter[] settingConverters;
	private final M2mUnitConverter[] acquisitionConverters;

	/**
	 * @param settingConverters convertisseur de chaque rafale en mode réglage
	 * @param acquisitionConverters convertisseur de chaque rafale pendant l'acquisition
	 */
	public M2mUnitConverterManager(M2mUnitConverter[] settingConverters, M2mUnitConverter[] acquisitionConverters)
	{
		this.settingConverters = settingConverters;
		this.acquisitionConverters = acquisitionConverters;
	}

	/**
	 * @param setting true en mode réglage, false en acquisition
	 * @param numRafale numéro de la rafale
	 */
	public M2mUnitConverter getM2mUnitConverter(boolean setting, int numRafale)
	{
		return setting ? settingConverters[numRafale] : acquisitionConverters[numRafale];
	}
}
