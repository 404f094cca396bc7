/*
 * Fans configuration commands out to a fixed set of per-module IPantherStatic drivers, so a group
 * of modules can be driven through the same interface as one module. The constructor sizes the
 * array, addPantherStatic fills each slot, and each supported setter then walks the slots in index
 * order, passing every module the same arguments. Each setter folds the per-module results through
 * firstError, so the caller gets the first result that is neither null nor F1_SUCCESS, or
 * F1_SUCCESS when every module succeeds. setTriggerTimeEnable is the one method that changes the
 * order: enabling walks the modules from last to first. Reads, opening, USB handle and EPROM
 * access, and several register setters throw UnsupportedOperationException instead of reaching any
 * module.
 */
package fr.callarex.panther.settings.multi;

import com.sun.jna.Pointer;

import fr.m2m.sonia.drv.definition.declare.IPantherStatic;
import fr.m2m.sonia.enums.DrvF1Error;
import fr.callarex.panther.PantherEprom;

/**
 * Each interface method either loops over the modules or throws UnsupportedOperationException;
 * none of them answers from state held here. Because the class is itself an IPantherStatic, a
 * group can be passed wherever a single module driver is expected, as long as only the looping
 * methods are called on it.
 */
public class MultiPantherStatic implements IPantherStatic
{
	/**
	 * Slot i holds the driver for module i, and index order is the order in which commands reach
	 * the modules, except when setTriggerTimeEnable enables. The length is fixed by the
	 * constructor; the reference is final, but addPantherStatic can still replace what a slot
	 * holds.
	 */
	private final IPantherStatic[] tabStatic;

	/**
	 * nbModule becomes the array length. A negative value throws NegativeArraySizeException. Zero
	 * gives an empty group: every looping setter then returns null without calling anything, and
	 * callers comparing against F1_SUCCESS will not see success.
	 */
	public MultiPantherStatic(int nbModule)
	{
		// Every slot starts as null. The loops below dereference each slot without a check, so a
		// fan-out call made while slot k is still empty throws NullPointerException when it
		// reaches k, after modules 0 to k-1 have already received the command.
		tabStatic = new IPantherStatic[nbModule];
	}

	/**
	 * Stores the driver at indexModule, which must lie in 0..nbModule-1 or the array access throws
	 * ArrayIndexOutOfBoundsException. A second call with the same index replaces the earlier
	 * driver. Nothing stops one driver from being stored in two slots, in which case it receives
	 * every command twice.
	 */
	public void addPantherStatic(IPantherStatic pantherStatic, int indexModule)
	{
		this.tabStatic[indexModule] = pantherStatic;
	}

	/** Garde l'erreur d'un module : un module suivant qui réussit ne la masque pas. */
	static DrvF1Error firstError(DrvF1Error previous, DrvF1Error error)
	{
		// Worked example with four modules returning SUCCESS, E, F, SUCCESS: null becomes SUCCESS,
		// SUCCESS becomes E, E is kept over F, and E is kept over SUCCESS, so E is returned. If
		// every module returns SUCCESS, the result is SUCCESS. A null result from a module counts
		// the same as having no result yet, so the next module's value replaces it.
		return previous == null || previous == DrvF1Error.F1_SUCCESS ? error : previous;
	}

	/**
	 * UnsupportedOperationException is unchecked, so it leaves the method as an exception rather
	 * than as a DrvF1Error value; callers that only test the returned error will not catch it.
	 * Values like this must be read from an individual module's driver.
	 */
	@Override
	public int getMappingRevision()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public DrvF1Error writeFileReg(String fileName)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Opening is not forwarded: open throws, so each module has to be opened through its own
	 * driver.
	 */
	@Override
	public DrvF1Error open(int instanceNumber, int macAdress, int revision)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Creating the global structure is not forwarded either; the call throws without touching any
	 * module.
	 */
	@Override
	public DrvF1Error createStructGlobale(int nbModuleCreated)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * There is no group-level USB handle. Both the setter and the getter throw, so handles stay
	 * with the individual module drivers.
	 */
	@Override
	public DrvF1Error setUSBHandle(Pointer usbHandle)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public Pointer getUSBHandle()
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * isSlaveModule throws, because no single master or slave answer is produced for the group.
	 */
	@Override
	public boolean isSlaveModule()
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * EPROM access throws in both directions; PantherEprom objects belong to the individual
	 * modules.
	 */
	@Override
	public void setEprom(PantherEprom eprom)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public PantherEprom getEprom()
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Every module is called even after one has failed, because the loop never breaks early. The
	 * remaining modules therefore still receive the command, and the first failure is the value
	 * that is reported. The fan-out setters below all follow this pattern.
	 */
	@Override
	public DrvF1Error setResetER()
	{
		DrvF1Error moduleError = null;
		for (IPantherStatic pantherstatic : this.tabStatic)
			moduleError = firstError(moduleError, pantherstatic.setResetER());
		return moduleError;
	}

