/*
 * Declares the shot-interval level of the Panther settings. It covers creating and destroying
 * build interval groups, and the build interval length and delay and shot duration, keyed by
 * Panther interval alone. It also covers per-build-interval pulse, reception, shot group, frame,
 * analog DAC, AFE channel, adaptive and pulse burst parameters. Values are written as int or int[]
 * with a DrvF1Error result. They are read back through getters whose type, short, byte, boolean,
 * int or int[], may be narrower than the setter's argument. The tmSi2bi getters are read-only and
 * keyed by Panther interval.
 */
package fr.m2m.sonia.drv.definition.declare;

import fr.m2m.sonia.enums.DrvF1Error;

public interface IPantherShotInterval
{
  /**
   * Build Interval functions
   */
  int getCreateBuildIntervalGroup(int pantherIntervalIndex, int nbOfBuildInterval);
  /**
   * Takes the same count argument as getCreateBuildIntervalGroup: the second argument is a number
   * of build intervals, not an index.
   */
  DrvF1Error setDestroyBuildIntervalGroup(int pantherIntervalIndex, int nbOfBuildInterval);
  /**
   * Length and delay take no build interval number, so one value applies to every build interval
   * of the Panther interval.
   */
  int getBuildIntervalLength(int pantherIntervalIndex);
  DrvF1Error setBuildIntervalLength(int pantherIntervalIndex, int buildIntervalLength);
  int getBuildIntervalDelay(int pantherIntervalIndex);
  DrvF1Error setBuildIntervalDelay(int pantherIntervalIndex, int buildIntervalDelay);

  /**
   * The shot duration is likewise keyed by the Panther interval only.
   */
  int getShotIntervalDuration(int pantherIntervalIndex);
  DrvF1Error setShotIntervalDuration(int pantherIntervalIndex, int shotIntervalDuration);
  /**
   * The setting is write-only and takes both a build interval and a build interval index besides
   * the Panther interval.
   */
  DrvF1Error setBuildIntervalGroup(int pantherIntervalIndex, int buildInterval, int buildIntervalIndex);
  /**
   * The average quantity is set per Panther interval, while setAverageEnable below is set per
   * build interval.
   */
  DrvF1Error setAverageQty(int pantherIntervalIndex, int averageQty);
  /**
   *
   * @param pantherIntervalIndex
   * @param buildIntervalNumber
   * @param avergaeEnable
   * @return
   */
  DrvF1Error setAverageEnable(int pantherIntervalIndex, int buildIntervalNumber, int avergaeEnable);

  /**
   * The pulse width is read back as a short, so only 16-bit values round-trip.
   */
  short getPulseWidth(int pantherIntervalIndex, int buildIntervalNumber);

  DrvF1Error setPulseWidth(int pantherIntervalIndex, int buildIntervalNumber, int pulseWidth);

  /**
   * Pulse delay and pulse channel enable are int[] tables, replaced as a whole on each set.
   */
  int[] getPulseDelay(int pantherIntervalIndex, int buildIntervalNumber);

  DrvF1Error setPulseDelay(int pantherIntervalIndex, int buildIntervalNumber, int[] pulseDelay);

  int[] getPulseEnableChannel(int pantherIntervalIndex, int buildIntervalNumber);

  DrvF1Error setPulseEnableChannel(int pantherIntervalIndex, int buildIntervalNumber, int[] pulseEnableChannel);

  /**
   * The analog DAC points are a whole int[] table. The segment and sync accessors further down are
   * separate settings.
   */
  int[] getAnalogDacPoints(int pantherIntervalIndex, int buildIntervalNumber);

  DrvF1Error setAnalogDacPoints(int pantherIntervalIndex, int buildIntervalNumber, int[] analogDacPoints);

  short getAnalogGain(int pantherIntervalIndex, int buildIntervalNumber);

  DrvF1Error setAnalogGain(int pantherIntervalIndex, int buildIntervalNumber, int analogGain);
  
  /**
   * The subsampling is read back as a byte, so only 8-bit values round-trip.
   */
  byte getReceptionSubsampling(int pantherIntervalIndex, int buildIntervalNumber);
  
