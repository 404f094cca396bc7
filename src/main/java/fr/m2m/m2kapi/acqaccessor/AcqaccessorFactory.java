/*
 * Static entry point for the acqaccessor save classes: it gives the DTD public identifier and file
 * name, and creates empty instances of each descriptor type.
 */
package fr.m2m.m2kapi.acqaccessor;

public class AcqaccessorFactory {

  /**
   * Private constructor: only the static methods are used.
   */
  private AcqaccessorFactory() {
  }

  public static String getDtdPublicId() {
    return "-//FR.M2M//DTD m2kapi.acqaccessor.acqaccessor//FR";
  }

  public static String getDtdName() {
    return "acqaccessor.dtd";
  }

  public static ControlDataDescSave createControlDataDescSave() {
    return new ControlDataDescSave();
  }

  public static ShotDescSave createShotDescSave() {
    return new ShotDescSave();
  }

  public static ADSave createADSave() {
    return new ADSave();
  }

  public static DataSave createDataSave() {
    return new DataSave();
  }

  public static DataDescSave createDataDescSave() {
    return new DataDescSave();
  }
}
