/*
 * Exposes one module's parameters as typed Java getters and setters. Each method becomes a single
 * call on the inherited JDrvF1 driver, addressed by the module's macAdress and a DrvF1Command
 * constant. Indexed parameters use the WithIndex driver calls, and their index is range-checked
 * before anything is sent. Where a setter also bounds its value, the value is checked before the
 * index, so a call that is wrong on both reports the value. Reads return the driver's int as is,
 * narrowed to byte or short, or compared with zero to give a boolean; array reads fill an 11-slot
 * buffer and return null unless the driver reports F1_SUCCESS. Writes return the driver's
 * DrvF1Error, and most of them also print it when the inherited verbose flag is set.
 */
package fr.m2m.sonia.drv.definition.ursula;

import fr.m2m.sonia.drv.JDrvF1;
import fr.m2m.sonia.drv.definition.Module;
import fr.m2m.sonia.drv.definition.declare.IPantherStatic;
import fr.m2m.sonia.enums.DrvF1Command;
import fr.m2m.sonia.enums.DrvF1Error;
import fr.m2m.sonia.structures.F1ModuleInfo;

public abstract class URSM extends Module implements IPantherStatic {

	/**
	 * Passes both arguments to Module unchanged. The jDrvF1, macAdress and verbose members used by
	 * every method below are inherited rather than declared here, so this class holds no state of
	 * its own.
	 */
	public URSM(JDrvF1 jDrvF1, F1ModuleInfo f1ModuleInfo) {
		super(jDrvF1, f1ModuleInfo);
	}

