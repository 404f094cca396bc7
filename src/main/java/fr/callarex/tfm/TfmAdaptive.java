/*
 * Runs an adaptive TFM computation through a single atfm pipe and adapts it to the Tfm base class.
 * open sizes a native-ordered direct buffer from the couplant and material grid sizes, then calls
 * start. start opens the pipe, trying the CPU version if the GPU open fails, and hands every
 * couplant and material setting to pipe.start. After that, input and output buffers are each
 * reserved and then committed. outputReserve gathers the four pipe outputs into that one buffer,
 * and pipeClose stops the pipe before closing it. export and exportM2M write the same parameters
 * to files under the application data directory's tmp folder.
 */
package fr.callarex.tfm;

import fr.cea.common.pp.wc.atfm;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.callarex.deviceextend.MS8UsMDeviceEx;
import fr.callarex.deviceinterface.TFMSettings;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Specialises Tfm by routing the base class's reserve, commit and close hooks to the atfm pipe
 * below.
 */
public class TfmAdaptive extends Tfm {

    /**
     * The one pipe instance shared by start, the reserve/commit hooks and pipeClose, so all of
     * them act on the same opened session.
     */
    private final atfm pipe = new atfm();

    /**
     * Opens the pipe and then configures it in one pass. A failed open throws, while a failed
     * configuration only returns false after printing to standard error.
     */
    @Override
    public boolean start(boolean gpu, TFMSettings settings, int nbSignaux, int nbSamples) {


        // One-element array passed as an out-argument to each open call; nothing here reads it
        // afterwards.
        int[] openInfo = new int[1];
        // When GPU was requested and refused, a second open with false is tried and only its
        // failure throws. When CPU was requested, the first failure throws directly.
        if (!pipe.open(gpu, openInfo)) {
            if (gpu) {
                if (pipe.open(false, openInfo)) {
                    System.out.println("TFM : Open GPU failed, Using slower CPU version\n");
                } else {
                    throw new RuntimeException("TFM : open() failed");
                }
            } else {
                throw new RuntimeException("TFM : open() failed");
            }
        }
        int selection = settings.getTfmParametresGeneraux().getSelection();
        // Narrowed to float here, so any precision beyond float is lost before pipe.start receives
        // it.
        float frequency = (float) settings.getTfmParametresGeneraux().getFrequency();

        int order = settings.getTfmParametresAdapt().getOrder(); // Signature order
        int range = settings.getTfmParametresAdapt().getRange(); // Research order
        double tilt = settings.getTfmParametresAdapt().getTilt();
        double threshold = settings.getTfmParametresAdapt().getThreshold();
        double gainNumCouplant = settings.getTfmParametresAdapt().getGainNumCouplant();


        // The threshold is later divided by this coefficient. Double division never throws, so a
        // zero coefficient would pass an infinite or NaN threshold rather than fail.
        double coeffCouplant = MS8UsMDeviceEx.computeCoeffGainNumerique(gainNumCouplant);

        // Element coordinates, read from the adaptive settings and passed to the pipe alongside
        // the couplant tables.
        double[] v_xe = settings.getTfmParametresAdapt().getV_xe();
        double[] v_ze = settings.getTfmParametresAdapt().getV_ze();

        // Material image size: number of grids, then rows from the TFM height and columns from the
        // TFM width.
        int m_grids = settings.getTfmParametresMateriau().getGrids();
        int m_rows = settings.getTfmParametresMateriau().getTFMHeightPt();
        int m_columns = settings.getTfmParametresMateriau().getTFMWidthPt();
        int m_contributors = settings.getTfmParametresMateriau().getContributors();  // Number of emitter receiver couple

        double m_speed = settings.getTfmParametresMateriau().getSpeed(); // m/s  Celerity in the part inspected


        int[] v_m_weights = settings.getTfmParametresMateriau().getV_weights(); // Contribution to the voxel data
        int[] v_m_emitters = settings.getTfmParametresMateriau().getV_emitters();
        int[] v_m_receivers = settings.getTfmParametresMateriau().getV_receivers();
        int[] v_m_contributors = settings.getTfmParametresMateriau().getV_contributors(); // Which couple emmitter receiver is used
        double[] v_m_xp = settings.getTfmParametresMateriau().getV_xp(); // Where to compute the data
        double[] v_m_zp = settings.getTfmParametresMateriau().getV_zp(); // Where to compute the data
        double[] v_m_delays = settings.getTfmParametresMateriau().getV_delays();
        int[] v_m_bounds_per_column = settings.getTfmParametresMateriau().getV_bounds_per_column();


        /**********
         Couplant settings
         **********/

        int c_grids = settings.getTfmParametresCouplant().getGrids();;
        // Couplant image size, read the same way as the material one but from the couplant
        // parameters.
        int c_rows = settings.getTfmParametresCouplant().getTFMHeightPt();
        int c_columns = settings.getTfmParametresCouplant().getTFMWidthPt();

        int c_contributors = settings.getTfmParametresCouplant().getContributors(); // Number of emitter receiver couple
        double c_speed = settings.getTfmParametresCouplant().getSpeed(); // m/s  Celerity in the couplant


        int[] v_c_weights = settings.getTfmParametresCouplant().getV_weights(); // Contribution to the voxel data
        int[] v_c_emitters = settings.getTfmParametresCouplant().getV_emitters();
        int[] v_c_receivers = settings.getTfmParametresCouplant().getV_receivers();
        int[] v_c_contributors = settings.getTfmParametresCouplant().getV_contributors(); // Which couple emmitter receiver is used
        double[] v_c_xp = settings.getTfmParametresCouplant().getV_xp(); // Where to compute the data
        double[] v_c_zp = settings.getTfmParametresCouplant().getV_zp(); // Where to compute the data

        // Times of flight exist only for the couplant; no material counterpart is read or passed.
        double[] v_c_tof = settings.getTfmParametresCouplant().getV_tof();
        double[] v_c_delays = settings.getTfmParametresCouplant().getV_delays();
        int[] v_c_bounds_per_column = settings.getTfmParametresCouplant().getV_bounds_per_column();


        boolean debug = false;
        // Arguments are positional and must follow the pipe's parameter order: scalars for the
        // couplant before the material, then the couplant tables, the material tables, tof,
        // element coordinates and finally the delay and point tables. The threshold goes in
        // already divided by coeffCouplant.
        if (!pipe.start(selection, nbSignaux, nbSamples, order, range, c_contributors, c_grids, c_rows, c_columns, m_contributors, m_grids, m_rows,
                m_columns, threshold / coeffCouplant, frequency, tilt, c_speed, m_speed, v_c_contributors, v_c_weights, v_c_emitters,
                v_c_receivers, v_c_bounds_per_column, v_m_contributors, v_m_weights, v_m_emitters, v_m_receivers, v_m_bounds_per_column,
                v_c_tof, v_xe, v_ze, v_c_delays, v_c_xp, v_c_zp, v_m_delays, v_m_xp, v_m_zp)) {
            System.err.println("ATFM Start failed\n");
            return false;
        }

        return true;

    }