	@Override
	public DrvF1Error setModeBuffered(int mode)
	{
		DrvF1Error moduleError = null;
		for (IPantherStatic pantherstatic : this.tabStatic)
			moduleError = firstError(moduleError, pantherstatic.setModeBuffered(mode));
		return moduleError;
	}

	/**
	 * The same config array reference is handed to each module in index order, so the trigger
	 * reaches module 0 first and the last module last.
	 */
	@Override
	public DrvF1Error sendTriggerSoft(int[] config)
	{
		DrvF1Error moduleError = null;
		for (IPantherStatic pantherstatic : this.tabStatic)
			moduleError = firstError(moduleError, pantherstatic.sendTriggerSoft(config));
		return moduleError;
	}

	/**
	 * resetMemory is sent to every module, so on return all modules have been asked to reset,
	 * whatever some of them reported.
	 */
	@Override
	public DrvF1Error resetMemory()
	{
		DrvF1Error moduleError = null;
		for (IPantherStatic pantherstatic : this.tabStatic)
			moduleError = firstError(moduleError, pantherstatic.resetMemory());
		return moduleError;
	}

	/**
	 * Firmware version getters throw, since the modules could report different versions and no
	 * combined value is defined.
	 */
	@Override
	public int getCommunicationBoardFwVersion()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public int getCommunicationBoardFwVersionType()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public int getErBoardFwVersion(int eR_Board)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public int getErBoardFwVersionType(int eR_Board)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * The setter just below fans out, but this getter throws; to read back a voltage, query one
	 * module's driver.
	 */
	@Override
	public byte getPositiveTransmitterVoltage(int index)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * index is passed unchanged to every module, so it selects the same transmitter position on
	 * each module rather than choosing a module. With three modules and index 2, each of the three
	 * gets voltage on its own position 2.
	 */
	@Override
	public DrvF1Error setPositiveTransmitterVoltage(int index, int voltage)
	{
		DrvF1Error moduleError = null;
		for (IPantherStatic pantherstatic : this.tabStatic)
			moduleError = firstError(moduleError, pantherstatic.setPositiveTransmitterVoltage(index, voltage));
		return moduleError;
	}

	@Override
	public byte getNegativeTransmitterVoltage(int index)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Mirrors the positive setter: the same index and voltage go to every module in order.
	 */
	@Override
	public DrvF1Error setNegativeTransmitterVoltage(int index, int voltage)
	{
		DrvF1Error moduleError = null;
		for (IPantherStatic pantherstatic : this.tabStatic)
			moduleError = firstError(moduleError, pantherstatic.setNegativeTransmitterVoltage(index, voltage));
		return moduleError;
	}

	@Override
	public short getPositiveTransmitterVoltageMeasure(int index)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public short getNegativeTransmitterVoltageMeasure(int index)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean getPositiveTransmitterVoltageEnable(int index)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * enable is forwarded as an int exactly as given; no value is checked or converted here.
	 */
	@Override
	public DrvF1Error setPositiveTransmitterVoltageEnable(int index, int enable)
	{
		DrvF1Error moduleError = null;
		for (IPantherStatic pantherstatic : this.tabStatic)
			moduleError = firstError(moduleError, pantherstatic.setPositiveTransmitterVoltageEnable(index, enable));
		return moduleError;
	}

	@Override
	public boolean getNegativeTransmitterVoltageEnable(int index)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public DrvF1Error setNegativeTransmitterVoltageEnable(int index, int enable)
	{
		DrvF1Error moduleError = null;
		for (IPantherStatic pantherstatic : this.tabStatic)
			moduleError = firstError(moduleError, pantherstatic.setNegativeTransmitterVoltageEnable(index, enable));
		return moduleError;
	}

