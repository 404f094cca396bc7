package fr.callarex.deviceinterface;

public class ParamDef
{
	public double minValue;
	public double maxValue;
	public double offset;
	public double scale;

	/**
	 * Borne une valeur exprimée en unité SI dans [minValue, maxValue]
	 */
	public double borneValueSI(double value)
	{
		if (value < minValue)
			return minValue;
		if (value > maxValue)
			return maxValue;
		return value;
	}
}
