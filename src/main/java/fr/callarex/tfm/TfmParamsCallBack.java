/*
 * Holds the last arguments passed to callBack_CalcDelays, one field each, and exposes each through
 * a getter. The class is deprecated.
 */
package fr.callarex.tfm;

@Deprecated
public class TfmParamsCallBack {

    protected int grid;
    protected float[] tof_E;
    protected float[] tof_R;
    protected float[] tof;
    protected int[] emitters;
    protected int[] receivers;
    protected int[] contributors;
    protected int[] weights;

    public int getGrid() {
        return grid;
    }

    public float[] getTof() {
        return tof;
    }

    public int[] getWeights() {
        return weights;
    }

    public float[] getTof_E() {
        return tof_E;
    }

    public float[] getTof_R() {
        return tof_R;
    }

    public int[] getEmitters() {
        return emitters;
    }

    public int[] getReceivers() {
        return receivers;
    }

    public int[] getContributors() {
        return contributors;
    }

    /**
     * Stores the arrays as passed, without copying, so later changes by the caller show through
     * the getters; each call replaces all eight values.
     */
    public void callBack_CalcDelays(
            int grid,
            float[] tof_E,
            float[] tof_R,
            float[] tof,
            int[] emitters,
            int[] receivers,
            int[] contributors,
            int[] weights) {

        this.tof = tof;
        this.grid = grid;
        this.tof_E = tof_E;
        this.tof_R = tof_R;
        this.weights = weights;
        this.emitters = emitters;
        this.receivers = receivers;
        this.contributors = contributors;
    }
}