	/**
	 * The supply, temperature and FPGA measurement getters from here on all throw; measurements
	 * exist only per module.
	 */
	@Override
	public short getVoltage24BtMeasure()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public short getVoltage24HtMeasure()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public short getVoltage12Er1Measure()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public short getVoltage12Er2Measure()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public short getTemperatureU44()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public short getTemperatureU30()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public short getCommunicationFpgaTemperature()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public short getCommunicationFpgaVccInt()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public short getCommunicationFpgaVccAux()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public short getTemperatureU25()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public int getCoderType(int index)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Every module gets the same coder type at the same coder index, so coder configuration stays
	 * uniform across the group.
	 */
	@Override
	public DrvF1Error setCoderType(int index, int type)
	{
		DrvF1Error moduleError = null;
		for (IPantherStatic pantherstatic : this.tabStatic)
			moduleError = firstError(moduleError, pantherstatic.setCoderType(index, type));
		return moduleError;
	}

	@Override
	public boolean getReverseCoder(int index)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public DrvF1Error setReverseCoder(int index, int enable)
	{
		DrvF1Error moduleError = null;
		for (IPantherStatic pantherstatic : this.tabStatic)
			moduleError = firstError(moduleError, pantherstatic.setReverseCoder(index, enable));
		return moduleError;
	}

	/**
	 * setRoboxCoderEnable takes only an enable value, and that value is applied to every module.
	 */
	@Override
	public DrvF1Error setRoboxCoderEnable(int enable)
	{
		DrvF1Error moduleError = null;
		for (IPantherStatic pantherstatic : this.tabStatic)
			moduleError = firstError(moduleError, pantherstatic.setRoboxCoderEnable(enable));
		return moduleError;
	}

	/**
	 * Resets coder index on every module, one after another in index order, so the resets are not
	 * simultaneous across modules.
	 */
	@Override
	public DrvF1Error setResetCoder(int index)
	{
		DrvF1Error moduleError = null;
		for (IPantherStatic pantherstatic : this.tabStatic)
			moduleError = firstError(moduleError, pantherstatic.setResetCoder(index));
		return moduleError;
	}

	@Override
	public DrvF1Error setResetCoderTime()
	{
		DrvF1Error moduleError = null;
		for (IPantherStatic pantherstatic : this.tabStatic)
			moduleError = firstError(moduleError, pantherstatic.setResetCoderTime());
		return moduleError;
	}

	/**
	 * value and increment are forwarded unchanged, so all modules start the coder from the same
	 * value with the same increment.
	 */
	@Override
	public DrvF1Error setCoderValue(int index, int value, int increment)
	{
		DrvF1Error moduleError = null;
		for (IPantherStatic pantherstatic : this.tabStatic)
			moduleError = firstError(moduleError, pantherstatic.setCoderValue(index, value, increment));
		return moduleError;
	}

	@Override
	public short getCoderFilter()
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * The filter number is shared by all modules; the matching getter throws.
	 */
	@Override
	public DrvF1Error setCoderFilter(int filterNumber)
	{
		DrvF1Error moduleError = null;
		for (IPantherStatic pantherstatic : this.tabStatic)
			moduleError = firstError(moduleError, pantherstatic.setCoderFilter(filterNumber));
		return moduleError;
	}

	/**
	 * The two Raz coder 3 settings, enable and front, are set by separate calls; each one fans out
	 * on its own.
	 */
	@Override
	public DrvF1Error setRazCoder3(int enable)
	{
		DrvF1Error moduleError = null;
		for (IPantherStatic pantherstatic : this.tabStatic)
			moduleError = firstError(moduleError, pantherstatic.setRazCoder3(enable));
		return moduleError;
	}

	@Override
	public DrvF1Error setFrontRazCoder3(int front)
	{
		DrvF1Error moduleError = null;
		for (IPantherStatic pantherstatic : this.tabStatic)
			moduleError = firstError(moduleError, pantherstatic.setFrontRazCoder3(front));
		return moduleError;
	}

	@Override
	public short getSynchInFilter()
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * The sync input filter value goes to every module unchanged.
	 */
	@Override
	public DrvF1Error setSynchInFilter(int filter)
	{
		DrvF1Error moduleError = null;
		for (IPantherStatic pantherstatic : this.tabStatic)
			moduleError = firstError(moduleError, pantherstatic.setSynchInFilter(filter));
		return moduleError;
	}

	@Override
	public short getCoderAcqTrigger()
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * index is forwarded as given to every module's coder acquisition trigger.
	 */
	@Override
	public DrvF1Error setCoderAcqTrigger(int index)
	{
		DrvF1Error moduleError = null;
		for (IPantherStatic pantherstatic : this.tabStatic)
			moduleError = firstError(moduleError, pantherstatic.setCoderAcqTrigger(index));
		return moduleError;
	}

