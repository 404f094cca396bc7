/*
 * Singleton MS8 driver that forwards each board operation as a named method call, with boxed
 * arguments, to a CMRGenImpl object. Two static handles hold the remote objects: the instrument,
 * created on demand, and the card, read from the instrument's card attribute in deviceOpen. The
 * expected order is getDll, setCMR, driverOpen, deviceOpen, deviceInit, then writes and sequencer
 * calls, and finally deviceClose and driverClose. Exceptions from the CMR layer are wrapped in
 * MultiMs8Exception, and a return code of -1 is turned into one as well.
 */
package fr.callarex.multims8;

import fr.callarex.cmr.CMRGenImpl;

import java.io.File;

public final class DriverMultiMs8CMR extends DriverMultiMS8Abstract
{
	/**
	 * Stays null until setCMR; every hardware method dereferences it.
	 */
	protected CMRGenImpl cmr = null;

	protected static DriverMultiMs8CMR driver = null ;

	/**
	 * Selector codes that GetPtrFunction sends to GetPtrDevInstrumentCmr, one per getPtr method.
	 */
	private static final int INSTRUMENT_CMR_GET_PTR_OPEN   = 0x0001 ;
	private static final int INSTRUMENT_CMR_GET_PTR_CLOSE  = 0x0002 ;
	private static final int INSTRUMENT_CMR_GET_PTR_START  = 0x0003 ;
	private static final int INSTRUMENT_CMR_GET_PTR_STOP   = 0x0004 ;
	private static final int INSTRUMENT_CMR_GET_PTR_READ   = 0x0005 ;
	private static final int INSTRUMENT_CMR_GET_PTR_READ_DMA =0x0006 ;
	private static final int INSTRUMENT_CMR_GET_PTR_RUN_TRIGGER = 0x0007 ;
	private static final int INSTRUMENT_CMR_GET_PTR_FINNISHED_TRIGGER = 0x0008 ;

	/**
	 * Rejected by VerifyHandle together with 0.
	 */
	private static final int INVALID_HANDLE = -1 ;

	/**
	 * Starts at 0, which equals DRIVER_CLOSE; only driverOpen and driverClose change it.
	 */
	private int status ;

	public int getStatus() {return status;}

	/**
	 * Gates the trace lines; it is false and no method of this class assigns it.
	 */
	private static boolean afficheMess = false;
	/**
	 * 0 means no instrument object; allocInstrumentMS8 creates it once and driverClose resets it
	 * to 0. The card handle stays 0 until deviceOpen, so card-level calls made before deviceOpen
	 * pass 0 to the CMR layer.
	 */
	protected static long handleInstrumentMS8 = 0 ;
	protected static long handleCardMS8 = 0 ;

	private DriverMultiMs8CMR()
	{
	}

	/**
	 * Lazily creates the single instance; setCMR must follow before any hardware call.
	 */
	public static DriverMultiMS8Abstract getDll()
	{
		if (driver == null)
			driver = new DriverMultiMs8CMR() ;
		return driver ;
	}
	public void setCMR(CMRGenImpl cmrImpl)
	{
		cmr = cmrImpl;
	}

	public static void unload() {}

	/**
	 * Only -1 fails; any other code is printed and accepted.
	 */
	public void testHard() throws MultiMs8Exception
	{
		if (afficheMess)
			System.out.println("appel de testHard");

		int errcode;
		try
		{
			errcode = cmr.intCallMethodObject(handleCardMS8,"MS8TestCards",null);
			System.out.println("Resultat de testHard = " + errcode);
		}
		catch (Exception e)
		{
			throw new MultiMs8Exception("Erreur dans MS8TestCards : " + e);
		}
		if (isAPI_FAILED(errcode)) throw new MultiMs8Exception("Erreur dans MS8TestCards");
	}

	/**
	 * Both values mean createObject returned no usable object.
	 */
	private static void VerifyHandle(long handle) throws MultiMs8Exception
	{
		if (handle == INVALID_HANDLE) throw new MultiMs8Exception("Invalid Handle = -1");
		if (handle == 0)              throw new MultiMs8Exception("Invalid Handle = 0");
	}

