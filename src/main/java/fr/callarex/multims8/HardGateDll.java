/*
 * Sets per-shot, per-gate detection parameters on a native device and reads back gate counts and
 * result sizes. Each public method takes the device handle from the GenericNativeDevice stored by
 * getHandle. It passes that handle, with the shot number numTir and gate number numPorte, to a
 * private native method. Apart from getNbPortesDispo, a negative return becomes a
 * MultiMs8Exception carrying the device's last error message. The object keeps no other state, and
 * the methods need an instance built by getHandle, since otherwise dll is null.
 */
package fr.callarex.multims8;

import fr.ralbetor.jdll.CFunc;
import fr.m2m.nativeaccess.GenericNativeDevice;

public class HardGateDll {
	private GenericNativeDevice dll;
	
	/**
	 * Display labels whose indices 0, 1 and 2 line up with MODE_HARD_ECHO_MAX,
	 * MODE_HARD_FIRST_ECHO and MODE_HARD_MULTI_ECHO.
	 */
	public static String gatesMode[] = {"Hard: Echo Max (abs)", "Hard: First Echo", "Hard: MultiEcho Max First"};
	
	private static final int PORTE_TOO_HIGH = -2;
	
	/**
	 * Values passed as the signe argument of setSigne.
	 */
	public static final int SIGNE_POSITIF = 0;
	public static final int SIGNE_NEGATIF = 1;
	
	/**
	 * Values for the modeDetection argument of setModeDetectionPorte.
	 */
	public static final int MODE_HARD_ECHO_MAX = 0;
	public static final int MODE_HARD_FIRST_ECHO = 1;
	public static final int MODE_HARD_MULTI_ECHO = 2;
	public static final int MODE_HARD_MULTI_ECHO_HD = 3;
	
	//en microsecondes :
	public static final double DEAD_ZONE_SYNCHRO_MICRO_SEC = 0.1;
	
	private CFunc cfGetPorteSize;
	
	/**
	 * Builds a new instance on each call, bound to the given device; two calls with the same
	 * device give two separate wrappers.
	 */
	public static HardGateDll getHandle(GenericNativeDevice dll){
		HardGateDll instance = new HardGateDll();
		instance.dll = dll;
		return instance;
	}
	
	/**
	 * The debuts array goes to native code unchanged; any negative result, not only -1, is treated
	 * as failure.
	 */
	public void setDebutsPorte(int numTir, int numPorte, double[] debuts) throws MultiMs8Exception {
		int err = setGateStart(dll.getDeviceHandle(), numTir, numPorte, debuts);
		if(err < 0){
			throw new MultiMs8Exception("Erreur sur setGateStart : " + dll.getLastErrorMess());
		}
	}
	
	private native int setGateStart(long handle, int numTir, int numPorte, double[] debuts);
	
	public void setLargeursPorte(int numTir, int numPorte, double[] largeurs) throws MultiMs8Exception {
		int err = setGateWidth(dll.getDeviceHandle(), numTir, numPorte, largeurs);
		if(err < 0){
			throw new MultiMs8Exception("Erreur sur setGateWidth : " + dll.getLastErrorMess());
		}
	}
	
	private native int setGateWidth(long handle, int numTir, int numPorte, double[] largeurs);

	
	public void setHauteursPorte(int numTir, int numPorte, double[] hauteurs) throws MultiMs8Exception {
		int err = setGateHeight(dll.getDeviceHandle(), numTir, numPorte, hauteurs);
		if(err < 0){
			throw new MultiMs8Exception("Erreur sur setGateHeight : " + dll.getLastErrorMess());
		}
	}
	
	private native int setGateHeight(long handle, int numTir, int numPorte, double[] hauteurs);
	
	public void setModeDetectionPorte(int numTir, int numPorte, int modeDetection) throws MultiMs8Exception {
		int err = setGateMode(dll.getDeviceHandle(), numTir, numPorte, modeDetection);
		if(err < 0){
			throw new MultiMs8Exception("Erreur sur setGateMode : " + dll.getLastErrorMess());
		}
	}
	
	private native int setGateMode(long handle, int numTir, int numPorte, int modeDetection);
	
	public void setNbEcho(int numTir, int numPorte, int nbEcho) throws MultiMs8Exception {
		int err = setGateNbEcho(dll.getDeviceHandle(), numTir, numPorte, nbEcho);
		if(err < 0){
			throw new MultiMs8Exception("Erreur sur setGateNbEcho : " + dll.getLastErrorMess());
		}
	}
	
	private native int setGateNbEcho(long handle, int numTir, int numPorte, int nbEcho);
	
	public void setSynchroPorte(int numTir, int numPorte, int numPorteSynchro) throws MultiMs8Exception {
		int err = setGateSynchro(dll.getDeviceHandle(), numTir, numPorte ,numPorteSynchro);
		if(err < 0){
			throw new MultiMs8Exception("Erreur sur setGateSynchro : " + dll.getLastErrorMess());
		}
	}
	
	private native int setGateSynchro(long handle, int numTir, int numPorte, int numPorteSynchro);
	
	/**
	 * The native side takes an int flag, so true is sent as 1 and false as 0.
	 */
	public void setPorteActive(int numTir, int numPorte, boolean active) throws MultiMs8Exception {
		int activeInt = 0;
		if(active) activeInt = 1;
		int err = setGateActive(dll.getDeviceHandle(), numTir, numPorte, activeInt);
		if(err < 0){
			throw new MultiMs8Exception("Erreur sur setGateActive : " + dll.getLastErrorMess());
		}
	}

	private native int setGateActive(long handle, int numTir, int numPorte, int active);
	
	/**
	 * Unlike the other calls, the native result is returned without a check, so a negative value
	 * reaches the caller as is.
	 */
	public int getNbPortesDispo() throws MultiMs8Exception {
		return getGateQtty(dll.getDeviceHandle());
	}
	
	private native int getGateQtty(long handle);
	
	/**
	 * Returns the native result size for the shot; zero passes through, while a negative value
	 * throws.
	 */
	public int getPortesSize(int numTir) throws MultiMs8Exception {
		int value = getGateResultSize(dll.getDeviceHandle(), numTir);
		if(value < 0){
			throw new MultiMs8Exception("Erreur sur getPortesSize : " + dll.getLastErrorMess());
		}
		return value;
	}
	
	private native int getGateResultSize(long handle, int numTir);
	
	/**
	 * deltaT is sent as a double, with no conversion or range check on this side.
	 */
	public void setDeltaT(int numTir, int numPorte, double deltaT) throws MultiMs8Exception {
		int value = setGateDeltaT(dll.getDeviceHandle(), numTir, numPorte, deltaT);
		if(value < 0){
			throw new MultiMs8Exception("Erreur sur setGateDeltaT : " + dll.getLastErrorMess());
		}
	}
	
	private native int setGateDeltaT(long handle, int numTir, int numPorte, double deltaT);
	
	public void setSigne(int numTir, int numPorte, int signe) throws MultiMs8Exception {
		int value = setGateSigne(dll.getDeviceHandle(), numTir, numPorte, signe);
		if(value < 0){
			throw new MultiMs8Exception("Erreur sur setGateSigne : " + dll.getLastErrorMess());
		}
	}
	
	private native int setGateSigne(long handle, int numTir, int numPorte, int signe);
	
}