	@Override
	public int getCoderAcqStep()
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Every module gets the same acquisition step.
	 */
	@Override
	public DrvF1Error setCoderAcqStep(int step)
	{
		DrvF1Error moduleError = null;
		for (IPantherStatic pantherstatic : this.tabStatic)
			moduleError = firstError(moduleError, pantherstatic.setCoderAcqStep(step));
		return moduleError;
	}

	@Override
	public short getCoderSimul()
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Coder simulation is switched on or off for the whole group at once.
	 */
	@Override
	public DrvF1Error setCoderSimul(int enable)
	{
		DrvF1Error moduleError = null;
		for (IPantherStatic pantherstatic : this.tabStatic)
			moduleError = firstError(moduleError, pantherstatic.setCoderSimul(enable));
		return moduleError;
	}

	@Override
	public boolean getLedsUserMode()
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * LED user mode and LED value are separate fan-out calls, and both reach every module.
	 */
	@Override
	public DrvF1Error setLedsUserMode(int enable)
	{
		DrvF1Error moduleError = null;
		for (IPantherStatic pantherstatic : this.tabStatic)
			moduleError = firstError(moduleError, pantherstatic.setLedsUserMode(enable));
		return moduleError;
	}

	@Override
	public byte getLedsValue()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public DrvF1Error setLedsValue(int value)
	{
		DrvF1Error moduleError = null;
		for (IPantherStatic pantherstatic : this.tabStatic)
			moduleError = firstError(moduleError, pantherstatic.setLedsValue(value));
		return moduleError;
	}

	@Override
	public int getAnalogFilter(int eR_Board)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * eR_Board is passed unchanged, so the same board position on every module gets frequencyBand.
	 * The same holds for the other eR_Board setters that follow.
	 */
	@Override
	public DrvF1Error setAnalogFilter(int eR_Board, int frequencyBand)
	{
		DrvF1Error moduleError = null;
		for (IPantherStatic pantherstatic : this.tabStatic)
			moduleError = firstError(moduleError, pantherstatic.setAnalogFilter(eR_Board, frequencyBand));
		return moduleError;
	}

	@Override
	public int getAnalogPgaGainControl(int eR_Board)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public DrvF1Error setAnalogPgaGainControl(int eR_Board, int gain)
	{
		DrvF1Error moduleError = null;
		for (IPantherStatic pantherstatic : this.tabStatic)
			moduleError = firstError(moduleError, pantherstatic.setAnalogPgaGainControl(eR_Board, gain));
		return moduleError;
	}

	@Override
	public int getAnalogInClampLevel(int eR_Board)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public DrvF1Error setAnalogInClampLevel(int eR_Board, int clampMode)
	{
		DrvF1Error moduleError = null;
		for (IPantherStatic pantherstatic : this.tabStatic)
			moduleError = firstError(moduleError, pantherstatic.setAnalogInClampLevel(eR_Board, clampMode));
		return moduleError;
	}

	@Override
	public int getAnalogAfeAdc(int eR_Board)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public DrvF1Error setAnalogAfeAdc(int eR_Board, int adcMode)
	{
		DrvF1Error moduleError = null;
		for (IPantherStatic pantherstatic : this.tabStatic)
			moduleError = firstError(moduleError, pantherstatic.setAnalogAfeAdc(eR_Board, adcMode));
		return moduleError;
	}

	@Override
	public int getReceptionProcessingMode(int eR_Board)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * The reception processing mode is set per board position across all modules;
	 * adaptReceptionFromProcessingMode below is a separate fan-out call.
	 */
	@Override
	public DrvF1Error setReceptionProcessingMode(int eR_Board, int processingMode)
	{
		DrvF1Error moduleError = null;
		for (IPantherStatic pantherstatic : this.tabStatic)
			moduleError = firstError(moduleError, pantherstatic.setReceptionProcessingMode(eR_Board, processingMode));
		return moduleError;
	}

	@Override
	public int getReceptionProbeFreq(int eR_Board)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public DrvF1Error setReceptionProbeFreq(int eR_Board, int probeFreq)
	{
		DrvF1Error moduleError = null;
		for (IPantherStatic pantherstatic : this.tabStatic)
			moduleError = firstError(moduleError, pantherstatic.setReceptionProbeFreq(eR_Board, probeFreq));
		return moduleError;
	}