  DrvF1Error setReceptionSubsampling(int pantherIntervalIndex, int buildIntervalNumber, int receptionSubSampling) ;
  
  
  /**
   * Like pulse delay, the reception delay is an int[] table.
   */
  int[] getReceptionDelay(int pantherIntervalIndex, int buildIntervalNumber);
  
  DrvF1Error setReceptionDelay(int pantherIntervalIndex, int buildIntervalNumber, int[] receptionDelay);
  
  /**
   * get the number of iteration to repeat for the same shot among the pulse transmission and channel reception
   * @param buildIntervalNumber
   * @return
   */
  byte getIterationQuantity(int pantherIntervalIndex, int buildIntervalNumber);
  /**
   * set the number of iteration to repeat for the same shot among the pulse transmission and channel reception
   * @param pantherIntervalIndex
   * @param iterationQuantity
   * @return
   */

  DrvF1Error setIterationQuantity(int pantherIntervalIndex, int buildIntervalNumber, int iterationQuantity);
/****************************************************************************************************************
 * SG : Shot Group
 ****************************************************************************************************************/


 int[] getShotGroupStartShotDelay(int pantherIntervalIndex, int buildIntervalNumber) ;

 /**
  * The shot group settings from here on are all int[] tables, each with its own getter and setter.
  */
 DrvF1Error setShotGroupStartShotDelay(int pantherIntervalIndex, int buildIntervalNumber, int[] startShotDelay);

 int[] getShotGroupDigitDelay(int pantherIntervalIndex, int buildIntervalNumber);

 DrvF1Error setShotGroupDigitDelay(int pantherIntervalIndex, int buildIntervalNumber, int[] shotGroupDigitDelay);

 int[] getShotGroupDigitLength(int pantherIntervalIndex, int buildIntervalNumber);

 DrvF1Error setShotGroupDigitLength(int pantherIntervalIndex, int buildIntervalNumber, int[] shotGroupDigitLength);

 int[] getShotGroupChannelGroupMux(int pantherIntervalIndex, int buildIntervalNumber);

 DrvF1Error setShotGroupChannelGroupMux(int pantherIntervalIndex, int buildIntervalNumber, int[] shotGroupChannelGroupMux);

 int[] getShotGroupLinkToPu(int pantherIntervalIndex, int buildIntervalNumber);

 DrvF1Error setShotGroupLinkToPu(int pantherIntervalIndex, int buildIntervalNumber, int[] shotGroupLinkToPu);

 /**
  * The circular buffer mode is an int[] like the other shot group tables.
  */
 int[] getShotGroupDdfDelayCircularBufMode(int pantherIntervalIndex, int buildIntervalNumber);

 DrvF1Error setShotGroupDdfDelayCircularBufMode(int pantherIntervalIndex, int buildIntervalNumber, int[] shotGroupDdfDelayCircularBufMode);

 /**
  * The equalization gain is an int[] table. IPantherBuildInterval declares a separate single
  * digital gain.
  */
 int[] getEqualizationDigitalGain(int pantherIntervalIndex, int buildIntervalNumber);

 DrvF1Error setEqualizationDigitalGain(int pantherIntervalIndex, int buildIntervalNumber, int[] equalizationDigitalGain);

// ////////////////////////////////////////// Frame parameters
 int getFrameBasicSize(int pantherIntervalIndex, int buildIntervalNumber);

 /**
  * The basic and extended frame sizes are full ints on both read and write.
  */
 DrvF1Error setFrameBasicSize(int pantherIntervalIndex, int buildIntervalNumber, int frameBasicSize);

 int getFrameExtendedSize(int pantherIntervalIndex, int buildIntervalNumber);

 DrvF1Error setFrameExtendedSize(int pantherIntervalIndex, int buildIntervalNumber, int frameExtendedSize);

   /**********************************************************************************************************
    * Analog Dac setup functions
    *********************************************************************************************************/


