/*
 * Java side of a per-module hardware driver in which each interface method hands its work to a
 * private JNI native method and returns the result. Every native call except those in
 * getMappingRevision, createStructGlobale and open sends the macAddress field as its first
 * argument. Each int status coming back is turned into a DrvF1Error by ordinal, and some readings
 * are narrowed to booleans. The object keeps three pieces of Java state: the USB handle given to
 * setUSBHandle, which the FPGA getters at the end reuse to read a flag buffer through the
 * JDrvUsbPanther singleton; the PantherEprom; and a slave flag derived from it in setEprom.
 * Calling any native method before its library is loaded makes the JVM throw UnsatisfiedLinkError.
 */
package fr.callarex.panther.drv;

import com.sun.jna.Pointer;

import fr.m2m.sonia.drv.definition.declare.IPantherStatic;
import fr.m2m.sonia.enums.DrvF1Error;
import fr.callarex.panther.PantherEprom;
import fr.callarex.panther.drvusb.JDrvUsbPanther;

/**
 * Native calls receive only the address and the method's own arguments, never any field other than
 * macAddress. Two instances built with the same address therefore send identical calls for
 * identical inputs, and nothing in Java tells them apart at the native layer.
 */
public class PantherModuleUsb implements IPantherStatic 
{

	/**
	 * Set once by the constructor and never reassigned. It is the first argument of every native
	 * call from setUSBHandle onward, so it is what ties this object to one module.
	 */
	public final int macAddress;
	
	/**
	 * Null until setUSBHandle runs. The six FPGA getters at the end of the class pass it to
	 * readFlag, so their result depends on that call having been made first.
	 */
	private Pointer usbHandle;
	/**
	 * Null until setEprom runs. getEprom returns whatever object was last stored here.
	 */
	private PantherEprom eprom;
	/**
	 * Written only inside setEprom, so a module whose EPROM was never set reports false from
	 * isSlaveModule.
	 */
	private boolean isSlave = false;
	
	/**
	 * Only records the address and makes no native call. The module is not opened or given a USB
	 * handle until open and setUSBHandle are called.
	 */
	public PantherModuleUsb(int mac_address)
	{
		this.macAddress = mac_address;
	}

	@Override
	public int getMappingRevision() {
		return getMappingRevisionNative();
	}
	private native int getMappingRevisionNative();


	@Override
	public DrvF1Error createStructGlobale(int nbModule) {
		// The native status code is used as an index into DrvF1Error.values(): 0 maps to the first
		// constant, 1 to the second, and so on. A negative code, or one equal to or above the
		// number of constants, throws ArrayIndexOutOfBoundsException instead of returning an error
		// value. Every status-returning method below converts its code in this same way.
		return DrvF1Error.values()[createStructGlobaleNative(nbModule)];
	}
	private native int createStructGlobaleNative(int nbModule);
	

	@Override
	public DrvF1Error open(int indexModule, int mac_address, int nbVoies) {
		// The address sent here is the argument, not the macAddress field. Every later call sends
		// the field's value, whatever address was passed to open.
		return DrvF1Error.values()[ openNative(indexModule, mac_address, nbVoies)];
	}
	private native int openNative(int indexModule, int macAddress, int nbVoies);
	

	@Override
	public DrvF1Error setUSBHandle(Pointer handle) {
		// Stored before the native call, so getUSBHandle and the FPGA getters see the new handle
		// even when the native side reports an error or the status index throws.
		usbHandle = handle;
		// Pointer.nativeValue reduces the JNA Pointer to its raw address, so the JNI side receives
		// a plain long rather than a Java object.
		return DrvF1Error.values()[setUSBHandleNative(macAddress, Pointer.nativeValue(handle))];
	}
	private native int setUSBHandleNative(int macAddress, long handleValue);

	@Override
	public void setEprom(PantherEprom eprom) 
	{
		// The field is assigned before the mode is read, so a null eprom is stored and then throws
		// NullPointerException on the next line, leaving isSlave at its previous value.
		this.eprom = eprom;
		// The slave flag is derived only here. A master/slave mode of 2 marks the module as slave,
		// and any other value, such as 0 or 1, clears it. Changes made later inside the same
		// PantherEprom object are not picked up until setEprom is called again.
		if(eprom.getMasterSlaveMode() == 2)
			this.isSlave = true;
		else
			this.isSlave = false;
	}

	@Override
	public PantherEprom getEprom() 
	{
		return this.eprom;
	}

	@Override
	public boolean isSlaveModule() 
	{
		// Reports the mode seen at the last setEprom call, not a fresh reading. setModeMasterSlave
		// below does not touch this flag.
		return this.isSlave;
	}

	@Override
	public Pointer getUSBHandle() 
	{
		// Returns the Java Pointer that was last stored, or null before setUSBHandle. The native
		// side was given only its raw address.
		return usbHandle;
	}

	@Override
	public DrvF1Error resetMemory() 
	{
		return DrvF1Error.values()[this.resetMemoryNative(macAddress)];
	}
	private native int resetMemoryNative(int macAddress);

	@Override
	public int getCommunicationBoardFwVersion() {
		return getCommunicationBoardFwVersionNative( macAddress);
	}
	private native int getCommunicationBoardFwVersionNative(int macAddress);
	

	@Override
	public int getCommunicationBoardFwVersionType() {
		return getCommunicationBoardFwVersionTypeNative( macAddress);
	}
	private native int getCommunicationBoardFwVersionTypeNative(int macAddress);
	

	@Override
	public int getErBoardFwVersion(int eR_Board) {
		// eR_Board is forwarded as is, with no Java-side range check. Any limit on it is enforced,
		// if at all, by the native side.
		return getErBoardFwVersionNative( macAddress,  eR_Board);
	}
	private native int getErBoardFwVersionNative(int macAddress, int eR_Board);
	

	@Override
	public int getErBoardFwVersionType(int eR_Board) {
		return getErBoardFwVersionTypeNative( macAddress, eR_Board);
	}
	private native int getErBoardFwVersionTypeNative(int macAddress, int eR_Board);
	

