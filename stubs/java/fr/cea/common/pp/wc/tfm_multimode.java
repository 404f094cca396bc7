// Stand-in for the CEA library (fr.cea.common.pp.wc.tfm_multimode): one delay-and-sum total focusing image per mode, and their combination.
package fr.cea.common.pp.wc;

import java.nio.ByteBuffer;

/**
 * Multi-mode TFM pipeline: input [FMC]; outputs [image of each mode..., combined image, echo-dynamics of each mode...,
 * combined echo-dynamics] (see {@link DelayAndSum}). A mode whose flag is 0 is not computed. Mode m uses the m-th
 * block of grids x rows x columns times of flight when v_tof holds one per mode, the only block otherwise.
 * Combination: 0 sum, 1 mean, 2 maximum of the computed modes.
 */
public class tfm_multimode extends Pipeline {

	private DelayAndSum das;
	private int composition;
	private int[] modes_flags;
	private double[][] tofByMode;
	private int[][] images;

	public boolean start(int selection, int composition, int[] modes_flags, int signals, int contributors, int samples,
			int grids, int rows, int columns, float frequency, int[] v_contributors, int[] v_weights, int[] v_emitters,
			int[] v_receivers, int[] v_bounds_per_column, double[] v_delays, double[] v_tof) {
		das = new DelayAndSum(selection, signals, contributors, samples, grids, rows, columns, frequency, v_contributors,
				v_weights, v_emitters, v_receivers, v_bounds_per_column, v_delays);
		this.composition = composition;
		this.modes_flags = modes_flags;
		int gridsSize = grids * rows * columns;
		boolean valid = das.isValid() && modes_flags != null && modes_flags.length > 0 && v_tof != null
				&& v_tof.length >= gridsSize;
		if (valid) {
			int nbMode = modes_flags.length;
			tofByMode = new double[nbMode][];
			for (int m = 0; m < nbMode; m++) {
				if (v_tof.length >= nbMode * gridsSize) {
					tofByMode[m] = new double[gridsSize];
					System.arraycopy(v_tof, m * gridsSize, tofByMode[m], 0, gridsSize);
				} else {
					tofByMode[m] = v_tof;
				}
			}
			images = new int[nbMode + 1][rows * columns];
			inputs = new ByteBuffer[] { DelayAndSum.sized(inputs.length > 0 ? inputs[0] : null, das.fmcSize()) };
			outputs = new ByteBuffer[(nbMode + 1) * 2];
			for (int i = 0; i <= nbMode; i++) {
				outputs[i] = Pipeline.allocate(das.imageSize());
				outputs[nbMode + 1 + i] = Pipeline.allocate(das.echoDynSize());
			}
		}
		return started(valid);
	}

	@Override
	protected void compute() {
		int nbMode = modes_flags.length;
		int[] combined = images[nbMode];
		java.util.Arrays.fill(combined, 0);
		int nbComputed = 0;
		for (int m = 0; m < nbMode; m++) {
			if (modes_flags[m] == 0) {
				java.util.Arrays.fill(images[m], 0);
			} else {
				das.image(inputs[0], tofByMode[m], images[m]);
				for (int p = 0; p < combined.length; p++) {
					if (composition == 2) {
						combined[p] = (nbComputed == 0) ? images[m][p] : Math.max(combined[p], images[m][p]);
					} else {
						combined[p] += images[m][p];
					}
				}
				nbComputed++;
			}
			DelayAndSum.put(images[m], outputs[m]);
			das.echoDyn(images[m], outputs[nbMode + 1 + m]);
		}
		if (composition == 1 && nbComputed > 0) {
			for (int p = 0; p < combined.length; p++) {
				combined[p] /= nbComputed;
			}
		}
		DelayAndSum.put(combined, outputs[nbMode]);
		das.echoDyn(combined, outputs[2 * nbMode + 1]);
	}
}
