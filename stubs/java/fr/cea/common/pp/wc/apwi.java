// Stand-in for the CEA library (fr.cea.common.pp.wc.apwi): adaptive plane wave imaging reduced to the coupling image (delay-and-sum) and its surface profile.
package fr.cea.common.pp.wc;

import java.nio.ByteBuffer;

/**
 * Adaptive plane wave imaging pipeline: input [signals]; outputs [image, surface profile, delay laws, reception times
 * of flight]. The image is the delay-and-sum image over the coupling times of flight (see {@link DelayAndSum}), the
 * profile is, per coupling column, (row of its largest echo, value). The surface search that would give the material
 * delay laws (emission then reception, angles x elements floats each) and reception times of flight
 * (elements x material rows x columns floats) is not done: they stay zero.
 */
public class apwi extends Pipeline {

	private DelayAndSum coupling;
	private double[] v_coupling_tof;
	private int[] image;

	public boolean start(int selection, double frequency, int order, int range, int tof_iteration,
			double profile_threshold, int signals, int samples, int coupling_contributors, int coupling_tof_grids,
			int coupling_rows, int coupling_columns, int[] v_coupling_contributors, int[] v_coupling_weights,
			int[] v_coupling_emitters, int[] v_coupling_receivers, double[] v_coupling_xp, double[] v_coupling_zp,
			double[] v_coupling_tof, double[] v_coupling_delays, double coupling_speed, int material_rows,
			int material_columns, int material_n_angles, int material_transducer_n_elements,
			double material_transducer_x, double material_transducer_pitch, double material_transducer_z,
			double[] material_angles, double[] v_material_xp, double[] v_material_zp, double material_speed) {
		coupling = new DelayAndSum(selection, signals, coupling_contributors, samples, coupling_tof_grids, coupling_rows,
				coupling_columns, (float) frequency, v_coupling_contributors, v_coupling_weights, v_coupling_emitters,
				v_coupling_receivers, null, v_coupling_delays);
		this.v_coupling_tof = v_coupling_tof;
		boolean valid = coupling.isValid() && v_coupling_tof != null
				&& v_coupling_tof.length >= coupling_tof_grids * coupling_rows * coupling_columns
				&& material_rows >= 0 && material_columns >= 0 && material_n_angles >= 0 && material_transducer_n_elements >= 0;
		if (valid) {
			image = new int[coupling_rows * coupling_columns];
			inputs = new ByteBuffer[] { Pipeline.allocate(coupling.fmcSize()) };
			outputs = new ByteBuffer[] {
					Pipeline.allocate(Math.max(coupling.imageSize(), material_rows * material_columns * 4)),
					Pipeline.allocate(coupling_columns * 2 * 4),
					Pipeline.allocate(material_n_angles * material_transducer_n_elements * 4 * 2),
					Pipeline.allocate(material_transducer_n_elements * material_rows * material_columns * 4) };
		}
		return started(valid);
	}

	@Override
	protected void compute() {
		coupling.image(inputs[0], v_coupling_tof, image);
		DelayAndSum.put(image, outputs[0]);
		DelayAndSum.put(coupling.echoValues(image), outputs[1]); // the per-column part comes first
	}
}
