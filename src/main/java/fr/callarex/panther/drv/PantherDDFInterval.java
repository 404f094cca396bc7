/*
 * Exposes the DDF interval settings of one Panther module by forwarding each call to a JNI native
 * method with the same name plus Native. Getters return the native int or int array as is. Setters
 * turn the native int status into a DrvF1Error by using it as an ordinal. Array-valued settings
 * are addressed by interval id and board number eR_Board, and the scalar length by interval id
 * alone.
 */
package fr.callarex.panther.drv;

import fr.m2m.sonia.drv.definition.declare.IPantherDdfInterval;
import fr.m2m.sonia.enums.DrvF1Error;

public class PantherDDFInterval implements IPantherDdfInterval {

	/**
	 * Address of the module this object stands for, fixed at construction.
	 */
	private final int macAdress;

	public PantherDDFInterval(int mac_address) {
		this.macAdress = mac_address;
	}

	@Override
	public int getDdfIntervalLength(int ddfIntervalId) {
		return this.getDdfIntervalLengthNative(ddfIntervalId);
	}

	/**
	 * Each native method is an instance method, so the native side receives this object along with
	 * the arguments.
	 */
	private native int getDdfIntervalLengthNative(int ddfIntervalId);

	@Override
	public DrvF1Error setDdfIntervalLength(int ddfIntervalId, int value) {
		// The status is an index into DrvF1Error.values(): status 2 gives the third constant, and
		// a negative or too large status throws ArrayIndexOutOfBoundsException instead of
		// returning.
		return DrvF1Error.values()[this.setDdfIntervalLengthNative(ddfIntervalId, value)];
	}

	private native int setDdfIntervalLengthNative(int ddfIntervalId, int value);

	@Override
	public int[] getScaleAdjustment(int ddfIntervalId, int eR_Board) {
		return this.getScaleAdjustmentNative(ddfIntervalId, eR_Board);
	}

	private native int[] getScaleAdjustmentNative(int ddfIntervalId, int eR_Board);

	@Override
	public DrvF1Error setScaleAdjustment(int ddfIntervalId, int eR_Board, int[] value) {
		return DrvF1Error.values()[this.setScaleAdjustmentNative(ddfIntervalId, eR_Board, value)];
	}

	private native int setScaleAdjustmentNative(int ddfIntervalId, int eR_Board, int[] value);

	@Override
	public int[] getDdfDelay(int ddfIntervalId, int eR_Board) {
		return this.getDdfDelayNative(ddfIntervalId, eR_Board);
	}

	private native int[] getDdfDelayNative(int ddfIntervalId, int eR_Board);

	@Override
	public DrvF1Error setDdfDelay(int ddfIntervalId, int eR_Board, int[] value) {
		return DrvF1Error.values()[this.setDdfDelayNative(ddfIntervalId, eR_Board, value)];
	}

	private native int setDdfDelayNative(int ddfIntervalId, int eR_Board, int[] value);

	@Override
	public int[] getDdfLength(int ddfIntervalId, int eR_Board) {
		return this.getDdfLengthNative(ddfIntervalId, eR_Board);
	}

	private native int[] getDdfLengthNative(int ddfIntervalId, int eR_Board);

	@Override
	public DrvF1Error setDdfLength(int ddfIntervalId, int eR_Board, int[] value) {
		return DrvF1Error.values()[this.setDdfLengthNative(ddfIntervalId, eR_Board, value)];
	}

	private native int setDdfLengthNative(int ddfIntervalId, int eR_Board, int[] value);

	@Override
	public int[] getDdfChannelEnable(int ddfIntervalId, int eR_Board) {
		return this.getDdfChannelEnableNative(ddfIntervalId, eR_Board);
	}

	private native int[] getDdfChannelEnableNative(int ddfIntervalId, int eR_Board);

	@Override
	public DrvF1Error setDdfChannelEnable(int ddfIntervalId, int eR_Board, int[] value) {
		return DrvF1Error.values()[this.setDdfChannelEnableNative(ddfIntervalId, eR_Board, value)];
	}

	private native int setDdfChannelEnableNative(int ddfIntervalId, int eR_Board, int[] value);

	@Override
	public short getTmDdfiTime(int ddfIntervalId) {
		// Answers 0 directly, with no native call.
		return 0;
	}

	@Override
	public DrvF1Error setRegisterValue(int macAddress, int ddfIntervalId, int address, int value) {
		return DrvF1Error.values()[this.setRegisterValueNativeDdf(macAddress, ddfIntervalId, address, value)];
	}

	private native int setRegisterValueNativeDdf(int macAddress, int ddfIntervalId, int address, int value);
}
