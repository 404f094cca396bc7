package fr.callarex.tfm;

import fr.callarex.deviceinterface.ITFMSettingsParametresMulti;

public abstract class TfmParametresMulti implements ITFMSettingsParametresMulti {

	/**
	 * Sets how TfmMultiModeSlow merges the modes: 0 sum, 1 average, 2 maximum.
	 */
	protected int composition;
    protected int[] mode_flags;
    /**Times of flight, one table per mode.*/
    protected double[][] tofMode;
}
