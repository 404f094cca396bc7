/*
 * One data description from the save: its type, class type, index, array flag and number of
 * values, each with a plain getter and setter.
 */
package fr.m2m.m2kapi.acqaccessor;

import fr.ralbetor.xml.dtd2java.XmlEvent;
import fr.ralbetor.xml.dtd2java.XmlEventListener;

public class DataDescSave implements XmlEventListener {

  /** Type de la donnee (DataDesc.dataType ; 101 pour un groupe de valeurs A-scan). */
  private int type;
  private int classType;
  private int indice;
  /**
   * Stays false until set, as classType and indice stay 0.
   */
  private boolean isArray;
  /** Nombre de donnees decrites par cet element. */
  private int nbValue = 1;

  public void setType(int value) {
    type = value;
  }

  public int getType() {
    return type;
  }

  public void setClassType(int value) {
    classType = value;
  }

  public int getClassType() {
    return classType;
  }

  public void setIndice(int value) {
    indice = value;
  }

  public int getIndice() {
    return indice;
  }

  public void setIsArray(boolean value) {
    isArray = value;
  }

  public boolean getIsArray() {
    return isArray;
  }

  public void setNbValue(int value) {
    nbValue = value;
  }

  public int getNbValue() {
    return nbValue;
  }

  /**
   * Has no children, so XML events passed down by DataSave stop here without effect.
   */
  public void xmlEvent(XmlEvent xev) {
  }
}
