/*
 * Wraps a native driver layer for configuring build-interval processing per processing unit, sum
 * channel, receiver board and multi-peak gate parameter set. Each natively backed interface method
 * hands its arguments unchanged and in the same order to a private native counterpart, keyed first
 * by a build-interval id. Setters receive an int status from native code and turn it into a
 * DrvF1Error by ordinal. Getters return the native value, sometimes turned from a byte into a
 * boolean or narrowed from int to short. The Java object keeps only the int given at construction,
 * and it enforces no order of calls.
 */
package fr.callarex.panther.drv;

import fr.m2m.sonia.drv.definition.declare.IPantherBuildInterval;
import fr.m2m.sonia.enums.DrvF1Error;

/**
 * The native methods below are instance methods, so calls run through a constructed object, and
 * the library supplying their symbols must already be loaded in the JVM or the first call throws
 * UnsatisfiedLinkError.
 */
public class PantherBuildInterval implements IPantherBuildInterval {
    /**
     * Set once in the constructor and final afterwards, so one instance stays tied to one value
     * for its whole life.
     */
    private final int macAdress;
    /**
     * Stores the argument as given, with no range or sign check; any int, including zero or a
     * negative value, is accepted.
     */
    public PantherBuildInterval(int mac_address) {macAdress = mac_address;}


    /**
     * The group id produced on the native side comes back as a raw int with no translation into
     * DrvF1Error, so the caller must interpret negative or special values itself.
     */
    @Override
    public int getCreateDdfIntervalGroup(int buildIntervalId, int numberOfDDFIntervals) {
        return getCreateDdfIntervalGroupNative(buildIntervalId, numberOfDDFIntervals);
    }

    /**
     * Native declarations use shortened parameter names (biid, nddfi), but the order matches the
     * public method exactly: build-interval id first, then the count.
     */
    private native int getCreateDdfIntervalGroupNative(int biid, int nddfi);

    /**
     * Status conversion used by every setter: the native int is treated as an ordinal into
     * DrvF1Error.values(). A return of 0 yields the first declared constant and 1 the second. A
     * negative value or one at or past the constant count throws ArrayIndexOutOfBoundsException
     * instead of returning, so reordering or inserting enum constants changes what every code
     * means.
     */
    @Override
    public DrvF1Error setDestroyDdfIntervalGroup(int buildIntervalId, int ddfGroupId) {
        return DrvF1Error.values()[setDestroyDdfIntervalGroupNative(buildIntervalId, ddfGroupId)];
    }

    private native int setDestroyDdfIntervalGroupNative(int biid, int ddf_grp_id);

    /**
     * Frame A-scan getters return the native int directly, keyed by build interval and processing
     * unit. No error status is available on the read path.
     */
    @Override
    public int getFrameAscanBasicOffset(int buildIntervalId, int id_pu) {
        return getFrameAscanBasicOffsetNative(buildIntervalId, id_pu);
    }

    private native int getFrameAscanBasicOffsetNative(int biid, int id_pu);

    /**
     * The basic offset, extended offset and size of the A-scan frame are written through three
     * separate native calls. This wrapper does nothing to apply them together or in any set order.
     */
    @Override
    public DrvF1Error setFrameAscanBasicOffset(int buildIntervalId, int id_pu, int ascanBasicOffset) {
        return DrvF1Error.values()[setFrameAscanBasicOffsetNative(buildIntervalId, id_pu, ascanBasicOffset)];
    }

    private native int setFrameAscanBasicOffsetNative(int biid, int puid, int value);

    @Override
    public int getFrameAscanExtendedOffset(int buildIntervalId, int id_pu) {
        return getFrameAscanExtendedOffsetNative(buildIntervalId, id_pu);
    }

    private native int getFrameAscanExtendedOffsetNative(int biid, int id_pu);

    @Override
    public DrvF1Error setFrameAscanExtendedOffset(int buildIntervalId, int id_pu, int ascanExtendedOffset) {
        return DrvF1Error.values()[setFrameAscanExtendedOffsetNative(buildIntervalId, id_pu, ascanExtendedOffset)];
    }