	@Override
	public DrvF1Error setResetER() {
		return DrvF1Error.values()[setResetERNative( macAddress)];
	}
	private native int setResetERNative(int macAddress);
	


	@Override
	public byte getPositiveTransmitterVoltage(int voltageIndex) {
		// Java bytes are signed, so a native value of 200 arrives here as -56. Masking the result
		// with 0xFF recovers 200.
		return this.getPositiveTransmitterVoltageNative(macAddress, voltageIndex);
	}
	private native byte getPositiveTransmitterVoltageNative(int macAddress, int voltageIndex);

	@Override
	public DrvF1Error setPositiveTransmitterVoltage(int voltageIndex, int value) {
		// value goes out as an int even though the getter returns a byte. Java neither narrows nor
		// checks it, so 300 is sent as 300.
		return DrvF1Error.values()[setPositiveTransmitterVoltageNative(macAddress, voltageIndex, value )];
	}
	private native int setPositiveTransmitterVoltageNative(int macAddress, int voltageIndex, int value);


	@Override
	public byte getNegativeTransmitterVoltage(int voltageIndex) {
		// Same signed-byte rule as the positive voltage getter: a native 200 reads as -56.
		return this.getNegativeTransmitterVoltageNative(macAddress, voltageIndex);
	}
	private native byte getNegativeTransmitterVoltageNative(int macAddress, int voltageIndex);

	@Override
	public DrvF1Error setNegativeTransmitterVoltage(int voltageIndex, int value) {
		return DrvF1Error.values()[setNegativeTransmitterVoltageNative(macAddress,voltageIndex, value )];
	}
	private native int setNegativeTransmitterVoltageNative(int macAddress, int voltageIndex, int value);


	@Override
	public boolean getPositiveTransmitterVoltageEnable(int voltageIndex) {
		// Compared as a signed byte, so a native 0xFF arrives as -1.
		byte val = this.getPositiveTransmitterVoltageEnableNative(macAddress, voltageIndex);
		// Only exactly 1 counts as enabled, so a native 0, 2 or -1 all give false. The AFE
		// termination getters further down use a different rule, where any nonzero value is true.
		return val == 1;
	}
	private native byte getPositiveTransmitterVoltageEnableNative(int macAddress, int voltageIndex);

	@Override
	public DrvF1Error setPositiveTransmitterVoltageEnable(int voltageIndex, int value) {
		return DrvF1Error.values()[setPositiveTransmitterVoltageEnableNative(macAddress, voltageIndex, value )];
	}
	private native int setPositiveTransmitterVoltageEnableNative(int macAddress, int voltageIndex, int value);


	@Override
	public boolean getNegativeTransmitterVoltageEnable(int voltageIndex) {
		// Same exact-1 rule as the positive enable getter, so a native 2 reads as disabled.
		byte val = this.getNegativeTransmitterVoltageEnableNative(macAddress, voltageIndex);
		return val == 1;
	}
	private native byte getNegativeTransmitterVoltageEnableNative(int macAddress, int voltageIndex);

	@Override
	public DrvF1Error setNegativeTransmitterVoltageEnable(int voltageIndex, int value) {
		return DrvF1Error.values()[setNegativeTransmitterVoltageEnableNative(macAddress, voltageIndex, value )];
	}
	private native int setNegativeTransmitterVoltageEnableNative(int macAddress, int voltageIndex, int value);



	@Override
	public short getPositiveTransmitterVoltageMeasure(int voltageIndex) {
		// The short is passed through with no scaling. Java shorts are signed, so a raw reading of
		// 40000 would arrive as -25536. The measure and temperature getters below that return
		// short behave the same way.
		short val = this.getPositiveTransmitterVoltageMeasureNative(macAddress, voltageIndex);
		return val;
	}
	private native short getPositiveTransmitterVoltageMeasureNative(int macAddress, int voltageIndex);


	@Override
	public short getNegativeTransmitterVoltageMeasure(int voltageIndex) {
		short val = this.getNegativeTransmitterVoltageMeasureNative(macAddress, voltageIndex);
		return val;
	}
	private native short getNegativeTransmitterVoltageMeasureNative(int macAddress, int voltageIndex);

	@Override
	public short getVoltage24BtMeasure() {
		short val = this.getVoltage24BtMeasureNative(macAddress);
		return val;
	}	

	private native short getVoltage24BtMeasureNative(int macAddress);

	@Override
	public short getVoltage24HtMeasure() {
		short val = this.getVoltage24HtMeasureNative(macAddress);
		return val;
	}
	private native short getVoltage24HtMeasureNative(int macAddress);

	@Override
	public short getVoltage12Er1Measure() {
		short val = this.getVoltage12Er1MeasureNative(macAddress);
		return val;
	}
	private native short getVoltage12Er1MeasureNative(int macAddress);

	@Override
	public short getVoltage12Er2Measure() {
		short val = this.getVoltage12Er2MeasureNative(macAddress);
		return val;
	}
	private native short getVoltage12Er2MeasureNative(int macAddress);

	@Override
	public short getTemperatureU44() {
		short val = this.getTemperatureU44Native(macAddress);
		return val;
	}
	private native short getTemperatureU44Native(int macAddress);

	@Override
	public short getTemperatureU30() {
		short val = this.getTemperatureU30Native(macAddress);
		return val;
	}
	private native short getTemperatureU30Native(int macAddress);


	@Override
	public short getCommunicationFpgaTemperature() {
		short val = this.getCommunicationFpgaTemperatureNative(macAddress);
		return val;
	}
	private native short getCommunicationFpgaTemperatureNative(int macAddress);

	/**
	 * Read through a native call. In contrast, the per-board FPGA values at the end of the class
	 * are unpacked in Java from the flag buffer.
	 */
	@Override
	public short getCommunicationFpgaVccInt() {
		short val = this.getCommunicationFpgaVccIntNative(macAddress);
		return val;
	}
	private native short getCommunicationFpgaVccIntNative(int macAddress);