	/**
	 * The instrument handle is reused if it already exists, and status becomes DRIVER_OPEN only
	 * after both creation and OpenDevice succeed.
	 */
	public void driverOpen() throws MultiMs8Exception
	{
		if (afficheMess)
			System.out.println("appel de driverOpen");

		allocInstrumentMS8();
		try
		{
			cmr.handleCallMethodObject(handleInstrumentMS8,"OpenDevice",new Object[]{"InstMs8"});
		}
		catch (Exception e)
		{
			throw new MultiMs8Exception("échec sur MS8DriverOpen (OpenDevice) : " + e);
		}

		status = DRIVER_OPEN;
	}

	/**
	 * A VerifyHandle failure is caught by the catch below and reported with the creation message.
	 */
	private void allocInstrumentMS8()throws MultiMs8Exception
	{
		if (handleInstrumentMS8 != 0) return;
		try
		{
			handleInstrumentMS8 = cmr.createObject("class:devInstrumentMS8");
			VerifyHandle(handleInstrumentMS8) ;
		}
		catch (Exception e)
		{
			throw new MultiMs8Exception("échec sur MS8DriverOpen (create devInstrumentMS8) : " + e);
		}
	}

	/**
	 * If destroyObjet throws, neither the handle nor the status is reset, because the exception
	 * leaves before those lines.
	 */
	public void driverClose() throws MultiMs8Exception
	{
		if (afficheMess)
			System.out.println("appel de driverClose");
		try
		{
			cmr.destroyObjet(handleInstrumentMS8);
		}
		catch (Exception e)
		{
			throw new MultiMs8Exception("échec sur MS8DriverClose (destroy object InstMs8)" + e);
		}
		handleInstrumentMS8 = 0;
		status = DRIVER_CLOSE;
	}

	/**
	 * The card handle is read from the instrument, so driverOpen must already have run. A count of
	 * 0 is accepted and only a negative count is rejected. A failure of setModePipeline inside the
	 * try is wrapped a second time.
	 */
	public int deviceOpen(String nomFichier) throws MultiMs8Exception
	{
		int nbVoies = 0 ;
		if (afficheMess)
			System.out.println("appel de deviceOpen :" + nomFichier);

		try
		{
			handleCardMS8 = cmr.getHandleAttributeObject(handleInstrumentMS8,"devInstrumentMS8:card");

			cmr.setMember(handleCardMS8,"devCardMS8:nameCard",nomFichier);

			nbVoies = cmr.intCallMethodObject(handleCardMS8,"MS8LoadCards", null);
			setModePipeline(MODE_SEQUENTIEL);
		}
		catch (Exception e)
		{
			throw new MultiMs8Exception("échec sur MS8DeviceOpen : " + e);
		}
		if (nbVoies < 0)	throw new MultiMs8Exception("échec sur MS8DeviceOpen : nombre de voies négatif");
		return nbVoies;
	}

	public void deviceClose() throws MultiMs8Exception
	{
		if (afficheMess)
			System.out.println("appel de deviceClose");
		try
		{
			// The (int) cast keeps only the low 32 bits of the long handle.
			Object parms[] = { new Integer((int) handleCardMS8) };
			cmr.apiCallMethodObject(handleInstrumentMS8,"CloseDevice", parms);
		}
		catch (Exception e)
		{
			throw new MultiMs8Exception("échec sur MS8DeviceClose" + " (handle=" + (int) handleCardMS8 + ") : " + e);
		}
	}

	/**
	 * Needs the card handle from deviceOpen. A bit count of 0 or less fails; a missing file is
	 * checked only then, to give a clearer message.
	 */
	public void deviceInit(String filename, int cartenum) throws MultiMs8Exception
	{
		if (afficheMess)
			System.out.println("appel de deviceInit :" + filename + "  " + cartenum);

		int nbBitsSent;
		try
		{
			cmr.setMember(handleCardMS8,"devCardMS8:fileFpga",filename);
			nbBitsSent = cmr.intCallMethodObject(handleCardMS8,"MS8DeviceInit", new Object[]{new Integer(cartenum)});
		}
		catch (Exception e)
		{
			throw new MultiMs8Exception("échec sur MS8DeviceInit : " + e);
		}
		if (nbBitsSent <= 0)
		{
			//vérifier si le fichier existe
			File f = new File(filename);
			if (!f.exists())
				throw new MultiMs8Exception("échec sur MS8DeviceInit :  Le fichier " + filename + " n'éxiste pas.");
			throw new MultiMs8Exception("échec sur MS8DeviceInit (nbBitsSent = " + nbBitsSent + ")");
		}
	}

