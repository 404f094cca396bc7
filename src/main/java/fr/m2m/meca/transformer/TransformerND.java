package fr.m2m.meca.transformer;

import java.util.Properties;

public abstract class TransformerND
{
	private final int inputLength;
	private final int outputLength;
	/** pour chaque axe d'entrée : true s'il déplace le point de destination */
	private final boolean[] destUsedAxis;
	private final Properties properties = new Properties();

	/**
	 * @param inputLength nombre de valeurs en entrée
	 * @param outputLength nombre de coordonnées en sortie
	 * @param destUsedAxis pour chaque axe d'entrée, true s'il est utilisé pour la destination
	 */
	protected TransformerND(int inputLength, int outputLength, boolean[] destUsedAxis)
	{
		this.inputLength = inputLength;
		this.outputLength = outputLength;
		this.destUsedAxis = destUsedAxis;
	}

	/** Coordonnées de destination des valeurs d'entrée. */
	public abstract double[] transform(double[] input);

	public int getInputLength()
	{
		return inputLength;
	}

	public int getOutputLength()
	{
		return outputLength;
	}

	/** Pour chaque axe d'entrée (codeur), true s'il déplace le point de destination. */
	public boolean[] getDestUsedAxis()
	{
		return destUsedAxis;
	}

	/** Paramètre de la transformation sous forme de texte, null s'il n'existe pas. */
	public String getProperty(String key)
	{
		return properties.getProperty(key);
	}

	protected void setProperty(String key, String value)
	{
		properties.setProperty(key, value);
	}
}
