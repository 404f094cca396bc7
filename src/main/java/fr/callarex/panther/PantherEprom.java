/*
 * Holds a Panther device's EEPROM configuration and converts it to and from a 256-byte table.
 * getTabEprom packs the fields into fixed offsets, and fill decodes the same offsets back. read
 * and write first delegate to the Eprom base. For an Evo unit only (version 101 with variation 1),
 * they also move the table, MAC and IP through JDrvUsbPanther for the module chosen by
 * indexPanther. readEpromFlash loads the table through the driver path instead, and main probes
 * the product id of the first detected device.
 */
package fr.callarex.panther;

import com.sun.jna.Pointer;

import fr.ralbetor.application.errtrace.AppliException;
import fr.m2m.multi2000.eprom.EpromNative;
import fr.callarex.chassisextend.ChassisServerEx;
import fr.callarex.deviceextend.Eprom;
import fr.callarex.panther.drvusb.JDrvUsbPanther;

import java.util.Calendar;

public class PantherEprom extends Eprom {

	/**
	 * Synchronization mode stored in byte 16 of the table; fillPantherProto picks master and
	 * setDefaultValues picks stand-alone.
	 */
	public static final int SYNCHRO_MODE_STAND_ALONE = 0;
	public static final int SYNCHRO_MODE_MASTER 	= 1;
	public static final int SYNCHRO_MODE_SLAVE_MODULE 	= 2;
	public static final int SYNCHRO_MODE_SLAVE_SYSTEM 	= 3;
	
	public static final int REVISION_PANTHER_EVO = 4;
	/**
	 * Compared against variation in isPantherEvo.
	 */
	public static final int PANTHER_EVO = 1;
    		
	// revision device
	private int deviceRevision;
	private int calibrated;
	/**
	 * The production date defaults to the day the object is built, with the year stored as an
	 * offset from 2000. Calendar.MONTH is zero-based, so January is stored as 0. Each part is
	 * written to a single byte in getTabEprom.
	 */
	private int anneeProduction = Calendar.getInstance().get(Calendar.YEAR) - 2000;
	private int moisProduction  = Calendar.getInstance().get(Calendar.MONTH);
	private int jourProduction = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	
	private int masterSlaveMode;
	private int masterDelay;
	private int triggIn;
	private int associated;
	private int variation;

	// card information
	public static class StructCard {
		/**
		 * In the table, type and revision take one byte each and serial takes four little-endian
		 * bytes, so each card uses six bytes.
		 */
		public int type;
		public int revision;
		public int serial;
	}
	
	/**
	 * The card records are final, and their getters return these same instances, so callers edit
	 * them in place before getTabEprom packs them.
	 */
	private final StructCard comCard = new StructCard();
	private final StructCard er1Card = new StructCard();
	private final StructCard er2Card = new StructCard();
	private final StructCard powerCard = new StructCard();
	private final StructCard usbCard = new StructCard();
	private final StructCard ledCard = new StructCard();
	private final StructCard usbFw = new StructCard();

	/**
	 * Null until a setter or readEpromFlashFibreParam fills them; readEpromFlashFibreParam
	 * allocates six MAC entries and four IP entries, each held as 0 to 255.
	 */
	private int[] macAddress;
	private int[] ipAddress;

	/**
	 * Selects which module's driver handle is used for the flash and fibre reads and writes.
	 */
	int indexPanther;
	
	public static final int VER_EPROM_PANTHER_LEGACY = 100;
	public static final int VER_EPROM_PANTHER_LEGACY_EVO = 101;
	
	public PantherEprom(int indexPanther) {
		// New objects start at version 101, which, together with variation 1, is what isPantherEvo
		// requires.
		version = VER_EPROM_PANTHER_LEGACY_EVO;
		this.indexPanther = indexPanther;
	}
	
	/**
	 * True only when the native layer reports product id 241 for the handle.
	 */
	private boolean isPantherDevice(long epromHandle) {
		int productId = epromDll.getProductId(epromHandle);
		if(productId == 241) {
			return true;
		}

		return false;
	}
	
