/*
 * Holds one set of integer settings and four growable integer arrays as a JavaBean. Every mutator
 * asks the vetoable-change listeners first, writes the field, then notifies the property-change
 * listeners. Each scalar setter boxes the old and new values, runs the veto round, assigns, and
 * fires the change event. The append and remove helpers for the arrays build a new array and pass
 * it through the whole-array setter, so each structural change gets one veto round and one
 * notification. All properties share the two transient support objects; a static counter numbers
 * instances for toString.
 */
package fr.callarex.multiplexeur;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.java.beans.DPropertyChangeSupport;
import fr.ralbetor.xml.dtd2java.XmlEvent;
import fr.ralbetor.xml.dtd2java.XmlEventListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

public class AFEParam implements DPropertyChangeSupport, XmlEventListener {
  public static final String DTD2JAVA_VERSION = "1.0";
  /**
   * Scalar settings start at 0 and change only through their setters, so a vetoing listener can
   * hold any of them at its current value.
   */
  private int anFilter = 0;
  private int forceAfeAlwaysOn = 0;
  private int anAfeGlblTerm = 0;
  private int anPgaGainControl = 0;
  private int anAfeTermEn = 0;
  private int anAfeResTermVal = 0;
  private int anAfeDgain = 0;
  private int anAfeLpf = 0;
  private int anInClampLevel = 0;
  private int anAfeResTermEn = 0;
  private int anAfeAdc = 0;
  private int anLnaGain = 0;
  /**
   * The array properties start null rather than empty. The length getters report 0 for null, and
   * removing the only element sets the field back to null.
   */
  private int[] anAfeCustom4s;
  private int[] anAfeCustom3s;
  private int[] anAfeCustom2s;
  private int[] anAfeCustom1s;
  /**
   * One counter for all instances, raised once per construction: when three beans are created, the
   * third gets idNum 3.
   */
  private static int occNum = 0;
  /**
   * Marked transient and read only by toString.
   */
  private transient int idNum;
  /**
   * Both support objects name this bean as the event source and serve every property. A listener
   * registered without a property name therefore sees every change made here.
   */
  protected transient PropertyChangeSupport propertyChangeListeners = new PropertyChangeSupport(this);
  protected transient VetoableChangeSupport vetoableChangeListeners = new VetoableChangeSupport(this);
  /**
   * Pre-increments the shared counter, so numbering starts at 1.
   */
  public AFEParam() {
    idNum = ++occNum;
  }
  
  /**
   * The veto round runs before the assignment. If a listener throws PropertyVetoException, it
   * leaves the method with anFilter unchanged and no change event sent. Setting the value already
   * held sends neither event, because the support classes skip equal non-null old and new values.
   */
  public void setAnFilter(int value) throws PropertyVetoException {
    int oldanFilter = anFilter;
    Object oldanFilterObj = new Integer(oldanFilter);
    Object newanFilterObj = new Integer(value);
    vetoableChangeListeners.fireVetoableChange("anFilter", oldanFilterObj, newanFilterObj);
    anFilter = value;
    doFirePropertyChange("anFilter", oldanFilterObj, newanFilterObj);
  }

  public int getAnFilter() {
    return anFilter;
  }

  /**
   * Same veto, assign, notify order as setAnFilter. Listeners select this property by the exact
   * string forceAfeAlwaysOn.
   */
  public void setForceAfeAlwaysOn(int value) throws PropertyVetoException {
    int oldforceAfeAlwaysOn = forceAfeAlwaysOn;
    Object oldforceAfeAlwaysOnObj = new Integer(oldforceAfeAlwaysOn);
    Object newforceAfeAlwaysOnObj = new Integer(value);
    vetoableChangeListeners.fireVetoableChange("forceAfeAlwaysOn", oldforceAfeAlwaysOnObj, newforceAfeAlwaysOnObj);
    forceAfeAlwaysOn = value;
    doFirePropertyChange("forceAfeAlwaysOn", oldforceAfeAlwaysOnObj, newforceAfeAlwaysOnObj);
  }

  public int getForceAfeAlwaysOn() {
    return forceAfeAlwaysOn;
  }

