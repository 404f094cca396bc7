/*
 * Abstract base holding adaptive settings; the two coordinate tables are transient, so Java
 * serialization skips them.
 */
package fr.callarex.tfm;

import fr.callarex.deviceinterface.ITFMSettingsParametresAdapt;

public abstract class TfmParametresAdapt implements ITFMSettingsParametresAdapt {

    protected int order;
    protected int range;
    protected double tilt;
    protected double threshold;
    protected double gainNumCouplant;
    protected transient double[] v_xe;
    protected transient double[] v_ze;

}