	@Override
	public int[] getDdfDelayPhaseShiftCoef(int eR_Board)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * The same coef array reference is passed to each module for the given board position.
	 */
	@Override
	public DrvF1Error setDdfDelayPhaseShiftCoef(int eR_Board, int[] coef)
	{
		DrvF1Error moduleError = null;
		for (IPantherStatic pantherstatic : this.tabStatic)
			moduleError = firstError(moduleError, pantherstatic.setDdfDelayPhaseShiftCoef(eR_Board, coef));
		return moduleError;
	}

	@Override
	public int getPuUpsamplingFactor(int eR_Board)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public DrvF1Error setPuUpsamplingFactor(int eR_Board, int puUpsamplingFactor)
	{
		DrvF1Error moduleError = null;
		for (IPantherStatic pantherstatic : this.tabStatic)
			moduleError = firstError(moduleError, pantherstatic.setPuUpsamplingFactor(eR_Board, puUpsamplingFactor));
		return moduleError;
	}

	@Override
	public int[] getPuUpsamplingCoef(int eR_Board)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * As with the phase shift coefficients, one coef array reference reaches every module.
	 */
	@Override
	public DrvF1Error setPuUpsamplingCoef(int eR_Board, int[] coef)
	{
		DrvF1Error moduleError = null;
		for (IPantherStatic pantherstatic : this.tabStatic)
			moduleError = firstError(moduleError, pantherstatic.setPuUpsamplingCoef(eR_Board, coef));
		return moduleError;
	}

	@Override
	public int getIterateOperatorType(int eR_Board)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public DrvF1Error setIterateOperatorType(int eR_Board, int iterateOperator)
	{
		DrvF1Error moduleError = null;
		for (IPantherStatic pantherstatic : this.tabStatic)
			moduleError = firstError(moduleError, pantherstatic.setIterateOperatorType(eR_Board, iterateOperator));
		return moduleError;
	}

	/**
	 * The sync connection object cannot be returned for a group, so this getter throws.
	 */
	@Override
	public Object getModuleSyncConnection()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public int getModuleSyncMode()
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Every module, whatever its position in the array, gets the same sync mode.
	 */
	@Override
	public DrvF1Error setModuleSyncMode(int mode)
	{
		DrvF1Error moduleError = null;
		for (IPantherStatic pantherstatic : this.tabStatic)
			moduleError = firstError(moduleError, pantherstatic.setModuleSyncMode(mode));
		return moduleError;
	}

	@Override
	public boolean getModuleSyncConnectToPreviousModule()
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * enable goes to every module, module 0 included; the position a module holds in the array
	 * does not change the value it receives.
	 */
	@Override
	public DrvF1Error setModuleSyncConnectToPreviousModule(int enable)
	{
		DrvF1Error moduleError = null;
		for (IPantherStatic pantherstatic : this.tabStatic)
			moduleError = firstError(moduleError, pantherstatic.setModuleSyncConnectToPreviousModule(enable));
		return moduleError;
	}

	@Override
	public boolean getModuleSyncConnectToNextModule()
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Same pattern for the next-module link: one enable value for all modules.
	 */
	@Override
	public DrvF1Error setModuleSyncConnectToNextModule(int enable)
	{
		DrvF1Error moduleError = null;
		for (IPantherStatic pantherstatic : this.tabStatic)
			moduleError = firstError(moduleError, pantherstatic.setModuleSyncConnectToNextModule(enable));
		return moduleError;
	}

	@Override
	public int getNumberOfGatesPerPu()
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Time interval creation and destruction throw, so intervals are managed on each module's own
	 * driver. setSourceClk only forwards an id.
	 */
	@Override
	public int getCreateTimeInterval()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public DrvF1Error setDestroyTimeInterval(int intervalId)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public DrvF1Error setDestroyAllTimeIntervals()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public int getSourceClk(int eR_Board)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * timeIntervalId is forwarded unchanged, so it must be meaningful to every module in the
	 * group.
	 */
	@Override
	public DrvF1Error setSourceClk(int eR_Board, int timeIntervalId)
	{
		DrvF1Error moduleError = null;
		for (IPantherStatic pantherstatic : this.tabStatic)
			moduleError = firstError(moduleError, pantherstatic.setSourceClk(eR_Board, timeIntervalId));
		return moduleError;
	}

	/**
	 * One user data value is written to all modules.
	 */
	@Override
	public DrvF1Error setUserData(int data)
	{
		DrvF1Error moduleError = null;
		for (IPantherStatic pantherstatic : this.tabStatic)
			moduleError = firstError(moduleError, pantherstatic.setUserData(data));
		return moduleError;
	}