  public void setAnAfeGlblTerm(int value) throws PropertyVetoException {
    int oldanAfeGlblTerm = anAfeGlblTerm;
    Object oldanAfeGlblTermObj = new Integer(oldanAfeGlblTerm);
    Object newanAfeGlblTermObj = new Integer(value);
    vetoableChangeListeners.fireVetoableChange("anAfeGlblTerm", oldanAfeGlblTermObj, newanAfeGlblTermObj);
    anAfeGlblTerm = value;
    doFirePropertyChange("anAfeGlblTerm", oldanAfeGlblTermObj, newanAfeGlblTermObj);
  }

  public int getAnAfeGlblTerm() {
    return anAfeGlblTerm;
  }

  public void setAnPgaGainControl(int value) throws PropertyVetoException {
    int oldanPgaGainControl = anPgaGainControl;
    Object oldanPgaGainControlObj = new Integer(oldanPgaGainControl);
    Object newanPgaGainControlObj = new Integer(value);
    vetoableChangeListeners.fireVetoableChange("anPgaGainControl", oldanPgaGainControlObj, newanPgaGainControlObj);
    anPgaGainControl = value;
    doFirePropertyChange("anPgaGainControl", oldanPgaGainControlObj, newanPgaGainControlObj);
  }

  public int getAnPgaGainControl() {
    return anPgaGainControl;
  }

  public void setAnAfeTermEn(int value) throws PropertyVetoException {
    int oldanAfeTermEn = anAfeTermEn;
    Object oldanAfeTermEnObj = new Integer(oldanAfeTermEn);
    Object newanAfeTermEnObj = new Integer(value);
    vetoableChangeListeners.fireVetoableChange("anAfeTermEn", oldanAfeTermEnObj, newanAfeTermEnObj);
    anAfeTermEn = value;
    doFirePropertyChange("anAfeTermEn", oldanAfeTermEnObj, newanAfeTermEnObj);
  }

  public int getAnAfeTermEn() {
    return anAfeTermEn;
  }

  /**
   * The property name passed to both fire calls must match the field name exactly, because
   * listeners registered for one property filter on this string.
   */
  public void setAnAfeResTermVal(int value) throws PropertyVetoException {
    int oldanAfeResTermVal = anAfeResTermVal;
    Object oldanAfeResTermValObj = new Integer(oldanAfeResTermVal);
    Object newanAfeResTermValObj = new Integer(value);
    vetoableChangeListeners.fireVetoableChange("anAfeResTermVal", oldanAfeResTermValObj, newanAfeResTermValObj);
    anAfeResTermVal = value;
    doFirePropertyChange("anAfeResTermVal", oldanAfeResTermValObj, newanAfeResTermValObj);
  }

  public int getAnAfeResTermVal() {
    return anAfeResTermVal;
  }

  public void setAnAfeDgain(int value) throws PropertyVetoException {
    int oldanAfeDgain = anAfeDgain;
    Object oldanAfeDgainObj = new Integer(oldanAfeDgain);
    Object newanAfeDgainObj = new Integer(value);
    vetoableChangeListeners.fireVetoableChange("anAfeDgain", oldanAfeDgainObj, newanAfeDgainObj);
    anAfeDgain = value;
    doFirePropertyChange("anAfeDgain", oldanAfeDgainObj, newanAfeDgainObj);
  }

  public int getAnAfeDgain() {
    return anAfeDgain;
  }

  public void setAnAfeLpf(int value) throws PropertyVetoException {
    int oldanAfeLpf = anAfeLpf;
    Object oldanAfeLpfObj = new Integer(oldanAfeLpf);
    Object newanAfeLpfObj = new Integer(value);
    vetoableChangeListeners.fireVetoableChange("anAfeLpf", oldanAfeLpfObj, newanAfeLpfObj);
    anAfeLpf = value;
    doFirePropertyChange("anAfeLpf", oldanAfeLpfObj, newanAfeLpfObj);
  }

  public int getAnAfeLpf() {
    return anAfeLpf;
  }

  public void setAnInClampLevel(int value) throws PropertyVetoException {
    int oldanInClampLevel = anInClampLevel;
    Object oldanInClampLevelObj = new Integer(oldanInClampLevel);
    Object newanInClampLevelObj = new Integer(value);
    vetoableChangeListeners.fireVetoableChange("anInClampLevel", oldanInClampLevelObj, newanInClampLevelObj);
    anInClampLevel = value;
    doFirePropertyChange("anInClampLevel", oldanInClampLevelObj, newanInClampLevelObj);
  }

