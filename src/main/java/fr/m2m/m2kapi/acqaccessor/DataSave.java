/*
 * Holds the data descriptions of a save in an array grown by one element per add, and forwards
 * each XML event to each stored description.
 */
package fr.m2m.m2kapi.acqaccessor;

import fr.ralbetor.xml.dtd2java.XmlEvent;
import fr.ralbetor.xml.dtd2java.XmlEventListener;

public class DataSave implements XmlEventListener {

  private DataDescSave[] dataDescSaves;

  public void setDataDescSaves(DataDescSave[] values) {
    dataDescSaves = values;
  }

  public DataDescSave[] getDataDescSaves() {
    return dataDescSaves;
  }

  public void addDataDescSaves(DataDescSave value) {
    // A null array counts as empty, so the first add creates a one-element array.
    int n = dataDescSaves == null ? 0 : dataDescSaves.length;
    DataDescSave[] tab = new DataDescSave[n + 1];
    if (n > 0) {
      System.arraycopy(dataDescSaves, 0, tab, 0, n);
    }
    tab[n] = value;
    dataDescSaves = tab;
  }

  public void xmlEvent(XmlEvent xev) {
    if (dataDescSaves != null) {
      for (DataDescSave d : dataDescSaves) {
        d.xmlEvent(xev);
      }
    }
  }
}
