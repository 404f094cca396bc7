package fr.callarex.multims8;

import fr.ralbetor.jdll.CFunc;

import java.io.File;

/**
 * Single shared wrapper over the native driver library. Each native function is bound through a
 * CFunc on first use and kept for later calls. A return of -1 is always turned into a
 * MultiMs8Exception; other negative values pass through unless a method checks them itself.
 */
public final class DriverMultiMs8Dll extends DriverMultiMS8Abstract {

	// le statut du driver (1 = ouvert, 0 = fermé)
	private int status;
	
	// est-ce qu'il faut afficher des messages pour voir ce qui se passe ?
	private static boolean afficheMess = false;

	// on fait une instance unique
	private static DriverMultiMs8Dll driverMultims8Dll;

	// déclaration des pointeurs de fonction sur la dll (on peut ainsi accéder
	// aux fonctions de la .dll)

	private CFunc cfTestHard, cfDriverOpen, cfDriverClose, cfDeviceOpen,
			cfDeviceClose, cfDeviceInit, cfSetFrequenceEch, cfSetTimer,
			cfWriteDac, cfWriteBufferDac, cfWriteBufferReglage, cfWriteTensionHT, cfRead,
			cfGetPtrRead, cfGetPtrOpenInstrument, cfGetPtrCloseInstrument,
			cfGetPtrStartInstrument, cfGetPtrStopInstrument,
			cfStartSequenceur, cfStopSequenceur;

	//构造函数被降权到私有，因此不可能创建另一个实例。
	private DriverMultiMs8Dll() {
		super();
	}

	// 获取驱动程序的状态（1 = 打开，0 = 关闭）
	public int getStatus() {
		// Set to 1 only after a successful driverOpen and back to 0 only after a successful
		// driverClose; a failed call throws first and leaves it unchanged.
		return status;
	}

	// permet d'obtenir une handle sur le driver, ou bien de le créer
	public static DriverMultiMS8Abstract getDll() {
		// The instance is built lazily on the first call, and its property name is set before
		// anyone gets it; the same instance is returned until unload.
		if (afficheMess == true)
			System.out.println("appel de getDll");
		// Si le driver multims8Dll n'est pas créé, on le créé :
		if (driverMultims8Dll == null) {
			driverMultims8Dll = new DriverMultiMs8Dll();
			// définit le nom complet de l'interface java correspondant à la
			// dll:
			driverMultims8Dll
					.setDllPropertyName("fr.callarex.multims8.DriverMultiMs8Dll");
		}

		// retourne une instance unique
		return driverMultims8Dll;
	}

	// Decharge la dll
	public static void unload() {
		if (afficheMess == true)
			System.out.println("appel de unload");
		// Si le driver multims8Dll esxiste, libere le driver :
		if (driverMultims8Dll != null) {
			// release runs before the reference is cleared, so the next getDll builds a fresh
			// instance whose CFunc fields are all unbound again.
			driverMultims8Dll.release();
			driverMultims8Dll = null;
		}
	}

	// On peut ensuite appeler les fonctions de la dll

	// Difference entre testHard et deviceOpen : ils appellent deux fonctions
	// differentes de la m2kdll.
	public void testHard() throws MultiMs8Exception {
		// Only -1 counts as failure here; any other return value, negative or not, is ignored.
		if (afficheMess == true)
			System.out.println("appel de testHard");
		// Charge la fonction "m2kTestHard" de la dll :
		if (cfTestHard == null)
			cfTestHard = new CFunc(this, "m2kTestHard", 1);

		// appelle la fonction, et stocke le code d'erreur :
		int errcode = cfTestHard.callInt(null);

		// si la fonction s'est mal passée, on lance une exception :
		if (isAPI_FAILED(errcode)) {
			throw new MultiMs8Exception("échec sur m2kTestHard");
		}
	}