  public int getAnInClampLevel() {
    return anInClampLevel;
  }

  public void setAnAfeResTermEn(int value) throws PropertyVetoException {
    int oldanAfeResTermEn = anAfeResTermEn;
    Object oldanAfeResTermEnObj = new Integer(oldanAfeResTermEn);
    Object newanAfeResTermEnObj = new Integer(value);
    vetoableChangeListeners.fireVetoableChange("anAfeResTermEn", oldanAfeResTermEnObj, newanAfeResTermEnObj);
    anAfeResTermEn = value;
    doFirePropertyChange("anAfeResTermEn", oldanAfeResTermEnObj, newanAfeResTermEnObj);
  }

  public int getAnAfeResTermEn() {
    return anAfeResTermEn;
  }

  public void setAnAfeAdc(int value) throws PropertyVetoException {
    int oldanAfeAdc = anAfeAdc;
    Object oldanAfeAdcObj = new Integer(oldanAfeAdc);
    Object newanAfeAdcObj = new Integer(value);
    vetoableChangeListeners.fireVetoableChange("anAfeAdc", oldanAfeAdcObj, newanAfeAdcObj);
    anAfeAdc = value;
    doFirePropertyChange("anAfeAdc", oldanAfeAdcObj, newanAfeAdcObj);
  }

  public int getAnAfeAdc() {
    return anAfeAdc;
  }

  public void setAnLnaGain(int value) throws PropertyVetoException {
    int oldanLnaGain = anLnaGain;
    Object oldanLnaGainObj = new Integer(oldanLnaGain);
    Object newanLnaGainObj = new Integer(value);
    vetoableChangeListeners.fireVetoableChange("anLnaGain", oldanLnaGainObj, newanLnaGainObj);
    anLnaGain = value;
    doFirePropertyChange("anLnaGain", oldanLnaGainObj, newanLnaGainObj);
  }

  public int getAnLnaGain() {
    return anLnaGain;
  }


  /**
   * Old and new arrays are compared by reference here. Passing any new array fires both events;
   * passing the array already held fires neither. The array is stored as given, so later writes by
   * the caller show through the getter without any event.
   */
  public void setAnAfeCustom4s(int[] values) throws PropertyVetoException {
    int[] oldanAfeCustom4s = anAfeCustom4s;
    vetoableChangeListeners.fireVetoableChange("anAfeCustom4s", oldanAfeCustom4s, values);
    anAfeCustom4s = values;
    doFirePropertyChange("anAfeCustom4s", oldanAfeCustom4s, values);
  }

  /**
   * Returns the stored array itself, not a copy; writing into it bypasses both the veto round and
   * the change event.
   */
  public int[] getAnAfeCustom4s() {
    return anAfeCustom4s;
  }

  /**
   * Changes one element in place. The array must exist and index must be within 0 to length-1, or
   * the array access throws before any listener runs. The events carry boxed element values under
   * the whole-array property name, so a listener on anAfeCustom4s receives both int[] and Integer
   * values.
   */
  public void setAnAfeCustom4sAt(int value, int index) throws PropertyVetoException {
    int oldanAfeCustom4s = anAfeCustom4s[index];
    Object oldanAfeCustom4sObj = new Integer(oldanAfeCustom4s);
    Object newanAfeCustom4sObj = new Integer(value);
    vetoableChangeListeners.fireVetoableChange("anAfeCustom4s", oldanAfeCustom4sObj, newanAfeCustom4sObj);
    // The write goes into the existing array, so the new value seen by an earlier whole-array
    // event now shows this element too.
    anAfeCustom4s[index] = value;
    doFirePropertyChange("anAfeCustom4s", oldanAfeCustom4sObj, newanAfeCustom4sObj);
  }

  /**
   * Wraps the value in a one-element array so the append goes through the array form and its
   * single veto round.
   */
  public void addAnAfeCustom4s(int value) throws PropertyVetoException {
    int[] items = {
        value};
    addAnAfeCustom4s(items);
  }

  public int getAnAfeCustom4sLength() {
    int ln = 0;
    if (anAfeCustom4s != null) {
      ln = anAfeCustom4s.length;
    }
    return ln;
  }

