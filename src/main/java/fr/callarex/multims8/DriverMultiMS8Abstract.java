/*
 * Base API for MS8 board drivers: shared return codes, driver states and sequencer modes, plus
 * default methods that mostly do nothing and return 0, false, null or API_FAILED. A subclass
 * overrides the operations its hardware link supports, and callers program against this type. Only
 * writeOffset fails loudly by default, by throwing an unchecked exception.
 */
package fr.callarex.multims8;

import fr.ralbetor.jdll.Dll;

/**
 * Classe de base de l'api ms8
 */

public class DriverMultiMS8Abstract extends Dll {


	/**
	 * Return-code convention: isAPI_SUCCESS and isAPI_FAILED in the subclass test for exactly
	 * these two values, so any other code counts as neither.
	 */
	public static final int API_SUCCESS         = 0 ;
	public static final int API_FAILED          = -1 ;

	public static final int MODE_NORMAL = 0 ;
	public static final int MODE_SINGLESTEP = 1 ;

	public static final int DRIVER_CLOSE = 0 ;
	public static final int DRIVER_OPEN = 1 ;

	/**
	 * Values for setModePipeline; the subclass selects MODE_SEQUENTIEL when it opens a device.
	 */
	public static final int MODE_PIPELINE	= 2 ;
	public static final int MODE_SEQUENTIEL	= 1 ;

	public int getStatus(){return 0;}

	/**
	 * Static, so a subclass's getDll hides this one instead of overriding it; callers must name
	 * the concrete class to get a real instance.
	 */
	public static DriverMultiMS8Abstract getDll(){return null;}
	public static void unload(){}

	public void testHard() throws MultiMs8Exception {}

	public void driverOpen() throws MultiMs8Exception{}
	public void driverClose() throws MultiMs8Exception{}

	public int deviceOpen(String nomFichier) throws MultiMs8Exception{return 0;}
	public void deviceClose() throws MultiMs8Exception{}
	public void deviceInit(String filename, int cartenum) throws MultiMs8Exception{}
	public void deviceInit(String filename) throws MultiMs8Exception{}
	public void SetFrequenceEch(int pas) throws MultiMs8Exception{}
	public int setTimer(int frequence) throws MultiMs8Exception{return 0;}

	public void writeDac(int dac_adresse, int dac_valeur) throws MultiMs8Exception{}
	public void writeBufferDac(int dac_adresse, int[] dac_valeurs) throws MultiMs8Exception{}


	public boolean writeBufferReglage(int[] buffer, int adresse,
			int dataSize, int[] tailleSequences, int nbLois) throws MultiMs8Exception{return false;}
	public boolean writeTensionHT(int val) throws MultiMs8Exception{return false;}

	public boolean read(int handle, byte[] buffer) throws MultiMs8Exception{return false;}

	/**
	 * Unlike its siblings, this default throws an unchecked exception rather than doing nothing.
	 */
	public void writeOffset(int[] offset) throws MultiMs8Exception{throw new RuntimeException("non implémenté");}

	public int getPtrRead() throws MultiMs8Exception{return 0;}
	public int getPtrReadDma() throws MultiMs8Exception{return 0;}
	public int getPtrRunTrigger() throws MultiMs8Exception{return 0;}
	public int getPtrFinnishedTrigger() throws MultiMs8Exception{return 0;}

	public int getPtrOpenInstrument() throws MultiMs8Exception{return 0;}
	public int getPtrCloseInstrument() throws MultiMs8Exception{return 0;}
	public int getPtrStartInstrument() throws MultiMs8Exception{return 0;}
	public int getPtrStopInstrument() throws MultiMs8Exception{return 0;}

	public void startSequenceur(int adresse_reglages, int adresse_stockage,
			int mode) throws MultiMs8Exception{}
	public void stopSequenceur() throws MultiMs8Exception{}
	/**
	 * By default the mode is reported as not applied.
	 */
	public int setModePipeline(int mode) throws MultiMs8Exception{return API_FAILED;}

}