	/**
	 * On failure the exception is thrown before status is touched, so status keeps its previous
	 * value.
	 */
	public void driverOpen() throws MultiMs8Exception {
		if (afficheMess == true)
			System.out.println("appel de driverOpen");
		// Charge la fonction "m2kDriverOpen" de la dll :
		if (cfDriverOpen == null)
			cfDriverOpen = new CFunc(this, "m2kDriverOpen", 1);

		// appelle la fonction :
		int errcode = cfDriverOpen.callInt(null);

		// si la fonction s'est mal passée, on lance une exception :
		if (isAPI_FAILED(errcode)) {
			throw new MultiMs8Exception("échec sur m2kDriverOpen");
		}

		// le driver est maintenant ouvert
		status = 1;
	}

	public void driverClose() throws MultiMs8Exception {
		if (afficheMess == true)
			System.out.println("appel de driverClose");
		// Charge la fonction "m2kDriverClose" de la dll :
		if (cfDriverClose == null)
			cfDriverClose = new CFunc(this, "m2kDriverClose", 1);

		// appelle la fonction :
		int errcode = cfDriverClose.callInt(null);

		// si la fonction s'est mal passée, on lance une exception :
		if (isAPI_FAILED(errcode)) {
			throw new MultiMs8Exception("échec sur m2kDriverClose");
		}

		// le driver est maintenant fermé
		status = 0;
	}

	public int deviceOpen(String nomFichier) throws MultiMs8Exception {
		if (afficheMess == true)
			System.out.println("appel de deviceOpen :" + nomFichier);
		// Charge la fonction "m2kDeviceOpen" de la dll :
		if (cfDeviceOpen == null)
			cfDeviceOpen = new CFunc(this, "m2kDeviceOpen", 1);

		// appelle la fonction, avec l'argument correpondant nomFichier :
		Object parms[] = { nomFichier };
		// This return carries either the channel count or an error code. -1 is reported first; any
		// other negative value is rejected separately, so 0 comes back as a valid count.
		int nbVoies = cfDeviceOpen.callInt(parms);
		// si la fonction s'est mal passée, on lance une exception :
		if (isAPI_FAILED(nbVoies)) {
			throw new MultiMs8Exception("échec sur m2kDeviceOpen");
		}

		if (nbVoies < 0) {
			throw new MultiMs8Exception(
					"échec sur m2kDeviceOpen : nombre de voies négatif");
		}

		// on retourne le nombre de voies.
		return nbVoies;
	}

	public void deviceClose() throws MultiMs8Exception {
		if (afficheMess == true)
			System.out.println("appel de deviceClose");
		//Charge la fonction "m2kDeviceClose" de la dll :
		if (cfDeviceClose == null)
			cfDeviceClose = new CFunc(this, "m2kDeviceClose", 1);

		//appelle la fonction :
		int errcode = cfDeviceClose.callInt(null);
		
		// si la fonction s'est mal passée, on lance une exception :
		if (isAPI_FAILED(errcode)) {
			throw new MultiMs8Exception("échec sur m2kDeviceClose ");
		}
	}

	public void deviceInit(String filename, int cartenum)
			throws MultiMs8Exception {
		if (afficheMess == true)
			System.out.println("appel de deviceInit :" + filename + "  "
					+ cartenum);
		//Charge la fonction "m2kDeviceInit" de la dll :
		if (cfDeviceInit == null)
			cfDeviceInit = new CFunc(this, "m2kDeviceInit", 1);

		//gestion du séparateur de fichier
		if ('/' != File.separatorChar) {
			// Forward slashes are converted to the platform separator, for example backslash,
			// before the path reaches the library and the existence check below.
			filename = filename.replace('/', File.separatorChar);
		}

		//appelle la fonction, avec les arguments correspondants :
		Object parms[] = { filename, new Integer(cartenum) };
		// Unlike the other calls, zero also counts as failure here; the library must report at
		// least one bit sent.
		int nbbitsSent = cfDeviceInit.callInt(parms); 
		
		//si la fonction s'est mal passée, on lance une exception :
		if (nbbitsSent <= 0) {
			// The existence check only chooses the message; both branches throw.
			File f = new File(filename);
			if (!f.exists()) {
				throw new MultiMs8Exception("échec sur m2kDeviceInit :  Le fichier "
								+ filename + " n'éxiste pas.");
			} else {
				throw new MultiMs8Exception("échec sur m2kDeviceInit");
			}
		}
	}

