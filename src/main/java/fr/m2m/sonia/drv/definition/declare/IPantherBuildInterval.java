/*
 * Declares the per-build-interval accessors of the Panther settings. Each is addressed by a
 * Panther interval index and a build interval number, except the two tmBi2ddf getters, which take
 * only the interval index. Most parameters come as a getter and setter pair. The setter takes the
 * new value as an int, or as an int[] for tables, and reports the outcome as a DrvF1Error. The
 * getter returns the value as the narrower type its signature names, such as short, byte or
 * boolean. The groups cover DDF groups, frame layout, summation, IIR, gain and compression,
 * numeric and digital DAC, multi-peak, window cutting and raw register writes.
 */
package fr.m2m.sonia.drv.definition.declare;

import fr.m2m.sonia.enums.DrvF1Error;

/** Panther declaration :: Build interval
    for the FPGA Panther's parameters used for pulse emission and reception in a set of shot (Build interval)
  */

public interface IPantherBuildInterval
{

  /**
   * Paired with setDestroyDdfIntervalGroup below, which takes the same two arguments. Unlike the
   * setters, this returns a plain int rather than a DrvF1Error, so its result carries no
   * DrvF1Error status.
   */
  int getCreateDdfIntervalGroup(int pantherIntervalIndex, int buildIntervalNumber) ;

  /** Build Interval functions */
  DrvF1Error setDestroyDdfIntervalGroup(int pantherIntervalIndex, int buildIntervalNumber) ;
  /**
   * The A-scan part of the frame is set through three separate pairs: basic offset, extended
   * offset and size. No signature here writes them together, so each one changes on its own.
   */
  int getFrameAscanBasicOffset(int pantherIntervalIndex, int buildIntervalNumber) ;
  DrvF1Error setFrameAscanBasicOffset(int pantherIntervalIndex, int buildIntervalNumber, int frameAscanBasicOffset) ;
  int getFrameAscanExtendedOffset(int pantherIntervalIndex, int buildIntervalNumber) ;
  DrvF1Error setFrameAscanExtendedOffset(int pantherIntervalIndex, int buildIntervalNumber, int frameAscanExtendedOffset) ;
  int getFrameAscanSize(int pantherIntervalIndex, int buildIntervalNumber) ;
  DrvF1Error setFrameAscanSize(int pantherIntervalIndex, int buildIntervalNumber, int frameAscanSize) ;
  /**
   * The basic and extended numeric DAC offsets are declared as separate pairs, though both setters
   * name their value frameNumDacOffset.
   */
  int getFrameNumDacBasicOffset(int pantherIntervalIndex, int buildIntervalNumber) ;
  DrvF1Error setFrameNumDacBasicOffset(int pantherIntervalIndex, int buildIntervalNumber, int frameNumDacOffset) ;
  int getFrameNumDacExtendedOffset(int pantherIntervalIndex, int buildIntervalNumber) ;
  DrvF1Error setFrameNumDacExtendedOffset(int pantherIntervalIndex, int buildIntervalNumber, int frameNumDacOffset) ;
  /**
   * The size is written as an int but read back as a short. Only values that fit in 16 bits can
   * come back unchanged through this pair.
   */
  short getFrameNumDacSize(int pantherIntervalIndex, int buildIntervalNumber) ;
  DrvF1Error setFrameNumDacSize(int pantherIntervalIndex, int buildIntervalNumber, int frameNumDacSize) ;

  /**
   * The flag is written as an int and read back as a boolean, the same split used by the other
   * enable flags in this declaration.
   */
  boolean getSumPsActive(int pantherIntervalIndex, int buildIntervalNumber) ;
  DrvF1Error setSumPsActive(int pantherIntervalIndex, int buildIntervalNumber, int sumPsActive) ;

  /**
   * Unlike the scalar settings, the summation mux setting is a whole int[] read and written in one
   * call.
   */
  int[] getSumChMuxPs(int pantherIntervalIndex, int buildIntervalNumber) ;
  DrvF1Error setSumChMuxPs(int pantherIntervalIndex, int buildIntervalNumber, int[] sumChMuxPs) ;

  /**
   * Built a summation
   * @return
   */
  boolean getSumExtension(int pantherIntervalIndex, int buildIntervalNumber);
  /**
   * Built a summation
   */
  DrvF1Error setSumExtension(int pantherIntervalIndex, int buildIntervalNumber, int sumExtension);
  /**
   * Select Sum extension source
   */
  DrvF1Error setSumExtensionSource(int pantherIntervalIndex, int buildIntervalNumber, int extensionSource);
   /**
   * If more than one processing unit is involved in a sum , it determines which one
   * is outputting a sum to the multiplexer.
   * @return
   */
  byte getSumMuxOutProcessingUnit(int pantherIntervalIndex, int buildIntervalNumber);
  /**
   * If more than one processing unit is involved in a sum , it determines which one
   * is outputting a sum to the multiplexer.
   */
  DrvF1Error setSumMuxOutProcessingUnit(int pantherIntervalIndex, int buildIntervalNumber, int sumMuxOutProcessingUnit);

