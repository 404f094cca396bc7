package fr.callarex.tfm;

import fr.callarex.deviceinterface.ITFMSettingsParametresMilieu;

/**
 * Transient tables are left out of Java serialization and have to be rebuilt after loading.
 */
public abstract class TfmParametresMilieu implements ITFMSettingsParametresMilieu {

    /**The height in grid points
     * height of the image*/
    protected int rows;
    protected int grids;
    /**The width in grid points
     * width of the image*/
    protected int columns;
    /**The number of grid points required for TFM
     * number of grid required to do TFM*/
    protected int contributors;
    /**The speed of sound in m/s */
    protected double speed;

    /**Weighting table for taking into account the level of illumination of an emitter.*/
    protected transient int[] v_weights;
    /**Transmitter position table*/
    protected transient int[] v_emitters;
    /**Receiver position table*/
    protected transient int[] v_receivers;
    protected transient int[] v_contributors;
    /**X coordinate of point selected for the reflection calculation*/
    protected transient double[] v_xp;
    /**Z coordinate of point selected for the reflection calculation*/
    protected transient double[] v_zp;
    /**
     * Times of flight passed to the pipe. TfmMonoMode uses the adapted table instead whenever that
     * table is not null.
     */
    protected transient double[] v_tof;
    protected transient double[] v_tof_adapt;
    protected transient float[] v_tof_adapt_float;
    protected transient double[] v_delays;
    protected transient int[] v_bounds_per_column;
    /**The height of the liquid in meters*/
    protected transient double waterHeight;
    
}