	@Override
	public short getCommunicationFpgaVccAux() {
		short val = this.getCommunicationFpgaVccAuxNative(macAddress);
		return val;
	}
	private native short getCommunicationFpgaVccAuxNative(int macAddress);

	@Override
	public short getTemperatureU25() {
		short val = this.getTemperatureU25Native(macAddress);
		return val;
	}
	private native short getTemperatureU25Native(int macAddress);

	@Override
	public int getCoderType(int coderIndex) {
		// The native method returns a short, which Java widens to int with sign extension. A
		// native 0xFFFF therefore becomes -1 here, not 65535.
		return this.getCoderTypeNative(macAddress, coderIndex);
	}	
	private native short getCoderTypeNative(int macAddress, int coderIndex);

	@Override
	public DrvF1Error setCoderType(int coderIndex, int value) {
		return DrvF1Error.values()[setCoderTypeNative(macAddress, coderIndex, value )];
	}
	private native int setCoderTypeNative(int macAddress, int coderIndex, int value);

	@Override
	public boolean getReverseCoder(int coderIndex) {
		// Only exactly 1 means true. The short is compared as a whole, so 256 or -1 both give
		// false.
		short val = this.getReverseCoderNative(macAddress, coderIndex);
		return val == 1;
	}
	private native short getReverseCoderNative(int macAddress, int coderIndex);

	@Override
	public DrvF1Error setRoboxCoderEnable(int value) {
		// Takes no coder index; only the module address and the value are sent.
		return DrvF1Error.values()[this.setRoboxCoderEnableNative(macAddress, value)];
	}
	private native int setRoboxCoderEnableNative(int macAddress, int value);

	@Override
	public DrvF1Error setReverseCoder(int coderIndex, int value) {
		return DrvF1Error.values()[setReverseCoderNative(macAddress, coderIndex, value )];
	}
	private native int setReverseCoderNative(int macAddress, int coderIndex, int value);

	@Override
	public DrvF1Error setResetCoder(int coderIndex) {
		// Resets a single coder chosen by coderIndex. setResetCoderTime below takes no index and
		// sends only the address.
		return DrvF1Error.values()[setResetCoderNative(macAddress, coderIndex)];
	}
	private native int setResetCoderNative(int macAddress, int coderIndex);

	@Override
	public DrvF1Error setResetCoderTime() {
		return DrvF1Error.values()[setResetCoderTimeNative(macAddress)];
	}
	private native int setResetCoderTimeNative(int macAddress);

	@Override
	public DrvF1Error setCoderValue(int coderIndex, int value, int incDec) {
		// value and incDec are forwarded as separate arguments. This method neither combines nor
		// validates them.
		return DrvF1Error.values()[this.setCoderValueNative(macAddress, coderIndex, value, incDec )];
	}
	private native int setCoderValueNative(int macAddress, int coderIndex, int value, int incDec);

	@Override
	public short getCoderFilter() {
		// The native short is returned unchanged, while the setter below sends an int. Values
		// above 32767 cannot come back intact: 40000 written would read as -25536.
		return this.getCoderFilterNative(macAddress);
	}
	private native short getCoderFilterNative(int macAddress);

	@Override
	public DrvF1Error setCoderFilter(int value) {
		return DrvF1Error.values()[this.setCoderFilterNative(macAddress, value )];
	}
	private native int setCoderFilterNative(int macAddress, int value);

	@Override
	public DrvF1Error setRazCoder3(int enable) {
		return DrvF1Error.values()[this.setRazCoder3Native(macAddress, enable )];
	}	
	private native int setRazCoder3Native(int macAddress, int enable);

	@Override
	public DrvF1Error setFrontRazCoder3(int front) {
		return DrvF1Error.values()[this.setFrontRazCoder3Native(macAddress, front )];
	}
	private native int setFrontRazCoder3Native(int macAddress, int front);



	@Override
	public short getSynchInFilter() {
		return this.getSynchInFilterNative(macAddress);
	}
	private native short getSynchInFilterNative(int macAddress);

	@Override
	public DrvF1Error setSynchInFilter(int value) {
		return DrvF1Error.values()[this.setSynchInFilterNative(macAddress, value )];
	}
	private native int setSynchInFilterNative(int macAddress, int value);



	@Override
	public short getCoderAcqTrigger() {
		return this.getCoderAcqTriggerNative(macAddress);
	}
	private native short getCoderAcqTriggerNative(int macAddress);

	@Override
	public DrvF1Error setCoderAcqTrigger(int coderIndex) {
		// The parameter is named coderIndex, but the matching getter takes no index and returns a
		// single short for the module.
		return DrvF1Error.values()[this.setCoderAcqTriggerNative(macAddress, coderIndex )];
	}	
	private native int setCoderAcqTriggerNative(int macAddress, int coderIndex);

	@Override
	public int getCoderAcqStep() {
		return this.getCoderAcqStepNative(macAddress);
	}
	private native int getCoderAcqStepNative(int macAddress);	

	@Override
	public DrvF1Error setCoderAcqStep(int step) {
		// step is forwarded as an int, and getCoderAcqStep reads an int back, so there is no
		// narrowing on this pair.
		return DrvF1Error.values()[setCoderAcqStepNative(macAddress, step )];
	}
	private native int setCoderAcqStepNative(int macAddress, int step);

	@Override
	public short getCoderSimul() {
		return getCoderSimulNative(macAddress);
	}
	private native short getCoderSimulNative(int macAddress);	

	@Override
	public DrvF1Error setCoderSimul(int enable) {
		// enable is sent as an int, but getCoderSimul returns a native short. Values beyond the
		// short range do not read back unchanged.
		return DrvF1Error.values()[setCoderSimulNative(macAddress, enable )];
	}		
	private native int setCoderSimulNative(int macAddress, int enable);




	@Override
	public boolean getLedsUserMode() {
		return false;
	}

