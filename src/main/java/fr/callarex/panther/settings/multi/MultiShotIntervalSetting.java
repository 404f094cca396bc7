/*
 * Combines one ShotIntervalSetting per module into a single shot interval. setShotIntervalAt must
 * be called for each module index before use. It fills the slot and registers that module's
 * reception and transmission settings in the matching MultiShotReceptionSetting and
 * MultiShotTransmissionSetting. Setters and commands are forwarded to every module in index order,
 * read-only queries answer from module 0, and aggregate values are summed or reduced to a minimum
 * or maximum. configureShotDesc records each module's shot size so that getShotSize can report it
 * per module.
 */
package fr.callarex.panther.settings.multi;

import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.m2m.multi2000.sequencer.ShotDesc;
import fr.callarex.deviceinterface.ETFMMode;
import fr.callarex.panther.settings.BuildIntervalSetting;
import fr.callarex.panther.settings.IShotIntervalSetting;
import fr.callarex.panther.settings.IShotReceptionSetting;
import fr.callarex.panther.settings.IShotTransmissionSetting;
import fr.callarex.panther.settings.ModuleAccess;
import fr.callarex.panther.settings.PantherSettings;
import fr.callarex.panther.settings.ShotIntervalSetting;

public class MultiShotIntervalSetting implements IShotIntervalSetting
{
    private final ShotIntervalSetting[] shotIntervals;
    private final MultiShotReceptionSetting shotReception;
    private final MultiShotTransmissionSetting shotTransmission;
    /**
     * Filled by configureShotDesc with each module's total size truncated to int, and read by
     * getShotSize; holds zeros until then.
     */
    private final int[] shotSizePerModule;

    public MultiShotIntervalSetting(int nbModule)
    {
        shotIntervals = new ShotIntervalSetting[nbModule];
        shotReception = new MultiShotReceptionSetting(nbModule);
        shotTransmission = new MultiShotTransmissionSetting(nbModule);
        shotSizePerModule = new int[nbModule];
    }


    public void setShotIntervalAt(ShotIntervalSetting shotInter, int index)
    {
        shotIntervals[index] = shotInter;
        shotReception.setShotReceptionAt(shotInter.getReceptionSetting(), index);
        shotTransmission.setShotTransmissionAt(shotInter.getTransmissionSetting(), index);
    }

    @Override public void destroy()
    {
        for (ShotIntervalSetting shot : shotIntervals)
            shot.destroy();
    }

    @Override public int getIndexShotAbsolutDevice()
    {
        return shotIntervals[0].getIndexShotAbsolutDevice();
    }

    /**
     * One result object is reused by every configureShotDesc call, so the returned instance is
     * reset and overwritten on the next call.
     */
    PantherSettings.ComputeShotDescRes resLocal = new PantherSettings.ComputeShotDescRes();

    @Override public PantherSettings.ComputeShotDescRes configureShotDesc(ShotDesc shotDescCour)
    {
        boolean first = true;
        int idxModule = 0;
        resLocal.reset();

        for (ShotIntervalSetting shot : shotIntervals)
        {
            // Only the first module is called with first set to true; the others get false.
            PantherSettings.ComputeShotDescRes resShot = shot.configureShotDesc(shotDescCour, first);
            //XXX Pas tres propre, ça serait mieux de faire un ShotDescMulti
            shotSizePerModule[idxModule] = (int)resShot.sizeTotal;
            // The totals sum all modules. For example, module sizes 100 and 120 give sizeTotal
            // 220, while shotSizePerModule holds 100 and 120.
            resLocal.sizeTotal += resShot.sizeTotal;
            resLocal.sizeTotalWithoutFMC += resShot.sizeTotalWithoutFMC;
            idxModule++;
            first = false;
        }

        return resLocal;
    }

    @Override public double writeSettings()
    {
        double duration = 0;
        double retardMax = 0;

        // The first pass finds the largest maximum digit delay across all modules, so the second
        // pass can apply that same value to every module before it writes.
        for (ShotIntervalSetting shot : shotIntervals)
        {
            double retardLocal = shot.getReceptionSetting().getDigitDelayVoieMaxNs();

            if (retardLocal > retardMax)
                retardMax = retardLocal;
        }

        for (ShotIntervalSetting shot : shotIntervals)
        {
            shot.getReceptionSetting().setDigitDelayVoieMaxNs(retardMax);
            double durationLocal = shot.writeSettings();

            if (durationLocal > duration)
                duration = durationLocal;
        }

        // The largest duration written by any module is returned, and 0 when there are no modules.
        return duration;
    }