    private native int setFrameAscanExtendedOffsetNative(int biid, int puid, int value);

    /**
     * The size read here is an int, while several other frame sizes on this interface are short.
     * Callers that store it in a short must narrow it themselves.
     */
    @Override
    public int getFrameAscanSize(int buildIntervalId, int id_pu) {
        return getFrameAscanSizeNative(buildIntervalId, id_pu);
    }

    private native int getFrameAscanSizeNative(int biid, int id_pu);

    @Override
    public DrvF1Error setFrameAscanSize(int buildIntervalId, int id_pu, int ascanSize) {
        return DrvF1Error.values()[setFrameAscanSizeNative(buildIntervalId, id_pu, ascanSize)];
    }

    private native int setFrameAscanSizeNative(int biid, int puid, int ascanSize);

    @Override
    public int getFrameNumDacBasicOffset(int buildIntervalId, int id_pu) {
        return 0;
    }

    @Override
    public DrvF1Error setFrameNumDacBasicOffset(int buildIntervalId, int id_pu, int value) {
        return null;
    }

    @Override
    public int getFrameNumDacExtendedOffset(int buildIntervalId, int id_pu) {
        return 0;
    }

    @Override
    public DrvF1Error setFrameNumDacExtendedOffset(int buildIntervalId, int id_pu, int value) {
        return null;
    }

    @Override
    public short getFrameNumDacSize(int buildIntervalId, int id_pu) {
        return 0;
    }

    @Override
    public DrvF1Error setFrameNumDacSize(int buildIntervalId, int id_pu, int value) {
        return null;
    }

    /**
     * Only a native byte of exactly 1 gives true. A value of 2 or -1 gives false here, which
     * differs from getTofCompressionEnable, where any positive byte counts as true.
     */
    @Override
    public boolean getSumPsActive(int buildIntervalId, int id_sum) {
        byte val = getSumPsActiveNative(buildIntervalId, id_sum);
        if (val == 1)
        {
            return true;
        }else{
            return false;
        }
    }

    private native byte getSumPsActiveNative(int biid, int id_sum);

    /**
     * The flag travels to native code as a full int rather than a boolean, so values other than 0
     * and 1 reach the driver unfiltered.
     */
    @Override
    public DrvF1Error setSumPsActive(int buildIntervalId, int id_sum, int value) {
        return DrvF1Error.values()[setSumPsActiveNative(buildIntervalId, id_sum,value)];
    }

    private native int setSumPsActiveNative(int biid, int id_sum, int value);

    /**
     * Keyed by receiver board (id_er_board) rather than by sum id. The array reference returned by
     * the native call goes straight to the caller, so its length and contents are whatever the
     * native side builds.
     */
    @Override
    public int[] getSumChMuxPs(int buildIntervalId, int id_er_board) {
        return getSumChMuxPsNative(buildIntervalId, id_er_board);
    }

    private native int[] getSumChMuxPsNative(int biid, int id_er_board);

    /**
     * The caller's array reference is passed to native code as is. A null array or one of
     * unexpected length is not checked here and its handling rests with the native implementation.
     */
    @Override
    public DrvF1Error setSumChMuxPs(int buildIntervalId, int id_er_board, int[] muxArray) {
        return DrvF1Error.values()[setSumChMuxPsNative(buildIntervalId, id_er_board, muxArray)];
    }

    private native int setSumChMuxPsNative(int biid, int id_er_board, int[] muxArray);

    /**
     * Same conversion rule as getSumPsActive: the byte must equal 1 exactly to read as true.
     */
    @Override
    public boolean getSumExtension(int buildIntervalId, int id_sum) {
        byte val = getSumExtensionNative(buildIntervalId, id_sum);
        if (val == 1)
        {
            return true;
        }else{
            return false;
        }
    }

    private native byte getSumExtensionNative(int biid, int id_sum);

    @Override
    public DrvF1Error setSumExtension(int buildIntervalId, int id_sum, int value) {
        return DrvF1Error.values()[setSumExtensionNative(buildIntervalId, id_sum, value)];
    }

