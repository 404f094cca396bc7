/*
 * Relays every XML event it receives to an ADSave and then a DataSave, each set through its
 * setter.
 */
package fr.m2m.m2kapi.acqaccessor;

import fr.ralbetor.xml.dtd2java.XmlEvent;
import fr.ralbetor.xml.dtd2java.XmlEventListener;

public class ShotDescSave implements XmlEventListener {

  private ADSave aDSave;
  private DataSave dataSave;

  public void setADSave(ADSave value) {
    aDSave = value;
  }

  public ADSave getADSave() {
    return aDSave;
  }

  public void setDataSave(DataSave value) {
    dataSave = value;
  }

  public DataSave getDataSave() {
    return dataSave;
  }

  public void xmlEvent(XmlEvent xev) {
    // Either target may stay unset; a null one is skipped.
    if (aDSave != null) {
      aDSave.xmlEvent(xev);
    }
    if (dataSave != null) {
      dataSave.xmlEvent(xev);
    }
  }
}
