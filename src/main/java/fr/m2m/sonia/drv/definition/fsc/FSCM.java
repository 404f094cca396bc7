/*
 * Exposes the settings and readings of one FSCM device module as get and set calls. Each call
 * forwards to the shared JDrvF1 driver with the module's macAdress and one DrvF1Command constant.
 * Indexed parameters pass an input, output, encoder, alarm or setting number as an extra argument.
 * Getters return the driver's int reply, and on/off style getters turn it into a boolean with a
 * greater-than-zero test. Setters return the DrvF1Error status from sendParameter or
 * sendParameterWithIndex, and print it when the inherited verbose flag is set. Many setters first
 * check their arguments against fixed inclusive bounds and throw IllegalArgumentException, so a
 * rejected argument never reaches the driver.
 */
package fr.m2m.sonia.drv.definition.fsc;

import fr.m2m.sonia.drv.JDrvF1;
import fr.m2m.sonia.drv.definition.Module;
import fr.m2m.sonia.drv.definition.declare.IFSCModule;
import fr.m2m.sonia.enums.DrvF1Command;
import fr.m2m.sonia.enums.DrvF1Error;
import fr.m2m.sonia.structures.F1ModuleInfo;

/**
 * jDrvF1, macAdress and verbose are not declared in this class, so they are inherited from Module;
 * every method reads them and none assigns them, and the class declares no fields of its own.
 */
public class FSCM extends Module implements IFSCModule {

	/**
	 * Adds no checks of its own: both arguments go to Module unchanged, so any validation of the
	 * driver or module info is left to the superclass constructor.
	 */
	public FSCM(JDrvF1 jDrvF1, F1ModuleInfo f1ModuleInfo) {
		super(jDrvF1, f1ModuleInfo);
	}

	/**
	 * Returns the driver's reply for the firmware version command as a plain int, with no decoding
	 * or range check here.
	 */
	@Override
	public int getFirmwareVersion() {
		int res = jDrvF1.getParameter(macAdress, DrvF1Command.FSCM_FIRMWARE_VERSION);
		return res;
	}

	/**
	 * No scaling or conversion is applied to the reply, so whatever unit the driver reports is
	 * what the caller receives.
	 */
	@Override
	public int getTemperature() {
		int res = jDrvF1.getParameter(macAdress, DrvF1Command.FSCM_TEMPERATURE);
		return res;
	}