    /**
     * Writes the pipe parameters to tmp/parameters.properties as key=value lines, then the tof
     * array to tmp/tof.bin. Integers are written in decimal. Doubles are written as the hex of
     * their IEEE-754 bits so they read back bit for bit. An IOException from either file is
     * rethrown as a RuntimeException.
     */
    private void export(int selection, int signals, int samples, int order, int range, int c_contributors, int c_grids, int c_rows, int c_columns, int m_contributors, int m_grids, int m_rows,
                        int m_columns, double threshold, double frequency, double tilt, double c_speed, double m_speed, int[] v_c_contributors,
                        int[] v_c_weights, int[] v_c_emitters, int[] v_c_receivers, int[] v_m_contributors, int[] v_m_weights, int[] v_m_emitters,
                        int[] v_m_receivers, double[] v_tof, double[] v_xe, double[] v_ze, double[] v_c_delays, double[] v_c_xp, double[] v_c_zp,
                        double[] v_m_delays, double[] v_m_xp, double[] v_m_zp) {
        OutputStream output = null;
        try {
            String path = ApplicationServeur.getApplication().getDataDir() + "/tmp/parameters.properties";
            FileWriter fw = new FileWriter(path);
            StringBuffer sb = new StringBuffer();
            sb.append("selection=" + selection + "\n");
            sb.append("signals=" + signals + "\n");
            sb.append("samples=" + samples + "\n");
            sb.append("order=" + order + "\n");
            sb.append("range=" + range + "\n");
            sb.append("c_contributors=" + c_contributors + "\n");
            sb.append("c_grids=" + c_grids + "\n");
            sb.append("c_rows=" + c_rows + "\n");
            sb.append("c_columns=" + c_columns + "\n");
            sb.append("m_contributors=" + m_contributors+ "\n");
            sb.append("m_grids=" + m_grids + "\n");
            sb.append("m_rows=" + m_rows + "\n");
            sb.append("m_columns=" + m_columns+ "\n");
            // Long.toHexString drops leading zeros and treats the bits as unsigned. For example
            // 1.0 gives 3ff0000000000000, 0.0 gives 0 and -1.0 gives bff0000000000000, so a reader
            // must parse each value as an unsigned 64-bit hex number.
            long l = Double.doubleToLongBits(threshold);
            sb.append("threshold=" + Long.toHexString(l) + "\n");
            l = Double.doubleToLongBits(frequency);
            sb.append("frequency=" + Long.toHexString(l) + "\n");
            l = Double.doubleToLongBits(tilt);
            sb.append("tilt=" +Long.toHexString(l) + "\n");
            l = Double.doubleToLongBits(c_speed);
            sb.append("c_speed=" +Long.toHexString(l) + "\n");
            l = Double.doubleToLongBits(m_speed);
            sb.append("m_speed=" + Long.toHexString(l) + "\n");

            sb.append("v_c_contributors=");
            int[] tab = v_c_contributors;
            // Joins values with commas and no trailing comma, e.g. {3,5,7} gives
            // v_c_contributors=3,5,7. An empty array leaves just "v_c_contributors=" on its line.
            for (int i = 0; i < tab.length; i++) {
                if (i != 0) sb.append(",");
                sb.append(tab[i]);
            }
            sb.append("\n");

            sb.append("v_c_weights=");
            tab = v_c_weights;
            for (int i = 0; i < tab.length; i++) {
                if (i != 0) sb.append(",");
                sb.append(tab[i]);
            }
            sb.append("\n");

            sb.append("v_c_emitters=");
            tab = v_c_emitters;
            for (int i = 0; i < tab.length; i++) {
                if (i != 0) sb.append(",");
                sb.append(tab[i]);
            }
            sb.append("\n");

            sb.append("v_c_receivers=");
            tab = v_c_receivers;
            for (int i = 0; i < tab.length; i++) {
                if (i != 0) sb.append(",");
                sb.append(tab[i]);
            }
            sb.append("\n");

            sb.append("v_m_contributors=");
            tab = v_m_contributors;
            for (int i = 0; i < tab.length; i++) {
                if (i != 0) sb.append(",");
                sb.append(tab[i]);
            }
            sb.append("\n");

            sb.append("v_m_weights=");
            tab = v_m_weights;
            for (int i = 0; i < tab.length; i++) {
                if (i != 0) sb.append(",");
                sb.append(tab[i]);
            }
            sb.append("\n");

            sb.append("v_m_emitters=");
            tab = v_m_emitters;
            for (int i = 0; i < tab.length; i++) {
                if (i != 0) sb.append(",");
                sb.append(tab[i]);
            }
            sb.append("\n");

            sb.append("v_m_receivers=");
            tab = v_m_receivers;
            for (int i = 0; i < tab.length; i++) {
                if (i != 0) sb.append(",");
                sb.append(tab[i]);
            }
            sb.append("\n");


            // Same comma join as the int arrays, but each double goes through the hex bit encoding
            // used for the scalars.
            sb.append("v_xe=");
            double[] tabD = v_xe;
            for (int i = 0; i < tabD.length; i++) {
                if (i != 0) sb.append(",");
                l = Double.doubleToLongBits(tabD[i]);
                sb.append(Long.toHexString(l));
            }
            sb.append("\n");

            sb.append("v_ze=");
            tabD = v_ze;
            for (int i = 0; i < tabD.length; i++) {
                if (i != 0) sb.append(",");
                l = Double.doubleToLongBits(tabD[i]);
                sb.append(Long.toHexString(l));
            }
            sb.append("\n");

            sb.append("v_c_delays=");
            tabD = v_c_delays;
            for (int i = 0; i < tabD.length; i++) {
                if (i != 0) sb.append(",");
                l = Double.doubleToLongBits(tabD[i]);
                sb.append(Long.toHexString(l));
            }
            sb.append("\n");

            sb.append("v_c_xp=");
            tabD = v_c_xp;
            for (int i = 0; i < tabD.length; i++) {
                if (i != 0) sb.append(",");
                l = Double.doubleToLongBits(tabD[i]);
                sb.append(Long.toHexString(l));
            }
            sb.append("\n");

            sb.append("v_c_zp=");
            tabD = v_c_zp;
            for (int i = 0; i < tabD.length; i++) {
                if (i != 0) sb.append(",");
                l = Double.doubleToLongBits(tabD[i]);
                sb.append(Long.toHexString(l));
            }
            sb.append("\n");


            sb.append("v_m_delays=");
            tabD = v_m_delays;
            for (int i = 0; i < tabD.length; i++) {
                if (i != 0) sb.append(",");
                l = Double.doubleToLongBits(tabD[i]);
                sb.append(Long.toHexString(l));
            }
            sb.append("\n");

            sb.append("v_m_xp=");
            tabD = v_m_xp;
            for (int i = 0; i < tabD.length; i++) {
                if (i != 0) sb.append(",");
                l = Double.doubleToLongBits(tabD[i]);
                sb.append(Long.toHexString(l));
            }
            sb.append("\n");


            sb.append("v_m_zp=");
            tabD = v_m_zp;
            for (int i = 0; i < tabD.length; i++) {
                if (i != 0) sb.append(",");
                l = Double.doubleToLongBits(tabD[i]);
                sb.append(Long.toHexString(l));
            }
            sb.append("\n");


            // The whole text is built in memory first and written in one call, so a failure while
            // building writes nothing.
            fw.write(sb.toString());
            fw.flush();
            fw.close();
            output = null;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }


        try {
            try {
                String path = ApplicationServeur.getApplication().getDataDir() + "/tmp/tof.bin";
                output = new BufferedOutputStream(new FileOutputStream(path));
                // Eight bytes per double. A fresh ByteBuffer is big-endian, so tof.bin is
                // big-endian whatever the host order. For example 10 values give an 80-byte file,
                // and an empty array gives an empty file.
                ByteBuffer buf = ByteBuffer.allocate(v_tof.length * 8);
                for (int i = 0; i < v_tof.length; i++) {
                    buf.putDouble(v_tof[i]);
                }
                output.write(buf.array());
                output.flush();
                output.close();
            } finally {
                // Closes the stream on the exception path as well. On success the stream has
                // already been closed inside the try block.
                if (output != null) {
                    output.close();
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }


    }

    /**
     * Writes the same keys to the same parameters.properties path, replacing anything export wrote
     * there. Doubles are written in decimal text rather than hex bits, and no tof.bin is produced.
     */
    private void exportM2M(int selection, int signals, int samples, int order, int range, int c_contributors,  int c_grids, int c_rows, int c_columns, int m_contributors, int m_grids, int m_rows,
                           int m_columns, double threshold, double frequency, double tilt, double c_speed, double m_speed, int[] v_c_contributors,
                           int[] v_c_weights, int[] v_c_emitters, int[] v_c_receivers, int[] v_m_contributors, int[] v_m_weights, int[] v_m_emitters,
                           int[] v_m_receivers, double[] v_tof, double[] v_xe, double[] v_ze, double[] v_c_delays, double[] v_c_xp, double[] v_c_zp,
                           double[] v_m_delays, double[] v_m_xp, double[] v_m_zp) {
        try {
            String path = ApplicationServeur.getApplication().getDataDir() + "/tmp/parameters.properties";
            FileWriter fw = new FileWriter(path);
            StringBuffer sb = new StringBuffer();
            sb.append("selection=" + selection + "\n");
            sb.append("signals=" + signals + "\n");
            sb.append("samples=" + samples + "\n");
            sb.append("order=" + order + "\n");
            sb.append("range=" + range + "\n");
            sb.append("c_contributors=" + c_contributors + "\n");
            sb.append("c_grids=" + c_grids + "\n");
            sb.append("c_rows=" + c_rows + "\n");
            sb.append("c_columns=" + c_columns + "\n");
            sb.append("m_contributors=" + m_contributors+ "\n");
            sb.append("m_grids=" + m_grids + "\n");
            sb.append("m_rows=" + m_rows + "\n");
            sb.append("m_columns=" + m_columns+ "\n");
            // String concatenation uses Double.toString, e.g. 0.1 gives 0.1 and 1.0 gives 1.0.
            // Parsing that text back yields the same double.
            sb.append("threshold=" + threshold + "\n");
            sb.append("frequency=" + frequency + "\n");
            sb.append("tilt=" +tilt + "\n");
            sb.append("c_speed=" +c_speed + "\n");
            sb.append("m_speed=" + m_speed + "\n");

            sb.append("v_c_contributors=");
            int[] tab = v_c_contributors;
            for (int i = 0; i < tab.length; i++) {
                if (i != 0) sb.append(",");
                sb.append(tab[i]);
            }
            sb.append("\n");

            sb.append("v_c_weights=");
            tab = v_c_weights;
            for (int i = 0; i < tab.length; i++) {
                if (i != 0) sb.append(",");
                sb.append(tab[i]);
            }
            sb.append("\n");

            sb.append("v_c_emitters=");
            tab = v_c_emitters;
            for (int i = 0; i < tab.length; i++) {
                if (i != 0) sb.append(",");
                sb.append(tab[i]);
            }
            sb.append("\n");

            sb.append("v_c_receivers=");
            tab = v_c_receivers;
            for (int i = 0; i < tab.length; i++) {
                if (i != 0) sb.append(",");
                sb.append(tab[i]);
            }
            sb.append("\n");

            sb.append("v_m_contributors=");
            tab = v_m_contributors;
            for (int i = 0; i < tab.length; i++) {
                if (i != 0) sb.append(",");
                sb.append(tab[i]);
            }
            sb.append("\n");

            sb.append("v_m_weights=");
            tab = v_m_weights;
            for (int i = 0; i < tab.length; i++) {
                if (i != 0) sb.append(",");
                sb.append(tab[i]);
            }
            sb.append("\n");

            sb.append("v_m_emitters=");
            tab = v_m_emitters;
            for (int i = 0; i < tab.length; i++) {
                if (i != 0) sb.append(",");
                sb.append(tab[i]);
            }
            sb.append("\n");

            sb.append("v_m_receivers=");
            tab = v_m_receivers;
            for (int i = 0; i < tab.length; i++) {
                if (i != 0) sb.append(",");
                sb.append(tab[i]);
            }
            sb.append("\n");


            // Decimal doubles joined with commas, in the same key order as export, so the two
            // files differ only in how doubles are encoded.
            sb.append("v_xe=");
            double[] tabD = v_xe;
            for (int i = 0; i < tabD.length; i++) {
                if (i != 0) sb.append(",");
                sb.append(tabD[i]);
            }
            sb.append("\n");

            sb.append("v_ze=");
            tabD = v_ze;
            for (int i = 0; i < tabD.length; i++) {
                if (i != 0) sb.append(",");
                sb.append(tabD[i]);
            }
            sb.append("\n");

            sb.append("v_c_delays=");
            tabD = v_c_delays;
            for (int i = 0; i < tabD.length; i++) {
                if (i != 0) sb.append(",");
                sb.append(tabD[i]);
            }
            sb.append("\n");

            sb.append("v_c_xp=");
            tabD = v_c_xp;
            for (int i = 0; i < tabD.length; i++) {
                if (i != 0) sb.append(",");
                sb.append(tabD[i]);
            }
            sb.append("\n");

            sb.append("v_c_zp=");
            tabD = v_c_zp;
            for (int i = 0; i < tabD.length; i++) {
                if (i != 0) sb.append(",");
                sb.append(tabD[i]);
            }
            sb.append("\n");


            sb.append("v_m_delays=");
            tabD = v_m_delays;
            for (int i = 0; i < tabD.length; i++) {
                if (i != 0) sb.append(",");
                sb.append(tabD[i]);
            }
            sb.append("\n");

            sb.append("v_m_xp=");
            tabD = v_m_xp;
            for (int i = 0; i < tabD.length; i++) {
                if (i != 0) sb.append(",");
                sb.append(tabD[i]);
            }
            sb.append("\n");


            sb.append("v_m_zp=");
            tabD = v_m_zp;
            for (int i = 0; i < tabD.length; i++) {
                if (i != 0) sb.append(",");
                sb.append(tabD[i]);
            }
            sb.append("\n");


            fw.write(sb.toString());
            fw.flush();
            fw.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }


        boolean tof=false;

    }


    /**
     * Stops the pipe before closing it, the same order in which start leaves it running after
     * open.
     */
    @Override
    protected void pipeClose() {
        pipe.stop();
        pipe.close();
    }


    /**
     * A failed commit is reported with a stack trace and false rather than thrown, so callers must
     * check the return value.
     */
    @Override
    protected boolean pipeInputCommit() {
        if (!pipe.commit_input()) {
            new RuntimeException("ATFM : commit_input() failed").printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * The pipe fills slot 0 of this one-element array. A failed reservation throws, unlike the
     * commit hooks, which only report failure.
     */
    @Override
    protected java.nio.ByteBuffer pipeInputReserve() {
        java.nio.ByteBuffer[] input = new java.nio.ByteBuffer[]{null};
        if (!pipe.reserve_input(input)) {
            throw new RuntimeException("ATFM : reserve_input() failed");
        }
        return input[0];
    }

    @Override
    protected boolean pipeOutputCommit() {
        if (!pipe.commit_output()) {
            new RuntimeException("ATFM : commit_output() failed").printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Four slots, which outputReserve reads at indices 0 to 3, so the pipe is expected to fill all
     * four.
     */
    @Override
    protected java.nio.ByteBuffer[] pipeOutputReserve() {
        java.nio.ByteBuffer[] output = new java.nio.ByteBuffer[]{null, null, null, null};
        if (!pipe.reserve_output(output)) {
            throw new RuntimeException("ATFM : reserve_output() failed");
        }
        return output;
    }

    /**
     * Combines one pipe output reservation into the shared data buffer and commits it right away.
     * The pipe's own buffers are released before the caller reads anything.
     */
    @Override
    public java.nio.ByteBuffer outputReserve() {

        final java.nio.ByteBuffer[] output = pipeOutputReserve();
        // clear only resets the position to 0 and the limit to capacity; it does not erase old
        // bytes. Each put then copies the remaining bytes of one output and advances the position.
        data.clear();

        // Copy the pipe outputs into the direct buffer, outputs 2 and 3 first
        data.put(output[2]);
        // Bytes land in the order 2, 3, 0, 1. If the outputs together exceed the capacity set in
        // open, put throws BufferOverflowException.
        data.put(output[3]);
        data.put(output[0]);
        data.put(output[1]);
        // Called only after all four copies, since the pipe buffers must stay valid while put
        // reads them. The buffer is returned with its position after the copied bytes, not
        // flipped.
        pipeOutputCommit();
        return data;
    }


    /**
     * Allocates the shared output buffer, marks the instance opened, then configures the pipe with
     * start.
     */
    @Override
    public boolean open(TFMSettings settings, int nbSignaux, int nbSamples) {

        // H*W*4 bytes for the material image plus (H+W)*2*4 more. For example H=100, W=200 gives
        // 80000 + 2400 = 82400.
        int capacityMateriau = (settings.getTfmParametresMateriau().getTFMHeightPt() * settings.getTfmParametresMateriau().getTFMWidthPt() * 4) + (settings.getTfmParametresMateriau().getTFMHeightPt() + settings.getTfmParametresMateriau().getTFMWidthPt()) * 2 * 4;
        // Four bytes per couplant point. For example 50 by 200 gives 40000.
        int capacityCouplant = settings.getTfmParametresCouplant().getTFMHeightPt() * settings.getTfmParametresCouplant().getTFMWidthPt() * 4;

        // Les profils couplant on rajoute a la matiere
        int capacityProfile = settings.getTfmParametresCouplant().getTFMWidthPt() * 4 * 2;

        // For the examples above, plus a couplant width of 200 giving 1600 profile bytes, the
        // total is 82400 + 40000 + 1600 = 124000.
        data = ByteBuffer.allocateDirect(capacityMateriau + capacityCouplant + capacityProfile);
        // Native byte order affects only typed reads and writes on data; the raw byte copies in
        // outputReserve are not reordered.
        data.order(ByteOrder.nativeOrder());

        // Set before start runs, so it remains true even when start returns false or throws.
        isOpened = true;

        // The gpu flag chooses only the first open attempt; start may still fall back to the CPU
        // version.
        return start(gpu, settings, nbSignaux, nbSamples);
    }


}
