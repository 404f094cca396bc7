package fr.m2m.sonia.drv.definition.ursula;

import fr.m2m.sonia.drv.JDrvF1;
import fr.m2m.sonia.drv.definition.Module;
import fr.m2m.sonia.drv.definition.declare.IPantherShotInterval;
import fr.m2m.sonia.enums.DrvF1Command;
import fr.m2m.sonia.enums.DrvF1Error;
import fr.m2m.sonia.structures.F1ModuleInfo;

/**
 * Cette classe permet de manipuler des parametres du module Super Intervalle .
 */
public abstract class URSSI extends Module implements IPantherShotInterval
{
	/**
	 * Constructeur de la classe
	 */
	public URSSI(JDrvF1 jDrvF1,F1ModuleInfo f1ModuleInfo)
	{
		// Both arguments go straight to Module. This class declares no fields of its own, so every
		// accessor reads or writes through jDrvF1 with a DrvF1Command.
		super(jDrvF1,f1ModuleInfo);
	}

	/**
	 * @param numberOfBuildIntervals - [IN] Vaut  1 a 8192       
	 * @return build interval group id
	 */
	@Override
	public int getCreateBuildIntervalGroup(int shotIntervalId,int numberOfBuildIntervals)
	{
		// The accepted count runs from 1 to 8192 inclusive. 0 throws "bad value : 0, minimum
		// authorized is : 1" and 8193 throws the maximum message. Both checks run before the
		// driver is called, so a rejected count sends nothing.
		if (numberOfBuildIntervals < 1) throw new IllegalArgumentException("bad value : "+numberOfBuildIntervals+", minimum authorized is : "+1);
		if (numberOfBuildIntervals > 8192) throw new IllegalArgumentException("bad value : "+numberOfBuildIntervals+", maximum authorized is : "+8192);

		// The count travels in the index slot of getParameterWithIndex, and the int that comes
		// back is returned to the caller as the new group id.
		int res=jDrvF1.getParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_CREATE_BUILD_INTERVAL_GROUP, numberOfBuildIntervals);

