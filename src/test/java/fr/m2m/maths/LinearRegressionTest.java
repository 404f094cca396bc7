// Tests de la régression linéaire (moindres carrés).
package fr.m2m.maths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LinearRegressionTest
{
	@Test
	public void exactLine()
	{
		LinearRegression reg = new LinearRegression();
		double[] x = { 0, 1, 2, 3, 4 };
		double[] y = new double[x.length];
		// Points on y = 2.5 − 0.75x lie exactly on a line, so coefficient 0 is the intercept (2.5)
		// and coefficient 1 the slope (−0.75).
		for (int i = 0; i < x.length; i++)
			y[i] = 2.5 - 0.75 * x[i];
		assertTrue(reg.regression_1(x, y));
		assertEquals(2.5, reg.getCoefficients()[0], 1e-12);
		assertEquals(-0.75, reg.getCoefficients()[1], 1e-12);
	}

	@Test
	public void leastSquares()
	{
		// points (0,1) (1,3) (2,2) (3,5) : pente 1.1, ordonnée à l'origine 1.1
		LinearRegression reg = new LinearRegression();
		// Means are x̄ = 1.5 and ȳ = 2.75; Σ(x−x̄)(y−ȳ) = 5.5 and Σ(x−x̄)² = 5, so the slope is
		// 1.1 and the intercept is 2.75 − 1.1·1.5 = 1.1.
		assertTrue(reg.regression_1(new double[] { 0, 1, 2, 3 }, new double[] { 1, 3, 2, 5 }));
		assertEquals(1.1, reg.getCoefficients()[0], 1e-12);
		assertEquals(1.1, reg.getCoefficients()[1], 1e-12);
	}

	@Test
	public void impossibleFit()
	{
		LinearRegression reg = new LinearRegression();
		// A single point cannot fix a line, so the fit reports failure.
		assertFalse(reg.regression_1(new double[] { 1 }, new double[] { 2 }));
		// All x are equal, so the x variance is zero and the slope cannot be computed.
		assertFalse(reg.regression_1(new double[] { 2, 2, 2 }, new double[] { 1, 2, 3 }));
	}
}
