/*
 * Keeps a device's configuration-memory contents as fields, decoding them from and encoding them
 * to a 256-byte table exchanged with the native EpromNative library through a handle. read(long)
 * stores the handle, then either applies fixed prototype values for product 241 or fetches the
 * table, decodes it with fill (which hands type 17 to fill8x32v2) and, from version 7, loads gain
 * calibration. write sends getTabEprom's encoding back, followed by per-type calibration data.
 * Gain calibration can also be built from CSV files: a per-channel byte table for most types, or a
 * 401-value curve for type 17. Every native call uses the stored handle, so read or setEpromHandle
 * must come first.
 */
package fr.callarex.deviceextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.m2m.javax.swing.MJOptionPane;
import fr.m2m.multi2000.eprom.EpromNative;
import fr.callarex.chassisextend.ChassisServerEx;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;

public class Eprom implements Cloneable {

	protected int version = 7;

	protected int typeAppareil = 0;

	protected int nbVoies = 128;

	protected int serial = -1;

	protected int revisionCPU = 1;

	protected int revisionBUS = 1;

	protected int revisionER = 1;

	/**
	 * Defaults come from the current date: the year is stored minus 2000 (2024 gives 24), and
	 * Calendar.MONTH is zero-based, so January gives 0.
	 */
	protected int anneeEtalonnage = Calendar.getInstance().get(Calendar.YEAR) - 2000;

	protected int moisEtalonnage = Calendar.getInstance().get(Calendar.MONTH);

	protected int jourEtalonnage = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

	protected boolean presenceCarteAnalogique = false;

	protected int extendedMemory = 0;

	/**
	 * Stays 0 until decoded; fill sets 250 when the table version is 2 or lower.
	 */
	protected int offsetPulse;

	protected int phasesWritten = 0;

	/**
	 * Held as shorts but read and written as single signed bytes at table offsets 21 to 36 (max at
	 * 37 to 52).
	 */
	protected final short phasesMin[] = new short[16];

	protected final short phasesMax[] = new short[16];

	/**
	 * Per-channel offsets filled in place by readOffsetPulse, sent by write and zeroed by
	 * razEprom; the array itself is never replaced.
	 */
	protected final byte offsetPulseVoie[] = new byte[256];

	protected int presenceCarteTrigger = 0;


	protected int revisionCarteIO = 1;

	protected int calibGainNbVoies = 0;
	protected int calibGainNbPoints = 66;
	protected int gainCalibMin = 220;
	/**
	 * One row per calibration channel, each calibGainNbPoints + 1 bytes long: byte 0 is the common
	 * offset code and the rest are per-point codes.
	 */
	protected byte[][] calibGain;
	protected short[] calibGain8x32v2 = new short[401];

	protected String deviceName = "simulDevice";
	protected int indexSimulation = -1;

	protected long epromHandle;



  protected EpromNative epromDll;

  public Eprom(){
    epromDll = EpromNative.getDll();
  }


