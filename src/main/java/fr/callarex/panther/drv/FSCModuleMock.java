/*
 * Implements IFSCModule with almost no behaviour: getters return 0 or false and most setters
 * return null instead of a DrvF1Error, ignoring the index and value passed, so nothing set can be
 * read back. Two paths differ. The trigger-on flag is kept in triggOn, setTrgOn reports F1_SUCCESS
 * and getTrgOn reads it back. The time-slot count goes to native methods with the mac address
 * given at construction, so only those two calls need a native library and can fail.
 */
package fr.callarex.panther.drv;

import fr.m2m.sonia.drv.definition.declare.IFSCModule;
import fr.m2m.sonia.enums.DrvF1Error;

public class FSCModuleMock implements IFSCModule {

    /**
     * Passed unchanged to both native time-slot calls; no other method reads it.
     */
    private final int macAdress;

    public FSCModuleMock(int mac_address) {
        macAdress = mac_address;
    }

    /**
     * Firmware version and temperature read as 0 on every call.
     */
    public int getFirmwareVersion() {
        return 0;
    }

    public int getTemperature() {
        return 0;
    }

    /**
     * Returns null rather than F1_SUCCESS, so a caller testing result == F1_SUCCESS treats the
     * reset as failed, and one calling a method on the result gets NullPointerException; the same
     * holds for every setter below that returns null.
     */
    public DrvF1Error setTimerSwReset() {
        return null;
    }

    public boolean getTimerHwResetEnable() {
        return false;
    }

    /**
     * value is discarded, so setTimerHwResetEnable(1) followed by getTimerHwResetEnable() still
     * gives false.
     */
    public DrvF1Error setTimerHwResetEnable(int value) {
        return null;
    }

    public int getTimerHwResetSource() {
        return 0;
    }

    public DrvF1Error setTimerHwResetSource(int value) {
        return null;
    }

    public int getTimerHwResetMode() {
        return 0;
    }

    public DrvF1Error setTimerHwResetMode(int value) {
        return null;
    }

    public int getTimerPeriod() {
        return 0;
    }

    /**
     * The period is not stored: after setTimerPeriod(100), getTimerPeriod() still returns 0.
     */
    public DrvF1Error setTimerPeriod(int value) {
        return null;
    }

    public int getTimerValue() {
        return 0;
    }

    /**
     * All input bits read as 0.
     */
    public int getDigitalInput() {
        return 0;
    }

    /**
     * inputIndex is never checked, so any index, negative or past the last input, gets 0 rather
     * than an error.
     */
    public int getDigitalInputSignallingMode(int inputIndex) {
        return 0;
    }

    public DrvF1Error setDigitalInputSignallingMode(int inputIndex, int value) {
        return null;
    }

    public int getDigitalInputLogicalSignalId(int inputIndex) {
        return 0;
    }

    public DrvF1Error setDigitalInputLogicalSignalId(int inputIndex, int value) {
        return null;
    }

    public int getDigitalInputActiveLevel(int inputIndex) {
        return 0;
    }

    public DrvF1Error setDigitalInputActiveLevel(int inputIndex, int value) {
        return null;
    }

    public int getDigitalInputMinimumSignallingPeriod(int inputIndex) {
        return 0;
    }

    public DrvF1Error setDigitalInputMinimumSignallingPeriod(int inputIndex, int value) {
        return null;
    }

    public boolean getDigitalInputLocalModeOn(int inputIndex) {
        return false;
    }

    public DrvF1Error setDigitalInputLocalModeOn(int inputIndex, int value) {
        return null;
    }

    public int getDigitalInputFilter(int inputIndex) {
        return 0;
    }

    public DrvF1Error setDigitalInputFilter(int inputIndex, int value) {
        return null;
    }

    /**
     * Outputs follow the same pattern: the output word and each per-index property read 0 or
     * false, and each setter returns null.
     */
    public int getDigitalOutput() {
        return 0;
    }

    public DrvF1Error setDigitalOutput(int value) {
        return null;
    }

    public int getDigitalOutputActiveLevel(int outputIndex) {
        return 0;
    }

    public DrvF1Error setDigitalOutputActiveLevel(int outputIndex, int value) {
        return null;
    }

    public int getDigitalOutputSource(int outputIndex) {
        return 0;
    }

    public DrvF1Error setDigitalOutputSource(int outputIndex, int value) {
        return null;
    }

    public int getDigitalOutputLogicalSignalId(int outputIndex) {
        return 0;
    }

    public DrvF1Error setDigitalOutputLogicalSignalId(int outputIndex, int value) {
        return null;
    }

