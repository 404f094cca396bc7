/*
 * Exposes per-time-slot settings of a module by forwarding each call to the inherited JDrvF1 link.
 * Getters use getParameter. Setters use sendParameter or sendParameterWithIndex and return the
 * resulting DrvF1Error, printing it when the inherited verbose flag is set. Two setters check
 * their range and throw before anything is sent.
 */
package fr.m2m.sonia.drv.definition.fsc;

import fr.m2m.sonia.drv.JDrvF1;
import fr.m2m.sonia.drv.definition.Module;
import fr.m2m.sonia.drv.definition.declare.IFSCTime;
import fr.m2m.sonia.enums.DrvF1Command;
import fr.m2m.sonia.enums.DrvF1Error;
import fr.m2m.sonia.structures.F1ModuleInfo;

public class FSCT extends Module implements IFSCTime {

    public FSCT(JDrvF1 jDrvF1,  F1ModuleInfo moduleInfo) {
        super(jDrvF1, moduleInfo);
    }

    @Override
    public DrvF1Error setAddSettingId(int timeSlotIndex, int settingID){
        // Both the time slot index and the settingID go through sendParameterWithIndex, unlike the
        // plain setters below. setRemoveSettingId uses the same path.
        DrvF1Error err = jDrvF1.sendParameterWithIndex(timeSlotIndex, DrvF1Command.FSCT_ADD_SETTING_ID, settingID);
        if (verbose)System.out.println(err);
        return err;
    }

    @Override
    public DrvF1Error setRemoveSettingId(int timeSlotIndex, int settingID){
        DrvF1Error err = jDrvF1.sendParameterWithIndex(timeSlotIndex, DrvF1Command.FSCT_REMOVE_SETTING_ID, settingID);
        if (verbose)System.out.println(err);
        return err;
    }

    @Override
    public DrvF1Error setRemoveAllSettingId(int timeSlotIndex){
        // Sends only the slot index and the command, with no value.
        DrvF1Error err = jDrvF1.sendParameter(timeSlotIndex, DrvF1Command.FSCT_REMOVE_ALL_SETTING_ID);
        if (verbose)System.out.println(err);
        return err;
    }

    @Override
    public int getNumberOfRepetitions( int timeSlotIndex){
        int res = jDrvF1.getParameter(timeSlotIndex, DrvF1Command.FSCT_NUMBER_OF_REPETITIONS);
        return res;
    }

    @Override
    public DrvF1Error setNumberOfRepetitions(int timeSlotIndex, int value) {
        // Accepts 0 to 15 inclusive. For example, 16 throws IllegalArgumentException, so the
        // caller gets an exception instead of a DrvF1Error and nothing reaches the driver.
        if (value < 0)throw new IllegalArgumentException("bad value : " + value + ", minimum authorized is : " + 0);
        if ( value > 15)throw new IllegalArgumentException("bad value : " + value + ", maximum authorized is : " + 15);

         DrvF1Error err = jDrvF1.sendParameter(timeSlotIndex, DrvF1Command.FSCT_NUMBER_OF_REPETITIONS, value);
         if (verbose)System.out.println(err);
         return err;
    }

    @Override
    public int getTimeSlotLength( int timeSlotIndex){
        int res = jDrvF1.getParameter(timeSlotIndex, DrvF1Command.FSCT_TIME_SLOT_LENGTH);
        return res;
    }


    @Override
    public DrvF1Error setTimeSlotLength( int timeSlotIndex, int value){
        // Accepts 625 to 62500000 inclusive. For example, 624 throws here before any call to
        // jDrvF1.
        if (value < 625)throw new IllegalArgumentException("bad value : " + value + ", minimum authorized is : " + 625);
        if ((value > 62500000)){
            throw new IllegalArgumentException("bad value : " + value + ", maximum authorized is : " + 62500000);
        }
        DrvF1Error err = jDrvF1.sendParameter(timeSlotIndex, DrvF1Command.FSCT_TIME_SLOT_LENGTH, value);
        if (verbose)System.out.println(err);
        return err;
    }

    @Override
    public boolean getSyncOutEnable(int timeSlotIndex){
        int res = jDrvF1.getParameter(timeSlotIndex, DrvF1Command.FSCT_SYNC_OUT_ENABLE);
        // Any positive raw value reads as enabled. Zero or a negative value reads as disabled.
        return res > 0;
    }

    @Override
    public DrvF1Error setSyncOutEnable(int timeSlotIndex, int value){
        // The value is forwarded without a range check, so any int reaches the driver.
        DrvF1Error err = jDrvF1.sendParameter(timeSlotIndex, DrvF1Command.FSCT_SYNC_OUT_ENABLE, value);
        if (verbose)System.out.println(err);
        return err;
    }

}
