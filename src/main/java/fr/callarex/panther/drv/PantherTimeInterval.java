/*
 * Manages shot-interval groups and the synchronisation type of time intervals for one Panther
 * module through JNI native methods. Group creation returns the native int unchanged. The destroy
 * and synchro-type setters map their native status to DrvF1Error by ordinal, so an out-of-range
 * status throws ArrayIndexOutOfBoundsException.
 */
package fr.callarex.panther.drv;

import fr.m2m.sonia.drv.definition.declare.IPantherTimeInterval;
import fr.m2m.sonia.enums.DrvF1Error;

public class PantherTimeInterval implements IPantherTimeInterval {

	private final int macAdress;

	public PantherTimeInterval(int mac_address) {
		this.macAdress = mac_address;
	}

	@Override
	public int getCreateShotIntervalGroup(int timeIntervalId, int numberOfShotIntervals) {
		return this.getCreateShotIntervalGroupNative(timeIntervalId, numberOfShotIntervals);
	}

	private native int getCreateShotIntervalGroupNative(int timeIntervalId, int numberOfShotIntervals);

	@Override
	public DrvF1Error setDestroyShotIntervalGroup(int timeIntervalId, int shotIntervalGroup) {
		return DrvF1Error.values()[this.setDestroyShotIntervalGroupNative(timeIntervalId, shotIntervalGroup)];
	}

	private native int setDestroyShotIntervalGroupNative(int timeIntervalId, int shotIntervalGroup);

	@Override
	public DrvF1Error setSynchroType(int timeIntervalId, int value) {
		return DrvF1Error.values()[this.setSynchroTypeNative(timeIntervalId, value)];
	}

	private native int setSynchroTypeNative(int timeIntervalId, int value);

	/**
	 * These three field accessors answer 0 directly, without a native call.
	 */
	@Override
	public short getTmTi2siOffset(int fieldId) {
		return 0;
	}

	@Override
	public short getTmTi2siSize(int fieldId) {
		return 0;
	}

	@Override
	public short getTmTi2siTime(int fieldId) {
		return 0;
	}
}