    public int getDigitalOutputLogicalSignalMode(int outputIndex) {
        return 0;
    }

    public DrvF1Error setDigitalOutputLogicalSignalMode(int outputIndex, int value) {
        return null;
    }

    public int getDigitalOutputPulseDelayMode(int outputIndex) {
        return 0;
    }

    public DrvF1Error setDigitalOutputPulseDelayMode(int outputIndex, int value) {
        return null;
    }

    public int getDigitalOutputPulseDelay(int outputIndex) {
        return 0;
    }

    public DrvF1Error setDigitalOutputPulseDelay(int outputIndex, int value) {
        return null;
    }

    public int getDigitalOutputPulseDelayEncoderIndex(int outputIndex) {
        return 0;
    }

    public DrvF1Error setDigitalOutputPulseDelayEncoderIndex(int outputIndex, int value) {
        return null;
    }

    public int getDigitalOutputPulseDelayEncoderVariation(int outputIndex) {
        return 0;
    }

    public DrvF1Error setDigitalOutputPulseDelayEncoderVariation(int outputIndex, int value) {
        return null;
    }

    public int getDigitalOutputPulseResetMode(int outputIndex) {
        return 0;
    }

    public DrvF1Error setDigitalOutputPulseResetMode(int outputIndex, int value) {
        return null;
    }

    public int getDigitalOutputPulseWidth(int outputIndex) {
        return 0;
    }

    public DrvF1Error setDigitalOutputPulseWidth(int outputIndex, int value) {
        return null;
    }

    public int getDigitalOutputPulseResetSourceIndex(int outputIndex) {
        return 0;
    }

    public DrvF1Error setDigitalOutputPulseResetSourceIndex(int outputIndex, int value) {
        return null;
    }

    public int getDigitalOutputPulseResetSourceMode(int outputIndex) {
        return 0;
    }

    public DrvF1Error setDigitalOutputPulseResetSourceMode(int outputIndex, int value) {
        return null;
    }

    /**
     * Takes only an index, with no value; it still returns null and changes nothing.
     */
    public DrvF1Error setDigitalOutputPulseReset(int outputIndex) {
        return null;
    }

    public int getDigitalOutputMinimumTogglePeriod(int outputIndex) {
        return 0;
    }

    public DrvF1Error setDigitalOutputMinimumTogglePeriod(int outputIndex, int value) {
        return null;
    }

    /**
     * Alarm-frame masks read as 0, that is no bit set, whatever was written before.
     */
    public int getAlarmFrameEnableMask() {
        return 0;
    }

    public DrvF1Error setAlarmFrameEnableMask(int value) {
        return null;
    }

    public int getAlarmFrameAlarmModeMask() {
        return 0;
    }

    public DrvF1Error setAlarmFrameAlarmModeMask(int value) {
        return null;
    }

    public int getAlarmFrameActiveLowMask() {
        return 0;
    }

    public DrvF1Error setAlarmFrameActiveLowMask(int value) {
        return null;
    }

    public int getAlarmFrameRearmModeMask() {
        return 0;
    }

    public DrvF1Error setAlarmFrameRearmModeMask(int value) {
        return null;
    }

    public int getAlarmFrameRearmTime() {
        return 0;
    }

    public DrvF1Error setAlarmFrameRearmTime(int value) {
        return null;
    }

    /**
     * The mask is dropped and null returned; nothing here reads it back.
     */
    public DrvF1Error setAlarmFrameSwRearmMask(int value) {
        return null;
    }

    public int getAlarmFramePersistenceFilter(int alarmIndex) {
        return 0;
    }

    public DrvF1Error setAlarmFramePersistenceFilter(int alarmIndex, int value) {
        return null;
    }

    public int getAlarmFrameMixedModeMask() {
        return 0;
    }

    public DrvF1Error setAlarmFrameMixedModeMask(int value) {
        return null;
    }

    /**
     * LED user mode reads as off and the user state as 0.
     */
    public boolean getLedUserModeOn() {
        return false;
    }

    public DrvF1Error setLedUserModeOn(int value) {
        return null;
    }

    public int getLedUserState() {
        return 0;
    }

    public DrvF1Error setLedUserState(int value) {
        return null;
    }

    /**
     * Encoder counts read as 0 for any encoderIndex, and setEncoderValue does not change that.
     */
    public int getEncoderValue(int encoderIndex) {
        return 0;
    }

    public DrvF1Error setEncoderValue(int encoderIndex, int value) {
        return null;
    }

    public int getEncoderValueOnC(int encoderIndex) {
        return 0;
    }

