/*
 * Implements IFSCTime without keeping any state: each setter returns null instead of a DrvF1Error
 * and each getter returns 0 or false, whatever time-slot index or value is passed.
 */
package fr.callarex.panther.drv;

import fr.m2m.sonia.drv.definition.declare.IFSCTime;
import fr.m2m.sonia.enums.DrvF1Error;

public class FSCTimeMock implements IFSCTime{
    
    private final int macAdress;

    public FSCTimeMock(int mac_address) {
        macAdress = mac_address;
    }

    public DrvF1Error setAddSettingId(int timeSlotIndex, int settingID) {
        return null;
    }

    public DrvF1Error setRemoveSettingId(int timeSlotIndex, int settingID) {
        return  null;
    }

    public DrvF1Error setRemoveAllSettingId(int timeSlotIndex) {
        return null;
    }

    public int getNumberOfRepetitions(int timeSlotIndex) {
        return  0;
    }

    public DrvF1Error setNumberOfRepetitions(int timeSlotIndex, int value) {
        return  null;
    }

    public int getTimeSlotLength(int timeSlotIndex) {
        return  0;
    }

    public DrvF1Error setTimeSlotLength(int timeSlotIndex, int value) {
        return null;
    }


    /**
     * Sync output reads as disabled for every slot, and setSyncOutEnable leaves it so.
     */
    public boolean getSyncOutEnable(int timeSlotIndex) {
        return false;
    }

    public DrvF1Error setSyncOutEnable(int timeSlotIndex, int value) {
        return  null;
    }
}
