/*
 * Holds the DDF settings of one interval for every board: channel enable flags, channel delays,
 * build lengths and scale factors, each in an array sized by the peer's board count. Setters only
 * fill these arrays and mark cached results as stale. computeDurationBin and getDDfDelayMaxBin
 * recompute their cached values only after a change. writeSettings calls computeDurationBin first,
 * so the interval length it sends to the driver matches the current lengths.
 */
package fr.callarex.panther.settings;

import fr.m2m.sonia.drv.definition.declare.IPantherDdfInterval;

import java.util.Arrays;

public class DDFIntervalSetting {

    /**
     * Multiplied by 1000, this gives 2048, the lowest duration computeDurationBin will accept
     * before latency is added.
     */
    public final static double DDF_PREFETCH = 2.048d;

    private final PantherUnitTransform unitTransform;
    private final ShotIntervalSetting peer;
    public final int ddfIntervalId;
    private final int nbVoiesRe;
    private final int nbCartesER;
    /**
     * Indexed as [board][sumIndex * 64 + voie]; the 512 entries form 8 blocks of 64 channels.
     */
    private final int[][] ddfChannelEnable;
    /**
     * Indexed as [board][puIndex * 64 + voie]; the 256 entries form 4 blocks of 64 channels.
     */
    private final int[][] ddfChannelDelay;
    private final int[][] sizeBuildDDF;
    private final int[][] scaleAdjustment;
    private int durationBin;
    /**
     * Both flags start true, so the first call to each cached getter computes its value.
     */
    private boolean computeDuration = true;
    private boolean computeDelayMax = true;
    private int delayMax = 0;

    private int delaySuppDDFSetting = 0;

    private final IPantherDdfInterval ddfInterval;
    BuildIntervalSetting buildPeer;

    public DDFIntervalSetting(ShotIntervalSetting peer, BuildIntervalSetting buildPeer, int ddfIntervalId, int nbVoiesRe) {
        this.ddfIntervalId = ddfIntervalId;
        this.nbVoiesRe = nbVoiesRe;
        this.peer = peer;
        this.buildPeer = buildPeer;
        this.nbCartesER = peer.getNbCartesER();
        ddfChannelDelay = new int[nbCartesER][256];
        ddfChannelEnable = new int[nbCartesER][512];
        sizeBuildDDF = new int[nbCartesER][8];
        scaleAdjustment = new int[nbCartesER][4];

        this.unitTransform = peer.getUnitTransformer();

        ModuleAccess ma = peer.getModuleAccess();
        ddfInterval = ma.ddfInterval;
        // The supplementary delay is read once here and then added to every later duration
        // computation.
        delaySuppDDFSetting = peer.getModuleAccess().getPantherDevice().getMux().getPantherRegister().getDdfSettingDelaySuppNanoSec();
    }

    public void setChannelEnable(PantherSettings.FirmwareIndexer indexer, int sumIndex, boolean value) {
        // For example, sumIndex 2 and voie 5 set entry 133 of that board's row.
        ddfChannelEnable[indexer.indexCarte][sumIndex * 64 + indexer.indexVoie] = value ? 1 : 0;
    }

    public void setChannelDelay(PantherSettings.FirmwareIndexer indexer, int puIndex, int delayInt) {
        computeDelayMax = true;
        // The stored value is 16 times the input, so delayInt 3 is kept as 48.
        ddfChannelDelay[indexer.indexCarte][puIndex * 64 + indexer.indexVoie] = delayInt * 16;
    }

    public void setLength(int carteIndex, int sumIndex, int lengthBin) {
        // A board index of -1 applies the length to every board.
        if (carteIndex == -1) {
            for (int i = 0; i < nbCartesER; i++) {
                sizeBuildDDF[i][sumIndex] = lengthBin;
            }

        } else {
            sizeBuildDDF[carteIndex][sumIndex] = lengthBin;
        }

        computeDuration = true;
    }

