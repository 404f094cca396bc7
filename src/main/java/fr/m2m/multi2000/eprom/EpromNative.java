/*
 * Wraps a native EPROM library through JNI behind a lazily created singleton. getDll loads the
 * libraries named by a system property unless loading is switched off. detectHardware then has
 * native code fill a freshly allocated table of up to MAX_DEVICE entries and keeps its pointer in
 * handleGlobal. fillEpromPtr reads per-device handles out of that table, so it needs
 * detectHardware first, and those handles feed the read, write and query methods. The public
 * wrappers pass the Java array's length along with the array to the native side.
 */
package fr.m2m.multi2000.eprom;

import fr.m2m.lib.tools.SystemUtil;

public class EpromNative 
{
  // ----------------------------------------------------------------------------------------------------
  // ----------------------------------------------------------------------------------------------------
  // --- Constants
  // ----------------------------------------------------------------------------------------------------
  // ----------------------------------------------------------------------------------------------------

  public static final String NO_LIBRARY_LOAD_KEY = "fr.m2m.multi2000.eprom.library.no_load";
  /**
   * System property holding the native library path; main fills it with two library files
   * separated by ';' before calling getDll.
   */
  public static final String LIBRARY_PATH_KEY = "fr.m2m.multi2000.eprom.EpromNative";

  public static final int MAX_DEVICE = 10;
  
  /**
   * Pointer to the native device table; 0 until detectHardware runs, and replaced by each later
   * call.
   */
  private long handleGlobal;
  
  public static final int ADDRESS_RELATIVE = 0;
  public static final int ADDRESS_ABSOLUT = 1;

  // ----------------------------------------------------------------------------------------------------
  // ----------------------------------------------------------------------------------------------------
  // --- Utility methods
  // ----------------------------------------------------------------------------------------------------
  // ----------------------------------------------------------------------------------------------------

  private static EpromNative singleton = null;

  private EpromNative()
  {

  }

  public static EpromNative getDll()
  {
    if (singleton == null)
    {
      // Any value for the no-load property skips loading but still creates the singleton.
      if (System.getProperty(NO_LIBRARY_LOAD_KEY) == null)
      {
        String libraryPath = System.getProperty(LIBRARY_PATH_KEY);
        if (libraryPath == null)
        {
          // Throwing here leaves singleton null, so a later getDll tries again once the path is
          // set.
          throw new RuntimeException("EpromDll path must be define before using it !!");
        }
        SystemUtil.loadLibrary(libraryPath);
      }
      singleton = new EpromNative();
    }

    return singleton;
  }

  
  /**
   * Lancement de la détection physique
   */
  public int detectHardware()
  {
	// Each call allocates a new table and replaces handleGlobal with it; the detection count comes
	// from the native result.
	handleGlobal = allocateTab(MAX_DEVICE);
	int nbDetect = detectHardware(handleGlobal,MAX_DEVICE);	
	return nbDetect;
  }
  
  private native int detectHardware(long handle, int count);
  
  private long allocateTab(int size)
  {
    return allocateEpromArray(size);
  }
  
  private native long allocateEpromArray(int size);
  
  public void fillEpromPtr(long[] epromTab)
  {
	for (int i = 0; i < epromTab.length; i++)
	{
		// Entry i of the table from the last detectHardware; the caller decides how many entries
		// by sizing epromTab.
		epromTab[i] = getEpromHandle(handleGlobal, i);
	}
  }
  
  public void fillOffsetGain(long epromHandle, int numVoie, byte []tab) {
	  // Passing tab.length lets the native side bound its copy to the array.
	  fillOffsetGain(epromHandle, numVoie, tab, tab.length);
  }
  private native void fillOffsetGain(long epromHandle, int numVoie, byte []tab, int length);
  
  public void readGainCorrected8x32v2(long epromHandle, byte []tab) {
	  readGainCorrected8x32v2(epromHandle, tab, tab.length);
  }
  private native void readGainCorrected8x32v2(long epromHandle,  byte []tab, int length);
  
  public void writeOffsetGainFull(long epromHandle, byte []tab) {
	  writeOffsetGainFull(epromHandle, tab, tab.length);
  }
  private native void writeOffsetGainFull(long epromHandle,  byte []tab, int length);
  
  public void writeGainCorrected8x32v2(long epromHandle, byte []tab) {
	  writeGainCorrected8x32v2(epromHandle, tab, tab.length);
  }
  private native void writeGainCorrected8x32v2(long epromHandle,  byte []tab, int length);

  protected native long getEpromHandle(long handlePointer, int index);
  
  public native void fillEpromTab(long epromHandle, byte []tab);
  
  public native void fillEpromFromTab(long epromHandle, byte []tab);
  
  public native void writeOffsetPulse(long epromHandle, byte []tab);
  
  public native void readOffsetPulse(long epromHandle, byte []tab);
  
  public native void erasePhase(long epromHandle, byte []tab);
  
  public native void razEprom(long epromHandle);
  
  public native int getProductId(long epromHandle);
  
  public native String getDeviceName(long epromHandle);

  
  public native int writeBuffer(long epromHandle, byte []buffer, int offset, int length,int type);

  /**
   * 
   * @param args  args[0] holds the native install directory, prefixed with --nativedir
   */
  public static void main (String []args){
	// substring(11) drops exactly the 11-character --nativedir prefix, so the path must follow it
	// directly.
	String installDir = args[0].substring(11);			// remove --nativedir
	String dllPath = installDir+"/native/eprom/EpromDll/Release_x32/EpromDll_x32.dll";
    dllPath += ";"+installDir+"/native/M2k_Components/m2mDriverUsb/Release_x32/DriverUsbCypress_x32.dll";
    System.setProperty(EpromNative.LIBRARY_PATH_KEY, dllPath);
    EpromNative eprom = EpromNative.getDll();
    eprom.detectHardware();
  }

  public long getHandleGlobalPrivateUse()
  {
    return handleGlobal;
  }
}