  /**
   * Like the summation flags, IIR enable is written as an int and read as a boolean.
   */
  boolean getIirEnable(int pantherIntervalIndex, int buildIntervalNumber) ;
  DrvF1Error setIirEnable(int pantherIntervalIndex, int buildIntervalNumber, int iirEnable) ;

  /**
   * A single multiplier coefficient, read as a short. The coefficient table declared next is a
   * separate int[] setting.
   */
  short getIirMultCoeff(int pantherIntervalIndex, int buildIntervalNumber) ;
  DrvF1Error setIirMultCoeff(int pantherIntervalIndex, int buildIntervalNumber, int iirMultCoeff) ;

  /**
   * The coefficient array is replaced as a whole through the setter; no per-element accessor is
   * declared.
   */
  int[] getIirCoef(int pantherIntervalIndex, int buildIntervalNumber) ;
  DrvF1Error setIirCoef(int pantherIntervalIndex, int buildIntervalNumber, int[] iirCoef) ;

  /**
   * A single gain value per build interval, read back as a short although written as an int.
   */
  short getDigitalGain(int pantherIntervalIndex, int buildIntervalNumber) ;

  DrvF1Error setDigitalGain(int pantherIntervalIndex, int buildIntervalNumber, int digitalGain) ;

  /**
   * Compression has two independent enables, this one and the amplitude one below. Each is written
   * as an int and read as a boolean.
   */
  boolean getTofCompressionEnable(int pantherIntervalIndex, int buildIntervalNumber) ;

  DrvF1Error setTofCompressionEnable(int pantherIntervalIndex, int buildIntervalNumber, int tofCompressionEnable) ;

  boolean getAmpCompressionEnable(int pantherIntervalIndex, int buildIntervalNumber) ;

  DrvF1Error setAmpCompressionEnable(int pantherIntervalIndex, int buildIntervalNumber, int ampCompressionEnable) ;

  /**
   * The factor is read back as a short, so only values within 16 bits round-trip.
   */
  short getTofCompressionFactor(int pantherIntervalIndex, int buildIntervalNumber) ;

  DrvF1Error setTofCompressionFactor(int pantherIntervalIndex, int buildIntervalNumber, int tofCompressionFactor) ;

  /**
   * The operator type is an int on write and a short on read. No set of allowed values is declared
   * here.
   */
  short getCompressionOperatorType(int pantherIntervalIndex, int buildIntervalNumber) ;

  DrvF1Error setCompressionOperatorType(int pantherIntervalIndex, int buildIntervalNumber, int compressionOperatorType);

  /**
   * A flag pair following the int-in, boolean-out pattern.
   */
  boolean getCompressionSaturationOn(int pantherIntervalIndex, int buildIntervalNumber);

  DrvF1Error setCompressionSaturationOn(int pantherIntervalIndex, int buildIntervalNumber, int compressionSaturationOn);

  /**
   * Another flag pair following the int-in, boolean-out pattern.
   */
  boolean getCompressionTimePrecisionOn(int pantherIntervalIndex, int buildIntervalNumber);

  DrvF1Error setCompressionTimePrecisionOn(int pantherIntervalIndex, int buildIntervalNumber, int compressionTimePrecisionOn);

  /**
   * Get the Numeric Dac Points. Dac values are to convert into an exponential
   * @return
   */
  int[] getNumericDacPoints(int pantherIntervalIndex, int buildIntervalNumber);

  /**
   * Set the Numeric Dac Points. Dac values are to convert into an exponential
   */
  DrvF1Error setNumericDacPoints(int pantherIntervalIndex, int buildIntervalNumber, int[] dacPoints);

  /**
   * The numeric DAC sync threshold is read as a short. The Digital DAC group further down declares
   * its own synchro threshold as an int on both sides.
   */
  short getNumericDacSyncThreshold(int pantherIntervalIndex, int buildIntervalNumber);

  DrvF1Error setNumericDacSyncThreshold(int pantherIntervalIndex, int buildIntervalNumber, int numericDacSyncThreshold);

  /*******************************************************************
   * Numeric Dac setting
   */

  int getNumericDacMode(int pantherIntervalIndex, int buildIntervalNumber);
   /**
    * Set the numeric DAC mode
    * @return
    */
  DrvF1Error setNumericDacMode(int pantherIntervalIndex, int buildIntervalNumber, int numericDacMode);
  
  /**
   * The enable flag is read as a boolean, while getDigitalDacEnable further down returns an int.
   */
  boolean  getNumericDacEnable(int pantherIntervalIndex, int buildIntervalNumber);
  DrvF1Error  setNumericDacEnable(int pantherIntervalIndex, int buildIntervalNumber, int DacNumericEnable);
  