	/**
	 * Plain read with no index: the raw int from getParameter is returned unchanged, so any sign
	 * or width interpretation is left to the caller.
	 */
	@Override
	public int getCommunicationBoardFwVersion() {
		int res = this.jDrvF1.getParameter(this.macAdress,
				DrvF1Command.URSM_COMMUNICATION_BOARD_FW_VERSION);
		return res;
	}
	/**
	 * Same flow as the firmware version read, with only the command different; the result is not
	 * narrowed.
	 */
	@Override
	public int getCommunicationBoardFwVersionType() {
		int res = this.jDrvF1.getParameter(this.macAdress,
				DrvF1Command.URSM_COMMUNICATION_BOARD_FW_VERSION_TYPE);
		return res;
	}
	/**
	 * ER_Board is valid only as 0 or 1, the same two-slot range every ER_Board argument in this
	 * class uses. For example, 2 fails the second check with the message "bad value : 2, maximum
	 * authorized is : 1", and nothing reaches the driver.
	 */
	@Override
	public int getErBoardFwVersion(final int ER_Board) {
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		// The board number travels as the index argument of getParameterWithIndex, so both boards
		// share one command and differ only by that index.
		int res = this.jDrvF1.getParameterWithIndex(this.macAdress,
				DrvF1Command.URSM_ER_BOARD_FW_VERSION, ER_Board);
		return res;
	}
	/**
	 * Validates the board index exactly as the version read does and returns the driver int
	 * untouched.
	 */
	@Override
	public int getErBoardFwVersionType(final int ER_Board) {
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		int res = this.jDrvF1.getParameterWithIndex(this.macAdress,
				DrvF1Command.URSM_ER_BOARD_FW_VERSION_TYPE, ER_Board);
		return res;
	}
	/**
	 * Voltage channels are indexed 0 to 7, eight slots in all. An index of 8 is rejected by the
	 * upper check before any driver traffic.
	 */
	@Override
	public byte getPositiveTransmitterVoltage(final int voltageIndex) {
		if (voltageIndex < 0) {
			throw new IllegalArgumentException( "bad value : " + voltageIndex
			+ ", minimum authorized is : " + 0 );
		}
		if (voltageIndex > 7) {
			throw new IllegalArgumentException( "bad value : " + voltageIndex
			+ ", maximum authorized is : " + 7 );
		}
		int res = this.jDrvF1.getParameterWithIndex(this.macAdress,
				DrvF1Command.URSM_POSITIVE_TRANSMITTER_VOLTAGE, voltageIndex);
		// Narrowing keeps only the low 8 bits, so a driver value of 200 would come back as -56.
		// Values in the setter's range, 10 to 90, survive the cast unchanged.
		return (byte) res;
	}
	/**
	 * The value is checked before the index, so setPositiveTransmitterVoltage(9, 5) reports value
	 * 5 below minimum 10 rather than the bad index 9. Both bounds are inclusive, so 10 and 90 are
	 * accepted.
	 */
	@Override
	public DrvF1Error setPositiveTransmitterVoltage(final int voltageIndex,
			final int value) {
		if (value < 10) {
			throw new IllegalArgumentException( "bad value : " + value
			+ ", minimum authorized is : " + 10 );
		}
		if (value > 90) {
			throw new IllegalArgumentException( "bad value : " + value
			+ ", maximum authorized is : " + 90 );
		}
		if (voltageIndex < 0) {
			throw new IllegalArgumentException( "bad value : " + voltageIndex
			+ ", minimum authorized is : " + 0 );
		}
		if (voltageIndex > 7) {
			throw new IllegalArgumentException( "bad value : " + voltageIndex
			+ ", maximum authorized is : " + 7 );
		}
		// Index and value go out in one sendParameterWithIndex call, and the returned DrvF1Error
		// is the only report this method gives of how the write went.
		DrvF1Error drvF1Error = this.jDrvF1.sendParameterWithIndex(
				this.macAdress, DrvF1Command.URSM_POSITIVE_TRANSMITTER_VOLTAGE,
				voltageIndex, value);
		// Echoes the error code to standard output only when the inherited verbose flag is true;
		// the same result is returned either way.
		if(verbose)
			System.out.println(drvF1Error);
		return drvF1Error;
	}
	/**
	 * Mirror of the positive channel read, using its own command; the same 0 to 7 index range and
	 * byte narrowing apply.
	 */
	@Override
	public byte getNegativeTransmitterVoltage(final int voltageIndex) {
		if (voltageIndex < 0) {
			throw new IllegalArgumentException( "bad value : " + voltageIndex
			+ ", minimum authorized is : " + 0 );
		}
		if (voltageIndex > 7) {
			throw new IllegalArgumentException( "bad value : " + voltageIndex
			+ ", maximum authorized is : " + 7 );
		}
		int res = this.jDrvF1.getParameterWithIndex(this.macAdress,
				DrvF1Command.URSM_NEGATIVE_TRANSMITTER_VOLTAGE, voltageIndex);
		return (byte) res;
	}
	/**
	 * Same bounds as the positive setter, value 10 to 90 and then index 0 to 7, checked in that
	 * order. A value of 91 fails before the index is looked at.
	 */
	@Override
	public DrvF1Error setNegativeTransmitterVoltage(final int voltageIndex,
			final int value) {
		if (value < 10) {
			throw new IllegalArgumentException( "bad value : " + value
			+ ", minimum authorized is : " + 10 );
		}
		if (value > 90) {
			throw new IllegalArgumentException( "bad value : " + value
			+ ", maximum authorized is : " + 90 );
		}
		if (voltageIndex < 0) {
			throw new IllegalArgumentException( "bad value : " + voltageIndex
			+ ", minimum authorized is : " + 0 );
		}
		if (voltageIndex > 7) {
			throw new IllegalArgumentException( "bad value : " + voltageIndex
			+ ", maximum authorized is : " + 7 );
		}
		DrvF1Error drvF1Error = this.jDrvF1.sendParameterWithIndex(
				this.macAdress, DrvF1Command.URSM_NEGATIVE_TRANSMITTER_VOLTAGE,
				voltageIndex, value);
		if(verbose)
			System.out.println(drvF1Error);
		return drvF1Error;
	}
	/**
	 * The enable state is derived by comparing the raw int with zero: replies of 1 or 2 read as
	 * true, while 0 and any negative reply read as false.
	 */
	@Override
	public boolean getPositiveTransmitterVoltageEnable(final int voltageIndex) {
		if (voltageIndex < 0) {
			throw new IllegalArgumentException( "bad value : " + voltageIndex
			+ ", minimum authorized is : " + 0 );
		}
		if (voltageIndex > 7) {
			throw new IllegalArgumentException( "bad value : " + voltageIndex
			+ ", maximum authorized is : " + 7 );
		}
		int res = this.jDrvF1.getParameterWithIndex(this.macAdress,
				DrvF1Command.URSM_POSITIVE_TRANSMITTER_VOLTAGE_ENABLE,
				voltageIndex);
		// A strict greater-than test, so a reply of -1 gives false, not true.
		return res > 0;
	}
	/**
	 * Only the channel index is range-checked here; value is forwarded exactly as passed, without
	 * being mapped to 0 or 1.
	 */
	@Override
	public DrvF1Error setPositiveTransmitterVoltageEnable(
			final int voltageIndex, final int value) {
		if (voltageIndex < 0) {
			throw new IllegalArgumentException( "bad value : " + voltageIndex
			+ ", minimum authorized is : " + 0 );
		}
		if (voltageIndex > 7) {
			throw new IllegalArgumentException( "bad value : " + voltageIndex
			+ ", maximum authorized is : " + 7 );
		}
		DrvF1Error drvF1Error = this.jDrvF1.sendParameterWithIndex(
				this.macAdress,
				DrvF1Command.URSM_POSITIVE_TRANSMITTER_VOLTAGE_ENABLE,
				voltageIndex, value);
		if(verbose)
			System.out.println(drvF1Error);
		return drvF1Error;
	}
	/**
	 * Reads the negative channel's enable flag through the same greater-than-zero test, so a reply
	 * of -1 yields false.
	 */
	@Override
	public boolean getNegativeTransmitterVoltageEnable(final int voltageIndex) {
		if (voltageIndex < 0) {
			throw new IllegalArgumentException( "bad value : " + voltageIndex
			+ ", minimum authorized is : " + 0 );
		}
		if (voltageIndex > 7) {
			throw new IllegalArgumentException( "bad value : " + voltageIndex
			+ ", maximum authorized is : " + 7 );
		}
		int res = this.jDrvF1.getParameterWithIndex(this.macAdress,
				DrvF1Command.URSM_NEGATIVE_TRANSMITTER_VOLTAGE_ENABLE,
				voltageIndex);
		return res > 0;
	}
	/**
	 * Index 0 to 7 is the only precondition; the int value is sent without translation.
	 */
	@Override
	public DrvF1Error setNegativeTransmitterVoltageEnable(
			final int voltageIndex, final int value) {
		if (voltageIndex < 0) {
			throw new IllegalArgumentException( "bad value : " + voltageIndex
			+ ", minimum authorized is : " + 0 );
		}
		if (voltageIndex > 7) {
			throw new IllegalArgumentException( "bad value : " + voltageIndex
			+ ", maximum authorized is : " + 7 );
		}
		DrvF1Error drvF1Error = this.jDrvF1.sendParameterWithIndex(
				this.macAdress,
				DrvF1Command.URSM_NEGATIVE_TRANSMITTER_VOLTAGE_ENABLE,
				voltageIndex, value);
		if(verbose)
			System.out.println(drvF1Error);
		return drvF1Error;
	}
	/**
	 * Returns a short: the driver int is cut to its low 16 bits. A reply of 40000 would come back
	 * as -25536, while values from -32768 to 32767 pass through intact.
	 */
	@Override
	public short getPositiveTransmitterVoltageMeasure(final int voltageIndex) {
		if (voltageIndex < 0) {
			throw new IllegalArgumentException( "bad value : " + voltageIndex
			+ ", minimum authorized is : " + 0 );
		}
		if (voltageIndex > 7) {
			throw new IllegalArgumentException( "bad value : " + voltageIndex
			+ ", maximum authorized is : " + 7 );
		}
		int res = this.jDrvF1
				.getParameterWithIndex(this.macAdress,
						DrvF1Command.URSM_POSITIVE_TRANSMITTER_VOLTAGE_MEASURE,
						voltageIndex);
		// The cast is the only conversion; no scaling or offset is applied to the measurement in
		// this class.
		return (short) res;
	}
	/**
	 * Same index checks and 16-bit narrowing as the positive measurement, applied to the negative
	 * channel command.
	 */
	@Override
	public short getNegativeTransmitterVoltageMeasure(final int voltageIndex) {
		if (voltageIndex < 0) {
			throw new IllegalArgumentException( "bad value : " + voltageIndex
			+ ", minimum authorized is : " + 0 );
		}
		if (voltageIndex > 7) {
			throw new IllegalArgumentException( "bad value : " + voltageIndex
			+ ", maximum authorized is : " + 7 );
		}
		int res = this.jDrvF1
				.getParameterWithIndex(this.macAdress,
						DrvF1Command.URSM_NEGATIVE_TRANSMITTER_VOLTAGE_MEASURE,
						voltageIndex);
		return (short) res;
	}
	/**
	 * Module-wide measurement with no index, so there is nothing to validate; the reply is
	 * narrowed to short.
	 */
	@Override
	public short getVoltage24BtMeasure() {
		int res = this.jDrvF1.getParameter(this.macAdress,
				DrvF1Command.URSM_VOLTAGE_24_BT_MEASURE);
		return (short) res;
	}
	/**
	 * Companion of the BT reading above: identical flow with a different command.
	 */
	@Override
	public short getVoltage24HtMeasure() {
		int res = this.jDrvF1.getParameter(this.macAdress,
				DrvF1Command.URSM_VOLTAGE_24_HT_MEASURE);
		return (short) res;
	}
	/**
	 * Unlike the ER_Board methods, the two readings here are told apart by two separate commands,
	 * ER1 and ER2, rather than by an index argument, which is why no range check appears.
	 */
	@Override
	public short getVoltage12Er1Measure() {
		int res = this.jDrvF1.getParameter(this.macAdress,
				DrvF1Command.URSM_VOLTAGE_12_ER1_MEASURE);
		return (short) res;
	}
	/**
	 * Counterpart of the ER1 reading. A driver reply above 32767 would wrap to a negative number
	 * after the cast.
	 */
	@Override
	public short getVoltage12Er2Measure() {
		int res = this.jDrvF1.getParameter(this.macAdress,
				DrvF1Command.URSM_VOLTAGE_12_ER2_MEASURE);
		return (short) res;
	}
	/**
	 * No scaling is applied here; the caller receives the register value as a signed 16-bit
	 * number.
	 */
	@Override
	public short getTemperatureU44() {
		int res = this.jDrvF1.getParameter(this.macAdress,
				DrvF1Command.URSM_TEMPERATURE_U44);
		return (short) res;
	}
	/**
	 * Same path as the U44 read, using its own command.
	 */
	@Override
	public short getTemperatureU30() {
		int res = this.jDrvF1.getParameter(this.macAdress,
				DrvF1Command.URSM_TEMPERATURE_U30);
		return (short) res;
	}
	/**
	 * Read without an index and narrowed to short, like the other monitoring values in this group.
	 */
	@Override
	public short getCommunicationFpgaTemperature() {
		int res = this.jDrvF1.getParameter(this.macAdress,
				DrvF1Command.URSM_COMMUNICATION_FPGA_TEMPERATURE);
		return (short) res;
	}
	/**
	 * Unindexed read narrowed to short; the VCC_INT and VCC_AUX readings differ only in their
	 * command.
	 */
	@Override
	public short getCommunicationFpgaVccInt() {
		int res = this.jDrvF1.getParameter(this.macAdress,
				DrvF1Command.URSM_COMMUNICATION_FPGA_VCC_INT);
		return (short) res;
	}
	/**
	 * Same shape as the VCC_INT read just above.
	 */
	@Override
	public short getCommunicationFpgaVccAux() {
		int res = this.jDrvF1.getParameter(this.macAdress,
				DrvF1Command.URSM_COMMUNICATION_FPGA_VCC_AUX);
		return (short) res;
	}
	/**
	 * Last of the monitoring reads; it behaves exactly like the other temperature getters,
	 * including the 16-bit narrowing.
	 */
	@Override
	public short getTemperatureU25() {
		int res = this.jDrvF1.getParameter(this.macAdress,
				DrvF1Command.URSM_TEMPERATURE_U25);
		return (short) res;
	}
	/**
	 * Coder indices are 1-based, 1 to 3, unlike the 0-based board and channel indices elsewhere.
	 * Passing 0 fails with "minimum authorized is : 1".
	 */
	@Override
	public int getCoderType(final int coderIndex) {
		if (coderIndex < 1) {
			throw new IllegalArgumentException( "bad value : " + coderIndex
			+ ", minimum authorized is : " + 1 );
		}
		if (coderIndex > 3) {
			throw new IllegalArgumentException( "bad value : " + coderIndex
			+ ", maximum authorized is : " + 3 );
		}
		int res = this.jDrvF1.getParameterWithIndex(this.macAdress,
				DrvF1Command.URSM_CODER_TYPE, coderIndex);
		return res;
	}
	/**
	 * The value must be 0 or 1 and is checked before the coder index, so setCoderType(0, 2)
	 * complains about the value 2 rather than the index 0.
	 */
	@Override
	public DrvF1Error setCoderType(final int coderIndex, final int value) {
		if (value < 0) {
			throw new IllegalArgumentException( "bad value : " + value
			+ ", minimum authorized is : " + 0 );
		}
		if (value > 1) {
			throw new IllegalArgumentException( "bad value : " + value
			+ ", maximum authorized is : " + 1 );
		}
		if (coderIndex < 1) {
			throw new IllegalArgumentException( "bad value : " + coderIndex
			+ ", minimum authorized is : " + 1 );
		}
		if (coderIndex > 3) {
			throw new IllegalArgumentException( "bad value : " + coderIndex
			+ ", maximum authorized is : " + 3 );
		}
		DrvF1Error drvF1Error = this.jDrvF1.sendParameterWithIndex(
				this.macAdress, DrvF1Command.URSM_CODER_TYPE, coderIndex, value);
		if(verbose)
			System.out.println(drvF1Error);
		return drvF1Error;
	}
	/**
	 * Boolean view of an unindexed register: any positive reply counts as true, and zero or a
	 * negative reply counts as false.
	 */
	@Override
	public boolean getLedsUserMode() {
		int res = this.jDrvF1.getParameter(this.macAdress,
				DrvF1Command.URSM_LEDS_USER_MODE);
		return res > 0;
	}
	/**
	 * No check on value: it goes straight to sendParameter with no index and no range test.
	 */
	@Override
	public DrvF1Error setLedsUserMode(final int value) {
		DrvF1Error drvF1Error = this.jDrvF1.sendParameter(this.macAdress,
				DrvF1Command.URSM_LEDS_USER_MODE, value);
		if(verbose)
			System.out.println(drvF1Error);
		return drvF1Error;
	}
	/**
	 * Narrowed to byte, so only the low 8 bits of the driver reply survive; for example, 0x1FF
	 * becomes -1.
	 */
	@Override
	public byte getLedsValue() {
		int res = this.jDrvF1.getParameter(this.macAdress,
				DrvF1Command.URSM_LEDS_VALUE);
		return (byte) res;
	}
	/**
	 * No bounds are enforced here; whatever int is passed reaches the driver.
	 */
	@Override
	public DrvF1Error setLedsValue(final int value) {
		DrvF1Error drvF1Error = this.jDrvF1.sendParameter(this.macAdress,
				DrvF1Command.URSM_LEDS_VALUE, value);
		if(verbose)
			System.out.println(drvF1Error);
		return drvF1Error;
	}
	/**
	 * Per-board setting read through the index call with ER_Board as the index, and returned
	 * without narrowing.
	 */
	@Override
	public int getAnalogFilter(final int ER_Board) {
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		int res = this.jDrvF1.getParameterWithIndex(this.macAdress,
				DrvF1Command.URSM_ANALOG_FILTER, ER_Board);
		return res;
	}
	/**
	 * Only the board index is validated; the filter value itself carries no bounds in this method.
	 */
	@Override
	public DrvF1Error setAnalogFilter(final int ER_Board, final int value) {
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		DrvF1Error drvF1Error = this.jDrvF1.sendParameterWithIndex(
				this.macAdress, DrvF1Command.URSM_ANALOG_FILTER, ER_Board,
				value);
		if(verbose)
			System.out.println(drvF1Error);
		return drvF1Error;
	}
	/**
	 * PGA gain control per board, following the same pattern of board validation and then an
	 * indexed read.
	 */
	@Override
	public int getAnalogPgaGainControl(final int ER_Board) {
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		int res = this.jDrvF1.getParameterWithIndex(this.macAdress,
				DrvF1Command.URSM_ANALOG_PGA_GAIN_CONTROL, ER_Board);
		return res;
	}
	/**
	 * ER_Board must be 0 or 1; the gain value passes through unchecked.
	 */
	@Override
	public DrvF1Error setAnalogPgaGainControl(final int ER_Board,
			final int value) {
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		DrvF1Error drvF1Error = this.jDrvF1
				.sendParameterWithIndex(this.macAdress,
						DrvF1Command.URSM_ANALOG_PGA_GAIN_CONTROL, ER_Board,
						value);
		if(verbose)
			System.out.println(drvF1Error);
		return drvF1Error;
	}
	/**
	 * Clamp level per board, returned as the raw int.
	 */
	@Override
	public int getAnalogInClampLevel(final int ER_Board) {
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		int res = this.jDrvF1.getParameterWithIndex(this.macAdress,
				DrvF1Command.URSM_ANALOG_IN_CLAMP_LEVEL, ER_Board);
		return res;
	}
	/**
	 * Writes the clamp level for one board. An ER_Board of -1 fails the first check with "minimum
	 * authorized is : 0".
	 */
	@Override
	public DrvF1Error setAnalogInClampLevel(final int ER_Board, final int value) {
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		DrvF1Error drvF1Error = this.jDrvF1.sendParameterWithIndex(
				this.macAdress, DrvF1Command.URSM_ANALOG_IN_CLAMP_LEVEL,
				ER_Board, value);
		if(verbose)
			System.out.println(drvF1Error);
		return drvF1Error;
	}
	/**
	 * Reads the per-board AFE ADC parameter after the shared two-board validation.
	 */
	@Override
	public int getAnalogAfeAdc(final int ER_Board) {
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		int res = this.jDrvF1.getParameterWithIndex(this.macAdress,
				DrvF1Command.URSM_ANALOG_AFE_ADC, ER_Board);
		return res;
	}
	/**
	 * Per-board write in which only the board index is checked.
	 */
	@Override
	public DrvF1Error setAnalogAfeAdc(final int ER_Board, final int value) {
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		DrvF1Error drvF1Error = this.jDrvF1.sendParameterWithIndex(
				this.macAdress, DrvF1Command.URSM_ANALOG_AFE_ADC, ER_Board,
				value);
		if(verbose)
			System.out.println(drvF1Error);
		return drvF1Error;
	}
	/**
	 * Returns the raw mode; writes made through the setter below are limited to 0, 1 or 2.
	 */
	@Override
	public int getReceptionProcessingMode(final int ER_Board) {
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		int res = this.jDrvF1.getParameterWithIndex(this.macAdress,
				DrvF1Command.URSM_RECEPTION_PROCESSING_MODE, ER_Board);
		return res;
	}
	/**
	 * Three accepted modes, 0 to 2 inclusive. The value is checked before the board, so
	 * setReceptionProcessingMode(5, 3) reports the value 3 above maximum 2, not the board 5.
	 */
	@Override
	public DrvF1Error setReceptionProcessingMode(final int ER_Board,
			final int value) {
		if (value < 0) {
			throw new IllegalArgumentException( "bad value : " + value
			+ ", minimum authorized is : " + 0 );
		}
		if (value > 2) {
			throw new IllegalArgumentException( "bad value : " + value
			+ ", maximum authorized is : " + 2 );
		}
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		DrvF1Error drvF1Error = this.jDrvF1.sendParameterWithIndex(
				this.macAdress, DrvF1Command.URSM_RECEPTION_PROCESSING_MODE,
				ER_Board, value);
		if(verbose)
			System.out.println(drvF1Error);
		return drvF1Error;
	}
	/**
	 * Returns the raw per-board probe frequency value.
	 */
	@Override
	public int getReceptionProbeFreq(final int ER_Board) {
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		int res = this.jDrvF1.getParameterWithIndex(this.macAdress,
				DrvF1Command.URSM_RECEPTION_PROBE_FREQ, ER_Board);
		return res;
	}
	/**
	 * Accepts values 0 to 6, seven choices. A value of 7 is rejected with "maximum authorized is :
	 * 6" before the board index is checked.
	 */
	@Override
	public DrvF1Error setReceptionProbeFreq(final int ER_Board, final int value) {
		if (value < 0) {
			throw new IllegalArgumentException( "bad value : " + value
			+ ", minimum authorized is : " + 0 );
		}
		if (value > 6) {
			throw new IllegalArgumentException( "bad value : " + value
			+ ", maximum authorized is : " + 6 );
		}
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		DrvF1Error drvF1Error = this.jDrvF1.sendParameterWithIndex(
				this.macAdress, DrvF1Command.URSM_RECEPTION_PROBE_FREQ,
				ER_Board, value);
		if(verbose)
			System.out.println(drvF1Error);
		return drvF1Error;
	}
	/**
	 * Array read: a fresh 11-element buffer is filled by the driver through
	 * getArrayParameterWithIndex, and the buffer is handed back only on F1_SUCCESS.
	 */
	@Override
	public int[] getDdfDelayPhaseShiftCoef(final int ER_Board) {
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		// The length 11 is fixed here, so a caller receives either exactly 11 ints or null.
		int[] dest = new int[11];
		DrvF1Error drvF1Error = this.jDrvF1
				.getArrayParameterWithIndex(this.macAdress,
						DrvF1Command.URSM_DDF_DELAY_PHASE_SHIFT_COEF,
						ER_Board, dest);
		// Compared by identity against the enum constant; every other status, including any error
		// code, falls through to null.
		if (drvF1Error == DrvF1Error.F1_SUCCESS) {
			return dest;
		}
		// Returning null instead of a partly filled buffer means callers must null-check before
		// indexing into the result.
		return null;
	}
	/**
	 * Sends the caller's array for one board and returns the driver status. Unlike the scalar
	 * setters, this path has no verbose echo.
	 */
	@Override
	public DrvF1Error setDdfDelayPhaseShiftCoef(final int ER_Board,
			final int[] value) {
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		DrvF1Error drvF1Error = this.jDrvF1
				.sendArrayParameterWithIndex(this.macAdress,
						DrvF1Command.URSM_DDF_DELAY_PHASE_SHIFT_COEF,
						ER_Board, value);
		return drvF1Error;
	}
	/**
	 * Raw per-board upsampling factor; the setter restricts writes to 0, 1 or 2.
	 */
	@Override
	public int getPuUpsamplingFactor(final int ER_Board) {
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		int res = this.jDrvF1.getParameterWithIndex(this.macAdress,
				DrvF1Command.URSM_PU_UPSAMPLING_FACTOR, ER_Board);
		return res;
	}
	/**
	 * The value range 0 to 2 is tested first and then the board; both must pass before anything is
	 * sent.
	 */
	@Override
	public DrvF1Error setPuUpsamplingFactor(final int ER_Board, final int value) {
		if (value < 0) {
			throw new IllegalArgumentException( "bad value : " + value
			+ ", minimum authorized is : " + 0 );
		}
		if (value > 2) {
			throw new IllegalArgumentException( "bad value : " + value
			+ ", maximum authorized is : " + 2 );
		}
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		DrvF1Error drvF1Error = this.jDrvF1.sendParameterWithIndex(
				this.macAdress, DrvF1Command.URSM_PU_UPSAMPLING_FACTOR,
				ER_Board, value);
		if(verbose)
			System.out.println(drvF1Error);
		return drvF1Error;
	}
	/**
	 * Same 11-slot buffer scheme as the DDF coefficients, using its own command; returns null on
	 * any status other than F1_SUCCESS.
	 */
	@Override
	public int[] getPuUpsamplingCoef(final int ER_Board) {
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		int[] dest = new int[11];
		DrvF1Error drvF1Error = this.jDrvF1
				.getArrayParameterWithIndex(this.macAdress,
						DrvF1Command.URSM_PU_UPSAMPLING_COEF, ER_Board,
						dest);
		if (drvF1Error == DrvF1Error.F1_SUCCESS) {
			return dest;
		}
		return null;
	}
	/**
	 * Array write for one board; returns the driver status without the verbose echo.
	 */
	@Override
	public DrvF1Error setPuUpsamplingCoef(final int ER_Board, final int[] value) {
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		DrvF1Error drvF1Error = this.jDrvF1.sendArrayParameterWithIndex(
				this.macAdress, DrvF1Command.URSM_PU_UPSAMPLING_COEF,
				ER_Board, value);
		return drvF1Error;
	}
	/**
	 * Per-board operator type, exactly as the driver returns it.
	 */
	@Override
	public int getIterateOperatorType(final int ER_Board) {
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		int res = this.jDrvF1.getParameterWithIndex(this.macAdress,
				DrvF1Command.URSM_ITERATE_OPERATOR_TYPE, ER_Board);
		return res;
	}
	/**
	 * Four accepted values, 0 to 3. For example, setIterateOperatorType(1, 4) fails on the value
	 * even though board 1 is valid.
	 */
	@Override
	public DrvF1Error setIterateOperatorType(final int ER_Board, final int value) {
		if (value < 0) {
			throw new IllegalArgumentException( "bad value : " + value
			+ ", minimum authorized is : " + 0 );
		}
		if (value > 3) {
			throw new IllegalArgumentException( "bad value : " + value
			+ ", maximum authorized is : " + 3 );
		}
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		DrvF1Error drvF1Error = this.jDrvF1.sendParameterWithIndex(
				this.macAdress, DrvF1Command.URSM_ITERATE_OPERATOR_TYPE,
				ER_Board, value);
		if(verbose)
			System.out.println(drvF1Error);
		return drvF1Error;
	}
	/**
	 * Declared to return Object, so the int reply is autoboxed to an Integer; callers need a cast
	 * or unboxing to use it as a number.
	 */
	@Override
	public Object getModuleSyncConnection() {
		int res = this.jDrvF1.getParameter(this.macAdress,
				DrvF1Command.URSM_MODULE_SYNC_CONNECTION);
		return res;
	}
	/**
	 * Module-wide sync mode, returned raw.
	 */
	@Override
	public int getModuleSyncMode() {
		int res = this.jDrvF1.getParameter(this.macAdress,
				DrvF1Command.URSM_MODULE_SYNC_MODE);
		return res;
	}
	/**
	 * Only 0, 1 and 2 are sent; anything else throws before the driver is touched.
	 */
	@Override
	public DrvF1Error setModuleSyncMode(final int value) {
		if (value < 0) {
			throw new IllegalArgumentException( "bad value : " + value
			+ ", minimum authorized is : " + 0 );
		}
		if (value > 2) {
			throw new IllegalArgumentException( "bad value : " + value
			+ ", maximum authorized is : " + 2 );
		}
		DrvF1Error drvF1Error = this.jDrvF1.sendParameter(this.macAdress,
				DrvF1Command.URSM_MODULE_SYNC_MODE, value);
		if(verbose)
			System.out.println(drvF1Error);
		return drvF1Error;
	}
	/**
	 * True when the reply is positive; zero and negative replies give false.
	 */
	@Override
	public boolean getModuleSyncConnectToPreviousModule() {
		int res = this.jDrvF1.getParameter(this.macAdress,
				DrvF1Command.URSM_MODULE_SYNC_CONNECT_TO_PREVIOUS_MODULE);
		return res > 0;
	}
	/**
	 * No range check, so any int reaches the driver; the matching getter reports true for any
	 * positive stored value.
	 */
	@Override
	public DrvF1Error setModuleSyncConnectToPreviousModule(final int value) {
		DrvF1Error drvF1Error = this.jDrvF1.sendParameter(
				this.macAdress,
				DrvF1Command.URSM_MODULE_SYNC_CONNECT_TO_PREVIOUS_MODULE,
				value);
		if(verbose)
			System.out.println(drvF1Error);
		return drvF1Error;
	}
	/**
	 * Same greater-than-zero test as the previous-module read, using the next-module command.
	 */
	@Override
	public boolean getModuleSyncConnectToNextModule() {
		int res = this.jDrvF1.getParameter(this.macAdress,
				DrvF1Command.URSM_MODULE_SYNC_CONNECT_TO_NEXT_MODULE);
		return res > 0;
	}
	/**
	 * Unchecked write using the next-module command, in the same shape as the previous-module
	 * setter.
	 */
	@Override
	public DrvF1Error setModuleSyncConnectToNextModule(final int value) {
		DrvF1Error drvF1Error = this.jDrvF1.sendParameter(
				this.macAdress,
				DrvF1Command.URSM_MODULE_SYNC_CONNECT_TO_NEXT_MODULE,
				value);
		if(verbose)
			System.out.println(drvF1Error);
		return drvF1Error;
	}
	/**
	 * Unindexed read returned raw; this class defines no matching setter.
	 */
	@Override
	public int getNumberOfGatesPerPu() {
		int res = this.jDrvF1.getParameter(this.macAdress,
				DrvF1Command.URSM_NUMBER_OF_GATES_PER_PU);
		return res;
	}
	/**
	 * Issues the create command through getParameter and returns its int; no value is sent with
	 * the request.
	 */
	@Override
	public int getCreateTimeInterval() {
		int res = this.jDrvF1.getParameter(this.macAdress,
				DrvF1Command.URSM_CREATE_TIME_INTERVAL);
		return res;
	}
	/**
	 * Sends the given value with the destroy command; the value is not range-checked.
	 */
	@Override
	public DrvF1Error setDestroyTimeInterval(final int value) {
		DrvF1Error drvF1Error = this.jDrvF1.sendParameter(this.macAdress,
				DrvF1Command.URSM_DESTROY_TIME_INTERVAL, value);
		if(verbose)
			System.out.println(drvF1Error);
		return drvF1Error;
	}
	/**
	 * Uses the sendParameter overload that takes no value argument, so only the address and
	 * command are passed.
	 */
	@Override
	public DrvF1Error setDestroyAllTimeIntervals() {
		DrvF1Error drvF1Error = this.jDrvF1.sendParameter(this.macAdress,
				DrvF1Command.URSM_DESTROY_ALL_TIME_INTERVALS);
		if(verbose)
			System.out.println(drvF1Error);
		return drvF1Error;
	}
	/**
	 * Per-board clock source, returned as a raw int.
	 */
	@Override
	public int getSourceClk(final int ER_Board) {
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		int res = this.jDrvF1.getParameterWithIndex(this.macAdress,
				DrvF1Command.URSM_SOURCE_CLK, ER_Board);
		return res;
	}
	/**
	 * The clock source accepts only 0 or 1, checked before the board index.
	 */
	@Override
	public DrvF1Error setSourceClk(final int ER_Board, final int value) {
		if (value < 0) {
			throw new IllegalArgumentException( "bad value : " + value
			+ ", minimum authorized is : " + 0 );
		}
		if (value > 1) {
			throw new IllegalArgumentException( "bad value : " + value
			+ ", maximum authorized is : " + 1 );
		}
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		DrvF1Error drvF1Error = this.jDrvF1.sendParameterWithIndex(
				this.macAdress, DrvF1Command.URSM_SOURCE_CLK, ER_Board, value);
		if(verbose)
			System.out.println(drvF1Error);
		return drvF1Error;
	}
	/**
	 * Unbounded write of the frame timeout configuration.
	 */
	@Override
	public DrvF1Error setFrameTimeoutCfg(final int value) {
		DrvF1Error drvF1Error = this.jDrvF1.sendParameter(this.macAdress,
				DrvF1Command.URSM_FRAME_TIMEOUT_CFG, value);
		if(verbose)
			System.out.println(drvF1Error);
		return drvF1Error;
	}
	/**
	 * Passes the value through with no check and returns the driver status.
	 */
	@Override
	public DrvF1Error setFirmwareRst(final int value) {
		DrvF1Error drvF1Error = this.jDrvF1.sendParameter(this.macAdress,
				DrvF1Command.URSM_FIRMWARE_RST, value);
		if(verbose)
			System.out.println(drvF1Error);
		return drvF1Error;
	}
	/**
	 * Writes an arbitrary int with the user data command.
	 */
	@Override
	public DrvF1Error setUserData(final int value) {
		DrvF1Error drvF1Error = this.jDrvF1.sendParameter(this.macAdress,
				DrvF1Command.URSM_USER_DATA, value);
		if(verbose)
			System.out.println(drvF1Error);
		return drvF1Error;
	}
	/**
	 * The frame flag getters from here on share one shape: board 0 or 1, an indexed read, and the
	 * raw int returned.
	 */
	@Override
	public int getFrameSwTriggerFlag(final int ER_Board) {
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		int res = this.jDrvF1.getParameterWithIndex(this.macAdress,
				DrvF1Command.URSM_FRAME_SW_TRIGGER_FLAG, ER_Board);
		return res;
	}
	/**
	 * Frame flags accept 0, 1 or 2. The value check precedes the board check, so
	 * setFrameSwTriggerFlag(2, 3) reports the value 3 rather than board 2.
	 */
	@Override
	public DrvF1Error setFrameSwTriggerFlag(final int ER_Board, final int value) {
		if (value < 0) {
			throw new IllegalArgumentException( "bad value : " + value
			+ ", minimum authorized is : " + 0 );
		}
		if (value > 2) {
			throw new IllegalArgumentException( "bad value : " + value
			+ ", maximum authorized is : " + 2 );
		}
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		DrvF1Error drvF1Error = this.jDrvF1.sendParameterWithIndex(
				this.macAdress, DrvF1Command.URSM_FRAME_SW_TRIGGER_FLAG,
				ER_Board, value);
		if(verbose)
			System.out.println(drvF1Error);
		return drvF1Error;
	}
	/**
	 * Sync trigger flag for one board, read with the shared frame-flag pattern.
	 */
	@Override
	public int getFrameSyncTriggerFlag(final int ER_Board) {
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		int res = this.jDrvF1.getParameterWithIndex(this.macAdress,
				DrvF1Command.URSM_FRAME_SYNC_TRIGGER_FLAG, ER_Board);
		return res;
	}
	/**
	 * Same 0 to 2 value range and check order as the software trigger setter.
	 */
	@Override
	public DrvF1Error setFrameSyncTriggerFlag(final int ER_Board,
			final int value) {
		if (value < 0) {
			throw new IllegalArgumentException( "bad value : " + value
			+ ", minimum authorized is : " + 0 );
		}
		if (value > 2) {
			throw new IllegalArgumentException( "bad value : " + value
			+ ", maximum authorized is : " + 2 );
		}
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		DrvF1Error drvF1Error = this.jDrvF1.sendParameterWithIndex(
				this.macAdress, DrvF1Command.URSM_FRAME_SYNC_TRIGGER_FLAG,
				ER_Board, value);
		if(verbose)
			System.out.println(drvF1Error);
		return drvF1Error;
	}
	/**
	 * Machine trigger flag read for one board.
	 */
	@Override
	public int getFrameMachineTriggerFlag(final int ER_Board) {
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		int res = this.jDrvF1.getParameterWithIndex(this.macAdress,
				DrvF1Command.URSM_FRAME_MACHINE_TRIGGER_FLAG, ER_Board);
		return res;
	}
	/**
	 * Value 0 to 2 first, then board 0 or 1, then one indexed send.
	 */
	@Override
	public DrvF1Error setFrameMachineTriggerFlag(final int ER_Board,
			final int value) {
		if (value < 0) {
			throw new IllegalArgumentException( "bad value : " + value
			+ ", minimum authorized is : " + 0 );
		}
		if (value > 2) {
			throw new IllegalArgumentException( "bad value : " + value
			+ ", maximum authorized is : " + 2 );
		}
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		DrvF1Error drvF1Error = this.jDrvF1.sendParameterWithIndex(
				this.macAdress, DrvF1Command.URSM_FRAME_MACHINE_TRIGGER_FLAG,
				ER_Board, value);
		if(verbose)
			System.out.println(drvF1Error);
		return drvF1Error;
	}
	/**
	 * Reads the PRF2 trigger flag for one board.
	 */
	@Override
	public int getFramePrf2TriggerFlag(final int ER_Board) {
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		int res = this.jDrvF1.getParameterWithIndex(this.macAdress,
				DrvF1Command.URSM_FRAME_PRF2_TRIGGER_FLAG, ER_Board);
		return res;
	}
	/**
	 * Identical validation to the other frame flag setters, using the PRF2 command.
	 */
	@Override
	public DrvF1Error setFramePrf2TriggerFlag(final int ER_Board,
			final int value) {
		if (value < 0) {
			throw new IllegalArgumentException( "bad value : " + value
			+ ", minimum authorized is : " + 0 );
		}
		if (value > 2) {
			throw new IllegalArgumentException( "bad value : " + value
			+ ", maximum authorized is : " + 2 );
		}
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		DrvF1Error drvF1Error = this.jDrvF1.sendParameterWithIndex(
				this.macAdress, DrvF1Command.URSM_FRAME_PRF2_TRIGGER_FLAG,
				ER_Board, value);
		if(verbose)
			System.out.println(drvF1Error);
		return drvF1Error;
	}
	/**
	 * Reads the PRF1 trigger flag for one board.
	 */
	@Override
	public int getFramePrf1TriggerFlag(final int ER_Board) {
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		int res = this.jDrvF1.getParameterWithIndex(this.macAdress,
				DrvF1Command.URSM_FRAME_PRF1_TRIGGER_FLAG, ER_Board);
		return res;
	}
	/**
	 * PRF1 counterpart of the setter above, with the same bounds.
	 */
	@Override
	public DrvF1Error setFramePrf1TriggerFlag(final int ER_Board,
			final int value) {
		if (value < 0) {
			throw new IllegalArgumentException( "bad value : " + value
			+ ", minimum authorized is : " + 0 );
		}
		if (value > 2) {
			throw new IllegalArgumentException( "bad value : " + value
			+ ", maximum authorized is : " + 2 );
		}
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		DrvF1Error drvF1Error = this.jDrvF1.sendParameterWithIndex(
				this.macAdress, DrvF1Command.URSM_FRAME_PRF1_TRIGGER_FLAG,
				ER_Board, value);
		if(verbose)
			System.out.println(drvF1Error);
		return drvF1Error;
	}
	/**
	 * Per-board A-scan frame flag, returned raw.
	 */
	@Override
	public int getFrameAscanOn(final int ER_Board) {
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		int res = this.jDrvF1.getParameterWithIndex(this.macAdress,
				DrvF1Command.URSM_FRAME_ASCAN_ON, ER_Board);
		return res;
	}
	/**
	 * Accepts 0, 1 or 2 like every frame flag setter in this class.
	 */
	@Override
	public DrvF1Error setFrameAscanOn(final int ER_Board, final int value) {
		if (value < 0) {
			throw new IllegalArgumentException( "bad value : " + value
			+ ", minimum authorized is : " + 0 );
		}
		if (value > 2) {
			throw new IllegalArgumentException( "bad value : " + value
			+ ", maximum authorized is : " + 2 );
		}
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		DrvF1Error drvF1Error = this.jDrvF1.sendParameterWithIndex(
				this.macAdress, DrvF1Command.URSM_FRAME_ASCAN_ON, ER_Board,
				value);
		if(verbose)
			System.out.println(drvF1Error);
		return drvF1Error;
	}
	/**
	 * Per-board DAC frame flag, returned raw.
	 */
	@Override
	public int getFrameNumDacOn(final int ER_Board) {
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		int res = this.jDrvF1.getParameterWithIndex(this.macAdress,
				DrvF1Command.URSM_FRAME_NUM_DAC_ON, ER_Board);
		return res;
	}
	/**
	 * Same three-value range; a value of -1 throws "minimum authorized is : 0" before the board is
	 * examined.
	 */
	@Override
	public DrvF1Error setFrameNumDacOn(final int ER_Board, final int value) {
		if (value < 0) {
			throw new IllegalArgumentException( "bad value : " + value
			+ ", minimum authorized is : " + 0 );
		}
		if (value > 2) {
			throw new IllegalArgumentException( "bad value : " + value
			+ ", maximum authorized is : " + 2 );
		}
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		DrvF1Error drvF1Error = this.jDrvF1.sendParameterWithIndex(
				this.macAdress, DrvF1Command.URSM_FRAME_NUM_DAC_ON, ER_Board,
				value);
		if(verbose)
			System.out.println(drvF1Error);
		return drvF1Error;
	}
	/**
	 * Multi-peak frame flag for one board.
	 */
	@Override
	public int getFrameMultiPeakOn(final int ER_Board) {
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		int res = this.jDrvF1.getParameterWithIndex(this.macAdress,
				DrvF1Command.URSM_FRAME_MULTI_PEAK_ON, ER_Board);
		return res;
	}
	/**
	 * Value 0 to 2 and board 0 or 1, checked in that order.
	 */
	@Override
	public DrvF1Error setFrameMultiPeakOn(final int ER_Board, final int value) {
		if (value < 0) {
			throw new IllegalArgumentException( "bad value : " + value
			+ ", minimum authorized is : " + 0 );
		}
		if (value > 2) {
			throw new IllegalArgumentException( "bad value : " + value
			+ ", maximum authorized is : " + 2 );
		}
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		DrvF1Error drvF1Error = this.jDrvF1.sendParameterWithIndex(
				this.macAdress, DrvF1Command.URSM_FRAME_MULTI_PEAK_ON,
				ER_Board, value);
		if(verbose)
			System.out.println(drvF1Error);
		return drvF1Error;
	}
	/**
	 * Element B-scan frame flag for one board.
	 */
	@Override
	public int getFrameElementBscan(final int ER_Board) {
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		int res = this.jDrvF1.getParameterWithIndex(this.macAdress,
				DrvF1Command.URSM_FRAME_ELEMENT_BSCAN, ER_Board);
		return res;
	}
	/**
	 * Same frame-flag validation, using the B-scan command.
	 */
	@Override
	public DrvF1Error setFrameElementBscan(final int ER_Board, final int value) {
		if (value < 0) {
			throw new IllegalArgumentException( "bad value : " + value
			+ ", minimum authorized is : " + 0 );
		}
		if (value > 2) {
			throw new IllegalArgumentException( "bad value : " + value
			+ ", maximum authorized is : " + 2 );
		}
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		DrvF1Error drvF1Error = this.jDrvF1.sendParameterWithIndex(
				this.macAdress, DrvF1Command.URSM_FRAME_ELEMENT_BSCAN,
				ER_Board, value);
		if(verbose)
			System.out.println(drvF1Error);
		return drvF1Error;
	}
	/**
	 * Adaptive-process frame flag for one board.
	 */
	@Override
	public int getFrameAdaptativeProcess(final int ER_Board) {
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		int res = this.jDrvF1.getParameterWithIndex(this.macAdress,
				DrvF1Command.URSM_FRAME_ADAPTATIVE_PROCESS, ER_Board);
		return res;
	}
	/**
	 * Checks the 0 to 2 value range and then the board before sending.
	 */
	@Override
	public DrvF1Error setFrameAdaptativeProcess(final int ER_Board,
			final int value) {
		if (value < 0) {
			throw new IllegalArgumentException( "bad value : " + value
			+ ", minimum authorized is : " + 0 );
		}
		if (value > 2) {
			throw new IllegalArgumentException( "bad value : " + value
			+ ", maximum authorized is : " + 2 );
		}
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		DrvF1Error drvF1Error = this.jDrvF1.sendParameterWithIndex(
				this.macAdress, DrvF1Command.URSM_FRAME_ADAPTATIVE_PROCESS,
				ER_Board, value);
		if(verbose)
			System.out.println(drvF1Error);
		return drvF1Error;
	}
	/**
	 * Auxiliary frame flag for one board, the last of the frame flag reads.
	 */
	@Override
	public int getFrameAuxiliary(final int ER_Board) {
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		int res = this.jDrvF1.getParameterWithIndex(this.macAdress,
				DrvF1Command.URSM_FRAME_AUXILIARY, ER_Board);
		return res;
	}
	/**
	 * Last frame flag setter, with the same 0 to 2 value and 0 to 1 board bounds.
	 */
	@Override
	public DrvF1Error setFrameAuxiliary(final int ER_Board, final int value) {
		if (value < 0) {
			throw new IllegalArgumentException( "bad value : " + value
			+ ", minimum authorized is : " + 0 );
		}
		if (value > 2) {
			throw new IllegalArgumentException( "bad value : " + value
			+ ", maximum authorized is : " + 2 );
		}
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		DrvF1Error drvF1Error = this.jDrvF1.sendParameterWithIndex(
				this.macAdress, DrvF1Command.URSM_FRAME_AUXILIARY, ER_Board,
				value);
		if(verbose)
			System.out.println(drvF1Error);
		return drvF1Error;
	}
	/**
	 * Sixteen allowed values, 0 to 15; this class has no getter for this setting.
	 */
	@Override
	public DrvF1Error setOpticalFiberOutputLimitation(final int value) {
		if (value < 0) {
			throw new IllegalArgumentException( "bad value : " + value
			+ ", minimum authorized is : " + 0 );
		}
		if (value > 15) {
			throw new IllegalArgumentException( "bad value : " + value
			+ ", maximum authorized is : " + 15 );
		}
		DrvF1Error drvF1Error = this.jDrvF1.sendParameter(this.macAdress,
				DrvF1Command.URSM_OPTICAL_FIBER_OUTPUT_LIMITATION, value);
		if(verbose)
			System.out.println(drvF1Error);
		return drvF1Error;
	}
	/**
	 * Unindexed read of the board connection setting, returned raw.
	 */
	@Override
	public int getErBoardConnected() {
		int res = this.jDrvF1.getParameter(this.macAdress,
				DrvF1Command.URSM_ER_BOARD_CONNECTED);
		return res;
	}
	/**
	 * Accepts 0 through 3 inclusive; a value of 4 throws "maximum authorized is : 3".
	 */
	@Override
	public DrvF1Error setErBoardConnected(final int value) {
		if (value < 0) {
			throw new IllegalArgumentException( "bad value : " + value
			+ ", minimum authorized is : " + 0 );
		}
		if (value > 3) {
			throw new IllegalArgumentException( "bad value : " + value
			+ ", maximum authorized is : " + 3 );
		}
		DrvF1Error drvF1Error = this.jDrvF1.sendParameter(this.macAdress,
				DrvF1Command.URSM_ER_BOARD_CONNECTED, value);
		if(verbose)
			System.out.println(drvF1Error);
		return drvF1Error;
	}
	/**
	 * REG0 through REG3 are read by four separate methods, each an unindexed getParameter call
	 * returning the raw int.
	 */
	@Override
	public int getUserComDebugReg0() {
		int res = this.jDrvF1.getParameter(this.macAdress,
				DrvF1Command.URSM_USER_COM_DEBUG_REG0);
		return res;
	}