	/**
	 * Decodes the general layout, which needs at least 59 bytes. Multi-byte fields are
	 * little-endian (bytes 2 and 3 of 0x80 and 0x00 give 128 channels). Single-byte fields are
	 * signed Java bytes, so stored values above 127 come out negative. Fields gated by version
	 * keep their previous values when the version is too low.
	 */
	protected void fill(byte[] tab) {
		version = tab[0];
		typeAppareil = tab[1];

		// Type 17 uses its own layout
		if (typeAppareil == 17) {
			fill8x32v2(tab);
			return;
		}

		nbVoies = (tab[2] & 0xFF) | ((tab[3] & 0xFF) << 8);

		serial =
			((tab[7] & 0xFF) << 24) | ((tab[6] & 0xFF) << 16) | ((tab[5] & 0xFF) << 8) | ((tab[4] & 0xFF) << 0);

		presenceCarteAnalogique = tab[8] > 0;

		revisionCPU = tab[9];
		revisionBUS = tab[10];
		revisionER = tab[11];

		anneeEtalonnage = tab[12];
		moisEtalonnage = tab[13];
		jourEtalonnage = tab[14];

    extendedMemory = (version > 1) ? tab[15] : 0;
		offsetPulse = (version > 2) ? (((tab[19] & 0xFF) << 24) | ((tab[18] & 0xFF) << 16) | ((tab[17] & 0xFF) << 8)
				| ((tab[16] & 0xFF) << 0)) : 250;
		// With version 3 or lower, phasesWritten and both phase arrays are left untouched rather
		// than cleared.
		if (version > 3) {
			phasesWritten = tab[20];
			int nbPhases = 16;
			for (int i = 0; i < nbPhases; i++) {
				phasesMin[i] = tab[ 0 + 21 + i];
				phasesMax[i] = tab[16 + 21 + i];
			}
		}

		presenceCarteTrigger = tab[53];
		// A byte of 128 or more reads as negative and is treated as 0.
		if (presenceCarteTrigger < 0)
			presenceCarteTrigger = 0;

		revisionCarteIO = tab[54];
		// Forcing at least 1 keeps getPocket_8x32_modeMasterSlave at 0 or above.
		if (revisionCarteIO < 1)
			revisionCarteIO = 1; 		


		calibGainNbVoies = tab[55];
		calibGainNbPoints = tab[56];
		// Bytes 57 and 58, low byte first: 0xDC then 0x00 give 220.
		gainCalibMin = (tab[57] & 0xFF) | ((tab[58] & 0xFF) << 8);

		// Only allocates empty rows; their content comes from readGainCalib. If either count is 0
		// or negative, calibGain keeps whatever it held before, possibly null.
		if( calibGainNbVoies > 0 && calibGainNbPoints > 0) {
			calibGain = new byte[calibGainNbVoies][calibGainNbPoints + 1];
		}
	}

    /**
     * Fills fixed values for a simulated prototype, taking the channel count from a "voiesSimul=N"
     * command-line argument, with 64 when none is given.
     */
    protected void fillPantherProto(){
		version = 6;
		typeAppareil = 19;

		String[] args = ApplicationServeur.getArgs();
        String keyWordSimul = "voiesSimul=";
        String tmp = null;
		if (args != null){
            for (int i = 0; i < args.length; i++){
                if (args[i].indexOf(keyWordSimul) != -1){
                    // The value is taken from just after the keyword's length, so "voiesSimul=32"
                    // yields "32"; a non-numeric value makes Integer.parseInt throw
                    // NumberFormatException.
                    tmp = args[i].substring(keyWordSimul.length());
                    break;
                }
            }
        }
        if (tmp != null){
            nbVoies = Integer.parseInt(tmp);
        } else {
			nbVoies = 64;
		}
        System.out.println("Nombre de voies fix\u00e9 en ligne de commande : " + nbVoies);
        
		serial = 100;

		presenceCarteAnalogique = false;

		revisionCPU = 1;
		revisionBUS = 1;
		revisionER = 1;

		anneeEtalonnage = 17;
		moisEtalonnage = 8;
		jourEtalonnage = 1;

		extendedMemory = 0;
		offsetPulse = 0;
		presenceCarteTrigger = 0;
		revisionCarteIO = 0;

		calibGainNbVoies = 0;
		calibGainNbPoints = 0;
		gainCalibMin = 0;

		// With both counts at 0 this is an empty outer array, not null.
		calibGain = new byte[calibGainNbVoies][calibGainNbPoints + 1];
	}

	public void read(long epromHandle) throws AppliException {
		final byte[] tab = new byte[256];

		// Stored before any native call so that readGainCalib, write and the other native
		// operations use the same device.
		this.epromHandle = epromHandle;

		int productId = epromDll.getProductId(epromHandle);
		this.deviceName = epromDll.getDeviceName(epromHandle);

		// Simulated Panther prototype: no EPROM to read
		if( productId == 241) {
			fillPantherProto();
			return;
		}


		epromDll.fillEpromTab(epromHandle, tab);

		// Decodes the header before the version test below, which relies on the decoded version.
		this.fill(tab);

		if( version > 6) {
			readGainCalib();
		}
	}