    @Override public void setShotIntervalDuration(int duration)
    {
        for (ShotIntervalSetting shot : shotIntervals)
        {
            shot.setShotIntervalDuration(duration);
        }
    }

    @Override public int constructShotBuild(int nbVoiesElemAlreaydSave)
    {
        nbVoiesElemAlreaydSave = 0;
        int nbVoiesSomme = shotReception.getNbVoiesSomme();

        // Every module is first told the summed channel count from the reception aggregate, and
        // the count each module returns is passed into the next module's call.
        for (ShotIntervalSetting shot : shotIntervals)
        {
            shot.setNbVoiesSommeTotal(nbVoiesSomme);
            nbVoiesElemAlreaydSave = shot.constructShotBuild(nbVoiesElemAlreaydSave);
        }

        return nbVoiesElemAlreaydSave;
    }

    @Override public IShotReceptionSetting getReceptionSetting()
    {
        return shotReception;
    }

    @Override public IShotTransmissionSetting getTransmissionSetting()
    {
        return shotTransmission;
    }

    @Override public ETFMMode getModeTFM()
    {
        return shotIntervals[0].getModeTFM();
    }

    @Override public void setModeTFM(ETFMMode mode, int[] indexShotAbsolu)
    {
        for (ShotIntervalSetting shot : shotIntervals)
        {
            shot.setModeTFM(mode, indexShotAbsolu);
        }
    }

    @Override public boolean isAverageEnable()
    {
        return shotIntervals[0].isAverageEnable();
    }

    @Override public void setAverageChannelEnable(boolean enable)
    {
        for (ShotIntervalSetting shot : shotIntervals)
        {
            shot.setAverageChannelEnable(enable);
        }
    }

    @Override public void setAverageChannelValue(int value)
    {
        for (ShotIntervalSetting shot : shotIntervals)
        {
            shot.setAverageChannelValue(value);
        }
    }

    @Override public void setAverageChannelMode(int mode)
    {
        for (ShotIntervalSetting shot : shotIntervals)
        {
            shot.setAverageChannelMode(mode);
        }
    }

    @Override public int getAverageChannelValue()
    {
        return shotIntervals[0].getAverageChannelValue();
    }

    public int getShotSize(int module)
    {
        return shotSizePerModule[module];
    }

    @Override public int setFrequenceTir(int frequence)
    {
        int freq = frequence;

        for (ShotIntervalSetting shot : shotIntervals)
        {
            // Every module gets the requested frequency; the value returned is the last module's
            // answer.
            freq = shot.setFrequenceTir(frequence);
        }

        return freq;
    }

    @Override public int getFrequenceTir()
    {
        return shotIntervals[0].getFrequenceTir();
    }

    @Override public int getFrequenceTirMax()
    {
        // The maximum rate is the lowest of the modules' maximums, and Integer.MAX_VALUE when
        // there are no modules.
        int freqMax = Integer.MAX_VALUE;

        for (ShotIntervalSetting shot : shotIntervals)
        {
            int freq = shot.getFrequenceTirMax();

            if (freq < freqMax)
                freqMax = freq;
        }

        return freqMax;
    }

    @Override public void adaptShot(float minEmission, float maxEmission, float minReception, float maxReception)
    {
        for (ShotIntervalSetting shot : shotIntervals)
        {
            shot.adaptShot(minEmission, maxEmission, minReception, maxReception);
        }
    }


    @Override public int getNbVoiesReceptionTotal()
    {
        int nbVoies = 0;

        for (ShotIntervalSetting shot : shotIntervals)
        {
            // The reception channel count is summed over all modules.
            nbVoies += shot.getNbVoiesReceptionTotal();
        }

        return nbVoies;
    }

    @Override public ModuleAccess getModuleAccess()
    {
        throw new AppliRuntimeException("Non implémenté");
    }

    @Override public BuildIntervalSetting getBuildIntervalSetting(int buildIntervalId)
    {
        // Modules are searched in index order and the first non-null BuildIntervalSetting is
        // returned; null if none has that id.
        for (ShotIntervalSetting shot : shotIntervals)
        {
            BuildIntervalSetting bis = shot.getBuildIntervalSetting(buildIntervalId);
            if (bis != null)
                return bis;
        }
        return null;
    }

    public ShotIntervalSetting[] getShotIntervalSettings()
    {
        return shotIntervals;
    }
}
