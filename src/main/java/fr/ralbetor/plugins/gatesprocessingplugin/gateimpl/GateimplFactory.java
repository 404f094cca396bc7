package fr.ralbetor.plugins.gatesprocessingplugin.gateimpl;

/**
 * Fabrique des objets GateImpl.
 */
public class GateimplFactory
{
  /**
   * Constructeur privé. Utiliser la methode createGateImpl pour creer un objet GateImpl.
   */
  private GateimplFactory() {
  }
  /**
   * Donne le publicId du DTD.
   */
  public static String getDtdPublicId() {
    // Returned together with getDtdName to identify the gateimpl DTD.
    return "-//FR.DELI//DTD plugins.gatesprocessingplugin.gateimpl.gateimpl_1_0//FR";
  }
  /**
   * Donne le nom du fichier qui contient le DTD sur le file system (leading package must be provided).
   */
  public static String getDtdName() {
    return "gateimpl_1_0.dtd";
  }
  /**
   * Creation du GateImpl par defaut.
   */
  public static GateImpl createGateImpl() {
    // Each call returns a new GateImpl. Nothing is cached or shared between calls.
    return new GateImpl();
  }
}