	/**
	 * Type 17 reads 802 bytes and packs them into the 401-value curve; other types allocate one
	 * row per calibration channel and have the library fill each row by channel index.
	 */
	private void readGainCalib() {
		if (getTypeAppareil() == 17) {
			byte[] calibGainByte = new byte[2 * EPROM_8x32v2_GAIN_SIZE_IN_SHORT];
			epromDll.readGainCorrected8x32v2(epromHandle, calibGainByte);

			// 16-bit values stored low byte first
			for(int i=0; i<EPROM_8x32v2_GAIN_SIZE_IN_SHORT; i++) {
				// The cast to short makes values from 0x8000 up negative; bytes 0x34 then 0x12
				// give 0x1234.
				calibGain8x32v2[i] = (short)(((calibGainByte[i*2+1]<<8) & 0xFF00) + (calibGainByte[i*2] & 0xFF)) ;
			}
		}else {
			if (calibGainNbVoies > 0) {
				calibGain = new byte[calibGainNbVoies][calibGainNbPoints + 1];
				for (int i = 0; i < calibGainNbVoies; i++)
					epromDll.fillOffsetGain(epromHandle, i, calibGain[i]);
			}
		}
	}

	public void read(String fileName) throws AppliException {
		final byte[] tab = new byte[256];

		this.fill(tab);
	}

	/**
	 * Encodes the general layout written by fill. Each single-byte field keeps only its low 8
	 * bits, phases are encoded whatever the version, and bytes 59 to 255 stay zero; neither
	 * calibration array is included.
	 */
	public byte[] getTabEprom() {
		final byte[] tab = new byte[256];

		tab[0] = (byte) version;
		tab[1] = (byte) typeAppareil;
		tab[2] = (byte) (nbVoies & 0xFF);
		tab[3] = (byte) ((nbVoies >> 8) & 0xFF);

		tab[4] = (byte) ((serial >> 0) & 0xFF);
		tab[5] = (byte) ((serial >> 8) & 0xFF);
		tab[6] = (byte) ((serial >> 16) & 0xFF);
		tab[7] = (byte) ((serial >> 24) & 0xFF);

		tab[8] = 0;
		if (presenceCarteAnalogique)
			tab[8] = 1;

		tab[9] = (byte) revisionCPU;
		tab[10] = (byte) revisionBUS;
		tab[11] = (byte) revisionER;

		tab[12] = (byte) anneeEtalonnage;
		tab[13] = (byte) moisEtalonnage;
		tab[14] = (byte) jourEtalonnage;

		tab[15] = (byte) extendedMemory;

		tab[16] = (byte) ((offsetPulse >> 0) & 0xFF);
		tab[17] = (byte) ((offsetPulse >> 8) & 0xFF);
		tab[18] = (byte) ((offsetPulse >> 16) & 0xFF);
		tab[19] = (byte) ((offsetPulse >> 24) & 0xFF);

		tab[20] = (byte) phasesWritten;
		int nbPhases = 16;
		for (int i = 0; i < nbPhases; i++) {
			tab[ 0 + 21 + i] = (byte) phasesMin[i];
			tab[16 + 21 + i] = (byte) phasesMax[i];
		}

		tab[53] = (byte) presenceCarteTrigger;
		tab[54] = (byte) revisionCarteIO;

		tab[55] = (byte) calibGainNbVoies;
		tab[56] = (byte) calibGainNbPoints;
		// Low byte then high byte: 220 gives 0xDC and 0x00.
		tab[57] = (byte) (gainCalibMin);
		tab[58] = (byte) (gainCalibMin >> 8);

		return tab;
	}

