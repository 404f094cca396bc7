package fr.callarex.panther.drvusb;

import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.m2m.lib.tools.SystemUtil;
import fr.callarex.chassisextend.ChassisServerEx;

import java.nio.ByteBuffer;

/**
 * Wrapper vers le driver usb natif du Panther<br>
 * Ce wrapper est conçu comme Singleton afin de n'autoriser qu'une instanciation à travers une JVM<br>
 * pour éviter de charger plusieures fois la librairie natif<br>
 * <br>
 * ATTENTION ce singleton ne gère pas d'ouverture multiple, donc si une application utilise <br>
 * ce singleton plusieurs fois il est nécessaire de maintenir un compteur afin de ne déconnecter<br>
 * le driver usb que lorsque tout le monde a demandé la déconnection. L'appel à connection n'est<br>
 * pas comptabilisé (et ne fera donc pas 2 connections), par contre la déconnection ne fait 1<br>
 * <br>
 * Il est possible de mettre dans les properties du système la propriété<br>
 * <code>fr.callarex.panther.drvusb.library.no_load</code> afin d'éviter le chargement<br>
 * explicite des librairies natives<br>
 * Dans ce cas il faudra gérer le chargement de la librairie avec le chemin du JNA spécifique au lanceur <br>
 * (par exemple mettre la propriété système jna.librarypath avec le chemin de la librairie). Pour info<br>
 * le chargement de la librairie sera réalisé directement par JNA soit<br>
 * <code>Native.loadLibrary("panther_x64", DrvUsbPanther.class);</code>
 */
public class JDrvUsbPanther {

	// Si cette propriété système est positionnée alors on n'utilisera pas le chargement perso
	// des librairies natives
	public static final String NO_LIBRARY_LOAD_KEY = "fr.callarex.panther.drvusb.library.no_load";

	/**
	 * Set only by the private constructor. Every instance method goes through it, so getInstance
	 * must have succeeded first.
	 */
	private static DrvUsbPanther drvPanther;

	/** Instance pour le singleton */
	private static JDrvUsbPanther instance;

	/** Tableau de pointeur vers les Panther détectés par la librairie */
	private static PointerByReference moduleHandles;
	/**
	 * Shared by all callers; null means no connection, and disconnect does nothing in that state.
	 * Only detect, detectFibre and disconnect write these fields.
	 */
	private static IntByReference nbModule;

	/**
	 * 0x01 covers commands over USB and 0x02 covers frames over USB, so full USB is 0x01 | 0x02 =
	 * 0x03 and 0x00 sets neither bit.
	 */
	public static final int PANTHER_ACCESS_FULL_OPTICAL_FIBER = 0x00;
	public static final int PANTHER_ACCESS_COMMAND_USB_ONLY = 0x01;
	public static final int PANTHER_ACCESS_FRAME_USB_ONLY = 0x02;
	public static final int PANTHER_ACCESS_FULL_USB = 0x03;

	// modes de connexion au driver : USB ou simulation
	public static final int PANTHER_CONNECT_USB_MODE = 0;
	public static final int PANTHER_CONNECT_SIMULATION_MODE = 1;

	/** Le panther envoie en automatique dès qu'un tir est acquit */
	public static final int panther_READ_MODE_AUTO = 0;
	/** l'utilisateur à du appeler panther_ReadDatas pour déclencher l'envoi au PC */
	public static final int panther_READ_MODE_ON_REQUEST = 1;

	/**
	 * Values for the epromID argument of readEeprom and writeEeprom.
	 */
	public static final int EPROM_ID_COM = 0;
	public static final int EPROM_ID_ER1 = 1;
	public static final int EPROM_ID_ER2 = 2;
	public static final int EPROM_ID_FX3 = 3;

	/**
	 * One array serves every readFlag call; each successful call overwrites it in place and
	 * returns this same reference.
	 */
	private static final int[] bufferFlag = new int[256];