	/**
	 * Delegates with card number -1.
	 */
	public void deviceInit(String filename) throws MultiMs8Exception
	{
		deviceInit(filename,-1);
	}

	public void SetFrequenceEch(int pas) throws MultiMs8Exception
	{
		if (afficheMess)
			System.out.println("appel de setFrequenceEch :" + pas);

		int errcode;
		try
		{
			// Sends one less than the step, e.g. pas 4 sends 3.
			Object parms[] = { new Integer(pas-1)};
			errcode = cmr.intCallMethodObject(handleCardMS8,"MS8SetFreqEchantillonage", parms);
		}
		catch (Exception e)
		{

			throw new MultiMs8Exception("échec sur MS8SetFreqEchantillonage : " + e);
		}
		if (isAPI_FAILED(errcode)) throw new MultiMs8Exception("échec sur MS8SetFreqEchantillonage");
	}



	/**
	 * Returns the raw CMR result without checking it for -1.
	 */
	public int setTimer(int frequence) throws MultiMs8Exception
	{
		if (afficheMess)
			System.out.println("appel de setTimer :" + frequence);

		System.out.println("appel de setTimer :" + frequence);
		try
		{
			return cmr.intCallMethodObject(handleCardMS8,"MS8SetTimer",new Object[]{new Integer(frequence)});
		}
		catch (Exception e)
		{
			throw new MultiMs8Exception("échec sur MS8SetTimer : " + e);
		}
	}


	public void writeDac(int dac_adresse, int dac_valeur) throws MultiMs8Exception
	{
		if (afficheMess)
			System.out.println("appel de writeDac");
		int errcode;
		try
		{
			errcode = cmr.intCallMethodObject(handleCardMS8,"MS8WriteDac",
					new Object[]{new Integer(dac_adresse), new Integer(dac_valeur)});
		}
		catch (Exception e)
		{
			 throw new MultiMs8Exception("échec sur MS8WriteDac : " + e);
		}
		if (isAPI_FAILED(errcode)) throw new MultiMs8Exception("échec sur MS8WriteDac, errcode=" + errcode);
	}


	/**
	 * The argument array is built inside the try, so a null array gives a wrapped
	 * MultiMs8Exception.
	 */
	public void writeBufferDac(int dac_adresse, int[] dac_valeurs) throws MultiMs8Exception
	{
		if (afficheMess)
			System.out.println("appel de writeBufferDac");
		int errcode;
		try
		{
			errcode = cmr.intCallMethodObject(handleCardMS8,"MS8WriteBufferDac",
					new Object[]{new Integer(dac_adresse), dac_valeurs, new Integer(dac_valeurs.length)});
		}
		catch (Exception e)
		{
			throw new MultiMs8Exception("échec sur MS8WriteBufferDac : " + e);
		}
		if (isAPI_FAILED(errcode)) throw new MultiMs8Exception("échec sur MS8WriteBufferDac, errcode=" + errcode);
	}