	/**
	 * Writes the header table first, then calibration data only for types that are not Panther.
	 */
	public void write() throws AppliException {

		final byte[] tab = getTabEprom();

		epromDll.fillEpromFromTab(epromHandle, tab);
        if( !ChassisServerEx.isDeviceTypePanther(getTypeAppareil())) {
			if (getTypeAppareil() == 17) {
				// The type 17 curve is sent only after a CSV has been loaded by
				// readGain8x32V2CsvFile; otherwise only the header is written.
				if (eprom8x32v2FileReaded) {
					byte[] tabFull = new byte[EPROM_8x32v2_GAIN_SIZE_IN_SHORT*2];
					for(int i=0; i<EPROM_8x32v2_GAIN_SIZE_IN_SHORT; i++) {
						tabFull[i*2] = (byte)(calibGain8x32v2[i] & 0xFF);
						tabFull[i*2+1] = (byte)((calibGain8x32v2[i] & 0xFF00)>>8);
					}
					epromDll.writeGainCorrected8x32v2(epromHandle, tabFull);
				}
			}
			else {
				epromDll.writeOffsetPulse(epromHandle, getOffsetPulseVoie());

				if (calibGainNbVoies > 0) {
					// A mismatch only shows a warning and the write still goes ahead.
					if( calibGainNbVoies != nbVoies)
						MJOptionPane.showMessageDialog("Le nombre de voies de calibration est différent du nombre de voies de l'appareil !", "Attention", 2);
					// Rows are laid out back to back: with 2 channels of 66 points the buffer is
					// 134 bytes and row 1 starts at 67. Each row must hold at least
					// calibGainNbPoints + 1 bytes, or arraycopy throws.
					byte[] tabFull = new byte[calibGainNbVoies * (calibGainNbPoints + 1)];
					for (int i = 0; i < calibGainNbVoies; i++) {

						System.arraycopy(calibGain[i], 0, tabFull, i*(calibGainNbPoints + 1), calibGainNbPoints + 1);
					}
					epromDll.writeOffsetGainFull(epromHandle, tabFull);
				}
			}
		}

	}

	/**
	 * The library writes into the shared offsetPulseVoie array in place; Panther types are
	 * skipped.
	 */
	public void readOffsetPulse() {
		if( !ChassisServerEx.isDeviceTypePanther(getTypeAppareil())) {
			epromDll.readOffsetPulse(epromHandle, getOffsetPulseVoie());
		}
	}
	
	public void erasePhases() throws AppliException {
		// Clearing locally first means the table handed to the library already carries zeroed
		// phases.
		erasePhaseTab();
		epromDll.erasePhase(epromHandle, getTabEprom());
	}

	/**
	 * Only phases and per-channel offsets are cleared locally before the device reset; all other
	 * fields keep their values.
	 */
	public void razEprom() throws AppliException {


    erasePhaseTab();
		Arrays.fill(offsetPulseVoie, (byte) 0);

		epromDll.razEprom(epromHandle);
	}

	private void erasePhaseTab() {
		phasesWritten = 0;
		int nbPhases = 16;
		for (int i = 0; i < nbPhases; i++) {
			phasesMin[i] = 0;
			phasesMax[i] = 0;
		}
	}

	public int getTypeAppareil() {
		return typeAppareil;
	}

	public void setTypeAppareil(int type) {
		typeAppareil = type;
	}

	public int getNbVoies() {
		return nbVoies;
	}

	public void setNbVoies(int nb) {
		nbVoies = nb;
	}

	public int getSerialNumber() {
		return serial;
	}

	public void setSerialNumber(int s) {
		serial = s;
	}

	public boolean getPresenceCarteAnalogique() {
		return presenceCarteAnalogique;
	}

	public void setPresenceCarteAnalogique(boolean cartePresente) {
		presenceCarteAnalogique = cartePresente;
	}
	
	public void setPresenceCarteTrigger(int cartePresente) {
		presenceCarteTrigger = cartePresente;
	}
	
	public int getPresenceCarteTrigger() {
		return presenceCarteTrigger;
	}
	
	/**
	 * Any positive running mode counts as extended memory; getRunningMode gives the raw value.
	 */
	public boolean getExtendedMemory() {
		return extendedMemory>0;
	}

	public int getRunningMode() {
		return extendedMemory;
	}

	public void setExtendedMemory(boolean extended) {
		this.extendedMemory = extended ? 1 : 0;
	}
	
	public void setExtendedMemory(int runningMode) {
		this.extendedMemory = runningMode ;
	}
	

	public int getCarteCPURevision() {
		return revisionCPU;
	}

	public int getCarteBUSRevision() {
		return revisionBUS;
	}

	public int getCarteERRevision() {
		return revisionER;
	}

