/*
 * Static-only creator of empty AlarmInput and Input objects, which also supplies the DTD public
 * identifier and file name.
 */
package fr.callarex.alarminput;

/**
 * creation d'objets
 */
public class AlarminputFactory {

  private AlarminputFactory() {
  }

  public static String getDtdPublicId() {
    return "-//FR.MULTI2000//DTD alarminput.alarminput_1_0//FR";
  }

  public static String getDtdName() {
    return "alarminput_1_0.dtd";
  }

  public static AlarmInput createAlarmInput() {
    return new AlarmInput();
  }

  public static Input createInput() {
    return new Input();
  }
}