	/**
	 * Private so that the native libraries are loaded at most once per JVM, through getInstance.
	 */
	private JDrvUsbPanther() {
		// Only the presence of the property is tested, so any value, even "false", skips the
		// explicit loading.
		if(System.getProperty(NO_LIBRARY_LOAD_KEY) == null){
			// load de la librairie native du panther
			String installDir = ApplicationServeur.getAppliInstallDir();
			// Both libraries are loaded by absolute path under the install directory before JNA
			// looks the driver up by name.
			String dllPantherPath = installDir + "/native/panther/" + 
																	ChassisServerEx.NATIVE_CONFIGURATION.RELEASE.getDllDirectoryAndName("panther_x32");
			dllPantherPath = SystemUtil.getLibraryNameWithOSExpansion(dllPantherPath);
			System.out.println("JNA1 : " + dllPantherPath); 
			System.load(dllPantherPath);
			// load de la dépendance
			dllPantherPath = installDir + "/native/panther/" + 
				ChassisServerEx.NATIVE_CONFIGURATION.RELEASE.getDllDirectoryAndName("DriverF1Usb_x32");
			dllPantherPath = SystemUtil.getLibraryNameWithOSExpansion(dllPantherPath);
			System.out.println("JNA2 : " + dllPantherPath); 
			System.load(dllPantherPath);
			
			dllPantherPath = ChassisServerEx.addDllDriverPath("").substring(1);
			dllPantherPath = SystemUtil.getLibraryNameWithOSExpansion(dllPantherPath);			
		}
		// on récupère la librairie maintenant initialisée.
		String dllName = "panther_x64.dll";
		dllName = SystemUtil.getLibraryNameWithOSExpansion(dllName);
		// The search path must be registered under the same name passed to loadLibrary, and before
		// that call, or JNA will not look in this directory.
		com.sun.jna.NativeLibrary.addSearchPath(dllName, ApplicationServeur.getAppliInstallDir() + "/native/panther/" + ChassisServerEx.NATIVE_CONFIGURATION.RELEASE.getDLLLastPath());
		drvPanther = (DrvUsbPanther) Native.loadLibrary(dllName, DrvUsbPanther.class);
	}

	/* Singleton */
	public static JDrvUsbPanther getInstance() {
		if (instance == null) {
			try {
				instance = new JDrvUsbPanther();
			} catch (UnsatisfiedLinkError ule) {
				ule.printStackTrace();
				// The instance stays null after a link failure, so the next getInstance call tries
				// loading again.
				throw new AppliRuntimeException(ule);
			}
		}
		return instance;
	}

	/**
	 * Connects only while no module is known (count null or 0); otherwise it returns the cached
	 * count and ignores both arguments. nbDeviceSimulation seeds the in/out count handed to the
	 * driver.
	 */
	public int detect(int mode,int nbDeviceSimulation) {
		if (nbModule == null || nbModule.getValue() == 0) {
			nbModule = new IntByReference(nbDeviceSimulation);
			moduleHandles = new PointerByReference();
			moduleHandles = drvPanther.panther_Connect(mode,nbModule);
		}
		return nbModule.getValue();
	}

	/**
	 * Unlike detect, this always reconnects; the count is preset to ipAddress.length before the
	 * call.
	 */
	public int detectFibre(int[] pcAddressIP, String[] ipAddress, int[] ports) {
		if (nbModule == null) {
			nbModule = new IntByReference(ipAddress.length);
			moduleHandles = new PointerByReference();
		}
		else {
			nbModule.setValue(ipAddress.length);
		}
		moduleHandles = drvPanther.panther_ConnectFibre(pcAddressIP, ipAddress, ports, nbModule);
		// With no module found the count goes back to null, so disconnect becomes a no-op and
		// detect will connect again.
		if(nbModule.getValue() == 0) {
			nbModule = null;
		}
		else {
			return nbModule.getValue();
		}
		return 0;
	}

	public void disconnect() {
		if (nbModule == null)
			return;
		// One call disconnects every module for all users of the singleton.
		drvPanther.panther_Disconnect(moduleHandles,nbModule.getValue());
		nbModule = null;
		moduleHandles = null;
	}

