/*
 * Runs the multi-mode pipe. start sizes a flags array to the number of modes, opens the pipe with
 * a CPU fallback, and passes it the general, multi-mode and material settings. Unlike the
 * single-mode class, it opens the pipe on every start and keeps no started flag. outputReserve
 * reserves the mode-indexed output buffers, copies two of them into the inherited data buffer and
 * then commits, so callers receive a copy.
 */
package fr.callarex.tfm;

import fr.cea.common.pp.wc.tfm_multimode;
import fr.callarex.deviceinterface.TFMSettings;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class TfmMultiMode extends Tfm {

    private final tfm_multimode pipe;
    /**
     * Mode count set by start. pipeOutputReserve and outputReserve index with it, so start must
     * run before them.
     */
    int nbMode = -1;

    public TfmMultiMode() {
        pipe = new tfm_multimode();
    }
    
    public boolean start(
            boolean gpu,
            TFMSettings tfmSettings,
            int nbSignaux, int nbSamples) {

        nbMode = tfmSettings.getTfmParametresMulti().getMode_flags().length;
        int[] flags = new int[nbMode];
        // One flag per mode, all set to 1.
        Arrays.fill(flags, 1);

        if (!pipe.open(gpu, flags)) {
            if (gpu) {
                if (!pipe.open(false, flags))
                    throw (new RuntimeException("TFM : open() failed"));
                System.out.println("TFM : Open GPU failed, Using slower CPU version\n");
            } else
                throw (new RuntimeException("TFM : open() failed"));
        }

        int selection = tfmSettings.getTfmParametresGeneraux().getSelection();
        float frequency = (float) tfmSettings.getTfmParametresGeneraux().getFrequency();
        int combinaison = tfmSettings.getTfmParametresMulti().getComposition();
        int[] modes_flags = tfmSettings.getTfmParametresMulti().getMode_flags();
        int grids = tfmSettings.getTfmParametresMateriau().getGrids();
        int rows = tfmSettings.getTfmParametresMateriau().getTFMHeightPt();
        int columns = tfmSettings.getTfmParametresMateriau().getTFMWidthPt();
        int contributors = tfmSettings.getTfmParametresMateriau().getContributors();
        int[] v_weights = tfmSettings.getTfmParametresMateriau().getV_weights();
        int[] v_emitters = tfmSettings.getTfmParametresMateriau().getV_emitters();
        int[] v_receivers = tfmSettings.getTfmParametresMateriau().getV_receivers();
        int[] v_contributors = tfmSettings.getTfmParametresMateriau().getV_contributors();
        double[] v_tof = tfmSettings.getTfmParametresMateriau().getV_tof();
        double[] v_delays = tfmSettings.getTfmParametresMateriau().getV_delays();
        // A one-entry table holding -1 is passed in place of the per-column bounds from the
        // settings.
        int[] v_bounds_per_column = new int[1];
        Arrays.fill(v_bounds_per_column, -1);

        if (!pipe.start(selection,
                combinaison, modes_flags,
                nbSignaux, contributors, nbSamples,
                grids, rows, columns, frequency,
                v_contributors,
                v_weights, v_emitters, v_receivers, v_bounds_per_column,
                v_delays, v_tof)) {
            System.err.println("TFM Start failed\n");
            return false;
        }
        return true;
    }

    protected void pipeClose() {
        pipe.stop();
        pipe.close();
    }

    protected boolean pipeInputCommit() {
        if (!pipe.commit_input()) {
            System.err.println("TFM commit_input() failed\n");
            return false;
        }
        return true;
    }

    protected ByteBuffer pipeInputReserve() {
        ByteBuffer[] input = new ByteBuffer[]{null};
        if (!pipe.reserve_input(input))
            System.err.println("TFM reserve_input() failed\n");
        return input[0];
    }

    protected boolean pipeOutputCommit() {
        if (!pipe.commit_output()) {
            System.err.println("TFM commit_output() failed\n");
            return false;
        }
        return true;
    }

    protected ByteBuffer[] pipeOutputReserve() {
        // Two slots per mode plus two more; for 2 modes the array has (2+1)*2 = 6 entries.
        ByteBuffer[] output = new ByteBuffer[(nbMode+1)*2];
        if (!pipe.reserve_output(output))
            System.err.println("TFM reserve_output() failed\n");
        return output;
    }

    public ByteBuffer outputReserve() {
        ByteBuffer[] output = pipeOutputReserve();
        // Copies the buffer at index nbMode and then the one at nbMode*2+1, for example indices 2
        // and 5 for two modes. put copies each source's remaining bytes, so data needs room for
        // both or put throws BufferOverflowException. The output is committed only after the copy.
        data.clear();
        data.put(output[nbMode]);
        data.put(output[nbMode*2+1]);
        pipeOutputCommit();
        return data;
    }
}
