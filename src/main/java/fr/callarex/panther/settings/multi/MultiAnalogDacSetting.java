/*
 * Fans each analog DAC setting out to the analog DAC setting of every shot reception held by a
 * MultiShotReceptionSetting peer, so one IAnalogDacSetting drives several modules. Each call
 * fetches the peer's shot array and applies the same argument to each element in array order.
 * Setters that return a value hand back what the last module returned, or the argument unchanged
 * when the array is empty. setSynchroChannel is the exception: it routes a device-wide channel
 * number to the one module that owns it.
 */
package fr.callarex.panther.settings.multi;

import fr.callarex.panther.settings.IAnalogDacSetting;
import fr.callarex.panther.settings.ShotReceptionSetting;

public class MultiAnalogDacSetting implements IAnalogDacSetting
{
    /**
     * Supplies both the per-module shot receptions and the channel table used to route synchro
     * channels.
     */
    private final MultiShotReceptionSetting peer;

    public MultiAnalogDacSetting(MultiShotReceptionSetting thePeer)
    {
        peer = thePeer;
    }

    @Override public double setOffsetGain(double offsetGaindB)
    {
        ShotReceptionSetting[] tabShot = peer.getTabShotReception();
        double valR = offsetGaindB;

        // Every module receives the requested gain, not the value a previous module returned; only
        // the last module's result survives in valR.
        for (ShotReceptionSetting shot : tabShot)
            valR = shot.getAnalogDacSetting().setOffsetGain(offsetGaindB);

        return valR;
    }

    @Override public double setThreshold(double thresholdPC)
    {
        ShotReceptionSetting[] tabShot = peer.getTabShotReception();
        double valR = thresholdPC;

        for (ShotReceptionSetting shot : tabShot)
            valR = shot.getAnalogDacSetting().setThreshold(thresholdPC);

        return valR;
    }

    @Override public boolean setEnable(boolean enable)
    {
        ShotReceptionSetting[] tabShot = peer.getTabShotReception();
        boolean valR = enable;

        for (ShotReceptionSetting shot : tabShot)
            valR = shot.getAnalogDacSetting().setEnable(enable);

        return valR;
    }

    @Override public boolean setSynchroEnable(boolean enable)
    {
        ShotReceptionSetting[] tabShot = peer.getTabShotReception();
        boolean valR = enable;

        for (ShotReceptionSetting shot : tabShot)
            valR = shot.getAnalogDacSetting().setSynchroEnable(enable);

        return valR;
    }

    @Override public boolean setSynchroEmissionEnable(boolean enable)
    {
        ShotReceptionSetting[] tabShot = peer.getTabShotReception();
        boolean valR = enable;

        for (ShotReceptionSetting shot : tabShot)
            valR = shot.getAnalogDacSetting().setSynchroEmissionEnable(enable);

        return valR;
    }

    @Override public short setSynchroChannel(short numChannel)
    {
        ShotReceptionSetting[] tabShot = peer.getTabShotReception();
        short valR = numChannel;
        // The lookup turns a device-wide channel number into a module index and that module's own
        // channel number. For example, if channel 5 maps to module 1, soft channel 2, then with
        // three modules module 1 is set to 2 while modules 0 and 2 are set to -1.
        MultiShotReceptionSetting.IndexVoieSoftModule indexVoie = peer.tableVoies.get((int)numChannel);

        // A channel with no entry leaves every module untouched and is echoed back.
        if (indexVoie == null)
            return numChannel;

        // Only the module owning the channel gets it, the others are disabled (-1)
        for (int i = 0; i < tabShot.length; i++)
        {
            if (indexVoie.indexModule == i)
            {
                tabShot[i].getAnalogDacSetting().setSynchroChannel((short)indexVoie.indexVoieSoft);
            }
            else
                tabShot[i].getAnalogDacSetting().setSynchroChannel((short)-1);
        }

        // The requested device-wide number is returned, not any per-module value.
        return valR;
    }

    @Override public double setSynchroStart(double synchroStartNanoSec)
    {
        ShotReceptionSetting[] tabShot = peer.getTabShotReception();
        double valR = synchroStartNanoSec;

        for (ShotReceptionSetting shot : tabShot)
            valR = shot.getAnalogDacSetting().setSynchroStart(synchroStartNanoSec);

        return valR;
    }

    @Override public double setSynchroStop(double synchroStopNanoSec)
    {
        ShotReceptionSetting[] tabShot = peer.getTabShotReception();
        double valR = synchroStopNanoSec;

        for (ShotReceptionSetting shot : tabShot)
            valR = shot.getAnalogDacSetting().setSynchroStop(synchroStopNanoSec);

        return valR;
    }

    /**
     * The same gain and position arrays are passed to each module, so every module gets identical
     * segments.
     */
    @Override public void setSegment(double[] gain, double[] position)
    {
        ShotReceptionSetting[] tabShot = peer.getTabShotReception();

        for (ShotReceptionSetting shot : tabShot)
            shot.getAnalogDacSetting().setSegment(gain, position);
    }

    @Override public void writeSettings()
    {
        ShotReceptionSetting[] tabShot = peer.getTabShotReception();

        for (ShotReceptionSetting shot : tabShot)
            shot.getAnalogDacSetting().writeSettings();
    }

}