	public void setCarteCPURevision(int revision) {
		revisionCPU = revision;
	}

	public void setCarteBUSRevision(int revision) {
		revisionBUS = revision;
	}

	public void setCarteERRevision(int revision) {
		revisionER = revision;
	}

	public int getAnneeEtalonnage() {
		return anneeEtalonnage;
	}

	public void setAnneeEtalonnage(int annee) {
		anneeEtalonnage = annee;
	}

	public int getMoisEtalonnage() {
		return moisEtalonnage;
	}

	public void setMoisEtalonnage(int mois) {
		moisEtalonnage = mois;
	}

	public int getJourEtalonnage() {
		return jourEtalonnage;
	}

	public void setJourEtalonnage(int jour) {
		jourEtalonnage = jour;
	}


	public int getRevisionCarteIO() {
		return revisionCarteIO;
	}

	public int getOffsetPulse() {
		return offsetPulse;
	}

	public void setRevisionCarteIO(int cartePresente) {
		revisionCarteIO = cartePresente;
	}

	public void setOffsetPulse(int pulse) {
		offsetPulse = pulse;
	}

	/**
	 * super.clone copies fields shallowly, so the clone shares the phase, offset and calibration
	 * arrays with this object until one of them replaces an array.
	 */
	public Object clone() throws CloneNotSupportedException {
		Eprom clone = (Eprom) super.clone();
		clone.epromHandle = epromHandle;
		return clone;
	}

	/**
	 * Returns the internal array, so a caller's changes reach the next write.
	 */
	public byte[] getOffsetPulseVoie() {
		return offsetPulseVoie;
	}

	public int getCalibGainNbVoies() {
		return calibGainNbVoies;
	}

	public void setCalibGainNbVoies(int nbVoies) {
		this.calibGainNbVoies = nbVoies;
	}

	public int getCalibGainNbPoints() {
		return calibGainNbPoints;
	}

	public void setCalibGainNbPoints( int nbPoints) {
		this.calibGainNbPoints = nbPoints;
	}

	/**
	 * The mode is kept in revisionCarteIO shifted by one: mode 0 is stored as 1.
	 */
	public void setPocket_8x32_modeMasterSlave(int mode) {
		revisionCarteIO = mode + 1;
	}

	public int getPocket_8x32_modeMasterSlave() {
		return revisionCarteIO - 1;
	}

	public void setEpromHandle(long handle) {
		epromHandle = handle;
	}

	public String getDeviceName() {
		return deviceName;
	}
	
	public void setIndexSimulation(int index) {
		indexSimulation = index;
	}

    /**
     * Always returns true; its effect is to zero both calibration counts unless the type is 7 or
     * 10 with at most 64 channels, or type 17 with a nonzero running mode. Type 7 with 80
     * calibration channels falls to the last branch and is zeroed.
     */
    public boolean validGainOffset() {
	    if( ((typeAppareil == 7) ||
	         (typeAppareil == 10) ) &&
			  (calibGainNbVoies <= 64) ) {
		    return true;
        } else if (typeAppareil == 17) {
			if( extendedMemory == 0) {
				calibGainNbVoies = 0;
				calibGainNbPoints = 0;
			}
			return true;
		} else {
		   calibGainNbVoies = 0;
		   calibGainNbPoints = 0;
		   return true;
	   }
	}