	/**
	 * Card number -1 is passed through to the library unchanged.
	 */
	public void deviceInit(String filename) throws MultiMs8Exception {
		// appelle la version à deux arguments avec cartenum = -1
		deviceInit(filename, -1);
	}

	/**
	 * The library receives the step minus one, so pas 1 is sent as 0 and pas 4 as 3.
	 */
	public void SetFrequenceEch(int pas) throws MultiMs8Exception {
		if (afficheMess == true)
			System.out.println("appel de setFrequenceEch :" + pas);
		//Charge la fonction "m2kSetFreqEch" de la dll :
		if (cfSetFrequenceEch == null)
			cfSetFrequenceEch = new CFunc(this, "m2kSetFreqEch", 1);

		//appelle la fonction, avec l'argument correspondant :
		Object parms[] = { new Integer(pas - 1) };
		int errcode = cfSetFrequenceEch.callInt(parms);

		//si la fonction s'est mal passée, on lance une exception :
		if (isAPI_FAILED(errcode)) {
			throw new MultiMs8Exception("échec sur m2kSetFreqEch");
		}
	}

	/**
	 * The raw return is handed back unchecked; -1 does not raise an exception here.
	 */
	public int setTimer(int frequence) throws MultiMs8Exception {
		if (afficheMess == true)
			System.out.println("appel de setTimer :" + frequence);
		System.out.println("appel de setTimer :" + frequence);
		//Charge la fonction "m2kSetTimer" de la dll :
		if (cfSetTimer == null)
			cfSetTimer = new CFunc(this, "m2kSetTimer", 1);
		//appelle la fonction, avec l'argument correspondant :
		Object parms[] = { new Integer(frequence) };
		return cfSetTimer.callInt(parms);
	}

	public void writeDac(int dac_adresse, int dac_valeur) throws MultiMs8Exception {
		if (afficheMess == true)
			System.out.println("appel de writeDac");
		//Charge la fonction "m2kWriteDac" de la dll :
		if (cfWriteDac == null)
			cfWriteDac = new CFunc(this, "m2kWriteDac", 1);
		//appelle la fonction, avec les arguments correspondants :
		Object parms[] = { new Integer(dac_adresse), new Integer(dac_valeur) };
		int errcode = cfWriteDac.callInt(parms);

		//si la fonction s'est mal passée, on lance une exception :
		if (isAPI_FAILED(errcode)) {
			throw new MultiMs8Exception("échec sur m2kWriteDac");
		}
	}
	
	/**
	 * The array length is sent along with the array, so an empty array sends a count of 0. A null
	 * array throws NullPointerException before the native call.
	 */
	public void writeBufferDac(int dac_adresse, int[] dac_valeurs) throws MultiMs8Exception {
		if (afficheMess == true)
			System.out.println("appel de writeDac");
		//Charge la fonction "m2kWriteBufferDac" de la dll :
		if (cfWriteBufferDac == null)
			cfWriteBufferDac = new CFunc(this, "m2kWriteBufferDac", 1);
		//appelle la fonction, avec les arguments correspondants :
		Object parms[] = { new Integer(dac_adresse), dac_valeurs, new Integer(dac_valeurs.length)};
		int errcode = cfWriteBufferDac.callInt(parms);

		//si la fonction s'est mal passée, on lance une exception :
		if (isAPI_FAILED(errcode)) {
			throw new MultiMs8Exception("échec sur m2kWriteBufferDacriteDac");
		}
	}

