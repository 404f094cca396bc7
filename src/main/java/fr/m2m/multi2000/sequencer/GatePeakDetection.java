/*
 * Picks an echo from a list of detected peaks stored in a ByteBuffer as 4-byte records: a short
 * time, then a short amplitude. Records are read at absolute positions from an offset and wrap to
 * index 0 when they run past stLength. Call updateValues first, because it sets the gate bounds
 * that every selection uses and the threshold that the first-echo search uses. fillGateBuffer
 * copies up to 64 records into gateTps and gateAmp; the private getFirstEcho or getMaxEcho then
 * write amplitude and time into the shared gateResult, which computeGate packs into a long.
 */
package fr.m2m.multi2000.sequencer;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GatePeakDetection {

	/**
	 * These are the mode values computeGate accepts; any other value leaves result untouched.
	 */
	public static final int MODE_GATE_HW_ECHO_MAX = 0;
	public static final int MODE_GATE_HW_FIRST_ECHO = 1;
	public static final int MODE_GATE_HW_MULTIPIC = 2;
	/**
	 * Caps how many records one call reads, and sizes gateAmp and gateTps.
	 */
	private final int maxPeak = 64;
	/**
	 * Indices into gateResult: slot 0 holds the amplitude, slot 1 holds the time.
	 */
	private final int AMP = 0;
	private final int TPS = 1;
	private int seuil;
	private int debut;
	private int fin;
	private boolean modeHF;
	private boolean seuilSigned;
	private final int[] gateResult;
	private final int[] gateAmp = new int[maxPeak];
	private final int[] gateTps = new int[maxPeak];
	/**
	 * Sets how many buffered peaks the private scans examine; only fillGateBuffer writes it.
	 */
	int nbPeakFound;
	/**
	 * Used only by the benchmark; computeGate's parameter of the same name shadows it.
	 */
	static final int nbGate = 3;
	static final int nbIter = 10;

	public GatePeakDetection() {
		gateResult = new int[2];
	}

	/**
	 * When seuilSigned is false, the threshold is stored as its absolute value, so passing -50
	 * gives 50.
	 */
	public void updateValues(final boolean hf, final boolean seuilSigned, final int seuil, final int debut, final int fin) {
		modeHF = hf;
		this.seuilSigned = seuilSigned;
		if (!seuilSigned) {
			this.seuil = Math.abs(seuil);
		} else {
			this.seuil = seuil;
		}
		// The bounds are widened by one so the strict comparisons below still accept the values
		// passed in: debut 2001 becomes 2000, and t > 2000 accepts 2001.
		this.debut = debut - 1;
		this.fin = fin + 1;
	}

	public void computeGate(final int mode, final int nbGate, final int offset, final int stLength, final ByteBuffer bb, final long[] result) {
		fillGateBuffer(nbGate, offset, stLength, bb);
		if (mode == MODE_GATE_HW_ECHO_MAX) {
			getMaxEcho();
			// Amplitude goes in the upper 32 bits and time in the lower, so amplitude 40 at time
			// 2500 gives (40 << 32) + 2500.
			result[0] = (long) gateResult[1] + ((long) gateResult[0] << 32);
		} else if (mode == MODE_GATE_HW_FIRST_ECHO) {
			getFirstEcho();
			result[0] = (long) gateResult[1] + ((long) gateResult[0] << 32);
		} else if (mode == MODE_GATE_HW_MULTIPIC) {
			getMultiEcho(result, nbGate);
		}
	}

	/**
	 * Copies in-gate peaks to the front of result in buffer order, then fills the rest with the
	 * no-echo marker; result needs at least nbEcho slots.
	 */
	private void getMultiEcho(final long[] result, final int nbEcho) {
		int pResult = 0;
		for (int p = 0; p < nbEcho; p++) {
			final int temps = gateTps[p];
			if (temps > debut && temps < fin) {
				result[pResult] = (long) temps + ((long) gateAmp[p] << 32);
				pResult++;
			}
		}

		// remaining slots: time 32766, amplitude 2 (no echo)
		for (int i = pResult; i < nbEcho; i++) {
			result[i] = 0x7FFEL + (0x2L << 32);
		}
	}

	/**
	 * Returns the shared gateResult array, which the next call on this instance overwrites.
	 */
	public int[] getFirstEcho(final int nbGate, final int offset, final int stLength, final ByteBuffer bb) {
		fillGateBuffer(nbGate, offset, stLength, bb);
		getFirstEcho();
		return gateResult;
	}

	/**
	 * Reads the records directly and keeps the in-gate peak with the largest absolute amplitude.
	 * It ignores the threshold, the -1 end marker and out-of-gate peaks.
	 */
	public int[] getMaxEcho(final int nbGate, final int offset, final int stLength, final ByteBuffer bb) {
		int o = offset;
		int n = nbGate > maxPeak ? maxPeak : nbGate;

		// This is the number of bytes left after the last record. For example, stLength 192,
		// offset 0 and 48 peaks give 0, so every record lies before the end.
		final int resteInt = stLength - offset - n * 2 * 2;

		if (resteInt >= 0) {
			int valAmp = 0;
			int valTps = 0;
			for (int p = 0; p < n; p++) {
				final int temps = bb.getShort(o);
				o += 2;
				int amp = bb.getShort(o);
				if (amp < 0) {
					amp = -amp;
				}

				if (temps > debut && temps < fin) {
					if (amp > valAmp) {
						valAmp = amp;
						valTps = temps;
					}
				}
				o += 2;
				gateResult[0] = valAmp;
				gateResult[1] = valTps;
			}

		} else {
			// For example, stLength 192, offset 186 and 4 peaks give a shortfall of 10 bytes: 2
			// whole peaks at index 0, plus one split peak (resteByte 1), leaving 1 peak before the
			// end.
			int resteByte = -resteInt;
			int restePeak = resteByte / 4;
			resteByte = resteByte % 4;
			resteByte /= 2;

			int p = 0;
			int max = n - restePeak - resteByte;
			for (; p < max; p++) {
				gateTps[p] = bb.getShort(o);
				o += 2;
				gateAmp[p] = bb.getShort(o);
				o += 2;
			}

			// a peak split across the end of the circular buffer
			if (resteByte > 0) {
				gateTps[p] = bb.getShort(o);
				o = 0;
				gateAmp[p] = bb.getShort(o);
				o += 2;
				p++;
			} else {
				o = 0;
			}

			for (int j = 0; j < restePeak; j++) {
				gateTps[p] = bb.getShort(o);
				o += 2;
				gateAmp[p] = bb.getShort(o);
				o += 2;
				p++;
			}

			int valAmp = 0;
			int valTps = 0;
			for (int k = 0; k < n; k++) {
				final int amp = Math.abs(gateAmp[k]);
				final int temps = gateTps[k];
				if (temps > debut && temps < fin && amp > valAmp) {
					valAmp = amp;
					valTps = temps;
				}
			}
			gateResult[0] = valAmp;
			gateResult[1] = valTps;
		}
		if (gateResult[0] == 0) { // aucun pic dans la porte : pas d'écho
			gateResult[0] = 2;
			gateResult[1] = 32766;
		}
		return gateResult;
	}

	/**
	 * Gives the same kind of result through fillGateBuffer and the private getMaxEcho, which also
	 * apply the -1 marker and the out-of-gate fallback.
	 */
	public int[] getMaxEcho_old(final int nbGate, final int offset, final int stLength, final ByteBuffer bb) {
		fillGateBuffer(nbGate, offset, stLength, bb);
		getMaxEcho();
		return gateResult;
	}

	/**
	 * Copies up to maxPeak records into gateTps and gateAmp, splitting the reads at the buffer end
	 * the same way the public getMaxEcho does.
	 */
	private void fillGateBuffer(final int nbGate, final int offset, final int stLength, final ByteBuffer bb) {
		int o = offset;
		int n = nbGate > maxPeak ? maxPeak : nbGate;

		final int resteInt = stLength - offset - n * 2 * 2;

		nbPeakFound = n;
		if (resteInt >= 0) {
			for (int p = 0; p < n; p++) {
				gateTps[p] = bb.getShort(o);
				o += 2;
				gateAmp[p] = bb.getShort(o);
				// An amplitude of -1 marks the end of the list. Because the loop keeps going, the
				// last marker found sets nbPeakFound; the wrapped path never checks for it.
				if (gateAmp[p] == -1) {
					nbPeakFound = p;
				}
				o += 2;

			}

		} else {
			int resteByte = -resteInt;
			int restePeak = resteByte / 4;
			resteByte = resteByte % 4;
			resteByte /= 2;

			int p = 0;
			int max = n - restePeak - resteByte;
			for (; p < max; p++) {
				gateTps[p] = bb.getShort(o);
				o += 2;
				gateAmp[p] = bb.getShort(o);
				o += 2;
			}

			// a peak split across the end of the circular buffer
			if (resteByte > 0) {
				gateTps[p] = bb.getShort(o);
				o = 0;
				gateAmp[p] = bb.getShort(o);
				o += 2;
				p++;
			} else {
				o = 0;
			}

			for (int j = 0; j < restePeak; j++) {
				gateTps[p] = bb.getShort(o);
				o += 2;
				gateAmp[p] = bb.getShort(o);
				o += 2;
				p++;
			}
		}

	}


	/**
	 * Scans the peaks backwards and keeps the in-gate peak with the smallest time whose amplitude
	 * passes the threshold. In HF mode a negative threshold selects amplitudes at or below it.
	 */
	private void getFirstEcho() {
		int valAmp = 0;
		int valTps = 32767;
		int val;
		final int len = nbPeakFound;

		boolean peakUnderFound = false;

		if (modeHF) {
			if (seuil >= 0) {
				for (int p = len - 1; p >= 0; p--) {
					if ((val = gateAmp[p]) >= seuil) {
						final int t = gateTps[p];
						if (t > debut && t < fin && t < valTps) {
							valAmp = val;
							valTps = t;
						}
					} else if (!peakUnderFound && gateTps[p] >= 0) {
						peakUnderFound = true;
					}
				}
			} else {
				for (int p = len - 1; p >= 0; p--) {
					if ((val = gateAmp[p]) <= seuil) {
						final int t = gateTps[p];
						if (t > debut && t < fin && t < valTps) {
							valAmp = val;
							valTps = t;
						}
					} else if (!peakUnderFound && gateTps[p] >= 0) {
						peakUnderFound = true;
					}
				}
			}
		} else {
			for (int p = len - 1; p >= 0; p--) {
				int a;
				if ((a = gateAmp[p]) >= seuil) {
					final int t = gateTps[p];
					if (t > debut && t < fin && t < valTps) {
						valAmp = a;
						valTps = t;
					}
				} else if (!peakUnderFound && gateTps[p] >= 0) {
					peakUnderFound = true;
				}
			}
		}

		if (valTps == 32767) {
			valAmp = 2;
			valTps = 32766;
		}
		// When every peak passed a nonzero threshold, this replaces any echo found with amplitude
		// 32767 at the original gate start.
		if (!peakUnderFound && seuil != 0) {
			valAmp = 32767;
			valTps = debut + 1;
		}

		gateResult[AMP] = valAmp;
		gateResult[TPS] = valTps;
	}

	/**
	 * Keeps the in-gate peak with the largest amplitude; HF mode compares absolute values but
	 * returns the signed one. It also tracks the smallest amplitude outside the gate, and HF mode
	 * skips 1.
	 */
	private void getMaxEcho() {
		int valTps = -32768;
		int valAmp = valTps;
		int valAmpMin = 0x7FFFFFFF;
		int valAmpRes = valAmp;
		int amp;
		final int len = nbPeakFound;
		if (modeHF) {
			for (int p = len - 1; p >= 0; p--) {
				int a = gateAmp[p];
				amp = a;
				if (a < 0) {
					a = -a;
				}

				final int t = gateTps[p];
				if (t > debut && t < fin) {
					if (a > valAmp) {
						valAmp = a;
						valAmpRes = amp;
						valTps = t;
					}
				} else if (a < valAmpMin && a != 1) {
					valAmpMin = a;
				}
			}
		} else {
			for (int p = len - 1; p >= 0; p--) {
				int a = gateAmp[p];
				amp = a;
				final int t = gateTps[p];
				if (t > debut && t < fin) {
					if (a > valAmpRes) {
						valAmpRes = a;
						valTps = t;
					}
				} else if (a < valAmpMin) {
					valAmpMin = a;
				}
			}
		}

		// With no in-gate peak, the smallest out-of-gate amplitude is reported at the stored
		// start, which is one below the value passed in.
		if (valTps == -32768 && valAmpMin != 0x7FFFFFFF) {
			valAmpRes = valAmpMin;
			valTps = debut;
		}

		if (valTps == -32768) {
			valAmpRes = 2;
			valTps = 32766;
		}

		gateResult[AMP] = valAmpRes;
		gateResult[TPS] = valTps;
	}

	/**
	 * One row per threshold index, one rate per iteration; both benchmark methods overwrite these
	 * rows.
	 */
	final static long[][] mesure = new long[3][nbIter];
	final static boolean writeCSV = false;
	final static boolean useByteBuffer = true;

	/**
	 * Benchmarks each of the three thresholds in HF mode and then without it, first for the
	 * first-echo search and then for the max-echo search.
	 */
	public static void main(final String[] args) throws IOException {

		for (int i = 0; i < nbGate; i++) {
			mesureFirstEchoByteBuffer(i, true);
		}

		for (int i = 0; i < nbGate; i++) {
			mesureFirstEchoByteBuffer(i, false);
		}

		for (int i = 0; i < nbGate; i++) {
			mesureMaxEchoByteBuffer(i, true);
		}

		for (int i = 0; i < nbGate; i++) {
			mesureMaxEchoByteBuffer(i, false);
		}

	}

	/**
	 * Returns a uniform integer from low to high inclusive; random(100, 0) scales by 101, so it
	 * gives 0 through 100.
	 */
	public static int random(final int high, final int low) {
		return (int) (Math.random() * (high + 1 - low)) + low;
	}

	/**
	 * Writes each value on its own line, replacing any existing file.
	 */
	public static void write(final String filename, final long[] m) throws IOException {
		BufferedWriter outputWriter = null;
		outputWriter = new BufferedWriter(new FileWriter(filename));
		for (int i = 0; i < m.length; i++) {
			outputWriter.write(Long.toString(m[i]));
			outputWriter.newLine();
		}
		outputWriter.flush();
		outputWriter.close();

	}

	/**
	 * Fills 192 bytes with 48 random records; with offset 0 and length 192 the remainder is 0, so
	 * reads never wrap.
	 */
	private static void mesureFirstEchoByteBuffer(int idxGate, boolean modeHF) {

		final int len = 48;
		double nsDuree = 2E9;
		final ByteBuffer bbFull = ByteBuffer.allocateDirect(192);
		bbFull.order(ByteOrder.nativeOrder());
		int[] seuil ={0,50,80};
		int[] fin ={4999,4999,4999};
		int[] debut ={2001,2001,2001};
		GatePeakDetection peak = new GatePeakDetection();
		peak.updateValues(modeHF, false, seuil[idxGate], debut[idxGate], fin[idxGate]);

		for (int i = 0; i < nbIter; i++) {
			for (int j = 0; j < 48; j++) {
				// Each record gets a short from -100 (or 0) to 100, then a short from 2000 to
				// 5000.
				bbFull.putShort((short) random(100, modeHF?-100:0));
				bbFull.putShort((short) random(5000, 2000));
			}
			// Rewinding makes the next iteration overwrite the same 48 records; the reads use
			// absolute positions, so they ignore the buffer position.
			bbFull.rewind();

			int count = 0;
			double dSum = 0;
			long d = System.nanoTime();
			// Repeats the call until 2 seconds of nanoTime have passed.
			do {
				peak.getFirstEcho(48, 0, bbFull.capacity(), bbFull);
				dSum = System.nanoTime() - d;
				count++;
			} while (dSum < 2E9);

			// Calls per second: for example, 50,000,000 calls over 2.0e9 ns give 2.5e7.
			mesure[idxGate][i] = (long) ((count / dSum) * 1E9);

		}
		double moy = 0;
		String sMode = modeHF?"hf":"rd";
		for(int k =0;k<mesure[idxGate].length;k++)
		{
			moy+=mesure[idxGate][k];
		}
		moy/=mesure[idxGate].length;
		System.out.println("First Echo (seuil "+seuil[idxGate]+"% mode "+sMode+"): "+(long)moy+" trt/s.");
	}

	/**
	 * Uses the same setup and timing as the first-echo benchmark, but times the public getMaxEcho,
	 * which ignores the threshold.
	 */
	private static void mesureMaxEchoByteBuffer(int idxGate, boolean modeHF) {

		final int len = 48;
		double nsDuree = 2E9;
		final ByteBuffer bbFull = ByteBuffer.allocateDirect(192);
		bbFull.order(ByteOrder.nativeOrder());
		int[] seuil ={0,50,80};
		int[] fin ={4999,4999,4999};
		int[] debut ={2001,2001,2001};
		GatePeakDetection peak = new GatePeakDetection();
		peak.updateValues(modeHF, false, seuil[idxGate], debut[idxGate], fin[idxGate]);

		for (int i = 0; i < nbIter; i++) {
			for (int j = 0; j < 48; j++) {
				bbFull.putShort((short) random(100, modeHF?-100:0));
				bbFull.putShort((short) random(5000, 2000));
			}
			bbFull.rewind();

			int count = 0;
			double dSum = 0;
			long d = System.nanoTime();
			do {
				peak.getMaxEcho(48, 0, bbFull.capacity(), bbFull);
				dSum = System.nanoTime() - d;
				count++;
			} while (dSum < 2E9);

			mesure[idxGate][i] = (long) ((count / dSum) * 1E9);

		}
		double moy = 0;
		String sMode = modeHF?"hf":"rd";
		for(int k =0;k<mesure[idxGate].length;k++)
		{
			moy+=mesure[idxGate][k];
		}
		moy/=mesure[idxGate].length;
		System.out.println("Max Echo (seuil "+seuil[idxGate]+"% mode "+sMode+"): "+(long)moy+" trt/s.");
	}

}
