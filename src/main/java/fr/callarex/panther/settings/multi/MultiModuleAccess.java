/*
 * Presents every module of a device as one settings interface by fanning each call out to a
 * per-module ModuleAccess. The constructor builds one ModuleAccess per entry of
 * device.getModules() and registers each one's static view in a shared MultiPantherStatic at the
 * same index. Setters call every module and fold the returned errors through
 * MultiPantherStatic.firstError. Size queries combine modules by minimum or by sum. Shot interval
 * groups are built per module and regrouped into one composite setting per shot.
 */
package fr.callarex.panther.settings.multi;

import fr.m2m.sonia.drv.definition.Panther;
import fr.m2m.sonia.drv.definition.declare.IPantherStatic;
import fr.m2m.sonia.enums.DrvF1Error;
import fr.callarex.deviceextend.PantherDevice;
import fr.callarex.panther.settings.IModuleAccess;
import fr.callarex.panther.settings.IShotIntervalSetting;
import fr.callarex.panther.settings.ModuleAccess;
import fr.callarex.panther.settings.ShotIntervalSetting;

public class MultiModuleAccess implements IModuleAccess
{
    /**
     * Kept in the same order as device.getModules(), so position i is the module number passed to
     * ModuleAccess and to writeFileReg.
     */
    private final ModuleAccess[] tabModuleAccess;
    private final MultiPantherStatic multiPantherStatic;

    public MultiModuleAccess(PantherDevice device)
    {
        Panther[] tabPanther = device.getModules();
        int nbModule = tabPanther.length;
        tabModuleAccess = new ModuleAccess[nbModule];
        multiPantherStatic = new MultiPantherStatic(nbModule);

        for (int i = 0; i < nbModule; i++)
        {
            tabModuleAccess[i] = new ModuleAccess(device, tabPanther[i], i);
            // Slot i of the aggregate static view holds module i, so getPantherStatic covers every
            // module in device order.
            multiPantherStatic.addPantherStatic(tabModuleAccess[i].getPantherStatic(), i);
        }
    }

    @Override public void destroyShotIntervalGroup()
    {
        for (int index = 0; index < tabModuleAccess.length; index++)
        {
            tabModuleAccess[index].destroyShotIntervalGroup();
        }
    }

    @Override public IShotIntervalSetting[] createShotIntervalGroup(int nbShot)
    {

        // With several modules, each returned setting gathers shot i from every module. For
        // example, 2 modules and nbShot 3 give 3 MultiShotIntervalSetting objects holding 2
        // entries each. A single module's array is returned unwrapped.
        if (tabModuleAccess.length > 1)
        {
            MultiShotIntervalSetting[] tabShotMulti = new MultiShotIntervalSetting[nbShot];
            int nbModule = tabModuleAccess.length;

            for (int i = 0; i < nbShot; i++)
            {
                tabShotMulti[i] = new MultiShotIntervalSetting(nbModule);
            }


            for (int idxModule = 0; idxModule < nbModule; idxModule++)
            {
                ModuleAccess mAccess = tabModuleAccess[idxModule];
                ShotIntervalSetting[] tabShot = mAccess.createShotIntervalGroup(nbShot);

                // Shot i of module idxModule goes into slot idxModule of composite i, so each
                // module's array must hold at least nbShot entries.
                for (int i = 0; i < nbShot; i++)
                    tabShotMulti[i].setShotIntervalAt(tabShot[i], idxModule);
            }

            return tabShotMulti;
        }
        else
        {
            return tabModuleAccess[0].createShotIntervalGroup(nbShot);
        }

    }

    @Override public IPantherStatic getPantherStatic()
    {
        return multiPantherStatic;
    }

    @Override public DrvF1Error setReceptionProcessingMode(int mode)
    {
        // Every module is called even after one reports an error, and results are folded pairwise
        // by firstError. The null starting value is what is returned when there are no modules.
        DrvF1Error error = null;

        for (IModuleAccess moduleAccess : this.tabModuleAccess)
        {
            error = MultiPantherStatic.firstError(error, moduleAccess.setReceptionProcessingMode(mode));
        }

        return error;
    }

    @Override public DrvF1Error setPuUpsamplingFactor(int setPuUpsamplingFactor)
    {
        DrvF1Error error = null;

        for (IModuleAccess moduleAccess : this.tabModuleAccess)
        {
            error = MultiPantherStatic.firstError(error, moduleAccess.setPuUpsamplingFactor(setPuUpsamplingFactor));
        }

        return error;
    }

    @Override public DrvF1Error setErBoardConnected()
    {
        DrvF1Error error = null;

        for (IModuleAccess moduleAccess : this.tabModuleAccess)
        {
            error = MultiPantherStatic.firstError(error, moduleAccess.setErBoardConnected());
        }

        return error;
    }

    @Override public DrvF1Error setSynchroType(int synchroType)
    {
        DrvF1Error error = null;

        for (IModuleAccess moduleAccess : this.tabModuleAccess)
        {
            error = MultiPantherStatic.firstError(error, moduleAccess.setSynchroType(synchroType));
        }

        return error;
    }

    @Override public void retainCommand()
    {
        for (IModuleAccess moduleAccess : this.tabModuleAccess)
        {
            moduleAccess.retainCommand();
        }
    }

    @Override public void releaseCommand()
    {
        for (IModuleAccess moduleAccess : this.tabModuleAccess)
        {
            moduleAccess.releaseCommand();
        }
    }

    @Override public void initStaticRegisters()
    {
        for (IModuleAccess moduleAccess : this.tabModuleAccess)
        {
            moduleAccess.initStaticRegisters();
        }
    }

    @Override public void writeFileReg(String fileRoot)
    {
        for (int i = 0; i < tabModuleAccess.length; i++)
        {
            // Each module gets the same root plus its own index, so modules can be told apart in
            // what they write.
            tabModuleAccess[i].writeFileReg(fileRoot, i);
        }
    }

    @Override public void resetShotsSize()
    {
        for (int i = 0; i < tabModuleAccess.length; i++)
        {
            tabModuleAccess[i].resetShotsSize();
        }
    }

    @Override public int getMinShotSize()
    {
        // Integer.MAX_VALUE is returned unchanged when there are no modules. For example, module
        // minima of 120 and 80 give 80.
        int min = Integer.MAX_VALUE;

        for (int i = 0; i < tabModuleAccess.length; i++)
        {
            int minLocal = tabModuleAccess[i].getMinShotSize();

            if (minLocal < min)
                min = minLocal;
        }

        return min;
    }

    @Override public int getTriggerSize()
    {
        // The trigger size is the sum over modules, for example 64 + 64 = 128.
        int size = 0;

        for (int i = 0; i < tabModuleAccess.length; i++)
        {
            size += tabModuleAccess[i].getTriggerSize();
        }

        return size;
    }

    @Override public int getTriggerSizeWithoutAscan()
    {
        int size = 0;

        for (int i = 0; i < tabModuleAccess.length; i++)
        {
            size += tabModuleAccess[i].getTriggerSizeWithoutAscan();
        }

        return size;
    }


    /**
     * Gives direct access to one module, bypassing the fan-out; index must lie in 0..module count
     * - 1.
     */
    public IModuleAccess getModuleAccess(int index)
    {
        return tabModuleAccess[index];
    }

    /**
     * Always returns -1; no count is derived from the modules here.
     */
    @Override public int getNbCartesActives()
    {
        return -1;
    }
}