   short  getAnalogDacOffset(int pantherIntervalIndex, int buildIntervalNumber);
   /**
    * The analog DAC offset is read back as a short.
    */
   DrvF1Error  setAnalogDacOffset(int pantherIntervalIndex, int buildIntervalNumber, int analogDacOffset);
   
   /**
    * The sync threshold is read back as a short, although the setter takes an int.
    */
   short  getAnalogDacSyncThreshold(int pantherIntervalIndex, int buildIntervalNumber);
   
   DrvF1Error  setAnalogDacSyncThreshold(int pantherIntervalIndex, int buildIntervalNumber, int analogDacSyncThres);
   
   /**
    * Both enables are written as int and read as boolean.
    */
   boolean  getAnalogDacEnable(int pantherIntervalIndex, int buildIntervalNumber);
   DrvF1Error  setAnalogDacEnable(int pantherIntervalIndex, int buildIntervalNumber, int DacAnalogEnable);
   boolean  getAnalogDacSyncEnable(int pantherIntervalIndex, int buildIntervalNumber);
   DrvF1Error  setAnalogDacSyncEnable(int pantherIntervalIndex, int buildIntervalNumber, int DacAnalogSyncEnable);
   /**
    * Channel and mode are read back as bytes, so only 8-bit values round-trip.
    */
   byte  getAnalogDacSyncChannel(int pantherIntervalIndex, int buildIntervalNumber);
   DrvF1Error  setAnalogDacSyncChannel(int pantherIntervalIndex, int buildIntervalNumber, int DacAnalogSyncChannel);
   byte  getAnalogDacSyncMode(int pantherIntervalIndex, int buildIntervalNumber);
   DrvF1Error  setAnalogDacSyncMode(int pantherIntervalIndex, int buildIntervalNumber, int DacAnalogSyncMode);
   /**
    * Sync start and stop are read back as shorts.
    */
   short  getAnalogDacSyncStart(int pantherIntervalIndex, int buildIntervalNumber);
   DrvF1Error  setAnalogDacSyncStart(int pantherIntervalIndex, int buildIntervalNumber, int DacAnalogSyncStart);
   short  getAnalogDacSyncStop(int pantherIntervalIndex, int buildIntervalNumber);
   DrvF1Error  setAnalogDacSyncStop(int pantherIntervalIndex, int buildIntervalNumber, int dacAnalogSyncStop);

   /**
    * Each segment getter takes a third int besides the two indexes.
    */
   int getAnalogDacSegmentLength(int pantherIntervalIndex, int buildIntervalNumber, int dacAnalogSegmentLength);
   int getAnalogDacSegmentSlope(int pantherIntervalIndex, int buildIntervalNumber, int dacAnalogSegmentSlope);
   /**
    * A segment is written in one call from param, a from-point depth and a to-point depth. No
    * separate length or slope setter exists.
    */
   DrvF1Error setAnalogDacSegment(int pantherIntervalIndex, int buildIntervalNumber, int  param, int fromPointDepth, int toPointDepth);

  /**
  * Setting for AFE active channels
  * @param pantherIntervalIndex
  * @param buildIntervalNumber
  * @param ChActive
  * @return
  */
  int[] getAfeActiveChannel(int pantherIntervalIndex, int buildIntervalNumber);
  /**
   * Active AFE channels are an int[] table replaced as a whole.
   */
  DrvF1Error setAfeActiveChannel(int pantherIntervalIndex, int buildIntervalNumber, int[] ChActive);

/*********************************************************************************************************
  * All data computed by tmSi2bi
  *********************************************************************************************************/

  short getTmSi2biOffset(int pantherIntervalIndex) ;
  /**
   * Size, time and delay are read-only like the offset, keyed only by the Panther interval.
   */
  short getTmSi2biSize(int pantherIntervalIndex) ;
  short getTmSi2biTime(int pantherIntervalIndex) ;
  short getTmSi2biDelay(int pantherIntervalIndex) ;