    public int getEncoderType(int encoderIndex) {
        return 0;
    }

    public DrvF1Error setEncoderType(int encoderIndex, int value) {
        return null;
    }

    public boolean getEncoderAbSwap(int encoderIndex) {
        return false;
    }

    public DrvF1Error setEncoderAbSwap(int encoderIndex, int value) {
        return null;
    }

    public boolean getEncoderCInvert(int encoderIndex) {
        return false;
    }

    public DrvF1Error setEncoderCInvert(int encoderIndex, int value) {
        return null;
    }

    public int getEncoderCAssignment(int encoderIndex) {
        return 0;
    }

    public DrvF1Error setEncoderCAssignment(int encoderIndex, int value) {
        return null;
    }

    public int getEncoderPresetOnCMode(int encoderIndex) {
        return 0;
    }

    public DrvF1Error setEncoderPresetOnCMode(int encoderIndex, int value) {
        return null;
    }

    public boolean getEncoderCircularModeOn(int encoderIndex) {
        return false;
    }

    public DrvF1Error setEncoderCircularModeOn(int encoderIndex, int value) {
        return null;
    }

    public int getEncoderCircularModeMaxValue(int encoderIndex) {
        return 0;
    }

    public DrvF1Error setEncoderCircularModeMaxValue(int encoderIndex, int value) {
        return null;
    }

    public boolean getEncoderPhotoReadoutOn(int encoderIndex) {
        return false;
    }

    public DrvF1Error setEncoderPhotoReadoutOn(int encoderIndex, int value) {
        return null;
    }

    public int getEncoderFilter(int encoderIndex) {
        return 0;
    }

    public DrvF1Error setEncoderFilter(int encoderIndex, int value) {
        return null;
    }

    public int getEncoderTriggerMode(int encoderIndex) {
        return 0;
    }

    public DrvF1Error setEncoderTriggerMode(int encoderIndex, int value) {
        return null;
    }

    public int getEncoderTriggerGrid(int encoderIndex) {
        return 0;
    }

    public DrvF1Error setEncoderTriggerGrid(int encoderIndex, int value) {
        return null;
    }

    public int getEncoderForwardPreset(int encoderIndex) {
        return 0;
    }

    public DrvF1Error setEncoderForwardPreset(int encoderIndex, int value) {
        return null;
    }

    public int getEncoderBackwardPreset(int encoderIndex) {
        return 0;
    }

    public DrvF1Error setEncoderBackwardPreset(int encoderIndex, int value) {
        return null;
    }

    /**
     * Simulation reads as off, with every limit, step and period at 0, so the lower and upper
     * limits always compare equal.
     */
    public boolean getEncoderSimulationOn() {
        return false;
    }

    public DrvF1Error setEncoderSimulationOn(int value) {
        return null;
    }

    public int getEncoderSimulationIndexLowerLimit() {
        return 0;
    }

    public DrvF1Error setEncoderSimulationIndexLowerLimit(int value) {
        return null;
    }

    public int getEncoderSimulationIndexUpperLimit() {
        return 0;
    }

    public DrvF1Error setEncoderSimulationIndexUpperLimit(int value) {
        return null;
    }

    public int getEncoderSimulationIndexStep() {
        return 0;
    }

    public DrvF1Error setEncoderSimulationIndexStep(int value) {
        return null;
    }

    public boolean getEncoderSimulationRepeatOn() {
        return false;
    }

    public DrvF1Error setEncoderSimulationRepeatOn(int value) {
        return null;
    }

    public int getEncoderSimulationScanLowerLimit() {
        return 0;
    }

    public DrvF1Error setEncoderSimulationScanLowerLimit(int value) {
        return null;
    }

    public int getEncoderSimulationScanUpperLimit() {
        return 0;
    }

    public DrvF1Error setEncoderSimulationScanUpperLimit(int value) {
        return null;
    }

    public int getEncoderSimulationScanPeriod() {
        return 0;
    }

    public DrvF1Error setEncoderSimulationScanPeriod(int value) {
        return null;
    }

    public int getEncoderSimulationMode() {
        return 0;
    }

    public DrvF1Error setEncoderSimulationMode(int value) {
        return null;
    }

    /**
     * Machine-frame encoder mask and trigger flags read as 0.
     */
    public int getMachineFrameEncoderMask() {
        return 0;
    }

    public DrvF1Error setMachineFrameEncoderMask(int value) {
        return null;
    }

    public int getMachineFrameTriggerFlags() {
        return 0;
    }

