/*
 * Static-only creator of empty Afe5808 and BitDesc objects that also gives the DTD identifier and
 * file name; it cannot be instantiated.
 */
package fr.callarex.afe5808;

/**
 * creation d'objets
 */
public class Afe5808Factory {

  private Afe5808Factory() {
  }

  public static String getDtdPublicId() {
    return "-//FR.MULTI2000//DTD afe5808.AFE5808//FR";
  }

  public static String getDtdName() {
    return "afe5808.dtd";
  }

  public static BitDesc createBitDesc() {
    return new BitDesc();
  }

  public static Afe5808 createAfe5808() {
    return new Afe5808();
  }
}
