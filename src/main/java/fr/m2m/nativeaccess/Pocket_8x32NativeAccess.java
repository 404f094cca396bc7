package fr.m2m.nativeaccess;

import fr.ralbetor.java.lang.SystemUtil;
import fr.callarex.deviceextend.Pocket_8x32_V2;
import fr.callarex.multims8.MultiMs8Exception;

/**
 * Nom : <PRE>Pocket_8x32NativeAccess</PRE>
 * Description : <PRE>Gère les accès natifs au Pocket 8x32</PRE>
 */
public class Pocket_8x32NativeAccess extends GenericNativeDevice {

	/**
	 * Private, so instances come only from createDevice, which loads the library and runs init
	 * before handing one out.
	 */
	private Pocket_8x32NativeAccess() {
	}	
	
    
	public static Pocket_8x32NativeAccess createDevice(String pathLabel){

		// Built before the property check, so a missing property throws with this instance simply
		// dropped.
		Pocket_8x32NativeAccess p8x32=new Pocket_8x32NativeAccess();				
		// ON LANCE LA LECTURE DE LA DLL
		String nativePath = System.getProperty(pathLabel);
		// The system property named by pathLabel must hold the library path, or nothing is loaded.
		if  (nativePath == null) {
			throw new RuntimeException("Device Native path must be define before using it !!");
		}
		// Native methods link only after their library is loaded, so this must precede init().
		SystemUtil.loadLibrary(nativePath) ;
		p8x32.init() ;
		return p8x32;
		
	}
	
	
	
	public void setValueDigitalGain(int idVoie, int val) {
		// The register id is fixed to DIGITAL_GAIN. The native order is id, value, then channel.
		this.setValueDigitalGainNative(deviceHandle, Pocket_8x32_V2.AFEBitDesc.DIGITAL_GAIN.getDllId() ,  val , idVoie);
	}
	/**
	 *  
	 * @param deviceHandle 
	 * @param dllId  AfeBitDesc  ou l'équivalent
	 * @param val 
	 * @param idVoie 
	 */
	protected native int setValueDigitalGainNative(long deviceHandle, int dllId, int val , int idVoie );

	/**
	 * fixe le nombre d'itérations du pulse
	 * @param val 
	 */
	public void setValuePulseIteration(int val) {
		this.setValuePulseIterationNative(deviceHandle, val);
	}
	protected native void setValuePulseIterationNative(long deviceHandle, int val);

	/**
	 * fixe le mode du pulse
	 * @param val 
	 */
	public void setValuePulseMode(int val) {
		this.setValuePulseModeNative(deviceHandle, val);
	}
	/**
	 * fixe le mode du pulse
	 * @param deviceHandle 
	 * @param val 
	 */
	protected native void setValuePulseModeNative(long deviceHandle, int val);

	/**
	 * fixe la durée de clamp du pulse pour un tir et une voie.
	 * @param tir 
	 * @param voie 
	 * @param val 
	 */
	public double setValuePulseClampDuration(int tir, int voie, double val) {
		// Returns the value reported back by the native side, which may differ from val.
		return this.setValuePulseClampDurationNative(deviceHandle, tir,  voie, val);
	}
	/**
	 *  @return nouvelle valeur
	 */
	protected native double  setValuePulseClampDurationNative(long deviceHandle, int tir, int voie, double val);


	/**
	 *  
	 * @param option  AfeBitDesc  ou l'équivalent
	 * @param val 
	 * @param channel 
	 */
	public void setValueAFE(Pocket_8x32_V2.AFEBitDesc option, int val, int channel) {
		// The int channel is widened to double to match the native parameter.
		this.setValueAFENative(deviceHandle, option.getDllId() , val, channel);
	}

	/**
	 * Takes a raw register address in place of an AFEBitDesc and passes it through unchanged.
	 */
	public void setValueAFE(int regAdress, int val, int channel) {
		this.setValueAFENative(deviceHandle, regAdress, val, channel);
	}
	/**
	 *  
	 * @param deviceHandle 
	 * @param idOpt  AfeBitDesc  ou l'équivalent
	 * @param val 
	 * @param channel 
	 */
	protected native int setValueAFENative(long deviceHandle, int idOpt, int val, double channel );


	public void setValueBitAFE(int regAdress, int val, int bitPos) {
		this.setValueBitAFENative(deviceHandle, regAdress, val, bitPos);
	}
	protected native int setValueBitAFENative(long deviceHandle, int regAd, int val, int posRelatif );
	
	
	public void setAFEConfig() {
		this.setAFEConfigNative(deviceHandle);
	}
	protected native int setAFEConfigNative(long deviceHandle );
	
	
	public void setCablageMuxExternal(int[] muxExterne) throws MultiMs8Exception {
		this.traceDll("setCablageMuxExternal");
		// Passing the long handle selects the private native overload, not this method, so there
		// is no recursion.
		this.setCablageMuxExternal(this.deviceHandle,  muxExterne);
	}
	private native int setCablageMuxExternal(long deviceHandle , int[] muxExterne);

	
	public void setMuxExternalActif(int val) throws MultiMs8Exception {
		this.traceDll("setMuxExternalActif");
		this.setMuxExternalActif(this.deviceHandle,  val);
	}
	private native int setMuxExternalActif(long deviceHandle , int val);

	// SETTINGS ONLY

	public int getProbeConnected() {
		// The long handle argument resolves to the native overload.
		int val = this.getProbeConnected(deviceHandle);
		return val;
	}
	/**
	 *  
	 * @param deviceHandle
	 * @return val 
	 */
	private native int getProbeConnected(long deviceHandle);
	
	// TEMPORAIRE
	
	public void setTmpDirectory(String dir) {
		this.setTmpDirectory(deviceHandle, dir);
	}
	private native int setTmpDirectory(long deviceHandle, String dir); 

	
	
}