    public DrvF1Error setMachineFrameTriggerFlags(int value) {
        return null;
    }

    public boolean getTrgOn() {
        // True only when the last setTrgOn value was exactly 1; setTrgOn(2) or any other value
        // reads as false, and before any call triggOn is 0 so it reads false.
        return triggOn == 1;
    }

    /**
     * Only state the class changes; package-private, so classes in this package can read or set it
     * directly.
     */
    int triggOn = 0;

    /**
     * Accepts any int without a range check and is the only setter here that returns F1_SUCCESS.
     */
    public DrvF1Error setTrgOn(int value) {
        triggOn = value;
        return DrvF1Error.F1_SUCCESS;
    }

    /**
     * Hardware trigger enable stays false; setTrgHwEnable cannot change it.
     */
    public boolean getTrgHwEnable() {
        return false;
    }

    public DrvF1Error setTrgHwEnable(int value) {
        return null;
    }

    public int getTrgHwEnableSource() {
        return 0;
    }

    public DrvF1Error setTrgHwEnableSource(int value) {
        return null;
    }

    public int getTrgHwEnableMode() {
        return 0;
    }

    public DrvF1Error setTrgHwEnableMode(int value) {
        return null;
    }

    /**
     * PRF periods read as 0 whatever was set.
     */
    public int getPrf1PrfmaxPeriod() {
        return 0;
    }

    public DrvF1Error setPrf1PrfmaxPeriod(int value) {
        return null;
    }

    public int getPrf2Period() {
        return 0;
    }

    public DrvF1Error setPrf2Period(int value) {
        return null;
    }

    /**
     * The counter stays 0: setTrgCounterReset and setTrgSw neither count nor fire anything.
     */
    public int getTrgCounter() {
        return 0;
    }

    public DrvF1Error setTrgCounterReset() {
        return null;
    }

    public DrvF1Error setTrgSw() {
        return null;
    }

    /**
     * Source and last-cause flags read as 0, meaning no bit set.
     */
    public int getTrgSourceFlags() {
        return 0;
    }

    public DrvF1Error setTrgSourceFlags(int value) {
        return null;
    }

    public int getTrgLastCauseFlags() {
        return 0;
    }

    public int getTrgMode() {
        return 0;
    }

    public DrvF1Error setTrgMode(int value) {
        return null;
    }

    /**
     * Sync in and out settings read as 0 and their setters return null.
     */
    public int getSyncOutPulseLength() {
        return 0;
    }

    public DrvF1Error setSyncOutPulseLength(int value) {
        return null;
    }

    public int getSyncOutActiveLevel() {
        return 0;
    }

    public DrvF1Error setSyncOutActiveLevel(int value) {
        return null;
    }

    public int getSyncOutMode() {
        return 0;
    }

    public DrvF1Error setSyncOutMode(int value) {
        return null;
    }

    public int getSyncInMode() {
        return 0;
    }

    public DrvF1Error setSyncInMode(int value) {
        return null;
    }

    public int getSyncInFilter() {
        return 0;
    }

    public DrvF1Error setSyncInFilter(int value) {
        return null;
    }

    /**
     * Returns 0 for any index, so repeated calls all yield the same value.
     */
    public int getCreateSetting(int index) {
        return 0;
    }

    public DrvF1Error setCopySetting(int sourceSettingID, int value) {
        return null;
    }

    public int getSettingModule(int settingID) {
        return 0;
    }

    public DrvF1Error setSettingModule(int settingID, int value) {
        return null;
    }

    /**
     * Destroy calls change nothing and return null.
     */
    public DrvF1Error setDestroySetting(int settingID) {
        return null;
    }

    public DrvF1Error setDestroyAllSettings() {
        return null;
    }

    /**
     * Delegates to native code with macAdress; throws UnsatisfiedLinkError unless a library
     * defining this native method has been loaded into the JVM.
     */
    public int getNumberOfTimeslots() {
        return getNumberOfTimeslotsNative(macAdress);
    }

    private native int getNumberOfTimeslotsNative(int macAddress);

    public DrvF1Error setNumberOfTimeslots(int value) {
        // Uses the native int as an ordinal into DrvF1Error.values(), so 0 maps to the first
        // declared constant; a negative or too large result throws ArrayIndexOutOfBoundsException.
        return DrvF1Error.values()[setNumberOfTimeSlotsNative(macAdress, value)];
    }

    private native int setNumberOfTimeSlotsNative(int macAddress, int value);

    /**
     * Test flags are dropped and null returned.
     */
    public DrvF1Error setTestFlags(int value) {
        return null;
    }

}