	/**
	 * @param dataSize on spécifie si c'est du 8, 16 ou 32 bits mais en fait c'est toujours du 32 bits !!!
	 * Cette grandeur n'est utilisée que dans la DLL.
	 */
	public boolean writeBufferReglage(int[] buffer, int adresse, int dataSize, int[] tailleSequences, int nbLois) throws MultiMs8Exception
	{
		if (afficheMess)
			System.out.println("appel de writeBufferEglages, adr=" + adresse);
				// buffer : doit etre obligatoirement un multiple de 16
		if (buffer.length % 16 != 0) throw (new IllegalArgumentException("buffer.length doit être % 16"));
				// adresse : multiple de 8
		if (adresse % 8 != 0) throw new IllegalArgumentException("adresse doit être % 8");

		Object[] parms = new Object[] {buffer, new Integer(buffer.length), new Integer(adresse), new Integer(dataSize), tailleSequences, new Integer(nbLois)} ;
		int errcode;
		try
		{
			errcode = cmr.intCallMethodObject(handleCardMS8,"MS8WriteBufferReglage",parms);
		}
		catch (Exception e)
		{
			throw new MultiMs8Exception("échec sur MS8WriteBufferReglage : " + e);
		}
		// Three outcomes: -1 throws, 0 returns true, and any other code is printed and returns
		// false.
		if (isAPI_FAILED(errcode)) throw new MultiMs8Exception("échec sur MS8WriteBufferReglage (errcode)");
		if (isAPI_SUCCESS(errcode)) return true;
		System.out.println("échec sur MS8WriteBufferReglage, Errcode : " + errcode);
		return false;
	}


	public boolean writeTensionHT(int val) throws MultiMs8Exception
	{
		if (afficheMess)
			System.out.println("appel de writeTensionHT") ;
		int errcode;
		try
		{
			errcode = cmr.intCallMethodObject(handleCardMS8,"MS8WriteTensionHT",new Object[]{new Integer(val)});
		}
		catch (Exception e) {throw new MultiMs8Exception("échec sur MS8WriteTensionHT : " + e);}
		// -1 throws, 0 returns true, and any other code returns false.
		if (isAPI_FAILED(errcode)) throw new MultiMs8Exception("échec sur MS8WriteTensionHT (errcode = " + errcode + ")");
		return isAPI_SUCCESS(errcode);
	}


	public boolean read(int handle, byte[] buffer) throws MultiMs8Exception
	{
		if (afficheMess)
			System.out.println("appel de read") ;
		// Built outside the try, so a null buffer throws an unwrapped NullPointerException. The
		// handle is passed through as given and is not the card handle.
		Object[] parms = new Object[] {new Integer(handle), buffer, new Integer(buffer.length)} ;
		int errcode;
		try
		{
			errcode = cmr.intCallMethodObject(handleCardMS8,"MS8ReadDma",parms);
		}
		catch (Exception e) {throw new MultiMs8Exception("échec sur MS8Read : " + e);}
		if (isAPI_FAILED(errcode)) throw new MultiMs8Exception("échec sur MS8Read");
		return isAPI_SUCCESS(errcode);
	}


	/**
	 * An empty array makes no calls; the first failure stops the loop.
	 */
	public void writeOffset(int[] offsets) throws MultiMs8Exception
	{
		if (afficheMess)
			System.out.println("appel de writeoffset") ;
		Object[] parms ;
		int errcode;
		for (int i = 0 ; i < offsets.length ; i++)
		{
			 // Flat index i maps to board i/8 and channel i%8, e.g. i=11 gives (1, 3).
			 parms = new Object[] {new Integer(i/8),new Integer(i%8),new Integer(offsets[i])};
			 try
			 {
				 errcode = cmr.intCallMethodObject(handleCardMS8,"MS8SendOffsetVoie",parms);
				 // This exception is itself caught below and wrapped again.
				 if (isAPI_FAILED(errcode)) throw new MultiMs8Exception("échec sur writeOffset");
			 }
			 catch (Exception e) {throw new MultiMs8Exception("échec sur writeOffset : " + e);}
		}
	}

	/**
	 * Allocates the instrument if needed, so pointers can be fetched before driverOpen; the
	 * returned int comes straight from the CMR call.
	 */
	private int GetPtrFunction(int eTypeFunction) throws MultiMs8Exception
	{
		int ptr = 0 ;

		if (afficheMess)
			System.out.println("appel de GetPtrFunction : " + eTypeFunction) ;
		try
		{
			allocInstrumentMS8();
			if(handleInstrumentMS8 == 0)
				throw new MultiMs8Exception("handleMS8 est null");

			ptr = cmr.intCallMethodObject(handleInstrumentMS8, "GetPtrDevInstrumentCmr",new Object[]{new Integer(eTypeFunction)});
			return ptr;
		}
		catch (Exception e) {throw new MultiMs8Exception("echec GetPtrDevInstrumentCmr" + e);}
	}
	public int getPtrRead() throws MultiMs8Exception
	{
		int ptr = GetPtrFunction(INSTRUMENT_CMR_GET_PTR_READ) ;
		return ptr ;
	}