  /**********************************************************************************************************
   * Extension of Setup functions for finer parametrisation of beams
   *********************************************************************************************************/
  short getAdaptNbChAutoReset(int pantherIntervalIndex, int buildIntervalNumber);
  /**
   * The auto-reset value is read back as a short.
   */
  DrvF1Error setAdaptNbChAutoReset(int pantherIntervalIndex, int buildIntervalNumber, int adaptNbChAutoReset);

  /**
   * The auto gate threshold is a full int on both sides.
   */
  int getAdaptAutoGateTh(int pantherIntervalIndex, int buildIntervalNumber);

  DrvF1Error setAdaptAutoGateTh(int pantherIntervalIndex, int buildIntervalNumber, int adaptAutoGateTh);

  /**
   * The adaptive flags below follow the int-in, boolean-out pattern.
   */
  boolean getAdaptEnable(int pantherIntervalIndex, int buildIntervalNumber);

  DrvF1Error setAdaptEnable(int pantherIntervalIndex, int buildIntervalNumber, int adaptEnable);

  boolean getAdaptAutoGateEnable(int pantherIntervalIndex, int buildIntervalNumber);
  DrvF1Error setAdaptAutoGateEnable(int pantherIntervalIndex, int buildIntervalNumber, int adaptAutoGateEnable);
  /**
   * The gate configuration is returned as an int, not a boolean.
   */
  int getAdaptGateCfg(int pantherIntervalIndex, int buildIntervalNumber);
  DrvF1Error setAdaptGateCfg(int pantherIntervalIndex, int buildIntervalNumber, int adaptGateCnf);

  boolean getAdaptSignalCfg(int pantherIntervalIndex, int buildIntervalNumber);

  DrvF1Error setAdaptSignalCfg(int pantherIntervalIndex, int buildIntervalNumber, int adaptSignalCfg);

  boolean getAdaptChExclusionEnable(int pantherIntervalIndex, int buildIntervalNumber);

  DrvF1Error setAdaptChExclusionEnable(int pantherIntervalIndex, int buildIntervalNumber, int adaptChExclusionEnable);

  boolean getAdaptModeTrAdaptEn(int pantherIntervalIndex, int buildIntervalNumber);

  DrvF1Error setAdaptModeTrAdaptEn(int pantherIntervalIndex, int buildIntervalNumber, int adaptModeTrAdaptEn);

  boolean getAdaptModeReapplyLdr(int pantherIntervalIndex, int buildIntervalNumber);

  DrvF1Error setAdaptModeReapplyLdr(int pantherIntervalIndex, int buildIntervalNumber, int adaptModeReapplyLdr);

  boolean getAdaptModeAutoReset(int pantherIntervalIndex, int buildIntervalNumber);

  DrvF1Error setAdaptModeAutoReset(int pantherIntervalIndex, int buildIntervalNumber, int adaptModeAutoReset);

  /**
   * The gate length, thresholds, start and stop that follow are read back as shorts.
   */
  short getAdaptAutoGateLength(int pantherIntervalIndex, int buildIntervalNumber);

  DrvF1Error setAdaptAutoGateLength(int pantherIntervalIndex, int buildIntervalNumber, int adaptAutoGateLength);

  short getAdaptFirstGateTh(int pantherIntervalIndex, int buildIntervalNumber);

  DrvF1Error setAdaptFirstGateTh(int pantherIntervalIndex, int buildIntervalNumber, int adaptFirstGateTh);

  short getAdaptFirstGateStart(int pantherIntervalIndex, int buildIntervalNumber);

  DrvF1Error setAdaptFirstGateStart(int pantherIntervalIndex, int buildIntervalNumber, int adaptFirstGateStart);

  short getAdaptFirstGateStop(int pantherIntervalIndex, int buildIntervalNumber);

  DrvF1Error setAdaptFirstGateStop(int pantherIntervalIndex, int buildIntervalNumber, int adaptFirstGateStop);

  /**
   * The architecture type is read back as a byte.
   */
  byte getAdaptTypeArchi(int pantherIntervalIndex, int buildIntervalNumber);

  DrvF1Error setAdaptTypeArchi(int pantherIntervalIndex, int buildIntervalNumber, int adaptTypeArchi);