	/**
	 * setFirmwareInit fans out, whereas setFirmwareRst further down throws.
	 */
	@Override
	public DrvF1Error setFirmwareInit(int value)
	{
		DrvF1Error moduleError = null;
		for (IPantherStatic pantherstatic : this.tabStatic)
			moduleError = firstError(moduleError, pantherstatic.setFirmwareInit(value));
		return moduleError;
	}

	/**
	 * The per-board firmware init takes both eR_Board and value, and both go to every module
	 * unchanged.
	 */
	@Override
	public DrvF1Error setFirmwareInit_ER(int eR_Board, int value)
	{
		DrvF1Error moduleError = null;
		for (IPantherStatic pantherstatic : this.tabStatic)
			moduleError = firstError(moduleError, pantherstatic.setFirmwareInit_ER(eR_Board, value));
		return moduleError;
	}

	@Override
	public int getTmReceptionProcessingmode()
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * The TM processing mode is shared by all modules.
	 */
	@Override
	public DrvF1Error setTmReceptionProcessingmode(int processingmode)
	{
		DrvF1Error moduleError = null;
		for (IPantherStatic pantherstatic : this.tabStatic)
			moduleError = firstError(moduleError, pantherstatic.setTmReceptionProcessingmode(processingmode));
		return moduleError;
	}

	@Override
	public int getFramePrf2TriggerFlag(int eR_Board)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * The PRF1 and PRF2 trigger flags fan out, while the Sw, Sync and Machine trigger flags
	 * further down throw.
	 */
	@Override
	public DrvF1Error setFramePrf2TriggerFlag(int eR_Board, int flag)
	{
		DrvF1Error moduleError = null;
		for (IPantherStatic pantherstatic : this.tabStatic)
			moduleError = firstError(moduleError, pantherstatic.setFramePrf2TriggerFlag(eR_Board, flag));
		return moduleError;
	}

	@Override
	public int getFramePrf1TriggerFlag(int eR_Board)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public DrvF1Error setFramePrf1TriggerFlag(int eR_Board, int flag)
	{
		DrvF1Error moduleError = null;
		for (IPantherStatic pantherstatic : this.tabStatic)
			moduleError = firstError(moduleError, pantherstatic.setFramePrf1TriggerFlag(eR_Board, flag));
		return moduleError;
	}

	@Override
	public int getFrameAscanOn(int eR_Board)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * The frame settings from here to setFrameAuxiliary all fan out per board position with the
	 * same value on each module.
	 */
	@Override
	public DrvF1Error setFrameAscanOn(int eR_Board, int enable)
	{
		DrvF1Error moduleError = null;
		for (IPantherStatic pantherstatic : this.tabStatic)
			moduleError = firstError(moduleError, pantherstatic.setFrameAscanOn(eR_Board, enable));
		return moduleError;
	}

	@Override
	public int getFrameNumDacOn(int eR_Board)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public DrvF1Error setFrameNumDacOn(int eR_Board, int numDac)
	{
		DrvF1Error moduleError = null;
		for (IPantherStatic pantherstatic : this.tabStatic)
			moduleError = firstError(moduleError, pantherstatic.setFrameNumDacOn(eR_Board, numDac));
		return moduleError;
	}

	@Override
	public int getFrameMultiPeakOn(int eR_Board)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public DrvF1Error setFrameMultiPeakOn(int eR_Board, int enable)
	{
		DrvF1Error moduleError = null;
		for (IPantherStatic pantherstatic : this.tabStatic)
			moduleError = firstError(moduleError, pantherstatic.setFrameMultiPeakOn(eR_Board, enable));
		return moduleError;
	}

	@Override
	public int getFrameElementBscan(int eR_Board)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public DrvF1Error setFrameElementBscan(int eR_Board, int element)
	{
		DrvF1Error moduleError = null;
		for (IPantherStatic pantherstatic : this.tabStatic)
			moduleError = firstError(moduleError, pantherstatic.setFrameElementBscan(eR_Board, element));
		return moduleError;
	}

	@Override
	public int getFrameAdaptativeProcess(int eR_Board)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public DrvF1Error setFrameAdaptativeProcess(int eR_Board, int adaptativeProcess)
	{
		DrvF1Error moduleError = null;
		for (IPantherStatic pantherstatic : this.tabStatic)
			moduleError = firstError(moduleError, pantherstatic.setFrameAdaptativeProcess(eR_Board, adaptativeProcess));
		return moduleError;
	}

