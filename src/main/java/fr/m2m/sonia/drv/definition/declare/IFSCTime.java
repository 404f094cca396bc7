/*
 * This interface declares index-addressed operations: adding and removing setting ids, repetition
 * count, slot length and sync-out enable. FSC supplies FSCT in optical-fiber mode and FSCTimeMock
 * otherwise. Writes return DrvF1Error.
 */
package fr.m2m.sonia.drv.definition.declare;

import fr.m2m.sonia.enums.DrvF1Error;

public interface IFSCTime {
    //FSC9Flag
    DrvF1Error setAddSettingId(int index, int settingId);
    DrvF1Error setRemoveSettingId(int index, int settingId);
    DrvF1Error setRemoveAllSettingId(int index);
    int getNumberOfRepetitions(int index);
    DrvF1Error setNumberOfRepetitions(int index, int _nbRepetitions);
    int getTimeSlotLength(int index);
    DrvF1Error setTimeSlotLength(int index, int _timeSlotLength);
    boolean getSyncOutEnable(int index);
    DrvF1Error setSyncOutEnable(int index, int _syncOutEnable);



}