	/**
	 * index is expected in 0..count-1, as returned by detect or detectFibre. getPointer() gives
	 * the address the driver returned, not a value read through it.
	 */
	public Pointer getHandle(int index) {
		PointerByReference ptr = drvPanther.panther_GetHandler(moduleHandles, index);
		return ptr.getPointer();
	}

	public int getDeviceProductId(Pointer ptr) {
		return drvPanther.panther_GetDeviceProductId(ptr);
	}
	public String getUsbPath(Pointer ptr) {
		return drvPanther.panther_GetUsbPath(ptr);
	}

	// ============================================================================================
	// Méthode pour vérification
	public static void main(String[] args) {
		// Créer l'instance 
		JDrvUsbPanther urs = getInstance(); 
		// If USB finds nothing the count stays 0, which lets the second detect reconnect in
		// simulation mode.
		int nbDevice = urs.detect(PANTHER_CONNECT_USB_MODE,1);
		if(nbDevice== 0) {
			nbDevice = urs.detect(PANTHER_CONNECT_SIMULATION_MODE,1);
		}
		if(nbDevice > 0 ) {
			Pointer ptr = urs.getHandle(0);
			int productId = urs.getDeviceProductId(ptr);

			int size = 1024;
			int[] buff = new int[1024];

			// 0x4000<<16 = 0x40000000 and 0x0800<<16 = 0x08000000, so adr = 0x40000000 +
			// 0x08000000 + 0x0080 = 0x48000080.
			int ER0MAPPING_INIT_ADDR           = 0x4000<<16;
			int MAPPING_ERSETTINGRAM_X_INIT_ADDR    = 0x0800<<16;
			int SHOT_MEMORY_INIT_ADDR          = 0x0080;
			int adr = (    ER0MAPPING_INIT_ADDR  + 
						MAPPING_ERSETTINGRAM_X_INIT_ADDR + 
								SHOT_MEMORY_INIT_ADDR    
								);

			urs.getCMDContinue(ptr,adr, buff,1024);

			System.out.println("ProductId = "+productId);
			System.out.println("USB Path : "+urs.getUsbPath(ptr));
		}
		// on déconnecte ...
		urs.disconnect();
	}
	// ============================================================================================
	// Méthodes d'interface
	// ============================================================================================

	public void setDeviceConfig(Pointer handler, int isMaster, int serial) {
		drvPanther.panther_SetDeviceConfig(handler, isMaster, serial);
	}

	public void setMasterCom(Pointer handler, int mode) {
		drvPanther.panther_SetMasterCom(handler, mode);
	}


	public int getLastError(Pointer handler) {
		return drvPanther.panther_GetLastError(handler);
	}

	/**
	 * Met à jour le firmware de la carte com et le firmware des ER<br>
	 * 
	 * @param handler  le model handler
	 * @param cpuFileName Le nom du fichier de firmware de la carte com
	 * @param erFileName  le nom du fichier de firmware des ER
	 * @param nbERConnected nombre d'ER connectés
	 * 
	 * @return le code retour du driver
	 */
	public int updateFirmware(Pointer handler, String cpuFileName, String erFileName, int nbERConnected) {
		return drvPanther.panther_UpdateFirmware(handler, cpuFileName, erFileName, nbERConnected);
	}

	public int sendCMD(Pointer handler, int[] adress, int[] buffer, int size,int flush) {
		return drvPanther.panther_SendCMD(handler, adress, buffer, size,flush);
	}

	public int sendCMDContinue(Pointer handler, int firstAdress, int[] buffer, int size, int flush) {
		return drvPanther.panther_SendCMDContinue(handler, firstAdress, buffer, size,flush);
	}

	public int getCMD(Pointer handler, int[] adress, int[] buffer, int size) {
		return drvPanther.panther_GetCMD(handler, adress, buffer, size);
	}

	public int getCMDContinue(Pointer handler, int firstAdress, int[] buffer, int size) {
		return drvPanther.panther_GetCMDContinue(handler, firstAdress, buffer, size);
	}

	public long readDatasCounter(Pointer handler) {
		long val = drvPanther.panther_ReadDatasCounter(handler);
		return val;
	}