  /**
   * Builds a fresh array of the old length plus values.length. With [5, 7] stored and values [9],
   * startIndex is 2 and the result is [5, 7, 9]. The input is copied, so later changes to values
   * do not reach the stored array; a null values array throws NullPointerException on its length.
   */
  public void addAnAfeCustom4s(int[] values) throws PropertyVetoException {
    int[] oldanAfeCustom4s = anAfeCustom4s;
    int startIndex = 0;
    int[] newanAfeCustom4s;
    if (oldanAfeCustom4s != null) {
      startIndex = oldanAfeCustom4s.length;
      newanAfeCustom4s = new int[startIndex + values.length];
      System.arraycopy(oldanAfeCustom4s, 0, newanAfeCustom4s, 0, startIndex);
      System.arraycopy(values, 0, newanAfeCustom4s, startIndex, values.length);
    }
    else {
      newanAfeCustom4s = new int[values.length];
      System.arraycopy(values, 0, newanAfeCustom4s, 0, values.length);
    }
    // The old array is left untouched rather than grown, so the event's old value still shows the
    // previous contents. An empty values array still yields a new reference and fires both events.
    setAnAfeCustom4s(newanAfeCustom4s);
  }

  public int getAnAfeCustom4s(int index) {
    return anAfeCustom4s[index];
  }

  /**
   * Removes by shifting the tail left. From [5, 7, 9] with index 1, the first copy takes [5] and
   * the second moves one element from position 2 to 1, giving [5, 9]. An index at or past the
   * length throws AppliError, with a message giving the one-based position, before any listener is
   * asked.
   */
  public void removeAnAfeCustom4s(int index) throws AppliError, PropertyVetoException {
    int[] oldanAfeCustom4s = anAfeCustom4s;
    int[] newanAfeCustom4s = null;
    // When nothing is stored, no bounds check runs and the setter is called with null again. Both
    // events still fire, since only equal non-null values are suppressed.
    if (oldanAfeCustom4s != null) {
      if (index >= oldanAfeCustom4s.length) {
        throw new AppliError("l\'\u00e9l\u00e9ment n\u00b0 " + (index + 1) + " n\'existe pas");
      }
      // With a single element stored, this stays null, so removing it clears the property instead
      // of leaving an empty array.
      if (oldanAfeCustom4s.length > 1) {
        newanAfeCustom4s = new int[oldanAfeCustom4s.length - 1];
        // Skipped for index 0, where no leading run exists to copy.
        if (index > 0) {
          System.arraycopy(oldanAfeCustom4s, 0, newanAfeCustom4s, 0, index);
        }
        // Skipped when the last element is removed, as no trailing run follows it.
        if (index < oldanAfeCustom4s.length - 1) {
          System.arraycopy(oldanAfeCustom4s, index + 1, newanAfeCustom4s, index, oldanAfeCustom4s.length - index - 1);
        }
      }
    }
    setAnAfeCustom4s(newanAfeCustom4s);
  }

  /**
   * Same reference-based event rules as the anAfeCustom4s setter.
   */
  public void setAnAfeCustom3s(int[] values) throws PropertyVetoException {
    int[] oldanAfeCustom3s = anAfeCustom3s;
    vetoableChangeListeners.fireVetoableChange("anAfeCustom3s", oldanAfeCustom3s, values);
    anAfeCustom3s = values;
    doFirePropertyChange("anAfeCustom3s", oldanAfeCustom3s, values);
  }

  public int[] getAnAfeCustom3s() {
    return anAfeCustom3s;
  }

  /**
   * While anAfeCustom3s is still null, this throws NullPointerException; call an append or the
   * whole-array setter first.
   */
  public void setAnAfeCustom3sAt(int value, int index) throws PropertyVetoException {
    int oldanAfeCustom3s = anAfeCustom3s[index];
    Object oldanAfeCustom3sObj = new Integer(oldanAfeCustom3s);
    Object newanAfeCustom3sObj = new Integer(value);
    vetoableChangeListeners.fireVetoableChange("anAfeCustom3s", oldanAfeCustom3sObj, newanAfeCustom3sObj);
    anAfeCustom3s[index] = value;
    doFirePropertyChange("anAfeCustom3s", oldanAfeCustom3sObj, newanAfeCustom3sObj);
  }

