package fr.m2m.sonia.drv.definition.ursula;

import fr.m2m.sonia.drv.JDrvF1;
import fr.m2m.sonia.enums.DrvF1Command;
import fr.m2m.sonia.enums.DrvF1Error;
import fr.m2m.sonia.structures.F1ModuleInfo;


/**
 * 
 * Root of Panther setting resource type
 * 
 */
public abstract class URSS 
	extends fr.m2m.sonia.drv.definition.Module 
	implements fr.m2m.sonia.drv.definition.declare.IPantherSetting
{
	/**
	 * Constructor
	 * 
	 * @param  jDrvF1Param 
	 * @param  f1ModuleInfoParam 
	 */
	public URSS(final JDrvF1 jDrvF1Param, final F1ModuleInfo f1ModuleInfoParam)
	{
		super(jDrvF1Param, f1ModuleInfoParam);
	}


	/**
	 * Set Assign time interval
	 * <br/><br/>
	 * Used to assign a TI to a SI.
	 * <br/><br/>
	 * This parameter is a 32-bit unsigned integer
	 *  
	 * @param settingId 
	 * @param value : the assign time interval
	 * @return DrvF1Error 
	 */
	public DrvF1Error setAssignTimeInterval(int settingId, int value) {
		// The value is sent as a 32-bit word. The status is printed when verbose is set and
		// returned unchanged.
		DrvF1Error drvF1Error = jDrvF1.sendParameter(settingId, DrvF1Command.URSS_ASSIGN_TIME_INTERVAL, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Get Synchronization type
	 * <br/><br/>
	 * Type of synchronization defined for this resource.
	 * <br/><br/>
	 * This parameter is a 32-bit unsigned integer
	 *  
	 * @param settingId 
	 * @return int : the synchronization type
	 */
	public int getTmSynchroType(int settingId) {
		// The unsigned 32-bit type lands in a signed int, so codes above 2147483647 read negative.
		int res = jDrvF1.getParameter(settingId, DrvF1Command.URSS_TM_SYNCHRO_TYPE);
		return res;
	}
	
	/**
	 * Set Synchronization type
	 * <br/><br/>
	 * Type of synchronization defined for this resource.
	 * <br/><br/>
	 * This parameter is a 32-bit unsigned integer
	 *  
	 * @param settingId 
	 * @param value : the synchronization type
	 * @return DrvF1Error 
	 */
	public DrvF1Error setTmSynchroType(int settingId, int value) {
		DrvF1Error drvF1Error = jDrvF1.sendParameter(settingId, DrvF1Command.URSS_TM_SYNCHRO_TYPE, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Get Time interval id
	 * <br/><br/>
	 * Indicates the time interval id launched on trigger event detection for this resource.
	 * <br/><br/>
	 * This parameter is a 8-bit unsigned integer
	 *  
	 * @param settingId 
	 * @return byte : the time interval id
	 */
	public byte getTmTriggeredTiId(int settingId) {
		int res = jDrvF1.getParameter(settingId, DrvF1Command.URSS_TM_TRIGGERED_TI_ID);
		// The cast keeps the low 8 bits, so ids 128 to 255 read negative. For example, 200 becomes
		// -56; Byte.toUnsignedInt recovers the id.
		return (byte) res;
	}
	
	/**
	 * Set Time interval id
	 * <br/><br/>
	 * Indicates the time interval id launched on trigger event detection for this resource.
	 * <br/><br/>
	 * This parameter is a 8-bit unsigned integer
	 *  
	 * @param settingId 
	 * @param value : the time interval id
	 * @return DrvF1Error 
	 */
	public DrvF1Error setTmTriggeredTiId(int settingId, int value) {
		// The value is an int, is not range-checked here, and is sent as is for this 8-bit
		// parameter.
		DrvF1Error drvF1Error = jDrvF1.sendParameter(settingId, DrvF1Command.URSS_TM_TRIGGERED_TI_ID, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

}