	public int getNbDatasReady(Pointer handler) {
		int val = drvPanther.panther_GetNbDatasReady(handler);
		return val;
	}

	public int getErrorCptDuringAcqui(Pointer handler,int id) {
		int val = drvPanther.panther_GetErrorCptDuringAcqui(handler,id);
		return val;
	}
	
	public void resetErrorCptDuringAcqui(Pointer handler) {
		drvPanther.panther_ResetErrorCptDuringAcqui(handler);
	}

	/**
	 * lecture des flags du Panther<br>
	 * 
	 * @param handler  le model handler
	 * 
	 * @return un tableau partagé contenant les flags, ou null en cas d'erreur,<br>
	 * donc ce tableau ne doit pas être conservé<br>
	 * mais recopié.
	 */
	public synchronized int[] readFlag(Pointer handler) {
		// Synchronized on the single instance so two threads never fill bufferFlag at the same
		// time. Any nonzero driver code makes the method return null.
		int error = drvPanther.panther_ReadFlag(handler, bufferFlag);
		if(error != 0) {
			return null;
		}
		return bufferFlag;
	}
	
	public int developerAccess(Pointer handler,int adress) {
		return drvPanther.panther_DBG_Fct(handler,adress);
	}


	/**
	 * Effectue une lecture des données du Panther<br>
	 * Le buffer doit être pré-alloué et réutilisé; sa position est remise à 0 avant la lecture.
	 * 
	 * @param handler  le model handler
	 * @param nbData   le nombre de données de tir à lire
	 * @param buffer   le buffer à remplir avec les données de tir
	 * @param adressDDR l'adresse de départ à lire
	 * 
	 * @return le nombre de données renvoyé par le driver si OK,<br>
	 *         sinon le code d'erreur du driver
	 */
	public int readDatas(Pointer handler, int nbData, ByteBuffer buffer, long adressDDR) {

		IntByReference nbDataRef = new IntByReference(nbData);
		// on réinitialise le buffer
		buffer.position(0);
		int err = drvPanther.panther_ReadDatas(handler, nbDataRef, buffer, adressDDR);
		if(err == 0)
			return nbDataRef.getValue();
		else
			return err;
	}

	/**
	 * Effectue une lecture des données du Panther<br>
	 * Le buffer doit être pré-alloué et réutilisé.
	 * 
	 * @param handler  le model handler
	 * @param nbData   le nombre de données de tir à lire
	 * @param buffer   le buffer à remplir avec les données de tir
	 * 
	 * @return le nombre de données renvoyé par le driver si OK,<br>
	 *         sinon le code d'erreur du driver
	 */
	public int readDatas2(Pointer handler, int nbData, ByteBuffer buffer) {

		IntByReference nbDataRef = new IntByReference(nbData);
		// Unlike readDatas, the buffer position is left as the caller set it.
		int err = drvPanther.panther_ReadDatas2(handler, nbDataRef, buffer);
		if(err == 0)
			return nbDataRef.getValue();
		else
			return err;
	}

	/**
	 * lecture eeprom 
	 */	
	public int readEeprom(Pointer handler,int[] buffer,int epromID,int adress,int size) {
		return drvPanther.panther_ReadEeprom(handler,buffer,epromID,adress,size);
	}

	/**
	 * écriture eeprom 
	 */	
	public int writeEeprom(Pointer handler,int[] buffer,int epromID,int adress,int size) {
		return drvPanther.panther_WriteEeprom(handler,buffer, epromID,adress, size);
	}
	
	/**
	 * Test du débit de la liaison USB utilisée.<br>
	 * 
	 * @return la valeur mesurée par le driver
	 */		
	public float testDebitUSB(Pointer handler) {
		return drvPanther.panther_TestDebitUSB(handler);
	}

	/**
	 * Définit le fichier de log du driver et l'affichage console.<br>
	 */		
	public void setLogFileName(Pointer handler,String fileName, int printConsole) {
		 drvPanther.panther_SetLogFileName(handler,fileName,printConsole);
	}
	
