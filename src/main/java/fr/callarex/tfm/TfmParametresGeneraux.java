/*
 * Abstract base holding the general settings: a selection code and a frequency.
 */
package fr.callarex.tfm;

import fr.callarex.deviceinterface.ITFMSettingsParametresGeneraux;

public abstract class TfmParametresGeneraux implements ITFMSettingsParametresGeneraux {

    protected int selection;
    /**The chosen frequency*/
    protected double frequency;
    
}
