// Stand-in for the CEA library (fr.cea.common.pp.wc.atfm): adaptive TFM reduced to the coupling image (delay-and-sum) and its surface profile; no material image.
package fr.cea.common.pp.wc;

import java.nio.ByteBuffer;

/**
 * Adaptive TFM pipeline: input [FMC]; outputs [coupling image, surface profile, material image, material echo-dynamics].
 * The coupling image is the delay-and-sum image over the coupling times of flight (see {@link DelayAndSum}) and the
 * profile is, per coupling column, (row of its largest echo, value). The surface search that would give the material
 * times of flight is not done: the material image and its echo-dynamics stay zero.
 */
public class atfm extends Pipeline {

	private DelayAndSum coupling;
	private double[] v_c_tof;
	private int[] image;

	public boolean start(int selection, int signals, int samples, int order, int range, int c_contributors, int c_grids,
			int c_rows, int c_columns, int m_contributors, int m_grids, int m_rows, int m_columns, double threshold,
			float frequency, double tilt, double c_speed, double m_speed, int[] v_c_contributors, int[] v_c_weights,
			int[] v_c_emitters, int[] v_c_receivers, int[] v_c_bounds_per_column, int[] v_m_contributors,
			int[] v_m_weights, int[] v_m_emitters, int[] v_m_receivers, int[] v_m_bounds_per_column, double[] v_c_tof,
			double[] v_xe, double[] v_ze, double[] v_c_delays, double[] v_c_xp, double[] v_c_zp, double[] v_m_delays,
			double[] v_m_xp, double[] v_m_zp) {
		coupling = new DelayAndSum(selection, signals, c_contributors, samples, c_grids, c_rows, c_columns, frequency,
				v_c_contributors, v_c_weights, v_c_emitters, v_c_receivers, v_c_bounds_per_column, v_c_delays);
		this.v_c_tof = v_c_tof;
		boolean valid = coupling.isValid() && v_c_tof != null && v_c_tof.length >= c_grids * c_rows * c_columns
				&& m_rows > 0 && m_columns > 0;
		if (valid) {
			image = new int[c_rows * c_columns];
			inputs = new ByteBuffer[] { Pipeline.allocate(coupling.fmcSize()) };
			outputs = new ByteBuffer[] { Pipeline.allocate(coupling.imageSize()), Pipeline.allocate(c_columns * 2 * 4),
					Pipeline.allocate(m_rows * m_columns * 4), Pipeline.allocate((m_rows + m_columns) * 2 * 4) };
		}
		return started(valid);
	}

	@Override
	protected void compute() {
		coupling.image(inputs[0], v_c_tof, image);
		DelayAndSum.put(image, outputs[0]);
		DelayAndSum.put(coupling.echoValues(image), outputs[1]); // the per-column part comes first
	}
}
