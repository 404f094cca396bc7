// Tests de la géométrie des transformations codeurs -> cartographie.
package fr.m2m.meca.transformer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TransformersTest
{
	private static final double EPS = 1e-9;

	@Test
	public void neutralAndXY()
	{
		// The neutral transformer of dimension 3 returns its input unchanged, negative values
		// included.
		assertArrayEquals(new double[] { 1, -2, 3 }, new TransformerNeutral(3).transform(new double[] { 1, -2, 3 }), EPS);
		assertArrayEquals(new double[] { 4, 5 }, new TransformerXY_XY().transform(new double[] { 4, 5 }), EPS);
	}

	@Test
	public void polar()
	{
		// Arguments map to the invertInputs, thetaInDegrees and distanceThetaY properties read
		// back below.
		TransformerRT_XY rt = new TransformerRT_XY(false, true, 0);
		// r = 10 and θ = 90° give (10·cos 90°, 10·sin 90°) = (0, 10).
		assertArrayEquals(new double[] { 0, 10 }, rt.transform(new double[] { 10, 90 }), EPS);
		assertArrayEquals(new double[] { -10, 0 }, rt.transform(new double[] { 10, 180 }), EPS);
		// entrées inversées, radians, axe de rotation décalé de 5
		TransformerRT_XY inv = new TransformerRT_XY(true, false, 5);
		// Inputs are swapped, so 0.5 is the angle in radians and 10 the radius; the offset of 5 is
		// added to the radius, giving 15.
		assertArrayEquals(new double[] { 15 * Math.cos(0.5), 15 * Math.sin(0.5) }, inv.transform(new double[] { 0.5, 10 }), EPS);
		// propriétés lues comme le fait AcquiLimiterTreatement
		assertEquals("true", inv.getProperty("invertInputs"));
		assertEquals("false", inv.getProperty("thetaInDegrees"));
		// Properties are returned as strings, so the numeric one is parsed back.
		assertEquals(5f, Float.parseFloat(inv.getProperty("distanceThetaY")), 0);
	}

	@Test
	public void thirdAxisDoesNotMoveThePoint()
	{
		TransformerRTT3_XY t = new TransformerRTT3_XY(false, true, 0);
		// Changing only the third input leaves the output point the same.
		assertArrayEquals(t.transform(new double[] { 20, 30, 0 }), t.transform(new double[] { 20, 30, 45 }), EPS);
		// Only the first two destination axes are reported as used.
		assertArrayEquals(new boolean[] { true, true, false }, t.getDestUsedAxis());
	}

	@Test
	public void unrolledCone()
	{
		// demi-angle 30° : un tour complet du cône couvre un demi-tour du plan développé
		TransformerCone_XY cone = new TransformerCone_XY(false, true, 0, 30);
		// Expected values match the angle scaled by sin 30° = 0.5: 180° maps to 90°, giving (0,
		// 100), and 360° maps to 180°, giving (−100, 0); the radius of 100 is kept.
		assertArrayEquals(new double[] { 0, 100 }, cone.transform(new double[] { 100, 180, 0 }), EPS);
		assertArrayEquals(new double[] { -100, 0 }, cone.transform(new double[] { 100, 360, 0 }), EPS);
		// cône de demi-angle 90° = plan : même résultat que la transformation polaire
		TransformerCone_XY plane = new TransformerCone_XY(false, true, 0, 90);
		// sin 90° = 1 leaves the angle unscaled, so the result equals the plain polar transform.
		assertArrayEquals(new TransformerRT_XY(false, true, 0).transform(new double[] { 7, 40 }), plane.transform(new double[] { 7, 40, 0 }), EPS);
	}

	@Test
	public void pluggedCoders()
	{
		// codeur 2 -> rayon, codeur 0 -> angle
		CodersPluggedTransformer t = new CodersPluggedTransformer(new TransformerRT_XY(false, true, 0), new int[] { 2, 0 });
		assertEquals(2, t.getOutputLength());
		// Input {90, 99, 3}: index 2 gives r = 3 and index 0 gives θ = 90°, so the output is (0,
		// 3); 99 is never read.
		assertArrayEquals(new double[] { 0, 3 }, t.transform(new double[] { 90, 99, 3 }), EPS);
	}
}