  /**
   * The adaptive channel enable set is split into an LSB and an MSB word. Changing the full set
   * takes two setter calls.
   */
  int getAdaptEnableChLsb(int pantherIntervalIndex, int buildIntervalNumber);

  DrvF1Error setAdaptEnableChLsb(int pantherIntervalIndex, int buildIntervalNumber, int adaptEnableChLsb);


  int getAdaptEnableChMsb(int pantherIntervalIndex, int buildIntervalNumber);

  DrvF1Error setAdaptEnableChMsb(int pantherIntervalIndex, int buildIntervalNumber, int adaptEnableChMsb);

  /**
   * The debug flags that follow are written as int and read as boolean.
   */
  boolean getAdaptDbgFirstIter(int pantherIntervalIndex, int buildIntervalNumber);

  DrvF1Error setAdaptDbgFirstIter(int pantherIntervalIndex, int buildIntervalNumber, int adaptDbgFirstIter);

  boolean getAdaptDbgLastIter(int pantherIntervalIndex, int buildIntervalNumber);

  DrvF1Error setAdaptDbgLastIter(int pantherIntervalIndex, int buildIntervalNumber, int adaptDbgLastIter);

  boolean getAdaptDbgRstLawr(int pantherIntervalIndex, int buildIntervalNumber);

  DrvF1Error setAdaptDbgRstLawr(int pantherIntervalIndex, int buildIntervalNumber, int adaptDbgRstLawr);

  /**
   * The iteration number is read back as a short.
   */
  short getAdaptIterationNumber(int pantherIntervalIndex, int buildIntervalNumber);

  DrvF1Error setAdaptIterationNumber(int pantherIntervalIndex, int buildIntervalNumber, int adaptIterationNumber);


  /**
   * The frame type is read back as a byte and the build quantity as a short.
   */
  byte getFrameType(int pantherIntervalIndex, int buildIntervalNumber);
  DrvF1Error setFrameType(int pantherIntervalIndex, int buildIntervalNumber, int frameType);
  short getBuildQty(int pantherIntervalIndex, int buildIntervalNumber);
  DrvF1Error setBuildQty(int pantherIntervalIndex, int buildIntervalNumber, int buildQty);

  /**
   * The element channel quantity is read back as a byte.
   */
  byte getElementChannelQty(int pantherIntervalIndex, int buildIntervalNumber);

  DrvF1Error setElementChannelQty(int pantherIntervalIndex, int buildIntervalNumber, int elementChannelQty);

  /**
   * The pulse type is a full int on both sides.
   */
  int getPulseType(int pantherIntervalIndex, int buildIntervalNumber);

  DrvF1Error setPulseType(int pantherIntervalIndex, int buildIntervalNumber, int pulseType);

  /**
   * The burst enable is written as an int and read as a boolean.
   */
  boolean getPulseBurstEnable(int pantherIntervalIndex, int buildIntervalNumber);

  DrvF1Error setPulseBurstEnable(int pantherIntervalIndex, int buildIntervalNumber, int burstEnable);

  /**
   * Burst quantity, rx override and clamp width are each read back as a byte.
   */
  byte getPulseBurstQuantity(int pantherIntervalIndex, int buildIntervalNumber);

  DrvF1Error setPulseBurstQuantity(int pantherIntervalIndex, int buildIntervalNumber, int burstQuantity);

  byte getPulseRxOverride(int pantherIntervalIndex, int buildIntervalNumber);

  DrvF1Error setPulseRxOverride(int pantherIntervalIndex, int buildIntervalNumber, int rxOverride);

  byte getPulseClampWidth(int pantherIntervalIndex, int buildIntervalNumber);

  DrvF1Error setPulseClampWidth(int pantherIntervalIndex, int buildIntervalNumber, int clampWidth);

  /**
   * This raw write takes a start address and a value, with no getter, matching the other two
   * declarations.
   */
  DrvF1Error setRegisterValue(int pantherInterval, int buildInterval, int startAddress, int value);
}