  public void addAnAfeCustom3s(int value) throws PropertyVetoException {
    int[] items = {
        value};
    addAnAfeCustom3s(items);
  }

  /**
   * Returns 0 while the array is unset, so callers can loop on the length before any append.
   */
  public int getAnAfeCustom3sLength() {
    int ln = 0;
    if (anAfeCustom3s != null) {
      ln = anAfeCustom3s.length;
    }
    return ln;
  }

  /**
   * Even when nothing was stored, values is copied into a new array of its own length, so the
   * stored array never aliases the caller's.
   */
  public void addAnAfeCustom3s(int[] values) throws PropertyVetoException {
    int[] oldanAfeCustom3s = anAfeCustom3s;
    int startIndex = 0;
    int[] newanAfeCustom3s;
    if (oldanAfeCustom3s != null) {
      startIndex = oldanAfeCustom3s.length;
      newanAfeCustom3s = new int[startIndex + values.length];
      System.arraycopy(oldanAfeCustom3s, 0, newanAfeCustom3s, 0, startIndex);
      System.arraycopy(values, 0, newanAfeCustom3s, startIndex, values.length);
    }
    else {
      newanAfeCustom3s = new int[values.length];
      System.arraycopy(values, 0, newanAfeCustom3s, 0, values.length);
    }
    setAnAfeCustom3s(newanAfeCustom3s);
  }

  public int getAnAfeCustom3s(int index) {
    return anAfeCustom3s[index];
  }

  /**
   * Only the shrunk copy passes through the setter, so a veto there leaves the previous array in
   * place.
   */
  public void removeAnAfeCustom3s(int index) throws AppliError, PropertyVetoException {
    int[] oldanAfeCustom3s = anAfeCustom3s;
    int[] newanAfeCustom3s = null;
    if (oldanAfeCustom3s != null) {
      if (index >= oldanAfeCustom3s.length) {
        throw new AppliError("l\'\u00e9l\u00e9ment n\u00b0 " + (index + 1) + " n\'existe pas");
      }
      if (oldanAfeCustom3s.length > 1) {
        newanAfeCustom3s = new int[oldanAfeCustom3s.length - 1];
        if (index > 0) {
          System.arraycopy(oldanAfeCustom3s, 0, newanAfeCustom3s, 0, index);
        }
        if (index < oldanAfeCustom3s.length - 1) {
          System.arraycopy(oldanAfeCustom3s, index + 1, newanAfeCustom3s, index, oldanAfeCustom3s.length - index - 1);
        }
      }
    }
    setAnAfeCustom3s(newanAfeCustom3s);
  }

  public void setAnAfeCustom2s(int[] values) throws PropertyVetoException {
    int[] oldanAfeCustom2s = anAfeCustom2s;
    vetoableChangeListeners.fireVetoableChange("anAfeCustom2s", oldanAfeCustom2s, values);
    anAfeCustom2s = values;
    doFirePropertyChange("anAfeCustom2s", oldanAfeCustom2s, values);
  }

  public int[] getAnAfeCustom2s() {
    return anAfeCustom2s;
  }

  /**
   * Element events for anAfeCustom2s reuse its property name; a listener cannot tell them from
   * whole-array events except by the value type.
   */
  public void setAnAfeCustom2sAt(int value, int index) throws PropertyVetoException {
    int oldanAfeCustom2s = anAfeCustom2s[index];
    Object oldanAfeCustom2sObj = new Integer(oldanAfeCustom2s);
    Object newanAfeCustom2sObj = new Integer(value);
    vetoableChangeListeners.fireVetoableChange("anAfeCustom2s", oldanAfeCustom2sObj, newanAfeCustom2sObj);
    anAfeCustom2s[index] = value;
    doFirePropertyChange("anAfeCustom2s", oldanAfeCustom2sObj, newanAfeCustom2sObj);
  }

  public void addAnAfeCustom2s(int value) throws PropertyVetoException {
    int[] items = {
        value};
    addAnAfeCustom2s(items);
  }

  public int getAnAfeCustom2sLength() {
    int ln = 0;
    if (anAfeCustom2s != null) {
      ln = anAfeCustom2s.length;
    }
    return ln;
  }