  /**
   * Each failing rule clears the flag and nothing sets it back. Types 7, 9 and 10 need a multiple
   * of 4, type 18 a multiple of 2, all others a multiple of 8, then per-type limits apply. Type 4
   * with 48 passes; with 40 it fails since 40 % 16 is 8. Zero passes for type 3 but fails for type
   * 5.
   */
  public static boolean validNbVoies(int typeApp, int nbVoies){
    boolean nbVoiesOk = true;
    if(typeApp == 2 && nbVoies != 16){
      nbVoiesOk = false;
    }
    if(nbVoies%2 != 0 && typeApp == 18){
      nbVoiesOk = false;
    }
    if(nbVoies%4 != 0 && (typeApp == 7 ||
                          typeApp == 9 ||
                          typeApp == 10)){
      nbVoiesOk = false;
    }
    if(nbVoies%8 != 0 && typeApp != 7 &&
       typeApp != 9 &&
       typeApp != 10 &&
       typeApp != 18){
      nbVoiesOk = false;
    }
    switch(typeApp){
      case 3:
      case 6:
        if (nbVoies > 128 || nbVoies%8 != 0)
          nbVoiesOk = false;
        break;
      case 4:
        if (nbVoies > 64 || nbVoies%16 != 0)
          nbVoiesOk = false;
        break;
      case 5:
        if (nbVoies != 8)
          nbVoiesOk = false;
        break;
      case 7:
      case 10:
        if (nbVoies > 64)
          nbVoiesOk = false;
        break;
      case 8:
        if (nbVoies != 16)
          nbVoiesOk = false;
        break;
      case 11:
        if (nbVoies != 32 && nbVoies != 64)
          nbVoiesOk = false;
        break;
      case 13:
        if (nbVoies > 256 || nbVoies%32 != 0)
          nbVoiesOk = false;
        break;
      case 15:
      case 16:
        if (nbVoies > 128)
          nbVoiesOk = false;
        break;
      case 17:
        if (nbVoies != 8)
          nbVoiesOk = false;
        break;
      case 18:
        if (nbVoies > 64)
          nbVoiesOk = false;
        break;
      default:
        break;
    }
    if(nbVoies < 0)
      nbVoiesOk = false;

    return nbVoiesOk;
  }

	/**
	 * Field separator for all CSV reading and writing.
	 */
	private static String separator = ";";
	/**
	 * Quantization step for the per-channel codes, which span -8 to 7 steps.
	 */
	private static int gainStep = 4;
	/**
	 * The reference level for point p is 220 + 8 * p, so point 2 is compared against 236.
	 */
	private static int gainMinCalib = 220;
	private static int gainStepCalib = 8;
    /**
     * Each line is one calibration point and each column one channel, at most 64 channels and 256
     * points. The channel count comes from the last line only, and an empty file leaves both
     * counts at 0.
     */
    public  void readGainCsvFile(File fileName) throws IOException {
		final int MAX_VOICES = 64;
		final int MAX_POINTS = 256;

		int tab[][] = new int[MAX_VOICES][MAX_POINTS];
		int nbPoints;
		int nbVoies;
		
		FileReader fRead = new FileReader(fileName);
		BufferedReader reader = new BufferedReader(fRead);

		nbVoies = 0;
		nbPoints= 0;
		String line;
		while ((line = reader.readLine()) != null) {
			// Post-increment gives line k the point index k and leaves nbPoints equal to the
			// number of lines.
			nbVoies = decodeLine(line, tab, nbPoints++);
		}

		reader.close();
		fRead.close();

		calibGainNbVoies = nbVoies;
		calibGainNbPoints = nbPoints;

		createTableauCalibGain( tab);
	}

	/**
	 * An empty field stores 0; any other field stores its value minus the point's reference. At
	 * point 0, "230;222" stores 10 and 2 and returns 2; a trailing separator adds one more zero
	 * channel. The loop ends when indexOf returns -1, making index 0.
	 */
	private int decodeLine(String line, int[][] tab, int numPoint) {
		int index, indexNext;
		String value;
		int valInt;
		int numVoie = 0;

		index = 0;
		do {
			indexNext = line.indexOf(separator, index);
			if (indexNext < 0) {
				value = line.substring(index);
			} else {
				value = line.substring(index, indexNext);
			}
			if (value.length() == 0) {
				tab[numVoie++][numPoint] = 0;
			} else {
				valInt = Integer.parseInt(value);
			    tab[numVoie++][numPoint] = valInt - (gainMinCalib + gainStepCalib*numPoint);
			}
			index = indexNext + 1;
		} while (index > 0);

		return numVoie;
	}

	private void createTableauCalibGain( int[][] tab) {
		calibGain = new byte[calibGainNbVoies][];
    for (int i = 0; i < calibGainNbVoies; i++) {
       this.createTableauCalibGain( i, tab[i]);
    }
	}

