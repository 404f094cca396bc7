package fr.m2m.sonia.drv.definition.ursula;

import fr.m2m.sonia.drv.JDrvF1;
import fr.m2m.sonia.drv.definition.Module;
import fr.m2m.sonia.drv.definition.declare.IPantherBuildInterval;
import fr.m2m.sonia.enums.DrvF1Command;
import fr.m2m.sonia.enums.DrvF1Error;
import fr.m2m.sonia.structures.F1ModuleInfo;

/**
 * URSBI : implementation of the build interval interface
 *
 */
public abstract class URSBI extends Module implements IPantherBuildInterval 
{
	
	/**
	 * @param jDrvF1    the object driver
	 * @param moduleMap the module information
	 */
	public URSBI(JDrvF1 jDrvF1, F1ModuleInfo moduleMap) {
		// The driver and module map are handed to the base class; this class declares no fields,
		// so every getter asks the driver each time. No method in this class range-checks
		// BUILD_INTERVAL_ID; it always goes to the driver exactly as the caller gave it.
		super(jDrvF1, moduleMap);
	}
	
	/**
	 * @brief           : dynamically create the requested number of DDF intervals in a DDF interval group
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVAL_ID)
	 * @param number_of_ddf_intervals : The number of DDF interval, between 0 and 65536
	 * @return number_of_ddf_intervals : The number of DDF interval
	 */
	@Override
	public int getCreateDdfIntervalGroup(int BUILD_INTERVAL_ID,
				int number_of_ddf_intervals)
	{
		// Both bounds are inclusive, so 0 and 65536 are accepted. A count of 0 is not rejected and
		// is still sent to the driver. The checks run before the driver call, so an out-of-range
		// count sends no command at all.
		if ( number_of_ddf_intervals < 0 ) {
			throw new IllegalArgumentException("bad value : " + number_of_ddf_intervals + 
				", minimum authorized is : " + 0);
		}
		if ( number_of_ddf_intervals > 65536 ) {
			throw new IllegalArgumentException("bad value : " + number_of_ddf_intervals + 
				", maximum authorized is : " + 65536);
		}
		// The interval count travels in the index slot of getParameterWithIndex. The driver's int
		// answer is returned unchanged, with no status check and no verbose print, so any error
		// has to be detected from that returned number by the caller.
		int res = jDrvF1.getParameterWithIndex(BUILD_INTERVAL_ID, 
				DrvF1Command.URSBI_CREATE_DDF_INTERVAL_GROUP, number_of_ddf_intervals);
		return res;
	}
	
	/**
	 * @brief           : Destroy a DDF interval group.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVAL_ID)
	 * @param flag      : If flag is EARLY_ACK (0x80000000) the driver only sends the command 
     * and does not wait for acknowledge. EARLY_ACK should not be used
	 * @return          : Module ACQ Error status
	 */
	@Override
	public DrvF1Error setDestroyDdfIntervalGroup( int BUILD_INTERVAL_ID, int flag)
	{
		// The flag is forwarded unchanged. This method neither tests nor masks the EARLY_ACK bit,
		// and the returned status is whatever the driver reports for the call as made.
		DrvF1Error drvF1Error = jDrvF1.sendParameter(BUILD_INTERVAL_ID, 
				DrvF1Command.URSBI_DESTROY_DDF_INTERVAL_GROUP, flag);
		
		if (Module.verbose) System.out.println(drvF1Error);
			// The return sits outside the if and always runs, whatever its indentation suggests.
			// Verbose mode only adds a print of the status to standard output. The same holds for
			// every setter below that ends with this pair of lines.
			return drvF1Error;
	}
	
