/*
 * Drives one processing pipe through its lifecycle. The first start opens the pipe, trying GPU
 * first and falling back to CPU, then passes it the image and material settings read from
 * TFMSettings; later starts stop it and restart it with new settings without reopening. The
 * reserve and commit methods wrap the pipe's input and output buffer handshakes: on failure they
 * log a message and return false or whatever the slot holds. pipeClose stops and closes the pipe
 * and clears the started flag, so the next start opens it again. The GPU choice lives in static
 * fields, so every instance shares it.
 */
package fr.callarex.tfm;

import fr.cea.common.pp.wc.tfm;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.jdll.ByteBufferUtil;
import fr.callarex.deviceinterface.TFMSettings;

import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

public class TfmMonoMode extends Tfm {

    private final tfm pipe;
    long lastStart = -1;
    /**
     * These fields are static, so once any instance has opened a pipe, every later open in any
     * instance uses the recorded choice instead of its gpu argument.
     */
    private static boolean firstTime = true;
    private static boolean useGPU = true;
    /**
     * True from a successful open in start until pipeClose; it decides whether start opens the
     * pipe or only stops it.
     */
    private boolean isStarted = false;

    public TfmMonoMode() {
        pipe = new tfm();
    }

    public boolean start(
            boolean gpu,
            TFMSettings tfmSettings,
            int nbSignaux, int nbSamples) {

        // Single-element flags array passed to open; this class does not read it afterwards.
        int[] flags = new int[1];

        // after the first open, reuse the GPU/CPU choice that worked
        if (!firstTime)
            gpu = useGPU;

        if (!isStarted) {

            // If the open with gpu requested fails, one retry on CPU is made. A failure with no
            // fallback left throws, and isStarted stays false.
            if (!pipe.open(gpu, flags)) {
                if (gpu) {
                    if (!pipe.open(false, flags))
                        throw (new RuntimeException("TFM : open() failed"));
                    useGPU = false;
                    firstTime = false;
                    System.out.println("TFM : Open GPU failed, Using slower CPU version\n");
                } else
                    throw (new RuntimeException("TFM : open() failed"));
            } else {
                firstTime = false;
                useGPU = gpu;
            }

            isStarted = true;
        } else
            pipe.stop();

        // Timestamp taken before the pipe restarts; only the interval printout below uses it.
        long t1 = System.nanoTime();

        int selection = tfmSettings.getTfmParametresGeneraux().getSelection();
        float frequency = (float) tfmSettings.getTfmParametresGeneraux().getFrequency();
        int grids = tfmSettings.getTfmParametresMateriau().getGrids();
        int rows = tfmSettings.getTfmParametresMateriau().getTFMHeightPt();
        int columns = tfmSettings.getTfmParametresMateriau().getTFMWidthPt();
        int contributors = tfmSettings.getTfmParametresMateriau().getContributors();
        int[] v_weights = tfmSettings.getTfmParametresMateriau().getV_weights();
        int[] v_emitters = tfmSettings.getTfmParametresMateriau().getV_emitters();

        int[] v_receivers = tfmSettings.getTfmParametresMateriau().getV_receivers();
        int[] v_contributors = tfmSettings.getTfmParametresMateriau().getV_contributors();
        double[] v_tof = tfmSettings.getTfmParametresMateriau().getV_tof();
        // When an adapted time-of-flight table is present, it replaces the plain one.
        if (tfmSettings.getTfmParametresMateriau().getV_tof_adapt() != null)
            v_tof = tfmSettings.getTfmParametresMateriau().getV_tof_adapt();
        double[] v_delays = tfmSettings.getTfmParametresMateriau().getV_delays();
        int[] v_bounds_per_column = tfmSettings.getTfmParametresMateriau().getV_bounds_per_column();

        boolean debug = false;

        // A failed start returns false but leaves isStarted true, so the next start call stops the
        // pipe and retries instead of reopening it.
        if (!pipe.start(selection,
                nbSignaux, contributors, nbSamples,
                grids, rows, columns, frequency,
                v_contributors,
                v_weights, v_emitters, v_receivers, v_bounds_per_column,
                v_delays, v_tof)) {
            System.err.println("TFM Start failed\n");
            return false;
        }

        // Prints the time between consecutive starts in microseconds, as the nanoTime difference
        // divided by 1000: 1_005_000_000 - 1_000_000_000 gives 5000. The first call only records
        // lastStart, because it starts at -1.
        if (APWI.debugTiming) {
            if (lastStart > 0) {
                long t2 = System.nanoTime();
                System.out.println("Duree interStart : " + (t2 - lastStart) / 1000);
            }
            lastStart = t1;
        }

        return true;
    }