	@Override
	public int getFrameAuxiliary(int eR_Board)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public DrvF1Error setFrameAuxiliary(int eR_Board, int auxiliary)
	{
		DrvF1Error moduleError = null;
		for (IPantherStatic pantherstatic : this.tabStatic)
			moduleError = firstError(moduleError, pantherstatic.setFrameAuxiliary(eR_Board, auxiliary));
		return moduleError;
	}

	/**
	 * The optical fiber output limitation is applied to every module.
	 */
	@Override
	public DrvF1Error setOpticalFiberOutputLimitation(int optFibreOutputLimitation)
	{
		DrvF1Error moduleError = null;
		for (IPantherStatic pantherstatic : this.tabStatic)
			moduleError = firstError(moduleError, pantherstatic.setOpticalFiberOutputLimitation(optFibreOutputLimitation));
		return moduleError;
	}

	/**
	 * Raw register writes throw and are never forwarded to the modules.
	 */
	@Override
	public DrvF1Error setRegisterValue(int regAddress, int regValueMsMsb, int regValueLsMsb)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public int getErBoardConnected()
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * The number of connected ER boards cannot be set or read through the group.
	 */
	@Override
	public DrvF1Error setErBoardConnected(int numberOfErBoardConnected)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * All four debug register getters throw; only the setter fans out.
	 */
	@Override
	public int getUserComDebugReg0()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public int getUserComDebugReg1()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public int getUserComDebugReg2()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public int getUserComDebugReg3()
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Both temperature bounds are forwarded in the same order to each module.
	 */
	@Override
	public DrvF1Error setUserComDebugReg(int temperatureMin, int temperatureMax)
	{
		DrvF1Error moduleError = null;
		for (IPantherStatic pantherstatic : this.tabStatic)
			moduleError = firstError(moduleError, pantherstatic.setUserComDebugReg(temperatureMin, temperatureMax));
		return moduleError;
	}

	/**
	 * Uses the time-trigger example with three modules: enabling calls modules 2, 1, 0, and
	 * disabling calls 0, 1, 2.
	 */
	@Override
	public DrvF1Error setTriggerTimeEnable(int enableId)
	{
		DrvF1Error moduleError = null;

		// Only the exact value 1 takes the reverse path; 0 or any other value goes through the
		// forward loop with firstError.
		if (enableId == 1)
		{        //on doit activer le trigger temporel : on va l'activer à l'envers
			// In this loop each result overwrites moduleError directly rather than going through
			// firstError, so the value returned is the one module 0 reported, whatever modules 2
			// and 1 returned. With an empty array the loop does not run and null is returned.
			for (int i = this.tabStatic.length - 1; i >= 0; i--)
				moduleError = this.tabStatic[i].setTriggerTimeEnable(enableId);
		}
		else
		{
			//on doit désactiver le trigger temporel
			for (IPantherStatic pantherstatic : this.tabStatic)
				moduleError = firstError(moduleError, pantherstatic.setTriggerTimeEnable(enableId));

		}

		// Both branches return null when tabStatic is empty.
		return moduleError;
	}

	/**
	 * The time trigger step is sent in forward order to all modules, independent of the enable
	 * ordering.
	 */
	@Override
	public DrvF1Error setTriggerTimeStep(int step)
	{
		DrvF1Error moduleError = null;
		for (IPantherStatic pantherstatic : this.tabStatic)
			moduleError = firstError(moduleError, pantherstatic.setTriggerTimeStep(step));
		return moduleError;
	}

