/*
 * Implements the Panther setting interface with no native call at all: both getters answer 0, and
 * setAssignTimeInterval reports F1_SUCCESS whatever trigger and interval ids it receives.
 */
package fr.callarex.panther.drv;

import fr.m2m.sonia.drv.definition.declare.IPantherSetting;
import fr.m2m.sonia.enums.DrvF1Error;

public class PantherSetting implements IPantherSetting {

	/**
	 * Module address, fixed at construction.
	 */
	private final int macAdress;

	public PantherSetting(int mac_address) {
		this.macAdress = mac_address;
	}

	@Override
	public DrvF1Error setAssignTimeInterval(int trigerId, int timeIntervalId) {
		return DrvF1Error.F1_SUCCESS;
	}

	@Override
	public int getTmSynchroType(int shotIntervalId) {
		return 0;
	}

	@Override
	public DrvF1Error setTmSynchroType(int shotIntervalId, int value) {
		return null;
	}

	@Override
	public byte getTmTriggeredTiId(int bitfieldId) {
		return 0;
	}

	@Override
	public DrvF1Error setTmTriggeredTiId(int bitfieldId, int value) {
		return null;
	}

}
