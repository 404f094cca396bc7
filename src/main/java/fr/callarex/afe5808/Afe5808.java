/*
 * Holds an ordered array of BitDesc entries as one bean property, "bitDescs", and announces every
 * change through the java.beans support objects. Each mutator offers the change to vetoable
 * listeners first, then stores it, then notifies property-change listeners. Appending and removing
 * never edit the current array: they build a new array and pass it to setBitDescs, so listeners
 * receive distinct old and new arrays. setBitDescsAt is the exception and replaces one slot of the
 * current array. Each instance takes a sequence number from a static counter, which toString
 * prints.
 */
package fr.callarex.afe5808;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.java.beans.DPropertyChangeSupport;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;

public class Afe5808 implements DPropertyChangeSupport {
  /**
   * format de l'objet pour compatibilite avec les versions anterieures
   */
  public static final String DTD2JAVA_VERSION = "1.0";
  /**
   * Null until first assigned; getBitDescsLength reports null as length zero.
   */
  private BitDesc[] bitDescs;

  /**
   * Counter shared by every instance and incremented once per construction; each object copies its
   * value into idNum.
   */
  private static int occNum = 0;

  private transient int idNum;

  public Afe5808() {
    // Pre-increment, so the first instance gets 1, the second 2, and so on.
    idNum = ++occNum;
  }

  /**
   * The assignment comes after the veto call, so a PropertyVetoException leaves the field
   * unchanged and fires no change event. PropertyChangeSupport sends nothing when old and new are
   * equal and non-null, and arrays compare by identity, so passing the current array again
   * produces no event.
   */
  public void setBitDescs(BitDesc[] b) throws PropertyVetoException {
    BitDesc[] oldbitDescs = bitDescs;
    vetoableChangeListeners.fireVetoableChange("bitDescs", oldbitDescs, b);
    bitDescs = b;
    doFirePropertyChange("bitDescs", oldbitDescs, b);
  }

  public BitDesc[] getBitDescs() {
    return bitDescs;
  }

  /**
   * Requires a non-null array and 0 <= indx0 < length. Otherwise the array access throws before
   * any event fires. The events carry the single old and new elements, not arrays, but still use
   * the name "bitDescs".
   */
  public void setBitDescsAt(BitDesc b, int indx0) throws PropertyVetoException {
    BitDesc oldbitDescs = bitDescs[indx0];
    vetoableChangeListeners.fireVetoableChange("bitDescs", oldbitDescs, b);
    bitDescs[indx0] = b;
    doFirePropertyChange("bitDescs", oldbitDescs, b);
  }

  public void addBitDescs(BitDesc b) throws PropertyVetoException {
    BitDesc[] btab = new BitDesc[] { b };
    addBitDescs(btab);
  }

  public int getBitDescsLength() {
    int ln = 0;
    if (bitDescs != null) {
      ln = bitDescs.length;
    }
    return ln;
  }

  /**
   * Appends b after the existing entries. For example, 3 existing entries plus b of length 2 gives
   * a new array of 5, with the old entries at 0..2 and b at 3..4. b must not be null.
   */
  public void addBitDescs(BitDesc[] b) throws PropertyVetoException {
    BitDesc[] oldbitDescs = bitDescs;
    BitDesc[] newbitDescs;
    int indxdeb = 0;
    if (oldbitDescs != null) {
      indxdeb = oldbitDescs.length;
      newbitDescs = new BitDesc[indxdeb + b.length];
      System.arraycopy(oldbitDescs, 0, newbitDescs, 0, indxdeb);
      System.arraycopy(b, 0, newbitDescs, indxdeb, b.length);
    } else {
      newbitDescs = new BitDesc[b.length];
      System.arraycopy(b, 0, newbitDescs, 0, b.length);
    }
    // Going through setBitDescs lets a vetoable listener reject the whole append.
    setBitDescs(newbitDescs);
  }

  public BitDesc getBitDescs(int indx0) {
    return bitDescs[indx0];
  }

  /**
   * Rebuilds the array without the entry at indx. For example, length 4 and indx 1 copies entry 0,
   * then shifts entries 2..3 into slots 1..2, giving length 3. An index past the end throws
   * AppliError with the 1-based number. A null array stays null without error.
   */
  public void removeBitDescs(int indx) throws AppliError, PropertyVetoException {
    BitDesc[] oldbitDescs = bitDescs;
    BitDesc[] newbitDescs = null;
    if (oldbitDescs != null) {
      if (indx >= oldbitDescs.length)
        throw new AppliError("l'\u00e9l\u00e9ment n\u00b0 " + (indx + 1) + " n'existe pas");
      // With a single entry, newbitDescs stays null, so removing the last entry sets the property
      // to null rather than to an empty array.
      if (oldbitDescs.length > 1) {
        newbitDescs = new BitDesc[oldbitDescs.length - 1];
        if (indx > 0)
          System.arraycopy(oldbitDescs, 0, newbitDescs, 0, indx);
        if (indx < oldbitDescs.length - 1)
          System.arraycopy(oldbitDescs, indx + 1, newbitDescs, indx, oldbitDescs.length - indx - 1);
      }
    }
    setBitDescs(newbitDescs);
  }

  /**
   * PropertyChangeSupport management
             */
  protected transient java.beans.PropertyChangeSupport propertyChangeListeners = new java.beans.PropertyChangeSupport(this);

  /**
   * The listener methods are synchronized on this object and delegate to the shared support
   * instance.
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
    // Boxes the ints and routes them to the Object overload, so every notification passes through
    // one method.
    doFirePropertyChange(propertyName, new Integer(oldValue), new Integer(newValue));
  }

  protected void doFirePropertyChange(final String propertyName, final boolean oldValue, final boolean newValue) {
    doFirePropertyChange(propertyName, Boolean.valueOf(oldValue), Boolean.valueOf(newValue));
  }

  /**
   * Every setter in this class ends here after its veto check has passed.
   */
  protected void doFirePropertyChange(final String propertyName, final Object oldValue, final Object newValue) {
    propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
  }

  /**
   * fonction toString commune a tous les objets de la classe
   */
  @Override
  public String toString() {
    // Uses the class name and sequence number, not the content, so two instances with equal
    // entries print differently.
    return getClass().getName() + '@' + Integer.toString(idNum);
  }
}