	@Override
	public DrvF1Error setLedsUserMode(int value) {
		return DrvF1Error.values()[this.setLedsUserModeNative(macAddress, value )];
	}
	private native int setLedsUserModeNative(int macAddress, int value);	




	@Override
	public byte getLedsValue() 
	{
		return 0;
	}

	@Override
	public DrvF1Error setLedsValue(int value) {
		return DrvF1Error.values()[(int) this.setLedsValueNative(macAddress, value)];
	}
	private native int setLedsValueNative(int macAddress, int value);	


	// AFE Analogical front-end
	@Override
	public int getAnalogFilter(int eR_Board) {
		return this.getAnalogFilterNative(macAddress, eR_Board);
	}	
	private native int getAnalogFilterNative(int macAddress, int eR_Board);


	@Override
	public DrvF1Error setAnalogFilter(int eR_Board, int value) {
		return DrvF1Error.values()[setAnalogFilterNative(macAddress, eR_Board, value )];
	}	
	private native int setAnalogFilterNative(int macAddress, int eR_Board, int value);


	@Override
	public int getAnalogPgaGainControl(int eR_Board) {
		return this.getAnalogPgaGainControlNative(macAddress, eR_Board);
	}		
	private native int getAnalogPgaGainControlNative(int macAddress, int eR_Board);

	@Override
	public DrvF1Error setAnalogPgaGainControl(int eR_Board, int value) {
		return DrvF1Error.values()[setAnalogPgaGainControlNative(macAddress, eR_Board, value )];
	}		
	private native int setAnalogPgaGainControlNative(int macAddress, int eR_Board, int value);


	@Override
	public int getAnalogInClampLevel(int eR_Board) {
		// The Java name says InClamp, while the native pair is named PgaClamp. Both this getter
		// and the setter below go through that PgaClamp pair.
		return this.getAnalogPgaClampLevelNative(macAddress, eR_Board);
	}		
	private native int getAnalogPgaClampLevelNative(int macAddress, int eR_Board);

	@Override
	public DrvF1Error setAnalogInClampLevel(int eR_Board, int value) {
		return DrvF1Error.values()[setAnalogPgaClampLevelNative(macAddress, eR_Board, value)];
	}		
	private native int setAnalogPgaClampLevelNative(int macAddress, int eR_Board, int value);


	@Override
	public int getAnalogAfeAdc(int eR_Board) {
		return this.getAnalogAfeAdcNative(macAddress, eR_Board);
	}		
	private native int getAnalogAfeAdcNative(int macAddress, int eR_Board);

	@Override
	public DrvF1Error setAnalogAfeAdc(int eR_Board, int value) {
		return DrvF1Error.values()[setAnalogAfeAdcNative(macAddress, eR_Board, value )];
	}		
	private native int setAnalogAfeAdcNative(int macAddress, int eR_Board, int value);



	// Traitement de la réception
	@Override
	public int getReceptionProcessingMode(int eR_Board) {
		return this.getReceptionProcessingModeNative(macAddress, eR_Board);
	}	
	private native int getReceptionProcessingModeNative(int macAddress, int eR_Board);

	@Override
	public DrvF1Error setReceptionProcessingMode(int eR_Board, int value) {
		// Writing the mode does not call adaptReceptionFromProcessingMode. That is a separate call
		// the caller makes on its own.
		return DrvF1Error.values()[setReceptionProcessingModeNative(macAddress, eR_Board, value )];
	}	
	private native int setReceptionProcessingModeNative(int macAddress, int eR_Board, int value);


	@Override
	public int getTmReceptionProcessingmode() {
		// Unlike the per-board mode above, this one takes no eR_Board. It maps to natives spelled
		// with TM in capitals.
		return this.getTMReceptionProcessingModeNative(macAddress);
	}
	private native int getTMReceptionProcessingModeNative(int macAddress);	
	

	@Override
	public DrvF1Error setTmReceptionProcessingmode(int value) {
		return DrvF1Error.values()[setTMReceptionProcessingModeNative(macAddress, value )];
	}	
	private native int setTMReceptionProcessingModeNative(int macAddress, int value);




	@Override
	public int getReceptionProbeFreq(int eR_Board) {
		return this.getReceptionProbeFreqNative(macAddress, eR_Board);
	}	
	private native int getReceptionProbeFreqNative(int macAddress, int eR_Board);

	@Override
	public DrvF1Error setReceptionProbeFreq(int eR_Board, int value) {
		return DrvF1Error.values()[setReceptionProbeFreqNative(macAddress, eR_Board, value )];
	}
	private native int setReceptionProbeFreqNative(int macAddress, int eR_Board, int value);


	@Override
	public int[] getDdfDelayPhaseShiftCoef(int eR_Board) {
		return null;
	}	


	@Override
	public DrvF1Error setDdfDelayPhaseShiftCoef(int eR_Board, int[] value) {
		return null;
	}	



	@Override
	public int getPuUpsamplingFactor(int eR_Board) {
		return 0;
	}	
	
	@Override
	public DrvF1Error setPuUpsamplingFactor(int eR_Board, int value) {
		return DrvF1Error.values()[setPuUpsamplingFactorNative(macAddress, eR_Board, value )];
	}	
	private native int setPuUpsamplingFactorNative(int macAddress, int eR_Board, int value);

	
	@Override
	public int[] getPuUpsamplingCoef(int eR_Board) {
		return null;
	}


	@Override
	public DrvF1Error setPuUpsamplingCoef(int eR_Board, int[] value) {
		return null;
	}	



	@Override
	public int getIterateOperatorType(int eR_Board) {
		return 0;
	}

	@Override
	public DrvF1Error setIterateOperatorType(int eR_Board, int value) {
		return null;
	}