  /**
   * Appending an empty array still replaces the reference and so notifies listeners.
   */
  public void addAnAfeCustom2s(int[] values) throws PropertyVetoException {
    int[] oldanAfeCustom2s = anAfeCustom2s;
    int startIndex = 0;
    int[] newanAfeCustom2s;
    if (oldanAfeCustom2s != null) {
      startIndex = oldanAfeCustom2s.length;
      newanAfeCustom2s = new int[startIndex + values.length];
      System.arraycopy(oldanAfeCustom2s, 0, newanAfeCustom2s, 0, startIndex);
      System.arraycopy(values, 0, newanAfeCustom2s, startIndex, values.length);
    }
    else {
      newanAfeCustom2s = new int[values.length];
      System.arraycopy(values, 0, newanAfeCustom2s, 0, values.length);
    }
    setAnAfeCustom2s(newanAfeCustom2s);
  }

  public int getAnAfeCustom2s(int index) {
    return anAfeCustom2s[index];
  }

  /**
   * The AppliError check covers only indexes past the end; the removal itself builds a new array
   * instead of editing the stored one.
   */
  public void removeAnAfeCustom2s(int index) throws AppliError, PropertyVetoException {
    int[] oldanAfeCustom2s = anAfeCustom2s;
    int[] newanAfeCustom2s = null;
    if (oldanAfeCustom2s != null) {
      if (index >= oldanAfeCustom2s.length) {
        throw new AppliError("l\'\u00e9l\u00e9ment n\u00b0 " + (index + 1) + " n\'existe pas");
      }
      if (oldanAfeCustom2s.length > 1) {
        newanAfeCustom2s = new int[oldanAfeCustom2s.length - 1];
        if (index > 0) {
          System.arraycopy(oldanAfeCustom2s, 0, newanAfeCustom2s, 0, index);
        }
        if (index < oldanAfeCustom2s.length - 1) {
          System.arraycopy(oldanAfeCustom2s, index + 1, newanAfeCustom2s, index, oldanAfeCustom2s.length - index - 1);
        }
      }
    }
    setAnAfeCustom2s(newanAfeCustom2s);
  }

  public void setAnAfeCustom1s(int[] values) throws PropertyVetoException {
    int[] oldanAfeCustom1s = anAfeCustom1s;
    vetoableChangeListeners.fireVetoableChange("anAfeCustom1s", oldanAfeCustom1s, values);
    anAfeCustom1s = values;
    doFirePropertyChange("anAfeCustom1s", oldanAfeCustom1s, values);
  }

  public int[] getAnAfeCustom1s() {
    return anAfeCustom1s;
  }

  /**
   * Writes in place, so the old value is read from the array first to be reported in the events.
   */
  public void setAnAfeCustom1sAt(int value, int index) throws PropertyVetoException {
    int oldanAfeCustom1s = anAfeCustom1s[index];
    Object oldanAfeCustom1sObj = new Integer(oldanAfeCustom1s);
    Object newanAfeCustom1sObj = new Integer(value);
    vetoableChangeListeners.fireVetoableChange("anAfeCustom1s", oldanAfeCustom1sObj, newanAfeCustom1sObj);
    anAfeCustom1s[index] = value;
    doFirePropertyChange("anAfeCustom1s", oldanAfeCustom1sObj, newanAfeCustom1sObj);
  }

  public void addAnAfeCustom1s(int value) throws PropertyVetoException {
    int[] items = {
        value};
    addAnAfeCustom1s(items);
  }

  public int getAnAfeCustom1sLength() {
    int ln = 0;
    if (anAfeCustom1s != null) {
      ln = anAfeCustom1s.length;
    }
    return ln;
  }

  /**
   * Appending two values to a stored [1] gives a three-element array, with the new values at
   * positions 1 and 2.
   */
  public void addAnAfeCustom1s(int[] values) throws PropertyVetoException {
    int[] oldanAfeCustom1s = anAfeCustom1s;
    int startIndex = 0;
    int[] newanAfeCustom1s;
    if (oldanAfeCustom1s != null) {
      startIndex = oldanAfeCustom1s.length;
      newanAfeCustom1s = new int[startIndex + values.length];
      System.arraycopy(oldanAfeCustom1s, 0, newanAfeCustom1s, 0, startIndex);
      System.arraycopy(values, 0, newanAfeCustom1s, startIndex, values.length);
    }
    else {
      newanAfeCustom1s = new int[values.length];
      System.arraycopy(values, 0, newanAfeCustom1s, 0, values.length);
    }
    setAnAfeCustom1s(newanAfeCustom1s);
  }

