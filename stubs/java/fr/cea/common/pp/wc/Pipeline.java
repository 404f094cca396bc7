// Stand-in for the CEA library (fr.cea.common.pp.wc): the open/start/reserve/commit/stop/close cycle its pipelines share.
package fr.cea.common.pp.wc;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Cycle of a pipeline: open (CPU only, there is no GPU version here), start with the settings,
 * then for each computation reserve_input / commit_input (computes) and reserve_output / commit_output;
 * stop goes back to the opened state, close ends it.
 */
abstract class Pipeline {

	private boolean opened = false;
	private boolean started = false;
	private boolean outputReserved = false;

	/** Buffers handed out by reserve_input, in the order of its array. */
	protected ByteBuffer[] inputs = new ByteBuffer[0];
	/** Buffers handed out by reserve_output, in the order of its array. */
	protected ByteBuffer[] outputs = new ByteBuffer[0];

	/** Computes the outputs from the committed inputs. */
	protected abstract void compute();

	/** Opens the pipeline: only the CPU version exists, a GPU request fails. */
	public boolean open(boolean gpu, int[] info) {
		if (gpu) {
			return false;
		}
		opened = true;
		return true;
	}

	/** To be called by start() once the settings are read: the pipeline runs if it is open and they are valid. */
	protected boolean started(boolean valid) {
		started = opened && valid;
		outputReserved = false;
		return started;
	}

	public boolean reserve_input(ByteBuffer[] input) {
		if (!started) {
			return false;
		}
		for (int i = 0; i < input.length && i < inputs.length; i++) {
			inputs[i].clear();
			input[i] = inputs[i];
		}
		return true;
	}

	public boolean commit_input() {
		if (!started) {
			return false;
		}
		compute();
		return true;
	}

	public boolean reserve_output(ByteBuffer[] output) {
		if (!started) {
			return false;
		}
		for (int i = 0; i < output.length && i < outputs.length; i++) {
			outputs[i].clear();
			output[i] = outputs[i];
		}
		outputReserved = true;
		return true;
	}

	public boolean commit_output() {
		boolean ok = started && outputReserved;
		outputReserved = false;
		return ok;
	}

	public void stop() {
		started = false;
		outputReserved = false;
	}

	public void close() {
		stop();
		opened = false;
	}

	/** Direct buffer in native order, as the callers read it. */
	static ByteBuffer allocate(int size) {
		return ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
	}
}