	@Override
	public int getTimeInterval()
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * The time interval setter and getter throw, just like interval creation and destruction
	 * above.
	 */
	@Override
	public DrvF1Error setTimeInterval(int timeInterval)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * The command and response mux selection is not forwarded in either direction.
	 */
	@Override
	public int getMuxCmdRespSel()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public DrvF1Error setMuxCmdRespSel(int muxCmdRespSel)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * The deserialiser bitslip getter and setter both throw.
	 */
	@Override
	public boolean getDeserialiserBitslipEnable(int signal, int eR_Board)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public DrvF1Error setDeserialiserBitslipEnable(int signal, int eR_Board, int enable)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * The analog AFE termination, LPF, LNA and gain accessors from here to setAnalogAfeCustom all
	 * throw, unlike setAnalogFilter and setAnalogPgaGainControl, which fan out.
	 */
	@Override
	public boolean getAnalogAfeTermEn(int eR_Board)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public DrvF1Error setAnalogAfeTermEn(int eR_Board, int enable)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public byte getAnalogAfeGlblTerm(int eR_Board)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public DrvF1Error setAnalogAfeGlblTerm(int eR_Board, int  value)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean getAnalogAfeResTermEn(int eR_Board)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public DrvF1Error setAnalogAfeResTermEn(int eR_Board, int enable)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public short getAnalogAfeResTermVal(int eR_Board)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public DrvF1Error setAnalogAfeResTermVal(int eR_Board, int  value)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public byte getAnalogAfeLfp(int eR_Board)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public DrvF1Error setAnalogAfeLfp(int eR_Board, int  cutoff)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public byte getAnalogLnaGain(int eR_Board)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public DrvF1Error setAnalogLnaGain(int eR_Board, int gain)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public short getAnalogAfeDigitalGain(int eR_Board)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public DrvF1Error setAnalogAfeDigitalGain(int eR_Board, int gain)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public int getAnalogAfeCustom(int eR_Board)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public DrvF1Error setAnalogAfeCustom(int eR_Board, int indxAFE, int  gain)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * The Sw, Sync and Machine frame trigger flags throw in both directions.
	 */
	@Override
	public int getFrameSwTriggerFlag(int eR_Board)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public DrvF1Error setFrameSwTriggerFlag(int eR_Board, int value)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public int getFrameSyncTriggerFlag(int eR_Board)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public DrvF1Error setFrameSyncTriggerFlag(int eR_Board, int value)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public int getFrameMachineTriggerFlag(int eR_Board)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public DrvF1Error setFrameMachineTriggerFlag(int eR_Board, int value)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * One timeout value is configured on every module.
	 */
	@Override
	public DrvF1Error setFrameTimeoutCfg(int Timeout)
	{
		DrvF1Error moduleError = null;
		for (IPantherStatic pantherstatic : this.tabStatic)
			moduleError = firstError(moduleError, pantherstatic.setFrameTimeoutCfg(Timeout));
		return moduleError;
	}

	/**
	 * Firmware reset, forcing the AFE always on, and disabling digit writes are not forwarded.
	 */
	@Override
	public DrvF1Error setFirmwareRst(int value)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public DrvF1Error setForceAFEAlwaysOn(int eR_Board, int value)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public DrvF1Error setDisableWriteDigit(int eR_Board, int value)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * No arguments are forwarded; each module's call runs with whatever that module already holds.
	 */
	@Override
	public DrvF1Error adaptReceptionFromProcessingMode()
	{
		DrvF1Error moduleError = null;
		for (IPantherStatic pantherstatic : this.tabStatic)
			moduleError = firstError(moduleError, pantherstatic.adaptReceptionFromProcessingMode());
		return moduleError;
	}

	/**
	 * Averaging is enabled or disabled identically on all modules.
	 */
	@Override
	public DrvF1Error setEnableAverage(int value)
	{
		DrvF1Error moduleError = null;
		for (IPantherStatic pantherstatic : this.tabStatic)
			moduleError = firstError(moduleError, pantherstatic.setEnableAverage(value));
		return moduleError;
	}

	/**
	 * Master/slave mode cannot be set through the group, so the roles are configured on each
	 * driver.
	 */
	@Override
	public DrvF1Error setModeMasterSlave(int Master_Slave, int flag_4P)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * resetUB throws and is never sent to any module.
	 */
	@Override
	public DrvF1Error resetUB()
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * All six protection parameters are forwarded positionally, so every module gets the same
	 * thresholds, event thresholds, delay and transmitter number.
	 */
	@Override
	public DrvF1Error setHTProtectionParam(int thresholdPositive, int thresholdPositiveEvt, int thresholdNegative, int thresholdNegativeEvt, int delay, int transmitterNumber)
	{
		DrvF1Error moduleError = null;
		for (IPantherStatic pantherstatic : this.tabStatic)
			moduleError = firstError(moduleError, pantherstatic.setHTProtectionParam(thresholdPositive, thresholdPositiveEvt, thresholdNegative, thresholdNegativeEvt, delay, transmitterNumber));
		return moduleError;
	}

	/**
	 * The ER1 and ER2 FPGA temperature and supply getters throw.
	 */
	@Override
	public short getFpgaTemperatureER1()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public short getFpgaVccIntER1()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public short getFpgaVccAuxER1()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public short getFpgaTemperatureER2()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public short getFpgaVccIntER2()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public short getFpgaVccAuxER2()
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * The current measurement getters throw, like the voltage measurements above.
	 */
	@Override
	public short getCurrent24BtMeasure()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public short getCurrent24HtMeasure()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public short getCurrent12Er1Measure()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public short getCurrent12Er2Measure()
	{
		throw new UnsupportedOperationException();
	}
}