	/**
	 * There are three outcomes: -1 throws, 0 returns true, and any other value returns false.
	 */
	public boolean writeBufferReglage(int[] buffer, int adresse, int dataSize, int[] tailleSequences, int nbTirs) throws MultiMs8Exception {
		if (afficheMess == true)
			System.out.println("appel de writeBufferEglages, adr=" + adresse);
		//Charge la fonction "m2kWriteBufferReglage" de la dll :
		if (cfWriteBufferReglage == null)
			cfWriteBufferReglage = new CFunc(this, "m2kWriteBufferReglage", 1);

		// Both checks run before the native call. The length must be 0, 16, 32 and so on, and
		// adresse a multiple of 8. Negative multiples also pass, since -8 % 8 is 0.
		if (buffer.length%16 != 0) {
			//la taille du buffer doit être un multiple de 16
			throw new IllegalArgumentException("buffer.length doit être % 16");
		}
		if (adresse%8 != 0) {
			//l'adresse doit être un multiple de 8
			throw new IllegalArgumentException("adresse doit être % 8");
		}
		//appelle la fonction, avec les arguments correspondants :
		Object parms[] = { buffer, new Integer(buffer.length), new Integer(adresse), new Integer(dataSize), tailleSequences, new Integer(nbTirs)};
		int errcode = cfWriteBufferReglage.callInt(parms);
		//si la fonction s'est mal passée, on lance une exception :
		if (isAPI_FAILED(errcode)) {
			throw new MultiMs8Exception("échec sur m2kWriteBufferReglage");
		}
		if (isAPI_SUCCESS(errcode)) {
			return true;
		}
		return false;
	}
	
	/**
	 * -1 throws, 0 returns true, and any other value returns false.
	 */
	public boolean writeTensionHT(int val) throws MultiMs8Exception {
		if (afficheMess == true)
			System.out.println("appel de writeTension");
		//Charge la fonction "m2kWriteTensionHT" de la dll :
		if (cfWriteTensionHT == null)
			cfWriteTensionHT = new CFunc(this, "m2kWriteTensionHT", 1);
		//appelle la fonction, avec les arguments correspondants :
		Object parms[] = { new Integer(val) };
		int errcode = cfWriteTensionHT.callInt(parms);
		//si la fonction s'est mal passée, on lance une exception :
		if (isAPI_FAILED(errcode)) {
			throw new MultiMs8Exception("échec sur m2kWriteTensionHT");
		}

		return isAPI_SUCCESS(errcode);
	}
	
	/**
	 * The whole array length is passed as the size. -1 throws, 0 returns true, and any other value
	 * returns false.
	 */
	public boolean read(int handle, byte[] buffer) throws MultiMs8Exception  {
		//Charge la fonction "m2kRead" de la dll :
		if(cfRead == null)
			cfRead = new CFunc(this, "m2kRead", 1);
		//appelle la fonction, avec les arguments correspondants :
		Object parms[] = {new Integer(handle), buffer, new Integer(buffer.length) };
		int errcode = cfRead.callInt(parms);

		//si la fonction s'est mal passée, on lance une exception :
		if (isAPI_FAILED(errcode))
			throw new MultiMs8Exception("échec sur m2kRead");
		
		return isAPI_SUCCESS(errcode);
	}
	
	public int getPtrRead() throws MultiMs8Exception {
		//Charge la fonction "m2kGetPtrRead" de la dll :
		if(cfGetPtrRead == null)
			cfGetPtrRead = new CFunc(this, "m2kGetPtrRead", 1);
		//appelle la fonction sans argument :
		int ptr = cfGetPtrRead.callInt(null);

		//si la fonction s'est mal passée, on lance une exception :
		if (isAPI_FAILED(ptr))
			throw new MultiMs8Exception("échec sur m2kGetPtrRead");

		return ptr;
	}
	
	/**
	 * This method uses the same native function and the same CFunc field as getPtrRead, so
	 * whichever is called first binds it for both.
	 */
	public int getPtrReadDma() throws MultiMs8Exception {
		//Charge la fonction "m2kGetPtrRead" de la dll :
		if(cfGetPtrRead == null)
			cfGetPtrRead = new CFunc(this, "m2kGetPtrRead", 1);
		//appelle la fonction sans argument :
		int ptr = cfGetPtrRead.callInt(null);

		//si la fonction s'est mal passée, on lance une exception :
		if (isAPI_FAILED(ptr))
			throw new MultiMs8Exception("échec sur m2kGetPtrRead");

		return ptr;
	}
	
