/*
 * This interface declares the module-level operations of an FSC, grouped by the blocks named in
 * its section comments. FSC supplies FSCM in optical-fiber mode and FSCModuleMock otherwise, so
 * callers use the same calls in both modes. Reads return int or boolean; writes return a
 * DrvF1Error status. Per-channel operations take the channel index as their first argument. Index
 * ranges are not declared here and are left to implementations.
 */
package fr.m2m.sonia.drv.definition.declare;

import fr.m2m.sonia.enums.DrvF1Error;

public interface IFSCModule {
    //FSCModuleInfo
    int getFirmwareVersion();

    //FSCPowerInfo4
    int getTemperature();

    //FSCFlag
    DrvF1Error setTimerSwReset();
    /**
     * The read gives a boolean but the matching write takes an int. The same pairing recurs for
     * local mode, user LED mode, encoder flags, simulation and trigger enables.
     */
    boolean getTimerHwResetEnable();
    DrvF1Error setTimerHwResetEnable(int value);
    int getTimerHwResetSource();
    DrvF1Error setTimerHwResetSource(int value);
    int getTimerHwResetMode();
    DrvF1Error setTimerHwResetMode(int value);
    int getTimerPeriod();
    DrvF1Error setTimerPeriod(int value);
    /**
     * This is a read with no matching setter in this interface.
     */
    int getTimerValue();

    //FSCDigitalInput
    int getDigitalInput();
    /**
     * From here each input setting is addressed by index, unlike getDigitalInput just above, which
     * takes no index.
     */
    int getDigitalInputSignallingMode(int index);
    DrvF1Error setDigitalInputSignallingMode(int index, int value);
    int getDigitalInputLogicalSignalId(int index);
    DrvF1Error setDigitalInputLogicalSignalId(int index, int value);
    int getDigitalInputActiveLevel(int index);
    DrvF1Error setDigitalInputActiveLevel(int index, int value);
    int getDigitalInputMinimumSignallingPeriod(int index);
    DrvF1Error setDigitalInputMinimumSignallingPeriod(int index, int value);
    boolean getDigitalInputLocalModeOn(int index);
    DrvF1Error setDigitalInputLocalModeOn(int index, int value);
    int getDigitalInputFilter(int index);
    DrvF1Error setDigitalInputFilter(int index, int value);

    //FCSDigitalOutput
    int getDigitalOutput();
    /**
     * Writes the outputs as a single int with no index, while the per-output settings below take
     * an index first.
     */
    DrvF1Error setDigitalOutput(int value);
    int getDigitalOutputActiveLevel(int index);
    DrvF1Error setDigitalOutputActiveLevel(int index, int value);
    int getDigitalOutputSource(int index);
    DrvF1Error setDigitalOutputSource(int index, int value);
    int getDigitalOutputLogicalSignalId(int index);
    DrvF1Error setDigitalOutputLogicalSignalId(int index, int value);
    int getDigitalOutputLogicalSignalMode(int index);
    DrvF1Error setDigitalOutputLogicalSignalMode(int index, int value);
    int getDigitalOutputPulseDelayMode(int index);
    DrvF1Error setDigitalOutputPulseDelayMode(int index, int value);
    int getDigitalOutputPulseDelay(int index);
    DrvF1Error setDigitalOutputPulseDelay(int index, int value);
    int getDigitalOutputPulseDelayEncoderIndex(int index);
    DrvF1Error setDigitalOutputPulseDelayEncoderIndex(int index, int value);
    int getDigitalOutputPulseDelayEncoderVariation(int index);
    DrvF1Error setDigitalOutputPulseDelayEncoderVariation(int index, int value);
    int getDigitalOutputPulseResetMode(int index);
    DrvF1Error setDigitalOutputPulseResetMode(int index, int value);
    int getDigitalOutputPulseWidth(int index);
    DrvF1Error setDigitalOutputPulseWidth(int index, int value);
    int getDigitalOutputPulseResetSourceIndex(int index);
    DrvF1Error setDigitalOutputPulseResetSourceIndex(int index, int value);
    int getDigitalOutputPulseResetSourceMode(int index);
    DrvF1Error setDigitalOutputPulseResetSourceMode(int index, int value);
    /**
     * Takes only the output index and no value, and has no matching read.
     */
    DrvF1Error setDigitalOutputPulseReset(int index);
    int getDigitalOutputMinimumTogglePeriod(int index);
    DrvF1Error setDigitalOutputMinimumTogglePeriod(int index, int value);

    //FSCAlarmFlag
    int getAlarmFrameEnableMask();
    DrvF1Error setAlarmFrameEnableMask(int value);
    int getAlarmFrameAlarmModeMask();
    DrvF1Error setAlarmFrameAlarmModeMask(int value);
    int getAlarmFrameActiveLowMask();
    DrvF1Error setAlarmFrameActiveLowMask(int value);
    int getAlarmFrameRearmModeMask();
    DrvF1Error setAlarmFrameRearmModeMask(int value);
    int getAlarmFrameRearmTime();
    DrvF1Error setAlarmFrameRearmTime(int value);
    /**
     * Write-only: no read of the software rearm mask is declared.
     */
    DrvF1Error setAlarmFrameSwRearmMask(int value);
    /**
     * The only indexed alarm setting; the other alarm entries are single masks or values.
     */
    int getAlarmFramePersistenceFilter(int index);
    DrvF1Error setAlarmFramePersistenceFilter(int index, int value);
    int getAlarmFrameMixedModeMask();
    DrvF1Error setAlarmFrameMixedModeMask(int value);

