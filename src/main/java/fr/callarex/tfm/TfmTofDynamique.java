/*
 * Runs a native TFM pipeline through a tfm_itof handle, opening it on GPU with a fall back to CPU
 * and restarting it with image and material parameters read from TFMSettings. The start method
 * must run first, since it stores the settings that the input methods read later. pipeInputReserve
 * then obtains the pipeline buffers and keeps the time-of-flight buffer, and pipeInputCommit fills
 * that buffer before handing the input over. The GPU-or-CPU choice is held in static fields, so it
 * is shared by every instance in the process.
 */
package fr.callarex.tfm;

import fr.cea.common.pp.wc.tfm_itof;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.jdll.ByteBufferUtil;
import fr.callarex.deviceinterface.TFMSettings;

import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Adapts the tfm_itof handle to the reserve/commit/close hooks of Tfm.
 */
public class TfmTofDynamique extends Tfm {

    /**
     * One native handle per instance; it is opened once and then stopped and restarted on each
     * later start call.
     */
    private final tfm_itof pipe = new tfm_itof();
    /**
     * Holds the System.nanoTime of the previous timed start, or -1 before any.
     */
    long lastStart = -1;

    /**
     * Stays true until the first successful open; after that, the gpu argument of start is
     * ignored.
     */
    private static boolean firstTime = true;
    /**
     * Holds the backend that actually opened. For example, with gpu=true, a failed GPU open and a
     * working CPU open, it becomes false, and every later start uses the CPU.
     */
    private static boolean useGPU = true;
    private boolean isStarted = false;

    /**
     * Set only by a successful start and cleared by pipeClose; the input hooks read it without a
     * null check.
     */
    TFMSettings settings;
    /**
     * Holds the buffer left in slot 1 by reserve_input, which pipeInputCommit fills.
     */
    ByteBuffer tofBuffer;

    @Override
    public boolean start  (boolean gpu,TFMSettings settings, int nbSignaux, int samples) {
        int [] openInfo = new int[1];
        if (!firstTime) {
            gpu = useGPU;
        }
        // Opening happens only on the first start of this instance; a later call only stops the
        // running pipeline and restarts it with the new parameters.
        if (!isStarted) {
            // Open
            if (!pipe.open(gpu, openInfo)) {
                if (!gpu) {
                    throw new RuntimeException("TFM : open() failed");
                }
                // GPU failed, recall with CPU
                if (!pipe.open(false, openInfo)) {
                    throw new RuntimeException("TFM : open() failed");
                }
                // Ok CPU
                useGPU = false;
                firstTime = false;
                System.out.println("TFM : Open GPU failed, Using slower CPU version\n");
            } else {
                // Ok GPU, keep same choice after
                firstTime = false;
                useGPU = gpu;
            }
            isStarted = true;
        } else {
            pipe.stop();
        }


        // Taken after the open, so the interval printed below does not include the open time.
        long t1 = System.nanoTime();

        // appel de la méthode start()
        int selection = settings.getTfmParametresGeneraux().getSelection();
        float frequency = (float) settings.getTfmParametresGeneraux().getFrequency();
        int grids = settings.getTfmParametresMateriau().getGrids();
        int rows = settings.getTfmParametresMateriau().getTFMHeightPt();
        int columns = settings.getTfmParametresMateriau().getTFMWidthPt();
        int contributors = settings.getTfmParametresMateriau().getContributors();
        int [] v_weights = settings.getTfmParametresMateriau().getV_weights();
        int [] v_emitters = settings.getTfmParametresMateriau().getV_emitters();
        int [] v_receivers = settings.getTfmParametresMateriau().getV_receivers();
        int [] v_contributors = settings.getTfmParametresMateriau().getV_contributors();
        double [] v_tof = settings.getTfmParametresMateriau().getV_tof();
        // An adapted time-of-flight array, when present, takes precedence over the base array.
        if (settings.getTfmParametresMateriau().getV_tof_adapt() != null) {
            v_tof = settings.getTfmParametresMateriau().getV_tof_adapt();
        }

            double []  v_delays= settings.getTfmParametresMateriau().getV_delays();
        int []  v_bounds_per_column= settings.getTfmParametresMateriau().getV_bounds_per_column();

        boolean debug = false;
        if (!pipe.start(selection, nbSignaux, contributors, samples, grids, rows, columns, frequency
                , v_contributors, v_weights, v_emitters, v_receivers, v_bounds_per_column, v_delays)) {
            System.err.println("TFM Start failed\n");
            return false;
        }

        // Timing
        if (APWI.debugTiming) {
            // The interval is printed from the second timed start on; dividing nanoseconds by 1000
            // gives microseconds.
            if (lastStart > 0) {
                long t2 = System.nanoTime();
                System.out.println("Duree interStart : " + (t2 - lastStart) / 1000);
            }
            lastStart = t1;
        }

        // Stored only when start succeeds, so a failed start keeps the previous settings.
        this.settings = settings;

        return true;
    }