	/**
	 * @brief           : Defines the location in memory of the frame ASCAN 
     * (used when the ASCAN start_sample is < 64K ). This address is a constant to be added
     * to the sum ps address for calculating the final address of each sum memory.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVA_ID)
	 * @param PROCESSING_UNIT_ID       : The processing unit identifier [0..7]
	 * @param offset     : The offset [0..16383]
	 * @return          : Module ACQ Error status
	 */
	@Override
	public DrvF1Error setFrameAscanBasicOffset( int BUILD_INTERVAL_ID, int PROCESSING_UNIT_ID,
				int offset)
	{
			// A negative or above-7 unit is rejected before anything is sent, so an invalid unit
			// never reaches the driver. The message states the bound that failed. The same pair of
			// checks guards every processing-unit method below.
			if ( PROCESSING_UNIT_ID < 0 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", minimum authorized is : " + 0);
		}
		if ( PROCESSING_UNIT_ID > 7 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", maximum authorized is : " + 7);
		}
		// offset is not range-checked against the documented 0..16383. Per the doc, the basic
		// offset applies when the ASCAN start_sample is below 64K.
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(BUILD_INTERVAL_ID, 
				DrvF1Command.URSBI_FRAME_ASCAN_BASIC_OFFSET,  
				PROCESSING_UNIT_ID, offset);
		if (Module.verbose) System.out.println(drvF1Error);
			return drvF1Error;
	}
	
	/**
	 * @brief           : Defines the location in memory of the frame ASCAN 
     * (used when the ASCAN start_sample is > 64K ). This address is a constant to be added
     * to the sum ps address for calculating the final address of each sum memory.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVA_ID)
	 * @param PROCESSING_UNIT_ID       : The processing unit identifier [0..7]
	 * @param offset     : The offset [0..16383]
	 * @return          : Module ACQ Error status
	 */
	@Override
	public DrvF1Error setFrameAscanExtendedOffset( int BUILD_INTERVAL_ID, int PROCESSING_UNIT_ID, int offset)
	{
		if ( PROCESSING_UNIT_ID < 0 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", minimum authorized is : " + 0);
		}
		if ( PROCESSING_UNIT_ID > 7 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", maximum authorized is : " + 7);
		}
		// This writes the extended-offset command, which per the doc applies when start_sample is
		// above 64K. The offset itself is forwarded without a range check.
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(BUILD_INTERVAL_ID, 
				DrvF1Command.URSBI_FRAME_ASCAN_EXTENDED_OFFSET,  PROCESSING_UNIT_ID,
				offset);
		if (Module.verbose) System.out.println(drvF1Error);
			return drvF1Error;
	}
	
	/**
	 * @brief           : Defines the size in memory of each sum (not considering 
     * compression, both channels are taken into account).
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVA_ID)
	 * @param PROCESSING_UNIT_ID       : The processing unit identifier [0..7]
	 * @param size      : The size [0..16383]
	 * @return          : Module ACQ Error status
	 */
	@Override
	public DrvF1Error setFrameAscanSize( int BUILD_INTERVAL_ID, int PROCESSING_UNIT_ID, int size)
	{
		if ( PROCESSING_UNIT_ID < 0 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", minimum authorized is : " + 0);
		}
		if ( PROCESSING_UNIT_ID > 7 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", maximum authorized is : " + 7);
		}
		// The size is not bounds-checked here; only the processing unit is.
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(BUILD_INTERVAL_ID, 
				DrvF1Command.URSBI_FRAME_ASCAN_SIZE,  PROCESSING_UNIT_ID, size);
		if (Module.verbose) System.out.println(drvF1Error);
			return drvF1Error;
	}
	
	/**
	 * @brief           : Defines the location in memory of the frame numeric DAC 
     * (used when the NDAC start_sample is < 64K ). This address is a constant to be added
     * to the sum ps address for calculating the final address of each sum memory.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVA_ID)
	 * @param PROCESSING_UNIT_ID       : The processing unit identifier [0..7]
	 * @param offset    : The offset [0..16383]
	 * @return          : Module ACQ Error status
	 */
	@Override
	public DrvF1Error setFrameNumDacBasicOffset(int BUILD_INTERVAL_ID, int PROCESSING_UNIT_ID,
				int offset)
	{
			if ( PROCESSING_UNIT_ID < 0 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", minimum authorized is : " + 0);
		}
		if ( PROCESSING_UNIT_ID > 7 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", maximum authorized is : " + 7);
		}
		// The numeric DAC basic and extended offsets are separate commands, each indexed by
		// processing unit, with the same unchecked offset value.
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(BUILD_INTERVAL_ID, 
				DrvF1Command.URSBI_FRAME_NUM_DAC_BASIC_OFFSET,  PROCESSING_UNIT_ID,
				offset);
		if (Module.verbose) System.out.println(drvF1Error);
			return drvF1Error;
	}
	
	/**
	 * @brief           : Defines the location in memory of the frame of numeric DAC 
     * (used when the NDAC start_sample is > 64K ). This address is a constant to be added
     * to the sum ps address for calculating the final address of each sum memory.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVAL_ID)
	 * @param PROCESSING_UNIT_ID       : The processing unit identifier [0..7]
	 * @param offset    : The offset [0..16383]
	 * @return          : Module ACQ Error status
	 */
	@Override
	public DrvF1Error setFrameNumDacExtendedOffset( int BUILD_INTERVAL_ID, int PROCESSING_UNIT_ID, int offset)
	{
			if ( PROCESSING_UNIT_ID < 0 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", minimum authorized is : " + 0);
		}
		if ( PROCESSING_UNIT_ID > 7 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", maximum authorized is : " + 7);
		}
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(BUILD_INTERVAL_ID, 
				DrvF1Command.URSBI_FRAME_NUM_DAC_EXTENDED_OFFSET,  PROCESSING_UNIT_ID,
				offset);
		if (Module.verbose) System.out.println(drvF1Error);
			return drvF1Error;
	}
	
	/**
	 * @brief           : Defines the size in memory of the frame numeric DAC.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVAL_ID)
	 * @param PROCESSING_UNIT_ID       : The processing unit identifier [0..7]
	 * @return           : The size [0..16383]
	 */
	@Override
	public short getFrameNumDacSize( int BUILD_INTERVAL_ID, int PROCESSING_UNIT_ID)
	{
		
		if ( PROCESSING_UNIT_ID < 0 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", minimum authorized is : " + 0);
		}
		if ( PROCESSING_UNIT_ID > 7 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", maximum authorized is : " + 7);
		}
		int res = jDrvF1.getParameterWithIndex(BUILD_INTERVAL_ID, 
				DrvF1Command.URSBI_FRAME_NUM_DAC_SIZE, PROCESSING_UNIT_ID);
		
		// Every size in the documented 0..16383 range fits a short, so the cast leaves it
		// unchanged. Only a driver value above 32767 would wrap negative.
		return (short)res;
	}
	
	/**
	 * @brief           : Defines the size in memory of the frame numeric DAC.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVA_ID)
	 * @param PROCESSING_UNIT_ID       : The processing unit identifier [0..7]
	 * @param size      : The size [0..16383]
	 * @return          : Module ACQ Error status
	 */
	@Override
	public DrvF1Error setFrameNumDacSize( int BUILD_INTERVAL_ID, int PROCESSING_UNIT_ID, int size)
	{
			if ( PROCESSING_UNIT_ID < 0 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", minimum authorized is : " + 0);
		}
		if ( PROCESSING_UNIT_ID > 7 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", maximum authorized is : " + 7);
		}
		// The same URSBI_FRAME_NUM_DAC_SIZE command serves getFrameNumDacSize, so what is set here
		// is what that getter reads back.
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(BUILD_INTERVAL_ID, 
				DrvF1Command.URSBI_FRAME_NUM_DAC_SIZE,  PROCESSING_UNIT_ID, size);
		if (Module.verbose) System.out.println(drvF1Error);
			return drvF1Error;
	}
	
	/**
	 * @brief           : Disables/enables the factor ps FIFO.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVAL_ID)
	 * @param SUM_ID           : The sum identifier [0..15]
	 * @return           : SUM active FIFO factor
	 */
	@Override
	public boolean getSumPsActive(int BUILD_INTERVAL_ID, int SUM_ID)
	{
			if ( SUM_ID < 0 ) {
			throw new IllegalArgumentException("bad value : " + SUM_ID + 
				", minimum authorized is : " + 0);
		}
		if ( SUM_ID > 15 ) {
			throw new IllegalArgumentException("bad value : " + SUM_ID + 
				", maximum authorized is : " + 15);
		}
		int res = jDrvF1.getParameterWithIndex(BUILD_INTERVAL_ID, 
				DrvF1Command.URSBI_SUM_PS_ACTIVE, SUM_ID);
		
		// Any positive driver value reads as active, while zero and every negative value read as
		// false. The setter accepts 1..59 as enabled factors, so every factor collapses to true
		// here and the factor itself is lost.
		return res > 0;
	}
	
	/**
	 * @brief           : Disables/enables the factor ps FIFO.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INT_ID)
	 * @param SUM_ID           : The sum identifier [0..15]
	 * @param value    : The value [0..59] 0 -> disabled, 1-59 -> enabled
	 * @return          : Module ACQ Error status
	 */
	@Override
	public DrvF1Error setSumPsActive( int BUILD_INTERVAL_ID, int SUM_ID, int value)
	{
			if ( SUM_ID < 0 ) {
			throw new IllegalArgumentException("bad value : " + SUM_ID + 
				", minimum authorized is : " + 0);
		}
		if ( SUM_ID > 15 ) {
			throw new IllegalArgumentException("bad value : " + SUM_ID + 
				", maximum authorized is : " + 15);
		}
		// value is forwarded without a range check. Per the doc, 0 disables the FIFO and 1..59
		// enable it.
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(BUILD_INTERVAL_ID, 
				DrvF1Command.URSBI_SUM_PS_ACTIVE,  SUM_ID, value);
		if (Module.verbose) System.out.println(drvF1Error);
			return drvF1Error;
	}
	
	/**
	 * @brief           : Defines the input data source multiplexer for each sample 
     * position in the ps TOF.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVAL_ID)
	 * @param ER_BOARD_ID      :  ER board identifier [0..1]
	 * @return           : Source multiplexer mapping array, or null on driver error
	 */
	@Override
	public int[] getSumChMuxPs( int BUILD_INTERVAL_ID, int ER_BOARD_ID)
	{
		int[] dest ;
		
		// The ER board identifier is limited to 0 and 1, and both bounds are checked before the
		// buffer is allocated or the driver is called.
		if ( ER_BOARD_ID < 0 ) {
			throw new IllegalArgumentException("bad value : " +  ER_BOARD_ID + 
					", minimum authorized is : " + 0);
		}
		if ( ER_BOARD_ID > 1 ) {
			throw new IllegalArgumentException("bad value : " +  ER_BOARD_ID + 
					", maximum authorized is : " + 1);
		}
		// The buffer size fixes how many entries the driver fills: 64 multiplexer positions per ER
		// board. A new array is made on every call, so the caller owns the result and can keep or
		// change it.
		dest = new int[64];
		
		DrvF1Error drvF1Error = jDrvF1.getArrayParameterWithIndex(BUILD_INTERVAL_ID, 
				DrvF1Command.URSBI_SUM_CH_MUX_PS,  ER_BOARD_ID, dest);
		
		// Only full success returns the buffer; every other status gives null, so a partly filled
		// array never escapes and callers must check for null. The status itself is not returned,
		// so callers cannot see why the read failed.
		if ( drvF1Error == DrvF1Error.F1_SUCCESS ) {
			return dest;
		}
		else {
			return null;
		}
	}
	
	/**
	 * @brief           : Defines the input data source multiplexer for each sample 
     * position in the ps TOF.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVAL_ID)
	 * @param ER_BOARD_ID      :  ER board identifier [0..1]
	 * @param value   : Source multiplexer mapping array
	 * @return          : Module ACQ Error status
	 */
	@Override
	public DrvF1Error setSumChMuxPs( int BUILD_INTERVAL_ID, int ER_BOARD_ID, int[] value)
	{
		if ( ER_BOARD_ID < 0 ) {
			throw new IllegalArgumentException("bad value : " +  ER_BOARD_ID + 
					", minimum authorized is : " + 0);
		}
		if ( ER_BOARD_ID > 1 ) {
			throw new IllegalArgumentException("bad value : " +  ER_BOARD_ID + 
					", maximum authorized is : " + 1);
		}
		// The array goes to the driver as given. Its length is not compared with the 64 entries
		// the getter reads, and a null array is not caught here. Unlike the scalar setters, the
		// status is not printed in verbose mode.
		DrvF1Error drvF1Error = jDrvF1.sendArrayParameterWithIndex(BUILD_INTERVAL_ID,
				DrvF1Command.URSBI_SUM_CH_MUX_PS,  ER_BOARD_ID, value);
		
		return drvF1Error;
	}
	
	/**
	 * @brief           : Defines if the SUM is a standard SUM (Red or blue) 
     * less by 8 or a blue SUM extension.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVAL_ID)
	 * @param SUM_ID           : The sum identifier [0..15]
	 * @return           : true when the SUM is used as an extension
	 */
	@Override
	public boolean getSumExtension( int BUILD_INTERVAL_ID, int SUM_ID)
	{
			if ( SUM_ID < 0 ) {
			throw new IllegalArgumentException("bad value : " + SUM_ID + 
				", minimum authorized is : " + 0);
		}
		if ( SUM_ID > 15 ) {
			throw new IllegalArgumentException("bad value : " + SUM_ID + 
				", maximum authorized is : " + 15);
		}
		int res = jDrvF1.getParameterWithIndex(BUILD_INTERVAL_ID, 
				DrvF1Command.URSBI_SUM_EXTENSION, SUM_ID);
		
		// The setter stores the identifier of the SUM that uses this one, and 0 means none. Here
		// any positive identifier becomes true, so which SUM uses this one as an extension cannot
		// be learned from this result.
		return res > 0;
	}
	
	/**
	 * @brief           : Defines if the SUM is a standard SUM (Red or blue) 
     * less by 8 or a blue SUM extension.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVAL_ID)
	 * @param SUM_ID           : The sum identifier [0..15]
	 * @param value    : 0 (no extension) otherwise the SUM identifier 
     * which uses the current SUM as an extension
	 * @return          : Module ACQ Error status
	 */
	@Override
	public DrvF1Error setSumExtension(int BUILD_INTERVAL_ID, int SUM_ID, int value)
	{

			if ( SUM_ID < 0 ) {
			throw new IllegalArgumentException("bad value : " + SUM_ID + 
				", minimum authorized is : " + 0);
		}
		if ( SUM_ID > 15 ) {
			throw new IllegalArgumentException("bad value : " + SUM_ID + 
				", maximum authorized is : " + 15);
		}
		// value 0 means no extension. A nonzero value is taken as the identifier of the SUM using
		// this one, and it is not bounds-checked against 0..15 the way SUM_ID is.
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(BUILD_INTERVAL_ID, 
				DrvF1Command.URSBI_SUM_EXTENSION,  SUM_ID, value);
		if (Module.verbose) System.out.println(drvF1Error);
			return drvF1Error;
	}
	
	/**
	 * @brief          :Defines if the Sum is placed on a processing unit bus bar.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVAL_ID)
	 * @param PROCESSING_UNIT_ID       :The processing unit identifier [0..7]
	 * @return      :The SUM identifier on a processing unit bus
     *  bar. Less 8  is on left side of bar. More 8 is on right.
	 */
	@Override
    public byte getSumMuxOutProcessingUnit(int BUILD_INTERVAL_ID, int PROCESSING_UNIT_ID)
	{
    	
		if ( PROCESSING_UNIT_ID < 0 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", minimum authorized is : " + 0);
		}
		if ( PROCESSING_UNIT_ID > 7 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", maximum authorized is : " + 7);
		}
		
		int res = jDrvF1.getParameterWithIndex(BUILD_INTERVAL_ID, 
				DrvF1Command.URSBI_SUM_MUX_OUT_PROCESSING_UNIT, PROCESSING_UNIT_ID);
		
		// The byte cast keeps the low 8 bits. Every valid SUM identifier, 0..15, survives it
		// unchanged; a driver value of 200 would read as -56.
		return (byte)res;
	}
	
	/**
	 * @brief           : Defines if the SUM is placed on a processing unit bus bar.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVAL_ID)
	 * @param SUM_UNIT_ID       : The processing unit identifier [0..7]
	 * @param value   : The SUM identifier on a processing unit bus
     *  bar. Less 8  is on left side of bar. More 8 is on right.
	 * @return          : Module ACQ Error status
	 */
	@Override
	public DrvF1Error setSumMuxOutProcessingUnit( int BUILD_INTERVAL_ID, 
			int SUM_UNIT_ID, int value)
	{
		// value is checked before SUM_UNIT_ID. When both are out of range, the exception names
		// value. value must be a SUM identifier 0..15, the same bounds as SUM_ID elsewhere in this
		// class; per the doc, identifiers below 8 sit on the left side of the bar.
		if ( value < 0 ) {
			throw new IllegalArgumentException("bad value : " + value + 
				", minimum authorized is : " + 0);
		}
		if ( value > 15 ) {
			throw new IllegalArgumentException("bad value : " + value + 
				", maximum authorized is : " + 15);
		}
		// SUM_UNIT_ID is a processing unit index here, not a SUM index, so it gets the 0..7 bounds
		// used for PROCESSING_UNIT_ID everywhere else.
		if ( SUM_UNIT_ID < 0 ) {
			throw new IllegalArgumentException("bad value : " + SUM_UNIT_ID + 
				", minimum authorized is : " + 0);
		}
		if ( SUM_UNIT_ID > 7 ) {
			throw new IllegalArgumentException("bad value : " + SUM_UNIT_ID + 
				", maximum authorized is : " + 7);
		}
		// The unit goes in the index slot and the SUM identifier is the value, the reverse of what
		// the getter returns. getSumMuxOutProcessingUnit(unit) therefore reads back the SUM
		// identifier set here.
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(BUILD_INTERVAL_ID, 
				DrvF1Command.URSBI_SUM_MUX_OUT_PROCESSING_UNIT,  
				SUM_UNIT_ID, value);
		if (Module.verbose) System.out.println(drvF1Error);
			return drvF1Error;
	}
	
	/**
	 * @brief           : Disables the IIR filter.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVAL_ID)
	 * @param PROCESSING_UNIT_ID       : The processing unit identifier [0..7]
	 * @return           : IIR active
	 */
	@Override
	public boolean getIirEnable(int BUILD_INTERVAL_ID, int PROCESSING_UNIT_ID)
	{
		if ( PROCESSING_UNIT_ID < 0 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", minimum authorized is : " + 0);
		}
		if ( PROCESSING_UNIT_ID > 7 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", maximum authorized is : " + 7);
		}
		int res = jDrvF1.getParameterWithIndex(BUILD_INTERVAL_ID,
				DrvF1Command.URSBI_IIR_ENABLE, PROCESSING_UNIT_ID);
		
		// A positive driver value means the IIR filter is enabled, and zero or any negative value
		// reads as disabled.
		return res > 0;
	}
	
	/**
	 * @brief           : Disables the IIR filter.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVAL_ID)
	 * @param PROCESSING_UNIT_ID       : The processing unit identifier [0..7]
	 * @param value    : The activation flag
	 * @return          : Module ACQ Error status
	 */
	@Override
	public DrvF1Error setIirEnable( int BUILD_INTERVAL_ID, int PROCESSING_UNIT_ID, int value)
	{

			if ( PROCESSING_UNIT_ID < 0 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", minimum authorized is : " + 0);
		}
		if ( PROCESSING_UNIT_ID > 7 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", maximum authorized is : " + 7);
		}
		// value is the activation flag and is sent as an int without being limited to 0 or 1. The
		// getter reads any positive value back as enabled.
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(BUILD_INTERVAL_ID, 
				DrvF1Command.URSBI_IIR_ENABLE,  PROCESSING_UNIT_ID, value);
		if (Module.verbose) System.out.println(drvF1Error);
			return drvF1Error;
	}
	
	/**
	 * @brief           : Defines the coefficient to use for the moltiplication 
     *  after IIR filter.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVAL_ID)
	 * @param PROCESSING_UNIT_ID       : The processing unit identifier [0..7]
	 * @return          : The multiply coefficient
	 */
	@Override
	public short getIirMultCoeff(int BUILD_INTERVAL_ID, int PROCESSING_UNIT_ID)
	{
		if ( PROCESSING_UNIT_ID < 0 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", minimum authorized is : " + 0);
		}
		if ( PROCESSING_UNIT_ID > 7 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", maximum authorized is : " + 7);
		}
		int res = jDrvF1.getParameterWithIndex(BUILD_INTERVAL_ID,
				DrvF1Command.URSBI_IIR_MULT_COEFF, PROCESSING_UNIT_ID);
		
		// The coefficient is narrowed to 16 bits, so a value outside -32768..32767 written through
		// setIirMultCoeff would not read back intact.
		return (short)res;
	}
	
	/**
	 * @brief           : Defines the coefficient to use for the moltiplication 
     *  after IIR filter.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVAL_ID)
	 * @param PROCESSING_UNIT_ID       : The processing unit identifier [0..7]
	 * @param coeff   : The multiply coefficient
	 * @return          : Module ACQ Error status
	 */
	@Override
	public DrvF1Error setIirMultCoeff( int BUILD_INTERVAL_ID, int PROCESSING_UNIT_ID, int coeff)
	{
			if ( PROCESSING_UNIT_ID < 0 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", minimum authorized is : " + 0);
		}
		if ( PROCESSING_UNIT_ID > 7 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", maximum authorized is : " + 7);
		}
		// The coefficient is forwarded unchecked; this method does not clamp it to the range the
		// getter can return.
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(BUILD_INTERVAL_ID, 
				DrvF1Command.URSBI_IIR_MULT_COEFF,  PROCESSING_UNIT_ID, coeff);
		if (Module.verbose) System.out.println(drvF1Error);
			return drvF1Error;
	}
	
	/**
	 * @brief           : Gets the coef of a processing unit IIR.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVAL_ID)
	 * @param PROCESSING_UNIT_ID       : The processing unit identifier [0..7]
	 * @return   : The array of IIR filter coeff, or null on driver error
	 */
	@Override
	public int[] getIirCoef( int BUILD_INTERVAL_ID, int PROCESSING_UNIT_ID)
	{
		int[] dest ;
		
			if ( PROCESSING_UNIT_ID < 0 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", minimum authorized is : " + 0);
		}
		if ( PROCESSING_UNIT_ID > 7 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", maximum authorized is : " + 7);
		}
		// The IIR coefficient buffer holds 32 entries. The setter sends whatever length it is
		// given, so a set followed by a get only round-trips the first 32 values.
		dest = new int[32];
		
		DrvF1Error drvF1Error = jDrvF1.getArrayParameterWithIndex(BUILD_INTERVAL_ID, 
				DrvF1Command.URSBI_IIR_COEF,  PROCESSING_UNIT_ID, dest);
		
		// Any status other than F1_SUCCESS returns null instead of the buffer, so callers must
		// handle null before indexing.
		if ( drvF1Error == DrvF1Error.F1_SUCCESS ) {
			return dest;
		}
		else {
			return null;
		}
	}

	/**
	 * @brief           : Sets the coef to a processing unit IIR.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INT_ID)
	 * @param PROCESSING_UNIT_ID       : The processing unit identifier [0..7]
	 * @param value    : The array of IIR filter coeff
	 * @return          : Module ACQ Error status
	 */
	@Override
	public DrvF1Error setIirCoef( int BUILD_INTERVAL_ID, int PROCESSING_UNIT_ID, int[] value)
	{

		if ( PROCESSING_UNIT_ID < 0 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", minimum authorized is : " + 0);
		}
		if ( PROCESSING_UNIT_ID > 7 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", maximum authorized is : " + 7);
		}
		
		// The coefficient array is forwarded unchecked for length and contents, and no verbose
		// print follows, unlike the scalar setters.
		DrvF1Error drvF1Error = jDrvF1.sendArrayParameterWithIndex(BUILD_INTERVAL_ID, 
				DrvF1Command.URSBI_IIR_COEF,  PROCESSING_UNIT_ID, value);
		
		
		return drvF1Error;
	}
	
	/**
	 * @brief           : Gets the digital gain for this processing unit.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVAL_ID)
	 * @param PROCESSING_UNIT_ID       : The processing unit identifier [0..7]
	 * @return           : The complement gain
	 */
	@Override
	public short getDigitalGain(int BUILD_INTERVAL_ID, int PROCESSING_UNIT_ID)
	{
			if ( PROCESSING_UNIT_ID < 0 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", minimum authorized is : " + 0);
		}
		if ( PROCESSING_UNIT_ID > 7 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", maximum authorized is : " + 7);
		}
		int res = jDrvF1.getParameterWithIndex(BUILD_INTERVAL_ID,
				DrvF1Command.URSBI_DIGITAL_GAIN, PROCESSING_UNIT_ID);
		
		// The gain is narrowed to a short on the way back, so only values within 16 bits
		// round-trip through the setter below.
		return (short)res;
	}
	
	/**
	 * @brief           : Sets the digital gain for this processing unit.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVAL_ID)
	 * @param PROCESSING_UNIT_ID       : The processing unit identifier [0..7]
	 * @param value   : The complement gain	 
	 * @return          : Module ACQ Error status
	 */
	@Override
	public DrvF1Error setDigitalGain(int BUILD_INTERVAL_ID, int PROCESSING_UNIT_ID, int value)
	{
			if ( PROCESSING_UNIT_ID < 0 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", minimum authorized is : " + 0);
		}
		if ( PROCESSING_UNIT_ID > 7 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", maximum authorized is : " + 7);
		}
		// The gain value is not bounds-checked; only the processing unit is.
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(BUILD_INTERVAL_ID,
				DrvF1Command.URSBI_DIGITAL_GAIN,  PROCESSING_UNIT_ID, value);
		if (Module.verbose) System.out.println(drvF1Error);
			return drvF1Error;
	}
	
	/**
	 * @brief           : In order to compress data by half, sums TOF are compressed.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVAL_ID)
	 * @param processing_unit_id       : The processing unit identifier [0..7]
	 * @return           : TOF compress enabled
	 */
	@Override
	public boolean getTofCompressionEnable(int BUILD_INTERVAL_ID, int processing_unit_id)
	{
			if ( processing_unit_id < 0 ) {
			throw new IllegalArgumentException("bad value : " + processing_unit_id + 
				", minimum authorized is : " + 0);
		}
		if ( processing_unit_id > 7 ) {
			throw new IllegalArgumentException("bad value : " + processing_unit_id + 
				", maximum authorized is : " + 7);
		}
		int res = jDrvF1.getParameterWithIndex(BUILD_INTERVAL_ID,
				DrvF1Command.URSBI_TOF_COMPRESSION_ENABLE, processing_unit_id);
	
		// The parameter name differs from its siblings but gets the same 0..7 checks. Any positive
		// value reads as compression enabled.
		return res > 0;
	}
	
	/**
	 * @brief           : In order to compress data by half, sums TOF are compressed.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVAL_ID)
	 * @param PROCESSING_UNIT_ID       : The processing unit identifier [0..7]
	 * @param value   : when TRUE compression is active
	 * @return          : Module ACQ Error status
	 */
	@Override
	public DrvF1Error setTofCompressionEnable(int BUILD_INTERVAL_ID, 
				int PROCESSING_UNIT_ID, int value)
	{
			if ( PROCESSING_UNIT_ID < 0 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", minimum authorized is : " + 0);
		}
		if ( PROCESSING_UNIT_ID > 7 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", maximum authorized is : " + 7);
		}
		// Per the doc, a true (nonzero) value enables TOF compression. The value is sent without
		// being normalised to 0 or 1.
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(BUILD_INTERVAL_ID,
				DrvF1Command.URSBI_TOF_COMPRESSION_ENABLE,
				PROCESSING_UNIT_ID, value);
		if (Module.verbose) System.out.println(drvF1Error);
			return drvF1Error;
	}
	
	/**
	 * @brief           : In order to compress data by half, sums amplitudes are compressed.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INT_ID)
	 * @param PROCESSING_UNIT_ID       : The processing unit identifier [0..7]
	 * @return           : Amplitude compress enabled
	 */
	@Override
	public boolean getAmpCompressionEnable(int BUILD_INTERVAL_ID, int PROCESSING_UNIT_ID)
	{
			if ( PROCESSING_UNIT_ID < 0 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", minimum authorized is : " + 0);
		}
		if ( PROCESSING_UNIT_ID > 7 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", maximum authorized is : " + 7);
		}
		int res = jDrvF1.getParameterWithIndex(BUILD_INTERVAL_ID,
				DrvF1Command.URSBI_AMP_COMPRESSION_ENABLE, PROCESSING_UNIT_ID);

		// A positive value reads as amplitude compression enabled, and zero or any negative value
		// reads as disabled.
		return res > 0;
	}
	
	/**
	 * @brief           : In order to compress data by half, sums amplitudes are compressed.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVAL_ID)
	 * @param PROCESSING_UNIT_ID       :The processing unit identifier [0..7]
	 * @param value   : when TRUE compression is active
	 * @return          : Module ACQ Error status
	 */
	@Override
	public DrvF1Error setAmpCompressionEnable( int BUILD_INTERVAL_ID, 
				int PROCESSING_UNIT_ID, int value)
	{
			if ( PROCESSING_UNIT_ID < 0 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", minimum authorized is : " + 0);
		}
		if ( PROCESSING_UNIT_ID > 7 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", maximum authorized is : " + 7);
		}
		// Amplitude compression is a separate command from TOF compression, so the two can be
		// enabled independently per unit.
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(BUILD_INTERVAL_ID,
				DrvF1Command.URSBI_AMP_COMPRESSION_ENABLE,
				PROCESSING_UNIT_ID, value);
		if (Module.verbose) System.out.println(drvF1Error);
			return drvF1Error;
	}
	
