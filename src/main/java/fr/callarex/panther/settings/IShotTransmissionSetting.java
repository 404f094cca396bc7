/*
 * Declares the transmission settings of one shot: pulse type, burst count, width, per-pulse delay
 * and enable, and pad-to-channel mapping. Delay handling mirrors the reception side, with a
 * computeDelay over a two-dimensional bin array and a sendDelay that takes an active-board count.
 */
package fr.callarex.panther.settings;

public interface IShotTransmissionSetting {

    void setPulseType(int pulseTypeDevice);

    void setBurstNb(int burstCountDevice);

    double setPulseWidth(double widthNano);

    double getPulseWidth();

    /**
     * Takes a pulse index and a delay in nanoseconds, and returns a double.
     */
    double setPulseDelay(int pulse, double delayNanoSeconde);

    double getPulseDelay(int i);

    void setPastilleUsedTestEnable(boolean enable);

    boolean setPastilleEmission(int voie, int pastille);

    int getPastilleEmission(int i);

    boolean setPulseEnable(int pulse, boolean enable);

    boolean getPulseEnable(int i);

    int[][] createPulseDelayCopy();

    void computeDelay(float[] pulseDelayIntervalNano, int nbCartesET, int[] voiesFirmwarePulseUsed,
            int[][] delayFromIntervalShotConfigurationBin, int i);

    void fillVoiesSoftAbsolutFromPastilles(int[] voiesPastillesAbsolut, int nbVoiesEmissionAvailable, int[] voiesSoftAbsolut);

    void sendDelay(int[][] delayFromIntervalShotConfigurationBin, int nbCartesETActives);

    int getNbVoiesEmission();
}