    private native int setSumExtensionNative(int biid, int id_sum, int value);

    /**
     * Written only; no matching native getter for the extension source is declared in this class.
     */
    @Override
    public DrvF1Error setSumExtensionSource(int buildIntervalId, int id_sum, int value) {
        return DrvF1Error.values()[setSumExtensionSourceNative(buildIntervalId, id_sum, value)];
    }

    private native int setSumExtensionSourceNative(int biid, int id_sum, int value);

    /**
     * Returns the native byte without widening or masking. A hardware value above 127 therefore
     * arrives as a negative number, for example 200 becomes -56.
     */
    @Override
    public byte getSumMuxOutProcessingUnit(int buildIntervalId, int id_pu) {
        return getSumMuxOutProcessingUnitNative(buildIntervalId, id_pu);
    }

    private native byte getSumMuxOutProcessingUnitNative(int biid, int id_pu);

    @Override
    public DrvF1Error setSumMuxOutProcessingUnit(int buildIntervalId, int id_pu,
                                                 int mux_sum_out_processing_unit) {
        return DrvF1Error.values()[setSumMuxOutProcessingUnitNative(buildIntervalId, id_pu, mux_sum_out_processing_unit)];
    }

    private native int setSumMuxOutProcessingUnitNative(int biid, int id_pu, int mux_sum_out_processing_unit);

    /**
     * Point quantity for the summed A-scan of one processing unit, returned as a raw int from
     * native code.
     */
    @Override
    public int getSumAscanPointQty(int buildIntervalId, int id_pu) {
        return getSumAscanPointQtyNative(buildIntervalId, id_pu);
    }

    private native int getSumAscanPointQtyNative(int biid, int id_pu);

    @Override
    public DrvF1Error setSumAscanPointQty(int buildIntervalId, int id_pu, int sum_ascan_point_qty) {
        return DrvF1Error.values()[setSumAscanPointQtyNative(buildIntervalId, id_pu, sum_ascan_point_qty)];
    }

    private native int setSumAscanPointQtyNative(int biid, int puid, int sumAscan);

    @Override
    public boolean getIirEnable(int buildIntervalId, int id_pu) {
        return false;
    }

    /**
     * Enable is sent as an int, and the IIR coefficient array and multiplier each go through their
     * own native call. No Java-side ordering between enable and coefficient writes exists.
     */
    @Override
    public DrvF1Error setIirEnable(int buildIntervalId, int id_pu, int iirActivation) {
        return DrvF1Error.values()[setIirEnableNative(buildIntervalId, id_pu, iirActivation)];
    }

    private native int setIirEnableNative(int biid, int id_pu, int iirEnable);

    @Override
    public short getIirMultCoeff(int buildIntervalId, int id_pu) {
        return 0;
    }

    @Override
    public DrvF1Error setIirMultCoeff(int buildIntervalId, int id_pu, int iirMultCoeff) {
        return DrvF1Error.values()[setIirMultCoeffNative(buildIntervalId, id_pu, iirMultCoeff)];
    }

    private native int setIirMultCoeffNative(int biid, int puid, int iirMultCoeff);

    @Override
    public int[] getIirCoef(int buildIntervalId, int id_pu) {
        return null;
    }

    /**
     * The coefficient array is handed to native code by reference, with no length or null check.
     */
    @Override
    public DrvF1Error setIirCoef(int buildIntervalId, int id_pu, int[] coefs) {
        return DrvF1Error.values()[setIirCoefNative(buildIntervalId, id_pu, coefs)];
    }

    private native int setIirCoefNative(int biid, int puid, int[]coefs);

    /**
     * Digital gain comes back as a native short, so its range is limited to -32768..32767 with no
     * conversion applied.
     */
    @Override
    public short getDigitalGain(int buildIntervalId, int id_pu) {
        return getDigitalGainNative(buildIntervalId, id_pu);
    }

    private native short getDigitalGainNative(int biid, int id_pu);

    @Override
    public DrvF1Error setDigitalGain(int buildIntervalId, int id_pu, int digital_gain) {
        return DrvF1Error.values()[setDigitalGainNative(buildIntervalId, id_pu, digital_gain)];
    }