	/**
	 * Lecture des eeproms des modules connectés par fibre<br>
	 * 
	 * @param epromHandle adresse native de la zone de destination
	 * @param offsetFirst indice du premier module
	 * @param nbModule nombre de modules à lire
	 * 
	 * @return le code retour du driver
	 */	
	public int readEpromFibre(long epromHandle, int offsetFirst, int nbModule) {
		// The long is taken as a raw native address, and the memory there must stay allocated and
		// writable for the whole call. The module handles come from the last detect or
		// detectFibre.
		Pointer ptreprom = new Pointer(epromHandle);
		return drvPanther.panther_ReadEpromFibre(moduleHandles,ptreprom,offsetFirst,nbModule);
	}
	
	public void startSequencer(Pointer ptr) {
		drvPanther.panther_StartSequencer(ptr);
	}
		
	public void stopSequencer(Pointer ptr) {
		drvPanther.panther_StopSequencer(ptr);
	}

	
	/**
	 * Met à jour le firmware de la carte com<br>
	 * 
	 * @param comFileName  Fichier de firmware de la carte com
	 * 
	 * @return le code retour de la demande de mise à jour
	 */	
	public int updateComFlashFW(Pointer handler, String comFileName) {
		return drvPanther.panther_UpdateComFlashFW(handler,comFileName);
	}

	/**
	 * Retourne le pourcentage d'achèvement du flash de la carte com
	 */
	public float getComFlashFWCompletion(Pointer handler) {

		return drvPanther.panther_GetComFlashFWCompletion(handler);
	}
	
	/**
	 * Met à jour le firmware des ER
	 * 
	 * @param erFileName  Fichier de firmware des ER
	 * @param nbCarteER nombre de cartes ER
	 * 
	 * @return le code retour du driver
	 */	
	public int updateERFirmware(Pointer handler,String erFileName, int nbCarteER) {
		return drvPanther.panther_UpdateERFirmware(handler, erFileName, nbCarteER);
	}
	
	/**
	 * Effectue un reset général du firmware de la com
	 * 
	 * @return le code retour du driver
	 */	
	public int resetComFW(Pointer handler) {
		return drvPanther.panther_ResetComFW(handler);
	}

	
	/**
	 * Ecrit l'eprom en mémoire flash ainsi que l'adresse mac et l'adresse IP
	 * 
	 *  @param reservedMac l'adresse MAC du Panther
	 *  @param fixedDestIP l'adresse IP du Panther
	 * 
	 *  @return le code retour du driver
	 */
	public int writeEpromToFlash(Pointer handler,byte[] tab , byte[] reservedMac, byte[] fixedDestIP) {
		// The length sent to the driver is always tab.length, so the whole array is written.
		return drvPanther.panther_WriteEpromToFlash(handler, tab, tab.length, reservedMac, fixedDestIP);

	}
	
	/**
	 * Lecture de l'adresse MAC et de l'adresse IP du Panther
	 * 
	 *  @return le code retour du driver
	 */
	public int fillMACAndIP(Pointer handler,byte[] macAdress, byte[] ipAdress) {
		return drvPanther.panther_fillMACAndIP(handler, macAdress, ipAdress);
	}
	
	public int fillLocalIP(Pointer handler,int[] ipAdresses) {
		return drvPanther.panther_fillLocalIP(handler, ipAdresses);
	}
	/**
	 * Lecture du port local dans le tableau passé en paramètre
	 */
	public int fillLocalPort(Pointer handler,int[] port) {
		return drvPanther.panther_fillLocalPort(handler, port);
	}
	
	/**
	 * Taux d'erreur des trames UDP
	 * 
	 * @param handler le Panther
	 * @return le taux d'erreur renvoyé par le driver
	 */
	public double getUDPErrorRatio(Pointer handler) {
		double val = drvPanther.panther_GetUDPErrorRatio(handler);
		return val;
	}
	
	/**
	 * Nombre d'erreurs sur les trames UDP
	 * 
	 * @param handler le Panther
	 * @return le nombre d'erreurs renvoyé par le driver
	 */
	public double getUDPErrorCount(Pointer handler) {
		double val = drvPanther.panther_GetUDPErrorCount(handler);
		return val;
	}
}
