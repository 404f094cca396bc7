/*
 * Runs the APWI builder interface on the plain native tfm pipeline instead of apwi. start opens
 * tfm with the same GPU-then-CPU fallback and passes it only the general and material TFM
 * settings, and each pipe method is redirected to that pipeline. open, outputReserveEx and
 * outputReserve are inherited from APWI, so results come back through outputReserveEx as a
 * two-element array rather than four.
 */
package fr.callarex.tfm;

import fr.cea.common.pp.wc.tfm;
import fr.callarex.deviceinterface.TFMSettings;

import java.nio.ByteBuffer;

public class APWIFake extends APWI {
    /**
     * Building this class still runs the parent's field initializer, so an apwi instance exists
     * alongside this one although no method here uses it.
     */
    private final tfm pipeTFM = new tfm();
    
	@Override
	public boolean start(boolean gpu, TFMSettings settings, int nbSignaux, int nbSamples) {
		// Open pipeline
		int info [] = new int[1];
		if(!pipeTFM.open(gpu, info)) {
			if (gpu) {
				if(!pipeTFM.open(false, info)) {
					throw new RuntimeException("TFM : open() failed");
				}
				System.out.println("TFM : Open GPU failed, Using slower CPU version\n");
			} else {
				throw new RuntimeException("TFM : open() failed");
			}
		}
		// Start pipeline
		// Values
		int selection = (int)settings.getTfmParametresGeneraux().getSelection();
		// Frequency is narrowed to float for this native call, whereas APWI passes a double.
		float frequency = (float)settings.getTfmParametresGeneraux().getFrequency();
		int grids = settings.getTfmParametresMateriau().getGrids();
		int rows = settings.getTfmParametresMateriau().getTFMHeightPt();
		int columns = settings.getTfmParametresMateriau().getTFMWidthPt();
		int contributors = settings.getTfmParametresMateriau().getContributors();
		// Geometry
		int [] v_weights = settings.getTfmParametresMateriau().getV_weights();
		int [] v_emitters = settings.getTfmParametresMateriau().getV_emitters();
		int [] v_receivers = settings.getTfmParametresMateriau().getV_receivers();
		// Plot grid
		int [] v_contributors = settings.getTfmParametresMateriau().getV_contributors();
		// Delays
		double[] v_tof = settings.getTfmParametresMateriau().getV_tof();
		double[] v_delays = settings.getTfmParametresMateriau().getV_delays();
		// Bounds per column are read only on this path; the APWI start does not pass them.
		int[] v_bounds_per_column = settings.getTfmParametresMateriau().getV_bounds_per_column();
		
		// The argument order differs from APWI's start: samples follow contributors, frequency
		// follows columns, and delays come before tof. It must match the native tfm signature.
		if (!pipeTFM.start(
			selection,
			nbSignaux,
			contributors,
			nbSamples,
			grids,
			rows,
			columns,
			frequency,
			v_contributors,
			v_weights,
			v_emitters,
			v_receivers,
			v_bounds_per_column,
			v_delays,
			v_tof
		)) {
			System.err.println("TFM Start failed\n");
			return false;
		}
		return true;
	}
	
	@Override
	protected void pipeClose() {
		pipeTFM.stop();
		pipeTFM.close();
	}

	@Override
	protected boolean pipeInputCommit() {
		if (!pipeTFM.commit_input()) {
			new RuntimeException("APWI : commit_input() failed").printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	protected ByteBuffer pipeInputReserve() {
		ByteBuffer input [] = { null };
		if (!pipeTFM.reserve_input(input)) {
			throw new RuntimeException("APWI : reserve_input() failed");
		}
		return input[0];
	}

	@Override
	protected boolean pipeOutputCommit() {
		if (!pipeTFM.commit_output()) {
			new RuntimeException("APWI : commit_output() failed").printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	protected ByteBuffer[] pipeOutputReserve() {
		// Only two slots, so INDEX_DELAYS_LAW and INDEX_TOF fall outside the returned array, and
		// index 1 holds whatever the native call puts in its second slot.
		ByteBuffer output [] = { null, null };
		if (!pipeTFM.reserve_output(output)) {
			throw new RuntimeException("APWI : reserve_output() failed");
		}
		return output;
	}	
}