	public int getPtrRunTrigger() throws MultiMs8Exception {
		return 0;
	}
	
	/**
	 * Only -1 is rejected; any other value, including other negatives, is returned as is. The same
	 * holds for the close, start and stop variants below.
	 */
	public int getPtrOpenInstrument() throws MultiMs8Exception {
		if(cfGetPtrOpenInstrument == null)
			cfGetPtrOpenInstrument = new CFunc(this, "m2kGetPtrOpenInstrument", 1);
		int ptr = cfGetPtrOpenInstrument.callInt(null);

		if(isAPI_FAILED(ptr))
			throw new MultiMs8Exception("échec sur m2kGetPtrOpenInstrument");

		return ptr;
	}
	
	public int getPtrCloseInstrument() throws MultiMs8Exception {
		if(cfGetPtrCloseInstrument == null)
			cfGetPtrCloseInstrument = new CFunc(this, "m2kGetPtrCloseInstrument", 1);
		int ptr = cfGetPtrCloseInstrument.callInt(null);

		if(isAPI_FAILED(ptr))
			throw new MultiMs8Exception("échec sur m2kGetPtrCloseInstrument");

		return ptr;
	}
	
	public int getPtrStartInstrument() throws MultiMs8Exception {
		if(cfGetPtrStartInstrument == null)
			cfGetPtrStartInstrument = new CFunc(this, "m2kGetPtrStartInstrument", 1);
		int ptr = cfGetPtrStartInstrument.callInt(null);

		if(isAPI_FAILED(ptr))
			throw new MultiMs8Exception("échec sur m2kGetPtrStartInstrument");

		return ptr;
	}
	
	public int getPtrStopInstrument() throws MultiMs8Exception {
		if(cfGetPtrStopInstrument == null)
			cfGetPtrStopInstrument = new CFunc(this, "m2kGetPtrStopInstrument", 1);
		int ptr = cfGetPtrStopInstrument.callInt(null);

		if(isAPI_FAILED(ptr))
			throw new MultiMs8Exception("échec sur m2kGetPtrStopInstrument");

		return ptr;
	}

	/**
	 * The three integers reach the library in the order reglages address, storage address, mode.
	 */
	public void startSequenceur(int adresse_reglages, int adresse_stockage, int mode) throws MultiMs8Exception {		
		if(cfStartSequenceur == null)
			cfStartSequenceur = new CFunc(this, "m2kStartSequenceur", 1);
		Object parms[] = { new Integer(adresse_reglages), new Integer(adresse_stockage), new Integer(mode)};
        int errcode = cfStartSequenceur.callInt(parms);
        
        if (isAPI_FAILED(errcode)) {
            throw new MultiMs8Exception("échec sur Multi2000_StartSequenceur");
        }
	}
	
	/**
	 * A -1 return is only printed; this method never throws on the native result.
	 */
	public void stopSequenceur() throws MultiMs8Exception {
		if(cfStopSequenceur == null)
			cfStopSequenceur = new CFunc(this, "m2kStopSequenceur", 1);
        int errcode = cfStopSequenceur.callInt(null);
        if (isAPI_FAILED(errcode)) {
            System.out.println("Attention, stopsequenceur retourne :" + errcode);
        }
	}
	
	// aucune traduction n'est disponible : retourne toujours null
	public String translateErrorMessage(int devStatus) {
		String errStr = null;
		
		return errStr;
	}
	
	/**
	 * Only 0 means success and only -1 means failure. Any other code is neither, and the callers
	 * above return it or map it to false.
	 */
	public static boolean isAPI_SUCCESS(int _ec) { return _ec == 0; }
	public static boolean isAPI_FAILED(int _ec)  { return _ec == -1; }

}