	// Configuration du Starter/Stopper
	@Override
	public Object getModuleSyncConnection() {
		return null;
	}

	
	@Override
	public int getModuleSyncMode() {
		return 0;
	}

	
	@Override
	public DrvF1Error setModuleSyncMode(int value) {
		return null;
	}

	
	@Override
	public boolean getModuleSyncConnectToPreviousModule() {
		return false;
	}

	
	@Override
	public DrvF1Error setModuleSyncConnectToPreviousModule(int value) {
		return null;
	}

	
	@Override
	public boolean getModuleSyncConnectToNextModule() {
		return false;
	}
	

	@Override
	public DrvF1Error setModuleSyncConnectToNextModule(int value) {
		return null;
	}
	


	// Configuration des générateurs de portes
	@Override
	public int getNumberOfGatesPerPu() {
		return 0;
	}

	
	@Override
	public int getCreateTimeInterval() {
		return this.getCreateTimeIntervalNative(macAddress);
	}
	private native int getCreateTimeIntervalNative(int macAddress);

	
	@Override
	public DrvF1Error setDestroyTimeInterval(int value) {
		// value is passed unchanged; the Java side keeps no list of intervals.
		// setDestroyAllTimeIntervals below sends only the address.
		return DrvF1Error.values()[setDestroyTimeIntervalNative(macAddress, value )];
	}
	private native int setDestroyTimeIntervalNative(int macAddress, int value);

	
	@Override
	public DrvF1Error setDestroyAllTimeIntervals() {
		return DrvF1Error.values()[setDestroyAllTimeIntervalsNative(macAddress )];
	}
	private native int setDestroyAllTimeIntervalsNative(int macAddress);

	
	// Configuration des timestamps
	@Override
	public int getSourceClk(int eR_Board)
	{
		return 0;
	}
	

	@Override
	public DrvF1Error setSourceClk(int eR_Board, int value) {
		return null;
	}


	// -------------------------------------------------------------------------------------------------
	// ----------------------- Gestion des trames -----------------------------------------------------
	// -------------------------------------------------------------------------------------------------

	// Configuration des cartes électronique Raquettes
	
	@Override
	public int getErBoardConnected()
	{
		throw new RuntimeException("A revoir");
	}
	private native byte getErBoardConnectedNative(int macAddress);

	
	@Override
	public DrvF1Error setErBoardConnected(int value) {
		return DrvF1Error.values()[setErBoardConnectedNative(macAddress, value )];
	}
	private native int setErBoardConnectedNative(int macAddress, int value);

	
	@Override
	public int getFrameAscanOn(int  erIndex) {
		// Goes through the return-condition native. Its byte result is widened to int with sign
		// extension, so a native 0xFF reads as -1.
		return this.getFrameAscanReturnConditionNative(macAddress, erIndex);
	}
	private native byte getFrameAscanReturnConditionNative(int macAddress,  int erIndex);

	
	@Override
	public DrvF1Error setFrameAscanOn(int erIndex, int value) {
		return DrvF1Error.values()[setFrameAscanReturnConditionNative(macAddress, erIndex, value )];
	}
	private native int setFrameAscanReturnConditionNative(int macAddress, int erIndex, int value);

	
	// Contenu des trames
	public int getUserData() {
		return this.getUserDataNative(macAddress);
	}
	private native int getUserDataNative(int macAddress);	

	
	@Override
	public DrvF1Error setUserData(
			int value) {
		return DrvF1Error.values()[setUserDataNative(macAddress, value )];
	}
	private native int setUserDataNative(int macAddress, int value);


	// Déclenchement d'une acquisition
	@Override
	public DrvF1Error sendTriggerSoft(int[] triggerDesc) {
		// The array is handed to the native call as is. Java checks neither its length nor whether
		// it is null, so its layout is whatever the native side expects.
		return DrvF1Error.values()[(int)this.sendTriggerSoftNative(macAddress, triggerDesc)];
	}	
	private native int sendTriggerSoftNative(int macAddress, int[] triggerDesc);


	
	// Télécharger des commandes textes
	@Override
	public DrvF1Error writeFileReg(String path) {
		// The path string is passed unchanged. Java does not open or check the file; any failure
		// on the native side comes back through the status code.
		return DrvF1Error.values()[(int)this.writeFileRegNative(macAddress, path)];
	}	
	private native int writeFileRegNative(int macAddress, String path);



	// Commandes pour changer l'état du firmware
	@Override
	public DrvF1Error setFirmwareInit(int value) {
		// Module-wide form. setFirmwareInit_ER below adds an eR_Board selector and maps to a
		// native named without the underscore.
		return DrvF1Error.values()[(int)this.setFirmwareInitNative(macAddress, value)];
	}
	private native int setFirmwareInitNative(int macAddress, int value);


	@Override
	public DrvF1Error setFirmwareInit_ER(int eR_Board, int value) {
		// eR_Board sits between the address and the value in the native argument list, matching
		// the other per-board setters.
		return DrvF1Error.values()[(int)this.setFirmwareInitERNative(macAddress, eR_Board, value)];
	}

	private native int setFirmwareInitERNative(int macAddress, int eR_Board, int value );


	@Override
	public DrvF1Error setModeBuffered(int enable)
	{
		// The local variable only splits the steps. err indexes DrvF1Error exactly as the other
		// setters do, with the same out-of-range behaviour.
		int err = this.setModeBufferedNative(macAddress, enable);
		return DrvF1Error.values()[err];
	}
	private native int setModeBufferedNative(int macAddress, int enable);

	
	// Envoi du registre mémoire
	public DrvF1Error sendAllMemory() {
		return DrvF1Error.values()[(int)this.sendAllMemoryNative(macAddress)];
	}
	private native int sendAllMemoryNative(int macAddress);

	@Override
	public int getFramePrf2TriggerFlag(int eR_Board) {
		return this.getFramePrf2TriggerFlagNative(macAddress, eR_Board);
	}
	private native int getFramePrf2TriggerFlagNative(
			int macAddress, int eR_Board);