	public int getPtrReadDma() throws MultiMs8Exception
	{
		int ptr = GetPtrFunction(INSTRUMENT_CMR_GET_PTR_READ_DMA) ;
		return ptr ;
	}


	public int getPtrRunTrigger() throws MultiMs8Exception
	{
		int ptr = GetPtrFunction(INSTRUMENT_CMR_GET_PTR_RUN_TRIGGER) ;
		return ptr ;
	}


	public int getPtrFinnishedTrigger() throws MultiMs8Exception
	{
		int ptr = GetPtrFunction(INSTRUMENT_CMR_GET_PTR_FINNISHED_TRIGGER) ;
		return ptr ;
	}


	public int getPtrOpenInstrument() throws MultiMs8Exception
	{
		int ptr = GetPtrFunction(INSTRUMENT_CMR_GET_PTR_OPEN) ;
		return ptr ;
	}


	public int getPtrCloseInstrument() throws MultiMs8Exception
	{
		int ptr = GetPtrFunction(INSTRUMENT_CMR_GET_PTR_CLOSE) ;
		return ptr ;
	}


	public int getPtrStartInstrument() throws MultiMs8Exception
	{
		int ptr = GetPtrFunction(INSTRUMENT_CMR_GET_PTR_START) ;
		return ptr ;
	}


	public int getPtrStopInstrument() throws MultiMs8Exception
	{
		int ptr = GetPtrFunction(INSTRUMENT_CMR_GET_PTR_STOP) ;
		return ptr ;
	}


	public void startSequenceur(int adresse_reglages, int adresse_stockage,
			int mode) throws MultiMs8Exception
	{
		if (afficheMess)
			System.out.println("appel de startSequenceur") ;
		int errcode;
		try
		{
			errcode = cmr.intCallMethodObject(handleCardMS8,"MS8StartSequenceur",new Object[]{new Integer(adresse_reglages), new Integer(adresse_stockage), new Integer(mode)});
		}
		catch (Exception e) {throw new MultiMs8Exception("échec sur MS8StartSequenceur" + e);}
		if (isAPI_FAILED(errcode)) throw new MultiMs8Exception("échec sur MS8StartSequenceur errcode=" + errcode);
	}


	/**
	 * Unlike startSequenceur, a -1 result only prints a warning.
	 */
	public void stopSequenceur() throws MultiMs8Exception
	{
		if (afficheMess)
			System.out.println("appel de startSequenceur") ;
		int errcode;
		try
		{
			errcode = cmr.intCallMethodObject(handleCardMS8,"MS8StopSequenceur",null);
		} catch (Exception e) {throw new MultiMs8Exception(e);}
		if (isAPI_FAILED(errcode))
			System.out.println("Attention, stopsequenceur retourne :" + errcode);
	}



	/**
	 * Returns the value read back after writing, so a caller can check whether the requested mode
	 * was applied.
	 */
	public int setModePipeline(int mode) throws MultiMs8Exception
	{
		try
		{
			cmr.setMember(handleCardMS8,"devCardMS8:m2m_mode_pipeline",mode);
			return((int)cmr.getValueAttributeObject(handleCardMS8,"devCardMS8:m2m_mode_pipeline"));
		}
		catch (Exception e) {throw new MultiMs8Exception(e);}
	}


	/**
	 * Ignores devStatus and returns null.
	 */
	public String translateErrorMessage( int devStatus )
	{
		String errStr = null ;
		return errStr ;
	}

	/**
	 * Exact matches only, e.g. code 5 makes both methods return false.
	 */
	public static boolean isAPI_SUCCESS(int _ec){ return (_ec == 0);}
	public static boolean isAPI_FAILED(int _ec) { return (_ec == -1);}

}
