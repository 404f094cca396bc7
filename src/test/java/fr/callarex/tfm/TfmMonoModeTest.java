// Test: TFM image computed through TfmMonoMode (CEA stand-in pipeline) peaks where the simulated reflector is.
package fr.callarex.tfm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.m2m.maths.Zone2D;
import fr.callarex.deviceinterface.TFMSettingsBase;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;

/**
 * Builds TFM settings for a 4-element array over a grid of pixels, gives them computed times of
 * flight, feeds TfmMonoMode the full matrix capture of one point reflector and checks that the
 * brightest pixel of the image is at the reflector.
 */
public class TfmMonoModeTest {

	private static final int NB_ELEMENTS = 4;
	private static final double PITCH = 1.0;   // mm
	private static final double SPEED = 5.9;   // mm/us
	/**
	 * A time in µs multiplied by 125 gives a sample index.
	 */
	private static final double FREQUENCY = 125.0; // MHz (settings default)
	private static final int SAMPLES = 1024;

	@Test
	public void imagePeaksOnTheReflector() {
		// The grid spans x from 0 to 6 and z from 1 to 12 mm, with a 0.5 mm step in both
		// directions.
		Zone2D zone = new Zone2D();
		zone.setMinX(0);
		zone.setMaxX(6);
		zone.setStepX(0.5);
		zone.setMinY(1);
		zone.setMaxY(12);
		zone.setStepY(0.5);
		// The settings set the row, column and grid counts from the zone and element counts; the
		// loops below use those counts and not values computed here.
		TFMSettingsBase settings = new TFMSettingsBase().setDefault(NB_ELEMENTS, NB_ELEMENTS, zone);
		int rows = settings.getTfmParametresMateriau().getTFMHeightPt();
		int columns = settings.getTfmParametresMateriau().getTFMWidthPt();
		int grids = settings.getTfmParametresMateriau().getGrids();

		// Times of flight (us) from each element (grid) to each pixel, row after row
		double[] tof = new double[grids * rows * columns];
		for (int g = 0; g < grids; g++) {
			// g % NB_ELEMENTS gives each grid an element position, even when there are more grids
			// than elements.
			double xElem = (g % NB_ELEMENTS) * PITCH;
			for (int row = 0; row < rows; row++) {
				for (int col = 0; col < columns; col++) {
					double x = zone.getMinX() + col * zone.getStepX();
					double z = zone.getMinY() + row * zone.getStepY();
					// The layout runs grid by grid, then row by row, then column by column. The
					// value is distance in mm divided by 5.9 mm/µs.
					tof[(g * rows + row) * columns + col] = Math.hypot(x - xElem, z) / SPEED;
				}
			}
		}
		settings.getTfmParametresMateriau().setV_tof_adapt(tof);

		TfmMonoMode builder = new TfmMonoMode();
		int nbSignaux = NB_ELEMENTS * NB_ELEMENTS;
		// There are 16 signals, one per emitter/receiver pair, each of 1024 samples.
		assertTrue(builder.open(settings, nbSignaux, SAMPLES));

		// FMC of a point reflector at (x = 3, z = 8): signal e*N+r has an echo at the path emitter -> reflector -> receiver
		double xRefl = 3, zRefl = 8;
		// The input holds 16-bit samples, and signal e * 4 + r starts at byte offset (e * 4 + r) *
		// 1024 * 2.
		ByteBuffer fmc = builder.inputReserve().order(ByteOrder.nativeOrder());
		for (int e = 0; e < NB_ELEMENTS; e++) {
			for (int r = 0; r < NB_ELEMENTS; r++) {
				// For example, with e = r = 3 each leg is hypot(0, 8) = 8 mm. The 16 mm path takes
				// 16 / 5.9 ≈ 2.71 µs, which puts the echo at about sample 339.
				double time = (Math.hypot(xRefl - e * PITCH, zRefl) + Math.hypot(xRefl - r * PITCH, zRefl)) / SPEED;
				double center = time * FREQUENCY;
				for (int n = 0; n < SAMPLES; n++) {
					// This is a Gaussian pulse of amplitude 1000 that falls to 1000/e two samples
					// from its centre.
					double u = (n - center) / 2.0;
					fmc.putShort(((e * NB_ELEMENTS + r) * SAMPLES + n) * 2, (short) (1000 * Math.exp(-u * u)));
				}
			}
		}
		// The commit starts the computation. The image is then read as one native-order 32-bit int
		// per pixel, row by row.
		assertTrue(builder.inputCommit());
		ByteBuffer image = builder.outputReserve().order(ByteOrder.nativeOrder());

		int best = 0;
		for (int p = 1; p < rows * columns; p++) {
			// The brightest pixel is the one with the largest absolute value; ties keep the first
			// one found.
			if (Math.abs(image.getInt(p * 4)) > Math.abs(image.getInt(best * 4))) {
				best = p;
			}
		}
		// A tolerance of 0.51 mm allows a peak one 0.5 mm pixel away from the reflector.
		assertEquals(xRefl, zone.getMinX() + (best % columns) * zone.getStepX(), 0.51);
		assertEquals(zRefl, zone.getMinY() + (best / columns) * zone.getStepY(), 0.51);
		// A peak above 2000, twice the amplitude of one pulse, means echoes from several signals
		// added up at that pixel.
		assertTrue(image.getInt(best * 4) > 2000);
		builder.close();
	}
}
