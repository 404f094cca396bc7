/*
 * Holds a useInputs flag and an ordered array of Input entries, with deep copy, field-by-field
 * equality, copy-from, XML event relay and DataSource publication. Its setters assign directly and
 * fire neither veto nor change events; add and remove build a new array and hand it to setInputs.
 * The constructor and clone each attach a fresh DataChangedListener to the object's own change
 * support. xmlEvent forwards events to every non-null Input. setDatasAvailable and revokeDatas
 * must alternate, since publishing twice without a revoke throws.
 */
package fr.callarex.alarminput;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.etat.DataChangedListener;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Vector;

public class AlarmInput
    implements fr.ralbetor.java.lang.DCloneable, fr.ralbetor.xml.dtd2java.XmlEventListener, fr.ralbetor.infobus.DataSource {
  /**
   * format de l'objet pour compatibilite avec les versions anterieures
   */
  public static final String DTD2JAVA_VERSION = "1.0";
  /**
   * The default is false; the flag is set separately from whether inputs is null.
   */
  private boolean useInputs = false;
  private Input[] inputs;

  private static int occNum = 0;

  private transient int idNum;

  public AlarmInput() {
    idNum = ++occNum;
    // Every instance starts with this listener registered. clone registers a new one because it
    // replaces the support object.
    DataChangedListener listener0 = new DataChangedListener();
    addPropertyChangeListener(listener0);
  }

  public void setUseInputs(boolean b) {
    useInputs = b;
  }

  public boolean getUseInputs() {
    return useInputs;
  }

  /**
   * Stores the caller's array reference as given and fires no event.
   */
  public void setInputs(Input[] i) {
    inputs = i;
  }

  public Input[] getInputs() {
    return inputs;
  }

  /**
   * Requires a non-null array and an index in range. The slot is replaced in the shared array.
   */
  public void setInputsAt(Input i, int indx0) {
    inputs[indx0] = i;
  }

  public void addInputs(Input i) {
    Input[] itab = new Input[] { i };
    addInputs(itab);
  }

  public int getInputsLength() {
    int ln = 0;
    if (inputs != null) {
      ln = inputs.length;
    }
    return ln;
  }

  /**
   * Appends after the existing entries. For example, 2 existing entries plus 3 new ones gives
   * length 5, with the new entries at 2..4. The argument array must not be null.
   */
  public void addInputs(Input[] i) {
    Input[] oldinputs = inputs;
    Input[] newinputs;
    int indxdeb = 0;
    if (oldinputs != null) {
      indxdeb = oldinputs.length;
      newinputs = new Input[indxdeb + i.length];
      System.arraycopy(oldinputs, 0, newinputs, 0, indxdeb);
      System.arraycopy(i, 0, newinputs, indxdeb, i.length);
    } else {
      newinputs = new Input[i.length];
      System.arraycopy(i, 0, newinputs, 0, i.length);
    }
    setInputs(newinputs);
  }

  public Input getInputs(int indx0) {
    return inputs[indx0];
  }

  /**
   * Shifts the later entries down by one. For example, length 3 and indx 0 copies entries 1..2
   * into slots 0..1. An index past the end throws AppliError with the 1-based number. Removing the
   * last remaining entry, or removing from a null array, leaves inputs null.
   */
  public void removeInputs(int indx) throws AppliError {
    Input[] oldinputs = inputs;
    Input[] newinputs = null;
    if (oldinputs != null) {
      if (indx >= oldinputs.length)
        throw new AppliError("l'\u00e9l\u00e9ment n\u00b0 " + (indx + 1) + " n'existe pas");
      if (oldinputs.length > 1) {
        newinputs = new Input[oldinputs.length - 1];
        if (indx > 0)
          System.arraycopy(oldinputs, 0, newinputs, 0, indx);
        if (indx < oldinputs.length - 1)
          System.arraycopy(oldinputs, indx + 1, newinputs, indx, oldinputs.length - indx - 1);
      }
    }
    setInputs(newinputs);
  }

  /**
   * PropertyChangeSupport management
             */
  protected transient java.beans.PropertyChangeSupport propertyChangeListeners = new java.beans.PropertyChangeSupport(this);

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
   * ClassListenersSupport management
             */
  private transient Vector myClasseListeners = null;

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
   * Returns null when old and new are equal and non-null. Otherwise it returns a copy of the
   * listener list, taken while holding the lock so callers can walk it without the lock, or null
   * if there is no list.
   */
  private Vector getClassListeners(Object oldValue, Object newValue) {
    if (oldValue != null && newValue != null && oldValue.equals(newValue)) {
      return null;
    }
    Vector targets = null;
    synchronized (this) {
      if (myClasseListeners != null) {
        targets = (Vector) myClasseListeners.clone();
      }
    }
    return targets;
  }

  /**
   * fonction utilitaire pour la gestion des evenement proprietes
             */
  protected void doFirePropertyChange(final String propertyName, final int oldValue, final int newValue) {
    doFirePropertyChange(propertyName, new Integer(oldValue), new Integer(newValue));
  }

  protected void doFirePropertyChange(final String propertyName, final boolean oldValue, final boolean newValue) {
    doFirePropertyChange(propertyName, Boolean.valueOf(oldValue), Boolean.valueOf(newValue));
  }

  protected void doFirePropertyChange(final String propertyName, final Object oldValue, final Object newValue) {
    propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
  }

  /**
   * super.clone copies the fields shallowly. The clone then gets its own listener supports, an
   * empty class-listener list and no DataSource support, so it shares no listeners or publication
   * state with this object. It re-registers a DataChangedListener and deep-copies each Input,
   * which requires every element to be non-null. A CloneNotSupportedException is reported through
   * AppliError and rethrown.
   */
  public Object clone() throws CloneNotSupportedException {
    try {
      AlarmInput leclone = (AlarmInput) super.clone();
      leclone.propertyChangeListeners = new java.beans.PropertyChangeSupport(leclone);
      leclone.vetoableChangeListeners = new java.beans.VetoableChangeSupport(leclone);
      leclone.myClasseListeners = null;
      leclone.dataSourceSupport = null;
      leclone.addPropertyChangeListener(new DataChangedListener());
      if (inputs != null) {
        leclone.inputs = new Input[inputs.length];
        for (int i = 0; i < inputs.length; i++) {
          leclone.inputs[i] = (Input) inputs[i].clone();
        }
      }
      return leclone;
    } catch (CloneNotSupportedException ce) {
      new AppliError(ce).processException();
      throw ce;
    }
  }

  /**
   * Throws on every call, so instances cannot serve as keys in hash-based collections.
   */
  public int hashCode() {
    throw new RuntimeException("hashCode undefined !");
  }

  /**
   * Compares only inputs, element by element with null matching only null, and useInputs. The id
   * number, listeners and DataSource state are ignored. For example, two objects with null inputs
   * and useInputs false are equal.
   */
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if ((obj == null) || !(obj instanceof AlarmInput)) {
      return false;
    }
    // The superclass is checked at run time. super.equals is consulted only when the superclass
    // implements DCloneable; for a direct Object superclass the test is false.
    if (fr.ralbetor.java.lang.DCloneable.class.isAssignableFrom(AlarmInput.class.getSuperclass())) {
      if (!super.equals(obj)) {
        return false;
      }
    }
    AlarmInput o = (AlarmInput) obj;
    if (inputs == null) {
      if (o.inputs != null)
        return false;
    } else {
      if (o.inputs == null)
        return false;
      if (inputs.length != o.inputs.length) {
        return false;
      }
      for (int i = 0; i < inputs.length; i++) {
        if (inputs[i] == null) {
          if (o.inputs[i] != null)
            return false;
        } else {
          if (!inputs[i].equals(o.inputs[i])) {
            return false;
          }
        }
      }
    }
    if (useInputs != o.useInputs)
      return false;
    return true;
  }

  /**
   * Copies o's state into this object without sharing Input objects: each element is rebuilt
   * through the factory and filled by its own setEqualTo. An argument that is not an AlarmInput
   * fails on the cast.
   */
  public void setEqualTo(Object objclone) {
    AlarmInput o = (AlarmInput) objclone;
    if (o.inputs == null)
      setInputs(null);
    else {
      Input[] newO = new Input[o.inputs.length];
      for (int i = 0; i < o.inputs.length; i++) {
        Input c = AlarminputFactory.createInput();
        c.setEqualTo(o.inputs[i]);
        newO[i] = c;
      }
      setInputs(newO);
    }
    setUseInputs(o.useInputs);
  }

  /**
   * Answers true for exactly the two properties that equals compares, "inputs" and "useInputs".
   */
  public boolean isEqualProperty(String propertyname) {
    if ("inputs".equals(propertyname))
      return true;
    if ("useInputs".equals(propertyname))
      return true;
    return false;
  }

  /**
   * methodes de gestion d'evenements XML
             */
  public void xmlEvent(fr.ralbetor.xml.dtd2java.XmlEvent xev) {
    // Forwards the event to each non-null entry in array order; it does nothing when inputs is
    // null.
    if (inputs != null) {
      for (int i = 0; i < inputs.length; i++) {
        if (inputs[i] != null)
          inputs[i].xmlEvent(xev);
      }
    }
  }

  /**
   * gestion de fr.ralbetor.infobus.DataSource
             */
  protected fr.ralbetor.infobus.DataSourceSupport dataSourceSupport;

  /**
   * Refuses a second publication until revokeDatas has cleared the support. The support is
   * assigned before setDatasAvailable is called on it, so isDatasAvailable then asks that support.
   */
  public void setDatasAvailable(fr.ralbetor.infobus.DDataProducer prod) throws fr.ralbetor.application.errtrace.AppliException {
    if (dataSourceSupport != null)
      throw new IllegalStateException("revoke non fait");
    dataSourceSupport = createDataSourceSupport();
    dataSourceSupport.setDatasAvailable(prod);
  }

  /**
   * Does nothing if nothing is published. The finally block clears the support even when
   * revocation throws, so a later setDatasAvailable can proceed.
   */
  public void revokeDatas() throws fr.ralbetor.application.errtrace.AppliException {
    if (dataSourceSupport == null)
      return;
    try {
      dataSourceSupport.revokeDatas();
    } finally {
      dataSourceSupport = null;
    }
  }

  /**
   * Returns the existing support if one is set; otherwise it builds an inner support bound to this
   * instance.
   */
  protected fr.ralbetor.infobus.DataSourceSupport createDataSourceSupport() {
    if (dataSourceSupport != null) {
      return dataSourceSupport;
    }
    return new AlarmInputDataSourceSupport();
  }

  /**
   * Inner class, so each support is tied to the AlarmInput that created it.
   */
  protected class AlarmInputDataSourceSupport extends fr.ralbetor.infobus.DataSourceSupport {

    protected AlarmInputDataSourceSupport() {
      super(AlarmInput.this);
    }

    /**
     * Offers the outer object's general actions only when it implements ObjActionDescriptor;
     * otherwise it returns null.
     */
    protected fr.ralbetor.javax.swing.DAbstractAction[] getActionsGenerales() {
      if (AlarmInput.this instanceof fr.ralbetor.application.objet.ObjActionDescriptor) {
        return ((fr.ralbetor.application.objet.ObjActionDescriptor) AlarmInput.this).getActionsGenerales();
      } else {
        return null;
      }
    }

    /**
     * No item producers are supplied for this data source.
     */
    protected ArrayList createItemProducers() {
      return null;
    }
  }

  /**
   * False whenever nothing is published; otherwise it defers to the support's own state.
   */
  public boolean isDatasAvailable() {
    if (dataSourceSupport == null)
      return false;
    return dataSourceSupport.isDatasAvailable();
  }

  /**
   * fonction toString commune a tous les objets de la classe
   */
  @Override
  public String toString() {
    // Prints the class name and instance number, not the inputs.
    return getClass().getName() + '@' + Integer.toString(idNum);
  }
}
