/*
 * Declares the settings of one shot interval. It configures a ShotDesc into a ComputeShotDescRes
 * and writes settings, returning a double. It gives access to the interval's reception and
 * transmission settings and to the concrete ModuleAccess, and it holds the TFM mode, channel
 * averaging, firing frequency with its maximum, and indexed BuildIntervalSetting peers.
 */
package fr.callarex.panther.settings;

import fr.m2m.multi2000.sequencer.ShotDesc;
import fr.callarex.deviceinterface.ETFMMode;

public interface IShotIntervalSetting {

    void destroy();

    int getIndexShotAbsolutDevice();

    PantherSettings.ComputeShotDescRes configureShotDesc(ShotDesc shot);

    /**
     * Unlike the reception and transmission writeSettings, which return nothing, this one returns
     * a double.
     */
    double writeSettings();

    void setShotIntervalDuration(int sizeNb);

    int constructShotBuild(int indexAbsolute);

    IShotReceptionSetting getReceptionSetting();

    IShotTransmissionSetting getTransmissionSetting();

    ETFMMode getModeTFM();

    void setModeTFM(ETFMMode modeTFMInterval, int[] interval);

    boolean isAverageEnable();

    void setAverageChannelEnable(boolean enable);

    void setAverageChannelValue(int value);

    void setAverageChannelMode(int mode);

    int getAverageChannelValue();

    int setFrequenceTir(int frequency);

    int getFrequenceTir();

    int getFrequenceTirMax();

    void adaptShot(float voltage, float gain, float bandwidth, float averageFactor);

    int getNbVoiesReceptionTotal();

    ModuleAccess getModuleAccess();

    BuildIntervalSetting getBuildIntervalSetting(int i);
}
