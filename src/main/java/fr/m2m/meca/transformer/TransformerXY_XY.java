/*
 * Maps two inputs unchanged to X and Y, returning a fresh array.
 */
package fr.m2m.meca.transformer;

public class TransformerXY_XY extends TransformerND
{
	public TransformerXY_XY()
	{
		super(2, 2, new boolean[] { true, true });
	}

	@Override
	public double[] transform(double[] input)
	{
		return new double[] { input[0], input[1] };
	}
}