    //FSCUserLed
    boolean getLedUserModeOn();
    /**
     * Takes an int although getLedUserModeOn returns a boolean.
     */
    DrvF1Error setLedUserModeOn(int value);
    int getLedUserState();
    DrvF1Error setLedUserState(int value);

    //FSCEncoder
    int getEncoderValue(int index);
    DrvF1Error setEncoderValue(int index, int value);
    /**
     * A read with no setter, indexed like getEncoderValue.
     */
    int getEncoderValueOnC(int index);
    int getEncoderType(int index);
    DrvF1Error setEncoderType(int index, int value);
    boolean getEncoderAbSwap(int index);
    DrvF1Error setEncoderAbSwap(int index, int value);
    boolean getEncoderCInvert(int index);
    DrvF1Error setEncoderCInvert(int index, int value);
    int getEncoderCAssignment(int index);
    DrvF1Error setEncoderCAssignment(int index, int value);
    int getEncoderPresetOnCMode(int index);
    DrvF1Error setEncoderPresetOnCMode(int index, int value);
    boolean getEncoderCircularModeOn(int index);
    DrvF1Error setEncoderCircularModeOn(int index, int value);
    int getEncoderCircularModeMaxValue(int index);
    DrvF1Error setEncoderCircularModeMaxValue(int index, int value);
    boolean getEncoderPhotoReadoutOn(int index);
    DrvF1Error setEncoderPhotoReadoutOn(int index, int value);
    int getEncoderFilter(int index);
    DrvF1Error setEncoderFilter(int index, int value);
    int getEncoderTriggerMode(int index);
    DrvF1Error setEncoderTriggerMode(int index, int value);
    int getEncoderTriggerGrid(int index);
    DrvF1Error setEncoderTriggerGrid(int index, int value);
    int getEncoderForwardPreset(int index);
    DrvF1Error setEncoderForwardPreset(int index, int value);
    int getEncoderBackwardPreset(int index);
    DrvF1Error setEncoderBackwardPreset(int index, int value);

    //FSCEncoder
    boolean getEncoderSimulationOn();
    /**
     * The simulation settings take no index, unlike the per-encoder settings above.
     */
    DrvF1Error setEncoderSimulationOn(int value);
    int getEncoderSimulationIndexLowerLimit();
    DrvF1Error setEncoderSimulationIndexLowerLimit(int value);
    int getEncoderSimulationIndexUpperLimit();
    DrvF1Error setEncoderSimulationIndexUpperLimit(int value);
    int getEncoderSimulationIndexStep();
    DrvF1Error setEncoderSimulationIndexStep(int value);
    boolean getEncoderSimulationRepeatOn();
    DrvF1Error setEncoderSimulationRepeatOn(int value);
    int getEncoderSimulationScanLowerLimit();
    DrvF1Error setEncoderSimulationScanLowerLimit(int value);
    int getEncoderSimulationScanUpperLimit();
    DrvF1Error setEncoderSimulationScanUpperLimit(int value);
    int getEncoderSimulationScanPeriod();
    DrvF1Error setEncoderSimulationScanPeriod(int value);
    int getEncoderSimulationMode();
    DrvF1Error setEncoderSimulationMode(int value);

    //FSCTrigger
    int getMachineFrameEncoderMask();
    DrvF1Error setMachineFrameEncoderMask(int value);
    int getMachineFrameTriggerFlags();
    DrvF1Error setMachineFrameTriggerFlags(int value);
    boolean getTrgOn();
    DrvF1Error setTrgOn(int value);
    boolean getTrgHwEnable();
    DrvF1Error setTrgHwEnable(int value);
    int getTrgHwEnableSource();
    DrvF1Error setTrgHwEnableSource(int value);
    int getTrgHwEnableMode();
    DrvF1Error setTrgHwEnableMode(int value);
    int getPrf1PrfmaxPeriod();
    DrvF1Error setPrf1PrfmaxPeriod(int value);
    int getPrf2Period();
    DrvF1Error setPrf2Period(int value);
    /**
     * A read only; the counter is changed through setTrgCounterReset, which takes no argument.
     */
    int getTrgCounter();
    DrvF1Error setTrgCounterReset();
    /**
     * Takes no argument and has no matching read.
     */
    DrvF1Error setTrgSw();
    int getTrgSourceFlags();
    DrvF1Error setTrgSourceFlags(int value);
    /**
     * A read with no setter.
     */
    int getTrgLastCauseFlags();
    int getTrgMode();
    DrvF1Error setTrgMode(int value);
    int getSyncOutPulseLength();
    DrvF1Error setSyncOutPulseLength(int value);
    int getSyncOutActiveLevel();
    DrvF1Error setSyncOutActiveLevel(int value);
    int getSyncOutMode();
    DrvF1Error setSyncOutMode(int value);
    int getSyncInMode();
    DrvF1Error setSyncInMode(int value);
    int getSyncInFilter();
    DrvF1Error setSyncInFilter(int value);
    /**
     * Declared as an indexed read returning int.
     */
    int getCreateSetting(int index);
    DrvF1Error setCopySetting(int index, int value);
    int getSettingModule(int index);
    DrvF1Error setSettingModule(int index, int value);
    /**
     * Takes only an index, and setDestroyAllSettings takes nothing; neither has a matching read.
     */
    DrvF1Error setDestroySetting(int index);
    DrvF1Error setDestroyAllSettings();
    /**
     * Not indexed; reads and writes one count for the module.
     */
    int getNumberOfTimeslots();
    DrvF1Error setNumberOfTimeslots(int value);

    //FSCTest
    DrvF1Error setTestFlags(int value);

}
