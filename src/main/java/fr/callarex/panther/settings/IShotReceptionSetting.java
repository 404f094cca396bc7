/*
 * Declares the reception settings of one shot: analog and digital gain, digitization length and
 * delay, per-channel save and sum flags, pad mapping, digital DAC, rectify and envelope modes,
 * compression, gates and equalization. Most setters that take a double return a double.
 */
package fr.callarex.panther.settings;

public interface IShotReceptionSetting {

    boolean isCompressionActif();

    int getCompressionValue();

    double setGainAnalog(double gainDB);

    double getGainAnalog();

    double setDigitLength(double length);

    double getDigitLength();

    int getDigitLengthPt();

    double setDigitDelayVoie(int voie, double delay);

    void setSaveVoieElem(int index, boolean value);

    boolean getSaveVoieElem(int ddfIndex);

    void setSommeVoieEnable(int voie, boolean enable);

    boolean getSommeVoieEnable(int i);

    void setPastilleUsedTestEnable(boolean enable);

    void setPastilleReception(int voie, int pastille);

    int getPastilleReception(int i);

    double setDigitDelay(double delay);

    double getDigitDelay();

    double setGainNumerique(double gainDB);

    double setDeltaGainNumerique(double gain);

    void setDigitalDacEnable(boolean enable);

    void setDigitalDacSynchroMode(int modeA);

    void setDigitalDacSynchroThreshold(double value);

    void setDigitalDacSynchro(double start, double stop);

    void setDigitalDacSegment(double[] a, double[] b);

    /**
     * The gain and delta-gain arrays are paired with two mode arrays, one for slope and one for
     * depth.
     */
    void convertDacSlopeAndDepth(double[] gain, double[] deltaGainDB, int[] modeBiniomeSlope, int[] modeBiniomeDepth);

    int convertDacThreshold(double thresholdDac, int modeA);

    void setModeRedresse(boolean modeRedresse);

    void setModeEnveloppe(boolean modeEnveloppe);

    void setCompressionValue(int valueSign);

    void setCompressionEnable(boolean enable);

    boolean getCompressionEnable();

    IAnalogDacSetting getAnalogDacSetting();

    int getNbVoiesSomme();

    int[][] createReceptionDelayCopy();

    /**
     * Takes per-interval delays in nanoseconds, a board count, the channels in use and a
     * two-dimensional bin array, the same shape that sendDelay takes along with the count of
     * active boards.
     */
    void computeDelay(float[] digitDelayIntervalNano, int nbCartesER, int[] voiesSoftAbsolutUsed,
            int[][] delayFromIntervalShotConfigurationBin, int i);

    /**
     * Maps absolute pad numbers to absolute software channel numbers, bounded by the number of
     * summed channels available.
     */
    void setVoiesSoftAbsolutFromPastilles(int[] voiesPastillesAbsolut, int nbVoiesSommeAvailable, int[] voiesSoftAbsolut);

    void sendDelay(int[][] delayFromIntervalShotConfigurationBin, int nbCartesActives);

    ShotMultiBuildConsign.GateConsign getGateConsign(int gate);

    void writeSettings();

    void writeSettingsGateSequentiel();

    void writeSettingsGateRecMul();

    void setSaveAscan(boolean b);

    double getGainNumerique();

    double getDeltaGainNumerique();

    int getNbVoiesFull();

    double[] getEqualizationDigitalGain();

    void setEqualizationDigitalGain(int numSlot, double[] gain);

    int getNbVoiesSave();
}
