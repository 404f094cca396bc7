// Stand-in for the CEA library (fr.cea.common.pp.wc.tfm): total focusing image of an FMC by delay-and-sum over the times of flight it is given.
package fr.cea.common.pp.wc;

/**
 * TFM pipeline (single mode): input [FMC]; outputs [image, echo-dynamics X then Y] (see {@link DelayAndSum}).
 */
public class tfm extends Pipeline {

	private DelayAndSum das;
	private double[] v_tof;
	private int[] image;

	public boolean start(int selection, int signals, int contributors, int samples, int grids, int rows, int columns,
			float frequency, int[] v_contributors, int[] v_weights, int[] v_emitters, int[] v_receivers,
			int[] v_bounds_per_column, double[] v_delays, double[] v_tof) {
		das = new DelayAndSum(selection, signals, contributors, samples, grids, rows, columns, frequency, v_contributors,
				v_weights, v_emitters, v_receivers, v_bounds_per_column, v_delays);
		this.v_tof = v_tof;
		boolean valid = das.isValid() && v_tof != null && v_tof.length >= grids * rows * columns;
		if (valid) {
			image = new int[rows * columns];
			inputs = new java.nio.ByteBuffer[] { DelayAndSum.sized(inputs.length > 0 ? inputs[0] : null, das.fmcSize()) };
			outputs = new java.nio.ByteBuffer[] { DelayAndSum.sized(outputs.length > 0 ? outputs[0] : null, das.imageSize()),
					DelayAndSum.sized(outputs.length > 1 ? outputs[1] : null, das.echoDynSize()) };
		}
		return started(valid);
	}

	@Override
	protected void compute() {
		das.image(inputs[0], v_tof, image);
		DelayAndSum.put(image, outputs[0]);
		das.echoDyn(image, outputs[1]);
	}
}
