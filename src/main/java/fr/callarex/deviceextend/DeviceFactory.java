/*
 * Static factory that builds each kind of MS8UsMDevice around a given Multiplexeur. The versioned
 * methods build their device only for version 1, sub-version 0 and return null for any other pair,
 * so callers must check the result. The remaining methods take no version and build their device
 * unconditionally. The Panther methods pass the Acquire software platform, and the two Panther mux
 * methods build the same type with the same arguments.
 */
package fr.callarex.deviceextend;

import fr.callarex.deviceinterface.MS8UsMDevice;
import fr.callarex.multiplexeur.Multiplexeur;

/**
 * Chaque type de Device est construit ici
 */
public final class DeviceFactory {
  /**
   * Private constructor: the class offers only static methods and cannot be instantiated.
   */
  private DeviceFactory(){};
  public static MS8UsMDevice createMS8UsMDevice(Multiplexeur mux, int version, int sousVersion) {
    // Any version other than 1.0 gives null rather than an exception.
    if (version==1 && sousVersion==0) return new MS8UsMDevice_1_0Ex(mux);
    return null;
  }
  public static MS8UsMDevice createConstrainMS8UsMDevice(Multiplexeur mux, int version, int sousVersion) {
    if (version==1 && sousVersion==0) return new ConstrainMS8UsMDevice_1_0Ex(mux);
    return null;
  }
  public static MS8UsMDevice createFullParalleleDevice(Multiplexeur mux, int version, int sousVersion) {
    if (version==1 && sousVersion==0) return new FullParaDevice(mux);
    return null;
  }    
  public static MS8UsMDevice createMultiXBFDevice(Multiplexeur mux, int version, int sousVersion) {
    if (version==1 && sousVersion==0) return new MultiXBF(mux);
    return null;
  }    
  public static MS8UsMDevice createCompactUsbDevice(Multiplexeur mux, int version, int sousVersion) {
    if (version==1 && sousVersion==0) return new CompactUsbDevice(mux);
    return null;
  }    
  public static MS8UsMDevice createM2kPocketDevice(Multiplexeur mux, int version, int sousVersion) {
    if (version==1 && sousVersion==0) return new Multi2000Pocket(mux);
    return null;
  }
  public static MS8UsMDevice create16x64PocketDevice(Multiplexeur mux, int version, int sousVersion) {
    if (version==1 && sousVersion==0) return new Pocket_16x64(mux);
    return null;
  }
  public static MS8UsMDevice createPocket8x32V2Device(Multiplexeur mux, int version, int sousVersion) {
    if (version==1 && sousVersion==0) return new Pocket_8x32_V2(mux);
    return null;
  }
  /**
   * No version check here: a device is always returned.
   */
  public static MS8UsMDevice createMultiXEmatDevice(Multiplexeur mux)
  { return new MultixEmat(mux);}
  public static MS8UsMDevice createMultiXPocketDevice(Multiplexeur mux)
  { return new MultixPocket(mux);}
  public static MS8UsMDevice createMultiXPlusPlusDevice(Multiplexeur mux)
  { return new MultixPP(mux);}
  public static MS8UsMDevice createMultiXEmetteurProg(Multiplexeur mux)
  { return new MultixEmetteurProg(mux);}
	public static MS8UsMDevice createPantherDevice(Multiplexeur mux) {
		return new PantherDevice(mux, PantherDevice.ESoftwarePlatform.Acquire);
	}
	public static MS8UsMDevice createPantherMuxDevice(Multiplexeur mux) {
		return new PantherMuxDevice(mux, PantherDevice.ESoftwarePlatform.Acquire);
	}
	public static MS8UsMDevice createPantherMux2Device(Multiplexeur mux) {
		// Builds exactly what createPantherMuxDevice builds.
		return new PantherMuxDevice(mux, PantherDevice.ESoftwarePlatform.Acquire);
	}
  

}
