/*
 * A MultiMs8Exception that also carries a device serial number, set by every constructor and read
 * through getDeviceSerial.
 */
package fr.callarex.multims8;

public class USBReadException extends MultiMs8Exception{
	
	/**
	 * Starts at -1, but each constructor overwrites it.
	 */
	int deviceSerial = -1;

	public USBReadException(String s, int deviceSerial) {
		super(s);
		this.deviceSerial = deviceSerial;
	}
	
	public USBReadException(Exception e, int deviceSerial) {
		super(e);
		this.deviceSerial = deviceSerial;
	}
	
	public USBReadException(Throwable t, int deviceSerial) {
		super(t);
		this.deviceSerial = deviceSerial;
	}
	
	public int getDeviceSerial() {return deviceSerial;}
	
}
