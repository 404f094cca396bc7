/*
 * Declares build-interval timing settings: start assignment, synchro type and triggered Ti id.
 * Each setter returns a DrvF1Error.
 */
package fr.m2m.sonia.drv.definition.declare;

import fr.m2m.sonia.enums.DrvF1Error;

public interface IPantherSetting
{
  DrvF1Error setAssignTimeInterval(int buildIntervalIdx, int startIdx) ;
  int getTmSynchroType(int buildIntervalIdx);
  DrvF1Error setTmSynchroType(int buildIntervalIdx, int synchroType) ;
  byte getTmTriggeredTiId(int buildIntervalIdx);
  DrvF1Error setTmTriggeredTiId(int buildIntervalIdx, int triggeredTiId);
}
