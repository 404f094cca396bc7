// Stand-in for the CEA library (fr.cea.common.pp.wc.tfm_itof): total focusing image of an FMC by delay-and-sum, the times of flight coming with the input.
package fr.cea.common.pp.wc;

import java.nio.ByteBuffer;

/**
 * TFM pipeline with times of flight given at each input: inputs [FMC, times of flight as floats (µs), grid after grid,
 * kept from one input to the next]; outputs [image, echo-dynamics X then Y] (see {@link DelayAndSum}).
 */
public class tfm_itof extends Pipeline {

	private DelayAndSum das;
	private double[] tof;
	private int[] image;

	public boolean start(int selection, int signals, int contributors, int samples, int grids, int rows, int columns,
			float frequency, int[] v_contributors, int[] v_weights, int[] v_emitters, int[] v_receivers,
			int[] v_bounds_per_column, double[] v_delays) {
		das = new DelayAndSum(selection, signals, contributors, samples, grids, rows, columns, frequency, v_contributors,
				v_weights, v_emitters, v_receivers, v_bounds_per_column, v_delays);
		boolean valid = das.isValid() && grids > 0;
		if (valid) {
			image = new int[rows * columns];
			tof = new double[grids * rows * columns];
			inputs = new ByteBuffer[] { DelayAndSum.sized(inputs.length > 0 ? inputs[0] : null, das.fmcSize()),
					DelayAndSum.sized(inputs.length > 1 ? inputs[1] : null, tof.length * 4) };
			outputs = new ByteBuffer[] { DelayAndSum.sized(outputs.length > 0 ? outputs[0] : null, das.imageSize()),
					DelayAndSum.sized(outputs.length > 1 ? outputs[1] : null, das.echoDynSize()) };
		}
		return started(valid);
	}

	@Override
	protected void compute() {
		ByteBuffer tofs = inputs[1].duplicate().order(inputs[1].order());
		tofs.clear();
		for (int i = 0; i < tof.length; i++) {
			tof[i] = tofs.getFloat(i * 4);
		}
		das.image(inputs[0], tof, image);
		DelayAndSum.put(image, outputs[0]);
		das.echoDyn(image, outputs[1]);
	}
}