	/**
	 * Same as REG0, using the REG1 command.
	 */
	@Override
	public int getUserComDebugReg1() {
		int res = this.jDrvF1.getParameter(this.macAdress,
				DrvF1Command.URSM_USER_COM_DEBUG_REG1);
		return res;
	}
	/**
	 * Same as REG0, using the REG2 command.
	 */
	@Override
	public int getUserComDebugReg2() {
		int res = this.jDrvF1.getParameter(this.macAdress,
				DrvF1Command.URSM_USER_COM_DEBUG_REG2);
		return res;
	}
	/**
	 * Same as REG0, using the REG3 command.
	 */
	@Override
	public int getUserComDebugReg3() {
		int res = this.jDrvF1.getParameter(this.macAdress,
				DrvF1Command.URSM_USER_COM_DEBUG_REG3);
		return res;
	}
	/**
	 * Raw read of the time interval setting.
	 */
	@Override
	public int getTimeInterval() {
		int res = this.jDrvF1.getParameter(this.macAdress,
				DrvF1Command.URSM_TIME_INTERVAL);
		return res;
	}
	/**
	 * Unchecked write of the time interval setting.
	 */
	@Override
	public DrvF1Error setTimeInterval(final int value) {
		DrvF1Error drvF1Error = this.jDrvF1.sendParameter(this.macAdress,
				DrvF1Command.URSM_TIME_INTERVAL, value);
		if(verbose)
			System.out.println(drvF1Error);
		return drvF1Error;
	}
	/**
	 * Returns the current selector value as a raw int.
	 */
	@Override
	public int getMuxCmdRespSel() {
		int res = this.jDrvF1.getParameter(this.macAdress,
				DrvF1Command.URSM_MUX_CMD_RESP_SEL);
		return res;
	}
	/**
	 * Nine selector values are allowed, 0 to 8; anything outside throws before the send.
	 */
	@Override
	public DrvF1Error setMuxCmdRespSel(final int value) {
		if (value < 0) {
			throw new IllegalArgumentException( "bad value : " + value
			+ ", minimum authorized is : " + 0 );
		}
		if (value > 8) {
			throw new IllegalArgumentException( "bad value : " + value
			+ ", maximum authorized is : " + 8 );
		}
		DrvF1Error drvF1Error = this.jDrvF1.sendParameter(this.macAdress,
				DrvF1Command.URSM_MUX_CMD_RESP_SEL, value);
		if(verbose)
			System.out.println(drvF1Error);
		return drvF1Error;
	}
	/**
	 * ER_Board is the index sent with the command, and the reply becomes true only when it is
	 * positive.
	 */
	@Override
	public boolean getDeserialiserBitslipEnable(final int settingId,
			final int ER_Board) {
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		int res = this.jDrvF1.getParameterWithIndex(this.macAdress,
				DrvF1Command.URSM_DESERIALISER_BITSLIP_ENABLE, ER_Board);
		return res > 0;
	}
	/**
	 * Board 0 or 1 is validated and used as the index; the value is forwarded unchanged.
	 */
	@Override
	public DrvF1Error setDeserialiserBitslipEnable(final int settingId,
			final int ER_Board, final int value) {
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		DrvF1Error drvF1Error = this.jDrvF1.sendParameterWithIndex(this.macAdress,
				DrvF1Command.URSM_DESERIALISER_BITSLIP_ENABLE, ER_Board,
				value);
		if(verbose)
			System.out.println(drvF1Error);
		return drvF1Error;
	}
	/**
	 * Per-board termination enable, read as a boolean through the greater-than-zero test.
	 */
	@Override
	public boolean getAnalogAfeTermEn(final int ER_Board) {
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		int res = this.jDrvF1.getParameterWithIndex(this.macAdress,
				DrvF1Command.URSM_ANALOG_AFE_TERM_EN, ER_Board);
		return res > 0;
	}
	/**
	 * Only the board is checked before the indexed write.
	 */
	@Override
	public DrvF1Error setAnalogAfeTermEn(final int ER_Board, final int value) {
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		DrvF1Error drvF1Error = this.jDrvF1.sendParameterWithIndex(
				this.macAdress, DrvF1Command.URSM_ANALOG_AFE_TERM_EN,
				ER_Board, value);
		if(verbose)
			System.out.println(drvF1Error);
		return drvF1Error;
	}
	/**
	 * Narrowed to byte, so a reply of 256 would read back as 0.
	 */
	@Override
	public byte getAnalogAfeGlblTerm(final int ER_Board) {
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		int res = this.jDrvF1.getParameterWithIndex(this.macAdress,
				DrvF1Command.URSM_ANALOG_AFE_GLBL_TERM, ER_Board);
		return (byte) res;
	}
	/**
	 * Board-checked write; the value is sent as a full int even though the getter narrows it to a
	 * byte.
	 */
	@Override
	public DrvF1Error setAnalogAfeGlblTerm(final int ER_Board, final int value) {
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		DrvF1Error drvF1Error = this.jDrvF1.sendParameterWithIndex(
				this.macAdress, DrvF1Command.URSM_ANALOG_AFE_GLBL_TERM,
				ER_Board, value);
		if(verbose)
			System.out.println(drvF1Error);
		return drvF1Error;
	}
	/**
	 * Per-board resistor termination enable, read as true for any positive reply.
	 */
	@Override
	public boolean getAnalogAfeResTermEn(final int ER_Board) {
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		int res = this.jDrvF1.getParameterWithIndex(this.macAdress,
				DrvF1Command.URSM_ANALOG_AFE_RES_TERM_EN, ER_Board);
		return res > 0;
	}
	/**
	 * Board-checked indexed write of the enable value.
	 */
	@Override
	public DrvF1Error setAnalogAfeResTermEn(final int ER_Board,
			final int value) {
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		DrvF1Error drvF1Error = this.jDrvF1
				.sendParameterWithIndex(this.macAdress,
						DrvF1Command.URSM_ANALOG_AFE_RES_TERM_EN, ER_Board,
						value);
		if(verbose)
			System.out.println(drvF1Error);
		return drvF1Error;
	}
	/**
	 * Narrowed to short; replies outside -32768 to 32767 wrap around.
	 */
	@Override
	public short getAnalogAfeResTermVal(final int ER_Board) {
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		int res = this.jDrvF1.getParameterWithIndex(this.macAdress,
				DrvF1Command.URSM_ANALOG_AFE_RES_TERM_VAL, ER_Board);
		return (short) res;
	}
	/**
	 * Board 0 or 1 is required; the value goes out unnarrowed.
	 */
	@Override
	public DrvF1Error setAnalogAfeResTermVal(final int ER_Board,
			final int value) {
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		DrvF1Error drvF1Error = this.jDrvF1
				.sendParameterWithIndex(this.macAdress,
						DrvF1Command.URSM_ANALOG_AFE_RES_TERM_VAL, ER_Board,
						value);
		if(verbose)
			System.out.println(drvF1Error);
		return drvF1Error;
	}
	/**
	 * Byte-narrowed per-board read, following the same pattern as the global termination value.
	 */
	@Override
	public byte getAnalogAfeLfp(final int ER_Board) {
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		int res = this.jDrvF1.getParameterWithIndex(this.macAdress,
				DrvF1Command.URSM_ANALOG_AFE_LFP, ER_Board);
		return (byte) res;
	}
	/**
	 * Board-checked write using the LFP command.
	 */
	@Override
	public DrvF1Error setAnalogAfeLfp(final int ER_Board, final int value) {
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		DrvF1Error drvF1Error = this.jDrvF1.sendParameterWithIndex(
				this.macAdress, DrvF1Command.URSM_ANALOG_AFE_LFP, ER_Board,
				value);
		if(verbose)
			System.out.println(drvF1Error);
		return drvF1Error;
	}
	/**
	 * Short-narrowed per-board gain read.
	 */
	@Override
	public short getAnalogAfeDigitalGain(final int ER_Board) {
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		int res = this.jDrvF1.getParameterWithIndex(this.macAdress,
				DrvF1Command.URSM_ANALOG_AFE_DIGITAL_GAIN, ER_Board);
		return (short) res;
	}
	/**
	 * Board-checked write of the digital gain; the value is not bounded here.
	 */
	@Override
	public DrvF1Error setAnalogAfeDigitalGain(final int ER_Board,
			final int value) {
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		DrvF1Error drvF1Error = this.jDrvF1.sendParameterWithIndex(
				this.macAdress, DrvF1Command.URSM_ANALOG_AFE_DIGITAL_GAIN,
				ER_Board, value);
		if(verbose)
			System.out.println(drvF1Error);
		return drvF1Error;
	}
	/**
	 * Per-board custom AFE value, returned as the raw int.
	 */
	@Override
	public int getAnalogAfeCustom(final int ER_Board) {
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		int res = this.jDrvF1.getParameterWithIndex(this.macAdress,
				DrvF1Command.URSM_ANALOG_AFE_CUSTOM, ER_Board);
		return res;
	}
	/**
	 * The board index is checked and used as the driver index, and value is sent with the custom
	 * command.
	 */
	@Override
	public DrvF1Error setAnalogAfeCustom(final int ER_Board,
			final int indexAFe, final int value) {
		if (ER_Board < 0) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", minimum authorized is : " + 0 );
		}
		if (ER_Board > 1) {
			throw new IllegalArgumentException( "bad value : " + ER_Board
			+ ", maximum authorized is : " + 1 );
		}
		DrvF1Error drvF1Error = this.jDrvF1.sendParameterWithIndex(
				this.macAdress, DrvF1Command.URSM_ANALOG_AFE_CUSTOM,
				ER_Board, value);
		if(verbose)
			System.out.println(drvF1Error);
		return drvF1Error;
	}
	/**
	 * Unchecked write using the firmware init command; returns the driver status.
	 */
	@Override
	public DrvF1Error setFirmwareInit(final int value) {
		DrvF1Error drvF1Error = this.jDrvF1.sendParameter(this.macAdress,
				DrvF1Command.URSM_FIRMWARE_INIT, value);
		if(verbose)
			System.out.println(drvF1Error);
		return drvF1Error;
	}
	/**
	 * Raw read of the module-wide processing mode.
	 */
	@Override
	public int getTmReceptionProcessingmode() {
		int res = this.jDrvF1.getParameter(this.macAdress,
				DrvF1Command.URSM_TM_RECEPTION_PROCESSINGMODE);
		return res;
	}
	/**
	 * Four accepted modes, 0 to 3; this is a module-wide value, unlike the per-board reception
	 * processing mode, which allows only 0 to 2.
	 */
	@Override
	public DrvF1Error setTmReceptionProcessingmode(final int value) {
		if (value < 0) {
			throw new IllegalArgumentException( "bad value : " + value
			+ ", minimum authorized is : " + 0 );
		}
		if (value > 3) {
			throw new IllegalArgumentException( "bad value : " + value
			+ ", maximum authorized is : " + 3 );
		}
		DrvF1Error drvF1Error = this.jDrvF1.sendParameter(this.macAdress,
				DrvF1Command.URSM_TM_RECEPTION_PROCESSINGMODE, value);
		if(verbose)
			System.out.println(drvF1Error);
		return drvF1Error;
	}
}