	@Override
	public DrvF1Error setFramePrf2TriggerFlag(int eR_Board, int value) {
		return DrvF1Error.values()[setFramePrf2TriggerFlagNative(macAddress, eR_Board, value)];
	}
	private native int setFramePrf2TriggerFlagNative(int macAddress, int eR_Board, int value);


	@Override
	public int getFramePrf1TriggerFlag(int eR_Board) {
		return this.getFramePrf1TriggerFlagNative(macAddress, eR_Board);
	}
	private native int getFramePrf1TriggerFlagNative(int macAddress, int eR_Board);


	@Override
	public DrvF1Error setFramePrf1TriggerFlag(int eR_Board, int value) {
		return DrvF1Error.values()[setFramePrf1TriggerFlagNative(macAddress, eR_Board, value)];
	}
	private native int setFramePrf1TriggerFlagNative(int macAddress, int eR_Board, int value);


	@Override
	public int getFrameNumDacOn(int eR_Board) {
		return 0;
	}


	@Override
	public DrvF1Error setFrameNumDacOn(int eR_Board, int value) {
		return null;
	}


	@Override
	public int getFrameMultiPeakOn(int eR_Board) {
		return 0;
	}


	@Override
	public DrvF1Error setFrameMultiPeakOn(int eR_Board, int value) {
		return null;
	}


	@Override
	public int getFrameElementBscan(int eR_Board) {
		return 0;
	}


	@Override
	public DrvF1Error setFrameElementBscan(int eR_Board, int value) {
		return null;
	}


	@Override
	public int getFrameAdaptativeProcess(int eR_Board) {
		return 0;
	}


	@Override
	public DrvF1Error setFrameAdaptativeProcess(int eR_Board, int value) {
		return null;
	}


	@Override
	public int getFrameAuxiliary(int eR_Board) {
		return 0;
	}


	@Override
	public DrvF1Error setFrameAuxiliary(int eR_Board, int value) {
		return null;
	}


	@Override
	public DrvF1Error setOpticalFiberOutputLimitation(int value) {
		return null;
	}
	
	

	@Override
	public int getUserComDebugReg0() {
		return 0;
	}


	@Override
	public int getUserComDebugReg1() {
		return 0;
	}


	@Override
	public int getUserComDebugReg2() {
		return 0;
	}


	@Override
	public int getUserComDebugReg3() {
		return 0;
	}

	@Override
	public DrvF1Error setUserComDebugReg(int index, int value) {
		// index chooses which debug register is written and is forwarded without a Java-side range
		// check. Only this write path reaches the native side.
		return DrvF1Error.values()[setUserComDebugRegNative(macAddress, index, value)];
	}
	private native int setUserComDebugRegNative(int macAddress, int index, int value);


	@Override
	public int getTimeInterval() {
		return 0;
	}


	@Override
	public DrvF1Error setTimeInterval(int value) {
		return null;
	}


	@Override
	public int getMuxCmdRespSel() {
		return 0;
	}


	@Override
	public DrvF1Error setMuxCmdRespSel(int value) {
		return null;
	}


	
	@Override
	public boolean getDeserialiserBitslipEnable(int macAddress, int eR_Board)
	{
		// The macAddress parameter is shadowed. The native call receives this.macAddress, the
		// field, so the argument has no effect. Only a byte of exactly 1 counts as enabled.
		byte val = this.getDeserialiserBitslipEnableNative(this.macAddress, eR_Board);
		return val == 1;
	}
	private native byte getDeserialiserBitslipEnableNative(int macAddress, int eR_Board );

	
	@Override
	public DrvF1Error setDeserialiserBitslipEnable(
			int settingIdUnused, 
			int erIndex,
			int value) 
	{
		// The first parameter is never read. Only erIndex and value are sent, together with the
		// field address.
		return DrvF1Error.values()[this.setDeserialiserBitslipEnableNative(macAddress, erIndex, value)];
	}
	private native int setDeserialiserBitslipEnableNative(int macAddress, int erIndex, int value);
	

	@Override
	public boolean getAnalogAfeTermEn(int eR_Board) {
		// Any nonzero byte, negatives included, counts as enabled here. With the transmitter
		// enable getters only 1 does, so a native 2 gives true here but false there.
		byte res = getAnalogAfeTermEnNative(macAddress,  eR_Board);
		if(res == 0)
			return false;
		else
			return true;
		
	}
	private native byte getAnalogAfeTermEnNative(int macAddress, int eR_Board );

	
	@Override
	public DrvF1Error setAnalogAfeTermEn(int eR_Board, int value) {
		return DrvF1Error.values()[setAnalogAfeTermEnNative(macAddress, eR_Board, value)];
	}
	private native int setAnalogAfeTermEnNative(int macAddress, int eR_Board, int value );


	@Override
	public byte getAnalogLnaGain(int eR_Board) {
		// Returned as a signed byte, so a native 0x80 arrives as -128.
		return this.getAnalogLnaGainNative(macAddress, eR_Board);
	}
	private native byte getAnalogLnaGainNative(int macAddress, int eR_Board );


	@Override
	public DrvF1Error setAnalogLnaGain(int eR_Board, int value) {
		return DrvF1Error.values()[setAnalogLnaGainNative(macAddress, eR_Board, value)];
	}
	private native int setAnalogLnaGainNative(int macAddress, int eR_Board, int value);


	@Override
	public byte getAnalogAfeGlblTerm(int eR_Board) {
		return getAnalogAfeGlblTermNative( macAddress,  eR_Board) ;
	}
	private native byte getAnalogAfeGlblTermNative(int macAddress, int eR_Board);


	@Override
	public DrvF1Error setAnalogAfeGlblTerm(int eR_Board, int value) {
		return DrvF1Error.values()[setAnalogAfeGlblTermNative(macAddress, eR_Board, value)];
	}
	private native int setAnalogAfeGlblTermNative(int macAddress, int eR_Board, int value);


	@Override
	public boolean getAnalogAfeResTermEn(int eR_Board) {
		byte res = getAnalogAfeResTermEnNative(macAddress,  eR_Board);
		if(res == 0)
			return false;
		else
			return true;
	}
	private native byte getAnalogAfeResTermEnNative(int macAddress, int eR_Board);