  public int getAnAfeCustom1s(int index) {
    return anAfeCustom1s[index];
  }

  /**
   * After the last remaining element is removed, getAnAfeCustom1sLength reports 0 and
   * getAnAfeCustom1s returns null.
   */
  public void removeAnAfeCustom1s(int index) throws AppliError, PropertyVetoException {
    int[] oldanAfeCustom1s = anAfeCustom1s;
    int[] newanAfeCustom1s = null;
    if (oldanAfeCustom1s != null) {
      if (index >= oldanAfeCustom1s.length) {
        throw new AppliError("l\'\u00e9l\u00e9ment n\u00b0 " + (index + 1) + " n\'existe pas");
      }
      if (oldanAfeCustom1s.length > 1) {
        newanAfeCustom1s = new int[oldanAfeCustom1s.length - 1];
        if (index > 0) {
          System.arraycopy(oldanAfeCustom1s, 0, newanAfeCustom1s, 0, index);
        }
        if (index < oldanAfeCustom1s.length - 1) {
          System.arraycopy(oldanAfeCustom1s, index + 1, newanAfeCustom1s, index, oldanAfeCustom1s.length - index - 1);
        }
      }
    }
    setAnAfeCustom1s(newanAfeCustom1s);
  }

  /**
   * Registers for all properties. The synchronized modifier locks this bean during registration.
   */
  public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
    propertyChangeListeners.addPropertyChangeListener(l);
  }

  /**
   * A named registration receives only events whose name matches, for example both whole-array and
   * element events for anAfeCustom2s.
   */
  public synchronized void addPropertyChangeListener(String propertyName, PropertyChangeListener l) {
    propertyChangeListeners.addPropertyChangeListener(propertyName, l);
  }

  public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
    propertyChangeListeners.removePropertyChangeListener(l);
  }

  public synchronized void removePropertyChangeListener(String propertyName, PropertyChangeListener l) {
    propertyChangeListeners.removePropertyChangeListener(propertyName, l);
  }

  /**
   * Also true when a listener is registered for all properties, not only for this name.
   */
  public synchronized boolean hasListeners(String propertyName) {
    return propertyChangeListeners.hasListeners(propertyName);
  }

  /**
   * The public fire methods let other code send events through this bean's listeners without
   * changing any field.
   */
  public void firePropertyChange(PropertyChangeEvent evt) {
    propertyChangeListeners.firePropertyChange(evt);

  }

  public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
    propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);

  }

  /**
   * The int and boolean forms let the support class do the boxing and drop events whose values are
   * equal.
   */
  public void firePropertyChange(String propertyName, int oldValue, int newValue) {
    propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);

  }

  public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
    propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
  }

  /**
   * Vetoable listeners register only without a property name, so each one is asked about every
   * property and must check the name itself.
   */
  public synchronized void addVetoableChangeListener(VetoableChangeListener l) {
    vetoableChangeListeners.addVetoableChangeListener(l);
  }

  public synchronized void removeVetoableChangeListener(VetoableChangeListener l) {
    vetoableChangeListeners.removeVetoableChangeListener(l);
  }

  /**
   * Boxes both values and forwards to the Object form; the setters in this class box their own
   * values and call that form directly.
   */
  protected void doFirePropertyChange(String propertyName, int oldValue, int newValue) {
    doFirePropertyChange(propertyName, new Integer(oldValue), new Integer(newValue));
  }

  protected void doFirePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
    doFirePropertyChange(propertyName, Boolean.valueOf(oldValue), Boolean.valueOf(newValue));
  }

  /**
   * Fires only the post-change notification; no veto round runs here, so callers must veto before
   * writing.
   */
  protected void doFirePropertyChange(String propertyName, Object oldValue, Object newValue) {
    propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
  }

  public void xmlEvent(XmlEvent xev) {}

  @Override
  public String toString() {
    // Joins the class name and the construction number: the second bean built prints its class
    // name followed by @2.
    return getClass().getName() + '@' + Integer.toString(idNum);
  }
}
