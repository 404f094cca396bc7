// Stand-in for the CEA library (fr.cea.common.pp.wc): the total focusing method computed on the CPU by delay-and-sum.
package fr.cea.common.pp.wc;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Total focusing image of a full matrix capture (FMC).
 * <ul>
 * <li>FMC: {@code signals} A-scans of {@code samples} 16-bit signed samples, one after the other.</li>
 * <li>Times of flight (µs): {@code grids} grids of rows x columns values (row after row), one per emitting or receiving
 * element; contributor k uses the couple s = v_contributors[k], emitted on grid v_emitters[s] and received on grid
 * v_receivers[s], with the weight v_weights[s] and the delay v_delays[s] (µs, added to the path).</li>
 * <li>Pixel (row, col): sum over the contributors of weight x A-scan s at round((tof(e) + tof(r) + delay) x frequency),
 * frequency being the sampling frequency in MHz; selection 0 keeps the signed sum, any other (envelope) its magnitude.</li>
 * <li>v_bounds_per_column: a (first row, last row) pair per column limits the rows computed; [-1] computes them all.</li>
 * </ul>
 * Image: rows x columns ints, row after row. Echo-dynamics: per column (row of the largest magnitude, value), then per
 * row (column of the largest magnitude, value).
 */
final class DelayAndSum {

	final int selection, signals, contributors, samples, grids, rows, columns;
	final float frequency;
	final int[] v_contributors, v_weights, v_emitters, v_receivers, v_bounds_per_column;
	final double[] v_delays;
	private final short[] ascans;

	DelayAndSum(int selection, int signals, int contributors, int samples, int grids, int rows, int columns, float frequency,
			int[] v_contributors, int[] v_weights, int[] v_emitters, int[] v_receivers, int[] v_bounds_per_column,
			double[] v_delays) {
		this.selection = selection;
		this.signals = signals;
		this.contributors = contributors;
		this.samples = samples;
		this.grids = grids;
		this.rows = rows;
		this.columns = columns;
		this.frequency = frequency;
		this.v_contributors = v_contributors;
		this.v_weights = v_weights;
		this.v_emitters = v_emitters;
		this.v_receivers = v_receivers;
		this.v_bounds_per_column = v_bounds_per_column;
		this.v_delays = v_delays;
		ascans = new short[signals * samples];
	}

	/** Whether the settings describe an image that can be computed. */
	boolean isValid() {
		return signals > 0 && samples > 0 && rows > 0 && columns > 0 && contributors >= 0
				&& (contributors == 0 || (v_contributors != null && v_contributors.length >= contributors
						&& v_emitters != null && v_receivers != null && v_weights != null));
	}

	int fmcSize() {
		return signals * samples * 2;
	}

	int imageSize() {
		return rows * columns * 4;
	}

	int echoDynSize() {
		return (rows + columns) * 2 * 4;
	}

	/** Computes the image from the FMC buffer and the times of flight (grid after grid). */
	void image(ByteBuffer fmc, double[] tof, int[] image) {
		ByteBuffer in = fmc.duplicate().order(ByteOrder.nativeOrder());
		in.clear();
		in.asShortBuffer().get(ascans, 0, Math.min(ascans.length, in.capacity() / 2));
		int nbPixel = rows * columns;
		boolean bounded = v_bounds_per_column != null && v_bounds_per_column.length >= 2 * columns && v_bounds_per_column[0] >= 0;
		for (int col = 0; col < columns; col++) {
			int first = bounded ? Math.max(0, v_bounds_per_column[2 * col]) : 0;
			int last = bounded ? Math.min(rows - 1, v_bounds_per_column[2 * col + 1]) : rows - 1;
			for (int row = 0; row < rows; row++) {
				int pixel = row * columns + col;
				if (row < first || row > last) {
					image[pixel] = 0;
					continue;
				}
				double sum = 0;
				for (int k = 0; k < contributors; k++) {
					int s = v_contributors[k];
					double time = tof[v_emitters[s] * nbPixel + pixel] + tof[v_receivers[s] * nbPixel + pixel];
					if (v_delays != null) {
						time += v_delays[s];
					}
					int index = (int) Math.round(time * frequency);
					if (index >= 0 && index < samples) {
						sum += v_weights[s] * ascans[s * samples + index];
					}
				}
				image[pixel] = (int) (selection == 0 ? sum : Math.abs(sum));
			}
		}
	}

	/** Writes the echo-dynamics of the image. */
	void echoDyn(int[] image, ByteBuffer out) {
		put(echoValues(image), out);
	}

	/** Echo-dynamics of the image: per column then per row, (position of the largest magnitude, value). */
	int[] echoValues(int[] image) {
		int[] echo = new int[(rows + columns) * 2];
		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < columns; col++) {
				int value = image[row * columns + col];
				if (Math.abs(value) > Math.abs(echo[col * 2 + 1])) {
					echo[col * 2] = row;
					echo[col * 2 + 1] = value;
				}
				int y = columns * 2 + row * 2;
				if (Math.abs(value) > Math.abs(echo[y + 1])) {
					echo[y] = col;
					echo[y + 1] = value;
				}
			}
		}
		return echo;
	}

	/** Copies ints at the start of a buffer, in native order. */
	static void put(int[] values, ByteBuffer out) {
		ByteBuffer dst = out.duplicate().order(ByteOrder.nativeOrder());
		dst.clear();
		dst.asIntBuffer().put(values, 0, Math.min(values.length, dst.capacity() / 4));
	}

	/** Same buffer if it has the size, a new direct one otherwise. */
	static ByteBuffer sized(ByteBuffer old, int size) {
		if (old != null && old.capacity() == size) {
			return old;
		}
		return Pipeline.allocate(size);
	}
}