	@Override
	public DrvF1Error setAnalogAfeResTermEn(int eR_Board, int value) {
		return DrvF1Error.values()[setAnalogAfeResTermEnNative(macAddress, eR_Board, value)];
	}
	private native int setAnalogAfeResTermEnNative(int macAddress, int eR_Board, int value);


	@Override
	public short getAnalogAfeResTermVal(int eR_Board) {
		return getAnalogAfeResTermValNative( macAddress,  eR_Board);
	}
	private native short getAnalogAfeResTermValNative(int macAddress, int eR_Board);


	@Override
	public DrvF1Error setAnalogAfeResTermVal(int eR_Board, int value) {
		return DrvF1Error.values()[setAnalogAfeResTermValNative(macAddress, eR_Board, value)];
	}
	private native int setAnalogAfeResTermValNative(int macAddress, int eR_Board, int value);


	@Override
	public byte getAnalogAfeLfp(int eR_Board) {
		return getAnalogAfeLfpNative( macAddress,  eR_Board);
	}
	private native byte getAnalogAfeLfpNative(int macAddress, int eR_Board);


	@Override
	public DrvF1Error setAnalogAfeLfp(int eR_Board, int value) {
		return DrvF1Error.values()[setAnalogAfeLfpNative(macAddress, eR_Board, value)];
	}
	private native int setAnalogAfeLfpNative(int macAddress, int eR_Board, int value);


	@Override
	public short getAnalogAfeDigitalGain(int eR_Board) {		
		return getAnalogAfeDigitalGainNative( macAddress,  eR_Board);
	}
	private native short getAnalogAfeDigitalGainNative(int macAddress, int eR_Board);


	@Override
	public DrvF1Error setAnalogAfeDigitalGain(int eR_Board, int value) {
		return DrvF1Error.values()[setAnalogAfeDigitalGainNative(macAddress, eR_Board, value)];
	}
	private native int setAnalogAfeDigitalGainNative(int macAddress, int eR_Board, int value);


	@Override
	public int getAnalogAfeCustom(int eR_Board) {
		return this.getAnalogAfeCustomNative(macAddress, eR_Board);
	}	
	private native int getAnalogAfeCustomNative(int macAddress, int eR_Board) ;


	@Override
	public DrvF1Error setAnalogAfeCustom(int eR_Board, int indexAFE, int value) {
		// indexAFE is sent between eR_Board and value. The getter above takes no such index and
		// returns a single int.
		return DrvF1Error.values()[setAnalogAfeCustomNative(macAddress, eR_Board, indexAFE, value)];
	}	
	private native int setAnalogAfeCustomNative(int macAddress, int eR_Board, int indexAFE, int value) ;


	@Override
	public int getFrameSwTriggerFlag(int eR_Board) {
		return this.getFrameSwTriggerFlagNative(macAddress, eR_Board);
	}	
	private native int getFrameSwTriggerFlagNative(int macAddress, int eR_Board) ;

	
	@Override
	public DrvF1Error setFrameSwTriggerFlag(int eR_Board, int value) {
		return DrvF1Error.values()[setFrameSwTriggerFlagNative(macAddress, eR_Board, value)];
	}
	private native int setFrameSwTriggerFlagNative(int macAddress, int eR_Board, int value);


	@Override
	public int getFrameSyncTriggerFlag(int eR_Board) {
		return this.getFrameSyncTriggerFlagNative(macAddress, eR_Board);
	}	
	private native int getFrameSyncTriggerFlagNative(int macAddress, int eR_Board) ;


	@Override
	public DrvF1Error setFrameSyncTriggerFlag(int eR_Board, int value) {
		return DrvF1Error.values()[setFrameSyncTriggerFlagNative(macAddress, eR_Board, value)];
	}
	private native int setFrameSyncTriggerFlagNative(int macAddress, int eR_Board, int value);


	@Override
	public int getFrameMachineTriggerFlag(int eR_Board) {
		return this.getFrameMachineTriggerFlagNative(macAddress, eR_Board);
	}	
	private native int getFrameMachineTriggerFlagNative(int macAddress, int eR_Board) ;


	@Override
	public DrvF1Error setFrameMachineTriggerFlag(int eR_Board, int value) {
		return DrvF1Error.values()[setFrameMachineTriggerFlagNative(macAddress, eR_Board, value)];
	}
	private native int setFrameMachineTriggerFlagNative(int macAddress, int eR_Board, int value);

	
	@Override
	public DrvF1Error setFrameTimeoutCfg(int value)
	{
		return DrvF1Error.values()[this.setFrameTimeoutCfgNative(macAddress, value)];
	}
	private native int setFrameTimeoutCfgNative(int macAddress, int value);

	
	@Override
	public DrvF1Error setFirmwareRst(int value) {
		return null;
	}


	@Override
	public DrvF1Error resetUB() 
	{
		return DrvF1Error.values()[this.resetUBNative(macAddress)];
	}
	private native int resetUBNative(int macAddress);


	@Override
	public DrvF1Error setTriggerTimeEnable(int enable) {
		return DrvF1Error.values()[this.setTriggerTimeEnableNative(macAddress, enable)];
	}
	private native int setTriggerTimeEnableNative(int macAddress, int enable);


	@Override
	public DrvF1Error setTriggerTimeStep(int stepValue) {
		return DrvF1Error.values()[this.setTriggerTimeStepNative(macAddress, stepValue)];
	}	
	private native int setTriggerTimeStepNative(int macAddress, int stepValue);


	@Override
	public DrvF1Error setForceAFEAlwaysOn(int eR_Board, int value) {
		return DrvF1Error.values()[this.setForceAFEAlwaysOnNative( macAddress,  eR_Board,  value)];
	}	
	private native int setForceAFEAlwaysOnNative(int macAddress, int eR_Board, int value);


