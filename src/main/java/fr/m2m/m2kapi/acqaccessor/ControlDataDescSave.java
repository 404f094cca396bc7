/*
 * Control-data description built from XML: two counts plus a growing array of shot descriptions,
 * to which each XML event is passed on.
 */
package fr.m2m.m2kapi.acqaccessor;

import fr.ralbetor.xml.dtd2java.XmlEvent;
import fr.ralbetor.xml.dtd2java.XmlEventListener;

public class ControlDataDescSave implements XmlEventListener {

  /** Nombre de positions cartographiques par tir. */
  private int nbCartoByShot;
  /** Nombre de codeurs lus dans la trame, -1 s'ils ne sont pas lus dans la trame. */
  private int nbCodersInFrame;
  /**
   * Null until it is set or first added to.
   */
  private ShotDescSave[] shotDescSaves;

  public void setNbCartoByShot(int value) {
    nbCartoByShot = value;
  }

  public int getNbCartoByShot() {
    return nbCartoByShot;
  }

  public void setNbCodersInFrame(int value) {
    nbCodersInFrame = value;
  }

  public int getNbCodersInFrame() {
    return nbCodersInFrame;
  }

  public void setShotDescSaves(ShotDescSave[] values) {
    shotDescSaves = values;
  }

  public ShotDescSave[] getShotDescSaves() {
    return shotDescSaves;
  }

  public void addShotDescSaves(ShotDescSave value) {
    // Grows by one slot per call: with [a, b] held, a new array [a, b, value] replaces it, so an
    // array obtained earlier from the getter keeps its old length.
    int n = shotDescSaves == null ? 0 : shotDescSaves.length;
    ShotDescSave[] tab = new ShotDescSave[n + 1];
    if (n > 0) {
      System.arraycopy(shotDescSaves, 0, tab, 0, n);
    }
    tab[n] = value;
    shotDescSaves = tab;
  }

  public void xmlEvent(XmlEvent xev) {
    if (shotDescSaves != null) {
      for (ShotDescSave s : shotDescSaves) {
        s.xmlEvent(xev);
      }
    }
  }
}
