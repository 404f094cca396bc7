package fr.m2m.sonia.drv.definition.ursula;

import fr.m2m.sonia.drv.JDrvF1;
import fr.m2m.sonia.enums.DrvF1Command;
import fr.m2m.sonia.enums.DrvF1Error;
import fr.m2m.sonia.structures.F1ModuleInfo;


/**
 * 
 * Root of Panther DDF interval resource type
 * 
 */
public abstract class URSDI 
	extends fr.m2m.sonia.drv.definition.Module 
	implements fr.m2m.sonia.drv.definition.declare.IPantherDdfInterval
{
	/**
	 * Constructor
	 * 
	 * @param  jDrvF1Param 
	 * @param  f1ModuleInfoParam 
	 */
	public URSDI(final JDrvF1 jDrvF1Param, final F1ModuleInfo f1ModuleInfoParam)
	{
		super(jDrvF1Param, f1ModuleInfoParam);
	}


	/**
	 * Get DDF interval length
	 * <br/><br/>
	 * Length in seconds of the DDF interval for this resource.
	 * <br/><br/>
	 * This parameter is a 32-bit unsigned integer
	 *  
	 * @param ddfIntervalId 
	 * @return int : the DDF interval length in seconds
	 */
	public int getDdfIntervalLength(int ddfIntervalId) {
		// The parameter is a 32-bit unsigned value held in a signed int, so lengths above
		// 2147483647 come back negative. For example, 3000000000 seconds reads as -1294967296;
		// Integer.toUnsignedLong(res) recovers the real length.
		int res = jDrvF1.getParameter(ddfIntervalId, DrvF1Command.URSDI_DDF_INTERVAL_LENGTH);
		return res;
	}
	
	/**
	 * Set DDF interval length
	 * <br/><br/>
	 * Length in seconds of the DDF interval for this resource.
	 * <br/><br/>
	 * This parameter is a 32-bit unsigned integer
	 *  
	 * @param ddfIntervalId 
	 * @param value : the DDF interval length in seconds
	 * @return DrvF1Error 
	 */
	public DrvF1Error setDdfIntervalLength(int ddfIntervalId, int value) {
		DrvF1Error drvF1Error = jDrvF1.sendParameter(ddfIntervalId, DrvF1Command.URSDI_DDF_INTERVAL_LENGTH, value);
		// The status is printed only when verbose is set. The returned error is the same either
		// way.
		if (verbose) {
			System.out.println(drvF1Error);
		}
		return drvF1Error;
	}

	/**
	 * Get Scale adjustement
	 * <br/><br/>
	 * Scale Adjustment to apply to the corresponding board.
	 * <br/><br/>
	 * <br/>This parameter is an array of 4 32-bit unsigned integer : [0..3]
	 *  
	 * @param ddfIntervalId 
	 * @param eR_Board : index : [0..1]
	 * @return int[] : the scale adjustement : [0..3]
	 */
	public int[] getScaleAdjustment(int ddfIntervalId, int eR_Board) {
		// The board index is checked before any driver call, so only 0 and 1 reach the driver. Any
		// other value throws IllegalArgumentException and nothing is read.
		if (eR_Board < 0) {
			throw new IllegalArgumentException("bad value : " + eR_Board + ", minimum authorized is : " + 0);
		}
		if (eR_Board > 1) {
			throw new IllegalArgumentException("bad value : " + eR_Board + ", maximum authorized is : " + 1);
		}
		// The buffer length fixes how many words are read, here the 4 entries of this parameter.
		// The driver call fills dest in place.
		int[] dest = new int[4];
		DrvF1Error drvF1Error = jDrvF1.getArrayParameterWithIndex(ddfIntervalId, DrvF1Command.URSDI_SCALE_ADJUSTMENT, eR_Board, dest);
		// Any status other than F1_SUCCESS yields null, and the error code is dropped, so callers
		// must check for null before indexing.
		if (drvF1Error == DrvF1Error.F1_SUCCESS) {
			return dest;
		}
		return null;
	}

	/**
	 * Set Scale adjustement
	 * <br/><br/>
	 * Scale Adjustment to apply to the corresponding board.
	 * <br/><br/>
	 * <br/>This parameter is an array of 4 32-bit unsigned integer : [0..3]
	 *  
	 * @param ddfIntervalId 
	 * @param eR_Board : index : [0..1]
	 * @param value : the scale adjustement : [0..3]
	 * @return DrvF1Error 
	 */
	public DrvF1Error setScaleAdjustment(int ddfIntervalId, int eR_Board, int[] value) {
		if (eR_Board < 0) {
			throw new IllegalArgumentException("bad value : " + eR_Board + ", minimum authorized is : " + 0);
		}
		if (eR_Board > 1) {
			throw new IllegalArgumentException("bad value : " + eR_Board + ", maximum authorized is : " + 1);
		}
		// The array is sent as given, and its length is not checked against the 4 entries here.
		DrvF1Error drvF1Error = jDrvF1.sendArrayParameterWithIndex(ddfIntervalId, DrvF1Command.URSDI_SCALE_ADJUSTMENT, eR_Board, value);
		return drvF1Error;
	}

	/**
	 * Get DDF delay
	 * <br/><br/>
	 * This parameter is an array of 256 32-bit unsigned integer : [0..255]
	 *  
	 * @param ddfIntervalId 
	 * @param eR_Board : index : [0..1]
	 * @return int[] : the dDF delay : [0..255]
	 */
	public int[] getDdfDelay(int ddfIntervalId, int eR_Board) {
		if (eR_Board < 0) {
			throw new IllegalArgumentException("bad value : " + eR_Board + ", minimum authorized is : " + 0);
		}
		if (eR_Board > 1) {
			throw new IllegalArgumentException("bad value : " + eR_Board + ", maximum authorized is : " + 1);
		}
		// The buffer holds 256 words, one for each delay entry of the chosen board.
		int[] dest = new int[256];
		DrvF1Error drvF1Error = jDrvF1.getArrayParameterWithIndex(ddfIntervalId, DrvF1Command.URSDI_DDF_DELAY, eR_Board, dest);
		if (drvF1Error == DrvF1Error.F1_SUCCESS) {
			return dest;
		}
		return null;
	}

	/**
	 * Set DDF delay
	 * <br/><br/>
	 * This parameter is an array of 256 32-bit unsigned integer : [0..255]
	 *  
	 * @param ddfIntervalId 
	 * @param eR_Board : index : [0..1]
	 * @param value : the dDF delay : [0..255]
	 * @return DrvF1Error 
	 */
	public DrvF1Error setDdfDelay(int ddfIntervalId, int eR_Board, int[] value) {
		if (eR_Board < 0) {
			throw new IllegalArgumentException("bad value : " + eR_Board + ", minimum authorized is : " + 0);
		}
		if (eR_Board > 1) {
			throw new IllegalArgumentException("bad value : " + eR_Board + ", maximum authorized is : " + 1);
		}
		DrvF1Error drvF1Error = jDrvF1.sendArrayParameterWithIndex(ddfIntervalId, DrvF1Command.URSDI_DDF_DELAY, eR_Board, value);
		return drvF1Error;
	}

	/**
	 * Get DDF length
	 * <br/><br/>
	 * This parameter is an array of 8 32-bit unsigned integer : [0..7]
	 *  
	 * @param ddfIntervalId 
	 * @param eR_Board : index : [0..1]
	 * @return int[] : the dDF length : [0..7]
	 */
	public int[] getDdfLength(int ddfIntervalId, int eR_Board) {
		if (eR_Board < 0) {
			throw new IllegalArgumentException("bad value : " + eR_Board + ", minimum authorized is : " + 0);
		}
		if (eR_Board > 1) {
			throw new IllegalArgumentException("bad value : " + eR_Board + ", maximum authorized is : " + 1);
		}
		// The buffer holds 8 words, one for each length entry of the chosen board.
		int[] dest = new int[8];
		DrvF1Error drvF1Error = jDrvF1.getArrayParameterWithIndex(ddfIntervalId, DrvF1Command.URSDI_DDF_LENGTH, eR_Board, dest);
		if (drvF1Error == DrvF1Error.F1_SUCCESS) {
			return dest;
		}
		return null;
	}

	/**
	 * Set DDF length
	 * <br/><br/>
	 * This parameter is an array of 8 32-bit unsigned integer : [0..7]
	 *  
	 * @param ddfIntervalId 
	 * @param eR_Board : index : [0..1]
	 * @param value : the dDF length : [0..7]
	 * @return DrvF1Error 
	 */
	public DrvF1Error setDdfLength(int ddfIntervalId, int eR_Board, int[] value) {
		if (eR_Board < 0) {
			throw new IllegalArgumentException("bad value : " + eR_Board + ", minimum authorized is : " + 0);
		}
		if (eR_Board > 1) {
			throw new IllegalArgumentException("bad value : " + eR_Board + ", maximum authorized is : " + 1);
		}
		DrvF1Error drvF1Error = jDrvF1.sendArrayParameterWithIndex(ddfIntervalId, DrvF1Command.URSDI_DDF_LENGTH, eR_Board, value);
		return drvF1Error;
	}

	/**
	 * Get DDF Channel enable
	 * <br/><br/>
	 * Bit field: A bit at 0 indicates that the channel is masked. A bit on 1 indicates that the channel is enabled.
	 * <br/>This parameter is an array of 512 32-bit unsigned integer : [0..511]
	 *  
	 * @param ddfIntervalId 
	 * @param eR_Board : index : [0..1]
	 * @return int[] : the dDF Channel enable : [0..511]
	 */
	public int[] getDdfChannelEnable(int ddfIntervalId, int eR_Board) {
		if (eR_Board < 0) {
			throw new IllegalArgumentException("bad value : " + eR_Board + ", minimum authorized is : " + 0);
		}
		if (eR_Board > 1) {
			throw new IllegalArgumentException("bad value : " + eR_Board + ", maximum authorized is : " + 1);
		}
		// The buffer holds 512 words of 32 bits each, so 512 × 32 = 16384 enable bits per board. A
		// 0 bit masks a channel and a 1 bit enables it.
		int[] dest = new int[512];
		DrvF1Error drvF1Error = jDrvF1.getArrayParameterWithIndex(ddfIntervalId, DrvF1Command.URSDI_DDF_CHANNEL_ENABLE, eR_Board, dest);
		if (drvF1Error == DrvF1Error.F1_SUCCESS) {
			return dest;
		}
		return null;
	}

	/**
	 * Set DDF Channel enable
	 * <br/><br/>
	 * Bit field: A bit at 0 indicates that the channel is masked. A bit on 1 indicates that the channel is enabled.
	 * <br/>This parameter is an array of 512 32-bit unsigned integer : [0..511]
	 *  
	 * @param ddfIntervalId 
	 * @param eR_Board : index : [0..1]
	 * @param value : the dDF Channel enable : [0..511]
	 * @return DrvF1Error 
	 */
	public DrvF1Error setDdfChannelEnable(int ddfIntervalId, int eR_Board, int[] value) {
		if (eR_Board < 0) {
			throw new IllegalArgumentException("bad value : " + eR_Board + ", minimum authorized is : " + 0);
		}
		if (eR_Board > 1) {
			throw new IllegalArgumentException("bad value : " + eR_Board + ", maximum authorized is : " + 1);
		}
		DrvF1Error drvF1Error = jDrvF1.sendArrayParameterWithIndex(ddfIntervalId, DrvF1Command.URSDI_DDF_CHANNEL_ENABLE, eR_Board, value);
		return drvF1Error;
	}

	/**
	 * Get Second counter
	 * <br/><br/>
	 * Second counter of this resource
	 * <br/><br/>
	 * This parameter is a 16-bit unsigned integer
	 *  
	 * @param ddfIntervalId 
	 * @return short : the second counter
	 */
	public short getTmDdfiTime(int ddfIntervalId) {
		int res = jDrvF1.getParameter(ddfIntervalId, DrvF1Command.URSDI_TM_DDFI_TIME);
		// The cast keeps the low 16 bits, so counts above 32767 read negative. For example, 40000
		// becomes -25536; Short.toUnsignedInt gives back the count.
		return (short) res;
	}

}
