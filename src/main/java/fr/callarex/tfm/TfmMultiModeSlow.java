/*
 * Builds multi-mode processing from one single-mode pipe per mode. start opens each pipe, GPU
 * first with a CPU fallback, and starts it with that mode's time-of-flight table. The reserve and
 * commit methods loop over every pipe, keep each mode's buffers in per-mode arrays and return mode
 * 0's. outputReserve reads each mode's image as ints and merges them into mode 0's array by sum,
 * mean or maximum, then derives per-column and per-row peak profiles. Callers read the results
 * through the getters, because the returned buffer is cleared.
 */
package fr.callarex.tfm;

import fr.cea.common.pp.wc.tfm;
import fr.ralbetor.jdll.ByteBufferUtil;
import fr.callarex.deviceinterface.TFMSettings;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class TfmMultiModeSlow extends Tfm {

    private tfm[] tabPipe;
    /**
     * Buffers from the latest reservation, indexed [mode][slot]; each reserve call rebuilds them.
     */
    ByteBuffer[][] outputByMode;
    ByteBuffer[][] inputByMode;
    int nbMode = -1;
    int combinaison;
    /**
     * Working int images, sized on the first outputReserve and then reused: the merged result, and
     * a scratch copy of the mode being merged.
     */
    int tfmInputValues[];
    int tfmOutputValues[];
    /**
     * Peak profiles allocated at twice the column and row counts; computeEchoDyn takes half of
     * each length as width and height, so it writes only the first half.
     */
    int echoXValues[];
    int echoYValues[];

    public boolean start(
            boolean gpu,
            TFMSettings tfmSettings,
            int nbSignaux,
            int nbSamples) {

        nbMode = tfmSettings.getTfmParametresMulti().getMode_flags().length;
        combinaison = tfmSettings.getTfmParametresMulti().getComposition();
        tabPipe = new tfm[nbMode];
        int[] flags = new int[nbMode];
        Arrays.fill(flags, 1);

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
        double[] v_delays = tfmSettings.getTfmParametresMateriau().getV_delays();
        // One time-of-flight table per mode; pipe i gets v_tof[i], so there must be at least as
        // many tables as modes.
        double[][] v_tof = tfmSettings.getTfmParametresMulti().getTofMode();

        echoXValues = new int[columns * 2];
        echoYValues = new int[rows * 2];

        int[] v_bounds_per_column = new int[1];
        Arrays.fill(v_bounds_per_column, -1);

        // one single-mode pipe per mode, each with its own times of flight
        for (int i = 0; i < nbMode; i++) {

            tabPipe[i] = new tfm();

            // Each pipe tries the gpu argument first, so some pipes may end up on GPU and others
            // on CPU.
            if (!tabPipe[i].open(gpu, flags)) {
                if (gpu) {
                    if (!tabPipe[i].open(false, flags))
                        throw (new RuntimeException("TFM : open() failed"));
                    System.out.println("TFM : Open GPU failed, Using slower CPU version\n");
                } else
                    throw (new RuntimeException("TFM : open() failed"));
            }

            // Returns false at the first pipe whose start fails; the pipes opened before it stay
            // open.
            if (!tabPipe[i].start(
                    selection,
                    nbSignaux, contributors, nbSamples,
                    grids, rows, columns, frequency,
                    v_contributors,
                    v_weights, v_emitters, v_receivers, v_bounds_per_column,
                    v_delays, v_tof[i])) {
                System.err.println("TFM Start failed\n");
                return false;
            }
        }
        return true;
    }

    protected void pipeClose() {
        // Before start, nbMode is -1, so this loop does nothing.
        for (int i = 0; i < nbMode; i++) {
            tabPipe[i].stop();
            tabPipe[i].close();
        }
    }

    protected boolean pipeInputCommit() {
        // Stops at the first pipe whose commit fails, so the pipes after it are not committed in
        // that call.
        for (int i = 0; i < nbMode; i++) {
            if (!tabPipe[i].commit_input()) {
                System.err.println("TFM commit_input() failed\n");
                return false;
            }

        }
        return true;
    }

    protected ByteBuffer pipeInputReserve() {
        // Each mode gets a one-slot array for reserve_input. Only mode 0's buffer is returned; the
        // others are reached through getInputByMode.
        inputByMode = new ByteBuffer[nbMode][1];
        for (int i = 0; i < nbMode; i++) {
            if (!tabPipe[i].reserve_input(inputByMode[i]))
                System.err.println("TFM reserve_input() failed\n");
        }
        return inputByMode[0][0];

    }

    protected boolean pipeOutputCommit() {

        for (int i = 0; i < nbMode; i++) {
            if (!tabPipe[i].commit_output()) {
                System.err.println("TFM commit_output() failed\n");
                return false;
            }
        }
        return true;
    }

    protected ByteBuffer[] pipeOutputReserve() {
        // Two slots per mode. Mode 0's pair is returned, and every pair stays in outputByMode for
        // outputReserve.
        outputByMode = new ByteBuffer[nbMode][2];

        for (int i = 0; i < nbMode; i++) {
            if (!tabPipe[i].reserve_output(outputByMode[i]))
                System.err.println("TFM reserve_output() failed\n");

        }

        return outputByMode[0];
    }

    public ByteBuffer outputReserve() {
        ByteBuffer[] output = pipeOutputReserve();

        // Sized from mode 0's first output buffer at four bytes per int: a capacity of 4096 gives
        // 1024 values. Later calls assume the same size.
        if (tfmOutputValues == null) {
            tfmOutputValues = new int[output[0].capacity() / 4];
            tfmInputValues = new int[output[0].capacity() / 4];
        }

        ByteBufferUtil.get(tfmOutputValues, 0, tfmOutputValues.length, output[0], 0);

        // For the mean, mode 0 is divided first and each other mode is divided as it is added,
        // truncating each term: three modes with 7, 8 and 9 give 2 + 2 + 3 = 7.
        if (combinaison ==1) {
            int nbPt = tfmOutputValues.length;
            for (int i = 0; i < nbPt; i++)
                tfmOutputValues[i] /= nbMode;
        }
        // combine the images of the other modes into the first one
        for (int i = 1; i < nbMode; i++) {
            ByteBufferUtil.get(tfmInputValues, 0, tfmInputValues.length, outputByMode[i][0], 0);
            combinaison();
        }
        
        // The profiles come from the merged image before the output buffers are committed; data is
        // left empty.
        computeEchoDyn();
        
        data.clear();
        pipeOutputCommit();
        return data;
    }

    /**
     * Scans the row-major image at index row*width+col. For each column and each row it keeps the
     * signed value of largest magnitude, so -5 wins over 3. The strict comparison keeps the first
     * of equal magnitudes, and an all-zero line stays 0.
     */
    protected void computeEchoDyn() {

        Arrays.fill(echoXValues, 0);
        Arrays.fill(echoYValues, 0);

        int width = echoXValues.length / 2;
        int height = echoYValues.length / 2;
        int index = 0;
        for (int col = 0; col < width; col++) {
            for (int row = 0; row < height; row++) {

                int valAbs = Math.abs(tfmOutputValues[index = row * width + col]); // image ligne après ligne

                if (valAbs > Math.abs(echoXValues[col]))
                    echoXValues[col] = tfmOutputValues[index];

                if (valAbs > Math.abs(echoYValues[row]))
                    echoYValues[row] = tfmOutputValues[index];
            }
        }
    }

    public int[] getTFMImageResult() {
        return tfmOutputValues;
    }

    public int[] getTFMEchoDynXResult() {
        return echoXValues;
    }
    public int[] getTFMEchoDynYResult() {
        return echoYValues;
    }

    /**
     * Composition 0 sums, 1 averages and 2 keeps the maximum; any other value leaves mode 0's
     * image as read.
     */
    private void combinaison() {
        if (combinaison == 0)
            combinaisonSum();
        if (combinaison == 1)
            combinaisonMoy();
        if (combinaison == 2)
            combinaisonMax();
    }

    /**
     * Compares signed values, so 3 wins over -5.
     */
    private void combinaisonMax() {
        int nbPt = tfmInputValues.length;
        for (int i = 0; i < nbPt; i++) {
            if (tfmInputValues[i] > tfmOutputValues[i])
                tfmOutputValues[i] = tfmInputValues[i];
        }
    }

    private void combinaisonSum() {
        int nbPt = tfmInputValues.length;
        for (int i = 0; i < nbPt; i++)
            tfmOutputValues[i] += tfmInputValues[i];
    }

    private void combinaisonMoy() {
        int nbPt = tfmInputValues.length;
        for (int i = 0; i < nbPt; i++)
            tfmOutputValues[i] += tfmInputValues[i] / nbMode;
    }

    /**
     * Returns the buffers from the latest pipeInputReserve, or null if none has run yet.
     */
    public ByteBuffer[][] getInputByMode() {

        return inputByMode;

    }


}
