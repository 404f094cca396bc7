package fr.m2m.meca.transformer;

public class CodersPluggedTransformer
{
	private final TransformerND delegate;
	/** pour chaque entrée de la transformation, l'indice de la valeur de codeur qui y est branchée */
	private final int[] plugs;

	/**
	 * @param delegate transformation appliquée
	 * @param plugs pour chaque entrée de la transformation, indice de la valeur de codeur branchée
	 */
	public CodersPluggedTransformer(TransformerND delegate, int[] plugs)
	{
		this.delegate = delegate;
		this.plugs = plugs;
	}

	public TransformerND getDelegate()
	{
		return delegate;
	}

	public int getOutputLength()
	{
		return delegate.getOutputLength();
	}

	/** Coordonnées de cartographie des valeurs de codeurs données. */
	public double[] transform(double[] coderValues)
	{
		final double[] input = new double[plugs.length];
		for (int i = 0; i < plugs.length; i++)
			input[i] = coderValues[plugs[i]];
		return delegate.transform(input);
	}
}