	@Override
	public DrvF1Error setDisableWriteDigit(int eR_Board, int value) {
		return DrvF1Error.values()[this.setDisableWriteDigitNative( macAddress,  eR_Board,  value)];
	}
	private native int setDisableWriteDigitNative(int macAddress, int eR_Board, int value);

	
	@Override
	public DrvF1Error setRegisterValue(int typeReg, int address, int value)
	{
		// A generic register write: typeReg, address and value reach the native in that order,
		// with no Java-side range check. Unlike the other setters, it maps to a native whose name
		// ends in NativeModule.
		return DrvF1Error.values()[this.setRegisterValueNativeModule(macAddress, typeReg, address, value)];
	}
	private native int setRegisterValueNativeModule(int macAddress, int typeReg, int  address, int value);


	@Override
	public short getCurrent24BtMeasure() {
		// Raw signed short with no unit conversion in Java, like the voltage measures above.
		short val = this.getCurrent24BtMeasureNative(macAddress);
		return val;
	}	

	private native short getCurrent24BtMeasureNative(int macAddress);

	@Override
	public short getCurrent24HtMeasure() {
		short val = this.getCurrent24HtMeasureNative(macAddress);
		return val;
	}
	private native short getCurrent24HtMeasureNative(int macAddress);

	@Override
	public short getCurrent12Er1Measure() {
		short val = this.getCurrent12Er1MeasureNative(macAddress);
		return val;
	}
	private native short getCurrent12Er1MeasureNative(int macAddress);

	@Override
	public short getCurrent12Er2Measure() {
		short val = this.getCurrent12Er2MeasureNative(macAddress);
		return val;
	}
	private native short getCurrent12Er2MeasureNative(int macAddress);

	@Override
	public DrvF1Error adaptReceptionFromProcessingMode() {
		return DrvF1Error.values()[this.adaptReceptionFromProcessingModeNative(this.macAddress)];
	}
	private native int adaptReceptionFromProcessingModeNative(int macAddess);

	@Override
	public DrvF1Error setEnableAverage(int value) {
		return DrvF1Error.values()[this.setEnableAverageNative(macAddress, value)];
	}
	private native int setEnableAverageNative(int macAddess, int value);

	@Override
	public DrvF1Error setModeMasterSlave(int mode, int masterDelay) {
		// Writes the mode only to the native side. isSlave is left unchanged and still follows the
		// last setEprom.
		return DrvF1Error.values()[this.setModeMasterSlaveNative(macAddress, mode, masterDelay)];
	}
	private native int setModeMasterSlaveNative(int macAddess, int mode, int masterDelay);


	@Override
	public DrvF1Error setHTProtectionParam(int htThresholdPosMin, int htThresholdPosMax, int htThresholdNegMin,
			int htThresholdNegMax, int inhibitionTime, int enable) {
		// The six values go to the native call in declaration order: positive minimum and maximum,
		// negative minimum and maximum, inhibition time, then enable. All are plain ints, so
		// reordering any two here would still compile.
		return DrvF1Error.values()[this.setHTProtectionParamNative(macAddress, htThresholdPosMin, htThresholdPosMax,
				htThresholdNegMin, htThresholdNegMax, inhibitionTime, enable)];
	}
	private native int setHTProtectionParamNative(int macAddress, int htThresholdPosMin, int htThresholdPosMax,
			int htThresholdNegMin, int htThresholdNegMax, int inhibitionTime, int enable);


	@Override
	public short getFpgaTemperatureER1() 
	{
		// Each call does its own readFlag through the JDrvUsbPanther singleton, using the stored
		// handle, which is null before setUSBHandle. Across the six getters, the returned array
		// needs at least 110 entries. A shorter array throws ArrayIndexOutOfBoundsException.
		int[] buf = JDrvUsbPanther.getInstance().readFlag(this.usbHandle);
		// Takes the upper 16 bits of word 76. For buf[76] = 0x12345678, the shift gives 0x1234 and
		// the mask drops any sign-extended bits, so the result is 4660. An upper half of 0xFFFF
		// comes back as short -1.
		return (short) ((buf[76] >> 16) & 0xFFFF);

	}

	@Override
	public short getFpgaVccIntER1() 
	{
		int[] buf = JDrvUsbPanther.getInstance().readFlag(this.usbHandle);
		// Word 77 packs two readings. This getter takes its upper half and getFpgaVccAuxER1 takes
		// the lower half, each from a separate readFlag, so a pair of calls may reflect two
		// different reads.
		return (short) ((buf[77] >> 16) & 0xFFFF);

	}

	@Override
	public short getFpgaVccAuxER1() 
	{
		int[] buf = JDrvUsbPanther.getInstance().readFlag(this.usbHandle);
		// No shift here: the mask keeps bits 0 to 15. For buf[77] = 0x12345678 the result is
		// 0x5678, which is 22136. A lower half above 0x7FFF becomes negative once cast to short.
		return (short) ((buf[77]) & 0xFFFF);
	}

	@Override
	public short getFpgaTemperatureER2() 
	{
		int[] buf = JDrvUsbPanther.getInstance().readFlag(this.usbHandle);
		// Same layout as the ER1 getters, moved to words 108 and 109: the upper half of 108 here,
		// and the halves of 109 below.
		return (short) ((buf[108] >> 16) & 0xFFFF);

	}

	@Override
	public short getFpgaVccIntER2()
	{
		int[] buf = JDrvUsbPanther.getInstance().readFlag(this.usbHandle);
		// Upper half of word 109. The lower half of the same word is what getFpgaVccAuxER2
		// returns.
		return (short) ((buf[109] >> 16) & 0xFFFF);

	}

	@Override
	public short getFpgaVccAuxER2() 
	{
		int[] buf = JDrvUsbPanther.getInstance().readFlag(this.usbHandle);
		// Lower 16 bits of word 109, from its own readFlag call, so it may come from a different
		// read than getFpgaVccIntER2.
		return (short) ((buf[109]) & 0xFFFF);

	}
	
}
