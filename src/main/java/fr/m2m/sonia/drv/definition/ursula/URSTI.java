package fr.m2m.sonia.drv.definition.ursula;

import fr.m2m.sonia.drv.JDrvF1;
import fr.m2m.sonia.enums.DrvF1Command;
import fr.m2m.sonia.enums.DrvF1Error;
import fr.m2m.sonia.structures.F1ModuleInfo;


/**
 * 
 * Root of Panther time interval resource type
 * 
 */
public abstract class URSTI 
	extends fr.m2m.sonia.drv.definition.Module 
	implements fr.m2m.sonia.drv.definition.declare.IPantherTimeInterval
{
	/**
	 * Constructor
	 * 
	 * @param  jDrvF1Param 
	 * @param  f1ModuleInfoParam 
	 */
	public URSTI(final JDrvF1 jDrvF1Param, final F1ModuleInfo f1ModuleInfoParam)
	{
		super(jDrvF1Param, f1ModuleInfoParam);
	}


	/**
	 * Get Create shot interval group
	 * <br/><br/>
	 * Command to create a shot interval group for this time interval resource. This command allows to define how many shot interval has to be created.
	 * <br/><br/>
	 * This parameter is a 32-bit unsigned integer
	 *  
	 * @param timeIntervalId 
	 * @param numberOfShotIntervals : minimum authorized is : 1, maximum authorized is : 2048
	 * @return int : the shot interval action identifier (return SIId)
	 */
	public int getCreateShotIntervalGroup(int timeIntervalId, int numberOfShotIntervals) {
		// The count must be 1 to 2048. Out-of-range values throw IllegalArgumentException before
		// anything is sent to the driver.
		if (numberOfShotIntervals < 1) {
			throw new IllegalArgumentException("bad value : " + numberOfShotIntervals + ", minimum authorized is : " + 1);
		}
		if (numberOfShotIntervals > 2048) {
			throw new IllegalArgumentException("bad value : " + numberOfShotIntervals + ", maximum authorized is : " + 2048);
		}
		// Although named a getter, this issues the create command, with the count passed in the
		// index slot. Each call sends the command again, and the result is the returned shot
		// interval identifier.
		int res = jDrvF1.getParameterWithIndex(timeIntervalId, DrvF1Command.URSTI_CREATE_SHOT_INTERVAL_GROUP, numberOfShotIntervals);
		return res;
	}

	/**
	 * Set Destroy shot interval group
	 * <br/><br/>
	 * Request to destroy created Shot Interval.
	 * <br/><br/>
	 * This parameter is a 32-bit unsigned integer
	 *  
	 * @param timeIntervalId 
	 * @param value : the destroy shot interval group
	 * @return DrvF1Error 
	 */
	public DrvF1Error setDestroyShotIntervalGroup(int timeIntervalId, int value) {
		DrvF1Error drvF1Error = jDrvF1.sendParameter(timeIntervalId, DrvF1Command.URSTI_DESTROY_SHOT_INTERVAL_GROUP, value);
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Get Shot interval identifiers offset
	 * <br/><br/>
	 * This parameter indicates the offset in the telemetry stream where the information relative to mapping between shot interval identifiers and time interval identifiers are located.
	 * <br/><br/>
	 * This parameter is a 16-bit unsigned integer
	 *  
	 * @param timeIntervalId 
	 * @return short : the shot interval identifiers offset
	 */
	public short getTmTi2siOffset(int timeIntervalId) {
		int res = jDrvF1.getParameter(timeIntervalId, DrvF1Command.URSTI_TM_TI2SI_OFFSET);
		// The cast keeps the low 16 bits, so offsets above 32767 read negative. For example, 50000
		// becomes -15536.
		return (short) res;
	}

	/**
	 * Get Shot interval identifiers size
	 * <br/><br/>
	 * This parameter indicates the size of the mapping between shot interval identifiers and time interval identifiers.
	 * <br/><br/>
	 * This parameter is a 16-bit unsigned integer
	 *  
	 * @param timeIntervalId 
	 * @return short : the shot interval identifiers size
	 */
	public short getTmTi2siSize(int timeIntervalId) {
		int res = jDrvF1.getParameter(timeIntervalId, DrvF1Command.URSTI_TM_TI2SI_SIZE);
		// Same 16-bit cast: sizes above 32767 need Short.toUnsignedInt to read correctly.
		return (short) res;
	}

	/**
	 * Get Second counter
	 * <br/><br/>
	 * Second counter of this resource
	 * <br/><br/>
	 * This parameter is a 16-bit unsigned integer
	 *  
	 * @param timeIntervalId 
	 * @return short : the second counter
	 */
	public short getTmTi2siTime(int timeIntervalId) {
		int res = jDrvF1.getParameter(timeIntervalId, DrvF1Command.URSTI_TM_TI2SI_TIME);
		// Same 16-bit cast: counter values above 32767 read negative.
		return (short) res;
	}

}