	/**
	 * Uses the two-argument sendParameter overload, so the command travels with no value; the
	 * class offers no getter for this command.
	 */
	@Override
	public DrvF1Error setTimerSwReset() {
		DrvF1Error drvF1Error = jDrvF1.sendParameter(macAdress, DrvF1Command.FSCM_TIMER_SW_RESET);
		// Printing goes through the status object's toString after the driver call has returned,
		// and the same object is returned whether verbose is on or off, so the flag changes output
		// only, never the result.
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Reads a module-wide flag with no index; the int reply is reduced to a boolean on the line
	 * below.
	 */
	@Override
	public boolean getTimerHwResetEnable() {
		int res = jDrvF1.getParameter(macAdress, DrvF1Command.FSCM_TIMER_HW_RESET_ENABLE);
		// The test is strictly greater than zero: a reply of 1 gives true, 0 gives false, and a
		// negative reply such as -1 also gives false.
		return res > 0;
	}

	/**
	 * Takes an int rather than a boolean and forwards it without any range check, so the getter
	 * above will read the setting back as true for any positive reply.
	 */
	@Override
	public DrvF1Error setTimerHwResetEnable(int value) {
		DrvF1Error drvF1Error = jDrvF1.sendParameter(macAdress, DrvF1Command.FSCM_TIMER_HW_RESET_ENABLE, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	@Override
	public int getTimerHwResetSource() {
		int res = jDrvF1.getParameter(macAdress, DrvF1Command.FSCM_TIMER_HW_RESET_SOURCE);
		return res;
	}

	/**
	 * Accepts 0 through 4 inclusive, five values in all; both checks run before the driver call,
	 * so an out-of-range value causes no traffic.
	 */
	@Override
	public DrvF1Error setTimerHwResetSource(int value) {
		// Check minimum
		if (value < 0) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (value > 4) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", maximum authorized is : " + 4);
		}
		// Reached only when 0 <= value <= 4: for example 3 passes both checks, while -1 fails the
		// minimum check and 5 fails the maximum check above.
		DrvF1Error drvF1Error = jDrvF1.sendParameter(macAdress, DrvF1Command.FSCM_TIMER_HW_RESET_SOURCE, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Returns the mode reply unchanged; the matching setter limits what it sends to 0 through 3,
	 * but no check is applied to what is read back.
	 */
	@Override
	public int getTimerHwResetMode() {
		int res = jDrvF1.getParameter(macAdress, DrvF1Command.FSCM_TIMER_HW_RESET_MODE);
		return res;
	}

	/**
	 * Same pattern as the source setter but with an upper bound of 3, so 0, 1, 2 and 3 are sent
	 * and 4 throws.
	 */
	@Override
	public DrvF1Error setTimerHwResetMode(int value) {
		// Check minimum
		if (value < 0) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (value > 3) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", maximum authorized is : " + 3);
		}
		DrvF1Error drvF1Error = jDrvF1.sendParameter(macAdress, DrvF1Command.FSCM_TIMER_HW_RESET_MODE, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Reads the timer period as a raw int; no lower bound is enforced on the reply, even though
	 * the setter rejects values below 1.
	 */
	@Override
	public int getTimerPeriod() {
		int res = jDrvF1.getParameter(macAdress, DrvF1Command.FSCM_TIMER_PERIOD);
		return res;
	}

	/**
	 * The minimum check rejects 0 and all negatives, so the smallest period that can be sent is 1.
	 */
	@Override
	public DrvF1Error setTimerPeriod(int value) {
		// Check minimum
		if (value < 1) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", minimum authorized is : " + 1);
		}
		// Check maximum
		if (value > Integer.MAX_VALUE) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", maximum authorized is : " + Integer.MAX_VALUE);
		}
		// Any int from 1 upward reaches the driver; for example 1 and 1000000 are both forwarded
		// as given.
		DrvF1Error drvF1Error = jDrvF1.sendParameter(macAdress, DrvF1Command.FSCM_TIMER_PERIOD, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Read-only here: the class has no setter for the timer value, only this getter.
	 */
	@Override
	public int getTimerValue() {
		int res = jDrvF1.getParameter(macAdress, DrvF1Command.FSCM_TIMER_VALUE);
		return res;
	}

	/**
	 * Reads all digital inputs through one module-wide command with no index, unlike the per-input
	 * getters that follow, which take an inputIndex.
	 */
	@Override
	public int getDigitalInput() {
		int res = jDrvF1.getParameter(macAdress, DrvF1Command.FSCM_DIGITAL_INPUT);
		return res;
	}

	/**
	 * inputIndex must lie in 0 through 3, four inputs; an index of 4 or -1 throws before the
	 * driver is asked.
	 */
	@Override
	public int getDigitalInputSignallingMode(int inputIndex) {
		// Check minimum
		if (inputIndex < 0) {
			throw new IllegalArgumentException("bad value : " + inputIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (inputIndex > 3) {
			throw new IllegalArgumentException("bad value : " + inputIndex 
					+ ", maximum authorized is : " + 3);
		}
		// The index goes as the third argument of getParameterWithIndex, so the same command
		// constant serves every input.
		int res = jDrvF1.getParameterWithIndex(macAdress, DrvF1Command.FSCM_DIGITAL_INPUT_SIGNALLING_MODE, inputIndex);
		return res;
	}

	/**
	 * The value is checked first (0 through 3), then the index (0 through 3); with value 7 and
	 * index 9 the exception reports 7, because the value check fails first.
	 */
	@Override
	public DrvF1Error setDigitalInputSignallingMode(int inputIndex, int value) {
		// Check minimum
		if (value < 0) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (value > 3) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", maximum authorized is : " + 3);
		}
		// Check input index minimum
		if (inputIndex < 0) {
			throw new IllegalArgumentException("bad value : " + inputIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check input index maximum
		if (inputIndex > 3) {
			throw new IllegalArgumentException("bad value : " + inputIndex 
					+ ", maximum authorized is : " + 3);
		}
		// inputIndex precedes value in the driver call, matching the order of this method's own
		// parameters.
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(macAdress, DrvF1Command.FSCM_DIGITAL_INPUT_SIGNALLING_MODE, inputIndex, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Only the input index is validated here; the signal id read back is returned as is.
	 */
	@Override
	public int getDigitalInputLogicalSignalId(int inputIndex) {
		// Check minimum
		if (inputIndex < 0) {
			throw new IllegalArgumentException("bad value : " + inputIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (inputIndex > 3) {
			throw new IllegalArgumentException("bad value : " + inputIndex 
					+ ", maximum authorized is : " + 3);
		}
		int res = jDrvF1.getParameterWithIndex(macAdress, DrvF1Command.FSCM_DIGITAL_INPUT_LOGICAL_SIGNAL_ID, inputIndex);
		return res;
	}

	/**
	 * Only inputIndex is range-checked; value is forwarded unchecked, so any int, negative ones
	 * included, reaches the driver.
	 */
	@Override
	public DrvF1Error setDigitalInputLogicalSignalId(int inputIndex, int value) {
		// Check minimum
		if (inputIndex < 0) {
			throw new IllegalArgumentException("bad value : " + inputIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (inputIndex > 3) {
			throw new IllegalArgumentException("bad value : " + inputIndex 
					+ ", maximum authorized is : " + 3);
		}
		// Reached once 0 <= inputIndex <= 3 holds, whatever the value.
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(macAdress, DrvF1Command.FSCM_DIGITAL_INPUT_LOGICAL_SIGNAL_ID, inputIndex, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Returns the active level as an int rather than a boolean, although the setter limits it to 0
	 * or 1.
	 */
	@Override
	public int getDigitalInputActiveLevel(int inputIndex) {
		// Check minimum
		if (inputIndex < 0) {
			throw new IllegalArgumentException("bad value : " + inputIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (inputIndex > 3) {
			throw new IllegalArgumentException("bad value : " + inputIndex 
					+ ", maximum authorized is : " + 3);
		}
		int res = jDrvF1.getParameterWithIndex(macAdress, DrvF1Command.FSCM_DIGITAL_INPUT_ACTIVE_LEVEL, inputIndex);
		return res;
	}

	/**
	 * Only 0 and 1 are accepted for value; 2 throws before the index is even checked.
	 */
	@Override
	public DrvF1Error setDigitalInputActiveLevel(int inputIndex, int value) {
		// Check minimum
		if (value < 0) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (value > 1) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", maximum authorized is : " + 1);
		}
		// Check input index minimum
		if (inputIndex < 0) {
			throw new IllegalArgumentException("bad value : " + inputIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check input index maximum
		if (inputIndex > 3) {
			throw new IllegalArgumentException("bad value : " + inputIndex 
					+ ", maximum authorized is : " + 3);
		}
		// Both value in 0..1 and inputIndex in 0..3 have been confirmed by the time this call
		// runs.
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(macAdress, DrvF1Command.FSCM_DIGITAL_INPUT_ACTIVE_LEVEL, inputIndex, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Reads the per-input minimum signalling period; the setter bounds it to 62 through 62500000,
	 * but the reply is not checked.
	 */
	@Override
	public int getDigitalInputMinimumSignallingPeriod(int inputIndex) {
		// Check minimum
		if (inputIndex < 0) {
			throw new IllegalArgumentException("bad value : " + inputIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (inputIndex > 3) {
			throw new IllegalArgumentException("bad value : " + inputIndex 
					+ ", maximum authorized is : " + 3);
		}
		int res = jDrvF1.getParameterWithIndex(macAdress, DrvF1Command.FSCM_DIGITAL_INPUT_MINIMUM_SIGNALLING_PERIOD, inputIndex);
		return res;
	}

	/**
	 * Value must lie between 62 and 62500000 inclusive: 62 is sent, 61 throws, 62500000 is sent
	 * and 62500001 throws.
	 */
	@Override
	public DrvF1Error setDigitalInputMinimumSignallingPeriod(int inputIndex, int value) {
		// Check minimum
		if (value < 62) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", minimum authorized is : " + 62);
		}
		// Check maximum
		if (value > 62500000) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", maximum authorized is : " + 62500000);
		}
		// Check input index minimum
		if (inputIndex < 0) {
			throw new IllegalArgumentException("bad value : " + inputIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check input index maximum
		if (inputIndex > 3) {
			throw new IllegalArgumentException("bad value : " + inputIndex 
					+ ", maximum authorized is : " + 3);
		}
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(macAdress, DrvF1Command.FSCM_DIGITAL_INPUT_MINIMUM_SIGNALLING_PERIOD, inputIndex, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Per-input flag read through the indexed command, then reduced to a boolean below.
	 */
	@Override
	public boolean getDigitalInputLocalModeOn(int inputIndex) {
		// Check minimum
		if (inputIndex < 0) {
			throw new IllegalArgumentException("bad value : " + inputIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (inputIndex > 3) {
			throw new IllegalArgumentException("bad value : " + inputIndex 
					+ ", maximum authorized is : " + 3);
		}
		int res = jDrvF1.getParameterWithIndex(macAdress, DrvF1Command.FSCM_DIGITAL_INPUT_LOCAL_MODE_ON, inputIndex);
		// Same greater-than-zero rule as the module-wide flags: 1 maps to true, 0 and any negative
		// reply map to false.
		return res > 0;
	}

	/**
	 * Takes an int for what the getter reports as a boolean, and forwards it without a range check
	 * once the index is valid.
	 */
	@Override
	public DrvF1Error setDigitalInputLocalModeOn(int inputIndex, int value) {
		// Check input index minimum
		if (inputIndex < 0) {
			throw new IllegalArgumentException("bad value : " + inputIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check input index maximum
		if (inputIndex > 3) {
			throw new IllegalArgumentException("bad value : " + inputIndex 
					+ ", maximum authorized is : " + 3);
		}
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(macAdress, DrvF1Command.FSCM_DIGITAL_INPUT_LOCAL_MODE_ON, inputIndex, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Returns the filter setting for one input as a raw int.
	 */
	@Override
	public int getDigitalInputFilter(int inputIndex) {
		// Check minimum
		if (inputIndex < 0) {
			throw new IllegalArgumentException("bad value : " + inputIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (inputIndex > 3) {
			throw new IllegalArgumentException("bad value : " + inputIndex 
					+ ", maximum authorized is : " + 3);
		}
		int res = jDrvF1.getParameterWithIndex(macAdress, DrvF1Command.FSCM_DIGITAL_INPUT_FILTER, inputIndex);
		return res;
	}

	/**
	 * The filter value accepts sixteen settings, 0 through 15; 16 throws before the index is
	 * examined.
	 */
	@Override
	public DrvF1Error setDigitalInputFilter(int inputIndex, int value) {
		// Check minimum
		if (value < 0) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (value > 15) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", maximum authorized is : " + 15);
		}
		// Check input index minimum
		if (inputIndex < 0) {
			throw new IllegalArgumentException("bad value : " + inputIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check input index maximum
		if (inputIndex > 3) {
			throw new IllegalArgumentException("bad value : " + inputIndex 
					+ ", maximum authorized is : " + 3);
		}
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(macAdress, DrvF1Command.FSCM_DIGITAL_INPUT_FILTER, inputIndex, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Reads all outputs through one module-wide command, in contrast with the per-output getters
	 * below that take an outputIndex.
	 */
	@Override
	public int getDigitalOutput() {
		int res = jDrvF1.getParameter(macAdress, DrvF1Command.FSCM_DIGITAL_OUTPUT);
		return res;
	}

	/**
	 * The whole int is forwarded without any bound, so every bit of value reaches the driver as
	 * given.
	 */
	@Override
	public DrvF1Error setDigitalOutput(int value) {
		DrvF1Error drvF1Error = jDrvF1.sendParameter(macAdress, DrvF1Command.FSCM_DIGITAL_OUTPUT, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * outputIndex must lie in 0 through 3, the same span as the input index used by the input
	 * methods.
	 */
	@Override
	public int getDigitalOutputActiveLevel(int outputIndex) {
		// Check minimum
		if (outputIndex < 0) {
			throw new IllegalArgumentException("bad value : " + outputIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (outputIndex > 3) {
			throw new IllegalArgumentException("bad value : " + outputIndex 
					+ ", maximum authorized is : " + 3);
		}
		int res = jDrvF1.getParameterWithIndex(macAdress, DrvF1Command.FSCM_DIGITAL_OUTPUT_ACTIVE_LEVEL, outputIndex);
		return res;
	}

	/**
	 * value must be 0 or 1 and is checked before outputIndex, so when both are out of range the
	 * exception reports the value.
	 */
	@Override
	public DrvF1Error setDigitalOutputActiveLevel(int outputIndex, int value) {
		// Check minimum
		if (value < 0) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (value > 1) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", maximum authorized is : " + 1);
		}
		// Check output index minimum
		if (outputIndex < 0) {
			throw new IllegalArgumentException("bad value : " + outputIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check output index maximum
		if (outputIndex > 3) {
			throw new IllegalArgumentException("bad value : " + outputIndex 
					+ ", maximum authorized is : " + 3);
		}
		// Sent only after all four checks above have passed.
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(macAdress, DrvF1Command.FSCM_DIGITAL_OUTPUT_ACTIVE_LEVEL, outputIndex, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Returns the per-output source setting unchanged.
	 */
	@Override
	public int getDigitalOutputSource(int outputIndex) {
		// Check minimum
		if (outputIndex < 0) {
			throw new IllegalArgumentException("bad value : " + outputIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (outputIndex > 3) {
			throw new IllegalArgumentException("bad value : " + outputIndex 
					+ ", maximum authorized is : " + 3);
		}
		int res = jDrvF1.getParameterWithIndex(macAdress, DrvF1Command.FSCM_DIGITAL_OUTPUT_SOURCE, outputIndex);
		return res;
	}

	/**
	 * The source is limited to 0 or 1; the index checks follow, in the same value-first order as
	 * the other indexed setters.
	 */
	@Override
	public DrvF1Error setDigitalOutputSource(int outputIndex, int value) {
		// Check minimum
		if (value < 0) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (value > 1) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", maximum authorized is : " + 1);
		}
		// Check output index minimum
		if (outputIndex < 0) {
			throw new IllegalArgumentException("bad value : " + outputIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check output index maximum
		if (outputIndex > 3) {
			throw new IllegalArgumentException("bad value : " + outputIndex 
					+ ", maximum authorized is : " + 3);
		}
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(macAdress, DrvF1Command.FSCM_DIGITAL_OUTPUT_SOURCE, outputIndex, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Validates the output index only; the reply is returned without interpretation.
	 */
	@Override
	public int getDigitalOutputLogicalSignalId(int outputIndex) {
		// Check minimum
		if (outputIndex < 0) {
			throw new IllegalArgumentException("bad value : " + outputIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (outputIndex > 3) {
			throw new IllegalArgumentException("bad value : " + outputIndex 
					+ ", maximum authorized is : " + 3);
		}
		int res = jDrvF1.getParameterWithIndex(macAdress, DrvF1Command.FSCM_DIGITAL_OUTPUT_LOGICAL_SIGNAL_ID, outputIndex);
		return res;
	}

	/**
	 * As for the input logical signal id, only the index is checked and value passes through
	 * unrestricted.
	 */
	@Override
	public DrvF1Error setDigitalOutputLogicalSignalId(int outputIndex, int value) {
		// Check output index minimum
		if (outputIndex < 0) {
			throw new IllegalArgumentException("bad value : " + outputIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check output index maximum
		if (outputIndex > 3) {
			throw new IllegalArgumentException("bad value : " + outputIndex 
					+ ", maximum authorized is : " + 3);
		}
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(macAdress, DrvF1Command.FSCM_DIGITAL_OUTPUT_LOGICAL_SIGNAL_ID, outputIndex, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Reads the per-output logical signal mode as a raw int.
	 */
	@Override
	public int getDigitalOutputLogicalSignalMode(int outputIndex) {
		// Check minimum
		if (outputIndex < 0) {
			throw new IllegalArgumentException("bad value : " + outputIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (outputIndex > 3) {
			throw new IllegalArgumentException("bad value : " + outputIndex 
					+ ", maximum authorized is : " + 3);
		}
		int res = jDrvF1.getParameterWithIndex(macAdress, DrvF1Command.FSCM_DIGITAL_OUTPUT_LOGICAL_SIGNAL_MODE, outputIndex);
		return res;
	}

	/**
	 * Accepts 0 or 1 only, a narrower range than the 0 through 3 allowed by the input signalling
	 * mode setter.
	 */
	@Override
	public DrvF1Error setDigitalOutputLogicalSignalMode(int outputIndex, int value) {
		// Check minimum
		if (value < 0) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (value > 1) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", maximum authorized is : " + 1);
		}
		// Check output index minimum
		if (outputIndex < 0) {
			throw new IllegalArgumentException("bad value : " + outputIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check output index maximum
		if (outputIndex > 3) {
			throw new IllegalArgumentException("bad value : " + outputIndex 
					+ ", maximum authorized is : " + 3);
		}
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(macAdress, DrvF1Command.FSCM_DIGITAL_OUTPUT_LOGICAL_SIGNAL_MODE, outputIndex, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Reads the pulse delay mode for one output.
	 */
	@Override
	public int getDigitalOutputPulseDelayMode(int outputIndex) {
		// Check minimum
		if (outputIndex < 0) {
			throw new IllegalArgumentException("bad value : " + outputIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (outputIndex > 3) {
			throw new IllegalArgumentException("bad value : " + outputIndex 
					+ ", maximum authorized is : " + 3);
		}
		int res = jDrvF1.getParameterWithIndex(macAdress, DrvF1Command.FSCM_DIGITAL_OUTPUT_PULSE_DELAY_MODE, outputIndex);
		return res;
	}

	/**
	 * Mode is limited to 0 or 1 before the output index is checked.
	 */
	@Override
	public DrvF1Error setDigitalOutputPulseDelayMode(int outputIndex, int value) {
		// Check minimum
		if (value < 0) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (value > 1) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", maximum authorized is : " + 1);
		}
		// Check output index minimum
		if (outputIndex < 0) {
			throw new IllegalArgumentException("bad value : " + outputIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check output index maximum
		if (outputIndex > 3) {
			throw new IllegalArgumentException("bad value : " + outputIndex 
					+ ", maximum authorized is : " + 3);
		}
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(macAdress, DrvF1Command.FSCM_DIGITAL_OUTPUT_PULSE_DELAY_MODE, outputIndex, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Returns the pulse delay of one output as the driver reports it.
	 */
	@Override
	public int getDigitalOutputPulseDelay(int outputIndex) {
		// Check minimum
		if (outputIndex < 0) {
			throw new IllegalArgumentException("bad value : " + outputIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (outputIndex > 3) {
			throw new IllegalArgumentException("bad value : " + outputIndex 
					+ ", maximum authorized is : " + 3);
		}
		int res = jDrvF1.getParameterWithIndex(macAdress, DrvF1Command.FSCM_DIGITAL_OUTPUT_PULSE_DELAY, outputIndex);
		return res;
	}

	/**
	 * The lower bound here is 0, not the 62 used by the pulse width and period setters, so a delay
	 * of 0 is forwarded while -1 throws; the upper bound is 62500000.
	 */
	@Override
	public DrvF1Error setDigitalOutputPulseDelay(int outputIndex, int value) {
		// Check minimum
		if (value < 0) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (value > 62500000) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", maximum authorized is : " + 62500000);
		}
		// Check output index minimum
		if (outputIndex < 0) {
			throw new IllegalArgumentException("bad value : " + outputIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check output index maximum
		if (outputIndex > 3) {
			throw new IllegalArgumentException("bad value : " + outputIndex 
					+ ", maximum authorized is : " + 3);
		}
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(macAdress, DrvF1Command.FSCM_DIGITAL_OUTPUT_PULSE_DELAY, outputIndex, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Reads which encoder the pulse delay of one output refers to, as a raw int.
	 */
	@Override
	public int getDigitalOutputPulseDelayEncoderIndex(int outputIndex) {
		// Check minimum
		if (outputIndex < 0) {
			throw new IllegalArgumentException("bad value : " + outputIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (outputIndex > 3) {
			throw new IllegalArgumentException("bad value : " + outputIndex 
					+ ", maximum authorized is : " + 3);
		}
		int res = jDrvF1.getParameterWithIndex(macAdress, DrvF1Command.FSCM_DIGITAL_OUTPUT_PULSE_DELAY_ENCODER_INDEX, outputIndex);
		return res;
	}

	/**
	 * The value must lie in 0 through 3, the same span the encoder methods accept for
	 * encoderIndex, so every value sent here is a valid encoder index.
	 */
	@Override
	public DrvF1Error setDigitalOutputPulseDelayEncoderIndex(int outputIndex, int value) {
		// Check minimum
		if (value < 0) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (value > 3) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", maximum authorized is : " + 3);
		}
		// Check output index minimum
		if (outputIndex < 0) {
			throw new IllegalArgumentException("bad value : " + outputIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check output index maximum
		if (outputIndex > 3) {
			throw new IllegalArgumentException("bad value : " + outputIndex 
					+ ", maximum authorized is : " + 3);
		}
		// Both the encoder number in value and the output number in outputIndex have been
		// confirmed to be in 0..3 by this point.
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(macAdress, DrvF1Command.FSCM_DIGITAL_OUTPUT_PULSE_DELAY_ENCODER_INDEX, outputIndex, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Returns the variation setting of one output unchanged.
	 */
	@Override
	public int getDigitalOutputPulseDelayEncoderVariation(int outputIndex) {
		// Check minimum
		if (outputIndex < 0) {
			throw new IllegalArgumentException("bad value : " + outputIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (outputIndex > 3) {
			throw new IllegalArgumentException("bad value : " + outputIndex 
					+ ", maximum authorized is : " + 3);
		}
		int res = jDrvF1.getParameterWithIndex(macAdress, DrvF1Command.FSCM_DIGITAL_OUTPUT_PULSE_DELAY_ENCODER_VARIATION, outputIndex);
		return res;
	}

	/**
	 * Only outputIndex is checked; value is forwarded unchecked, so negative variations are passed
	 * on as well.
	 */
	@Override
	public DrvF1Error setDigitalOutputPulseDelayEncoderVariation(int outputIndex, int value) {
		// Check output index minimum
		if (outputIndex < 0) {
			throw new IllegalArgumentException("bad value : " + outputIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check output index maximum
		if (outputIndex > 3) {
			throw new IllegalArgumentException("bad value : " + outputIndex 
					+ ", maximum authorized is : " + 3);
		}
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(macAdress, DrvF1Command.FSCM_DIGITAL_OUTPUT_PULSE_DELAY_ENCODER_VARIATION, outputIndex, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Reads the pulse reset mode for one output.
	 */
	@Override
	public int getDigitalOutputPulseResetMode(int outputIndex) {
		// Check minimum
		if (outputIndex < 0) {
			throw new IllegalArgumentException("bad value : " + outputIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (outputIndex > 3) {
			throw new IllegalArgumentException("bad value : " + outputIndex 
					+ ", maximum authorized is : " + 3);
		}
		int res = jDrvF1.getParameterWithIndex(macAdress, DrvF1Command.FSCM_DIGITAL_OUTPUT_PULSE_RESET_MODE, outputIndex);
		return res;
	}

	/**
	 * Three modes are accepted, 0 through 2; 3 throws before the index check.
	 */
	@Override
	public DrvF1Error setDigitalOutputPulseResetMode(int outputIndex, int value) {
		// Check minimum
		if (value < 0) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (value > 2) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", maximum authorized is : " + 2);
		}
		// Check output index minimum
		if (outputIndex < 0) {
			throw new IllegalArgumentException("bad value : " + outputIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check output index maximum
		if (outputIndex > 3) {
			throw new IllegalArgumentException("bad value : " + outputIndex 
					+ ", maximum authorized is : " + 3);
		}
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(macAdress, DrvF1Command.FSCM_DIGITAL_OUTPUT_PULSE_RESET_MODE, outputIndex, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Returns the pulse width of one output as a raw int.
	 */
	@Override
	public int getDigitalOutputPulseWidth(int outputIndex) {
		// Check minimum
		if (outputIndex < 0) {
			throw new IllegalArgumentException("bad value : " + outputIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (outputIndex > 3) {
			throw new IllegalArgumentException("bad value : " + outputIndex 
					+ ", maximum authorized is : " + 3);
		}
		int res = jDrvF1.getParameterWithIndex(macAdress, DrvF1Command.FSCM_DIGITAL_OUTPUT_PULSE_WIDTH, outputIndex);
		return res;
	}

	/**
	 * Width is bounded to 62 through 62500000, the same bounds as the input minimum signalling
	 * period; for example 100 is sent and 50 throws.
	 */
	@Override
	public DrvF1Error setDigitalOutputPulseWidth(int outputIndex, int value) {
		// Check minimum
		if (value < 62) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", minimum authorized is : " + 62);
		}
		// Check maximum
		if (value > 62500000) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", maximum authorized is : " + 62500000);
		}
		// Check output index minimum
		if (outputIndex < 0) {
			throw new IllegalArgumentException("bad value : " + outputIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check output index maximum
		if (outputIndex > 3) {
			throw new IllegalArgumentException("bad value : " + outputIndex 
					+ ", maximum authorized is : " + 3);
		}
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(macAdress, DrvF1Command.FSCM_DIGITAL_OUTPUT_PULSE_WIDTH, outputIndex, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Reads the reset source index of one output.
	 */
	@Override
	public int getDigitalOutputPulseResetSourceIndex(int outputIndex) {
		// Check minimum
		if (outputIndex < 0) {
			throw new IllegalArgumentException("bad value : " + outputIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (outputIndex > 3) {
			throw new IllegalArgumentException("bad value : " + outputIndex 
					+ ", maximum authorized is : " + 3);
		}
		int res = jDrvF1.getParameterWithIndex(macAdress, DrvF1Command.FSCM_DIGITAL_OUTPUT_PULSE_RESET_SOURCE_INDEX, outputIndex);
		return res;
	}

	/**
	 * The value accepts 0 through 3, and the output index is checked afterwards against the same
	 * range.
	 */
	@Override
	public DrvF1Error setDigitalOutputPulseResetSourceIndex(int outputIndex, int value) {
		// Check minimum
		if (value < 0) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (value > 3) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", maximum authorized is : " + 3);
		}
		// Check output index minimum
		if (outputIndex < 0) {
			throw new IllegalArgumentException("bad value : " + outputIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check output index maximum
		if (outputIndex > 3) {
			throw new IllegalArgumentException("bad value : " + outputIndex 
					+ ", maximum authorized is : " + 3);
		}
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(macAdress, DrvF1Command.FSCM_DIGITAL_OUTPUT_PULSE_RESET_SOURCE_INDEX, outputIndex, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Returns the reset source mode of one output unchanged.
	 */
	@Override
	public int getDigitalOutputPulseResetSourceMode(int outputIndex) {
		// Check minimum
		if (outputIndex < 0) {
			throw new IllegalArgumentException("bad value : " + outputIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (outputIndex > 3) {
			throw new IllegalArgumentException("bad value : " + outputIndex 
					+ ", maximum authorized is : " + 3);
		}
		int res = jDrvF1.getParameterWithIndex(macAdress, DrvF1Command.FSCM_DIGITAL_OUTPUT_PULSE_RESET_SOURCE_MODE, outputIndex);
		return res;
	}

	/**
	 * Both value and outputIndex must be in 0 through 3; value is checked first.
	 */
	@Override
	public DrvF1Error setDigitalOutputPulseResetSourceMode(int outputIndex, int value) {
		// Check minimum
		if (value < 0) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (value > 3) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", maximum authorized is : " + 3);
		}
		// Check output index minimum
		if (outputIndex < 0) {
			throw new IllegalArgumentException("bad value : " + outputIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check output index maximum
		if (outputIndex > 3) {
			throw new IllegalArgumentException("bad value : " + outputIndex 
					+ ", maximum authorized is : " + 3);
		}
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(macAdress, DrvF1Command.FSCM_DIGITAL_OUTPUT_PULSE_RESET_SOURCE_MODE, outputIndex, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Takes an output index but no value: only the index is validated, then the command is sent.
	 */
	@Override
	public DrvF1Error setDigitalOutputPulseReset(int outputIndex) {
		// Check minimum
		if (outputIndex < 0) {
			throw new IllegalArgumentException("bad value : " + outputIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (outputIndex > 3) {
			throw new IllegalArgumentException("bad value : " + outputIndex 
					+ ", maximum authorized is : " + 3);
		}
		// Uses the three-argument sendParameterWithIndex overload, so the index travels without a
		// value.
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(macAdress, DrvF1Command.FSCM_DIGITAL_OUTPUT_PULSE_RESET, outputIndex);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Reads the minimum toggle period of one output.
	 */
	@Override
	public int getDigitalOutputMinimumTogglePeriod(int outputIndex) {
		// Check minimum
		if (outputIndex < 0) {
			throw new IllegalArgumentException("bad value : " + outputIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (outputIndex > 3) {
			throw new IllegalArgumentException("bad value : " + outputIndex 
					+ ", maximum authorized is : " + 3);
		}
		int res = jDrvF1.getParameterWithIndex(macAdress, DrvF1Command.FSCM_DIGITAL_OUTPUT_MINIMUM_TOGGLE_PERIOD, outputIndex);
		return res;
	}

	/**
	 * Bounded to 62 through 62500000 like the pulse width; the bounds check runs before the index
	 * check.
	 */
	@Override
	public DrvF1Error setDigitalOutputMinimumTogglePeriod(int outputIndex, int value) {
		// Check minimum
		if (value < 62) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", minimum authorized is : " + 62);
		}
		// Check maximum
		if (value > 62500000) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", maximum authorized is : " + 62500000);
		}
		// Check output index minimum
		if (outputIndex < 0) {
			throw new IllegalArgumentException("bad value : " + outputIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check output index maximum
		if (outputIndex > 3) {
			throw new IllegalArgumentException("bad value : " + outputIndex 
					+ ", maximum authorized is : " + 3);
		}
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(macAdress, DrvF1Command.FSCM_DIGITAL_OUTPUT_MINIMUM_TOGGLE_PERIOD, outputIndex, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Returns the alarm frame enable mask as one int for the whole module.
	 */
	@Override
	public int getAlarmFrameEnableMask() {
		int res = jDrvF1.getParameter(macAdress, DrvF1Command.FSCM_ALARM_FRAME_ENABLE_MASK);
		return res;
	}

	/**
	 * The mask is forwarded unchecked, so any int, including negative ones, reaches the driver.
	 */
	@Override
	public DrvF1Error setAlarmFrameEnableMask(int value) {
		DrvF1Error drvF1Error = jDrvF1.sendParameter(macAdress, DrvF1Command.FSCM_ALARM_FRAME_ENABLE_MASK, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Reads the alarm mode mask with no index.
	 */
	@Override
	public int getAlarmFrameAlarmModeMask() {
		int res = jDrvF1.getParameter(macAdress, DrvF1Command.FSCM_ALARM_FRAME_ALARM_MODE_MASK);
		return res;
	}

	/**
	 * No bounds apply: value is sent as given.
	 */
	@Override
	public DrvF1Error setAlarmFrameAlarmModeMask(int value) {
		DrvF1Error drvF1Error = jDrvF1.sendParameter(macAdress, DrvF1Command.FSCM_ALARM_FRAME_ALARM_MODE_MASK, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Reads the active-low mask as a raw int.
	 */
	@Override
	public int getAlarmFrameActiveLowMask() {
		int res = jDrvF1.getParameter(macAdress, DrvF1Command.FSCM_ALARM_FRAME_ACTIVE_LOW_MASK);
		return res;
	}

	/**
	 * Forwarded without checks, like the other alarm mask setters.
	 */
	@Override
	public DrvF1Error setAlarmFrameActiveLowMask(int value) {
		DrvF1Error drvF1Error = jDrvF1.sendParameter(macAdress, DrvF1Command.FSCM_ALARM_FRAME_ACTIVE_LOW_MASK, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Returns the rearm mode mask unchanged.
	 */
	@Override
	public int getAlarmFrameRearmModeMask() {
		int res = jDrvF1.getParameter(macAdress, DrvF1Command.FSCM_ALARM_FRAME_REARM_MODE_MASK);
		return res;
	}

	/**
	 * value passes through unchecked to the driver.
	 */
	@Override
	public DrvF1Error setAlarmFrameRearmModeMask(int value) {
		DrvF1Error drvF1Error = jDrvF1.sendParameter(macAdress, DrvF1Command.FSCM_ALARM_FRAME_REARM_MODE_MASK, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Reads the rearm time; the setter limits it to 16 through 65520, but the reply is not
	 * checked.
	 */
	@Override
	public int getAlarmFrameRearmTime() {
		int res = jDrvF1.getParameter(macAdress, DrvF1Command.FSCM_ALARM_FRAME_REARM_TIME);
		return res;
	}

	/**
	 * Accepts 16 through 65520 inclusive: 15 throws, 16 is sent, 65520 is sent and 65521 throws.
	 */
	@Override
	public DrvF1Error setAlarmFrameRearmTime(int value) {
		// Check minimum
		if (value < 16) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", minimum authorized is : " + 16);
		}
		// Check maximum
		if (value > 65520) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", maximum authorized is : " + 65520);
		}
		DrvF1Error drvF1Error = jDrvF1.sendParameter(macAdress, DrvF1Command.FSCM_ALARM_FRAME_REARM_TIME, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Write-only here: the class has no getter for this mask, and the value is forwarded
	 * unchecked.
	 */
	@Override
	public DrvF1Error setAlarmFrameSwRearmMask(int value) {
		DrvF1Error drvF1Error = jDrvF1.sendParameter(macAdress, DrvF1Command.FSCM_ALARM_FRAME_SW_REARM_MASK, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * alarmIndex spans 0 through 15, sixteen entries, wider than the 0..3 index used for inputs,
	 * outputs and encoders.
	 */
	@Override
	public int getAlarmFramePersistenceFilter(int alarmIndex) {
		// Check minimum
		if (alarmIndex < 0) {
			throw new IllegalArgumentException("bad value : " + alarmIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (alarmIndex > 15) {
			throw new IllegalArgumentException("bad value : " + alarmIndex 
					+ ", maximum authorized is : " + 15);
		}
		int res = jDrvF1.getParameterWithIndex(macAdress, DrvF1Command.FSCM_ALARM_FRAME_PERSISTENCE_FILTER, alarmIndex);
		return res;
	}

	/**
	 * value must be 1 through 256, so 0 throws; alarmIndex is then checked against 0 through 15.
	 */
	@Override
	public DrvF1Error setAlarmFramePersistenceFilter(int alarmIndex , int value) {
		// Check minimum
		if (value < 1) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", minimum authorized is : " + 1);
		}
		// Check maximum
		if (value > 256) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", maximum authorized is : " + 256);
		}
		// Check alarm index minimum
		if (alarmIndex < 0) {
			throw new IllegalArgumentException("bad value : " + alarmIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check alarm index maximum
		if (alarmIndex > 15) {
			throw new IllegalArgumentException("bad value : " + alarmIndex 
					+ ", maximum authorized is : " + 15);
		}
		// Runs only after both the value range and the alarm index range have been confirmed.
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(macAdress, DrvF1Command.FSCM_ALARM_FRAME_PERSISTENCE_FILTER, alarmIndex, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Reads the mixed mode mask for the whole module.
	 */
	@Override
	public int getAlarmFrameMixedModeMask() {
		int res = jDrvF1.getParameter(macAdress, DrvF1Command.FSCM_ALARM_FRAME_MIXED_MODE_MASK);
		return res;
	}

	/**
	 * The value is sent without bounds.
	 */
	@Override
	public DrvF1Error setAlarmFrameMixedModeMask(int value) {
		DrvF1Error drvF1Error = jDrvF1.sendParameter(macAdress, DrvF1Command.FSCM_ALARM_FRAME_MIXED_MODE_MASK, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Reads the user LED mode flag and applies the greater-than-zero test, so 0 and negative
	 * replies give false.
	 */
	@Override
	public boolean getLedUserModeOn() {
		int res = jDrvF1.getParameter(macAdress, DrvF1Command.FSCM_LED_USER_MODE_ON);
		return res > 0;
	}

	/**
	 * Accepts any int; the getter treats any positive stored value as on.
	 */
	@Override
	public DrvF1Error setLedUserModeOn(int value) {
		DrvF1Error drvF1Error = jDrvF1.sendParameter(macAdress, DrvF1Command.FSCM_LED_USER_MODE_ON, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Returns the user LED state as an int; the setter allows 0 through 3.
	 */
	@Override
	public int getLedUserState() {
		int res = jDrvF1.getParameter(macAdress, DrvF1Command.FSCM_LED_USER_STATE);
		return res;
	}

	/**
	 * Four states are accepted, 0 through 3; 4 throws before the driver call.
	 */
	@Override
	public DrvF1Error setLedUserState(int value) {
		// Check minimum
		if (value < 0) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (value > 3) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", maximum authorized is : " + 3);
		}
		DrvF1Error drvF1Error = jDrvF1.sendParameter(macAdress, DrvF1Command.FSCM_LED_USER_STATE, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * encoderIndex must be 0 through 3; the counter value is returned as the driver gives it.
	 */
	@Override
	public int getEncoderValue(int encoderIndex) {
		// Check minimum
		if (encoderIndex < 0) {
			throw new IllegalArgumentException("bad value : " + encoderIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (encoderIndex > 3) {
			throw new IllegalArgumentException("bad value : " + encoderIndex 
					+ ", maximum authorized is : " + 3);
		}
		int res = jDrvF1.getParameterWithIndex(macAdress, DrvF1Command.FSCM_ENCODER_VALUE, encoderIndex);
		return res;
	}

	/**
	 * Only the encoder index is checked; value may be any int, including negatives, and is sent as
	 * given.
	 */
	@Override
	public DrvF1Error setEncoderValue(int encoderIndex, int value) {
		// Check encoder index minimum
		if (encoderIndex < 0) {
			throw new IllegalArgumentException("bad value : " + encoderIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check encoder index maximum
		if (encoderIndex > 3) {
			throw new IllegalArgumentException("bad value : " + encoderIndex 
					+ ", maximum authorized is : " + 3);
		}
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(macAdress, DrvF1Command.FSCM_ENCODER_VALUE, encoderIndex, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Read-only: no setter exists for the value on C, only this indexed getter.
	 */
	@Override
	public int getEncoderValueOnC(int encoderIndex) {
		// Check minimum
		if (encoderIndex < 0) {
			throw new IllegalArgumentException("bad value : " + encoderIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (encoderIndex > 3) {
			throw new IllegalArgumentException("bad value : " + encoderIndex 
					+ ", maximum authorized is : " + 3);
		}
		int res = jDrvF1.getParameterWithIndex(macAdress, DrvF1Command.FSCM_ENCODER_VALUE_ON_C, encoderIndex);
		return res;
	}

	/**
	 * Returns the encoder type as a raw int; the setter allows 0 through 6.
	 */
	@Override
	public int getEncoderType(int encoderIndex) {
		// Check minimum
		if (encoderIndex < 0) {
			throw new IllegalArgumentException("bad value : " + encoderIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (encoderIndex > 3) {
			throw new IllegalArgumentException("bad value : " + encoderIndex 
					+ ", maximum authorized is : " + 3);
		}
		int res = jDrvF1.getParameterWithIndex(macAdress, DrvF1Command.FSCM_ENCODER_TYPE, encoderIndex);
		return res;
	}

	/**
	 * Seven types are accepted, 0 through 6; the type is checked before the encoder index.
	 */
	@Override
	public DrvF1Error setEncoderType(int encoderIndex, int value) {
		// Check minimum
		if (value < 0) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (value > 6) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", maximum authorized is : " + 6);
		}
		// Check encoder index minimum
		if (encoderIndex < 0) {
			throw new IllegalArgumentException("bad value : " + encoderIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check encoder index maximum
		if (encoderIndex > 3) {
			throw new IllegalArgumentException("bad value : " + encoderIndex 
					+ ", maximum authorized is : " + 3);
		}
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(macAdress, DrvF1Command.FSCM_ENCODER_TYPE, encoderIndex, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Per-encoder flag reduced to a boolean with the greater-than-zero test.
	 */
	@Override
	public boolean getEncoderAbSwap(int encoderIndex) {
		// Check minimum
		if (encoderIndex < 0) {
			throw new IllegalArgumentException("bad value : " + encoderIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (encoderIndex > 3) {
			throw new IllegalArgumentException("bad value : " + encoderIndex 
					+ ", maximum authorized is : " + 3);
		}
		int res = jDrvF1.getParameterWithIndex(macAdress, DrvF1Command.FSCM_ENCODER_AB_SWAP, encoderIndex);
		return res > 0;
	}

	/**
	 * Forwards any int once the encoder index is valid; the getter reads any positive value back
	 * as true.
	 */
	@Override
	public DrvF1Error setEncoderAbSwap(int encoderIndex, int value) {
		// Check encoder index minimum
		if (encoderIndex < 0) {
			throw new IllegalArgumentException("bad value : " + encoderIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check encoder index maximum
		if (encoderIndex > 3) {
			throw new IllegalArgumentException("bad value : " + encoderIndex 
					+ ", maximum authorized is : " + 3);
		}
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(macAdress, DrvF1Command.FSCM_ENCODER_AB_SWAP, encoderIndex, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Same boolean rule as the other flags: 1 gives true, 0 and negatives give false.
	 */
	@Override
	public boolean getEncoderCInvert(int encoderIndex) {
		// Check minimum
		if (encoderIndex < 0) {
			throw new IllegalArgumentException("bad value : " + encoderIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (encoderIndex > 3) {
			throw new IllegalArgumentException("bad value : " + encoderIndex 
					+ ", maximum authorized is : " + 3);
		}
		int res = jDrvF1.getParameterWithIndex(macAdress, DrvF1Command.FSCM_ENCODER_C_INVERT, encoderIndex);
		return res > 0;
	}

	/**
	 * Only encoderIndex is checked before the value is sent.
	 */
	@Override
	public DrvF1Error setEncoderCInvert(int encoderIndex, int value) {
		// Check encoder index minimum
		if (encoderIndex < 0) {
			throw new IllegalArgumentException("bad value : " + encoderIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check encoder index maximum
		if (encoderIndex > 3) {
			throw new IllegalArgumentException("bad value : " + encoderIndex 
					+ ", maximum authorized is : " + 3);
		}
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(macAdress, DrvF1Command.FSCM_ENCODER_C_INVERT, encoderIndex, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Reads the C assignment of one encoder as a raw int.
	 */
	@Override
	public int getEncoderCAssignment(int encoderIndex) {
		// Check minimum
		if (encoderIndex < 0) {
			throw new IllegalArgumentException("bad value : " + encoderIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (encoderIndex > 3) {
			throw new IllegalArgumentException("bad value : " + encoderIndex 
					+ ", maximum authorized is : " + 3);
		}
		int res = jDrvF1.getParameterWithIndex(macAdress, DrvF1Command.FSCM_ENCODER_C_ASSIGNMENT, encoderIndex);
		return res;
	}

	/**
	 * The widest small range in this class: twenty values, 0 through 19, so 19 is sent and 20
	 * throws.
	 */
	@Override
	public DrvF1Error setEncoderCAssignment(int encoderIndex, int value) {
		// Check minimum
		if (value < 0) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (value > 19) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", maximum authorized is : " + 19);
		}
		// Check encoder index minimum
		if (encoderIndex < 0) {
			throw new IllegalArgumentException("bad value : " + encoderIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check encoder index maximum
		if (encoderIndex > 3) {
			throw new IllegalArgumentException("bad value : " + encoderIndex 
					+ ", maximum authorized is : " + 3);
		}
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(macAdress, DrvF1Command.FSCM_ENCODER_C_ASSIGNMENT, encoderIndex, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Returns the preset-on-C mode of one encoder.
	 */
	@Override
	public int getEncoderPresetOnCMode(int encoderIndex) {
		// Check minimum
		if (encoderIndex < 0) {
			throw new IllegalArgumentException("bad value : " + encoderIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (encoderIndex > 3) {
			throw new IllegalArgumentException("bad value : " + encoderIndex 
					+ ", maximum authorized is : " + 3);
		}
		int res = jDrvF1.getParameterWithIndex(macAdress, DrvF1Command.FSCM_ENCODER_PRESET_ON_C_MODE, encoderIndex);
		return res;
	}

	/**
	 * Three modes, 0 through 2, are accepted before the encoder index check.
	 */
	@Override
	public DrvF1Error setEncoderPresetOnCMode(int encoderIndex, int value) {
		// Check minimum
		if (value < 0) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (value > 2) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", maximum authorized is : " + 2);
		}
		// Check encoder index minimum
		if (encoderIndex < 0) {
			throw new IllegalArgumentException("bad value : " + encoderIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check encoder index maximum
		if (encoderIndex > 3) {
			throw new IllegalArgumentException("bad value : " + encoderIndex 
					+ ", maximum authorized is : " + 3);
		}
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(macAdress, DrvF1Command.FSCM_ENCODER_PRESET_ON_C_MODE, encoderIndex, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Per-encoder circular mode flag, true only for a positive reply.
	 */
	@Override
	public boolean getEncoderCircularModeOn(int encoderIndex) {
		// Check minimum
		if (encoderIndex < 0) {
			throw new IllegalArgumentException("bad value : " + encoderIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (encoderIndex > 3) {
			throw new IllegalArgumentException("bad value : " + encoderIndex 
					+ ", maximum authorized is : " + 3);
		}
		int res = jDrvF1.getParameterWithIndex(macAdress, DrvF1Command.FSCM_ENCODER_CIRCULAR_MODE_ON, encoderIndex);
		return res > 0;
	}

	/**
	 * value is forwarded unchecked once the encoder index lies in 0 through 3.
	 */
	@Override
	public DrvF1Error setEncoderCircularModeOn(int encoderIndex, int value) {
		// Check encoder index minimum
		if (encoderIndex < 0) {
			throw new IllegalArgumentException("bad value : " + encoderIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check encoder index maximum
		if (encoderIndex > 3) {
			throw new IllegalArgumentException("bad value : " + encoderIndex 
					+ ", maximum authorized is : " + 3);
		}
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(macAdress, DrvF1Command.FSCM_ENCODER_CIRCULAR_MODE_ON, encoderIndex, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Reads the circular maximum of one encoder as a raw int.
	 */
	@Override
	public int getEncoderCircularModeMaxValue(int encoderIndex) {
		// Check minimum
		if (encoderIndex < 0) {
			throw new IllegalArgumentException("bad value : " + encoderIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (encoderIndex > 3) {
			throw new IllegalArgumentException("bad value : " + encoderIndex 
					+ ", maximum authorized is : " + 3);
		}
		int res = jDrvF1.getParameterWithIndex(macAdress, DrvF1Command.FSCM_ENCODER_CIRCULAR_MODE_MAX_VALUE, encoderIndex);
		return res;
	}

	/**
	 * No bounds apply to the maximum; any int is sent after the index check.
	 */
	@Override
	public DrvF1Error setEncoderCircularModeMaxValue(int encoderIndex, int value) {
		// Check encoder index minimum
		if (encoderIndex < 0) {
			throw new IllegalArgumentException("bad value : " + encoderIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check encoder index maximum
		if (encoderIndex > 3) {
			throw new IllegalArgumentException("bad value : " + encoderIndex 
					+ ", maximum authorized is : " + 3);
		}
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(macAdress, DrvF1Command.FSCM_ENCODER_CIRCULAR_MODE_MAX_VALUE, encoderIndex, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Per-encoder photo readout flag, mapped to a boolean with res > 0.
	 */
	@Override
	public boolean getEncoderPhotoReadoutOn(int encoderIndex) {
		// Check minimum
		if (encoderIndex < 0) {
			throw new IllegalArgumentException("bad value : " + encoderIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (encoderIndex > 3) {
			throw new IllegalArgumentException("bad value : " + encoderIndex 
					+ ", maximum authorized is : " + 3);
		}
		int res = jDrvF1.getParameterWithIndex(macAdress, DrvF1Command.FSCM_ENCODER_PHOTO_READOUT_ON, encoderIndex);
		return res > 0;
	}

	/**
	 * Accepts any int for the flag; only the index is validated.
	 */
	@Override
	public DrvF1Error setEncoderPhotoReadoutOn(int encoderIndex, int value) {
		// Check encoder index minimum
		if (encoderIndex < 0) {
			throw new IllegalArgumentException("bad value : " + encoderIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check encoder index maximum
		if (encoderIndex > 3) {
			throw new IllegalArgumentException("bad value : " + encoderIndex 
					+ ", maximum authorized is : " + 3);
		}
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(macAdress, DrvF1Command.FSCM_ENCODER_PHOTO_READOUT_ON, encoderIndex, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Returns the encoder filter setting unchanged.
	 */
	@Override
	public int getEncoderFilter(int encoderIndex) {
		// Check minimum
		if (encoderIndex < 0) {
			throw new IllegalArgumentException("bad value : " + encoderIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (encoderIndex > 3) {
			throw new IllegalArgumentException("bad value : " + encoderIndex 
					+ ", maximum authorized is : " + 3);
		}
		int res = jDrvF1.getParameterWithIndex(macAdress, DrvF1Command.FSCM_ENCODER_FILTER, encoderIndex);
		return res;
	}

	/**
	 * Thirty-two settings are accepted, 0 through 31, twice the range of the digital input filter.
	 */
	@Override
	public DrvF1Error setEncoderFilter(int encoderIndex, int value) {
		// Check minimum
		if (value < 0) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (value > 31) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", maximum authorized is : " + 31);
		}
		// Check encoder index minimum
		if (encoderIndex < 0) {
			throw new IllegalArgumentException("bad value : " + encoderIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check encoder index maximum
		if (encoderIndex > 3) {
			throw new IllegalArgumentException("bad value : " + encoderIndex 
					+ ", maximum authorized is : " + 3);
		}
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(macAdress, DrvF1Command.FSCM_ENCODER_FILTER, encoderIndex, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Reads the trigger mode of one encoder.
	 */
	@Override
	public int getEncoderTriggerMode(int encoderIndex) {
		// Check minimum
		if (encoderIndex < 0) {
			throw new IllegalArgumentException("bad value : " + encoderIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (encoderIndex > 3) {
			throw new IllegalArgumentException("bad value : " + encoderIndex 
					+ ", maximum authorized is : " + 3);
		}
		int res = jDrvF1.getParameterWithIndex(macAdress, DrvF1Command.FSCM_ENCODER_TRIGGER_MODE, encoderIndex);
		return res;
	}

	/**
	 * Mode must be 0 through 3, and the index is checked against the same range.
	 */
	@Override
	public DrvF1Error setEncoderTriggerMode(int encoderIndex, int value) {
		// Check minimum
		if (value < 0) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (value > 3) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", maximum authorized is : " + 3);
		}
		// Check encoder index minimum
		if (encoderIndex < 0) {
			throw new IllegalArgumentException("bad value : " + encoderIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check encoder index maximum
		if (encoderIndex > 3) {
			throw new IllegalArgumentException("bad value : " + encoderIndex 
					+ ", maximum authorized is : " + 3);
		}
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(macAdress, DrvF1Command.FSCM_ENCODER_TRIGGER_MODE, encoderIndex, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Returns the trigger grid of one encoder as a raw int.
	 */
	@Override
	public int getEncoderTriggerGrid(int encoderIndex) {
		// Check minimum
		if (encoderIndex < 0) {
			throw new IllegalArgumentException("bad value : " + encoderIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (encoderIndex > 3) {
			throw new IllegalArgumentException("bad value : " + encoderIndex 
					+ ", maximum authorized is : " + 3);
		}
		int res = jDrvF1.getParameterWithIndex(macAdress, DrvF1Command.FSCM_ENCODER_TRIGGER_GRID, encoderIndex);
		return res;
	}

	/**
	 * The grid must be 1 through 65536, so 0 throws; 65536 is the largest value sent.
	 */
	@Override
	public DrvF1Error setEncoderTriggerGrid(int encoderIndex, int value) {
		// Check minimum
		if (value < 1) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", minimum authorized is : " + 1);
		}
		// Check maximum
		if (value > 65536) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", maximum authorized is : " + 65536);
		}
		// Check encoder index minimum
		if (encoderIndex < 0) {
			throw new IllegalArgumentException("bad value : " + encoderIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check encoder index maximum
		if (encoderIndex > 3) {
			throw new IllegalArgumentException("bad value : " + encoderIndex 
					+ ", maximum authorized is : " + 3);
		}
		// Reached only when the grid lies in 1..65536 and the encoder index in 0..3.
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(macAdress, DrvF1Command.FSCM_ENCODER_TRIGGER_GRID, encoderIndex, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Reads the forward preset of one encoder.
	 */
	@Override
	public int getEncoderForwardPreset(int encoderIndex) {
		// Check minimum
		if (encoderIndex < 0) {
			throw new IllegalArgumentException("bad value : " + encoderIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (encoderIndex > 3) {
			throw new IllegalArgumentException("bad value : " + encoderIndex 
					+ ", maximum authorized is : " + 3);
		}
		int res = jDrvF1.getParameterWithIndex(macAdress, DrvF1Command.FSCM_ENCODER_FORWARD_PRESET, encoderIndex);
		return res;
	}

	/**
	 * The preset is sent unchecked, negatives included, once the encoder index is valid.
	 */
	@Override
	public DrvF1Error setEncoderForwardPreset(int encoderIndex, int value) {
		// Check encoder index minimum
		if (encoderIndex < 0) {
			throw new IllegalArgumentException("bad value : " + encoderIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check encoder index maximum
		if (encoderIndex > 3) {
			throw new IllegalArgumentException("bad value : " + encoderIndex 
					+ ", maximum authorized is : " + 3);
		}
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(macAdress, DrvF1Command.FSCM_ENCODER_FORWARD_PRESET, encoderIndex, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Reads the backward preset of one encoder.
	 */
	@Override
	public int getEncoderBackwardPreset(int encoderIndex) {
		// Check minimum
		if (encoderIndex < 0) {
			throw new IllegalArgumentException("bad value : " + encoderIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (encoderIndex > 3) {
			throw new IllegalArgumentException("bad value : " + encoderIndex 
					+ ", maximum authorized is : " + 3);
		}
		int res = jDrvF1.getParameterWithIndex(macAdress, DrvF1Command.FSCM_ENCODER_BACKWARD_PRESET, encoderIndex);
		return res;
	}

	/**
	 * Like the forward preset, only the index is validated.
	 */
	@Override
	public DrvF1Error setEncoderBackwardPreset(int encoderIndex, int value) {
		// Check encoder index minimum
		if (encoderIndex < 0) {
			throw new IllegalArgumentException("bad value : " + encoderIndex 
					+ ", minimum authorized is : " + 0);
		}
		// Check encoder index maximum
		if (encoderIndex > 3) {
			throw new IllegalArgumentException("bad value : " + encoderIndex 
					+ ", maximum authorized is : " + 3);
		}
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(macAdress, DrvF1Command.FSCM_ENCODER_BACKWARD_PRESET, encoderIndex, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Module-wide simulation flag with no encoder index, reduced to a boolean by the
	 * greater-than-zero test.
	 */
	@Override
	public boolean getEncoderSimulationOn() {
		int res = jDrvF1.getParameter(macAdress, DrvF1Command.FSCM_ENCODER_SIMULATION_ON);
		return res > 0;
	}

	/**
	 * The flag is forwarded as any int.
	 */
	@Override
	public DrvF1Error setEncoderSimulationOn(int value) {
		DrvF1Error drvF1Error = jDrvF1.sendParameter(macAdress, DrvF1Command.FSCM_ENCODER_SIMULATION_ON, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Returns the simulation index lower limit unchanged.
	 */
	@Override
	public int getEncoderSimulationIndexLowerLimit() {
		int res = jDrvF1.getParameter(macAdress, DrvF1Command.FSCM_ENCODER_SIMULATION_INDEX_LOWER_LIMIT);
		return res;
	}

	/**
	 * Accepts 0 through 65535; each limit is checked on its own, and no check here compares it
	 * with the upper limit.
	 */
	@Override
	public DrvF1Error setEncoderSimulationIndexLowerLimit(int value) {
		// Check minimum
		if (value < 0) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (value > 65535) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", maximum authorized is : " + 65535);
		}
		DrvF1Error drvF1Error = jDrvF1.sendParameter(macAdress, DrvF1Command.FSCM_ENCODER_SIMULATION_INDEX_LOWER_LIMIT, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Returns the simulation index upper limit unchanged.
	 */
	@Override
	public int getEncoderSimulationIndexUpperLimit() {
		int res = jDrvF1.getParameter(macAdress, DrvF1Command.FSCM_ENCODER_SIMULATION_INDEX_UPPER_LIMIT);
		return res;
	}

	/**
	 * Same 0 through 65535 bounds as the lower limit, checked independently.
	 */
	@Override
	public DrvF1Error setEncoderSimulationIndexUpperLimit(int value) {
		// Check minimum
		if (value < 0) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (value > 65535) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", maximum authorized is : " + 65535);
		}
		DrvF1Error drvF1Error = jDrvF1.sendParameter(macAdress, DrvF1Command.FSCM_ENCODER_SIMULATION_INDEX_UPPER_LIMIT, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Reads the simulation index step.
	 */
	@Override
	public int getEncoderSimulationIndexStep() {
		int res = jDrvF1.getParameter(macAdress, DrvF1Command.FSCM_ENCODER_SIMULATION_INDEX_STEP);
		return res;
	}

	/**
	 * The step must fit 0 through 255; 256 throws.
	 */
	@Override
	public DrvF1Error setEncoderSimulationIndexStep(int value) {
		// Check minimum
		if (value < 0) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (value > 255) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", maximum authorized is : " + 255);
		}
		DrvF1Error drvF1Error = jDrvF1.sendParameter(macAdress, DrvF1Command.FSCM_ENCODER_SIMULATION_INDEX_STEP, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Repeat flag for the simulation, true only for a positive reply.
	 */
	@Override
	public boolean getEncoderSimulationRepeatOn() {
		int res = jDrvF1.getParameter(macAdress, DrvF1Command.FSCM_ENCODER_SIMULATION_REPEAT_ON);
		return res > 0;
	}

	/**
	 * value is sent without bounds.
	 */
	@Override
	public DrvF1Error setEncoderSimulationRepeatOn(int value) {
		DrvF1Error drvF1Error = jDrvF1.sendParameter(macAdress, DrvF1Command.FSCM_ENCODER_SIMULATION_REPEAT_ON, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Returns the scan lower limit as a raw int.
	 */
	@Override
	public int getEncoderSimulationScanLowerLimit() {
		int res = jDrvF1.getParameter(macAdress, DrvF1Command.FSCM_ENCODER_SIMULATION_SCAN_LOWER_LIMIT);
		return res;
	}

	/**
	 * Bounded to 0 through 65535 with no comparison against the scan upper limit.
	 */
	@Override
	public DrvF1Error setEncoderSimulationScanLowerLimit(int value) {
		// Check minimum
		if (value < 0) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (value > 65535) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", maximum authorized is : " + 65535);
		}
		DrvF1Error drvF1Error = jDrvF1.sendParameter(macAdress, DrvF1Command.FSCM_ENCODER_SIMULATION_SCAN_LOWER_LIMIT, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Returns the scan upper limit as a raw int.
	 */
	@Override
	public int getEncoderSimulationScanUpperLimit() {
		int res = jDrvF1.getParameter(macAdress, DrvF1Command.FSCM_ENCODER_SIMULATION_SCAN_UPPER_LIMIT);
		return res;
	}

	/**
	 * Same independent 0 through 65535 check as the scan lower limit.
	 */
	@Override
	public DrvF1Error setEncoderSimulationScanUpperLimit(int value) {
		// Check minimum
		if (value < 0) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (value > 65535) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", maximum authorized is : " + 65535);
		}
		DrvF1Error drvF1Error = jDrvF1.sendParameter(macAdress, DrvF1Command.FSCM_ENCODER_SIMULATION_SCAN_UPPER_LIMIT, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Reads the simulation scan period.
	 */
	@Override
	public int getEncoderSimulationScanPeriod() {
		int res = jDrvF1.getParameter(macAdress, DrvF1Command.FSCM_ENCODER_SIMULATION_SCAN_PERIOD);
		return res;
	}

	/**
	 * The period must be 1 through 256, the same bounds as the alarm persistence filter, so 0
	 * throws.
	 */
	@Override
	public DrvF1Error setEncoderSimulationScanPeriod(int value) {
		// Check minimum
		if (value < 1) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", minimum authorized is : " + 1);
		}
		// Check maximum
		if (value > 256) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", maximum authorized is : " + 256);
		}
		DrvF1Error drvF1Error = jDrvF1.sendParameter(macAdress, DrvF1Command.FSCM_ENCODER_SIMULATION_SCAN_PERIOD, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Returns the simulation mode.
	 */
	@Override
	public int getEncoderSimulationMode() {
		int res = jDrvF1.getParameter(macAdress, DrvF1Command.FSCM_ENCODER_SIMULATION_MODE);
		return res;
	}

	/**
	 * Three modes, 0 through 2, are accepted.
	 */
	@Override
	public DrvF1Error setEncoderSimulationMode(int value) {
		// Check minimum
		if (value < 0) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (value > 2) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", maximum authorized is : " + 2);
		}
		DrvF1Error drvF1Error = jDrvF1.sendParameter(macAdress, DrvF1Command.FSCM_ENCODER_SIMULATION_MODE, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Reads the machine frame encoder mask as one int.
	 */
	@Override
	public int getMachineFrameEncoderMask() {
		int res = jDrvF1.getParameter(macAdress, DrvF1Command.FSCM_MACHINE_FRAME_ENCODER_MASK);
		return res;
	}

	/**
	 * The mask is forwarded unchecked.
	 */
	@Override
	public DrvF1Error setMachineFrameEncoderMask(int value) {
		DrvF1Error drvF1Error = jDrvF1.sendParameter(macAdress, DrvF1Command.FSCM_MACHINE_FRAME_ENCODER_MASK, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Returns the machine frame trigger flags as one int.
	 */
	@Override
	public int getMachineFrameTriggerFlags() {
		int res = jDrvF1.getParameter(macAdress, DrvF1Command.FSCM_MACHINE_FRAME_TRIGGER_FLAGS);
		return res;
	}

	/**
	 * Any int is sent as given.
	 */
	@Override
	public DrvF1Error setMachineFrameTriggerFlags(int value) {
		DrvF1Error drvF1Error = jDrvF1.sendParameter(macAdress, DrvF1Command.FSCM_MACHINE_FRAME_TRIGGER_FLAGS, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Module-wide trigger flag; only a positive reply gives true.
	 */
	@Override
	public boolean getTrgOn() {
		int res = jDrvF1.getParameter(macAdress, DrvF1Command.FSCM_TRG_ON);
		return res > 0;
	}

	/**
	 * The flag value is not range-checked.
	 */
	@Override
	public DrvF1Error setTrgOn(int value) {
		DrvF1Error drvF1Error = jDrvF1.sendParameter(macAdress, DrvF1Command.FSCM_TRG_ON, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Reads the hardware trigger enable flag with the greater-than-zero rule.
	 */
	@Override
	public boolean getTrgHwEnable() {
		int res = jDrvF1.getParameter(macAdress, DrvF1Command.FSCM_TRG_HW_ENABLE);
		return res > 0;
	}

	/**
	 * Forwarded without bounds.
	 */
	@Override
	public DrvF1Error setTrgHwEnable(int value) {
		DrvF1Error drvF1Error = jDrvF1.sendParameter(macAdress, DrvF1Command.FSCM_TRG_HW_ENABLE, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Returns the hardware enable source; the setter allows 0 through 4.
	 */
	@Override
	public int getTrgHwEnableSource() {
		int res = jDrvF1.getParameter(macAdress, DrvF1Command.FSCM_TRG_HW_ENABLE_SOURCE);
		return res;
	}

	/**
	 * Same 0 through 4 bounds as the timer hardware reset source.
	 */
	@Override
	public DrvF1Error setTrgHwEnableSource(int value) {
		// Check minimum
		if (value < 0) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (value > 4) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", maximum authorized is : " + 4);
		}
		DrvF1Error drvF1Error = jDrvF1.sendParameter(macAdress, DrvF1Command.FSCM_TRG_HW_ENABLE_SOURCE, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Returns the hardware enable mode as a raw int.
	 */
	@Override
	public int getTrgHwEnableMode() {
		int res = jDrvF1.getParameter(macAdress, DrvF1Command.FSCM_TRG_HW_ENABLE_MODE);
		return res;
	}

	/**
	 * Same 0 through 3 bounds as the timer hardware reset mode.
	 */
	@Override
	public DrvF1Error setTrgHwEnableMode(int value) {
		// Check minimum
		if (value < 0) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (value > 3) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", maximum authorized is : " + 3);
		}
		DrvF1Error drvF1Error = jDrvF1.sendParameter(macAdress, DrvF1Command.FSCM_TRG_HW_ENABLE_MODE, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Reads the first period value; the setter bounds it to 625 through 62500000.
	 */
	@Override
	public int getPrf1PrfmaxPeriod() {
		int res = jDrvF1.getParameter(macAdress, DrvF1Command.FSCM_PRF1_PRFMAX_PERIOD);
		return res;
	}

	/**
	 * The minimum is 625, ten times higher than the 62 used by the output pulse setters: 624
	 * throws, 625 is sent.
	 */
	@Override
	public DrvF1Error setPrf1PrfmaxPeriod(int value) {
		// Check minimum
		if (value < 625) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", minimum authorized is : " + 625);
		}
		// Check maximum
		if (value > 62500000) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", maximum authorized is : " + 62500000);
		}
		DrvF1Error drvF1Error = jDrvF1.sendParameter(macAdress, DrvF1Command.FSCM_PRF1_PRFMAX_PERIOD, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Reads the second period value.
	 */
	@Override
	public int getPrf2Period() {
		int res = jDrvF1.getParameter(macAdress, DrvF1Command.FSCM_PRF2_PERIOD);
		return res;
	}

	/**
	 * Uses exactly the same 625 through 62500000 bounds as the first period setter.
	 */
	@Override
	public DrvF1Error setPrf2Period(int value) {
		// Check minimum
		if (value < 625) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", minimum authorized is : " + 625);
		}
		// Check maximum
		if (value > 62500000) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", maximum authorized is : " + 62500000);
		}
		DrvF1Error drvF1Error = jDrvF1.sendParameter(macAdress, DrvF1Command.FSCM_PRF2_PERIOD, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Read-only counter; it is cleared by the payload-less reset command below.
	 */
	@Override
	public int getTrgCounter() {
		int res = jDrvF1.getParameter(macAdress, DrvF1Command.FSCM_TRG_COUNTER);
		return res;
	}

	/**
	 * Sends the counter reset command with no value, using the two-argument overload.
	 */
	@Override
	public DrvF1Error setTrgCounterReset() {
		DrvF1Error drvF1Error = jDrvF1.sendParameter(macAdress, DrvF1Command.FSCM_TRG_COUNTER_RESET);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Also payload-free, sent through the two-argument sendParameter overload.
	 */
	@Override
	public DrvF1Error setTrgSw() {
		DrvF1Error drvF1Error = jDrvF1.sendParameter(macAdress, DrvF1Command.FSCM_TRG_SW);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Returns the trigger source flags as one int.
	 */
	@Override
	public int getTrgSourceFlags() {
		int res = jDrvF1.getParameter(macAdress, DrvF1Command.FSCM_TRG_SOURCE_FLAGS);
		return res;
	}

	/**
	 * The flags are forwarded with no bounds.
	 */
	@Override
	public DrvF1Error setTrgSourceFlags(int value) {
		DrvF1Error drvF1Error = jDrvF1.sendParameter(macAdress, DrvF1Command.FSCM_TRG_SOURCE_FLAGS, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Read-only: no setter exists for the last cause flags.
	 */
	@Override
	public int getTrgLastCauseFlags() {
		int res = jDrvF1.getParameter(macAdress, DrvF1Command.FSCM_TRG_LAST_CAUSE_FLAGS);
		return res;
	}

	/**
	 * Returns the trigger mode.
	 */
	@Override
	public int getTrgMode() {
		int res = jDrvF1.getParameter(macAdress, DrvF1Command.FSCM_TRG_MODE);
		return res;
	}

	/**
	 * Only 0 and 1 are accepted.
	 */
	@Override
	public DrvF1Error setTrgMode(int value) {
		// Check minimum
		if (value < 0) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (value > 1) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", maximum authorized is : " + 1);
		}
		DrvF1Error drvF1Error = jDrvF1.sendParameter(macAdress, DrvF1Command.FSCM_TRG_MODE, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Reads the sync output pulse length.
	 */
	@Override
	public int getSyncOutPulseLength() {
		int res = jDrvF1.getParameter(macAdress, DrvF1Command.FSCM_SYNC_OUT_PULSE_LENGTH);
		return res;
	}

	/**
	 * Accepts 1 through 65536, the same bounds as the encoder trigger grid; 0 throws.
	 */
	@Override
	public DrvF1Error setSyncOutPulseLength(int value) {
		// Check minimum
		if (value < 1) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", minimum authorized is : " + 1);
		}
		// Check maximum
		if (value > 65536) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", maximum authorized is : " + 65536);
		}
		DrvF1Error drvF1Error = jDrvF1.sendParameter(macAdress, DrvF1Command.FSCM_SYNC_OUT_PULSE_LENGTH, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Returns the sync output active level as an int, not a boolean.
	 */
	@Override
	public int getSyncOutActiveLevel() {
		int res = jDrvF1.getParameter(macAdress, DrvF1Command.FSCM_SYNC_OUT_ACTIVE_LEVEL);
		return res;
	}

	/**
	 * Limited to 0 or 1.
	 */
	@Override
	public DrvF1Error setSyncOutActiveLevel(int value) {
		// Check minimum
		if (value < 0) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (value > 1) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", maximum authorized is : " + 1);
		}
		DrvF1Error drvF1Error = jDrvF1.sendParameter(macAdress, DrvF1Command.FSCM_SYNC_OUT_ACTIVE_LEVEL, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Reads the sync output mode.
	 */
	@Override
	public int getSyncOutMode() {
		int res = jDrvF1.getParameter(macAdress, DrvF1Command.FSCM_SYNC_OUT_MODE);
		return res;
	}

	/**
	 * Only 0 and 1 are sent.
	 */
	@Override
	public DrvF1Error setSyncOutMode(int value) {
		// Check minimum
		if (value < 0) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (value > 1) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", maximum authorized is : " + 1);
		}
		DrvF1Error drvF1Error = jDrvF1.sendParameter(macAdress, DrvF1Command.FSCM_SYNC_OUT_MODE, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Reads the sync input mode.
	 */
	@Override
	public int getSyncInMode() {
		int res = jDrvF1.getParameter(macAdress, DrvF1Command.FSCM_SYNC_IN_MODE);
		return res;
	}

	/**
	 * Only 0 and 1 are sent.
	 */
	@Override
	public DrvF1Error setSyncInMode(int value) {
		// Check minimum
		if (value < 0) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (value > 1) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", maximum authorized is : " + 1);
		}
		DrvF1Error drvF1Error = jDrvF1.sendParameter(macAdress, DrvF1Command.FSCM_SYNC_IN_MODE, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Returns the sync input filter setting.
	 */
	@Override
	public int getSyncInFilter() {
		int res = jDrvF1.getParameter(macAdress, DrvF1Command.FSCM_SYNC_IN_FILTER);
		return res;
	}

	/**
	 * Sixteen settings, 0 through 15, the same range as the digital input filter.
	 */
	@Override
	public DrvF1Error setSyncInFilter(int value) {
		// Check minimum
		if (value < 0) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (value > 15) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", maximum authorized is : " + 15);
		}
		DrvF1Error drvF1Error = jDrvF1.sendParameter(macAdress, DrvF1Command.FSCM_SYNC_IN_FILTER, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Unlike the other indexed getters, which take 0..3 or 0..15, this one accepts index 0 through
	 * 8, nine values, and returns the driver's int reply.
	 */
	@Override
	public int getCreateSetting(int index) {
		// Check minimum
		if (index < 0) {
			throw new IllegalArgumentException("bad value : " + index 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (index > 8) {
			throw new IllegalArgumentException("bad value : " + index 
					+ ", maximum authorized is : " + 8);
		}
		// Runs only after index has passed both checks; 9 or -1 throw above.
		int res = jDrvF1.getParameterWithIndex(macAdress, DrvF1Command.FSCM_CREATE_SETTING, index);
		return res;
	}

	/**
	 * Neither sourceSettingID nor value is checked; both go to the driver exactly as given.
	 */
	@Override
	public DrvF1Error setCopySetting(int sourceSettingID, int value) {
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(macAdress, DrvF1Command.FSCM_COPY_SETTING, sourceSettingID, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * settingID is passed to the driver without any range check, unlike the other indexed getters.
	 */
	@Override
	public int getSettingModule(int settingID) {
		int res = jDrvF1.getParameterWithIndex(macAdress, DrvF1Command.FSCM_SETTING_MODULE, settingID);
		return res;
	}

	/**
	 * Both the setting id and the value are forwarded unchecked.
	 */
	@Override
	public DrvF1Error setSettingModule(int settingID, int value) {
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(macAdress, DrvF1Command.FSCM_SETTING_MODULE, settingID, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Sends the id through the three-argument indexed overload with no value and no range check.
	 */
	@Override
	public DrvF1Error setDestroySetting(int settingID) {
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(macAdress, DrvF1Command.FSCM_DESTROY_SETTING, settingID);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Payload-free command sent through the two-argument overload; no id is involved.
	 */
	@Override
	public DrvF1Error setDestroyAllSettings() {
		DrvF1Error drvF1Error = jDrvF1.sendParameter(macAdress, DrvF1Command.FSCM_DESTROY_ALL_SETTINGS);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Returns the number of timeslots as a raw int.
	 */
	@Override
	public int getNumberOfTimeslots() {
		int res = jDrvF1.getParameter(macAdress, DrvF1Command.FSCM_NUMBER_OF_TIMESLOTS);
		return res;
	}

	/**
	 * Accepts 0 through 128 inclusive, so 0 is allowed and 129 throws.
	 */
	@Override
	public DrvF1Error setNumberOfTimeslots(int value) {
		// Check minimum
		if (value < 0) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", minimum authorized is : " + 0);
		}
		// Check maximum
		if (value > 128) {
			throw new IllegalArgumentException("bad value : " + value 
					+ ", maximum authorized is : " + 128);
		}
		DrvF1Error drvF1Error = jDrvF1.sendParameter(macAdress, DrvF1Command.FSCM_NUMBER_OF_TIMESLOTS, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Write-only and unchecked: the class has no getter for these flags, and any int is forwarded.
	 */
	@Override
	public DrvF1Error setTestFlags(int value) {
		DrvF1Error drvF1Error = jDrvF1.sendParameter(macAdress, DrvF1Command.FSCM_TEST_FLAGS, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

}
