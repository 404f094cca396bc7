/*
 * Declares operations scoped to one time interval: creating and destroying shot interval groups,
 * setting its synchro type, and reading three short values. Every method takes the time interval
 * index first.
 */
package fr.m2m.sonia.drv.definition.declare;

import fr.m2m.sonia.enums.DrvF1Error;

public interface IPantherTimeInterval {

    public int getCreateShotIntervalGroup(int timeIntervalIndex,int decalItervalle) ;
    public DrvF1Error setDestroyShotIntervalGroup(int timeIntervalIndex,int shotIntervalGroupIndex);
    public DrvF1Error setSynchroType(int timeIntervalIndex,int synchroType);

    public short getTmTi2siOffset(int timeIntervalIndex) ;
    public short getTmTi2siSize(int timeIntervalIndex);
    public short getTmTi2siTime(int timeIntervalIndex);

}
