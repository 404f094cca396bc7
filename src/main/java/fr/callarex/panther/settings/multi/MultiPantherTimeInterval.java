/*
 * Holds one PantherTimeInterval per module behind the IPantherTimeInterval interface, stored by
 * index through setPantherTimeIntervalAt. Every interface method throws
 * UnsupportedOperationException, so time-interval operations must go through the per-module
 * objects rather than through this one.
 */
package fr.callarex.panther.settings.multi;

import fr.m2m.sonia.drv.definition.declare.IPantherTimeInterval;
import fr.m2m.sonia.enums.DrvF1Error;
import fr.callarex.panther.drv.PantherTimeInterval;

public class MultiPantherTimeInterval implements IPantherTimeInterval
{

    PantherTimeInterval[] tabTimeInterval;

    public MultiPantherTimeInterval(int nbModule)
    {
        // Slots stay null until setPantherTimeIntervalAt fills each index.
        tabTimeInterval = new PantherTimeInterval[nbModule];
    }

    public void setPantherTimeIntervalAt(PantherTimeInterval timeInter, int index)
    {
        // An index outside 0 to nbModule-1 throws ArrayIndexOutOfBoundsException.
        tabTimeInterval[index] = timeInter;
    }

    @Override public int getCreateShotIntervalGroup(int timeIntervalId, int numberOfShotIntervals)
    {
        throw new UnsupportedOperationException();
    }

    @Override public DrvF1Error setDestroyShotIntervalGroup(int timeIntervalId, int value)
    {
        throw new UnsupportedOperationException();
    }

    @Override public DrvF1Error setSynchroType(int timeIntervalId, int value)
    {
        throw new UnsupportedOperationException();
    }

    @Override public short getTmTi2siOffset(int timeIntervalId)
    {
        throw new UnsupportedOperationException();
    }

    @Override public short getTmTi2siSize(int timeIntervalId)
    {
        throw new UnsupportedOperationException();
    }

    @Override public short getTmTi2siTime(int timeIntervalId)
    {
        throw new UnsupportedOperationException();
    }
}