	public static void main(String[] args) {

		String installDir = null;
		if (args[0].indexOf("installdir=") != -1) {
			// Takes everything after the 11-character "installdir=" prefix, counted from the start
			// of the first argument.
			installDir = args[0].substring(11);
		}

		installDir = installDir.replace('\\', '/');
		System.setProperty("fr.ralbetor.application.install.dir", installDir);
		
		String dllPath = installDir + "/native/eprom/EpromDll/Release_x32/EpromDll_x32.dll";
		// The path is normalized to forward slashes and passed through ChassisServerEx. It is then
		// published as a system property before EpromNative.getDll runs, so the native layer loads
		// from the install directory.
		dllPath = ChassisServerEx.addDllDriverPath(dllPath);

		System.setProperty("fr.m2m.multi2000.eprom.EpromNative", dllPath);
		
		EpromNative dll = EpromNative.getDll();

		int nbApp = dll.detectHardware();
		// With zero devices, the program exits before allocating the handle array.
		if (nbApp == 0) {
			System.out.println("Aucun Appariel détecté");
			System.exit(0);
		}
		
		long[] epromH = new long[nbApp];
		dll.fillEpromPtr(epromH);
		
		PantherEprom eprom = new PantherEprom(0);
		try {
			// Only the first detected handle is checked.
			if(eprom.isPantherDevice(epromH[0])) {
				System.out.println("PANTHER DEVICE");
			}
			else {
				System.out.println("USB DEVICE ");
			}
		}
		catch(Exception exc) {
			new AppliException(exc).process();
		}
	}

	@Override
	protected void fillPantherProto() {
		// The base prototype fill runs first, then the Panther synchronization values replace its
		// choices: master mode with a delay of 6.
		super.fillPantherProto();
		
		masterSlaveMode = SYNCHRO_MODE_MASTER;
		masterDelay = 6;
	}
	
	public int getDeviceRevision() {
		return deviceRevision;
	}
	
	public void setDeviceRevision(int revision) {
		deviceRevision = revision;
	}

	public int getCalibrated() {
		return calibrated;
	}

	public void setCalibrated(int calibrated) {
		this.calibrated = calibrated;
	}

	public int getMasterSlaveMode() {
		return masterSlaveMode;
	}

	public void setMasterSlaveMode(int mode) {
		masterSlaveMode = mode;
	}

	public void setMasterDelay(int masterDelay) {
		 this.masterDelay = masterDelay;
	}
	
	public int getMasterDelay() {
		return masterDelay;
	}

	public StructCard getComCard() {
		return comCard;
	}

	public int getVariation() {
		return variation;
	}

	public void setVariation(int variation) {
		this.variation = variation;
	}

	public StructCard getEr1Card() {
		return er1Card;
	}

	public StructCard getEr2Card() {
		return er2Card;
	}

	public StructCard getPowerCard() {
		return powerCard;
	}

	public StructCard getUsbCard() {
		return usbCard;
	}

	public StructCard getLedCard() {
		return ledCard;
	}

	public StructCard getUsbFw() {
		return usbFw;
	}
	
	public int getAnneeProduction() {
		return anneeProduction;
	}

	public int getMoisProduction() {
		return moisProduction;
	}

	public int getJourProduction() {
		return jourProduction;
	}

	public void setAnneeProduction(int anneeProduction) {
		this.anneeProduction = anneeProduction;
	}

	public void setMoisProduction(int moisProduction) {
		this.moisProduction = moisProduction;
	}

	public void setJourProduction(int jourProduction) {
		this.jourProduction = jourProduction;
	}

	public int getTriggIn() {
		return triggIn;
	}

	public void setTriggIn(int trigg) {
		this.triggIn = trigg;
	}

	public int getAssociatedSerial() {
		return associated;
	}

	public void setAssociatedSerial(int serial) {
		this.associated = serial;
	}

