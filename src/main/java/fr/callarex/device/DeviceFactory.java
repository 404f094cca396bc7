package fr.callarex.device;

import fr.callarex.deviceextend.AbstractDeviceEx;
import fr.callarex.deviceextend.AbstractMDeviceEx;
import fr.callarex.deviceextend.AbstractMS8UsMDevice_1_0Ex;
import fr.callarex.deviceextend.AbstractUsMDeviceEx;

/**
 * Classe statique regroupant les informations sur le document
 **/
public class DeviceFactory {
// \\
// \\ Constructeurs
// \\

  /**
   * Constructeur par défaut privé
   **/
  private DeviceFactory () {
  } // DeviceFactory

// \\
// \\  Information sur la DTD
// \\

  /**
   * Retourne le public Id de la DTD.
   * @return le public Id de la DTD.
   **/
  public static String getDtdPublicId () {
    // The identifier of the DTD that the generated classes match.
    return "-//FR.MULTI2000//DTD device.AbstractMS8UsMDevice//FR";
  } // getDtdPublicId

  /**
   * Retourne le nom du fichier DTD encapsulé.
   * @return le nom du fichier DTD.
   **/
  public static String getDtdName () {
    // Gives "AbstractMS8UsMDevice.dtd".
    return (("AbstractMS8UsMDevice") + ".") + "dtd";
  } // getDtdName

// \\
// \\  Créateurs d'instances par racine
// \\

  /**
   * @return une instance de AbstractMS8UsMDevice_1_0Ex
   **/
  public static AbstractMS8UsMDevice_1_0 createAbstractMS8UsMDevice_1_0 () {
    // Each factory method returns the extended subclass, so callers get its behavior through the
    // base type.
    return new AbstractMS8UsMDevice_1_0Ex ();
  } // createAbstractMS8UsMDevice_1_0

  /**
   * @return une instance de AbstractMDeviceEx
   **/
  public static AbstractMDevice createAbstractMDevice () {
    return new AbstractMDeviceEx ();
  } // createAbstractMDevice

  /**
   * @return une instance de AbstractDeviceEx
   **/
  public static AbstractDevice createAbstractDevice () {
    return new AbstractDeviceEx ();
  } // createAbstractDevice

  /**
   * @return une instance de AbstractUsMDeviceEx
   **/
  public static AbstractUsMDevice createAbstractUsMDevice () {
    return new AbstractUsMDeviceEx ();
  } // createAbstractUsMDevice

  /**
   * @return une instance de AbstractMS8UsMDevice_1_0Ex
   **/
  public static AbstractMS8UsMDevice createAbstractMS8UsMDevice () {
    // Returns the same class as createAbstractMS8UsMDevice_1_0.
    return new AbstractMS8UsMDevice_1_0Ex ();
  } // createAbstractMS8UsMDevice

} // class DeviceFactory
