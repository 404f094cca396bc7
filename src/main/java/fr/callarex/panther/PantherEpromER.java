/*
 * Stores one ER card's calibration in an EEPROM reached through JDrvUsbPanther. A header at offset
 * 0 holds the version, the gain-calibrated flag and the serial, followed by a gain table at
 * HEADER_SIZE. init reads the header once and caches it. setSerial and setCalibrated change only
 * that cache, and writeCalibGain writes it back before the gain table. Card index 1 maps to EEPROM
 * id 2, and any other index maps to id 1.
 */
package fr.callarex.panther;

import com.sun.jna.Pointer;

import fr.callarex.panther.drvusb.JDrvUsbPanther;

public class PantherEpromER {

	public static final int HEADER_SIZE = 64;
	public static final int GAIN_SIZE = 256;
	public static final int VOLT_TABLE_SIZE = 256;
	
	private static final short VERSION = 1;
	
	private final int indexCard;
	private final Pointer devicePtr;
	
	private class HeaderER {
		int version;
		int serial;
		int gainCalibrated;
	}
	
	private final HeaderER header = new HeaderER();
	
	private boolean headerRead = false;
	
	public PantherEpromER(Pointer ptr, int indexCard) {
		
		devicePtr = ptr;
		this.indexCard = indexCard;
	}
	
	public void setSerial(int serial) {
		
		init();
		header.serial = serial;
	}
	
	private void readHeader() {
		
		int[] tabValue = new int[16];

		JDrvUsbPanther drv = JDrvUsbPanther.getInstance();
		
		int id = 1;
		if(indexCard == 1)
			id = 2;

		drv.readEeprom(devicePtr, tabValue, id, 0, HEADER_SIZE);
		
		header.version = tabValue[0] & 0xFF;
		header.gainCalibrated = (tabValue[0] >> 8) & 0xFF;
		header.serial = tabValue[1];
	}
	
	private void writeHeader() {
		
		int[] tabValue = new int[16];

		JDrvUsbPanther drv = JDrvUsbPanther.getInstance();
		
		int id = 1;
		if(indexCard == 1)
			id = 2;

		// VERSION fills the low byte and the flag the next byte, so a calibrated header stores 1 +
		// (1 << 8) = 257, which readHeader splits with masks.
		int val = VERSION + (header.gainCalibrated << 8);
		tabValue[0] = val;
		tabValue[1] = header.serial;
		
		drv.writeEeprom(devicePtr, tabValue, id, 0, HEADER_SIZE);
	}

	private void init() {
		
		if(headerRead) {
			return;
		}

		readHeader();
		headerRead = true;
	}
	
	public boolean isCalibrated() {
		
		init();
		return header.gainCalibrated == 1;
	}
	
	public void setCalibrated(boolean b) {
		
		init();
		header.gainCalibrated = b ? 1 : 0;
	}
	
	public void writeCalibGain(int[] tabGain) {
		
		// lecture header
		init();

		// table de gain calibrée
		header.gainCalibrated = 1;
		
		// ecriture header
		writeHeader();
		
		int[] tabGainMem = new int[tabGain.length/2];
		
		for(int i=0; i<tabGainMem.length; i++) {
			// Packs two 16-bit gains per int with the even index in the low half: gains 0x1234 and
			// 0xABCD give 0xABCD1234. An odd trailing entry is dropped by the integer division.
			int val = (tabGain[2*i] & 0xFFFF) + ((tabGain[2*i+1] & 0xFFFF)<<16);
			tabGainMem[i] = val;
        }
		
		JDrvUsbPanther drv = JDrvUsbPanther.getInstance();
		
		int id = 1;
		if(indexCard == 1)
			id = 2;
		
		drv.writeEeprom(devicePtr, tabGainMem, id, HEADER_SIZE, GAIN_SIZE*2);
		drv.readEeprom(devicePtr, tabGainMem, id, HEADER_SIZE, GAIN_SIZE*2);
	}
	
	public void readCalibGain(int[] tabGain) {
	
		int[] tabGainMem = new int[tabGain.length/2];

		JDrvUsbPanther drv = JDrvUsbPanther.getInstance();
		
		int id = 1;
		if(indexCard == 1)
			id = 2;

		drv.readEeprom(devicePtr, tabGainMem, id, HEADER_SIZE, GAIN_SIZE*2);
		
		for(int i=0; i<tabGainMem.length; i++) {
			
			int val = tabGainMem[i];
			// Reverses the packing in writeCalibGain. The length of tabGain sets how many ints are
			// unpacked, while the read size passed to the driver is always GAIN_SIZE*2.
			tabGain[2*i] = val & 0xFFFF;
			tabGain[2*i+1] = (val >> 16) & 0xFFFF;
		}
	}
}