  /**
   * The sync delay and sync depth each have their own pair here. In the Digital DAC group, by
   * contrast, delay and depth are written together by setDigitalDacSynchro.
   */
  short  getNumericDacSyncDelay(int pantherIntervalIndex, int buildIntervalNumber);
  DrvF1Error  setNumericDacSyncDelay(int pantherIntervalIndex, int buildIntervalNumber, int dacNumericSyncDelay);
  
  /**
   * The depth is read back as a short.
   */
  short  getNumericDacSyncDepth(int pantherIntervalIndex, int buildIntervalNumber);
   /**
   * Set the numeric DAC sync depth
   * @return
   */
  DrvF1Error  setNumericDacSyncDepth(int pantherIntervalIndex, int buildIntervalNumber, int dacSyncDepth);

  /*********************************************************************************************************
     * Multi Peak settings
     *********************************************************************************************************/

    short getMultiPeakStart(int pantherIntervalIndex, int buildIntervalNumber);

    /**
     * The multi-peak start, size and threshold are written as ints and read back as shorts.
     */
    DrvF1Error setMultiPeakStart(int pantherIntervalIndex, int buildIntervalNumber, int multiPeakStart);

    short getMultiPeakSize(int pantherIntervalIndex, int buildIntervalNumber);

    DrvF1Error setMultiPeakSize(int pantherIntervalIndex, int buildIntervalNumber, int multiPeakSize);

    short getMultiPeakThreshold(int pantherIntervalIndex, int buildIntervalNumber);

    DrvF1Error setMultiPeakThreshold(int pantherIntervalIndex, int buildIntervalNumber, int multiPeakThreshold);

    /**
     * The setting is write-only; no getter for the decreasing factor is declared.
     */
    DrvF1Error setMultiPeakThresholdDecreasingFactor(int pantherIntervalIndex, int buildIntervalNumber, int multiPeakThresholdDecreasingFactor);

    /**
     * The setting is write-only, like the decreasing factor above.
     */
    DrvF1Error setMultiPeakThresholdDecreasingEnable(int pantherIntervalIndex, int buildIntervalNumber, int multiPeakThresholdDecreasingEnable);

    /**
     * Each of these multi-peak flags is written as an int and read as a boolean.
     */
    boolean getMultiPeakSynchronized(int pantherIntervalIndex, int buildIntervalNumber);

    DrvF1Error setMultiPeakSynchronized(int pantherIntervalIndex, int buildIntervalNumber, int multiPeakSynchronized);

    boolean getMultiPeakEnable(int pantherIntervalIndex, int buildIntervalNumber);

    DrvF1Error setMultiPeakEnable(int pantherIntervalIndex, int buildIntervalNumber, int multiPeakEnable);

    /**
     * The peak quantity is read back as a short.
     */
    short getMultiPeakQty(int pantherIntervalIndex, int buildIntervalNumber);

    DrvF1Error setMultiPeakQty(int pantherIntervalIndex, int buildIntervalNumber, int multiPeakQty);

    short getMultiPeakDeltaValue(int pantherIntervalIndex, int buildIntervalNumber);

    DrvF1Error setMultiPeakDeltaValue(int pantherIntervalIndex, int buildIntervalNumber, int multiPeakDeltaValue);

    /**
     * Unlike most multi-peak values, the type is returned as a full int.
     */
    int getMultiPeakType(int pantherIntervalIndex, int buildIntervalNumber);

    DrvF1Error setMultiPeakType(int pantherIntervalIndex, int buildIntervalNumber, int multiPeakType);

    /**
     * The multi-peak frame placement mirrors the A-scan and numeric DAC triples above: basic
     * offset, extended offset and size. Here all three are read back as shorts.
     */
    short getFrameMultiPeakBasicOffset(int pantherIntervalIndex, int buildIntervalNumber);

    DrvF1Error setFrameMultiPeakBasicOffset(int pantherIntervalIndex, int buildIntervalNumber, int frameMultiPeakBasicOffset);

    short getFrameMultiPeakExtendedOffset(int pantherIntervalIndex, int buildIntervalNumber);

    DrvF1Error setFrameMultiPeakExtendedOffset(int pantherIntervalIndex, int buildIntervalNumber, int frameMultiPeakExtendedOffset);

    short getFrameMultiPeakSize(int pantherIntervalIndex, int buildIntervalNumber);

    DrvF1Error setFrameMultiPeakSize(int pantherIntervalIndex, int buildIntervalNumber, int frameMultiPeakSize);

    /**
     * The applicative index is stored per build interval and read back as a short.
     */
    short getApplicativeIndex(int pantherIntervalIndex, int buildIntervalNumber);