	/**
	 * Turns one channel's deltas into a common offset code plus one code per point, all in steps
	 * of 4. calibGain must already hold at least numVoie + 1 rows. Deltas 40, 10, 20 give offset
	 * 12, code 3, then codes 7, 0 and 2, since Math.round(-0.5) is 0.
	 */
	public void createTableauCalibGain( int numVoie, int[] tab) {
		int MAX_DELTA = 7 * gainStep;
		int MIN_DELTA = -8 * gainStep;
		double valMoy = 0.0;
		int valMin, valMax;
		int offset;
		valMin = Integer.MAX_VALUE; valMax = Integer.MIN_VALUE;
		offset = 0;

		calibGain[numVoie] = new byte[calibGainNbPoints + 1];
		for(int i=0; i<calibGainNbPoints; i++) {
			if(tab[i] > valMax) valMax = tab[i];
			if(tab[i] < valMin) valMin = tab[i];
			valMoy += tab[i];
		}
		valMoy = valMoy/calibGainNbPoints;

		// The allowed spread is 28 - (-32) = 60; the message divides by 10, so a spread of 75
		// reads 7.5dB.
		if (valMax - valMin > MAX_DELTA - MIN_DELTA) {
            String mess = "Impossible de compenser, l'\u00e9cart est trop important : " + ((valMax - valMin) / 10.) + "dB.";
            MJOptionPane.showMessageDialog(null,
                                           mess,
                                           "Error", 0);
            throw new RuntimeException(mess);
		}
		if(valMax > MAX_DELTA ) offset = valMax - MAX_DELTA;
		// When both limits are crossed the spread test above has already thrown, so only one of
		// these two applies.
		if(valMin < MIN_DELTA ) offset = valMin - MIN_DELTA;

		// First byte holds the common offset, followed by one value per point
		calibGain[numVoie][0] = (byte)(Math.round((double)(offset)/gainStep));
		// Recomputed from the rounded code so the point codes are taken against the offset
		// actually stored.
		offset = calibGain[numVoie][0] * gainStep;


    for(int i=0; i<calibGainNbPoints; i++) {
			int val;
			val = tab[i] - offset;
			val = (int)(Math.round((double)(val)/gainStep));
			calibGain[numVoie][i+1] = (byte)val;
		}
	}

    public byte[][] getCalibGain() {
		return calibGain;
	}

	public long getHandle() { return epromHandle; }

	/**
	 * Set only once a curve has been built from a CSV file; write depends on it for type 17.
	 */
	boolean eprom8x32v2FileReaded = false;
	final short EPROM_8x32v2_GAIN_SIZE_IN_SHORT = 401 ; 
	
	/**
	 * Reads only the first line, keeping up to 401 raw values; an empty field becomes 0.
	 */
	public  void readGain8x32V2CsvFile(File fileName) throws IOException {
		final int MAX_POINTS = EPROM_8x32v2_GAIN_SIZE_IN_SHORT;

		int nbPoints;
		int index, indexNext;
		String value;
		int tab[] = new int[MAX_POINTS];
		
		FileReader fRead = new FileReader(fileName);
		BufferedReader reader = new BufferedReader(fRead);

		index = 0;
		nbPoints= 0;
		String line;
		if ((line = reader.readLine()) != null) {
			do {
				indexNext = line.indexOf(separator, index);
				if (indexNext < 0) {
					value = line.substring(index);
				} else {
					value = line.substring(index, indexNext);
				}
				if (value.length() == 0) {
					tab[nbPoints++] = 0;
				} else {
					tab[nbPoints++] = Integer.parseInt(value);
				}
		  	  	index = indexNext + 1;
			} while (index > 0 && nbPoints<MAX_POINTS);
  	  	}
		reader.close();
		fRead.close();
		
		createTableauCalibGain8x32v2( tab, nbPoints);
	}

