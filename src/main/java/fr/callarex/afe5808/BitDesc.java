/*
 * Holds a name, an nbBits count and a value, each a bean property that is both constrained and
 * bound. Every setter asks vetoable listeners first, stores the value only if none objects, and
 * then notifies property-change listeners. The int setters box the old and new values once, so the
 * veto and change events carry the same Integer objects. A static counter numbers instances for
 * toString.
 */
package fr.callarex.afe5808;

import fr.ralbetor.java.beans.DPropertyChangeSupport;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;

public class BitDesc implements DPropertyChangeSupport {
  /**
   * format de l'objet pour compatibilite avec les versions anterieures
   */
  public static final String DTD2JAVA_VERSION = "1.0";
  /**
   * The defaults are null for name and 0 for nbBits and value until the setters run.
   */
  private String name;
  private int nbBits;
  private int value;

  private static int occNum = 0;

  private transient int idNum;

  public BitDesc() {
    idNum = ++occNum;
  }

  /**
   * Veto runs before the assignment, so a rejected name leaves the old one in place. Equal
   * non-null old and new strings trigger neither event.
   */
  public void setName(String s) throws PropertyVetoException {
    String oldname = name;
    vetoableChangeListeners.fireVetoableChange("name", oldname, s);
    name = s;
    doFirePropertyChange("name", oldname, s);
  }

  public String getName() {
    return name;
  }

  /**
   * No range check is made: any int, even a negative one, is stored unless a listener vetoes it.
   * For example, changing 0 to 8 sends Integer 0 and 8 to both listener sets, while setting 8
   * again sends nothing because the values are equal.
   */
  public void setNbBits(int i) throws PropertyVetoException {
    int oldnbBits = nbBits;
    Object oldnbBitsObj = new Integer(oldnbBits);
    Object newnbBitsObj = new Integer(i);
    vetoableChangeListeners.fireVetoableChange("nbBits", oldnbBitsObj, newnbBitsObj);
    nbBits = i;
    doFirePropertyChange("nbBits", oldnbBitsObj, newnbBitsObj);
  }

  public int getNbBits() {
    return nbBits;
  }

  /**
   * Stored independently of nbBits. Nothing here checks that the value fits in nbBits bits.
   */
  public void setValue(int i) throws PropertyVetoException {
    int oldvalue = value;
    Object oldvalueObj = new Integer(oldvalue);
    Object newvalueObj = new Integer(i);
    vetoableChangeListeners.fireVetoableChange("value", oldvalueObj, newvalueObj);
    value = i;
    doFirePropertyChange("value", oldvalueObj, newvalueObj);
  }

  public int getValue() {
    return value;
  }

  /**
   * PropertyChangeSupport management
             */
  protected transient java.beans.PropertyChangeSupport propertyChangeListeners = new java.beans.PropertyChangeSupport(this);

  /**
   * Synchronized delegation to the support object created with this bean as the event source.
   */
  public synchronized void addPropertyChangeListener(java.beans.PropertyChangeListener l) {
    propertyChangeListeners.addPropertyChangeListener(l);
  }

  public synchronized void addPropertyChangeListener(final String propertyName, java.beans.PropertyChangeListener l) {
    propertyChangeListeners.addPropertyChangeListener(propertyName, l);
  }

  public synchronized void removePropertyChangeListener(java.beans.PropertyChangeListener l) {
    propertyChangeListeners.removePropertyChangeListener(l);
  }

  public synchronized void removePropertyChangeListener(final String propertyName, java.beans.PropertyChangeListener l) {
    propertyChangeListeners.removePropertyChangeListener(propertyName, l);
  }

  public synchronized boolean hasListeners(final String propertyName) {
    return propertyChangeListeners.hasListeners(propertyName);
  }

  public void firePropertyChange(final PropertyChangeEvent evt) {
    propertyChangeListeners.firePropertyChange(evt);
  }

  public void firePropertyChange(final String propertyName, final boolean oldValue, final boolean newValue) {
    propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
  }

  public void firePropertyChange(final String propertyName, final int oldValue, final int newValue) {
    propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
  }

  public void firePropertyChange(final String propertyName, final Object oldValue, final Object newValue) {
    propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
  }

  /**
   * VetoableChangeSupport management
             */
  protected transient java.beans.VetoableChangeSupport vetoableChangeListeners = new java.beans.VetoableChangeSupport(this);

  public synchronized void addVetoableChangeListener(java.beans.VetoableChangeListener l) {
    vetoableChangeListeners.addVetoableChangeListener(l);
  }

  public synchronized void removeVetoableChangeListener(java.beans.VetoableChangeListener l) {
    vetoableChangeListeners.removeVetoableChangeListener(l);
  }

  /**
   * fonction utilitaire pour la gestion des evenement proprietes
             */
  protected void doFirePropertyChange(final String propertyName, final int oldValue, final int newValue) {
    // Boxes the ints so all notifications go through the Object overload below.
    doFirePropertyChange(propertyName, new Integer(oldValue), new Integer(newValue));
  }

  protected void doFirePropertyChange(final String propertyName, final boolean oldValue, final boolean newValue) {
    doFirePropertyChange(propertyName, Boolean.valueOf(oldValue), Boolean.valueOf(newValue));
  }

  /**
   * The single exit point for the setters' change events.
   */
  protected void doFirePropertyChange(final String propertyName, final Object oldValue, final Object newValue) {
    propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
  }

  /**
   * fonction toString commune a tous les objets de la classe
   */
  @Override
  public String toString() {
    // Class name plus instance number, which differs between objects with identical properties.
    return getClass().getName() + '@' + Integer.toString(idNum);
  }
}
