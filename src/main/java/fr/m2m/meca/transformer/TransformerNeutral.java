package fr.m2m.meca.transformer;

public class TransformerNeutral extends TransformerND
{
	/**
	 * @param nbAxis nombre d'axes en entrée comme en sortie
	 */
	public TransformerNeutral(int nbAxis)
	{
		super(nbAxis, nbAxis, allUsed(nbAxis));
	}

	@Override
	public double[] transform(double[] input)
	{
		return input.clone();
	}

	private static boolean[] allUsed(int n)
	{
		boolean[] used = new boolean[n];
		java.util.Arrays.fill(used, true);
		return used;
	}
}
