/*
 * Wraps a native driver for a MultiX++ acquisition device. Most public methods turn booleans into
 * 1 or 0 flags and forward their arguments, with the inherited deviceHandle, to a private native
 * method of the same name. Some of them turn a negative native result into a MultiMs8Exception
 * carrying getLastErrorMess. Instances come only from createDevice, which loads the library and
 * calls init before returning. After open, a watchdog thread pairs with readContinu so that
 * cancelRead is called on a read still running after 8000 ms, while lockDac serialises reads and
 * data-ready polls. loadFile parses a hex text image and writes it into PPC RAM in aligned blocks
 * while the PPC is held in reset.
 */
package fr.m2m.nativeaccess;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.m2m.application.control.SmartLogger;
import fr.callarex.multims8.MultiMs8Exception;
import fr.callarex.multims8.USBReadException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class MultixPPNativeAccess extends GenericNativeDevice {
	/**
	 * @see fr.ralbetor.java.lang.SystemUtil#loadLibrary
	 */ 
	public static MultixPPNativeAccess createDevice(String nameProperty){
		MultixPPNativeAccess m8Device = new MultixPPNativeAccess();
		// The argument is the name of a system property whose value is the library path, not the
		// path itself; if the property is unset, nothing is loaded and a RuntimeException is
		// thrown.
		String libPath = System.getProperty(nameProperty);

		if (libPath == null) {
			throw new RuntimeException(
					"Device Native path must be define before using it !!");
		}
		// Loading happens before init and before the instance is returned, so every native method
		// below is bound by the time a caller gets the device.
		fr.ralbetor.java.lang.SystemUtil.loadLibrary(libPath);
		m8Device.init();
		
		return m8Device;
	}
	
	/**
	 * Private so that devices come only from createDevice, which loads the library first.
	 */
	private MultixPPNativeAccess() {
	}

	public int getNbBloc128() throws MultiMs8Exception {
		traceDll("m2m_get_nb_bloc_128");
		int err = getNbBloc128(deviceHandle);
		// Any non-negative native result is returned as the count; a negative one becomes a
		// MultiMs8Exception with the driver's last error message.
		if (err < 0) {
			throw new MultiMs8Exception("Erreur sur getNbBloc128 : "
					+ getLastErrorMess());
		}
		return err;
	}

	private native int getNbBloc128(long handle);

	public void setOutputValue(int numOutput, int value){
		setOutputValue(deviceHandle, numOutput, value);
	}
	private native int setOutputValue(long handle, int numOutput, int value);
	
	public void setSaveOutputEnable(boolean enable){
		// Like the other boolean setters here, maps true to 1 and false to 0; the native return
		// code is ignored.
		int ventilo = 0;

		if (enable)
			ventilo = 1;
		setSaveOutputEnable(deviceHandle, ventilo);
	}
	private native int setSaveOutputEnable(long handle, int ventilo);


	
	public void setRamPPCAbsolute(int adressePhysique, int[] bloc, int uk)
			throws MultiMs8Exception {
		int err;
		
		// loadFile calls this with uk 0, the byte address of an aligned block and the word buffer
		// for that block.
		err = setRamPPCAbsolute(deviceHandle, adressePhysique, bloc, uk);
		if (err < 0) {
			throw new MultiMs8Exception("Erreur sur setRamPPC : "
					+ getLastErrorMess());
		}
	}
	
	private native int setRamPPCAbsolute(long handle, int adressePhysique, int[] val, int uk);

	public void setSynchroExterne(boolean synchro, int numDiv) {
		int jumper = 0;
		if (synchro)
			jumper = 1;
		setSynchroExterne(deviceHandle, jumper, numDiv);
	}
	private native int setSynchroExterne(long handle, int jumper, int numDiv);
	public void setModeEntrelace(boolean enable) {
		int jumper = 0;
		if (enable)
			jumper = 1;
		setModeEntrelace(deviceHandle, jumper);
	}
	private native int setModeEntrelace(long handle, int jumper);
	public int setModeMaster(boolean master){
		int jumper = 0;
		if(master)
			jumper = 1;
		// Unlike the other mode setters, this one hands the native result back to the caller
		// unchecked.
		return setModeMaster(deviceHandle, jumper);
	}
	private native int setModeMaster(long handle, int jumper);
	public boolean isMaster(){
		int master = getModeMaster(deviceHandle);
		// Only a native value of exactly 1 means master; 0, negative codes and any other value all
		// give false.
		if(master == 1)
			return true;
		return false;
	}
	private native int getModeMaster(long handle);
	
	public void setInputValue(int numInput, int value){
		setInputValue(deviceHandle, numInput, value);		
	}
	private native int setInputValue(long handle, int numInput, int value);
	
	@Override
	public int recover(ByteBuffer bb, int nbBytes) throws MultiMs8Exception {
		// Always prints a message and returns -1 without touching the device or bb, so a caller
		// sees -1 and nothing written into bb.
		System.out.println("Mode Recover doesn't exist on MultiX++ devices");
		return -1;
	}
	
	public void setThicknessActive(boolean enable, boolean active){
		int i = 0;
		if(enable)
			i = 1;
		int j = 0;
		if(active)
			j = 1;
		// enable and active travel as two independent 1/0 flags, in that order.
		setThicknessActive(deviceHandle, i, j);
	}
	private native void setThicknessActive(long handle, int i, int j);
	
	public void setMollyWhooperActive(boolean enable){
		int i = 0;
		if(enable)
			i = 1;
		setMollyWhooperActive(deviceHandle, i);
	}
	private native void setMollyWhooperActive(long handle, int enable);
	
	public void setDiameterActive(boolean enable){
		int i = 0;
		if(enable)
			i = 1;
		setDiameterActive(deviceHandle, i);
	}
	private native void setDiameterActive(long handle, int enable);
	
	public void setThicknessSize(int numTir, int nbPoint){
		setThicknessSize(deviceHandle, numTir, nbPoint);
	}
	private native void setThicknessSize(long handle, int numTir, int nbPoint);
	
	public void setMollyWooperSize(int numTir, int nbPoint){
		setMollyWooperSize(deviceHandle, numTir, nbPoint);
	}
	private native void setMollyWooperSize(long handle, int numTir, int nbPoint);
	
	public void setDiameterSize(int numTir, int nbPoint){
		setDiameterSize(deviceHandle, numTir, nbPoint);
	}
	private native void setDiameterSize(long handle, int numTir, int nbPoint);
	
	public void setAlarmReturnSize(int numTir, int nbPoint){
		setAlarmReturnSize(deviceHandle, numTir, nbPoint);
	}
	private native void setAlarmReturnSize(long handle, int numTir, int nbPoint);
	
	public void setAlarmReturnEnable(boolean enable){
		int actif = 0;
		if(enable)
			actif = 1;
		setAlarmReturnEnable(deviceHandle, actif);
	}
	private native void setAlarmReturnEnable(long handle, int actif);
	
	public void setAlarmConfigForSimul(int numCarte, int[] config, int maxDataSeq, int[] outputSequence) throws AppliException{
		setAlarmConfigForSimul(deviceHandle, numCarte, config, maxDataSeq, outputSequence);
	}

	private native void setAlarmConfigForSimul(long handle, int numCarte, int[] config, int maxDataSeq, int[] outputSequence);

	public void setModeSlidingAverage(int nbPointToMerge){
		setModeSlidingAverage(deviceHandle, nbPointToMerge);
	}
	private native void setModeSlidingAverage(long handle, int nbPointToMerge);
	
	public void setSlidingAverageNb(int nbPointToMerge){
		setSlidingAverageNb(deviceHandle, nbPointToMerge);
	}
	private native void setSlidingAverageNb(long handle, int nbPointToMerge);
	
	public int getSlidingAverageNb(){
		int val = getSlidingAverageNb(deviceHandle);
		return val;
	}
	private native int getSlidingAverageNb(long handle);
	
	public int getSynchroExternDivider(){
		int val = getSynchroExternDivider(deviceHandle);
		return val;
	}
	private native int getSynchroExternDivider(long handle);
	
	public void setSynchroExternDivider(int nbPointToMerge){
		setSynchroExternDivider(deviceHandle, nbPointToMerge);
	}
	private native int setSynchroExternDivider(long handle, int nbPointToMerge);
	
	public void setAlarmActive(boolean active){
		int val = 0;
		if(active)
			val = 1;
		setAlarmActive(deviceHandle, val);
	}
	private native void setAlarmActive(long handle, int actif);
	
	public void setFiltrageAlarmActif(boolean active){
		int val = 0;
		if(active)
			val = 1;
		setFiltrageAlarmActif(deviceHandle, val);
	}
	private native void setFiltrageAlarmActif(long handle, int actif);
	
	public void setByPassPowerPC(boolean active){
		int val = 0;
		if(active)
			val = 1;
		setByPassPowerPC(deviceHandle, val);
	}
	private native void setByPassPowerPC(long handle, int actif);
	
	@Override
	public String getPhaseResult() throws AppliException {
		String mess;

		// Passes a fixed erreurSize of 32000 to the native call and returns its string unchanged;
		// validePhases reuses this to report phase errors.
		mess = getPhaseResult(deviceHandle, 32000);
		return mess;
	}
	
	private native String getPhaseResult(long handle, int erreurSize);

	/**
	 * Retourne le nombre d'échantillon attendu sur la voie de synchro d'un numéro de tir
	 * @param numerosTir : numéro de tir pour lequel on veut connaitre le nombre d'échantillon attendu
	 * @return
	 */
	public int getSynchroDacNumeriqueSize(int numerosTir){
		return getSynchroDacNumeriqueSize(deviceHandle, numerosTir);
	}
	private native int getSynchroDacNumeriqueSize(long handle, int numerosTir);
	
	/**
	 * @param m_nbEchantillon nombre d'échantillon rangé par voie (en profondeur de dépilement)
	 * @throws MultiMs8Exception
	 * @see m2m_set_digitizing_ram_depth
	 */
	public void setReconstructionRamDepth(int m_nbEchantillon) throws MultiMs8Exception {
		int info =  setReconstructionRamDepth(deviceHandle, m_nbEchantillon);
		// Only a negative driver result is treated as failure; zero and positive values are
		// accepted silently.
		if (info < 0) {
			throw new MultiMs8Exception(
					"Erreur m2m_set_digitizing_ram_depth : " + getLastErrorMess());
		}
	}
	private native int setReconstructionRamDepth(long handle, int m_nbEchantillon);
	
	public void getReconstructionRamDepth(int m_nbEchantillon) throws MultiMs8Exception {
		int info =  getReconstructionRamDepth(deviceHandle);
		if (info < 0) {
			throw new MultiMs8Exception(
					"Erreur m2m_get_digitizing_ram_depth : " + getLastErrorMess());
		}
	}
	private native int getReconstructionRamDepth(long handle);

	public void setNbUniteCalculParCarte(int nb) {
		setNbUniteCalculParCarte(deviceHandle, nb);
	}
	private native void setNbUniteCalculParCarte(long handle, int nb);

	public void setNbSomme(int m_nbSomme) {
		setNbSomme(deviceHandle, m_nbSomme);
	}
	private native void setNbSomme(long handle, int m_nbSomme);

	/**
	 * @param commande : paramètre à envoyer par le tunnel
	 * @param values tableau de 1 à 4 valeur du tunnel de debug de 4 valeurs. 
	 */
	public void debugTunnel(String commande, int[] values) {
		// Dispatches on array length to the native entry with the matching arity; an empty array
		// or one with more than four values sends nothing, and a null array throws
		// NullPointerException.
		switch (values.length) {
		case 1:
			debugTunnel1(deviceHandle, commande, values[0]);
			break;
		case 2:
			debugTunnel2(deviceHandle, commande, values[0], values[1]);
			break;
		case 3:
			debugTunnel3(deviceHandle, commande, values[0], values[1], values[2]);
			break;
		case 4:
			debugTunnel4(deviceHandle, commande, values[0], values[1], values[2], values[3]);
			break;
		}
	}

	/**
	 * Fixed-arity shortcuts exist for one, two and four values; three values go through the array
	 * form.
	 */
	public void debugTunnel(String commande, int value) {
		debugTunnel1(deviceHandle, commande, value);
	}
	public void debugTunnel(String commande, int value, int value2) {
		debugTunnel2(deviceHandle, commande, value, value2);
	}

	public void debugTunnel(String commande, int value, int value2, int value3, int value4) {
		debugTunnel4(deviceHandle, commande, value, value2, value3, value4);
	}

	private native void debugTunnel1(long handle, String commande, int val);

	private native void debugTunnel2(long handle, String commande, int val1, int val2);

	private native void debugTunnel3(long handle, String commande, int val1,
			int val2, int val3);

	private native void debugTunnel4(long handle, String commande, int val1,
			int val2, int val3, int val4);
	
	public void ecrireFichierSignalRamADC(int allTheSame){
		
		// Sends the named command through the one-value debug tunnel; the shortcut, bypass and
		// optimize methods below follow the same pattern with their own command strings.
		this.debugTunnel1(deviceHandle, "m2m_write_to_adc_ram", allTheSame);
	}
	
	/**
	 * Configure le shortcut de la sortie des ADCs.
	 * @param shortcut
	 */


	public void shortcutADC(int shortcut) {
		
		this.debugTunnel1(deviceHandle, "m2m_shortcut_ADC", shortcut);
	}	

	/**
	 * Configure le shortcut entre la sortie des ADC et la ddr.
	 * @param shortcut
	 */

	public void shortcutFifoRam(int shortcut) {
		
		this.debugTunnel1(deviceHandle, "m2m_shortcut_fifoRam", shortcut);
	}	

	/**
	 * Configure le shortcut de la sortie des commandes de lectures vers la DDR.
	 * @param shortcut
	 */

	public void shortcutEnableData(int shortcut) {
		
		this.debugTunnel1(deviceHandle, "m2m_shortcut_enableData", shortcut);
	}	

	public void BypassProcess(int numUT, boolean enable) {
		// The boolean is sent as the second tunnel value, 1 or 0, after the unit number.
		this.debugTunnel2(deviceHandle, "m2m_set_ut_bypass_process", numUT, (enable ? 1 : 0 ));
	}
	
	/**
	 * @param optimize
	 * @see <pre>m2m_set_optimize_setting</pre>
	 */
	public void setOptimizedSetting(boolean optimize){
		this.debugTunnel1(deviceHandle, "m2m_set_optimize_setting", (optimize ? 1 : 0 ));
	}
	
	/**
	 * @param nbBytesHeader nb de bytes pas proc 
	 * @param nbBytesData nb de bytes proc
	 * @param nbBytesFooter nb de bytes pas proc 
	 * @param nbBytesEnvoi nb à faire passer avant le NAK
	 */
	public void setDebugStreamTester(int nbBytesHeader, int nbBytesData, int nbBytesFooter, int nbBytesEnvoi){
		// All four sizes go out in one four-value tunnel call, in header, data, footer, send
		// order.
		this.debugTunnel4(deviceHandle, "m2m_debug_StreamTester", nbBytesHeader, nbBytesData, nbBytesFooter, nbBytesEnvoi );		
	}

	public void setModeHDEnable(byte enable) {
		// The byte is widened to int for the native call, so a negative byte arrives as a negative
		// int.
		setModeHDEnable(deviceHandle, enable);
	}

	private native int setModeHDEnable(long handle, int enable);

	public void setThicknessThreshold(float seuil) {
		// Converts a percentage to a binary value: 100 gives 32768, 50 gives 16384 and 12.5 gives
		// 4096; Math.round takes the nearest integer, so 0.01 gives round(3.2768) = 3.
		int seuilBin= Math.round(32768*seuil/100);
		setThicknessThreshold(deviceHandle, seuilBin);
	}

	private native int setThicknessThreshold(long handle, int seuilBin);

	public void setSaveRawGateEnable(boolean enable){
		int value = (enable ? 1 : 0);
		setSaveRawGateEnable(deviceHandle, value);
	}

	private native int setSaveRawGateEnable(long handle, int enable);

	public boolean getSaveRawGateEnable(){
		int value = getSaveRawGateEnable(deviceHandle);
		// Only exactly 1 counts as enabled.
		return value == 1;
	}

	private native int getSaveRawGateEnable(long handle);

	public void setRawParamFileName(String param){
		setRawParamFileName(deviceHandle, param);
	}

	private native void setRawParamFileName(long handle, String param);

	public String validePhases() throws AppliException{
		// A zero native result means the phases are valid and yields null; any other value returns
		// the phase report text from getPhaseResult, which may throw AppliException.
		int err = validePhases(deviceHandle);
		if (err == 0)
			return null;
		return getPhaseResult();
	}
	
	private native int validePhases(long handle);

	public void open(String nameDevice) throws MultiMs8Exception {
		super.open(nameDevice);
		// The cancel watchdog is created only here, after the parent open returns; readContinu
		// dereferences it, so reads require a prior open, and each open starts a new thread.
		threadCancelRead = new ThreadCancelRead();
		threadCancelRead.setName("Thread Cancel Read USB");
		threadCancelRead.start();
	}

	/* On rajoute un test sur le retour du GetFifoState
	 * */
	@Override
	public int getNbDataReady() throws MultiMs8Exception {
		// Held on lockDac, the same lock readContinu uses, so a poll never runs during a read.
		synchronized(lockDac){
			if (traceCall) {
				Trace.logDetail("Appel de getNbDataReady");
			}

			// err is both the ready count and the error code: non-negative is a count, negative is
			// an error.
			int err = getNbDataReady(deviceHandle);
			if (err < 0) {
				nbDatasReadyError = getLastErrorMess();
				// -4 is the one negative code that does not throw: its message stays in
				// nbDatasReadyError and -4 is returned after the fifo check; every other negative
				// code appends the hex USB error and serial and throws USBReadException.
				if(err != -4){
					// C'est un erreur USBs
					int usbError = getLastUSBError();
					nbDatasReadyError += "\n USB Error detect : " + "0x" + Integer.toHexString(usbError) + ", device serial : "+ serial;
					// Mask 8 is added just for this entry and removed right after; the noTraceUSB
					// option suppresses the entry but not the exception.
					if(!ApplicationServeur.isOptionDefined("noTraceUSB")){
						Trace.addLogMask(8);
						Trace.logDetail("Read error on getNbDataReady : "
								+ "USB Error detect - "
								+ " Err N°= " +  Integer.toHexString(usbError)
								+ ", device serial = "+ serial);
						Trace.removeLogMask(8);

					}
					throw new USBReadException(nbDatasReadyError,serial);
				}
			} else {
				// A successful poll clears any message left by an earlier -4.
				nbDatasReadyError = null;
			}
			// The fifo state is read on every path that reaches here, including -4; a value of 1
			// is only logged, never thrown.
			int fifoResult = getFifoState();
			if(fifoResult == 1){
				// 1 : warning on threshold exceed
				logFifoState.logMessageDetail("DDR arbitrer fifo state return warning due to threshold exceeded.");
			}
			return err;
		}
	}

	/**
	 * Lecture qui peut être annulée à tout instant par le thread de cancel
	 */
	@Override
	public int readContinu(ByteBuffer bb, int timeout, int nbMots)
			throws MultiMs8Exception {
		int err;
		if (traceCall) {
			Trace.logDetail("Appel de readAcqData");
		}
		// The read, its cancel handshake and the error handling all happen under lockDac, so
		// readStart and readEnd bracket exactly one native read at a time, which the watchdog
		// counters rely on.
		synchronized(lockDac){
			threadCancelRead.readStart();
			// May return early if the watchdog calls cancelRead while this call is still running.
			err = readContinu(deviceHandle, bb, timeout, nbMots);
			threadCancelRead.readEnd();
			if (err < 0) {
				String error = getLastErrorMess();
				int usbError = getLastUSBError();
				error += "\n USB Error detect : " + "0x" + Integer.toHexString(usbError) + ", device serial : "+ serial;
				// A -1 result is thrown like any other negative code but kept out of the mask 8
				// log.
				if(!ApplicationServeur.isOptionDefined("noTraceUSB") && err != -1){
					// On facilite pas l'analyse quand on fait un cancel
					Trace.addLogMask(8);
					Trace.logDetail(error);
					Trace.removeLogMask(8);

				}
				throw new USBReadException(error,serial);
			}
			if (err == -13)
				throw new MultiMs8Exception("Bad Data in Hardware RAM " + getLastErrorMess());
		}
		return err;
	}

	/**
	 * Watchdog for readContinu. readStart sets nbReadStart to 2 and nbReadEnd to 1; the watchdog
	 * drops nbReadStart to 1 and waits up to 8000 ms; readEnd waits until that step is done, drops
	 * nbReadStart to 0 and waits for nbReadEnd to reach 0; the watchdog then sees 0 and skips the
	 * cancel. If 8000 ms pass with nbReadStart still 1, cancelRead is called before nbReadEnd
	 * drops to 0.
	 */
	private class ThreadCancelRead extends Thread {
		private final Object lockReadStart = new Object();
		private final Object lockReadEnd = new Object();
		private long nbReadStart = 0;
		private long nbReadEnd = 0;

		public void readStart() {

			synchronized (lockReadStart) {
				// Both counters are 0 on entry, because every previous cycle, cancelled or not,
				// ends with each back at 0, so this gives exactly 2 and 1.
				nbReadStart += 2;
				nbReadEnd++;
				lockReadStart.notifyAll();
			}
		}

		public void readEnd() {
			try {
				synchronized (lockReadEnd) {
					// Waits until the watchdog has woken and taken its first decrement, so readEnd
					// cannot close a cycle the watchdog has not seen.
					while (nbReadStart == 2) {
						lockReadEnd.wait();
					}
					nbReadStart--;
					lockReadEnd.notifyAll();
					// Then waits for the watchdog to finish its cancel-or-skip step; in the
					// timeout case that step is already done and the loop does not wait.
					while (nbReadEnd > 0) {
						lockReadEnd.wait();
					}
	
				}
			} catch (Exception exc){
				// An interrupt or other failure while waiting leaves readContinu as an unchecked
				// exception, releasing lockDac.
				throw new RuntimeException(exc);
			}
		}

		public void run() {
			while (true) {
				try {
					synchronized (lockReadStart) {
						// Sleeps on lockReadStart until readStart begins a cycle.
						while (nbReadStart == 0) {
							lockReadStart.wait();
						}
					}
					synchronized (lockReadEnd) {
						nbReadStart--;
						lockReadEnd.notifyAll();	
						if(nbReadStart != 0)
							lockReadEnd.wait(8000);
						// Still 1 means the read has not returned within the wait, so the driver
						// is asked to abort it.
						if(nbReadStart != 0){
							System.out.println("Demande de cancel");
							cancelRead();
						}
						nbReadEnd--;
						lockReadEnd.notifyAll();
					}

				} catch (Exception exc) {
					// Errors are printed and the loop goes on; the loop never exits.
					exc.printStackTrace();
				}
			}
		}

	}

	ThreadCancelRead threadCancelRead;

	/**
	 * The driver receives each constant's ordinal, as listed in the trailing comments, so
	 * reordering or inserting constants changes the flag numbers sent.
	 */
	public enum PPC_FLAG_TYPE {
		PPC_FLAG_OUPUT_FORCE,// 0
		PPC_FLAG_ENTRELACE,// 1
		PPC_FLAG_ALARMS,// 2
		PPC_FLAG_THICKNESS,// 3
		PPC_FLAG_INPUT_FORCE,// 4
		PPC_FLAG_USE_INHIBITION,// 5
		PPC_FLAG_ALARM_FILTER,// 6
		PPC_FLAG_MOLLY_WHOOPER,// 7
		PPC_FLAG_DIAMETER,// 8
		PPC_FLAG_MODE_HD,// 9
		PPC_FLAG_SAVE_RAW_GATE,// 10
		PPC_FLAG_BYPASS_POWERPC,// 11
		PPC_FLAG_HEADER_EXTENDED,// 12
		PPC_FLAG_TCI// 13
	};

	public void setPPCFlag(PPC_FLAG_TYPE flag, int value) {
		setPPCFlag(deviceHandle, flag.ordinal(), value);
	}

	private native int setPPCFlag(long handle, int flagNum, int valueFlag);

	public void setTypeDetectionRaz(int type) {
		setTypeDetectionRaz(deviceHandle, type);
	}

	private native int setTypeDetectionRaz(long handle, int type);
	
	public void setSourceRazCoder8(int source){
		setSourceRazCoder8(deviceHandle, source);
	}
	
	private native int setSourceRazCoder8(long handle, int source);

	public void getGateResultOffset(int numTir, int numOrdre, int numAlarm) {
		getGateResultOffset(deviceHandle, numTir, numOrdre, numAlarm);
	}

	private native int getGateResultOffset(long handle, int numTir, int numOrdre, int numAlarm);
	
	/**
	 * Returns the raw state; getNbDataReady treats 1 as a threshold warning.
	 */
	public int getFifoState(){
		int value = getFifoState(deviceHandle);
		return value;
	}
	
	private native int getFifoState(long handle);
	
	public int getSequencerState(){
		int value = getSequencerState(deviceHandle);
		return value;
	}
	
	private native int getSequencerState(long handle);
	
	private final SmartLogger logFifoState = new SmartLogger();
	private final SmartLogger logSequencerState = new SmartLogger(SmartLogger.KEEP_MESSAGE.KEEP_LAST, 10);
	
	public void stopSequenceur() throws MultiMs8Exception {
		super.stopSequenceur();
		// Read after the parent stop; a non-negative value is logged as the synchro the sequencer
		// was blocked on, and a negative one is ignored.
		int value = getSequencerState();
		if(value >= 0){
			logSequencerState.logMessageDetail("Sequencer synchro was blocked on synchro : "+value);
		}
	}
	
	public void setOrdreFluxSommes(int numTir, int[] ordreFlux)
	throws MultiMs8Exception {
		int err;
		traceDll("m2m_set_ordre_flux_sommes");

		err = setOrdreFluxSommes(deviceHandle, numTir, ordreFlux);
		if (err < 0) {
			throw new MultiMs8Exception("Erreur sur cfOrdreFluxSomme : "
					+ getLastErrorMess());
		}
	}

	private native int setOrdreFluxSommes(long handle, int numSeq, int[] ordreFlux);
	
	/**
	 * m2m_test_rocket
	 */
	public void testRocket(){
		traceDll("m2m_test_rocket");		
		testRocket(deviceHandle);
	}
	
	private native void testRocket(long handle);
	
	/**
	 *  m2m_set_rocket_nb_channel 
	 */
	
	public void setRocketNbChannel(int nbCanal){
		traceDll("m2m_set_rocket_nb_channel");		
		setRocketNbChannel(deviceHandle, nbCanal);
	}
	
	private native int setRocketNbChannel(long handle, int nbCanal);
	

	/**
	 * m2m_set_rocket_channel_cfg
	 */
	
	public void setRocketChannelConfig(int numCanal, int numUT, int tailleMotif, int[] recepteurs){
		traceDll("m2m_set_rocket_channel_cfg");		
		setRocketChannelConfig(deviceHandle, numCanal, numUT, tailleMotif, recepteurs);
	}
	
	private native int setRocketChannelConfig(long handle, int numCanal, int numUT, int tailleMotif, int[] recepteurs);

	
	/**
	 * m2m_set_rocket_channel_sum 
	 */
	
	public int setRocketChannelSum(int numCanal, int numRocket, int streamBloc, int streamDevice, int streamChannel, int routageDevice, int routageCarte){
		traceDll("m2m_set_rocket_channel_sum");		
		// traceDll records the driver entry name before the call; the native result is passed back
		// unchecked.
		return setRocketChannelSum(deviceHandle, numCanal, numRocket, streamBloc, streamDevice, streamChannel, routageDevice, routageCarte);
	}
	
	private native int setRocketChannelSum(long handle, int numCanal, int numRocket, int streamBloc, int streamDevice, int streamChannel, int routageDevice, int routageCarte);
	
	
	/**
	 * m2m_set_rocket_sum_routage 
	 */
	
	public void setRocketChannelRoutage(){
		traceDll("m2m_set_rocket_sum_routage");		
		setRocketChannelRoutage(deviceHandle);
	}
	
	private native int setRocketChannelRoutage(long handle);
	
	public int getRocketLinkStatus(int numLien, int numPile){
		traceDll("m2m_get_rocket_lien_status");		
		return getRocketLinkStatus(deviceHandle, numLien, numPile);
	}
	private native int getRocketLinkStatus(long handle, int numLien, int numPile);
	
	public void setTraceUSB(short debug, String file){
		setTraceUSB(deviceHandle, debug, file);
	}
	private native void setTraceUSB(long handle, short debug, String file);
	
	
	
	/**
	 * Relit le fichier de simulation
	 */
	public void relireFichierSimu(){
		traceDll("m2m_read_file_simu");
		relireFichierSimu(deviceHandle);
	}

	private native int relireFichierSimu(long handle);
	
	/**
	 * Ouvre le fichier de simulation 2
	 */
	public void ouvrirSimu2(){
		traceDll("m2m_open_file_simu2");
		ouvrirSimu2(deviceHandle);
	}
	private native int ouvrirSimu2(long handle);
	
	public void closeSimu2(){
		traceDll("m2m_close_file_simu2");
		closeSimu2(deviceHandle);
	}
	
	private native int closeSimu2(long handle);
	
	/**
	 * Fonction permettant de positionner la variable générationAppareil dans l'objet C++ du driver
	 * @param gene
	 */
	public void setGenerationAppareil(int gene){
		traceDll("m2m_set_app_generation");
		setGenerationAppareil(deviceHandle, gene);
	}
	
	private native void setGenerationAppareil(long handle, int gene);
	/**
	 * @param cpu NomVersion alias du registre à pp pour le cpu
	 * @param bus NomVersion alias du registre à pp pour le bus
	 * @param er  NomVersion alias du registre à pp pour l'er
	 * @param io  NomVersion alias du registre à pp pour l'io
	 * @return le code retour du driver
	 * @throws MultiMs8Exception
	 */
	public int configDevicePP(String cpu, String bus, String er, String io) throws MultiMs8Exception{
		traceDll("m2m_config_device_all_pp");
		int err;
		// The driver code is returned as is, so callers must check it themselves.
		err = configDevicePP(deviceHandle, cpu, bus, er, io);
		return err;
		
	} 
	private native int configDevicePP(long handle, String cpu, String bus, String er, String io);
	
	public int getNbOrdreMax(){
		traceDll("m2m_get_max_nb_ordre");
		int val = getNbOrdreMax(deviceHandle);
		return val;
	}
	private native int getNbOrdreMax(long handle);
	
	/**
	 * @param enable activation du mode debug
	 */
	public void setDebugOrdreEnable(boolean enable){
		traceDll("m2m_set_debug_ordre_enable");
		int dd = 0;
		if(enable)
			dd = 1;
		setDebugOrdreEnable(deviceHandle, dd);
	}
	private native void setDebugOrdreEnable(long handle, int enable);
	
	public void fillTabOrdreDebug(int[] val){
		traceDll("m2m_fill_debug_ordre_tab");
		fillTabOrdreDebug(deviceHandle, val);
	}
	private native int fillTabOrdreDebug(long handle, int[] val);
	
	public void computeCRCDebug(int val[]){
		computeCRCDebug(deviceHandle, val);
	}
	private native int computeCRCDebug(long handle, int[] val);
	
	/**
	 * @param val tableau contenant les crc
	 * @param numCard numero de carte correspondant au crc
	 * @param newCRC indicateur de calcul du crc
	 * @return le nombre d'ordre sur la carte
	 */
	public int computeCRCDebugER(int val[], int numCard, int newCRC){
		int nbOrdre = computeCRCDebugER(deviceHandle, val, numCard, newCRC);
		return nbOrdre;
	}
	private native int computeCRCDebugER(long handle, int val[], int numCard, int newCRC);
	
	/**
	 * @param io_register appel de la dll pour positionner ce registre
	 */
	public void setIoRegister(int io_register) throws MultiMs8Exception{
		traceDll("m2m_set_io_register");
		setIoRegister(deviceHandle, io_register);
	}
	private native void setIoRegister(long handle, int io_register);
	
	public void setUsedHardFirCoeffQty(int numTir, int coeffQty) throws MultiMs8Exception {
		traceDll("multix_set_used_fir_coeff_qty");
		int err;

		err = setUsedHardFirCoeffQty(deviceHandle, numTir, coeffQty);
		if (err < 0) {
			throw new MultiMs8Exception("Erreur sur multix_set_used_fir_coeff_qty : "
					+ getLastErrorMess());
		}
	}

	private native int setUsedHardFirCoeffQty(long handle, int numTir, int coeffQty);

	
	public void setInversionPhaseADC(int inverse){
		setInversionPhaseADC(deviceHandle, inverse);
	}
	
	private native int setInversionPhaseADC(long handle, int inverse);
	
	/**
	 * Offset entre l'envoi d'une commande et la sortie
	 */
	public double getOffsetEmission() throws AppliException {
		// A fixed constant, the same for every device and never read from the hardware;
		// getOffsetReception below works the same way.
		return 0.04;
	}
	/**
	 * Offset entre l'entrée et la lecture
	 */
	public double getOffsetReception() throws AppliException {
		return 0.015;
	}

	/**
	 * Reads a hex memory image. Each address line is one marker character followed by a hex
	 * address, and the data lines after it hold bytes as two hex digits plus one separator,
	 * starting at column 4. Only address text beginning with FF, 30 or 28 is loaded; other
	 * sections are parsed but their data skipped. A null name or a missing file returns without
	 * touching the PPC.
	 */
	private void loadFile(String fname, int memorySize) throws IOException, MultiMs8Exception{
		if(fname==null)
			return;
		final File f=new File(fname); 
		if(!f.exists()) return;
		

		FileReader r= new FileReader(f);

		BufferedReader br=new BufferedReader(r);

		
		String l = br.readLine();
		// Skips leading comment lines and lines shorter than two characters, so l starts on the
		// first address line.
		while(l.startsWith("//")|| l.length()<2){
			l=br.readLine();
		}

		// Base byte address of each loaded block; eight fit, and a ninth block makes the index
		// step out of range, which the catch below turns into a MultiMs8Exception.
		long[] adresse=new long[8];
		int numBloc = 0;
		long adrNewBlock = 0;
		boolean useBloc = true;
		// Word buffer for the block being filled; adrCourant counts 4-byte words from the block
		// base.
		int[] memory = new int[memorySize];
		
		final int DIVISOR_BLOC = 512; 
		//On met le PPC en reset pendant le chargement
		resetPPC(1);
		//On charge l'appli sur le PPC
		boolean blocEncours = false;
	
		while(l !=null){
			final String adr= l.substring(1);
			// The test is on the address text, so it matches any address whose hex form begins
			// with those digits.
			if(adr.startsWith("FF") ||adr.startsWith("30")||adr.startsWith("28")){
				useBloc = true;
			} else {
				useBloc = false;
			}
			int adrCourant = 0;
			int val;
			try {
				adrNewBlock = Long.parseLong(adr, 16);
				// Only later loaded addresses compare against the open block; the first loaded
				// address, and any address that is not loaded, take the align-and-start path
				// below.
				if(useBloc && blocEncours){
					
					// test si la nouvelle adresse sort du bloc courant
					if((adrNewBlock - adresse[numBloc])/4 >= memorySize){
						// Writes the whole buffer, including zero words where the image had no
						// data.
						setRamPPCAbsolute((int) adresse[numBloc], memory, 0);
						numBloc++;
						adrCourant = (int)(adrNewBlock % DIVISOR_BLOC);
						adrNewBlock = adrNewBlock - adrCourant;// modulo
						adrCourant = adrCourant/4;
						// Top of the 32-bit address space: a base of 0xFFFF0000 with 0x10000 words
						// would end at 0x1_0003_0000, so the buffer shrinks to (0x1_0000_0000 -
						// 0xFFFF0000)/4 = 0x4000 words.
						final long SIZE_ADRESS = 0x1_0000_0000L;
						// on ajuste la taille si nécessaire
						if(adrNewBlock + memory.length*4 >= SIZE_ADRESS ) {
							// si le nouveau bloc essaie de charger en dehors de la zone mémoire 
							// alors on limite la taille de transfert
							memory = new int[(int) ((SIZE_ADRESS - adrNewBlock)/4)];// /4 car on travail sur des int et non des octets
						}
						Arrays.fill(memory, 0);// on efface la mémoire
						adresse[numBloc] = adrNewBlock;
					} else { // sinon on note l'adresse courante
						// Addresses are byte offsets from the block base, so 0xFF000020 on base
						// 0xFF000000 lands at word 8.
						adrCourant = (int)((adrNewBlock - adresse[numBloc]))/4;// /4 car on travail sur des int et non des octets
					}
										
				} else {
					// Blocks start on a 512-byte boundary: address 0xFF000A10 has remainder 16, so
					// the base is 0xFF000A00 and the word index 4.
					adrCourant = (int)(adrNewBlock % DIVISOR_BLOC);
					adrNewBlock = adrNewBlock - adrCourant;
					adrCourant = adrCourant/4;
					adresse[numBloc] = adrNewBlock;
				}
			} catch (Exception e) {
				// Address parse failures and block table index errors surface as
				// MultiMs8Exception; errors in the data lines below are outside this try.
				throw new MultiMs8Exception("Erreur sur loadFile : " + e.getMessage());
			}
			l=br.readLine();
			// Data lines run until end of file, a comment line or the next line starting with @.
			while(l !=null && !l.startsWith("//")&& !l.startsWith("@")){

				// lecture des mots de 4 octets
				int debut = 4;
				if(useBloc){
					while(debut < l.length()){

						// Each value takes two hex digits and then skips one separator; four bytes
						// are joined high byte first, so 12 34 56 78 gives 0x12345678.
						String vall = l.substring(debut,debut+2);
						debut+=3;
						String val2 = l.substring(debut,debut+2);
						vall = vall.concat(val2);
						debut+=3;
						if(debut < l.length()){
							val2 = l.substring(debut,debut+2);
							vall = vall.concat(val2);
							debut+=3;
							val2 = l.substring(debut,debut+2);
							vall = vall.concat(val2);
							debut+=3;
						} else 
							vall = vall+"0000";
						// Parsed as a long and then cast, so values from 0x80000000 up keep their
						// bit pattern as negative ints.
						val=(int) Long.parseLong(vall, 16);

						// A word index past the buffer length throws
						// ArrayIndexOutOfBoundsException, which is not caught here.
						memory[adrCourant++] = val;
					}
				}
				l=br.readLine();
			}
			while(l !=null && (l.startsWith("//")|| l.length()<2)){
				l=br.readLine();// on saute les lignes vides ou de commentaires
			}
			
			// Set only after a loaded section, so later loaded addresses compare against the open
			// block.
			if(useBloc)
				blocEncours = true;
		} // fin boucle parcour fichier
		// The last block is written only if some loaded address was seen; the PPC then leaves
		// reset.
		if(blocEncours)
			setRamPPCAbsolute((int) adresse[numBloc], memory, 0);
		
		//on sort le PPC du reset
		resetPPC(0);
		br.close();
		
	}

	/* (non-Javadoc)
	 * @see fr.m2m.nativeaccess.GenericNativeDevice#loadAppli(java.lang.String, java.lang.String)
	 */
	@Override
	public void loadAppli(String filePPC, String notUsed)
			throws MultiMs8Exception {
		// Block buffer size in ints: 0x10000 words, so each setRamPPCAbsolute write covers 256
		// KiB.
		int magicNumber = 0x10000;
		try {
			loadFile(filePPC,magicNumber);
		} catch (IOException e) {
			// An IOException is only printed, so loadAppli returns normally; a MultiMs8Exception
			// from parsing still propagates.
			e.printStackTrace();
		}
	}

	public void setTypeUTResult(int proc) {
		setTypeUTResult(deviceHandle, proc);
	}
	
	private native void setTypeUTResult(long handle, int proc);
	
	
}