	@Override
	public byte[] getTabEprom() {
	
		// Bytes 0 to 24 hold the header and bytes 48 to 89 hold seven 6-byte card records; byte
		// 19, bytes 25 to 47 and bytes 90 to 255 stay zero. Multi-byte values are little-endian,
		// so serial 0x12345678 gives tab[4]=0x78, tab[5]=0x56, tab[6]=0x34 and tab[7]=0x12.
		// Single-byte fields keep only their low 8 bits.
		byte[] tab = new byte[256];
		
		tab[0] = (byte)(version);
		tab[1] = (byte)(typeAppareil);
		tab[2] = (byte)(nbVoies & 0xFF);
		tab[3] = (byte)((nbVoies>>8) & 0xFF);
		tab[4] = (byte)(serial & 0xFF);
		tab[5] = (byte)((serial>>8) & 0xFF);
		tab[6] = (byte)((serial>>16) & 0xFF);
		tab[7] = (byte)((serial>>24) & 0xFF);

		tab[8] = (byte) deviceRevision;
		tab[9] = (byte) calibrated;
		tab[10] = (byte) anneeEtalonnage;
		tab[11] = (byte) moisEtalonnage;
		tab[12] = (byte) jourEtalonnage;
		tab[13] = (byte) anneeProduction;
		tab[14] = (byte) moisProduction;
		tab[15] = (byte) jourProduction;
		tab[16] = (byte) masterSlaveMode;
		tab[17] = (byte) masterDelay;
		tab[18] = (byte) triggIn;
		
		// The associated serial uses the same little-endian order in bytes 20 to 23.
		tab[20] =(byte)(associated & 0xFF);
		tab[21] =(byte)((associated>>8) & 0xFF);
		tab[22] =(byte)((associated>>16) & 0xFF);
		tab[23] =(byte)((associated>>24) & 0xFF);

		tab[24] = (byte) variation;
		
		tab[48] = (byte) comCard.type;
		tab[49] = (byte) (comCard.serial & 0xFF);
		tab[50] = (byte) ((comCard.serial>>8) & 0xFF);
		tab[51] = (byte) ((comCard.serial>>16) & 0xFF);
		tab[52] = (byte) ((comCard.serial>>24) & 0xFF);
		tab[53] = (byte) (comCard.revision);

		tab[54] = (byte) er1Card.type;
		tab[55] = (byte) (er1Card.serial & 0xFF);
		tab[56] = (byte) ((er1Card.serial>>8) & 0xFF);
		tab[57] = (byte) ((er1Card.serial>>16) & 0xFF);
		tab[58] = (byte) ((er1Card.serial>>24) & 0xFF);
		tab[59] = (byte) (er1Card.revision);
		
		tab[60] = (byte) er2Card.type;
		tab[61] = (byte) (er2Card.serial & 0xFF);
		tab[62] = (byte) ((er2Card.serial>>8) & 0xFF);
		tab[63] = (byte) ((er2Card.serial>>16) & 0xFF);
		tab[64] = (byte) ((er2Card.serial>>24) & 0xFF);
		tab[65] = (byte) (er2Card.revision);
		
		tab[66] = (byte) powerCard.type;
		tab[67] = (byte) (powerCard.serial & 0xFF);
		tab[68] = (byte) ((powerCard.serial>>8) & 0xFF);
		tab[69] = (byte) ((powerCard.serial>>16) & 0xFF);
		tab[70] = (byte) ((powerCard.serial>>24) & 0xFF);
		tab[71] = (byte) (powerCard.revision);

		tab[72] = (byte) usbCard.type;
		tab[73] = (byte) (usbCard.serial & 0xFF);
		tab[74] = (byte) ((usbCard.serial>>8) & 0xFF);
		tab[75] = (byte) ((usbCard.serial>>16) & 0xFF);
		tab[76] = (byte) ((usbCard.serial>>24) & 0xFF);
		tab[77] = (byte) (usbCard.revision);

		// The USB firmware record sits at 78, before the LED card at 84, and fill reads them at
		// the same offsets, so both methods must change together.
		tab[78] = (byte) usbFw.type;
		tab[79] = (byte) (usbFw.serial & 0xFF);
		tab[80] = (byte) ((usbFw.serial>>8) & 0xFF);
		tab[81] = (byte) ((usbFw.serial>>16) & 0xFF);
		tab[82] = (byte) ((usbFw.serial>>24) & 0xFF);
		tab[83] = (byte) (usbFw.revision);
		
		tab[84] = (byte) ledCard.type;
		tab[85] = (byte) (ledCard.serial & 0xFF);
		tab[86] = (byte) ((ledCard.serial>>8) & 0xFF);
		tab[87] = (byte) ((ledCard.serial>>16) & 0xFF);
		tab[88] = (byte) ((ledCard.serial>>24) & 0xFF);
		tab[89] = (byte) (ledCard.revision);

		return tab;
	}