    /**
     * Writes the scalar settings and the integer and delay tables to parameters.properties, and
     * the time-of-flight table to tof.bin, both under the data directory's tmp folder. Any
     * IOException is rethrown as a RuntimeException.
     */
    private void export(
            int selection,
            int nbSignaux, int contributors, int nbSamples,
            int grids, int rows, int columns, double frequency,
            int[] v_contributors,
            int[] v_weights, int[] v_emitters, int[] v_receivers, int[] v_bounds_per_column,
            double[] v_delays, double[] v_tof) {

        try {
            String path = ApplicationServeur.getApplication().getDataDir()
                    + "/tmp/parameters.properties";
            FileWriter fw = new FileWriter(path);
            StringBuffer sb = new StringBuffer();
            sb.append("selection=" + selection + "\n");
            sb.append("signals=" + nbSignaux + "\n");
            sb.append("contributors=" + contributors + "\n");
            sb.append("samples=" + nbSamples + "\n");
            sb.append("grids=" + grids + "\n");
            sb.append("rows=" + rows + "\n");
            sb.append("columns=" + columns + "\n");
            // The frequency is stored as the hex form of its IEEE bit pattern, so the exact value
            // survives; 1.0 becomes 3ff0000000000000.
            long l = Double.doubleToLongBits(frequency);
            sb.append("frequency=" + Long.toHexString(l) + "\n");
            debugAdd(sb, v_contributors, "v_contributors");
            debugAdd(sb, v_weights, "v_weights");
            debugAdd(sb, v_emitters, "v_emitters");
            debugAdd(sb, v_receivers, "v_receivers");
            debugAdd(sb, v_bounds_per_column, "v_bounds_per_col");
            debugAdd(sb, v_delays, "v_delays");
            fw.write(sb.toString());
            fw.flush();
            fw.close();
        } catch (IOException e) {
            throw (new RuntimeException(e));
        }

        try {
            String path = ApplicationServeur.getApplication().getDataDir()
                    + "/tmp/tof.bin";
            FileChannel fc = new FileOutputStream(path).getChannel();
            // Eight bytes per double, in native byte order. rewind sets the position back to zero,
            // so write sends the buffer from its start.
            ByteBuffer buf = ByteBuffer.allocateDirect(v_tof.length * 8);
            buf.order(ByteOrder.nativeOrder());
            ByteBufferUtil.set(v_tof, 0, v_tof.length, buf, 0);
            buf.rewind();
            fc.write(buf);
            // force(true) asks the channel to push both content and metadata to the storage device
            // before the channel is closed.
            fc.force(true);
            fc.close();
        } catch (IOException e) {
            throw (new RuntimeException(e));
        }

    }

    /**
     * Clearing isStarted makes the next start open the pipe again; the static GPU choice is kept.
     */
    protected void pipeClose() {
        pipe.stop();
        pipe.close();
        isStarted = false;
    }

    protected boolean pipeInputCommit() {
        if (!pipe.commit_input()) {
            System.out.println("TFM commit_input() failed\n");
            return false;
        }
        return true;
    }

    /**
     * reserve_input fills the one-slot array. On failure only a message is printed, and the slot's
     * current value is returned, which may be null.
     */
    protected ByteBuffer pipeInputReserve() {
        ByteBuffer[] input = new ByteBuffer[]{null};
        if (!pipe.reserve_input(input))
            System.out.println("TFM reserve_input() failed\n");
        return input[0];
    }

    protected boolean pipeOutputCommit() {
        if (!pipe.commit_output()) {
            System.out.println("TFM commit_output() failed\n");
            return false;
        }
        return true;
    }

    /**
     * Same handshake as the input, with two slots; on failure the array is returned as it stands.
     */
    protected ByteBuffer[] pipeOutputReserve() {
        ByteBuffer[] output = new ByteBuffer[]{null, null};
        if (!pipe.reserve_output(output))
            System.err.println("TFM reserve_output() failed\n");
        return output;
    }
}
