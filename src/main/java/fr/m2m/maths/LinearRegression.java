package fr.m2m.maths;

public class LinearRegression
{
	/** {a, b} : ordonnée à l'origine puis pente */
	private final double[] coefficients = new double[2];

	/**
	 * Ajuste la droite y = a + b.x sur les points (x[i], y[i]).
	 * @return false si la droite ne peut pas être calculée (moins de deux points, tailles différentes,
	 *         abscisses toutes égales) ; les coefficients restent alors ceux du calcul précédent
	 */
	public boolean regression_1(double[] x, double[] y)
	{
		final int n = x.length;
		if (n < 2 || y.length != n)
			return false;
		double mx = 0, my = 0;
		for (int i = 0; i < n; i++)
		{
			mx += x[i];
			my += y[i];
		}
		mx /= n;
		my /= n;
		double sxx = 0, sxy = 0;
		for (int i = 0; i < n; i++)
		{
			final double dx = x[i] - mx;
			sxx += dx * dx;
			sxy += dx * (y[i] - my);
		}
		if (sxx == 0)
			return false;
		final double b = sxy / sxx;
		coefficients[0] = my - b * mx;
		coefficients[1] = b;
		return true;
	}

	/** Coefficients du dernier ajustement : {a, b} pour y = a + b.x. */
	public double[] getCoefficients()
	{
		return coefficients.clone();
	}
}
