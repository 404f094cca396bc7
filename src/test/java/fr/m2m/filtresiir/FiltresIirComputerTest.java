// IIR band-pass coefficients of FiltresIirComputer (library built by stubs/build.sh into install/native/iir_filter).
package fr.m2m.filtresiir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import fr.ralbetor.application.main.ApplicationServeur;

public class FiltresIirComputerTest
{
	/** |H(f)| of the two biquad sections (coefficients in Q15, as FiltresIirComputer gives them). */
	private static double gain(int[] c, double f, double fs)
	{
		// Normalised angular frequency in radians per sample; f = fs/2 gives w = π and f = 0 gives
		// w = 0.
		double w = 2 * Math.PI * f / fs;
		double re = 1, im = 0;
		for (int k = 0; k < 2; k++)
		{
			// Each section takes five entries: the numerator coefficients at 5k, 5k+1 and 5k+2,
			// and the two denominator coefficients at 5k+3 and 5k+4.
			double[] num = response(c[5 * k], c[5 * k + 1], c[5 * k + 2], w);
			// The leading denominator term is fixed at 32768, which is 1.0 in Q15, so only two
			// denominator coefficients per section come from the array.
			double[] den = response(32768, c[5 * k + 3], c[5 * k + 4], w);
			// Complex division num/den, done by multiplying by the conjugate of den and dividing
			// by its squared magnitude.
			double nr = (num[0] * den[0] + num[1] * den[1]) / (den[0] * den[0] + den[1] * den[1]);
			double ni = (num[1] * den[0] - num[0] * den[1]) / (den[0] * den[0] + den[1] * den[1]);
			// Multiplies the running product by this section's response; r holds the new real part
			// so that im is computed from the old re.
			double r = re * nr - im * ni;
			im = re * ni + im * nr;
			re = r;
		}
		return Math.hypot(re, im);
	}

	/** c0 + c1 e^-jw + c2 e^-2jw, coefficients in Q15. */
	private static double[] response(int c0, int c1, int c2, double w)
	{
		// Real and imaginary parts of the sum of ck·e^-jkw; dividing by 32768 turns the Q15
		// integers back into real values.
		return new double[] { (c0 + c1 * Math.cos(w) + c2 * Math.cos(2 * w)) / 32768.0,
				-(c1 * Math.sin(w) + c2 * Math.sin(2 * w)) / 32768.0 };
	}

	@Test
	public void butterworthBandPass()
	{
		// The installdir argument is set before FiltresIirComputer is created, as an absolute path
		// to the install directory.
		ApplicationServeur.setArgs(new String[] { "installdir=" + new File("install").getAbsolutePath() });
		FiltresIirComputer computer = new FiltresIirComputer();
		FiltresIirComputer.FiltresIirConsign consign = new FiltresIirComputer.FiltresIirConsign();
		// Band edges are given in MHz, and fs = 50 is in the same unit, so the normalised edges
		// are 2/50 and 8/50.
		consign.tyepFiltre = FiltresIirComputer.TYPEFILTREIIR_FILTRES_IIR_PASSE_BANDE;
		consign.freqCoupureBasMHz = 2;
		consign.freqCoupureHautMHz = 8;
		double fs = 50;

		int[] c = computer.computeCoeff(consign, fs);

		// The gain checks below read only indices 0 to 9, the two sections of five.
		assertEquals(11, c.length);
		// The computer writes back the cut-off frequencies it achieved; here they must match the
		// requested 2 and 8 MHz.
		assertEquals(2, consign.freqCoupureBasMHzOut, 1e-6);
		assertEquals(8, consign.freqCoupureHautMHzOut, 1e-6);
		// stable sections, unit gain at the centre, -3 dB at the cut-off frequencies, nothing at 0 and fs/2
		assertTrue(c[4] < 32768 && c[9] < 32768);
		// Geometric centre of the prewarped edges: tan(π·2/50)≈0.1263 and tan(π·8/50)≈0.5498,
		// whose product's square root is ≈0.2635; atan of that times 50/π gives ≈4.10 MHz, not the
		// arithmetic 5 MHz.
		double centre = fs / Math.PI * Math.atan(Math.sqrt(Math.tan(Math.PI * 2 / fs) * Math.tan(Math.PI * 8 / fs)));
		assertEquals(1, gain(c, centre, fs), 0.01);
		// √0.5 ≈ 0.707 in amplitude is the −3 dB point.
		assertEquals(Math.sqrt(0.5), gain(c, 2, fs), 0.01);
		assertEquals(Math.sqrt(0.5), gain(c, 8, fs), 0.01);
		assertEquals(0, gain(c, 0, fs), 1e-3);
		assertEquals(0, gain(c, fs / 2, fs), 1e-3);
		// 20 MHz lies well above the 8 MHz upper edge, so the stop band must attenuate below 0.1.
		assertTrue(gain(c, 20, fs) < 0.1);

		consign.tyepFiltre = FiltresIirComputer.TYPEFILTREIIR_FILTRES_IIR_NONE;
		// With the filter type set to none, no coefficients are produced.
		assertNull(computer.computeCoeff(consign, fs));
	}
}