    public void setScaleAdjustment(int carteIndex, int puIndex, int nbVoies) {
        if (carteIndex == -1) {
            for (int i = 0; i < nbCartesER; i++) {
                // For 8 channels this gives 4096 / 8 = 512; nbVoies 0 throws ArithmeticException.
                scaleAdjustment[i][puIndex] = (0x1000 / nbVoies);
            }

        } else {
            scaleAdjustment[carteIndex][puIndex] = (0x1000 / nbVoies);
        }
    }

    /**
     * Only the enable flags and delays are cleared; lengths and scale factors keep their values.
     */
    public void resetSum() {
        for (int i = 0; i < nbCartesER; i++) {
            Arrays.fill(ddfChannelEnable[i], 0);
            Arrays.fill(ddfChannelDelay[i], 0);
        }
    }

    /**
     * Takes the largest build length over all boards and sums and converts it to a computation
     * time. That time is halved when subsampling is off, then the supplementary delay is added.
     * The result is raised to at least 2048, pipeline latency is added, and the total is converted
     * to a bin count, which is cached until setLength runs again.
     */
    public int computeDurationBin() {

        if (computeDuration) {
            int sizeMax = 0;

            for (int i = 0; i < sizeBuildDDF.length; i++) {
                for (int j = 0; j < sizeBuildDDF[i].length; j++) {
                    if (sizeBuildDDF[i][j] > sizeMax) {
                        sizeMax = sizeBuildDDF[i][j];
                    }
                }
            }

            double duration = unitTransform.getDDFComputationNano(sizeMax) * 1d;
            if (!unitTransform.getSubSampling()) {
                duration /= 2d;
            }
            duration += delaySuppDDFSetting;

            // For example, a computed duration of 1500 is raised to 2048.
            if (duration < DDF_PREFETCH * 1000) {
                duration = DDF_PREFETCH * 1000;
            }

            // Pipeline latency, growing with the number of active boards
            double latence = 1688 + (peer.getModuleAccess().getNbCartesActives() - 1) * 800 + 960;

            // With three active boards the base latency is 1688 + 2 * 800 + 960 = 4248, before the
            // build peer's PU pipeline latency is added.
            latence += buildPeer.getPUPipeLatenceNs();

            duration += latence;

            durationBin = unitTransform.getTimeManagerDelayBin(duration);

            computeDuration = false;
        }

        return durationBin;
    }

    /**
     * Returns the largest stored delay over all boards, already in the 16-times scale of
     * setChannelDelay, recomputed only after a setChannelDelay call.
     */
    public int getDDfDelayMaxBin() {
        if (computeDelayMax) {
            int delayMaxLocal = 0;

            int delayCarte[];
            for (int i = 0; i < ddfChannelDelay.length; i++) {
                delayCarte = ddfChannelDelay[i];
                int nbVoies = delayCarte.length;
                for (int j = 0; j < nbVoies; j++) {
                    if (delayCarte[j] > delayMaxLocal) {
                        delayMaxLocal = delayCarte[j];
                    }
                }
            }
            computeDelayMax = false;
            delayMax = delayMaxLocal;
        }
        return delayMax;
    }

    /**
     * Each board's four arrays go to the driver under this interval's id; the same durationBin is
     * written on every pass of the loop.
     */
    public void writeSettings() {
        int numCarte = 0;

        computeDurationBin();

        for (numCarte = 0; numCarte < nbCartesER; numCarte++) {

            ddfInterval.setDdfChannelEnable(ddfIntervalId, numCarte, ddfChannelEnable[numCarte]);
            ddfInterval.setDdfDelay(ddfIntervalId, numCarte, ddfChannelDelay[numCarte]);
            ddfInterval.setDdfLength(ddfIntervalId, numCarte, sizeBuildDDF[numCarte]);
            ddfInterval.setScaleAdjustment(ddfIntervalId, numCarte, scaleAdjustment[numCarte]);
            ddfInterval.setDdfIntervalLength(ddfIntervalId, durationBin);
        }
    }
}