    private native int setDigitalGainNative(int biid, int id_pu, int digital_gain);

    /**
     * Unlike the sum flags, any strictly positive byte reads as true. A byte of 0 or any negative
     * byte, such as -1 (0xFF from the driver), reads as false.
     */
    @Override
    public boolean getTofCompressionEnable(int buildIntervalId, int id_pu) {
        byte res = getTofCompressionEnableNative(buildIntervalId, id_pu);
        if (res > 0) 
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    private native byte getTofCompressionEnableNative(int biid, int id_pu);

    @Override
    public DrvF1Error setTofCompressionEnable(int buildIntervalId, int id_pu, int tofCompressionEnable) {
        return DrvF1Error.values()[setTofCompressionEnableNative(buildIntervalId, id_pu, tofCompressionEnable)];
    }

    private native int setTofCompressionEnableNative(int biid, int id_pu, int tofCompressionEnable);

    @Override
    public boolean getAmpCompressionEnable(int buildIntervalId, int id_pu) {
        return false;
    }

    @Override
    public DrvF1Error setAmpCompressionEnable(int buildIntervalId, int id_pu, int value) {
        return null;
    }

    /**
     * The compression factor is read as a short but written as an int, so a written value outside
     * the short range may not read back identically.
     */
    @Override
    public short getTofCompressionFactor(int buildIntervalId, int id_pu) {
        return getTofCompressionFactorNative(buildIntervalId, id_pu);
    }

    private native short getTofCompressionFactorNative(int biid, int id_pu);

    @Override
    public DrvF1Error setTofCompressionFactor(int buildIntervalId, int id_pu, int tofCompressionFactor) {
        return DrvF1Error.values()[setTofCompressionFactorNative(buildIntervalId, id_pu, tofCompressionFactor)];
    }

    private native int setTofCompressionFactorNative(int biid, int puid, int factor);

    @Override
    public short getCompressionOperatorType(int buildIntervalId, int id_pu) {
        return 0;
    }

    @Override
    public DrvF1Error setCompressionOperatorType(int buildIntervalId, int id_pu,
                                                 int compressionOperatorType) {
        return null;
    }

    @Override
    public int[] getNumericDacPoints(int buildIntervalId, int id_pu) {
        return null;
    }

    @Override
    public DrvF1Error setNumericDacPoints(int buildIntervalId, int id_pu, int[] value) {
        return null;
    }

    @Override
    public short getNumericDacSyncThreshold(int buildIntervalId, int id_pu) {
        return 0;
    }

    @Override
    public DrvF1Error setNumericDacSyncThreshold(int buildIntervalId, int id_pu, int value) {
        return null;
    }

    @Override
    public int getNumericDacMode(int buildIntervalId, int id_pu) {
        return 0;
    }

    @Override
    public DrvF1Error setNumericDacMode(int buildIntervalId, int id_pu, int value) {
        return null;
    }

    @Override
    public boolean getNumericDacEnable(int buildIntervalId, int id_pu) {
        return false;
    }

    @Override
    public DrvF1Error setNumericDacEnable(int buildIntervalId, int id_pu, int value) {
        return null;
    }

    @Override
    public short getNumericDacSyncDelay(int buildIntervalId, int id_pu) {
        return 0;
    }

    @Override
    public DrvF1Error setNumericDacSyncDelay(int buildIntervalId, int id_pu, int value) {
        return null;
    }

    @Override
    public short getNumericDacSyncDepth(int buildIntervalId, int id_pu) {
        return 0;
    }

    @Override
    public DrvF1Error setNumericDacSyncDepth(int buildIntervalId, int id_pu, int value) {
        return null;
    }

    @Override
    public short getMultiPeakStart(int buildIntervalId, int gate_multi_peak_parameters_id) {
        return 0;
    }

    /**
     * Multi-peak setters are keyed by gate_multi_peak_parameters_id instead of a processing-unit
     * id, so that id selects a parameter set rather than a unit.
     */
    @Override
    public DrvF1Error setMultiPeakStart(int buildIntervalId, int gate_multi_peak_parameters_id,
                                        int value) {
        return DrvF1Error.values()[setMultiPeakStartNative(buildIntervalId, gate_multi_peak_parameters_id, value)];
    }

    private native int setMultiPeakStartNative(int biid, int gate_multi_peak_parameters_id, int start);

    @Override
    public short getMultiPeakSize(int buildIntervalId, int gate_multi_peak_parameters_id) {
        return 0;
    }

    @Override
    public DrvF1Error setMultiPeakSize(int buildIntervalId, int gate_multi_peak_parameters_id,
                                       int value) {
        return DrvF1Error.values()[setMultiPeakSizeNative(buildIntervalId, gate_multi_peak_parameters_id, value)];
    }

    private native int setMultiPeakSizeNative(int biid, int gate_multi_peak_parameters_id, int size);

    @Override
    public short getMultiPeakThreshold(int buildIntervalId, int gate_multi_peak_parameters_id) {
        return 0;
    }

    @Override
    public DrvF1Error setMultiPeakThreshold(int buildIntervalId, int gate_multi_peak_parameters_id,
                                            int value) {
        return DrvF1Error.values()[setMultiPeakThresholdNative(buildIntervalId, gate_multi_peak_parameters_id, value)];
    }

    private native int setMultiPeakThresholdNative(int biid, int gate_multi_peak_parameters_id,
                                                   int threshold);

    /**
     * The decreasing-threshold enable and factor are set through separate native calls, so
     * enabling does not by itself set a factor.
     */
    @Override
    public DrvF1Error setMultiPeakThresholdDecreasingEnable(int buildIntervalId,
                                                            int gate_multi_peak_parameters_id, int value) {
        return DrvF1Error.values()[setMultiPeakThresholdDecreasingEnableNative(buildIntervalId, gate_multi_peak_parameters_id,
                value)];
    }

    private native int setMultiPeakThresholdDecreasingEnableNative(int biid,
                                                                   int gate_multi_peak_parameters_id, int enable);

    @Override
    public DrvF1Error setMultiPeakThresholdDecreasingFactor(int buildIntervalId,
                                                            int gate_multi_peak_parameters_id, int value) {
        return DrvF1Error.values()[setMultiPeakThresholdDecreasingFactorNative(buildIntervalId, gate_multi_peak_parameters_id,
                value)];
    }

    private native int setMultiPeakThresholdDecreasingFactorNative(int biid,
                                                                   int gate_multi_peak_parameters_id, int factor);

    @Override
    public boolean getMultiPeakSynchronized(int buildIntervalId, int gate_multi_peak_parameters_id) {
        return false;
    }

    @Override
    public DrvF1Error setMultiPeakSynchronized(int buildIntervalId,
                                               int gate_multi_peak_parameters_id, int value) {
        return DrvF1Error.values()[setMultiPeakSynchronizedNative(buildIntervalId, gate_multi_peak_parameters_id, value)];
    }

    private native int setMultiPeakSynchronizedNative(int biid, int gate_multi_peak_parameters_id,
                                                      int synchronized_in);

    @Override
    public boolean getMultiPeakEnable(int buildIntervalId, int gate_multi_peak_parameters_id) {
        return false;
    }

    @Override
    public DrvF1Error setMultiPeakEnable(int buildIntervalId,
                                         int gate_multi_peak_parameters_id, int value) {
        return DrvF1Error.values()[setMultiPeakEnableNative(buildIntervalId, gate_multi_peak_parameters_id, value)];
    }

    private native int setMultiPeakEnableNative(int biid, int gate_multi_peak_parameters_id,
                                                int enable);

    @Override
    public short getMultiPeakQty(int buildIntervalId, int gate_multi_peak_parameters_id) {
        return 0;
    }

    @Override
    public DrvF1Error setMultiPeakQty(int buildIntervalId, int gate_multi_peak_parameters_id,
                                      int value) {
        return DrvF1Error.values()[setMultiPeakQtyNative(buildIntervalId, gate_multi_peak_parameters_id, value)];
    }

    private native int setMultiPeakQtyNative(int biid, int gate_multi_peak_parameters_id,
                                             int number);

    @Override
    public short getMultiPeakDeltaValue(int buildIntervalId, int gate_multi_peak_parameters_id) {
        return 0;
    }

    @Override
    public DrvF1Error setMultiPeakDeltaValue(int buildIntervalId,
                                             int gate_multi_peak_parameters_id, int value) {
        return DrvF1Error.values()[setMultiPeakDeltaValueNative(buildIntervalId, gate_multi_peak_parameters_id, value)];
    }

    private native int setMultiPeakDeltaValueNative(int biid, int gate_multi_peak_parameters_id,
                                                    int delta);

    @Override
    public int getMultiPeakType(int buildIntervalId, int gate_multi_peak_parameters_id) {
        return 0;
    }

    @Override
    public DrvF1Error setMultiPeakType(int buildIntervalId, int gate_multi_peak_parameters_id,
                                       int value) {
        return DrvF1Error.values()[setMultiPeakTypeNative(buildIntervalId, gate_multi_peak_parameters_id, value)];
    }

    private native int setMultiPeakTypeNative(int biid, int gate_multi_peak_parameters_id,
                                              int type);

    @Override
    public short getFrameMultiPeakBasicOffset(int buildIntervalId, int id_pu) {
        return 0;
    }

    /**
     * Multi-peak frame offsets and size return to processing-unit keys. The value travels as an
     * int, named rData on the native side.
     */
    @Override
    public DrvF1Error setFrameMultiPeakBasicOffset(int buildIntervalId, int id_pu, int value) {
        return DrvF1Error.values()[setFrameMultiPeakBasicOffsetNative(buildIntervalId, id_pu, value)];
    }

    private native int setFrameMultiPeakBasicOffsetNative(int biid, int id_pu, int rData);

    @Override
    public short getFrameMultiPeakExtendedOffset(int buildIntervalId, int id_pu) {
        return 0;
    }

    @Override
    public DrvF1Error setFrameMultiPeakExtendedOffset(int buildIntervalId, int id_pu,
                                                      int value) {
        return DrvF1Error.values()[setFrameMultiPeakExtendedOffsetNative(buildIntervalId, id_pu, value)];
    }

    private native int setFrameMultiPeakExtendedOffsetNative(int biid, int id_pu, int rData);

    @Override
    public short getFrameMultiPeakSize(int buildIntervalId, int id_pu) {
        return 0;
    }

    @Override
    public DrvF1Error setFrameMultiPeakSize(int buildIntervalId, int id_pu, int value) {
        return DrvF1Error.values()[setFrameMultiPeakSizeNative(buildIntervalId, id_pu, value)];
    }

    private native int setFrameMultiPeakSizeNative(int biid, int id_pu, int rData);

    /**
     * The native int is narrowed with a cast that keeps only the low 16 bits. For example, 70000
     * becomes 4464 (70000 - 65536) and 40000 becomes -25536, with no error raised.
     */
    @Override
    public short getApplicativeIndex(int buildIntervalId, int id_pu) {
        return (short) getApplicativeIndexNative(buildIntervalId, id_pu);
    }

    private native int getApplicativeIndexNative(int biid, int puid);

    @Override
    public DrvF1Error setApplicativeIndex(int buildIntervalId, int id_pu, int value) {
        return DrvF1Error.values()[setApplicativeIndexNative(buildIntervalId, id_pu, value)];
    }

    private native int setApplicativeIndexNative(int biid, int id_pu, int data_in);

    /**
     * Same low-16-bit narrowing as getApplicativeIndex, so a native start sample of 65535 reads
     * here as -1.
     */
    @Override
    public short getWindowCutterSampleStart(int buildIntervalId, int id_pu) {
        return (short) getWindowCutterSampleStartNative(buildIntervalId, id_pu);
    }

    private native int getWindowCutterSampleStartNative(int biid, int puid);

    @Override
    public DrvF1Error setWindowCutterSampleStart(int buildIntervalId, int id_pu, int value) {
        return DrvF1Error.values()[setWindowCutterSampleStartNative(buildIntervalId, id_pu, value)];
    }

    private native int setWindowCutterSampleStartNative(int biid, int puid, int data_in);

    /**
     * Window size is narrowed the same way. Callers comparing it with getWindowCutterSampleStart
     * work entirely in signed short values.
     */
    @Override
    public short getWindowCutterSampleSize(int buildIntervalId, int id_pu) {
        return (short) getWindowCutterSampleSizeNative(buildIntervalId, id_pu);
    }

    private native int getWindowCutterSampleSizeNative(int biid, int puid);

    @Override
    public DrvF1Error setWindowCutterSampleSize(int buildIntervalId, int id_pu, int value) {
        return DrvF1Error.values()[setWindowCutterSampleSizeNative(buildIntervalId, id_pu, value)];
    }

    private native int setWindowCutterSampleSizeNative(int biid, int puid, int data_in);

    @Override
    public boolean getCompressionSaturationOn(int buildIntervalId, int id_pu) {
        return false;
    }

    @Override
    public DrvF1Error setCompressionSaturationOn(int buildIntervalId, int id_pu, int value) {
        return null;
    }

    @Override
    public boolean getCompressionTimePrecisionOn(int buildIntervalId, int id_pu) {
        return false;
    }

    @Override
    public DrvF1Error setCompressionTimePrecisionOn(int buildIntervalId, int id_pu, int value) {
        return null;
    }

    @Override
    public short getTmBi2ddfiOffset(int buildIntervalId) {
        return 0;
    }

    @Override
    public short getTmBi2ddfiSize(int buildIntervalId) {
        return 0;
    }

    /**
     * The public parameter is called biid here, but it plays the same role as buildIntervalId in
     * the other methods and goes first to native code.
     */
    @Override
    public int getDigitalDacSegmentDepth(int biid, int id_pu, int segmentNumber) {
        return getDigitalDacSegmentDepthNative(biid, id_pu, segmentNumber);
    }

    private native int getDigitalDacSegmentDepthNative(int biid, int id_pu, int segmentNumber);

    /**
     * Depth and slope of a segment are read through two independent native calls. A change between
     * the two calls can mix values from different configurations.
     */
    @Override
    public int getDigitalDacSegmentSlope(int buildIntervalId, int id_pu,
                                         int segmentNumber) {
        return getDigitalDacSegmentSlopeNative(buildIntervalId, id_pu, segmentNumber);
    }

    private native int getDigitalDacSegmentSlopeNative(int biid, int id_pu,
                                                       int segmentNumber);

    /**
     * Slope and depth of one segment are written in a single native call, with slope before depth
     * in the argument list. Swapping the two arguments would silently store each value in the
     * other field.
     */
    @Override
    public DrvF1Error setDigitalDacSegment(int buildIntervalId, int id_pu, int segmentNumber,
                                           int slope, int depth) {
        return DrvF1Error.values()[setDigitalDacSegmentNative(buildIntervalId, id_pu, segmentNumber, slope, depth)];
    }

    private native int setDigitalDacSegmentNative(int biid, int id_pu, int segmentNumber,
                                                  int slope, int depth);

    /**
     * Delay and depth are read separately but written together by setDigitalDacSynchro, so
     * changing one requires supplying the current value of the other.
     */
    @Override
    public int getDigitalDacSynchroDelay(int buildIntervalId, int id_pu) {
        return getDigitalDacSynchroDelayNative(buildIntervalId, id_pu);
    }

    private native int getDigitalDacSynchroDelayNative(int biid, int id_pu);

    @Override
    public int getDigitalDacSynchroDepth(int buildIntervalId, int id_pu) {
        return getDigitalDacSynchroDepthNative(buildIntervalId, id_pu);
    }

    private native int getDigitalDacSynchroDepthNative(int biid, int id_pu);

    /**
     * Writes delay and depth in one native call, delay first, matching the native parameter order.
     */
    @Override
    public DrvF1Error setDigitalDacSynchro(int buildIntervalId, int id_pu, int delay, int depth) {
        return DrvF1Error.values()[setDigitalDacSynchroNative(buildIntervalId, id_pu, delay, depth)];
    }

    private native int setDigitalDacSynchroNative(int biid, int id_pu, int delay, int depth);

    @Override
    public int getDigitalDacSynchroThreshold(int buildIntervalId, int id_pu) {
        return getDigitalDacSynchroThresholdNative(buildIntervalId, id_pu);
    }

    private native int getDigitalDacSynchroThresholdNative(int biid, int id_pu);

    @Override
    public DrvF1Error setDigitalDacSynchroThreshold(int buildIntervalId, int id_pu, int threshold) {
        return DrvF1Error.values()[setDigitalDacSynchroThresholdNative(buildIntervalId, id_pu, threshold)];
    }

    private native int setDigitalDacSynchroThresholdNative(int biid, int id_pu, int threshold);

    /**
     * Returns the enable state as a raw int rather than a boolean, so callers must decide how
     * non-zero values other than 1 are read.
     */
    @Override
    public int getDigitalDacEnable(int buildIntervalId, int id_pu) {
        return getDigitalDacEnableNative(buildIntervalId, id_pu);
    }

    private native int getDigitalDacEnableNative(int biid, int id_pu);

    @Override
    public DrvF1Error setDigitalDacEnable(int buildIntervalId, int id_pu, int enable) {
        return DrvF1Error.values()[setDigitalDacEnableNative(buildIntervalId, id_pu, enable)];
    }

    private native int setDigitalDacEnableNative(int biid, int id_pu, int enable);

    /**
     * Synchro mode is passed through as an int code. Its meaning is defined entirely on the native
     * side.
     */
    @Override
    public int getDigitalDacSynchroMode(int buildIntervalId, int id_pu) {

        return getDigitalDacSynchroModeNative(buildIntervalId, id_pu);
    }

    private native int getDigitalDacSynchroModeNative(int biid, int id_pu);

    @Override
    public DrvF1Error setDigitalDacSynchroMode(int buildIntervalId, int id_pu, int synchroMode) {
        return DrvF1Error.values()[setDigitalDacSynchroModeNative(buildIntervalId, id_pu, synchroMode)];
    }

    private native int setDigitalDacSynchroModeNative(int biid, int id_pu, int synchroMode);

    /**
     * Keyed by build interval and processing unit. The int value is forwarded unchanged and the
     * status is mapped by ordinal like the other setters.
     */
    @Override
    public DrvF1Error setSumRedresse(int biid, int id_pu, int value) {
        return DrvF1Error.values()[setSumRedresseNative(biid, id_pu, value)];
    }

    private native int setSumRedresseNative(int biid, int id_pu, int value);

    /**
     * Same forwarding and status mapping as setSumRedresse, through its own native entry point.
     */
    @Override
    public DrvF1Error setModeEnveloppe(int biid, int id_pu, int value) {
        return DrvF1Error.values()[setModeEnveloppeNative(biid, id_pu, value)];
    }

    private native int setModeEnveloppeNative(int biid, int id_pu, int value);

    /**
     * Takes the MAC address as an explicit argument and forwards it to native code; the value
     * stored at construction is not used in this path. Register address and data go unvalidated,
     * so any int is written as given.
     */
    @Override
    public DrvF1Error setRegisterValue(int macAddress, int biid, int address, int data) {
        return DrvF1Error.values()[setRegisterValueNativeBuild(macAddress, biid, address, data)];
    }

    /**
     * Declared with a Build suffix on the native name, so the C symbol differs from one named
     * setRegisterValueNative, and the two cannot be swapped without changing the native library.
     */
    private native int setRegisterValueNativeBuild(int macAddress, int biid, int address, int data);

    /**
     * Up-sampling is set per receiver board within a build interval, using the same ordinal status
     * mapping, where an out-of-range code throws rather than returning.
     */
    @Override
    public DrvF1Error setUpSampling(int biid, int id_er_board, int upSamplingOn) {
        return DrvF1Error.values()[setUpSamplingNative(biid,id_er_board, upSamplingOn)];
    }

    private native int setUpSamplingNative(int biid, int id_er_board, int upSamplingOn);
}