    DrvF1Error setApplicativeIndex(int pantherIntervalIndex, int buildIntervalNumber, int applicativeIndex);

    /*********************************************************************************************************
     * Cutter Settings
     *********************************************************************************************************/

    short getWindowCutterSampleStart(int pantherIntervalIndex, int buildIntervalNumber);

    /**
     * The cutter window is defined by a sample start and a sample size, each set separately.
     */
    DrvF1Error setWindowCutterSampleStart(int pantherIntervalIndex, int buildIntervalNumber, int sampleStart);

    short getWindowCutterSampleSize(int pantherIntervalIndex, int buildIntervalNumber);

    DrvF1Error setWindowCutterSampleSize(int pantherIntervalIndex, int buildIntervalNumber, int sampleSize);
  /*********************************************************************************************************
     * All data computed by tmBi2ddf
     *********************************************************************************************************/

     short getTmBi2ddfiOffset(int pantherIntervalIndex);
     /**
      * These values are read-only: no setter is declared. They are keyed by the Panther interval
      * alone, so the result cannot differ between that interval's build intervals.
      */
     short getTmBi2ddfiSize(int pantherIntervalIndex);

    /**********************************************************************************************************
     * Extension of Setup functions for finer parametrization of beams
     *********************************************************************************************************/
    int getSumAscanPointQty(int pantherIntervalIndex, int buildIntervalNumber);

    /**
     * The point quantity is returned as a full int, not narrowed.
     */
    DrvF1Error setSumAscanPointQty(int pantherIntervalIndex, int buildIntervalNumber, int sumAscanPointQty);

    /**
     * Segment getters take an extra segment number, and depth and slope are read one at a time.
     */
    int getDigitalDacSegmentDepth(int pantherIntervalIndex, int buildIntervalNumber, int segmentNumber);

    int getDigitalDacSegmentSlope(int pantherIntervalIndex, int buildIntervalNumber, int segmentNumber);

    /**
     * One call writes a segment's depth and slope together, selected by segmentIndex.
     */
    DrvF1Error setDigitalDacSegment(int pantherIntervalIndex, int buildIntervalNumber, int segmentIndex, int depth, int slope);

    /**
     * Delay and depth are read separately but written together by setDigitalDacSynchro.
     */
    int getDigitalDacSynchroDelay(int pantherIntervalIndex, int buildIntervalNumber);

    int getDigitalDacSynchroDepth(int pantherIntervalIndex, int buildIntervalNumber);

    DrvF1Error setDigitalDacSynchro(int pantherIntervalIndex, int buildIntervalNumber, int dacSyncDelay, int dacSyncDepth);

    /**
     * The threshold is an int on both read and write.
     */
    int getDigitalDacSynchroThreshold(int pantherIntervalIndex, int buildIntervalNumber);

    DrvF1Error setDigitalDacSynchroThreshold(int pantherIntervalIndex, int buildIntervalNumber, int dacSyncThreshold);

    /**
     * Unlike the boolean enables elsewhere, this getter returns the raw int.
     */
    int getDigitalDacEnable(int pantherIntervalIndex, int buildIntervalNumber);

    DrvF1Error setDigitalDacEnable(int pantherIntervalIndex, int buildIntervalNumber, int isDacEnable);

    /**
     * The mode is returned as an int; the setter below names its argument isDacSyncronous.
     */
    int getDigitalDacSynchroMode(int pantherIntervalIndex, int buildIntervalNumber);

    /**
     * Set the D-DAC synchro mode
     */
    DrvF1Error setDigitalDacSynchroMode(int pantherIntervalIndex, int buildIntervalNumber, int isDacSyncronous);

    /**
     * Sets the product mode for REDRESSEMENT
     * Ecriture du cas avant et intégré
     * @param pantherIntervalIndex
     * @param buildIntervalNumber
     * @param sumRedresseMode
     * @return
     */
    DrvF1Error setSumRedresse(int pantherIntervalIndex, int buildIntervalNumber, int sumRedresseMode);
  /**
     * Sets the product mode for ENVELOPPE
     * Ecriture de la produit Enveloppe
     * @param pantherIntervalIndex
     * @param buildIntervalNumber
     * @param modeEnveloppe
     * @return
     */
    DrvF1Error setModeEnveloppe(int pantherIntervalIndex, int buildIntervalNumber, int modeEnveloppe);

    /**
     * The method writes a value at a raw start address within the given intervals. No matching
     * getter is declared, so the written value cannot be read back through this interface.
     */
    DrvF1Error setRegisterValue(int pantherIntervalIndex,
                                int buildIntervalNumber,
                                int startAddress,
                                int value);

    /**
     * The setting is write-only; no up-sampling getter exists.
     */
    DrvF1Error setUpSampling(int pantherIntervalIndex,
                             int buildIntervalNumber,
                             int upSamplingValue);

}