	@Override
	protected void fill(byte[] tab) {
		
		// Single-byte fields are read as signed Java bytes, so a stored 0xC8 comes back as -56
		// rather than 200. Only nbVoies and the four-byte serials are masked with 0xFF.
		version = tab[0];
		typeAppareil = tab[1];
		// For example, tab[2]=0x10 and tab[3]=0x01 give 0x0110, which is 272 channels.
		nbVoies = (tab[2] & 0xFF) | (tab[3] & 0xFF) << 8;
		serial = (tab[7]&0xFF) << 24 | (tab[6]&0xFF) << 16 | (tab[5]&0xFF) << 8 | (tab[4]&0xFF)<<0;
		
		deviceRevision = tab[8];
		calibrated = tab[9];
		anneeEtalonnage = tab[10];
		moisEtalonnage = tab[11];
		jourEtalonnage = tab[12];
		
		anneeProduction = tab[13];
		moisProduction = tab[14];
		jourProduction = tab[15];

		masterSlaveMode = tab[16];
		masterDelay = tab[17];
		triggIn = tab[18];
		
		associated = (tab[23]&0xFF) << 24 | (tab[22]&0xFF) << 16 | (tab[21]&0xFF) << 8 | (tab[20]&0xFF)<<0;

		variation = tab[24];
				
		comCard.type = tab[48];
		comCard.serial = (tab[52]&0xFF) << 24 | (tab[51]&0xFF) << 16 | (tab[50]&0xFF) << 8 | (tab[49]&0xFF)<<0;
		comCard.revision = tab[53];
		
		er1Card.type = tab[54];
		er1Card.serial = (tab[58]&0xFF) << 24 | (tab[57]&0xFF) << 16 | (tab[56]&0xFF) << 8 | (tab[55]&0xFF)<<0;
		er1Card.revision = tab[59];
		
		er2Card.type = tab[60];
		er2Card.serial = (tab[64]&0xFF) << 24 | (tab[63]&0xFF) << 16 | (tab[62]&0xFF) << 8 | (tab[61]&0xFF)<<0;
		er2Card.revision = tab[65];
		
		powerCard.type = tab[66];
		powerCard.serial = (tab[70]&0xFF) << 24 | (tab[69]&0xFF) << 16 | (tab[68]&0xFF) << 8 | (tab[67]&0xFF)<<0;
		powerCard.revision = tab[71];

		usbCard.type = tab[72];
		usbCard.serial = (tab[76]&0xFF) << 24 | (tab[75]&0xFF) << 16 | (tab[74]&0xFF) << 8 | (tab[73]&0xFF)<<0;
		usbCard.revision = tab[77];
		
		usbFw.type = tab[78];
		usbFw.serial = (tab[82]&0xFF) << 24 | (tab[81]&0xFF) << 16 | (tab[80]&0xFF) << 8 | (tab[79]&0xFF)<<0;
		usbFw.revision = tab[83];
		
		ledCard.type = tab[84];
		ledCard.serial = (tab[88]&0xFF) << 24 | (tab[87]&0xFF) << 16 | (tab[86]&0xFF) << 8 | (tab[85]&0xFF)<<0;
		ledCard.revision = tab[89];
	}

	public void setDefaultValues() {

		// Resets to stand-alone mode with zero delay and marks the device as not calibrated. Both
		// the production and calibration dates take today's date, with the same year-minus-2000
		// and zero-based month encoding. Other fields, including the card records, are left as
		// they are.
		masterSlaveMode = 0;
		masterDelay = 0;
		calibrated = 0;
		
		Calendar calendar = Calendar.getInstance();
		anneeProduction = calendar.get(Calendar.YEAR) - 2000;
		moisProduction = calendar.get(Calendar.MONTH);
		jourProduction = calendar.get(Calendar.DAY_OF_MONTH);
		anneeEtalonnage = calendar.get(Calendar.YEAR) - 2000;
		moisEtalonnage = calendar.get(Calendar.MONTH);
		jourEtalonnage = calendar.get(Calendar.DAY_OF_MONTH);
	}
	
	public int getNbCardER() {
		
		// The result is one ER card unless the device type and channel count pass a threshold:
		// type 19 above 64 channels, type 20 above 16, or type 21 above 32. For example, type 20
		// with 24 channels returns 2, while type 19 with exactly 64 returns 1. Every other type
		// returns 1.
		int nbCard = 1;
		if(typeAppareil == 19 && nbVoies > 64)
			nbCard = 2;

		if(typeAppareil == 20 && nbVoies > 16)
			nbCard = 2;
		
		if(typeAppareil == 21 && nbVoies > 32)
			nbCard = 2;
		
		return nbCard;
	}
	
	public void unloadFX3() {
		
		// Sends a four-byte zero block through writeBuffer on the handle held by this object, with
		// the further arguments 0 and 1.
		byte[] tab = new byte[4];
		for(int i=0; i<4;i++) {
			tab[i] = 0x00;
		}
		epromDll.writeBuffer(epromHandle, tab, 4, 0, 1);
	}
	
	@Override
	public void setIndexSimulation(int index) {
		// A positive simulation index also becomes the associated serial; zero or a negative index
		// leaves associated unchanged.
		indexSimulation = index;

		if (index > 0)
			associated = index;
	}
	
	@Override
	public void write() throws AppliException {
		
		// The base write runs first. The flash copy is added only when the version and variation
		// currently in memory mark an Evo unit.
		super.write();
		if(isPantherEvo()) {
			writeEpromFlash();
		}
	}
	