    /**
     * Writes one key=value line per parameter to tmp/parameters.properties under the data
     * directory, replacing any earlier file.
     */
    private void export (int selection,  int signals, int contributors, int samples, int grids, int rows, int columns, double frequency
            , int [] v_contributors, int [] v_weights , int [] v_emitters , int [] v_receivers, int []  v_bounds_per_line, double []  v_delays, double [] v_tof) {
        try {
            String path = ApplicationServeur.getApplication().getDataDir() + "/tmp/parameters.properties";
            FileWriter fw = new FileWriter(path);
            StringBuffer sb = new StringBuffer();
            sb.append("selection="+selection+"\n");
            sb.append("signals="+signals+"\n");
            sb.append("samples="+samples+"\n");
            sb.append("contributors="+contributors+"\n");
            sb.append("grids="+grids+"\n");
            sb.append("rows="+rows+"\n");
            sb.append("columns="+columns+"\n");
            // Doubles are written as the hex form of their IEEE-754 bits, so they can be read back
            // exactly; for example, 1.0 gives 3ff0000000000000.
            long bits = Double.doubleToLongBits(frequency);
            sb.append("frequency="+Long.toHexString(bits)+"\n");
            sb.append("v_contributors=");
            // Elements are comma separated, with no comma before the first; an empty array gives a
            // line with only the key.
            for (int i = 0; i < v_contributors.length; i++) {
                if (i!=0) {
                    sb.append(",");
                }
                sb.append(v_contributors[i]);
            }
            sb.append("\n");
            sb.append("v_weights=");
            for (int i = 0; i < v_weights.length; i++) {
                if (i!=0) {
                    sb.append(",");
                }
                sb.append(v_weights[i]);
            }
            sb.append("\n");
            sb.append("v_emitters=");
            for (int i = 0; i < v_emitters.length; i++) {
                if (i!=0) {
                    sb.append(",");
                }
                sb.append(v_emitters[i]);
            }
            sb.append("\n");
            sb.append("v_receivers=");
            for (int i = 0; i < v_receivers.length; i++) {
                if (i!=0) {
                    sb.append(",");
                }
                sb.append(v_receivers[i]);
            }
            sb.append("\n");
            sb.append("v_delays=");
            for (int i = 0; i < v_delays.length; i++) {
                if (i!=0) {
                    sb.append(",");
                }
                bits = Double.doubleToLongBits(v_delays[i]);
                sb.append(Long.toHexString(bits));
            }
            sb.append("\n");

            sb.append("v_bounds_per_col=");
            for (int i = 0; i < v_bounds_per_line.length; i++) {
                if (i!=0) {
                    sb.append(",");
                }
                sb.append(v_bounds_per_line[i]);
            }
            sb.append("\n");
            fw.write(sb.toString());
            fw.flush();
            fw.close();
        } catch (IOException e) {
            // An I/O failure is rethrown unchecked, so callers get no boolean result from export.
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void pipeClose() {
        settings = null;
        // The pipeline is stopped before the handle is closed.
        pipe.stop();
        pipe.close();

    }

    @Override
    protected boolean pipeInputCommit() {

        // The adapted float array is copied into the reserved time-of-flight buffer from offset 0.
        // It is then cleared, so the next commits reuse the buffer contents until settings supply
        // a new array.
        if (settings.getTfmParametresMateriau().getV_tof_adapt_float() != null) {
            float [] v_Tof = settings.getTfmParametresMateriau().getV_tof_adapt_float();
            ByteBufferUtil.set(v_Tof, 0, v_Tof.length, tofBuffer, 0);
            settings.getTfmParametresMateriau().setV_tof_adapt_float(null);
        }

        if (!pipe.commit_input()) {
            System.out.println("TFM commit_input() failed\n");
            return false;
        }
        return true;
    }

    @Override
    protected ByteBuffer pipeInputReserve() {
        // The size is grids × width points × height points × 8 bytes. For example, 2 grids of 100
        // × 50 points give 80000 bytes.
        int tofsize = settings.getTfmParametresMateriau().getGrids() *
                (settings.getTfmParametresMateriau().getTFMWidthPt() * settings.getTfmParametresMateriau().getTFMHeightPt()) * 8;

        ByteBuffer bbTof = ByteBuffer.allocateDirect(tofsize);
        // Native byte order lets the native side read the values directly.
        bbTof.order(ByteOrder.nativeOrder());

        // buffer d'entree
        ByteBuffer[] input = new ByteBuffer[]{null, bbTof};

        // appel de la méthode reserve_input()
        if (!pipe.reserve_input(input)) {
            System.out.println("TFM itof reserve_input() failed\n");
        }
        // Slot 1 is kept for pipeInputCommit, and slot 0 goes to the caller.
        tofBuffer = input[1];
        return input[0];
    }

    @Override
    protected boolean pipeOutputCommit() {
        if (!pipe.commit_output()) {
            System.out.println("TFM commit_output() failed\n");
            return false;
        }
        return true;
    }


    @Override
    protected ByteBuffer[] pipeOutputReserve() {

        // buffers de sortie
        ByteBuffer[] output = new ByteBuffer[]{null, null};

        // appel de la méthode reserve_output()
        if (!pipe.reserve_output(output)) {
            System.err.println("TFM reserve_output() failed\n");
        }
        return output;
    }

}