/**
	 * @brief           : Number used to divide each TOF.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVAL_ID)
	 * @param PROCESSING_UNIT_ID       : The processing unit identifier [0..7]
	 * @return           : TOF compress factor
	 */
	@Override
	public short getTofCompressionFactor(int BUILD_INTERVAL_ID, int PROCESSING_UNIT_ID)
	{
			if ( PROCESSING_UNIT_ID < 0 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", minimum authorized is : " + 0);
		}
		if ( PROCESSING_UNIT_ID > 7 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", maximum authorized is : " + 7);
		}
		int res = jDrvF1.getParameterWithIndex(BUILD_INTERVAL_ID,
				DrvF1Command.URSBI_TOF_COMPRESSION_FACTOR, PROCESSING_UNIT_ID);
		
		// A factor set through setTofCompressionFactor is at most 15, so it always fits the short.
		return (short)res;
	}
	
	/**
	 * @brief           : Number used to divide each TOF.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INT_ID)
	 * @param processingUnitId       : The processing unit identifier [0..7]
	 * @param value   : denominator [0..15]
	 * @return          : Module ACQ Error status
	 */
	@Override	
	public DrvF1Error setTofCompressionFactor( int BUILD_INTERVAL_ID, int processingUnitId, int value)
	{
		// The denominator is checked before the processing unit, and both bounds are inclusive, so
		// 0 and 15 are accepted. A bad value and a bad unit together report the value.
		if ( value < 0 ) {
			throw new IllegalArgumentException("bad value : " + value + 
				", minimum authorized is : " + 0);
		}
		if ( value > 15 ) {
			throw new IllegalArgumentException("bad value : " + value + 
				", maximum authorized is : " + 15);
		}
		if ( processingUnitId < 0 ) {
			throw new IllegalArgumentException("bad value : " + processingUnitId + 
				", minimum authorized is : " + 0);
		}
		if ( processingUnitId > 7 ) {
			throw new IllegalArgumentException("bad value : " + processingUnitId + 
				", maximum authorized is : " + 7);
		}
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(BUILD_INTERVAL_ID,
				DrvF1Command.URSBI_TOF_COMPRESSION_FACTOR, 
				processingUnitId, value);
		if (Module.verbose) System.out.println(drvF1Error);
			return drvF1Error;
	}
	
	/**
	 * @brief           : Defines which operator is used in case of compression.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INT_ID)
	 * @param PROCESSING_UNIT_ID : The processing unit identifier [0..7]
	 * @return : the operator used in case of compression.
	 */
	@Override
	public short getCompressionOperatorType(int BUILD_INTERVAL_ID, int PROCESSING_UNIT_ID)
	{
			if ( PROCESSING_UNIT_ID < 0 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", minimum authorized is : " + 0);
		}
		if ( PROCESSING_UNIT_ID > 7 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", maximum authorized is : " + 7);
		}
		int res = jDrvF1.getParameterWithIndex(BUILD_INTERVAL_ID,
				DrvF1Command.URSBI_COMPRESSION_OPERATOR_TYPE, PROCESSING_UNIT_ID);
		
		// The operator type is narrowed to a short; the setter passes any int, so only 16-bit
		// values read back intact.
		return (short)res;
	}

	/**
	 * @brief           : Defines which operator is used in case of compression.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INT_ID)
	 * @param PROCESSING_UNIT_ID  : The processing unit identifier [0..7]
	 * @param value    : the operator used in case of compression.
	 * @return          : Module ACQ Error status
	 */
	@Override
	public DrvF1Error setCompressionOperatorType( int BUILD_INTERVAL_ID, int PROCESSING_UNIT_ID, int value)
	{
			if ( PROCESSING_UNIT_ID < 0 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", minimum authorized is : " + 0);
		}
		if ( PROCESSING_UNIT_ID > 7 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", maximum authorized is : " + 7);
		}
		// The operator value is forwarded with no range check.
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(BUILD_INTERVAL_ID,
				DrvF1Command.URSBI_COMPRESSION_OPERATOR_TYPE,
				PROCESSING_UNIT_ID, value);
		if (Module.verbose) System.out.println(drvF1Error);
			return drvF1Error;
	}
	
	/**
	 * @brief           : Defines if the processing must saturate to 255 or tolerate overflow.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INT_ID)
	 * @param PROCESSING_UNIT_ID     : The processing unit identifier [0..7]
	 * @return           : Compression Saturation ON
	 */
	@Override
	public boolean getCompressionSaturationOn(int BUILD_INTERVAL_ID, int PROCESSING_UNIT_ID)
	{
			if ( PROCESSING_UNIT_ID < 0 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", minimum authorized is : " + 0);
		}
		if ( PROCESSING_UNIT_ID > 7 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", maximum authorized is : " + 7);
		}
		int res = jDrvF1.getParameterWithIndex(BUILD_INTERVAL_ID,
				DrvF1Command.URSBI_COMPRESSION_SATURATION_ON, 
				PROCESSING_UNIT_ID);
		
		// Per the doc, true means the output saturates at 255 and false means overflow is
		// tolerated. Any positive driver value reads as saturating.
		return res > 0;
	}
	
	/**
	 * @brief           : Defines if the processing must saturate to 255 or tolerate overflow.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVAL_ID)
	 * @param PROCESSING_UNIT_ID   : The processing unit identifier [0..7]
	 * @param value  : activate saturation
	 * @return          : Module ACQ Error status
	 */
	@Override
	public DrvF1Error setCompressionSaturationOn( int BUILD_INTERVAL_ID, int PROCESSING_UNIT_ID, int value)
	{
			if ( PROCESSING_UNIT_ID < 0 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", minimum authorized is : " + 0);
		}
		if ( PROCESSING_UNIT_ID > 7 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", maximum authorized is : " + 7);
		}
		// The saturation flag is sent unchanged, so any nonzero value the driver accepts reads
		// back as true.
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(BUILD_INTERVAL_ID,
				DrvF1Command.URSBI_COMPRESSION_SATURATION_ON,
				PROCESSING_UNIT_ID, value);
		if (Module.verbose) System.out.println(drvF1Error);
			return drvF1Error;
	}
	
	/**
	 * @brief           : Defines if the 3 compression table is automatically shifted or not.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVAL_ID)
	 * @param PROCESSING_UNIT_ID     : The processing unit identifier [0..7]
	 * @return           : Compression Time Precision ON
	 */
	@Override
	public boolean getCompressionTimePrecisionOn(int BUILD_INTERVAL_ID, int PROCESSING_UNIT_ID)
	{
			if ( PROCESSING_UNIT_ID < 0 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", minimum authorized is : " + 0);
		}
		if ( PROCESSING_UNIT_ID > 7 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", maximum authorized is : " + 7);
		}
		int res = jDrvF1.getParameterWithIndex(BUILD_INTERVAL_ID,
				DrvF1Command.URSBI_COMPRESSION_TIME_PRECISION_ON, 
				PROCESSING_UNIT_ID);
		
		// A positive value reads as automatic shifting of the compression table being on.
		return res > 0;
	}
	
	/**
	 * @brief           : Defines if the 3 compression table is automatically shifted or not.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVAL_ID)
	 * @param processingUnitId   : The processing unit identifier [0..7]
	 * @param value  : activate automatic shift on compression table
	 * @return          : Module ACQ Error status
	 */
	@Override
	public DrvF1Error setCompressionTimePrecisionOn( int BUILD_INTERVAL_ID, int processingUnitId, int value)
	{
			if ( processingUnitId < 0 ) {
			throw new IllegalArgumentException("bad value : " + processingUnitId + 
				", minimum authorized is : " + 0);
		}
		if ( processingUnitId > 7 ) {
			throw new IllegalArgumentException("bad value : " + processingUnitId + 
				", maximum authorized is : " + 7);
		}
		// The processing unit parameter here uses a different name but receives the same 0..7
		// checks as elsewhere.
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(BUILD_INTERVAL_ID,
				DrvF1Command.URSBI_COMPRESSION_TIME_PRECISION_ON,
				processingUnitId, value);
		if (Module.verbose) System.out.println(drvF1Error);
			return drvF1Error;
	}
	
	/**
	 * @brief           : Retrieves the 32 time of flight points used for numeric DAC.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVAL_ID)
	 * @param PROCESSING_UNIT_ID       : The processing unit identifier [0..7]
	 * @return           : Dac time points array, or null on driver error
	 */
	@Override
	public int[] getNumericDacPoints(int BUILD_INTERVAL_ID, int PROCESSING_UNIT_ID)
	{
		int[] dest ;
		
			if ( PROCESSING_UNIT_ID < 0 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", minimum authorized is : " + 0);
		}
		if ( PROCESSING_UNIT_ID > 7 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", maximum authorized is : " + 7);
		}
		// There are 32 numeric DAC points per processing unit, which matches the 32 time-of-flight
		// points named in the doc.
		dest = new int[32];
		
		DrvF1Error drvF1Error = jDrvF1.getArrayParameterWithIndex(BUILD_INTERVAL_ID, 
				DrvF1Command.URSBI_NUMERIC_DAC_POINTS,  PROCESSING_UNIT_ID, dest);
		
		// A failed read returns null, never the zero-filled buffer. A caller that skips the null
		// check fails on first use instead of silently seeing 32 zeros.
		if ( drvF1Error == DrvF1Error.F1_SUCCESS ) {
			return dest;
		}
		else {
			return null;
		}
	}
	
	/**
	 * @brief           : Defines the 32 time of flight used for numeric DAC.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVAL_ID)
	 * @param PROCESSING_UNIT_ID       : The processing unit identifier [0..7]
	 * @param value    : tof These points define the time of flight expressed
     * as a percentage of the Period time. Each value can be between 0 and 100 and values cannot be not decrement.
	 * @return          : Module ACQ Error status
	 */
	@Override
	public DrvF1Error setNumericDacPoints( int BUILD_INTERVAL_ID, int PROCESSING_UNIT_ID, int[] value)
	{
			if ( PROCESSING_UNIT_ID < 0 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", minimum authorized is : " + 0);
		}
		if ( PROCESSING_UNIT_ID > 7 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", maximum authorized is : " + 7);
		}
		// The doc rule that points lie in 0..100 percent and never decrease is not enforced here;
		// the array reaches the driver exactly as passed.
		DrvF1Error drvF1Error = jDrvF1.sendArrayParameterWithIndex(BUILD_INTERVAL_ID, 
				DrvF1Command.URSBI_NUMERIC_DAC_POINTS, PROCESSING_UNIT_ID, value);
		
		return drvF1Error;
	}
	
	/**
	 * @brief           : Defines the Numeric DAC threshold.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVAL_ID)
	 * @param PROCESSING_UNIT_ID       : The processing unit identifier [0..7]
	 * @return           : Numeric DAC threshold
	 */
	@Override
	public short getNumericDacSyncThreshold(int BUILD_INTERVAL_ID, int PROCESSING_UNIT_ID)
	{
			if ( PROCESSING_UNIT_ID < 0 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", minimum authorized is : " + 0);
		}
		if ( PROCESSING_UNIT_ID > 7 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", maximum authorized is : " + 7);
		}
		int res = jDrvF1.getParameterWithIndex(BUILD_INTERVAL_ID, 
				DrvF1Command.URSBI_NUMERIC_DAC_SYNC_THRESHOLD, PROCESSING_UNIT_ID);
		
		// The short cast keeps the value unchanged as long as the stored threshold is within
		// -32768..32767, which covers 16383 dB in half-dB steps.
		return (short)res;
	}
	
	/**
	 * @brief           : Defines the Numeric DAC threshold.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVAL_ID)
	 * @param PROCESSING_UNIT_ID       : The processing unit identifier [0..7]
	 * @param value   : The value value in dB*2
	 * @return          : Module ACQ Error status
	 */
	@Override
	public DrvF1Error setNumericDacSyncThreshold( int BUILD_INTERVAL_ID, int PROCESSING_UNIT_ID, int value)
	{			if ( PROCESSING_UNIT_ID < 0 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", minimum authorized is : " + 0);
		}
		if ( PROCESSING_UNIT_ID > 7 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", maximum authorized is : " + 7);
		}
		// The threshold is in half-decibel steps (dB*2), so a 12 dB threshold is passed as 24. No
		// range check is applied.
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(BUILD_INTERVAL_ID, 
				DrvF1Command.URSBI_NUMERIC_DAC_SYNC_THRESHOLD,PROCESSING_UNIT_ID, value);
		if (Module.verbose) System.out.println(drvF1Error);
			return drvF1Error;
	}
	
	/**
	 * @brief           : Defines the Numeric DAC operating mode (SYNCRO / START /).
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVAL_ID)
	 * @param PROCESSING_UNIT_ID       : The processing unit identifier [0..7]
	 * @return           : Numeric DAC mode
	 */
	@Override
	public int getNumericDacMode(int BUILD_INTERVAL_ID, int PROCESSING_UNIT_ID)
	{
			if ( PROCESSING_UNIT_ID < 0 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", minimum authorized is : " + 0);
		}
		if ( PROCESSING_UNIT_ID > 7 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", maximum authorized is : " + 7);
		}
		int res = jDrvF1.getParameterWithIndex(BUILD_INTERVAL_ID, 
				DrvF1Command.URSBI_NUMERIC_DAC_MODE, PROCESSING_UNIT_ID);
	
		// The mode is returned as a full int with no narrowing, unlike most getters here, which
		// cast to short.
		return res;
	}
	
	/**
	 * @brief           : Defines the Numeric DAC operating mode (SYNCRO / START /).
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVAL_ID)
	 * @param PROCESSING_UNIT_ID       : The processing unit identifier [0..7]
	 * @param value    : The value mode [0..2]
	 * @return          : Module ACQ Error status
	 */
	@Override
	public DrvF1Error setNumericDacMode(int BUILD_INTERVAL_ID, int PROCESSING_UNIT_ID, int value)
	{
		
		// The mode is checked before the processing unit, so a call with both out of range reports
		// the mode. Only 0, 1 and 2 are accepted.
		if ( value < 0 ) {
			throw new IllegalArgumentException("bad value : " + value + 
				", minimum authorized is : " + 0);
		}
		if ( value > 2 ) {
			throw new IllegalArgumentException("bad value : " + value + 
				", maximum authorized is : " + 2);
		}
		if ( PROCESSING_UNIT_ID < 0 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", minimum authorized is : " + 0);
		}
		if ( PROCESSING_UNIT_ID > 7 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", maximum authorized is : " + 7);
		}
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(BUILD_INTERVAL_ID,
				DrvF1Command.URSBI_NUMERIC_DAC_MODE, PROCESSING_UNIT_ID, value);
		if (Module.verbose) System.out.println(drvF1Error);
			return drvF1Error;
	}
	
	/**
	 * @brief           : Enables the Numeric DAC.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVAL_ID)
	 * @param PROCESSING_UNIT_ID       : The processing unit identifier [0..7]
	 * @return           : Numeric Dac Enable flag
	 */
	@Override
	public boolean getNumericDacEnable(int BUILD_INTERVAL_ID, int PROCESSING_UNIT_ID)
	{
			if ( PROCESSING_UNIT_ID < 0 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", minimum authorized is : " + 0);
		}
		if ( PROCESSING_UNIT_ID > 7 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", maximum authorized is : " + 7);
		}
		int res = jDrvF1.getParameterWithIndex(BUILD_INTERVAL_ID, 
				DrvF1Command.URSBI_NUMERIC_DAC_ENABLE, PROCESSING_UNIT_ID);
		
		// A positive driver value reads as the numeric DAC being enabled.
		return res > 0;
	}
	
	/**
	 * @brief           : Enables the Numeric DAC.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVAL_ID)
	 * @param PROCESSING_UNIT_ID       : The processing unit identifier [0..7]
	 * @param value   : The value enable
	 * @return          : Module ACQ Error status
	 */
	@Override
	public DrvF1Error setNumericDacEnable( int BUILD_INTERVAL_ID, int PROCESSING_UNIT_ID, int value)
	{
			if ( PROCESSING_UNIT_ID < 0 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", minimum authorized is : " + 0);
		}
		if ( PROCESSING_UNIT_ID > 7 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", maximum authorized is : " + 7);
		}
		// The enable value is sent unchanged, with no restriction to 0 or 1.
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(BUILD_INTERVAL_ID, 
				DrvF1Command.URSBI_NUMERIC_DAC_ENABLE,PROCESSING_UNIT_ID, value);
		if (Module.verbose) System.out.println(drvF1Error);
			return drvF1Error;
	}
		
	/**
	 * @brief           : Defines the timer value (RAZ) for numeric DAC synchonisation mode.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVAL_ID)
	 * @param PROCESSING_UNIT_ID       : The processing unit identifier [0..7]
	 * @return           : Numeric DAC sync delay
	 */
	@Override
	public short getNumericDacSyncDelay(int BUILD_INTERVAL_ID, int PROCESSING_UNIT_ID)
	{
			if ( PROCESSING_UNIT_ID < 0 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", minimum authorized is : " + 0);
		}
		if ( PROCESSING_UNIT_ID > 7 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", maximum authorized is : " + 7);
		}
		int res = jDrvF1.getParameterWithIndex(BUILD_INTERVAL_ID,
				DrvF1Command.URSBI_NUMERIC_DAC_SYNC_DELAY, PROCESSING_UNIT_ID);
		
		// The sync delay is narrowed to 16 bits, so any delay above 32767 reads back negative.
		return (short)res;
	}
	
	/**
	 * @brief           : Defines the timer value (RAZ) for numeric DAC synchonisation mode.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVAL_ID)
	 * @param PROCESSING_UNIT_ID       : The processing unit identifier [0..7]
	 * @param value   : The sync delay value
	 * @return          : Module ACQ Error status
	 */
	@Override
	public DrvF1Error setNumericDacSyncDelay( int BUILD_INTERVAL_ID, int PROCESSING_UNIT_ID, int value)
	{
			if ( PROCESSING_UNIT_ID < 0 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", minimum authorized is : " + 0);
		}
		if ( PROCESSING_UNIT_ID > 7 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", maximum authorized is : " + 7);
		}
		// The delay value is not range-checked here.
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(BUILD_INTERVAL_ID,
				DrvF1Command.URSBI_NUMERIC_DAC_SYNC_DELAY,  
				PROCESSING_UNIT_ID, value);
		if (Module.verbose) System.out.println(drvF1Error);
			return drvF1Error;
	}
	
	/**
	 * @brief           : Defines the width (in ps) of a numeric DAC pulse.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INT_ID)
	 * @param PROCESSING_UNIT_ID       : The processing unit identifier [0..7]
	 * @return           : Numeric DAC synchronisation depth
	 */
	@Override
	public short getNumericDacSyncDepth(int BUILD_INTERVAL_ID, int PROCESSING_UNIT_ID)
	{	
			if ( PROCESSING_UNIT_ID < 0 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", minimum authorized is : " + 0);
		}
		if ( PROCESSING_UNIT_ID > 7 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", maximum authorized is : " + 7);
		}
		int res = jDrvF1.getParameterWithIndex(BUILD_INTERVAL_ID,
				DrvF1Command.URSBI_NUMERIC_DAC_SYNC_DEPTH, PROCESSING_UNIT_ID);
		
		// The depth, documented as a pulse width in ps, wraps negative after the short cast for
		// widths above 32767.
		return (short)res;
	}
	
	/**
	 * @brief           : Defines the width (in ps) of a numeric DAC pulse.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INT_ID)
	 * @param PROCESSING_UNIT_ID       : The processing unit identifier [0..7]
	 * @param depth  : The value depth
	 * @return          : Module ACQ Error status
	 */
	@Override
	public DrvF1Error setNumericDacSyncDepth( int BUILD_INTERVAL_ID, int PROCESSING_UNIT_ID, int depth)
	{
			if ( PROCESSING_UNIT_ID < 0 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", minimum authorized is : " + 0);
		}
		if ( PROCESSING_UNIT_ID > 7 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", maximum authorized is : " + 7);
		}
		// The depth is forwarded unchecked.
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(BUILD_INTERVAL_ID,
				DrvF1Command.URSBI_NUMERIC_DAC_SYNC_DEPTH,  
				PROCESSING_UNIT_ID, depth);
		if (Module.verbose) System.out.println(drvF1Error);
			return drvF1Error;
	}
		
	
	/**
	 * @brief           : Defines the start time of the start gate for the multi-peak detector.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVAL_ID)
	 * @param GATE_ID    : The gate identifier [0..7]
	 * @return           : Multi peak start time 0 ps to 65000 ps
	 */
	@Override
	public short getMultiPeakStart(int BUILD_INTERVAL_ID, int GATE_ID)
	{
		// The multi-peak methods never range-check GATE_ID, unlike the processing unit methods.
		// The gate identifier goes to the driver as given, so an out-of-range gate raises no
		// IllegalArgumentException here.
		int res = jDrvF1.getParameterWithIndex(BUILD_INTERVAL_ID,
				DrvF1Command.URSBI_MULTI_PEAK_START, GATE_ID);
		
		// The short cast keeps only the low 16 bits of the driver value. The doc allows start
		// times up to 65000 ps, but anything above 32767 comes back negative: a stored 40000 reads
		// as -25536. Apply (result & 0xFFFF) to the returned short to get the unsigned time.
		return (short)res;
	}
	
	/**
	 * @brief           : Defines the start time of the start gate for the multi-peak detector.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVAL_ID)
	 * @param GATE_ID    : The gate identifier [0..7]
	 * @param value   : multi peak start (time (ps))
	 * @return          : Module ACQ Error status
	 */
	@Override
	public DrvF1Error setMultiPeakStart( int BUILD_INTERVAL_ID, int GATE_ID, int value)
	{
		// The start time in ps is sent as a full int, but the getter returns a short, so a start
		// above 32767 does not read back as written.
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(BUILD_INTERVAL_ID,
				DrvF1Command.URSBI_MULTI_PEAK_START, GATE_ID, value);
		if (Module.verbose) System.out.println(drvF1Error);
			return drvF1Error;
	}
	
	/**
	 * @brief           : Defines the end time of the stop gate for the multi-peak detector.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVAL_ID)
	 * @param GATE_ID    : The gate identifier [0..7]
	 * @return           : Multi peak stop time 0 ps to 65000 ps
	 */
	@Override
	public short getMultiPeakSize(int BUILD_INTERVAL_ID, int GATE_ID)
	{
		// This reads the URSBI_MULTI_PEAK_STOP command, which is the same command setMultiPeakSize
		// writes. So the pair round-trips the stop time, even though both methods are named Size.
		int res = jDrvF1.getParameterWithIndex(BUILD_INTERVAL_ID, 
				DrvF1Command.URSBI_MULTI_PEAK_STOP, GATE_ID);
		
		// The same 16-bit wrap applies to the stop time: 65000 ps reads back as -536, and (result
		// & 0xFFFF) recovers 65000.
		return (short)res;
	}
	
	/**
	 * @brief           : Defines the end time of the stop gate for the multi-peak detector.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVAL_ID)
	 * @param GATE_ID    : The gate identifier [0..7]
	 * @param value   : multi peak stop (time (ps))
	 * @return          : Module ACQ Error status
	 */
	@Override
	public DrvF1Error setMultiPeakSize( int BUILD_INTERVAL_ID, int GATE_ID, int value)
	{
		// The stop time is stored under URSBI_MULTI_PEAK_STOP, and getMultiPeakSize reads the same
		// command.
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(BUILD_INTERVAL_ID, 
				DrvF1Command.URSBI_MULTI_PEAK_STOP, GATE_ID, value);
		if (Module.verbose) System.out.println(drvF1Error);
			return drvF1Error;
	}
	
	/**
	 * @brief           : Defines the threshold for the multi-peak detector.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVAL_ID)
	 * @param GATE_ID    : The gate identifier [0..7]
	 * @return           : Multi peak threshold peak threshold on 10 bits
	 */
	@Override
	public short getMultiPeakThreshold(int BUILD_INTERVAL_ID, int GATE_ID)
	{
		int res = jDrvF1.getParameterWithIndex(BUILD_INTERVAL_ID,
				DrvF1Command.URSBI_MULTI_PEAK_THRESHOLD, GATE_ID);
		
		// The threshold is documented as 10 bits, at most 1023, so it always fits the short
		// without wrapping.
		return (short)res;
	}
	
	/**
	 * @brief           : Defines the threshold for the multi-peak detector.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVAL_ID)
	 * @param GATE_ID    : The gate identifier [0..7]
	 * @param value   : multi peak threshold peak threshold on 10 bits
	 * @return          : Module ACQ Error status
	 */
	@Override
	public DrvF1Error setMultiPeakThreshold( int BUILD_INTERVAL_ID, int GATE_ID, int value)
	{
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(BUILD_INTERVAL_ID,
				DrvF1Command.URSBI_MULTI_PEAK_THRESHOLD, GATE_ID, value);
		if (Module.verbose) System.out.println(drvF1Error);
			return drvF1Error;
	}
	
	/**
	 * @brief           : Defines if the multi-peak detection input register is 
     * synchronize for the current gate gate [x]. Selects the edge of the data clock on which 
     * the input datas are registered :   - rising edge     - falling edge
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVAL_ID)
	 * @param GATE_ID    : The gate identifier
	 * @return           : true when the multipeak input clock is synchronized
	 */
	@Override
	public boolean getMultiPeakSynchronized(int BUILD_INTERVAL_ID, int GATE_ID)
	{

		// The doc gives no range for GATE_ID on the synchronization pair, and the code checks
		// none. A positive value reads as the rising-edge setting described for the setter.
		int res = jDrvF1.getParameterWithIndex(BUILD_INTERVAL_ID,
				DrvF1Command.URSBI_MULTI_PEAK_SYNCHRONIZED, GATE_ID);
		
		return res > 0;
	}
	
	/**
	 * @brief           : Defines if the multi-peak detection input register is 
     * synchronize for the current gate gate [x]. Selects the edge of the data clock on which 
     * the input datas are registered :   - rising edge     - falling edge
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVAL_ID)
	 * @param GATE_ID    : The gate identifier
	 * @param value   : True  input clock is rising edge / False  input clock is falling edge
	 * @return          : Module ACQ Error status
	 */
	@Override
	public DrvF1Error setMultiPeakSynchronized( int BUILD_INTERVAL_ID, int GATE_ID, int value)
	{
		// Per the doc, a nonzero value selects the rising edge and 0 the falling edge. The value
		// is sent unchanged.
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(BUILD_INTERVAL_ID,
				DrvF1Command.URSBI_MULTI_PEAK_SYNCHRONIZED, GATE_ID, value);
		if (Module.verbose) System.out.println(drvF1Error);
			return drvF1Error;
	}
	
	/**
	 * @brief           : Defines if the multi-peak detector is activated for the current gate.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVAL_ID)
	 * @param GATE_ID    : The gate identifier [0..7]
	 * @return           : TRUE  multipeak is enabled
	 */
	@Override
	public boolean getMultiPeakEnable(int BUILD_INTERVAL_ID, int GATE_ID)
	{	
		// A positive value reads as the multi-peak detector being enabled for that gate.
		int res = jDrvF1.getParameterWithIndex(BUILD_INTERVAL_ID,
				DrvF1Command.URSBI_MULTI_PEAK_ENABLE, GATE_ID);
		
		return res > 0;
	}
	
	/**
	 * @brief           : Defines if the multi-peak detector is activated for the current gate.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVAL_ID)
	 * @param GATE_ID    : The gate identifier [0..7]
	 * @param value   : enable
	 * @return          : Module ACQ Error status
	 */
	@Override
	public DrvF1Error setMultiPeakEnable( int BUILD_INTERVAL_ID, int GATE_ID, int value)
	{
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(BUILD_INTERVAL_ID, 
				DrvF1Command.URSBI_MULTI_PEAK_ENABLE, GATE_ID, value);
		if (Module.verbose) System.out.println(drvF1Error);
			return drvF1Error;
	}
	
	/**
	 * @brief           : Defines the count of maximum peaks detections.     0 -> select only the first peak found. 
     *         1 -> first & 2nd peaks     2 -> first, 2nd & 3rd peaks     3 -> first, 2nd, 3rd & 4th peaks>3 not tested
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVAL_ID)
	 * @param GATE_ID    : The gate identifier [0..7]
	 * @return           : the count of peaks to be detected
	 */
	@Override
	public short getMultiPeakQty(int BUILD_INTERVAL_ID, int GATE_ID)
	{
		int res = jDrvF1.getParameterWithIndex(BUILD_INTERVAL_ID, 
				DrvF1Command.URSBI_MULTI_PEAK_QTY, GATE_ID);
		
		return (short)res;
	}
	
	/**
	 * @brief           : Defines the count of maximum peaks detections.     0 -> select only the first peak found. 
     *         1 -> first & 2nd peaks     2 -> first, 2nd & 3rd peaks     3 -> first, 2nd, 3rd & 4th peaks>3 not tested
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVAL_ID)
	 * @param GATE_ID    : The gate identifier [0..7]
	 * @param value   : the count of peaks to be detected
	 * @return          : Module ACQ Error status
	 */
	@Override	
	public DrvF1Error setMultiPeakQty(int BUILD_INTERVAL_ID, int GATE_ID, int value)
	{
		// Per the doc, the count is one less than the number of peaks: 0 keeps only the first peak
		// and 3 keeps four. The value is not range-checked here.
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(BUILD_INTERVAL_ID, 
				DrvF1Command.URSBI_MULTI_PEAK_QTY, GATE_ID, value);
		if (Module.verbose) System.out.println(drvF1Error);
			return drvF1Error;
	}
	
	/**
	 * @brief           : Defines the slope detection between two peaks.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVAL_ID)
	 * @param GATE_ID    : The gate identifier [0..7]
	 * @return           : min slope/max slope in 10 bits
	 */
	@Override
	public short getMultiPeakDeltaValue(int BUILD_INTERVAL_ID, int GATE_ID)
	{
		// The slope value is documented as 10 bits, so a stored value never exceeds 1023 and the
		// cast keeps it intact.
		int res = jDrvF1.getParameterWithIndex(BUILD_INTERVAL_ID, 
				DrvF1Command.URSBI_MULTI_PEAK_DELTA_VALUE, GATE_ID);
		
		return (short)res;
	}
	
	/**
	 * @brief           : Defines the slope detection between two peaks.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVAL_ID)
	 * @param GATE_ID    : The gate identifier [0..7]
	 * @param value   : min slope/max slope in 10 bits
	 * @return          : Module ACQ Error status
	 */
	@Override
	public DrvF1Error setMultiPeakDeltaValue( int BUILD_INTERVAL_ID, int GATE_ID, int value)
	{
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(BUILD_INTERVAL_ID, 
				DrvF1Command.URSBI_MULTI_PEAK_DELTA_VALUE, GATE_ID, value);
		if (Module.verbose) System.out.println(drvF1Error);
			return drvF1Error;
	}
	
	/**
	 * @brief           : Defines the type of detection.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVAL_ID)
	 * @param GATE_ID    : The gate identifier [0..7]
	 * @return           : 0 - monotone 1 - decrease            2 - increase
	 */
	@Override
	public int getMultiPeakType(int BUILD_INTERVAL_ID, int GATE_ID)
	{
		// The detection type is returned as the raw int: 0 is monotone, 1 is decrease and 2 is
		// increase. No mapping or validation happens here.
		int res = jDrvF1.getParameterWithIndex(BUILD_INTERVAL_ID, 
				DrvF1Command.URSBI_MULTI_PEAK_TYPE, GATE_ID);
		
		return res;
	}
	
	/**
	 * @brief           : Defines the type of detection.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVAL_ID)
	 * @param GATE_ID    : The gate identifier [0..7]
	 * @param value   : 0 - monotone 1 - decrease            2 - increase
	 * @return          : Module ACQ Error status
	 */
	@Override	
	public DrvF1Error setMultiPeakType(int BUILD_INTERVAL_ID, int GATE_ID, int value)
	{
		// Unlike setNumericDacMode, the type is not limited to 0..2 before sending.
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(BUILD_INTERVAL_ID, 
				DrvF1Command.URSBI_MULTI_PEAK_TYPE, GATE_ID, value);
		if (Module.verbose) System.out.println(drvF1Error);
			return drvF1Error;
	}
	
	/**
	 * @brief           : Defines the basic offset for the storage of the data points in the DDF for the multi peak information.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVAL_ID)
	 * @param GATE_ID    : The gate identifier [0..7]
	 * @return           : multi peak frame offset.
	 */
	@Override
	public short getFrameMultiPeakBasicOffset(int BUILD_INTERVAL_ID, int GATE_ID)
	{
		// The basic offset is narrowed to a short on read, so only values up to 32767 come back
		// unchanged.
		int res = jDrvF1.getParameterWithIndex(BUILD_INTERVAL_ID,
				DrvF1Command.URSBI_FRAME_MULTI_PEAK_BASIC_OFFSET, GATE_ID);
		
		return (short)res;
	}
	
	/**
	 * @brief           : Defines the basic offset for the storage of the data points in the DDF for the multi peak information.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVAL_ID)
	 * @param GATE_ID    : The gate identifier [0..7]
	 * @param value   : multi peak frame offset.
	 * @return          : Module ACQ Error status
	 */
	@Override	
	public DrvF1Error setFrameMultiPeakBasicOffset(int BUILD_INTERVAL_ID, int GATE_ID, int value) {
		// The gate identifier and offset are both forwarded unchecked.
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(BUILD_INTERVAL_ID,
				DrvF1Command.URSBI_FRAME_MULTI_PEAK_BASIC_OFFSET, GATE_ID, value);
		if (Module.verbose) System.out.println(drvF1Error);
			return drvF1Error;
	}
	
	/**
	 * @brief           : Defines the extended offset for the Multi peak information in the DDF.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVAL_ID)
	 * @param GATE_ID    : The gate identifier [0..7]
	 * @return          : multi peak frame extended offset
	 */
	@Override
	public short getFrameMultiPeakExtendedOffset(int BUILD_INTERVAL_ID, int GATE_ID)
	{	
		// The extended offset is read under its own command, separate from the basic offset, and
		// narrowed to 16 bits.
		int res =  jDrvF1.getParameterWithIndex(BUILD_INTERVAL_ID,
				DrvF1Command.URSBI_FRAME_MULTI_PEAK_EXTENDED_OFFSET, GATE_ID);
		
		return (short)res;
	}
	
	/**
	 * @brief           : Defines the extended offset for the Multi peak information in the DDF.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVAL_ID)
	 * @param GATE_ID    : The gate identifier [0..7]
	 * @param value   : multi peak frame extended offset
	 * @return          : Module ACQ Error status
	 */
	@Override	
	public DrvF1Error setFrameMultiPeakExtendedOffset(int BUILD_INTERVAL_ID, int GATE_ID, int value) {
		// The extended offset is sent as given.
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(BUILD_INTERVAL_ID,
				DrvF1Command.URSBI_FRAME_MULTI_PEAK_EXTENDED_OFFSET, GATE_ID, value);
		if (Module.verbose) System.out.println(drvF1Error);
			return drvF1Error;
	}
	
	
	/**
	 * @brief           : Defines the size for the storage of the data points in the DDF for the multi peak information.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVAL_ID)
	 * @param GATE_ID    : The gate identifier [0..7]
	 * @return           : multi peak frame size.
	 */
	@Override
	public short getFrameMultiPeakSize(int BUILD_INTERVAL_ID, int GATE_ID)
	{
		// The frame size for multi-peak data is narrowed to a short; larger values wrap.
		int res = jDrvF1.getParameterWithIndex(BUILD_INTERVAL_ID,
				DrvF1Command.URSBI_FRAME_MULTI_PEAK_SIZE, GATE_ID);
	
		return (short)res;
	}
	
	/**
	 * @brief           : Defines the size for the storage of the data points in the DDF for the multi peak information.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVAL_ID)
	 * @param GATE_ID    : The gate identifier [0..7]
	 * @param value   : multi peak frame size.
	 * @return          : Module ACQ Error status
	 */
	@Override	
	public DrvF1Error setFrameMultiPeakSize(int BUILD_INTERVAL_ID, int GATE_ID, int value)
	{
		// The size is forwarded with no range check.
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(BUILD_INTERVAL_ID, 
				DrvF1Command.URSBI_FRAME_MULTI_PEAK_SIZE, GATE_ID, value);
		if (Module.verbose) System.out.println(drvF1Error);
			return drvF1Error;
	}
	

	/**
	 * @brief           : Defines the start value for the windows.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVAL_ID)
	 * @param PROCESSING_UNIT_ID       : The processing unit identifier [0..7]
	 * @return           : Window start value time 0 ps to 65000 ps
	 */
	@Override
	public short getWindowCutterSampleStart(int BUILD_INTERVAL_ID, int PROCESSING_UNIT_ID)
	{
			if ( PROCESSING_UNIT_ID < 0 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", minimum authorized is : " + 0);
		}
		if ( PROCESSING_UNIT_ID > 7 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", maximum authorized is : " + 7);
		}
		int res = jDrvF1.getParameterWithIndex(BUILD_INTERVAL_ID,
				DrvF1Command.URSBI_WINDOW_CUTTER_SAMPLE_START, PROCESSING_UNIT_ID);
		
		// The window start can be up to 65000 ps, but the short cast wraps any value above 32767
		// to a negative number. For example, 50000 reads as -15536. Mask with 0xFFFF for the
		// unsigned value.
		return (short)res;
	}
	
	/**
	 * @brief           : Defines the start value for the windows.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVAL_ID)
	 * @param PROCESSING_UNIT_ID       : The processing unit identifier [0..7]
	 * @param value : offset for extraction capture data
	 * @return          : Module ACQ Error status
	 */
	@Override	
	public DrvF1Error setWindowCutterSampleStart( int BUILD_INTERVAL_ID, int PROCESSING_UNIT_ID, int value)
	{
			if ( PROCESSING_UNIT_ID < 0 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", minimum authorized is : " + 0);
		}
		if ( PROCESSING_UNIT_ID > 7 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", maximum authorized is : " + 7);
		}
		
		// value is not limited to the 0..65000 ps range the getter documents; only the processing
		// unit is checked.
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(BUILD_INTERVAL_ID, 
				DrvF1Command.URSBI_WINDOW_CUTTER_SAMPLE_START, PROCESSING_UNIT_ID, value);
		if (Module.verbose) System.out.println(drvF1Error);
			return drvF1Error;
	}
	

	/**
	 * @brief           : Defines the width value for the windows.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVAL_ID)
	 * @param PROCESSING_UNIT_ID       : The processing unit identifier [0..7]
	 * @return           : Window Size value time 0 ps to 65000 ps
	 */
	@Override
	public short getWindowCutterSampleSize( int BUILD_INTERVAL_ID, int PROCESSING_UNIT_ID)
	{
		if ( PROCESSING_UNIT_ID < 0 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", minimum authorized is : " + 0);
		}
		if ( PROCESSING_UNIT_ID > 7 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", maximum authorized is : " + 7);
		}
		int res = jDrvF1.getParameterWithIndex(BUILD_INTERVAL_ID, 
				DrvF1Command.URSBI_WINDOW_CUTTER_SAMPLE_SIZE,  PROCESSING_UNIT_ID);
		
		// The window size wraps the same way as the start: values above 32767 come back negative
		// after the cast.
		return (short)res;
	}
	
	/**
	 * @brief           : Defines the width value for the windows.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INTERVAL_ID)
	 * @param PROCESSING_UNIT_ID       : The processing unit identifier [0..7]
	 * @param value   : size for extraction capture data
	 * @return          : Module ACQ Error status
	 */
	@Override	
	public DrvF1Error setWindowCutterSampleSize(int BUILD_INTERVAL_ID, int PROCESSING_UNIT_ID, int value)
	{
			if ( PROCESSING_UNIT_ID < 0 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", minimum authorized is : " + 0);
		}
		if ( PROCESSING_UNIT_ID > 7 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", maximum authorized is : " + 7);
		}
		// The window size is sent unchecked; only the processing unit is validated.
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(BUILD_INTERVAL_ID, 
				DrvF1Command.URSBI_WINDOW_CUTTER_SAMPLE_SIZE, PROCESSING_UNIT_ID, value);
		if (Module.verbose) System.out.println(drvF1Error);
			return drvF1Error;
	}
	
	
	/**
	 * @brief       : Defines the offset in DDF for Time of Flight informations.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INT_ID)
	 * @return           : BI2DDFI time offset
	 */
	@Override
	public short getTmBi2ddfiOffset(int BUILD_INTERVAL_ID)
	{
		// This command takes no sub-index, so it uses getParameter and the result depends only on
		// the build interval. The short cast wraps values above 32767.
		int res = jDrvF1.getParameter(BUILD_INTERVAL_ID, DrvF1Command.URSBI_TM_BI2DDFI_OFFSET);
		
		return (short)res;
	}
	
	/**
	 * @brief           : Defines the start of number of data points stored in the DDF for TOF.
	 * @param BUILD_INTERVAL_ID : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INT_ID)
	 * @return          : BI2DDFI time size
	 */
	@Override
	public short getTmBi2ddfiSize(int BUILD_INTERVAL_ID)
	{
		// Like the offset, the size is read per build interval with no sub-index, and it has no
		// setter in this class.
		int res = jDrvF1.getParameter(BUILD_INTERVAL_ID, DrvF1Command.URSBI_TM_BI2DDFI_SIZE);
		
		return (short)res;
	}
	
	/**
	 * @brief           : Defines the index to be used in the applicative ddf data to easily 
     * found the channels of a frame.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUIILD_INT_ID)
	 * @param PROCESSING_UNIT_ID       : The processing unit identifier [0..7]
	 * @return           : Data DDF applicative index
	 */
	@Override
	public short getApplicativeIndex(int BUILD_INTERVAL_ID, int PROCESSING_UNIT_ID)
	{
			if ( PROCESSING_UNIT_ID < 0 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", minimum authorized is : " + 0);
		}
		if ( PROCESSING_UNIT_ID > 7 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", maximum authorized is : " + 7);
		}
		int res = jDrvF1.getParameterWithIndex(BUILD_INTERVAL_ID, 
				DrvF1Command.URSBI_APPLICATIVE_INDEX, PROCESSING_UNIT_ID);
		
		// The applicative index comes back as a short, so indices above 32767 read as negative.
		return (short)res;
	}
	
	/**
	 * @brief           : Defines the index to be used in the applicative ddf data to easily 
     * found the channels of a frame.
	 * @param BUILD_INTERVAL_ID  : The interval ID / user index [0-31] (BUILD_INTERVAL_ID_0 
													.. BUILD_INTERVAL_ID_31 can be used for BUILD_INT_ID)
	 * @param PROCESSING_UNIT_ID       : The processing unit identifier [0..7]
	 * @param applicative_index           : Data DDF applicative index
	 * @return          : Module ACQ Error status
	 */
	@Override	
	public DrvF1Error setApplicativeIndex( int BUILD_INTERVAL_ID, int PROCESSING_UNIT_ID, int applicative_index)
	{
			if ( PROCESSING_UNIT_ID < 0 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", minimum authorized is : " + 0);
		}
		if ( PROCESSING_UNIT_ID > 7 ) {
			throw new IllegalArgumentException("bad value : " + PROCESSING_UNIT_ID + 
				", maximum authorized is : " + 7);
		}
		// The applicative index is forwarded as given; only the processing unit is range-checked.
		DrvF1Error drvF1Error = jDrvF1.sendParameterWithIndex(BUILD_INTERVAL_ID,
				DrvF1Command.URSBI_APPLICATIVE_INDEX,  PROCESSING_UNIT_ID,
				applicative_index);
		if (Module.verbose) System.out.println(drvF1Error);
			return drvF1Error;
	}
	
	

}