	protected void writeEpromFlash() {
		
		// The table is built from the current fields before module detection.
		byte[] tab = getTabEprom();
    	
		JDrvUsbPanther drv = JDrvUsbPanther.getInstance();
		int mode = 0;
		// When no module is detected in mode 0, nothing is sent to the flash.
		int nbModule = PanthersManager.getInstance().detectNbPantherConnected(mode);
		
		if(nbModule > 0) {
			
			Pointer ptrPanther = drv.getHandle(indexPanther);
			
			// The MAC buffer is 8 bytes, while readEpromFlashFibreParam fills six entries, so the
			// last two bytes stay zero. The IP buffer takes its size from ipAddress. Values above
			// 127 cast to negative bytes with the same bit pattern.
			byte[] macAdressByte =  new byte[8];
			byte[] ipAdressByte =  new byte[ipAddress.length];
			
			for(int i=0; i<macAddress.length; i++) {
				macAdressByte[i] = (byte)macAddress[i];
			}

			for(int i=0; i<ipAdressByte.length; i++) {
				ipAdressByte[i] = (byte)ipAddress[i];
			}

			drv.writeEpromToFlash(ptrPanther, tab, macAdressByte, ipAdressByte);
		}
	}

	// compatible PantherEvo Fibre
	public boolean isPantherEvo() {
		
		// Evo requires version byte 101 and variation 1. After fill, version comes from tab[0], so
		// a table with another version is treated as non-Evo.
		if(getVersion() == VER_EPROM_PANTHER_LEGACY_EVO + 0 && variation == PANTHER_EVO) {
			return true;
		}
		
		return false;
	}

	@Override
	public void read(long epromHandle) throws AppliException {
		
		// The base read runs first so that version and variation are loaded before the Evo check
		// inside readEpromFlashFibreParam.
		super.read(epromHandle);
		readEpromFlashFibreParam(epromHandle);
	}

	private void readEpromFlashFibreParam(long epromHandle) throws AppliException {

		if(isPantherEvo() == false) {
			return;
		}

		// The fibre read goes through the global handle from the native layer, while MAC and IP
		// are then copied using the driver handle for indexPanther.
		long handle = epromDll.getHandleGlobalPrivateUse();
		
		JDrvUsbPanther drv = JDrvUsbPanther.getInstance();
		Pointer ptrPanther = drv.getHandle(indexPanther);
		
		drv.readEpromFibre(handle, indexPanther, 1);
		
		ipAddress = new int[4];
		macAddress = new int[6];
		
		byte[] ipAdressByte =  new byte[4];
		byte[] macAdressByte =  new byte[8];

		drv.fillMACAndIP(ptrPanther, macAdressByte, ipAdressByte);
		
		// Java bytes are signed, so 256 is added to negative values: byte -64 becomes 192. Only
		// the first six of the eight MAC bytes are kept.
		for(int i=0; i<macAddress.length; i++) {
			macAddress[i] = macAdressByte[i];
			if(macAddress[i] < 0) {
				macAddress[i] += 256;
			}
		}
		
		for(int i=0; i<ipAdressByte.length; i++) {
			ipAddress[i] = ipAdressByte[i];
			if(ipAddress[i] < 0) {
				ipAddress[i] += 256;
			}			
		}

	}

	public void readEpromFlash(long epromHandle) throws AppliException {

		int mode = 0;
		// When no module is detected, nothing changes, including epromHandle and every field.
		int nbModule = PanthersManager.getInstance().detectNbPantherConnected(mode);
		
		if(nbModule > 0) {
			
			// Stores the handle for later calls such as unloadFX3. The driver fibre read runs
			// before the 256-byte table is copied from the native layer and decoded by fill. The
			// MAC and IP step then runs only if the decoded table is Evo.
			this.epromHandle = epromHandle;
			byte[] tab = new byte[256];
			deviceName = epromDll.getDeviceName(epromHandle);
			JDrvUsbPanther drv = JDrvUsbPanther.getInstance();
			long handle = epromDll.getHandleGlobalPrivateUse();
			
			drv.readEpromFibre(handle, indexPanther, 1);
			
			epromDll.fillEpromTab(epromHandle, tab);
			this.fill(tab);
			
			readEpromFlashFibreParam(epromHandle);
		}
	}
	
	public void setMacAddress(int[] address) {
		// The array is stored and returned without copying, so a caller's later edits reach
		// writeEpromFlash.
		macAddress = address;
	}

	public int[] getMacAddress() {
		return macAddress;
	}

	public void setIPAddress(int[] address) {
		ipAddress = address;
	}

	public int[] getIPAddress() {
		return ipAddress;
	}
}