	/**
	 * Fewer than 2 values leave the curve and the flag unchanged; exactly 401 are copied as they
	 * are.
	 */
	private void createTableauCalibGain8x32v2( int[] tab, int nbPoints) {

		if( nbPoints < 2)
			return;
		if( nbPoints == EPROM_8x32v2_GAIN_SIZE_IN_SHORT) {
			for(int j=0; j<EPROM_8x32v2_GAIN_SIZE_IN_SHORT; j++) {
				calibGain8x32v2[j]=(short)tab[j];
			}
		}else {
			// Linear interpolation between the given points, over 40 dB in 0.1 dB steps
			int i;
			int idx = 0;
			float dynGain = 40;
			float pas = dynGain / (nbPoints - 1);
			int lenInterpol = Math.round( (float)(pas / .1f));
			i = 1;
			calibGain8x32v2 = new short[401];

			while( i < nbPoints) {
	   			short  start;
	     		float  inc = 0;
    			start = (short) tab[i-1];
    			idx = Math.round((i - 1) * 400f / (nbPoints - 1));
    			// Segment i - 1 to i covers slots round((i - 1) * 400 / (n - 1)) up to round(i *
    			// 400 / (n - 1)); with 5 values each segment spans 100 slots. With 2 values 0 and
    			// 100, slots 0 to 399 hold round(j * 0.25).
    			int lenSegment = Math.round(i * 400f / (nbPoints - 1)) - idx;
		    	calibGain8x32v2[idx++] = start;
    			inc = (float)(tab[i] - start) / lenSegment;
    			for (int j = 1; (j < lenSegment) && idx<401; j++) {
    				calibGain8x32v2[idx++] = (short) (Math.round(start + j*inc));
    			}
		    	i++;
			}
			// The last slot is never reached by the segments, so it takes the final value.
			calibGain8x32v2[400] = (short) tab[nbPoints - 1];
		}
		eprom8x32v2FileReaded = true;
	}

	/**
	 * Writes all 401 values on one line, each followed by the separator and without a newline.
	 * readGain8x32V2CsvFile stops after 401 values, so the trailing separator is ignored and the
	 * curve reads back exactly.
	 */
	public  void writeGain8x32V2CsvFile(File fileName) throws IOException {
		FileWriter fWrite = new FileWriter(fileName);
		BufferedWriter writer = new BufferedWriter(fWrite);
		
		for( int i=0; i<calibGain8x32v2.length; i++) {
			String line = Short.toString(calibGain8x32v2[i]) + separator;
			writer.write( line);
		}
		writer.close();
		fWrite.close();
	}

	/**
	 * Same header decode as fill up to byte 54; bytes 55 to 58 are not read for this type.
	 */
	protected void fill8x32v2(byte[] tab) {
		version = tab[0];
		typeAppareil = tab[1];

		nbVoies = (tab[2] & 0xFF) | ((tab[3] & 0xFF) << 8);

		serial =
			((tab[7] & 0xFF) << 24) | ((tab[6] & 0xFF) << 16) | ((tab[5] & 0xFF) << 8) | ((tab[4] & 0xFF) << 0);

		presenceCarteAnalogique = tab[8] > 0;

		revisionCPU = tab[9];
		revisionBUS = tab[10];
		revisionER = tab[11];

		anneeEtalonnage = tab[12];
		moisEtalonnage = tab[13];
		jourEtalonnage = tab[14];

    extendedMemory = (version > 1) ? tab[15] : 0;
		offsetPulse = (version > 2) ? (((tab[19] & 0xFF) << 24) | ((tab[18] & 0xFF) << 16) | ((tab[17] & 0xFF) << 8)
				| ((tab[16] & 0xFF) << 0)) : 250;
		if (version > 3) {
			phasesWritten = tab[20];
			int nbPhases = 16;
			for (int i = 0; i < nbPhases; i++) {
				phasesMin[i] = tab[ 0 + 21 + i];
				phasesMax[i] = tab[16 + 21 + i];
			}
		}

		presenceCarteTrigger = tab[53];
		if (presenceCarteTrigger < 0)
			presenceCarteTrigger = 0;

		revisionCarteIO = tab[54];
		if (revisionCarteIO < 1)
			revisionCarteIO = 1; 		

		// Starts from a zeroed curve, which readGainCalib fills when the version is above 6.
		calibGain8x32v2 = new short[401];
	}

	public int getVersion() { return version; }

}