		// This cast is int to int and leaves the id unchanged.
		return (int)res;
	}

	
	/**
	 * verbose - if true display debug info
	 * @param buildIntervalGroupId - [IN] id of the build interval group to destroy       
	 * @return F1_SUCCESS if success, an error code otherwise
	 */
	@Override
	public DrvF1Error setDestroyBuildIntervalGroup(int shotIntervalId,int buildIntervalGroupId)
	{
		// Any int id is forwarded as given. The outcome is reported only through the returned
		// status, and no exception is thrown here.
		DrvF1Error drvF1Error=jDrvF1.sendParameter(shotIntervalId, DrvF1Command.URSSI_DESTROY_BUILD_INTERVAL_GROUP, buildIntervalGroupId);
			
		// The print happens after the driver call and does not change the status that is returned.
		// With verbose false, nothing is written.
		if(verbose) System.out.println(drvF1Error);

		return drvF1Error;		
	}
	
	/**
	 * @return build interval length
	 */
	@Override
	public int getBuildIntervalLength(int shotIntervalId)
	{
	
		// No board index is used. One length is read per shotIntervalId and returned unchanged.
		int res=jDrvF1.getParameter(shotIntervalId, DrvF1Command.URSSI_BUILD_INTERVAL_LENGTH);

		return (int)res;
	}

	
	/**
	 * verbose - if true display debug info
	 * @param value - [IN] build interval length
	 * @return F1_SUCCESS if success, an error code otherwise
	 */
	@Override
	public DrvF1Error setBuildIntervalLength(int shotIntervalId,int value)
	{
		// The value is forwarded without a range check. Only the driver's status tells whether it
		// was taken.
		DrvF1Error drvF1Error=jDrvF1.sendParameter(shotIntervalId, DrvF1Command.URSSI_BUILD_INTERVAL_LENGTH, value);
			
		if(verbose) System.out.println(drvF1Error);

		return drvF1Error;		
	}
	
	/**
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @return pulse width
	 */
	@Override
	public short getPulseWidth(int shotIntervalId,int eR_Board)
	{
		// eR_Board must be 0 or 1. A rejected board throws IllegalArgumentException before any
		// driver call, so the call has no effect and returns no value. For example, 2 gives "bad
		// value : 2, maximum authorized is : 1".
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		int res=jDrvF1.getParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_PULSE_WIDTH, eR_Board);

		// The cast keeps only the low 16 bits of the driver result. A reading of 40000 comes back
		// as -25536, and 65535 comes back as -1.
		return (short)res;
	}

	
	/**
	 * verbose - if true display debug info
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @param value - [IN] Vaut   (see doc for valid value)   
	 * @return F1_SUCCESS if success, an error code otherwise
	 */
	@Override
	public DrvF1Error setPulseWidth(int shotIntervalId,int eR_Board,int value)
	{
		// The board is checked here, but value is sent as given. The getter narrows what it reads
		// back to short.
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		DrvF1Error drvF1Error=jDrvF1.sendParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_PULSE_WIDTH, eR_Board, value);
			
		if(verbose) System.out.println(drvF1Error);

		return drvF1Error;		
	}
	
	/**
	 * @param eR_Board - [IN] Vaut   (Exemple: 1)   
	 * @return array (see doc for valid value)
	 */
        @Override

	public int[] getPulseDelay(int shotIntervalId,int eR_Board)
	{
		// The same 0 or 1 rule applies to the board before the table is read.
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		// A new 64-entry buffer is made on every call and handed to the driver. The caller owns
		// the returned array, and no two calls share one.
		int[] dest=new int[64];
		DrvF1Error drvF1Error=jDrvF1.getArrayParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_PULSE_DELAY,eR_Board, dest);
		// Any status other than F1_SUCCESS yields null rather than a partly filled buffer, so
		// callers must test for null before indexing.
		if(drvF1Error==DrvF1Error.F1_SUCCESS) return dest;
				return null;		
	}

	
	/**
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @param value - [IN] Vaut   (see doc for valid value)   
	 * @return F1_SUCCESS if success, an error code otherwise
	 */
	@Override
	public DrvF1Error setPulseDelay(int shotIntervalId,int eR_Board,int[] value)
	{
		// The value array is passed through as given. This method does not look at its length or
		// contents, and it returns the driver status without printing it.
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		DrvF1Error drvF1Error=jDrvF1.sendArrayParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_PULSE_DELAY, eR_Board, value);
			
		
		return drvF1Error;		
	}
	
	/**
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @return array (see doc for valid value)
	 */
        @Override

	public int[] getPulseEnableChannel(int shotIntervalId,int eR_Board)
	{
		// The board must be 0 or 1. The channel enable table is read into a fresh buffer.
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		// 64 entries, matching the pulse delay buffer size.
		int[] dest=new int[64];
		DrvF1Error drvF1Error=jDrvF1.getArrayParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_PULSE_ENABLE_CHANNEL,eR_Board, dest);
		// On failure the caller gets null, not the zero-filled buffer.
		if(drvF1Error==DrvF1Error.F1_SUCCESS) return dest;
				return null;		
	}

	
	/**
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @param value - [IN] Vaut   (see doc for valid value)   
	 * @return F1_SUCCESS if success, an error code otherwise
	 */
	@Override
	public DrvF1Error setPulseEnableChannel(int shotIntervalId,int eR_Board,int[] value)
	{
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		// The array goes to the driver unchanged, and the status is returned as is.
		DrvF1Error drvF1Error=jDrvF1.sendArrayParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_PULSE_ENABLE_CHANNEL, eR_Board, value);
			
		
		return drvF1Error;		
	}
	

	/**
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 @return array (see doc for valid value)
	 */

        @Override

	public int[] getAnalogDacPoints(int shotIntervalId,int eR_Board)
	{
		// The board is range-checked before the DAC point table is read.
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		// The buffer here holds 32 entries, half the size used by the pulse and reception tables.
		int[] dest=new int[32];
		DrvF1Error drvF1Error=jDrvF1.getArrayParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ANALOG_DAC_POINTS,eR_Board, dest);
		// null signals any non-success status from the read.
		if(drvF1Error==DrvF1Error.F1_SUCCESS) return dest;
				return null;		
	}

	
	/**
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @param value - [IN] Vaut   (see doc for valid value)   
	 * @return F1_SUCCESS if success, an error code otherwise
	 */
	@Override
	public DrvF1Error setAnalogDacPoints(int shotIntervalId,int eR_Board,int[] value)
	{
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		// The DAC points are sent as given, and the method only returns the driver status.
		DrvF1Error drvF1Error=jDrvF1.sendArrayParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ANALOG_DAC_POINTS, eR_Board, value);
			
		
		return drvF1Error;		
	}
	

	/**
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @return analog gain
	 */
	@Override
	public short getAnalogGain(int shotIntervalId,int eR_Board)
	{
		// The board must be 0 or 1. The gain comes back narrowed to short.
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		int res=jDrvF1.getParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ANALOG_GAIN, eR_Board);

		// Results above 32767 wrap negative; 32768 reads as -32768.
		return (short)res;
	}

	
	/**
	 * verbose - if true display debug info
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @param value - [IN] Vaut   (see doc for valid value)   
	 * @return F1_SUCCESS if success, an error code otherwise
	 */
	@Override
	public DrvF1Error setAnalogGain(int shotIntervalId,int eR_Board,int value)
	{
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		// The gain value is not bounded here. It is forwarded as an int.
		DrvF1Error drvF1Error=jDrvF1.sendParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ANALOG_GAIN, eR_Board, value);
			
		if(verbose) System.out.println(drvF1Error);

		return drvF1Error;		
	}
	
	/**
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @return reception subsampling
	 */
	@Override
	public byte getReceptionSubsampling(int shotIntervalId,int eR_Board)
	{
		// The board is checked first, and the subsampling result is narrowed to byte.
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		int res=jDrvF1.getParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_RECEPTION_SUBSAMPLING, eR_Board);

		// The cast keeps only the low 8 bits. A driver result of 200 comes back as -56, and 256
		// comes back as 0.
		return (byte)res;
	}

	
	/**
	 * verbose - if true display debug info
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @param value - [IN] Vaut   (see doc for valid value)   
	 * @return F1_SUCCESS if success, an error code otherwise
	 */
	@Override
	public DrvF1Error setReceptionSubsampling(int shotIntervalId,int eR_Board,int value)
	{
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		// The value goes to the driver unbounded, although the getter keeps only 8 bits of what it
		// reads.
		DrvF1Error drvF1Error=jDrvF1.sendParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_RECEPTION_SUBSAMPLING, eR_Board, value);
			
		if(verbose) System.out.println(drvF1Error);

		return drvF1Error;		
	}
	
	/**
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 @return array (see doc for valid value)
	 */

        @Override

	public int[] getReceptionDelay(int shotIntervalId,int eR_Board)
	{
		// Same board rule. The reception delay table uses a 64-entry buffer.
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		int[] dest=new int[64];
		DrvF1Error drvF1Error=jDrvF1.getArrayParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_RECEPTION_DELAY,eR_Board, dest);
		// Returns the filled buffer only on F1_SUCCESS, and null otherwise.
		if(drvF1Error==DrvF1Error.F1_SUCCESS) return dest;
				return null;		
	}

	
	/**
	 * @param eR_Board - [IN] Vaut   (Exemple: 1)   
	 * @param value - [IN] Vaut   (see doc for valid value)   
	 * @return F1_SUCCESS if success, an error code otherwise
	 */
	@Override
	public DrvF1Error setReceptionDelay(int shotIntervalId,int eR_Board,int[] value)
	{
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		// The delay array is forwarded untouched, and the status is the sole result.
		DrvF1Error drvF1Error=jDrvF1.sendArrayParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_RECEPTION_DELAY, eR_Board, value);
			
		
		return drvF1Error;		
	}
	
	/**
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @return iteration quantity
	 */
	@Override
	public byte getIterationQuantity(int shotIntervalId,int eR_Board)
	{
		// The board must be 0 or 1. The iteration quantity is narrowed to byte.
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		int res=jDrvF1.getParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ITERATION_QUANTITY, eR_Board);

		// Only the low 8 bits survive; 300 reads as 44.
		return (byte)res;
	}

	
	/**
	 * verbose - if true display debug info
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @param value - [IN] Vaut   (see doc for valid value)   
	 * @return F1_SUCCESS if success, an error code otherwise
	 */
	@Override
	public DrvF1Error setIterationQuantity(int shotIntervalId,int eR_Board,int value)
	{
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		// The quantity is sent as an int with no bound applied here.
		DrvF1Error drvF1Error=jDrvF1.sendParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ITERATION_QUANTITY, eR_Board, value);
			
		if(verbose) System.out.println(drvF1Error);

		return drvF1Error;		
	}
	
	/**
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 @return array (see doc for valid value)
	 */

        @Override

	public int[] getShotGroupStartShotDelay(int shotIntervalId,int eR_Board)
	{
		// Same board check before reading the start shot delays.
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		// The shot group tables are read into 4 entries each, not 64.
		int[] dest=new int[4];
		// The command differs from the digit delay read only in its DrvF1Command, and both use a
		// 4-entry buffer.
		DrvF1Error drvF1Error=jDrvF1.getArrayParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_SHOT_GROUP_START_SHOT_DELAY,eR_Board, dest);
		if(drvF1Error==DrvF1Error.F1_SUCCESS) return dest;
				return null;		
	}

	
	/**
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @param value - [IN] Vaut   (see doc for valid value)   
	 * @return F1_SUCCESS if success, an error code otherwise
	 */
	@Override
	public DrvF1Error setShotGroupStartShotDelay(int shotIntervalId,int eR_Board,int[] value)
	{
		// The start shot delay array is passed on as given.
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		DrvF1Error drvF1Error=jDrvF1.sendArrayParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_SHOT_GROUP_START_SHOT_DELAY, eR_Board, value);
			
		
		return drvF1Error;		
	}
	
	/**
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 @return array (see doc for valid value)
	 */

        @Override

	public int[] getShotGroupDigitDelay(int shotIntervalId,int eR_Board)
	{
		// The board must be 0 or 1 before the digit delays are read.
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		// 4 entries, as for the other shot group tables.
		int[] dest=new int[4];
		DrvF1Error drvF1Error=jDrvF1.getArrayParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_SHOT_GROUP_DIGIT_DELAY,eR_Board, dest);
		if(drvF1Error==DrvF1Error.F1_SUCCESS) return dest;
				return null;		
	}

	
	/**
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @param value - [IN] Vaut   (see doc for valid value)   
	 * @return F1_SUCCESS if success, an error code otherwise
	 */
	@Override
	public DrvF1Error setShotGroupDigitDelay(int shotIntervalId,int eR_Board,int[] value)
	{
		// The digit delay array is forwarded without inspection.
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		DrvF1Error drvF1Error=jDrvF1.sendArrayParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_SHOT_GROUP_DIGIT_DELAY, eR_Board, value);
			
		
		return drvF1Error;		
	}
	
	/**
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 @return array (see doc for valid value)
	 */

        @Override

	public int[] getShotGroupDigitLength(int shotIntervalId,int eR_Board)
	{
		// Same board rule. The digit lengths are read into 4 entries.
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		int[] dest=new int[4];
		DrvF1Error drvF1Error=jDrvF1.getArrayParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_SHOT_GROUP_DIGIT_LENGTH,eR_Board, dest);
		if(drvF1Error==DrvF1Error.F1_SUCCESS) return dest;
				return null;		
	}

	
	/**
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @param value - [IN] Vaut   (see doc for valid value)   
	 * @return F1_SUCCESS if success, an error code otherwise
	 */
	@Override
	public DrvF1Error setShotGroupDigitLength(int shotIntervalId,int eR_Board,int[] value)
	{
		// Lengths are sent as given, and only the status comes back.
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		DrvF1Error drvF1Error=jDrvF1.sendArrayParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_SHOT_GROUP_DIGIT_LENGTH, eR_Board, value);
			
		
		return drvF1Error;		
	}
	
	/**
	 * @param eR_Board - [IN] Vaut   (Exemple: 1)   
	 @return array (see doc for valid value)
	 */

        @Override

	public int[] getShotGroupChannelGroupMux(int shotIntervalId,int eR_Board)
	{
		// The board is checked. The channel group mux table is the one shot group table read into
		// 64 entries instead of 4.
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		// 64 here, not the 4 used by the other shot group reads.
		int[] dest=new int[64];
		DrvF1Error drvF1Error=jDrvF1.getArrayParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_SHOT_GROUP_CHANNEL_GROUP_MUX,eR_Board, dest);
		if(drvF1Error==DrvF1Error.F1_SUCCESS) return dest;
				return null;		
	}

	
	/**
	 * @param eR_Board - [IN] Vaut   (Exemple: 1)   
	 * @param value - [IN] Vaut   (see doc for valid value)   
	 * @return F1_SUCCESS if success, an error code otherwise
	 */
	@Override
	public DrvF1Error setShotGroupChannelGroupMux(int shotIntervalId,int eR_Board,int[] value)
	{
		// The mux array is forwarded unchanged.
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		DrvF1Error drvF1Error=jDrvF1.sendArrayParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_SHOT_GROUP_CHANNEL_GROUP_MUX, eR_Board, value);
			
		
		return drvF1Error;		
	}
	
	/**
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @return array (see doc for valid value)
	 */
        @Override

	public int[] getShotGroupLinkToPu(int shotIntervalId,int eR_Board)
	{
		// The board must be 0 or 1. The link table is read into 4 entries.
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		int[] dest=new int[4];
		DrvF1Error drvF1Error=jDrvF1.getArrayParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_SHOT_GROUP_LINK_TO_PU,eR_Board, dest);
		if(drvF1Error==DrvF1Error.F1_SUCCESS) return dest;
				return null;		
	}

	
	/**
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @param value - [IN] Vaut   (see doc for valid value)   
	 * @return F1_SUCCESS if success, an error code otherwise
	 */
	@Override
	public DrvF1Error setShotGroupLinkToPu(int shotIntervalId,int eR_Board,int[] value)
	{
		// The link array goes through as given.
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		DrvF1Error drvF1Error=jDrvF1.sendArrayParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_SHOT_GROUP_LINK_TO_PU, eR_Board, value);
			
		
		return drvF1Error;		
	}
	

	/**
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 @return array (see doc for valid value)
	 */

        @Override

	public int[] getShotGroupDdfDelayCircularBufMode(int shotIntervalId,int eR_Board)
	{
		// Same board check. This mode table is also read into 4 entries.
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		int[] dest=new int[4];
		DrvF1Error drvF1Error=jDrvF1.getArrayParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_SHOT_GROUP_DDF_DELAY_CIRCULAR_BUF_MODE,eR_Board, dest);
		if(drvF1Error==DrvF1Error.F1_SUCCESS) return dest;
				return null;		
	}

	
	/**
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @param value - [IN] Vaut   (see doc for valid value)   
	 * @return F1_SUCCESS if success, an error code otherwise
	 */
	@Override
	public DrvF1Error setShotGroupDdfDelayCircularBufMode(int shotIntervalId,int eR_Board,int[] value)
	{
		// The mode array is forwarded without inspection.
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		DrvF1Error drvF1Error=jDrvF1.sendArrayParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_SHOT_GROUP_DDF_DELAY_CIRCULAR_BUF_MODE, eR_Board, value);
			
		
		return drvF1Error;		
	}
	

	/**
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 @return array (see doc for valid value)
	 */

        @Override

	public int[] getEqualizationDigitalGain(int shotIntervalId,int eR_Board)
	{
		// The board must be 0 or 1. The digital gain table is read into 64 entries.
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		int[] dest=new int[64];
		DrvF1Error drvF1Error=jDrvF1.getArrayParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_EQUALIZATION_DIGITAL_GAIN,eR_Board, dest);
		// A failed read returns null, never the buffer.
		if(drvF1Error==DrvF1Error.F1_SUCCESS) return dest;
				return null;		
	}

	
	/**
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @param value - [IN] Vaut   (see doc for valid value)   
	 * @return F1_SUCCESS if success, an error code otherwise
	 */
	@Override
	public DrvF1Error setEqualizationDigitalGain(int shotIntervalId,int eR_Board,int[] value)
	{
		// The gain array is passed on as given.
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		DrvF1Error drvF1Error=jDrvF1.sendArrayParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_EQUALIZATION_DIGITAL_GAIN, eR_Board, value);
			
		
		return drvF1Error;		
	}
	
	/**
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @return frame basic size
	 */
	@Override
	public int getFrameBasicSize(int shotIntervalId,int eR_Board)
	{
		// The board is checked. The basic size is returned as a full int.
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		int res=jDrvF1.getParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_FRAME_BASIC_SIZE, eR_Board);

		// This cast is a no-op, so the whole int range is kept.
		return (int)res;
	}

	
	/**
	 * verbose - if true display debug info
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @param value - [IN] Vaut   (see doc for valid value)   
	 * @return F1_SUCCESS if success, an error code otherwise
	 */
	@Override
	public DrvF1Error setFrameBasicSize(int shotIntervalId,int eR_Board,int value)
	{
		// The size value is forwarded unbounded.
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		DrvF1Error drvF1Error=jDrvF1.sendParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_FRAME_BASIC_SIZE, eR_Board, value);
			
		if(verbose) System.out.println(drvF1Error);

		return drvF1Error;		
	}
	
	/**
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @return frame extended size
	 */
	@Override
	public int getFrameExtendedSize(int shotIntervalId,int eR_Board)
	{
		// Same board rule. The extended size comes back as a full int.
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		int res=jDrvF1.getParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_FRAME_EXTENDED_SIZE, eR_Board);

		// Returned as read, with no narrowing.
		return res;
	}

	
	/**
	 * verbose - if true display debug info
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @param value - [IN] Vaut   (see doc for valid value)   
	 * @return F1_SUCCESS if success, an error code otherwise
	 */
	@Override
	public DrvF1Error setFrameExtendedSize(int shotIntervalId,int eR_Board,int value)
	{
		// The value is sent without a range check.
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		DrvF1Error drvF1Error=jDrvF1.sendParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_FRAME_EXTENDED_SIZE, eR_Board, value);
			
		if(verbose) System.out.println(drvF1Error);

		return drvF1Error;		
	}
	
	/**
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @return analog dac enable
	 */
	@Override
	public boolean getAnalogDacEnable(int shotIntervalId,int eR_Board)
	{
		// The board must be 0 or 1. The int read back is turned into a boolean.
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		int res=jDrvF1.getParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ANALOG_DAC_ENABLE, eR_Board);

		// Only a strictly positive result counts as enabled. A result of 0 gives false, and so
		// does any negative one, for example -1.
		return res>0?true:false;
	}

	
	/**
	 * verbose - if true display debug info
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @param value - [IN] Vaut   (see doc for valid value)   
	 * @return F1_SUCCESS if success, an error code otherwise
	 */
	@Override
	public DrvF1Error setAnalogDacEnable(int shotIntervalId,int eR_Board,int value)
	{
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		// Takes an int rather than a boolean, and forwards it unchanged. Any int reaches the
		// driver.
		DrvF1Error drvF1Error=jDrvF1.sendParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ANALOG_DAC_ENABLE, eR_Board, value);
			
		if(verbose) System.out.println(drvF1Error);

		return drvF1Error;		
	}
	
	/**
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @return analog dac sync enable
	 */
	@Override
	public boolean getAnalogDacSyncEnable(int shotIntervalId,int eR_Board)
	{
		// The board is checked, and the sync enable is reduced to a boolean.
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		int res=jDrvF1.getParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ANALOG_DAC_SYNC_ENABLE, eR_Board);

		// Zero and negative results both read as false.
		return res>0?true:false;
	}

	
	/**
	 * verbose - if true display debug info
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @param value - [IN] Vaut   (see doc for valid value)   
	 * @return F1_SUCCESS if success, an error code otherwise
	 */
	@Override
	public DrvF1Error setAnalogDacSyncEnable(int shotIntervalId,int eR_Board,int value)
	{
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		// The int value is forwarded as given.
		DrvF1Error drvF1Error=jDrvF1.sendParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ANALOG_DAC_SYNC_ENABLE, eR_Board, value);
			
		if(verbose) System.out.println(drvF1Error);

		return drvF1Error;		
	}
	
	/**
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @return analog dac sync threshold
	 */
	@Override
	public short getAnalogDacSyncThreshold(int shotIntervalId,int eR_Board)
	{
		// The board must be 0 or 1. The threshold is narrowed to short.
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		int res=jDrvF1.getParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ANALOG_DAC_SYNC_THRESHOLD, eR_Board);

		// 70000 reads as 4464, since only the low 16 bits are kept.
		return (short)res;
	}

	
	/**
	 * verbose - if true display debug info
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @param value - [IN] Vaut   (see doc for valid value)   
	 * @return F1_SUCCESS if success, an error code otherwise
	 */
	@Override
	public DrvF1Error setAnalogDacSyncThreshold(int shotIntervalId,int eR_Board,int value)
	{
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		// The threshold is sent as an int, unbounded here.
		DrvF1Error drvF1Error=jDrvF1.sendParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ANALOG_DAC_SYNC_THRESHOLD, eR_Board, value);
			
		if(verbose) System.out.println(drvF1Error);

		return drvF1Error;		
	}
	
	/**
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @return analog dac offset
	 */
	@Override
	public short getAnalogDacOffset(int shotIntervalId,int eR_Board)
	{
		// Same board check. The offset is narrowed to short.
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		int res=jDrvF1.getParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ANALOG_DAC_OFFSET, eR_Board);

		// 32768 reads as -32768 after the cast.
		return (short)res;
	}

	
	/**
	 * verbose - if true display debug info
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @param value - [IN] Vaut   (see doc for valid value)   
	 * @return F1_SUCCESS if success, an error code otherwise
	 */
	@Override
	public DrvF1Error setAnalogDacOffset(int shotIntervalId,int eR_Board,int value)
	{
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		// The offset value goes through unchecked.
		DrvF1Error drvF1Error=jDrvF1.sendParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ANALOG_DAC_OFFSET, eR_Board, value);
			
		if(verbose) System.out.println(drvF1Error);

		return drvF1Error;		
	}
	
	/**
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @return Analog Dac module sync mode select
	 */
	@Override
	public byte getAnalogDacSyncMode(int shotIntervalId,int eR_Board)
	{
		// The board must be 0 or 1. The sync mode is narrowed to byte.
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		int res=jDrvF1.getParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ANALOG_DAC_SYNC_MODE, eR_Board);

		// The matching setter only lets 0 to 3 through.
		return (byte)res;
	}

	
	/**
	 * verbose - if true display debug info
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @param value - [IN] Vaut   (see doc for valid value)   
	 * @return F1_SUCCESS if success, an error code otherwise
	 */
	@Override
	public DrvF1Error setAnalogDacSyncMode(int shotIntervalId,int eR_Board,int value)
	{
		// The value is checked before eR_Board, so a call with both out of range reports the value
		// first. For example, value 5 with board 2 throws "bad value : 5, maximum authorized is :
		// 3". Only 0 to 3 reach the driver.
		if (value < 0) throw new IllegalArgumentException("bad value : "+value+", minimum authorized is : "+0);
		if (value > 3) throw new IllegalArgumentException("bad value : "+value+", maximum authorized is : "+3);
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		DrvF1Error drvF1Error=jDrvF1.sendParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ANALOG_DAC_SYNC_MODE, eR_Board, value);
			
		if(verbose) System.out.println(drvF1Error);

		return drvF1Error;		
	}
	
	/**
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @return Analog Dac module sync channel select
	 */
	@Override
	public byte getAnalogDacSyncChannel(int shotIntervalId,int eR_Board)
	{
		// Same board rule. The sync channel is narrowed to byte.
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		int res=jDrvF1.getParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ANALOG_DAC_SYNC_CHANNEL, eR_Board);

		// 128 reads as -128 after the cast.
		return (byte)res;
	}

	
	/**
	 * verbose - if true display debug info
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @param value - [IN] Vaut   (see doc for valid value)   
	 * @return F1_SUCCESS if success, an error code otherwise
	 */
	@Override
	public DrvF1Error setAnalogDacSyncChannel(int shotIntervalId,int eR_Board,int value)
	{
		// The channel value is forwarded without a bound.
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		DrvF1Error drvF1Error=jDrvF1.sendParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ANALOG_DAC_SYNC_CHANNEL, eR_Board, value);
			
		if(verbose) System.out.println(drvF1Error);

		return drvF1Error;		
	}
	
	/**
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @return Analog Dac Sync rise start value
	 */
	@Override
	public short getAnalogDacSyncStart(int shotIntervalId,int eR_Board)
	{
		// The board is checked. The sync start value is narrowed to short.
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		int res=jDrvF1.getParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ANALOG_DAC_SYNC_START, eR_Board);

		// Values past 32767 wrap negative.
		return (short)res;
	}

	
	/**
	 * verbose - if true display debug info
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @param value - [IN] Vaut   (see doc for valid value)   
	 * @return F1_SUCCESS if success, an error code otherwise
	 */
	@Override
	public DrvF1Error setAnalogDacSyncStart(int shotIntervalId,int eR_Board,int value)
	{
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		// The start value is sent as an int.
		DrvF1Error drvF1Error=jDrvF1.sendParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ANALOG_DAC_SYNC_START, eR_Board, value);
			
		if(verbose) System.out.println(drvF1Error);

		return drvF1Error;		
	}
	
	/**
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @return Analog Dac Sync rise stop value
	 */
	@Override
	public short getAnalogDacSyncStop(int shotIntervalId,int eR_Board)
	{
		// The board must be 0 or 1. The sync stop value is narrowed to short.
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		int res=jDrvF1.getParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ANALOG_DAC_SYNC_STOP, eR_Board);

		// 65536 reads as 0, since only the low 16 bits are kept.
		return (short)res;
	}

	
	/**
	 * verbose - if true display debug info
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @param value - [IN] Vaut   (see doc for valid value)   
	 * @return F1_SUCCESS if success, an error code otherwise
	 */
	@Override
	public DrvF1Error setAnalogDacSyncStop(int shotIntervalId,int eR_Board,int value)
	{
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		// The stop value is forwarded unbounded.
		DrvF1Error drvF1Error=jDrvF1.sendParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ANALOG_DAC_SYNC_STOP, eR_Board, value);
			
		if(verbose) System.out.println(drvF1Error);

		return drvF1Error;		
	}
	
	/**
	 * @return tm si2bi offset
	 */
	@Override
	public short getTmSi2biOffset(int shotIntervalId)
	{
	
		// No board index is used, unlike most getters in this class. One value is read per
		// shotIntervalId.
		int res=jDrvF1.getParameter(shotIntervalId, DrvF1Command.URSSI_TM_SI2BI_OFFSET);

		// Narrowed to short, so 40000 reads as -25536.
		return (short)res;
	}

	
	/**
	 * @return tm si2bi size
	 */
	@Override
	public short getTmSi2biSize(int shotIntervalId)
	{
	
		// No board index. The size is read per shotIntervalId only.
		int res=jDrvF1.getParameter(shotIntervalId, DrvF1Command.URSSI_TM_SI2BI_SIZE);

		// Only the low 16 bits are kept.
		return (short)res;
	}

	
	/**
	 * @return tm si2bi time
	 */
	@Override
	public short getTmSi2biTime(int shotIntervalId)
	{
	
		// No board index for this read.
		int res=jDrvF1.getParameter(shotIntervalId, DrvF1Command.URSSI_TM_SI2BI_TIME);

		// Narrowed to short like the other TmSi2bi values.
		return (short)res;
	}

	
	/**
	 * @return tm si2bi delay
	 */
	@Override
	public short getTmSi2biDelay(int shotIntervalId)
	{
	
		// No board index. The delay is read per shotIntervalId.
		int res=jDrvF1.getParameter(shotIntervalId, DrvF1Command.URSSI_TM_SI2BI_DELAY);

		// Low 16 bits only.
		return (short)res;
	}

	
	/**
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @return adapt nb ch auto reset
	 */
	@Override
	public short getAdaptNbChAutoReset(int shotIntervalId,int eR_Board)
	{
		// The board must be 0 or 1. The result is narrowed to short.
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		int res=jDrvF1.getParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ADAPT_NB_CH_AUTO_RESET, eR_Board);

		// 32768 reads as -32768.
		return (short)res;
	}

	
	/**
	 * verbose - if true display debug info
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @param value - [IN] Vaut   (see doc for valid value)   
	 * @return F1_SUCCESS if success, an error code otherwise
	 */
	@Override
	public DrvF1Error setAdaptNbChAutoReset(int shotIntervalId,int eR_Board,int value)
	{
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		// The value is forwarded without a range check.
		DrvF1Error drvF1Error=jDrvF1.sendParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ADAPT_NB_CH_AUTO_RESET, eR_Board, value);
			
		if(verbose) System.out.println(drvF1Error);

		return drvF1Error;		
	}
	
	/**
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @return auto gate threshold
	 */
	@Override
	public int getAdaptAutoGateTh(int shotIntervalId,int eR_Board)
	{
		// Same board rule. The result is returned as a full int.
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		int res=jDrvF1.getParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ADAPT_AUTO_GATE_TH, eR_Board);

		return res;
	}

	
	/**
	 * verbose - if true display debug info
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @param value - [IN] Vaut   (see doc for valid value)   
	 * @return F1_SUCCESS if success, an error code otherwise
	 */
	@Override
	public DrvF1Error setAdaptAutoGateTh(int shotIntervalId,int eR_Board,int value)
	{
		// As with the sync mode setter, value is tested before eR_Board and must lie in 0 to 3.
		// The getter returns a full int, but this setter forwards nothing above 3.
		if (value < 0) throw new IllegalArgumentException("bad value : "+value+", minimum authorized is : "+0);
		if (value > 3) throw new IllegalArgumentException("bad value : "+value+", maximum authorized is : "+3);
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		DrvF1Error drvF1Error=jDrvF1.sendParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ADAPT_AUTO_GATE_TH, eR_Board, value);
			
		if(verbose) System.out.println(drvF1Error);

		return drvF1Error;		
	}
	
	/**
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @return adapt enable
	 */
	@Override
	public boolean getAdaptEnable(int shotIntervalId,int eR_Board)
	{
		// The board is checked, and the enable flag is reduced to a boolean.
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		int res=jDrvF1.getParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ADAPT_ENABLE, eR_Board);

		// Only results above 0 mean enabled.
		return res>0?true:false;
	}

	
	/**
	 * verbose - if true display debug info
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @param value - [IN] Vaut   (see doc for valid value)   
	 * @return F1_SUCCESS if success, an error code otherwise
	 */
	@Override
	public DrvF1Error setAdaptEnable(int shotIntervalId,int eR_Board,int value)
	{
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		// The int value goes through unchanged.
		DrvF1Error drvF1Error=jDrvF1.sendParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ADAPT_ENABLE, eR_Board, value);
			
		if(verbose) System.out.println(drvF1Error);

		return drvF1Error;		
	}
	
	/**
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @return adapt auto gate enable
	 */
	@Override
	public boolean getAdaptAutoGateEnable(int shotIntervalId,int eR_Board)
	{
		// The board must be 0 or 1. The flag is read as a boolean.
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		int res=jDrvF1.getParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ADAPT_AUTO_GATE_ENABLE, eR_Board);

		// 0 or any negative result gives false.
		return res>0?true:false;
	}

	
	/**
	 * verbose - if true display debug info
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @param value - [IN] Vaut   (see doc for valid value)   
	 * @return F1_SUCCESS if success, an error code otherwise
	 */
	@Override
	public DrvF1Error setAdaptAutoGateEnable(int shotIntervalId,int eR_Board,int value)
	{
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		// Any int is forwarded as the flag value.
		DrvF1Error drvF1Error=jDrvF1.sendParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ADAPT_AUTO_GATE_ENABLE, eR_Board, value);
			
		if(verbose) System.out.println(drvF1Error);

		return drvF1Error;		
	}
	
	/**
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @return adapt gate cfg
	 */
	@Override
	public int getAdaptGateCfg(int shotIntervalId,int eR_Board)
	{
		// Same board rule. The gate config is returned as a full int.
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		int res=jDrvF1.getParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ADAPT_GATE_CFG, eR_Board);

		return res;
	}

	
	/**
	 * verbose - if true display debug info
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @param value - [IN] Vaut   (see doc for valid value)   
	 * @return F1_SUCCESS if success, an error code otherwise
	 */
	@Override
	public DrvF1Error setAdaptGateCfg(int shotIntervalId,int eR_Board,int value)
	{
		// Only 0 to 3 are accepted for value, and this check runs ahead of the board check. Value
		// 4 throws even when eR_Board is valid, and nothing is sent.
		if (value < 0) throw new IllegalArgumentException("bad value : "+value+", minimum authorized is : "+0);
		if (value > 3) throw new IllegalArgumentException("bad value : "+value+", maximum authorized is : "+3);
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		DrvF1Error drvF1Error=jDrvF1.sendParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ADAPT_GATE_CFG, eR_Board, value);
			
		if(verbose) System.out.println(drvF1Error);

		return drvF1Error;		
	}
	
	/**
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @return adapt signal cfg
	 */
	@Override
	public boolean getAdaptSignalCfg(int shotIntervalId,int eR_Board)
	{
		// The board is checked. This config is reduced to a boolean.
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		int res=jDrvF1.getParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ADAPT_SIGNAL_CFG, eR_Board);

		// A positive result reads true; everything else reads false.
		return res>0?true:false;
	}

	
	/**
	 * verbose - if true display debug info
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @param value - [IN] Vaut   (see doc for valid value)   
	 * @return F1_SUCCESS if success, an error code otherwise
	 */
	@Override
	public DrvF1Error setAdaptSignalCfg(int shotIntervalId,int eR_Board,int value)
	{
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		// The int value is sent as given.
		DrvF1Error drvF1Error=jDrvF1.sendParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ADAPT_SIGNAL_CFG, eR_Board, value);
			
		if(verbose) System.out.println(drvF1Error);

		return drvF1Error;		
	}
	
	/**
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @return adapt ch exclusion enable
	 */
	@Override
	public boolean getAdaptChExclusionEnable(int shotIntervalId,int eR_Board)
	{
		// The board must be 0 or 1 before the exclusion flag is read.
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		int res=jDrvF1.getParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ADAPT_CH_EXCLUSION_ENABLE, eR_Board);

		// Zero and negative results both give false.
		return res>0?true:false;
	}

	
	/**
	 * verbose - if true display debug info
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @param value - [IN] Vaut   (see doc for valid value)   
	 * @return F1_SUCCESS if success, an error code otherwise
	 */
	@Override
	public DrvF1Error setAdaptChExclusionEnable(int shotIntervalId,int eR_Board,int value)
	{
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		// The value is forwarded unbounded.
		DrvF1Error drvF1Error=jDrvF1.sendParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ADAPT_CH_EXCLUSION_ENABLE, eR_Board, value);
			
		if(verbose) System.out.println(drvF1Error);

		return drvF1Error;		
	}
	
	/**
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @return adapt mode tr adapt en
	 */
	@Override
	public boolean getAdaptModeTrAdaptEn(int shotIntervalId,int eR_Board)
	{
		// Same board check. The mode flag becomes a boolean.
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		int res=jDrvF1.getParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ADAPT_MODE_TR_ADAPT_EN, eR_Board);

		// Only a result above 0 is true.
		return res>0?true:false;
	}

	
	/**
	 * verbose - if true display debug info
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @param value - [IN] Vaut   (see doc for valid value)   
	 * @return F1_SUCCESS if success, an error code otherwise
	 */
	@Override
	public DrvF1Error setAdaptModeTrAdaptEn(int shotIntervalId,int eR_Board,int value)
	{
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		// The int value goes to the driver unchanged.
		DrvF1Error drvF1Error=jDrvF1.sendParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ADAPT_MODE_TR_ADAPT_EN, eR_Board, value);
			
		if(verbose) System.out.println(drvF1Error);

		return drvF1Error;		
	}
	
	/**
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @return adapt mode reapply ldr
	 */
	@Override
	public boolean getAdaptModeReapplyLdr(int shotIntervalId,int eR_Board)
	{
		// The board must be 0 or 1. The reapply flag is read as a boolean.
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		int res=jDrvF1.getParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ADAPT_MODE_REAPPLY_LDR, eR_Board);

		// 0 or negative reads as false.
		return res>0?true:false;
	}

	
	/**
	 * verbose - if true display debug info
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @param value - [IN] Vaut   (see doc for valid value)   
	 * @return F1_SUCCESS if success, an error code otherwise
	 */
	@Override
	public DrvF1Error setAdaptModeReapplyLdr(int shotIntervalId,int eR_Board,int value)
	{
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		// The value is sent without a bound.
		DrvF1Error drvF1Error=jDrvF1.sendParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ADAPT_MODE_REAPPLY_LDR, eR_Board, value);
			
		if(verbose) System.out.println(drvF1Error);

		return drvF1Error;		
	}
	
	/**
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @return adapt mode auto reset
	 */
	@Override
	public boolean getAdaptModeAutoReset(int shotIntervalId,int eR_Board)
	{
		// Same board rule. The auto reset mode flag is read as a boolean.
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		int res=jDrvF1.getParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ADAPT_MODE_AUTO_RESET, eR_Board);

		// Only strictly positive results count as true.
		return res>0?true:false;
	}

	
	/**
	 * verbose - if true display debug info
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @param value - [IN] Vaut   (see doc for valid value)   
	 * @return F1_SUCCESS if success, an error code otherwise
	 */
	@Override
	public DrvF1Error setAdaptModeAutoReset(int shotIntervalId,int eR_Board,int value)
	{
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		// Any int is forwarded.
		DrvF1Error drvF1Error=jDrvF1.sendParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ADAPT_MODE_AUTO_RESET, eR_Board, value);
			
		if(verbose) System.out.println(drvF1Error);

		return drvF1Error;		
	}
	
	/**
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @return adapt auto gate length
	 */
	@Override
	public short getAdaptAutoGateLength(int shotIntervalId,int eR_Board)
	{
		// The board is checked. The gate length is narrowed to short.
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		int res=jDrvF1.getParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ADAPT_AUTO_GATE_LENGTH, eR_Board);

		// 40000 reads as -25536.
		return (short)res;
	}

	
	/**
	 * verbose - if true display debug info
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @param value - [IN] Vaut   (see doc for valid value)   
	 * @return F1_SUCCESS if success, an error code otherwise
	 */
	@Override
	public DrvF1Error setAdaptAutoGateLength(int shotIntervalId,int eR_Board,int value)
	{
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		// The length is sent as an int, unbounded.
		DrvF1Error drvF1Error=jDrvF1.sendParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ADAPT_AUTO_GATE_LENGTH, eR_Board, value);
			
		if(verbose) System.out.println(drvF1Error);

		return drvF1Error;		
	}
	
	/**
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @return adapt first gate th
	 */
	@Override
	public short getAdaptFirstGateTh(int shotIntervalId,int eR_Board)
	{
		// The board must be 0 or 1. The first gate threshold is narrowed to short.
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		int res=jDrvF1.getParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ADAPT_FIRST_GATE_TH, eR_Board);

		// Only the low 16 bits survive.
		return (short)res;
	}

	
	/**
	 * verbose - if true display debug info
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @param value - [IN] Vaut   (see doc for valid value)   
	 * @return F1_SUCCESS if success, an error code otherwise
	 */
	@Override
	public DrvF1Error setAdaptFirstGateTh(int shotIntervalId,int eR_Board,int value)
	{
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		// The threshold is forwarded as given.
		DrvF1Error drvF1Error=jDrvF1.sendParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ADAPT_FIRST_GATE_TH, eR_Board, value);
			
		if(verbose) System.out.println(drvF1Error);

		return drvF1Error;		
	}
	
	/**
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @return adapt first gate start
	 */
	@Override
	public short getAdaptFirstGateStart(int shotIntervalId,int eR_Board)
	{
		// Same board check. The gate start is narrowed to short.
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		int res=jDrvF1.getParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ADAPT_FIRST_GATE_START, eR_Board);

		// Values past 32767 wrap negative.
		return (short)res;
	}

	
	/**
	 * verbose - if true display debug info
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @param value - [IN] Vaut   (see doc for valid value)   
	 * @return F1_SUCCESS if success, an error code otherwise
	 */
	@Override
	public DrvF1Error setAdaptFirstGateStart(int shotIntervalId,int eR_Board,int value)
	{
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		// The start is sent without a bound.
		DrvF1Error drvF1Error=jDrvF1.sendParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ADAPT_FIRST_GATE_START, eR_Board, value);
			
		if(verbose) System.out.println(drvF1Error);

		return drvF1Error;		
	}
	
	/**
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @return adapt first gate stop
	 */
	@Override
	public short getAdaptFirstGateStop(int shotIntervalId,int eR_Board)
	{
		// The board must be 0 or 1. The gate stop is narrowed to short.
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		int res=jDrvF1.getParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ADAPT_FIRST_GATE_STOP, eR_Board);

		// Low 16 bits only.
		return (short)res;
	}

	
	/**
	 * verbose - if true display debug info
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @param value - [IN] Vaut   (see doc for valid value)   
	 * @return F1_SUCCESS if success, an error code otherwise
	 */
	@Override
	public DrvF1Error setAdaptFirstGateStop(int shotIntervalId,int eR_Board,int value)
	{
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		// The stop value goes through unchanged.
		DrvF1Error drvF1Error=jDrvF1.sendParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ADAPT_FIRST_GATE_STOP, eR_Board, value);
			
		if(verbose) System.out.println(drvF1Error);

		return drvF1Error;		
	}
	
	/**
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @return adapt type archi
	 */
	@Override
	public byte getAdaptTypeArchi(int shotIntervalId,int eR_Board)
	{
		// Same board rule. The result is narrowed to byte.
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		int res=jDrvF1.getParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ADAPT_TYPE_ARCHI, eR_Board);

		// 255 reads as -1.
		return (byte)res;
	}

	
	/**
	 * verbose - if true display debug info
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @param value - [IN] Vaut   (see doc for valid value)   
	 * @return F1_SUCCESS if success, an error code otherwise
	 */
	@Override
	public DrvF1Error setAdaptTypeArchi(int shotIntervalId,int eR_Board,int value)
	{
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		// The value is forwarded unbounded.
		DrvF1Error drvF1Error=jDrvF1.sendParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ADAPT_TYPE_ARCHI, eR_Board, value);
			
		if(verbose) System.out.println(drvF1Error);

		return drvF1Error;		
	}
	
	/**
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @return adapt enable ch lsb
	 */
	@Override
	public int getAdaptEnableChLsb(int shotIntervalId,int eR_Board)
	{
		// The board is checked. The LSB word is returned as a full int with all 32 bits kept.
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		int res=jDrvF1.getParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ADAPT_ENABLE_CH_LSB, eR_Board);

		return res;
	}

	
	/**
	 * verbose - if true display debug info
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @param value - [IN] Vaut   (see doc for valid value)   
	 * @return F1_SUCCESS if success, an error code otherwise
	 */
	@Override
	public DrvF1Error setAdaptEnableChLsb(int shotIntervalId,int eR_Board,int value)
	{
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		// The int is sent as given, so all its bits reach the driver.
		DrvF1Error drvF1Error=jDrvF1.sendParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ADAPT_ENABLE_CH_LSB, eR_Board, value);
			
		if(verbose) System.out.println(drvF1Error);

		return drvF1Error;		
	}
	
	/**
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @return adapt enable ch msb
	 */
	@Override
	public int getAdaptEnableChMsb(int shotIntervalId,int eR_Board)
	{
		// The board must be 0 or 1. The MSB word comes back as a full int.
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		int res=jDrvF1.getParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ADAPT_ENABLE_CH_MSB, eR_Board);

		return res;
	}

	
	/**
	 * verbose - if true display debug info
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @param value - [IN] Vaut   (see doc for valid value)   
	 * @return F1_SUCCESS if success, an error code otherwise
	 */
	@Override
	public DrvF1Error setAdaptEnableChMsb(int shotIntervalId,int eR_Board,int value)
	{
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		// Forwarded unchanged, like the LSB setter.
		DrvF1Error drvF1Error=jDrvF1.sendParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ADAPT_ENABLE_CH_MSB, eR_Board, value);
			
		if(verbose) System.out.println(drvF1Error);

		return drvF1Error;		
	}
	
	/**
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @return adapt dbg first iter
	 */
	@Override
	public boolean getAdaptDbgFirstIter(int shotIntervalId,int eR_Board)
	{
		// Same board check. The debug flag is reduced to a boolean.
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		int res=jDrvF1.getParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ADAPT_DBG_FIRST_ITER, eR_Board);

		// Only results above 0 read as true.
		return res>0?true:false;
	}

	
	/**
	 * verbose - if true display debug info
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @param value - [IN] Vaut   (see doc for valid value)   
	 * @return F1_SUCCESS if success, an error code otherwise
	 */
	@Override
	public DrvF1Error setAdaptDbgFirstIter(int shotIntervalId,int eR_Board,int value)
	{
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		// The value is sent as given.
		DrvF1Error drvF1Error=jDrvF1.sendParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ADAPT_DBG_FIRST_ITER, eR_Board, value);
			
		if(verbose) System.out.println(drvF1Error);

		return drvF1Error;		
	}
	
	/**
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @return adapt dbg last iter
	 */
	@Override
	public boolean getAdaptDbgLastIter(int shotIntervalId,int eR_Board)
	{
		// The board must be 0 or 1 before the last-iteration flag is read.
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		int res=jDrvF1.getParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ADAPT_DBG_LAST_ITER, eR_Board);

		// 0 or negative gives false.
		return res>0?true:false;
	}

	
	/**
	 * verbose - if true display debug info
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @param value - [IN] Vaut   (see doc for valid value)   
	 * @return F1_SUCCESS if success, an error code otherwise
	 */
	@Override
	public DrvF1Error setAdaptDbgLastIter(int shotIntervalId,int eR_Board,int value)
	{
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		// The int value goes through unbounded.
		DrvF1Error drvF1Error=jDrvF1.sendParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ADAPT_DBG_LAST_ITER, eR_Board, value);
			
		if(verbose) System.out.println(drvF1Error);

		return drvF1Error;		
	}
	
	/**
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @return adapt dbg rstlawr
	 */
	@Override
	public boolean getAdaptDbgRstLawr(int shotIntervalId,int eR_Board)
	{
		// Same board rule. The flag is read as a boolean.
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		int res=jDrvF1.getParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ADAPT_DBG_RST_LAWR, eR_Board);

		// Only a strictly positive result reads true.
		return res>0?true:false;
	}

	
	/**
	 * verbose - if true display debug info
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @param value - [IN] Vaut   (see doc for valid value)   
	 * @return F1_SUCCESS if success, an error code otherwise
	 */
	@Override
	public DrvF1Error setAdaptDbgRstLawr(int shotIntervalId,int eR_Board,int value)
	{
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		// Any int is forwarded.
		DrvF1Error drvF1Error=jDrvF1.sendParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ADAPT_DBG_RST_LAWR, eR_Board, value);
			
		if(verbose) System.out.println(drvF1Error);

		return drvF1Error;		
	}
	
	/**
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @return adapt iteration number
	 */
	@Override
	public short getAdaptIterationNumber(int shotIntervalId,int eR_Board)
	{
		// The board is checked. The iteration number is narrowed to short.
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		int res=jDrvF1.getParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ADAPT_ITERATION_NUMBER, eR_Board);

		// 32768 reads as -32768.
		return (short)res;
	}

	
	/**
	 * verbose - if true display debug info
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @param value - [IN] Vaut   (see doc for valid value)   
	 * @return F1_SUCCESS if success, an error code otherwise
	 */
	@Override
	public DrvF1Error setAdaptIterationNumber(int shotIntervalId,int eR_Board,int value)
	{
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		// The value is sent without a bound.
		DrvF1Error drvF1Error=jDrvF1.sendParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ADAPT_ITERATION_NUMBER, eR_Board, value);
			
		if(verbose) System.out.println(drvF1Error);

		return drvF1Error;		
	}
	
	/**
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @return frame type
	 */
	@Override
	public byte getFrameType(int shotIntervalId,int eR_Board)
	{
		// The board must be 0 or 1. The frame type is narrowed to byte.
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		int res=jDrvF1.getParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_FRAME_TYPE, eR_Board);

		// 128 reads as -128.
		return (byte)res;
	}

	
	/**
	 * verbose - if true display debug info
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @param value - [IN] Vaut   (see doc for valid value)   
	 * @return F1_SUCCESS if success, an error code otherwise
	 */
	@Override
	public DrvF1Error setFrameType(int shotIntervalId,int eR_Board,int value)
	{
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		// The type value is forwarded unchanged.
		DrvF1Error drvF1Error=jDrvF1.sendParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_FRAME_TYPE, eR_Board, value);
			
		if(verbose) System.out.println(drvF1Error);

		return drvF1Error;		
	}
	
	/**
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @return build qty
	 */
	@Override
	public short getBuildQty(int shotIntervalId,int eR_Board)
	{
		// Same board check. The build quantity is narrowed to short.
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		int res=jDrvF1.getParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_BUILD_QTY, eR_Board);

		// Only the low 16 bits are kept.
		return (short)res;
	}

	
	/**
	 * verbose - if true display debug info
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @param value - [IN] Vaut   (see doc for valid value)   
	 * @return F1_SUCCESS if success, an error code otherwise
	 */
	@Override
	public DrvF1Error setBuildQty(int shotIntervalId,int eR_Board,int value)
	{
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		// The quantity goes through unbounded.
		DrvF1Error drvF1Error=jDrvF1.sendParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_BUILD_QTY, eR_Board, value);
			
		if(verbose) System.out.println(drvF1Error);

		return drvF1Error;		
	}
	
	/**
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @return element channel qty
	 */
	@Override
	public byte getElementChannelQty(int shotIntervalId,int eR_Board)
	{
		// The board must be 0 or 1. The channel quantity is narrowed to byte.
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		int res=jDrvF1.getParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ELEMENT_CHANNEL_QTY, eR_Board);

		// 256 reads as 0.
		return (byte)res;
	}

	
	/**
	 * verbose - if true display debug info
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @param value - [IN] Vaut   (see doc for valid value)   
	 * @return F1_SUCCESS if success, an error code otherwise
	 */
	@Override
	public DrvF1Error setElementChannelQty(int shotIntervalId,int eR_Board,int value)
	{
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		// The value is forwarded as given.
		DrvF1Error drvF1Error=jDrvF1.sendParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_ELEMENT_CHANNEL_QTY, eR_Board, value);
			
		if(verbose) System.out.println(drvF1Error);

		return drvF1Error;		
	}
	

	/**
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 @return array (see doc for valid value)
	 */

        @Override

	public int[] getAfeActiveChannel(int shotIntervalId,int eR_Board)
	{
		// Same board rule. The active channel table is read into 64 entries.
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		int[] dest=new int[64];
		DrvF1Error drvF1Error=jDrvF1.getArrayParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_AFE_ACTIVE_CHANNEL,eR_Board, dest);
		// Any non-success status yields null.
		if(drvF1Error==DrvF1Error.F1_SUCCESS) return dest;
				return null;		
	}

	
	/**
	 * @param eR_Board - [IN] Vaut   (see doc for valid value)   
	 * @param value - [IN] Vaut   (see doc for valid value)   
	 * @return F1_SUCCESS if success, an error code otherwise
	 */
	@Override
	public DrvF1Error setAfeActiveChannel(int shotIntervalId,int eR_Board,int[] value)
	{
		if (eR_Board < 0) throw new IllegalArgumentException("bad value : "+eR_Board+", minimum authorized is : "+0);
		if (eR_Board > 1) throw new IllegalArgumentException("bad value : "+eR_Board+", maximum authorized is : "+1);

		// The channel array is passed on without inspection, and only the status is returned.
		DrvF1Error drvF1Error=jDrvF1.sendArrayParameterWithIndex(shotIntervalId, DrvF1Command.URSSI_AFE_ACTIVE_CHANNEL, eR_Board, value);
			
		
		return drvF1Error;		
	}
	
}
