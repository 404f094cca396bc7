/*
 * Holds a flat set of numeric, text and array settings, plus four nested parts, as a JavaBean
 * whose setters ask vetoable-change listeners first and then notify property-change listeners.
 * Each setter reads the old value and boxes old and new. It then runs the veto check, assigns only
 * if no listener objects, and fires the change event last, so a veto leaves the field as it was
 * and no change event goes out. The array properties also have append, remove, per-index set and
 * length helpers; append and remove build a fresh array and pass it through the whole-array
 * setter. XML events are not handled here but forwarded to the nested cablage entries, filter, AFE
 * parameters and register, and a static counter gives each instance the number that toString
 * prints.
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

/**
 * Implements DPropertyChangeSupport and XmlEventListener; listener registration and firing all
 * delegate to the two support objects declared below, which name this instance as the source of
 * every event they send.
 */
public class Multiplexeur
	implements DPropertyChangeSupport, XmlEventListener {
  public static final String DTD2JAVA_VERSION = "1.0";

  /**
   * Starts at 0, the int literal widened to 0.0, the same as offsetEmission_A below; nothing in
   * the class ties the two values together.
   */
  private double offsetEmission_B = 0;


  private double offsetEmission_A = 0;


  /**
   * Integer property defaulting to 5000; its setter boxes values as Integer, so listeners receive
   * Integer objects for it, never Double.
   */
  private int dureeInhibitionProtectionTensionEmatMs = 5000;


  /**
   * Has no initializer, so it starts at 0.0 like tensionMin; a fresh instance has both bounds
   * equal, and neither setter compares them, so keeping min at or below max is up to the caller or
   * a veto listener.
   */
  private double tensionMax;


  /**
   * Integer defaulting to 10000; its name pairs it with seuilTensionBF (default 300), but no code
   * in this class relates the two.
   */
  private int limiteDureeForSeuilTensionBF = 10000;


  /**
   * Lower partner of retardDigitMax, with defaults 0.0 and 1310.0; the values are only stored, and
   * neither setter checks one against the other.
   */
  private double retardDigitMin = 0.0;


  /**
   * Starts at 0.0, as do gainMin, coeffGain and offsetGain, since none of them has an initializer;
   * they keep that Java default until a setter runs.
   */
  private double gainMax;


  private double coeffGain;


  /**
   * Array properties such as this one start null. The Length helper then returns 0, while the
   * indexed getter and the At setter throw NullPointerException until an array is set or an
   * element appended.
   */
  private double[] coeffRetardsEmissionElems;


  /**
   * Defaults to 160, an int literal widened to 160.0; pulseMin, pulseMax, pulseOffset and
   * pulseScale likewise take int literals into double fields.
   */
  private double tensionComRevE = 160;


  private double pulseMin = 10;


  private double[] coeffRetardsReceptionElems;


  /**
   * Defaults to 0.32, with longueurDigitMax at 65536.0; these bounds are stored only, and no
   * setter enforces them.
   */
  private double longueurDigitMin = 0.32;


  private double[] offsetGainsElems;


  private double retardDigitMax = 1310.0;


  private double offsetRetardReception = 0.0;


  private double pipeDelay = 0;


  private int seuilTensionBF = 300;


  private double offsetHTPositif;


  private double pulseMax = 1280;


  private double[] coeffHTElems;


  /**
   * The one int array property; its helpers follow the same copy-and-replace steps as the double
   * arrays but box single elements as Integer in per-index events.
   */
  private int[] offsetVoieNumerisations;


  /**
   * Text property that starts null; the setter passes the strings straight to the support objects,
   * so replacing a string with an equal one sends no events.
   */
  private String routageRocketFile;


  private double longueurDigitMax = 65536.0;


  /**
   * Starts at 0 with no initializer; setType accepts any int, and this class does no range check
   * on it.
   */
  private int type;


  private double[] coeffGainsElems;


  private double coeffHTPositif;


  private double[] offsetRetardsEmissionElems;


  private double pulseOffset = 0;


  /**
   * The one boolean property; its events carry Boolean objects obtained from Boolean.valueOf.
   */
  private boolean synchroExterne = false;


  private double pulseScale = 5;


  private double[] offsetPulsesElems;


  private double dacdBMin = -40.0;


  /**
   * Marked transient, so Java serialization leaves it out, unlike the other settings; it still
   * goes through a vetoable setter like every other property.
   */
  private transient String parametersUrlStr;


  private double dacConvertPourcentMin = -100;


  private double offsetGain;


  private double offsetHT;


  private double offsetRetardEmission = 0.0;


  private double gainNumeriqueMin;


  private double dacdBMinDisplay = -40.0;


  private double dacdBMaxDisplay = 40.0;


  private double tensionMin;


  private double gainMin;


  private double[] coeffPulsesElems;


  private int diviseurFrequence = 1;


  private double dacdBMax = 40.0;


  private double[] offsetHTElems;


  private double coeffHT;


  private double dacConvertPourcentMax = 100;


  private double[] offsetRetardsReceptionElems;


  private double gainNumeriqueMax;


  /**
   * Array of nested objects; unlike the numeric arrays, its elements are handed each XmlEvent by
   * xmlEvent, with null slots skipped.
   */
  private CablagePastille[] cablagePastilles;


  /**
   * Nested parts start null; xmlEvent forwards to each of these three only while it is non-null.
   */
  private FiltreIIRPanther filtreIIRPanther;


  private AFEParam aFEParam;


  private PantherRegister pantherRegister;


  /**
   * Class-wide counter shared by all instances; each constructor call increments it and copies the
   * result, so instances are numbered 1, 2, 3 in creation order.
   */
  private static int occNum = 0;
  /**
   * Per-instance number, read in this class only by toString; transient keeps it out of Java
   * serialization.
   */
  private transient int idNum;

  /**
   * Created during field initialization with this as the source, so it exists before the
   * constructor body runs and before any setter can fire; every change event passes through it.
   */
  protected transient PropertyChangeSupport
      propertyChangeListeners = new PropertyChangeSupport(this);
  /**
   * Holds the veto listeners; each setter consults it before assigning, so a listener here is the
   * only point where a proposed value can be refused.
   */
  protected transient VetoableChangeSupport
      vetoableChangeListeners = new VetoableChangeSupport(this);


  /**
   * Assigns the next instance number from occNum; super() is the Object constructor, since the
   * class extends nothing else.
   */
  public Multiplexeur() {
   super();
   // Pre-increment: with occNum at 0, the first instance stores 1 and leaves occNum at 1.
   idNum = ++occNum;
  }

  /**
   * Setter pattern used throughout. It captures the old value, boxes old and new, asks veto
   * listeners, assigns, then notifies change listeners. A PropertyVetoException from any veto
   * listener escapes before the assignment, so the field keeps its old value and no change event
   * is sent. When old and new box to equal objects, for example 2.5 replaced by 2.5, the support
   * objects send neither a veto nor a change event, and the equal value is still stored.
   */
  public void setOffsetEmission_B(double value)
   throws PropertyVetoException {
    double oldoffsetEmission_B = offsetEmission_B;
    // Boxing once and reusing the same two objects means the veto event and the change event carry
    // identical old and new instances.
    Object oldoffsetEmission_BObj = new Double(oldoffsetEmission_B);
    Object newoffsetEmission_BObj = new Double(value);
    // Must run before the assignment: a veto throws here and the assignment below is skipped.
    vetoableChangeListeners.fireVetoableChange("offsetEmission_B",
                                               oldoffsetEmission_BObj,
                                               newoffsetEmission_BObj);
    offsetEmission_B = value;
    // Sent only after the field holds the new value, so a change listener calling the getter
    // already sees the update.
    doFirePropertyChange("offsetEmission_B",
                         oldoffsetEmission_BObj,
                         newoffsetEmission_BObj);
  }

  public double getOffsetEmission_B() {
    return offsetEmission_B;
  }

  /**
   * Same flow as setOffsetEmission_B under its own property name; a listener registered only for
   * "offsetEmission_B" does not hear changes made here.
   */
  public void setOffsetEmission_A(double value)
   throws PropertyVetoException {
    double oldoffsetEmission_A = offsetEmission_A;
    Object oldoffsetEmission_AObj = new Double(oldoffsetEmission_A);
    Object newoffsetEmission_AObj = new Double(value);
    vetoableChangeListeners.fireVetoableChange("offsetEmission_A",
                                               oldoffsetEmission_AObj,
                                               newoffsetEmission_AObj);
    offsetEmission_A = value;
    doFirePropertyChange("offsetEmission_A",
                         oldoffsetEmission_AObj,
                         newoffsetEmission_AObj);
  }

  public double getOffsetEmission_A() {
    return offsetEmission_A;
  }

  /**
   * Setting 5000 on a fresh instance boxes two equal Integer objects, so no veto or change event
   * is sent; any other int goes through both stages.
   */
  public void setDureeInhibitionProtectionTensionEmatMs(int value)
   throws PropertyVetoException {
    int olddureeInhibitionProtectionTensionEmatMs = dureeInhibitionProtectionTensionEmatMs;
    Object olddureeInhibitionProtectionTensionEmatMsObj = new Integer(olddureeInhibitionProtectionTensionEmatMs);
    Object newdureeInhibitionProtectionTensionEmatMsObj = new Integer(value);
    vetoableChangeListeners.fireVetoableChange("dureeInhibitionProtectionTensionEmatMs",
                                               olddureeInhibitionProtectionTensionEmatMsObj,
                                               newdureeInhibitionProtectionTensionEmatMsObj);
    dureeInhibitionProtectionTensionEmatMs = value;
    doFirePropertyChange("dureeInhibitionProtectionTensionEmatMs",
                         olddureeInhibitionProtectionTensionEmatMsObj,
                         newdureeInhibitionProtectionTensionEmatMsObj);
  }

  public int getDureeInhibitionProtectionTensionEmatMs() {
    return dureeInhibitionProtectionTensionEmatMs;
  }

  /**
   * Setting 0.0 on a fresh instance matches the implicit default and sends nothing; any other
   * value is offered to veto listeners first.
   */
  public void setTensionMax(double value)
   throws PropertyVetoException {
    double oldtensionMax = tensionMax;
    Object oldtensionMaxObj = new Double(oldtensionMax);
    Object newtensionMaxObj = new Double(value);
    vetoableChangeListeners.fireVetoableChange("tensionMax",
                                               oldtensionMaxObj,
                                               newtensionMaxObj);
    tensionMax = value;
    doFirePropertyChange("tensionMax",
                         oldtensionMaxObj,
                         newtensionMaxObj);
  }

  public double getTensionMax() {
    return tensionMax;
  }

  /**
   * Any int, including negatives, reaches the veto listeners unchecked; nothing here compares it
   * with seuilTensionBF.
   */
  public void setLimiteDureeForSeuilTensionBF(int value)
   throws PropertyVetoException {
    int oldlimiteDureeForSeuilTensionBF = limiteDureeForSeuilTensionBF;
    Object oldlimiteDureeForSeuilTensionBFObj = new Integer(oldlimiteDureeForSeuilTensionBF);
    Object newlimiteDureeForSeuilTensionBFObj = new Integer(value);
    vetoableChangeListeners.fireVetoableChange("limiteDureeForSeuilTensionBF",
                                               oldlimiteDureeForSeuilTensionBFObj,
                                               newlimiteDureeForSeuilTensionBFObj);
    limiteDureeForSeuilTensionBF = value;
    doFirePropertyChange("limiteDureeForSeuilTensionBF",
                         oldlimiteDureeForSeuilTensionBFObj,
                         newlimiteDureeForSeuilTensionBFObj);
  }

  public int getLimiteDureeForSeuilTensionBF() {
    return limiteDureeForSeuilTensionBF;
  }

  /**
   * Double.equals compares bit patterns, so replacing 0.0 with -0.0 counts as a change and sends
   * events, while replacing NaN with NaN sends none.
   */
  public void setRetardDigitMin(double value)
   throws PropertyVetoException {
    double oldretardDigitMin = retardDigitMin;
    Object oldretardDigitMinObj = new Double(oldretardDigitMin);
    Object newretardDigitMinObj = new Double(value);
    vetoableChangeListeners.fireVetoableChange("retardDigitMin",
                                               oldretardDigitMinObj,
                                               newretardDigitMinObj);
    retardDigitMin = value;
    doFirePropertyChange("retardDigitMin",
                         oldretardDigitMinObj,
                         newretardDigitMinObj);
  }

  public double getRetardDigitMin() {
    return retardDigitMin;
  }

  /**
   * Not compared with gainMin or gainNumeriqueMax; a veto listener is the only place such an
   * ordering could be enforced.
   */
  public void setGainMax(double value)
   throws PropertyVetoException {
    double oldgainMax = gainMax;
    Object oldgainMaxObj = new Double(oldgainMax);
    Object newgainMaxObj = new Double(value);
    vetoableChangeListeners.fireVetoableChange("gainMax",
                                               oldgainMaxObj,
                                               newgainMaxObj);
    gainMax = value;
    doFirePropertyChange("gainMax",
                         oldgainMaxObj,
                         newgainMaxObj);
  }

  public double getGainMax() {
    return gainMax;
  }

  /**
   * Scalar sibling of the coeffGainsElems array; the two are stored separately, and changing one
   * sends no event for the other.
   */
  public void setCoeffGain(double value)
   throws PropertyVetoException {
    double oldcoeffGain = coeffGain;
    Object oldcoeffGainObj = new Double(oldcoeffGain);
    Object newcoeffGainObj = new Double(value);
    vetoableChangeListeners.fireVetoableChange("coeffGain",
                                               oldcoeffGainObj,
                                               newcoeffGainObj);
    coeffGain = value;
    doFirePropertyChange("coeffGain",
                         oldcoeffGainObj,
                         newcoeffGainObj);
  }

  public double getCoeffGain() {
    return coeffGain;
  }

  /**
   * Stores the caller's array itself, not a copy, and the veto and change events carry the old and
   * new array references. Array equality is identity, so passing the array already held sends no
   * events even if its contents were edited in place. Passing null over a null field does send
   * events, since the support only skips equal pairs that are both non-null.
   */
  public void setCoeffRetardsEmissionElems(double[] values)
   throws PropertyVetoException {
    double[] oldcoeffRetardsEmissionElems = coeffRetardsEmissionElems;
    vetoableChangeListeners.fireVetoableChange("coeffRetardsEmissionElems",
                                               oldcoeffRetardsEmissionElems,
                                               values);
    coeffRetardsEmissionElems = values;
    doFirePropertyChange("coeffRetardsEmissionElems",
                         oldcoeffRetardsEmissionElems,
                         values);
  }

  /**
   * Returns the live internal array; writing into it changes this object with no veto and no
   * change event.
   */
  public double[] getCoeffRetardsEmissionElems() {
    return coeffRetardsEmissionElems;
  }

  /**
   * Reads the current element first, so a null array throws NullPointerException and an index
   * outside 0..length-1 throws ArrayIndexOutOfBoundsException before any listener hears of it.
   * Listeners get single Double values here, not arrays, under the same property name used for
   * whole-array changes, so a listener must handle both shapes.
   */
  public void setCoeffRetardsEmissionElemsAt(double value,
                                             int indx0)
   throws PropertyVetoException {
    double oldcoeffRetardsEmissionElems = coeffRetardsEmissionElems[indx0];
    Object oldcoeffRetardsEmissionElemsObj = new Double(oldcoeffRetardsEmissionElems);
    Object newcoeffRetardsEmissionElemsObj = new Double(value);
    vetoableChangeListeners.fireVetoableChange("coeffRetardsEmissionElems",
                                               oldcoeffRetardsEmissionElemsObj,
                                               newcoeffRetardsEmissionElemsObj);
    // Writes into the existing array in place, so anyone holding the array from the getter sees
    // the change at once.
    coeffRetardsEmissionElems[indx0] = value;
    doFirePropertyChange("coeffRetardsEmissionElems",
                         oldcoeffRetardsEmissionElemsObj,
                         newcoeffRetardsEmissionElemsObj);
  }

  /**
   * Wraps the value in a one-element array and reuses the bulk append, so one added value still
   * produces a single whole-array event.
   */
  public void addCoeffRetardsEmissionElems(double value)
   throws PropertyVetoException {
    double[] dtab = {value};
    addCoeffRetardsEmissionElems(dtab);
  }

  /**
   * Treats a null array as empty and returns 0 instead of throwing.
   */
  public int getCoeffRetardsEmissionElemsLength() {
    int ln = 0;
    if (coeffRetardsEmissionElems != null) {
      ln = coeffRetardsEmissionElems.length;
    }
    return ln;
  }

  /**
   * Builds a new array of the old length plus values.length and routes it through the whole-array
   * setter, so listeners see old and new as distinct objects. Example: old [1,2,3] plus [4,5]
   * gives a length-5 array, with the old values in slots 0-2 and the new ones in 3-4. values must
   * be non-null, since its length is read directly; an empty values still yields a fresh array and
   * sends events.
   */
  public void addCoeffRetardsEmissionElems(double[] values)
   throws PropertyVetoException {
    double[] oldcoeffRetardsEmissionElems = coeffRetardsEmissionElems;
    double[] newcoeffRetardsEmissionElems;
    int indxdeb = 0;
    if (oldcoeffRetardsEmissionElems != null) {
      // indxdeb is where the appended values begin, equal to the old length.
      indxdeb = oldcoeffRetardsEmissionElems.length;
      newcoeffRetardsEmissionElems = new double[indxdeb + values.length];
      System.arraycopy(oldcoeffRetardsEmissionElems,
                       0,
                       newcoeffRetardsEmissionElems,
                       0,
                       indxdeb);
      System.arraycopy(values,
                       0,
                       newcoeffRetardsEmissionElems,
                       indxdeb,
                       values.length);
    }
    else {
      // With no prior array the result is a copy of values, so this path never stores the caller's
      // array itself.
      newcoeffRetardsEmissionElems = new double[values.length];
      System.arraycopy(values,
                       0,
                       newcoeffRetardsEmissionElems,
                       0,
                       values.length);
    }
    // A veto here leaves the previous array in place and drops the one just built.
    setCoeffRetardsEmissionElems(newcoeffRetardsEmissionElems);
  }

  /**
   * Indexed getter with no guard: a null array gives NullPointerException and a bad index gives
   * ArrayIndexOutOfBoundsException.
   */
  public double getCoeffRetardsEmissionElems(int indx0) {
    return coeffRetardsEmissionElems[indx0];
  }

  /**
   * Removes one element by zero-based index and installs a new, shorter array through the
   * whole-array setter. Example: [a,b,c,d,e] with indx 2 becomes [a,b,d,e]; slots 0-1 are copied
   * as they are, then the two elements after index 2 move down by one.
   */
  public void removeCoeffRetardsEmissionElems(int indx)
   throws AppliError,
          PropertyVetoException {
    double[] oldcoeffRetardsEmissionElems = coeffRetardsEmissionElems;
    double[] newcoeffRetardsEmissionElems = null;
    if (oldcoeffRetardsEmissionElems != null) {
      // An index at or past the end raises AppliError with a one-based number, so indx 4 on a
      // 3-element array reports element 5.
      if (indx >= oldcoeffRetardsEmissionElems.length) {
        throw new AppliError(
          "l'élément n° " + (indx + 1) + " n'existe pas");
      }
      // Removing from a one-element array leaves the new array null, so the property becomes null
      // rather than an empty array.
      if (oldcoeffRetardsEmissionElems.length > 1) {
        newcoeffRetardsEmissionElems = new double[oldcoeffRetardsEmissionElems.length - 1];
        // Skipped when removing the first element, since nothing comes before it.
        if (indx > 0) {
          System.arraycopy(oldcoeffRetardsEmissionElems,
                           0,
                           newcoeffRetardsEmissionElems,
                           0,
                           indx);
        }
        // Skipped when removing the last element; length - indx - 1 counts the elements after
        // indx.
        if (indx < oldcoeffRetardsEmissionElems.length - 1) {
          System.arraycopy(oldcoeffRetardsEmissionElems,
                           indx + 1,
                           newcoeffRetardsEmissionElems,
                           indx,
                           oldcoeffRetardsEmissionElems.length - indx - 1);
        }
      }
    }
    // Also reached when the array was already null: the setter then gets null as both old and new,
    // and events are still sent, because the support suppresses only equal non-null pairs.
    setCoeffRetardsEmissionElems(newcoeffRetardsEmissionElems);
  }

  /**
   * Changing this value sends events only under "tensionComRevE"; tensionMin and tensionMax are
   * left untouched.
   */
  public void setTensionComRevE(double value)
   throws PropertyVetoException {
    double oldtensionComRevE = tensionComRevE;
    Object oldtensionComRevEObj = new Double(oldtensionComRevE);
    Object newtensionComRevEObj = new Double(value);
    vetoableChangeListeners.fireVetoableChange("tensionComRevE",
                                               oldtensionComRevEObj,
                                               newtensionComRevEObj);
    tensionComRevE = value;
    doFirePropertyChange("tensionComRevE",
                         oldtensionComRevEObj,
                         newtensionComRevEObj);
  }

  public double getTensionComRevE() {
    return tensionComRevE;
  }

  /**
   * Stored as 10.0 by default; no check against pulseMax (1280.0) happens when either one changes.
   */
  public void setPulseMin(double value)
   throws PropertyVetoException {
    double oldpulseMin = pulseMin;
    Object oldpulseMinObj = new Double(oldpulseMin);
    Object newpulseMinObj = new Double(value);
    vetoableChangeListeners.fireVetoableChange("pulseMin",
                                               oldpulseMinObj,
                                               newpulseMinObj);
    pulseMin = value;
    doFirePropertyChange("pulseMin",
                         oldpulseMinObj,
                         newpulseMinObj);
  }

  public double getPulseMin() {
    return pulseMin;
  }

  /**
   * Same whole-array replacement as the emission coefficients: the reference is stored as given,
   * and re-setting the array already held sends nothing.
   */
  public void setCoeffRetardsReceptionElems(double[] values)
   throws PropertyVetoException {
    double[] oldcoeffRetardsReceptionElems = coeffRetardsReceptionElems;
    vetoableChangeListeners.fireVetoableChange("coeffRetardsReceptionElems",
                                               oldcoeffRetardsReceptionElems,
                                               values);
    coeffRetardsReceptionElems = values;
    doFirePropertyChange("coeffRetardsReceptionElems",
                         oldcoeffRetardsReceptionElems,
                         values);
  }

  public double[] getCoeffRetardsReceptionElems() {
    return coeffRetardsReceptionElems;
  }

  /**
   * Element-level events for this property use the array's property name, so a listener cannot
   * tell from the name alone whether one slot or the whole array changed; the value type tells it
   * (Double or double[]).
   */
  public void setCoeffRetardsReceptionElemsAt(double value,
                                              int indx0)
   throws PropertyVetoException {
    double oldcoeffRetardsReceptionElems = coeffRetardsReceptionElems[indx0];
    Object oldcoeffRetardsReceptionElemsObj = new Double(oldcoeffRetardsReceptionElems);
    Object newcoeffRetardsReceptionElemsObj = new Double(value);
    vetoableChangeListeners.fireVetoableChange("coeffRetardsReceptionElems",
                                               oldcoeffRetardsReceptionElemsObj,
                                               newcoeffRetardsReceptionElemsObj);
    coeffRetardsReceptionElems[indx0] = value;
    doFirePropertyChange("coeffRetardsReceptionElems",
                         oldcoeffRetardsReceptionElemsObj,
                         newcoeffRetardsReceptionElemsObj);
  }

  /**
   * Each single-value append copies the whole array, so adding n values one at a time copies on
   * the order of n squared elements in total; the array overload appends a batch with one copy.
   */
  public void addCoeffRetardsReceptionElems(double value)
   throws PropertyVetoException {
    double[] dtab = {value};
    addCoeffRetardsReceptionElems(dtab);
  }

  /**
   * Safe to call before any array exists; returns 0 for null.
   */
  public int getCoeffRetardsReceptionElemsLength() {
    int ln = 0;
    if (coeffRetardsReceptionElems != null) {
      ln = coeffRetardsReceptionElems.length;
    }
    return ln;
  }

  /**
   * The old array is never modified; a listener holding it from an earlier event still sees the
   * previous contents after the append.
   */
  public void addCoeffRetardsReceptionElems(double[] values)
   throws PropertyVetoException {
    double[] oldcoeffRetardsReceptionElems = coeffRetardsReceptionElems;
    double[] newcoeffRetardsReceptionElems;
    int indxdeb = 0;
    if (oldcoeffRetardsReceptionElems != null) {
      indxdeb = oldcoeffRetardsReceptionElems.length;
      newcoeffRetardsReceptionElems = new double[indxdeb + values.length];
      System.arraycopy(oldcoeffRetardsReceptionElems,
                       0,
                       newcoeffRetardsReceptionElems,
                       0,
                       indxdeb);
      System.arraycopy(values,
                       0,
                       newcoeffRetardsReceptionElems,
                       indxdeb,
                       values.length);
    }
    else {
      newcoeffRetardsReceptionElems = new double[values.length];
      System.arraycopy(values,
                       0,
                       newcoeffRetardsReceptionElems,
                       0,
                       values.length);
    }
    setCoeffRetardsReceptionElems(newcoeffRetardsReceptionElems);
  }

  public double getCoeffRetardsReceptionElems(int indx0) {
    return coeffRetardsReceptionElems[indx0];
  }

  /**
   * Works on a copy, so if a veto listener refuses the change, the stored array is still the
   * original, with the element still present.
   */
  public void removeCoeffRetardsReceptionElems(int indx)
   throws AppliError,
          PropertyVetoException {
    double[] oldcoeffRetardsReceptionElems = coeffRetardsReceptionElems;
    double[] newcoeffRetardsReceptionElems = null;
    if (oldcoeffRetardsReceptionElems != null) {
      // Checked before any copying, so the out-of-range case changes nothing and sends no event.
      if (indx >= oldcoeffRetardsReceptionElems.length) {
        throw new AppliError(
          "l'élément n° " + (indx + 1) + " n'existe pas");
      }
      if (oldcoeffRetardsReceptionElems.length > 1) {
        newcoeffRetardsReceptionElems = new double[oldcoeffRetardsReceptionElems.length - 1];
        if (indx > 0) {
          System.arraycopy(oldcoeffRetardsReceptionElems,
                           0,
                           newcoeffRetardsReceptionElems,
                           0,
                           indx);
        }
        if (indx < oldcoeffRetardsReceptionElems.length - 1) {
          System.arraycopy(oldcoeffRetardsReceptionElems,
                           indx + 1,
                           newcoeffRetardsReceptionElems,
                           indx,
                           oldcoeffRetardsReceptionElems.length - indx - 1);
        }
      }
    }
    setCoeffRetardsReceptionElems(newcoeffRetardsReceptionElems);
  }

  /**
   * Default 0.32; the setter accepts values above longueurDigitMax without complaint.
   */
  public void setLongueurDigitMin(double value)
   throws PropertyVetoException {
    double oldlongueurDigitMin = longueurDigitMin;
    Object oldlongueurDigitMinObj = new Double(oldlongueurDigitMin);
    Object newlongueurDigitMinObj = new Double(value);
    vetoableChangeListeners.fireVetoableChange("longueurDigitMin",
                                               oldlongueurDigitMinObj,
                                               newlongueurDigitMinObj);
    longueurDigitMin = value;
    doFirePropertyChange("longueurDigitMin",
                         oldlongueurDigitMinObj,
                         newlongueurDigitMinObj);
  }

  public double getLongueurDigitMin() {
    return longueurDigitMin;
  }

  /**
   * Replaces the whole array; per-slot edits should go through setOffsetGainsElemsAt to keep
   * listeners informed.
   */
  public void setOffsetGainsElems(double[] values)
   throws PropertyVetoException {
    double[] oldoffsetGainsElems = offsetGainsElems;
    vetoableChangeListeners.fireVetoableChange("offsetGainsElems",
                                               oldoffsetGainsElems,
                                               values);
    offsetGainsElems = values;
    doFirePropertyChange("offsetGainsElems",
                         oldoffsetGainsElems,
                         values);
  }

  public double[] getOffsetGainsElems() {
    return offsetGainsElems;
  }

  /**
   * A failed veto leaves the slot at its old value, because the in-place write comes only after
   * the veto call returns.
   */
  public void setOffsetGainsElemsAt(double value,
                                    int indx0)
   throws PropertyVetoException {
    double oldoffsetGainsElems = offsetGainsElems[indx0];
    Object oldoffsetGainsElemsObj = new Double(oldoffsetGainsElems);
    Object newoffsetGainsElemsObj = new Double(value);
    vetoableChangeListeners.fireVetoableChange("offsetGainsElems",
                                               oldoffsetGainsElemsObj,
                                               newoffsetGainsElemsObj);
    offsetGainsElems[indx0] = value;
    doFirePropertyChange("offsetGainsElems",
                         oldoffsetGainsElemsObj,
                         newoffsetGainsElemsObj);
  }

  /**
   * Accepts any double, including NaN, which is appended as is.
   */
  public void addOffsetGainsElems(double value)
   throws PropertyVetoException {
    double[] dtab = {value};
    addOffsetGainsElems(dtab);
  }

  public int getOffsetGainsElemsLength() {
    int ln = 0;
    if (offsetGainsElems != null) {
      ln = offsetGainsElems.length;
    }
    return ln;
  }

  /**
   * Example: with no prior array, adding [0.5] yields a new one-element array; the event then has
   * null as the old value and the new array as the new value.
   */
  public void addOffsetGainsElems(double[] values)
   throws PropertyVetoException {
    double[] oldoffsetGainsElems = offsetGainsElems;
    double[] newoffsetGainsElems;
    int indxdeb = 0;
    if (oldoffsetGainsElems != null) {
      indxdeb = oldoffsetGainsElems.length;
      newoffsetGainsElems = new double[indxdeb + values.length];
      System.arraycopy(oldoffsetGainsElems,
                       0,
                       newoffsetGainsElems,
                       0,
                       indxdeb);
      System.arraycopy(values,
                       0,
                       newoffsetGainsElems,
                       indxdeb,
                       values.length);
    }
    else {
      newoffsetGainsElems = new double[values.length];
      System.arraycopy(values,
                       0,
                       newoffsetGainsElems,
                       0,
                       values.length);
    }
    setOffsetGainsElems(newoffsetGainsElems);
  }

  public double getOffsetGainsElems(int indx0) {
    return offsetGainsElems[indx0];
  }

  /**
   * Example with a 2-element array and indx 0: the first copy is skipped, and the second moves the
   * single element at index 1 down to index 0.
   */
  public void removeOffsetGainsElems(int indx)
   throws AppliError,
          PropertyVetoException {
    double[] oldoffsetGainsElems = offsetGainsElems;
    double[] newoffsetGainsElems = null;
    if (oldoffsetGainsElems != null) {
      if (indx >= oldoffsetGainsElems.length) {
        throw new AppliError(
          "l'élément n° " + (indx + 1) + " n'existe pas");
      }
      if (oldoffsetGainsElems.length > 1) {
        newoffsetGainsElems = new double[oldoffsetGainsElems.length - 1];
        if (indx > 0) {
          System.arraycopy(oldoffsetGainsElems,
                           0,
                           newoffsetGainsElems,
                           0,
                           indx);
        }
        if (indx < oldoffsetGainsElems.length - 1) {
          System.arraycopy(oldoffsetGainsElems,
                           indx + 1,
                           newoffsetGainsElems,
                           indx,
                           oldoffsetGainsElems.length - indx - 1);
        }
      }
    }
    setOffsetGainsElems(newoffsetGainsElems);
  }

  /**
   * Default 1310.0; retardDigitMin is not consulted when this value changes.
   */
  public void setRetardDigitMax(double value)
   throws PropertyVetoException {
    double oldretardDigitMax = retardDigitMax;
    Object oldretardDigitMaxObj = new Double(oldretardDigitMax);
    Object newretardDigitMaxObj = new Double(value);
    vetoableChangeListeners.fireVetoableChange("retardDigitMax",
                                               oldretardDigitMaxObj,
                                               newretardDigitMaxObj);
    retardDigitMax = value;
    doFirePropertyChange("retardDigitMax",
                         oldretardDigitMaxObj,
                         newretardDigitMaxObj);
  }

  public double getRetardDigitMax() {
    return retardDigitMax;
  }

  /**
   * Scalar value, separate from the offsetRetardsReceptionElems array, with its own property name.
   */
  public void setOffsetRetardReception(double value)
   throws PropertyVetoException {
    double oldoffsetRetardReception = offsetRetardReception;
    Object oldoffsetRetardReceptionObj = new Double(oldoffsetRetardReception);
    Object newoffsetRetardReceptionObj = new Double(value);
    vetoableChangeListeners.fireVetoableChange("offsetRetardReception",
                                               oldoffsetRetardReceptionObj,
                                               newoffsetRetardReceptionObj);
    offsetRetardReception = value;
    doFirePropertyChange("offsetRetardReception",
                         oldoffsetRetardReceptionObj,
                         newoffsetRetardReceptionObj);
  }

  public double getOffsetRetardReception() {
    return offsetRetardReception;
  }

  /**
   * Starts at 0.0; its setter follows the same veto-then-notify order as the others.
   */
  public void setPipeDelay(double value)
   throws PropertyVetoException {
    double oldpipeDelay = pipeDelay;
    Object oldpipeDelayObj = new Double(oldpipeDelay);
    Object newpipeDelayObj = new Double(value);
    vetoableChangeListeners.fireVetoableChange("pipeDelay",
                                               oldpipeDelayObj,
                                               newpipeDelayObj);
    pipeDelay = value;
    doFirePropertyChange("pipeDelay",
                         oldpipeDelayObj,
                         newpipeDelayObj);
  }

  public double getPipeDelay() {
    return pipeDelay;
  }

  /**
   * Integer property defaulting to 300, boxed as Integer in events.
   */
  public void setSeuilTensionBF(int value)
   throws PropertyVetoException {
    int oldseuilTensionBF = seuilTensionBF;
    Object oldseuilTensionBFObj = new Integer(oldseuilTensionBF);
    Object newseuilTensionBFObj = new Integer(value);
    vetoableChangeListeners.fireVetoableChange("seuilTensionBF",
                                               oldseuilTensionBFObj,
                                               newseuilTensionBFObj);
    seuilTensionBF = value;
    doFirePropertyChange("seuilTensionBF",
                         oldseuilTensionBFObj,
                         newseuilTensionBFObj);
  }

  public int getSeuilTensionBF() {
    return seuilTensionBF;
  }

  /**
   * No initializer, so 0.0 until set, like coeffHTPositif.
   */
  public void setOffsetHTPositif(double value)
   throws PropertyVetoException {
    double oldoffsetHTPositif = offsetHTPositif;
    Object oldoffsetHTPositifObj = new Double(oldoffsetHTPositif);
    Object newoffsetHTPositifObj = new Double(value);
    vetoableChangeListeners.fireVetoableChange("offsetHTPositif",
                                               oldoffsetHTPositifObj,
                                               newoffsetHTPositifObj);
    offsetHTPositif = value;
    doFirePropertyChange("offsetHTPositif",
                         oldoffsetHTPositifObj,
                         newoffsetHTPositifObj);
  }

  public double getOffsetHTPositif() {
    return offsetHTPositif;
  }

  /**
   * Default 1280.0; lowering it below pulseMin is not rejected here.
   */
  public void setPulseMax(double value)
   throws PropertyVetoException {
    double oldpulseMax = pulseMax;
    Object oldpulseMaxObj = new Double(oldpulseMax);
    Object newpulseMaxObj = new Double(value);
    vetoableChangeListeners.fireVetoableChange("pulseMax",
                                               oldpulseMaxObj,
                                               newpulseMaxObj);
    pulseMax = value;
    doFirePropertyChange("pulseMax",
                         oldpulseMaxObj,
                         newpulseMaxObj);
  }

  public double getPulseMax() {
    return pulseMax;
  }

  /**
   * Whole-array setter; a null argument clears the property, and the Length helper then reports 0.
   */
  public void setCoeffHTElems(double[] values)
   throws PropertyVetoException {
    double[] oldcoeffHTElems = coeffHTElems;
    vetoableChangeListeners.fireVetoableChange("coeffHTElems",
                                               oldcoeffHTElems,
                                               values);
    coeffHTElems = values;
    doFirePropertyChange("coeffHTElems",
                         oldcoeffHTElems,
                         values);
  }

  public double[] getCoeffHTElems() {
    return coeffHTElems;
  }

  /**
   * Old and new are boxed as Double, so setting a slot to the value it already holds sends no
   * events.
   */
  public void setCoeffHTElemsAt(double value,
                                int indx0)
   throws PropertyVetoException {
    double oldcoeffHTElems = coeffHTElems[indx0];
    Object oldcoeffHTElemsObj = new Double(oldcoeffHTElems);
    Object newcoeffHTElemsObj = new Double(value);
    vetoableChangeListeners.fireVetoableChange("coeffHTElems",
                                               oldcoeffHTElemsObj,
                                               newcoeffHTElemsObj);
    coeffHTElems[indx0] = value;
    doFirePropertyChange("coeffHTElems",
                         oldcoeffHTElemsObj,
                         newcoeffHTElemsObj);
  }

  /**
   * Works even when the array is still null; the bulk append creates a one-element array.
   */
  public void addCoeffHTElems(double value)
   throws PropertyVetoException {
    double[] dtab = {value};
    addCoeffHTElems(dtab);
  }

  public int getCoeffHTElemsLength() {
    int ln = 0;
    if (coeffHTElems != null) {
      ln = coeffHTElems.length;
    }
    return ln;
  }

  /**
   * Arrays from the getter taken before this call keep pointing at the old, shorter array.
   */
  public void addCoeffHTElems(double[] values)
   throws PropertyVetoException {
    double[] oldcoeffHTElems = coeffHTElems;
    double[] newcoeffHTElems;
    int indxdeb = 0;
    if (oldcoeffHTElems != null) {
      indxdeb = oldcoeffHTElems.length;
      newcoeffHTElems = new double[indxdeb + values.length];
      System.arraycopy(oldcoeffHTElems,
                       0,
                       newcoeffHTElems,
                       0,
                       indxdeb);
      System.arraycopy(values,
                       0,
                       newcoeffHTElems,
                       indxdeb,
                       values.length);
    }
    else {
      newcoeffHTElems = new double[values.length];
      System.arraycopy(values,
                       0,
                       newcoeffHTElems,
                       0,
                       values.length);
    }
    setCoeffHTElems(newcoeffHTElems);
  }

  public double getCoeffHTElems(int indx0) {
    return coeffHTElems[indx0];
  }

  /**
   * After removal, the positions of all later elements shift down by one, so an index held from
   * before the removal may now refer to a different element.
   */
  public void removeCoeffHTElems(int indx)
   throws AppliError,
          PropertyVetoException {
    double[] oldcoeffHTElems = coeffHTElems;
    double[] newcoeffHTElems = null;
    if (oldcoeffHTElems != null) {
      if (indx >= oldcoeffHTElems.length) {
        throw new AppliError(
          "l'élément n° " + (indx + 1) + " n'existe pas");
      }
      if (oldcoeffHTElems.length > 1) {
        newcoeffHTElems = new double[oldcoeffHTElems.length - 1];
        if (indx > 0) {
          System.arraycopy(oldcoeffHTElems,
                           0,
                           newcoeffHTElems,
                           0,
                           indx);
        }
        if (indx < oldcoeffHTElems.length - 1) {
          System.arraycopy(oldcoeffHTElems,
                           indx + 1,
                           newcoeffHTElems,
                           indx,
                           oldcoeffHTElems.length - indx - 1);
        }
      }
    }
    setCoeffHTElems(newcoeffHTElems);
  }

  /**
   * Stores the int array reference directly; later writes by the caller into that array change
   * this object without events.
   */
  public void setOffsetVoieNumerisations(int[] values)
   throws PropertyVetoException {
    int[] oldoffsetVoieNumerisations = offsetVoieNumerisations;
    vetoableChangeListeners.fireVetoableChange("offsetVoieNumerisations",
                                               oldoffsetVoieNumerisations,
                                               values);
    offsetVoieNumerisations = values;
    doFirePropertyChange("offsetVoieNumerisations",
                         oldoffsetVoieNumerisations,
                         values);
  }

  public int[] getOffsetVoieNumerisations() {
    return offsetVoieNumerisations;
  }

  /**
   * Per-slot events carry Integer objects, unlike the Double objects of the other arrays' per-slot
   * events.
   */
  public void setOffsetVoieNumerisationsAt(int value,
                                           int indx0)
   throws PropertyVetoException {
    int oldoffsetVoieNumerisations = offsetVoieNumerisations[indx0];
    Object oldoffsetVoieNumerisationsObj = new Integer(oldoffsetVoieNumerisations);
    Object newoffsetVoieNumerisationsObj = new Integer(value);
    vetoableChangeListeners.fireVetoableChange("offsetVoieNumerisations",
                                               oldoffsetVoieNumerisationsObj,
                                               newoffsetVoieNumerisationsObj);
    offsetVoieNumerisations[indx0] = value;
    doFirePropertyChange("offsetVoieNumerisations",
                         oldoffsetVoieNumerisationsObj,
                         newoffsetVoieNumerisationsObj);
  }

  /**
   * Boxing-free path: the int goes into an int array, and the bulk append does the rest.
   */
  public void addOffsetVoieNumerisations(int value)
   throws PropertyVetoException {
    int[] itab = {value};
    addOffsetVoieNumerisations(itab);
  }

  public int getOffsetVoieNumerisationsLength() {
    int ln = 0;
    if (offsetVoieNumerisations != null) {
      ln = offsetVoieNumerisations.length;
    }
    return ln;
  }

  /**
   * Same growth rule as the double arrays: the new length is the old length plus values.length,
   * with the old values first.
   */
  public void addOffsetVoieNumerisations(int[] values)
   throws PropertyVetoException {
    int[] oldoffsetVoieNumerisations = offsetVoieNumerisations;
    int[] newoffsetVoieNumerisations;
    int indxdeb = 0;
    if (oldoffsetVoieNumerisations != null) {
      indxdeb = oldoffsetVoieNumerisations.length;
      newoffsetVoieNumerisations = new int[indxdeb + values.length];
      System.arraycopy(oldoffsetVoieNumerisations,
                       0,
                       newoffsetVoieNumerisations,
                       0,
                       indxdeb);
      System.arraycopy(values,
                       0,
                       newoffsetVoieNumerisations,
                       indxdeb,
                       values.length);
    }
    else {
      newoffsetVoieNumerisations = new int[values.length];
      System.arraycopy(values,
                       0,
                       newoffsetVoieNumerisations,
                       0,
                       values.length);
    }
    setOffsetVoieNumerisations(newoffsetVoieNumerisations);
  }

  public int getOffsetVoieNumerisations(int indx0) {
    return offsetVoieNumerisations[indx0];
  }

  /**
   * The int version of element removal, with the same one-based AppliError message and the same
   * null result when the last element goes.
   */
  public void removeOffsetVoieNumerisations(int indx)
   throws AppliError,
          PropertyVetoException {
    int[] oldoffsetVoieNumerisations = offsetVoieNumerisations;
    int[] newoffsetVoieNumerisations = null;
    if (oldoffsetVoieNumerisations != null) {
      if (indx >= oldoffsetVoieNumerisations.length) {
        throw new AppliError(
          "l'élément n° " + (indx + 1) + " n'existe pas");
      }
      if (oldoffsetVoieNumerisations.length > 1) {
        newoffsetVoieNumerisations = new int[oldoffsetVoieNumerisations.length - 1];
        if (indx > 0) {
          System.arraycopy(oldoffsetVoieNumerisations,
                           0,
                           newoffsetVoieNumerisations,
                           0,
                           indx);
        }
        if (indx < oldoffsetVoieNumerisations.length - 1) {
          System.arraycopy(oldoffsetVoieNumerisations,
                           indx + 1,
                           newoffsetVoieNumerisations,
                           indx,
                           oldoffsetVoieNumerisations.length - indx - 1);
        }
      }
    }
    setOffsetVoieNumerisations(newoffsetVoieNumerisations);
  }

  /**
   * Null is accepted as a value; replacing null with null still sends events, while equal non-null
   * strings send none.
   */
  public void setRoutageRocketFile(String value)
   throws PropertyVetoException {
    String oldroutageRocketFile = routageRocketFile;
    vetoableChangeListeners.fireVetoableChange("routageRocketFile",
                                               oldroutageRocketFile,
                                               value);
    routageRocketFile = value;
    doFirePropertyChange("routageRocketFile",
                         oldroutageRocketFile,
                         value);
  }

  public String getRoutageRocketFile() {
    return routageRocketFile;
  }

  /**
   * Default 65536.0; it may be set below longueurDigitMin without any error.
   */
  public void setLongueurDigitMax(double value)
   throws PropertyVetoException {
    double oldlongueurDigitMax = longueurDigitMax;
    Object oldlongueurDigitMaxObj = new Double(oldlongueurDigitMax);
    Object newlongueurDigitMaxObj = new Double(value);
    vetoableChangeListeners.fireVetoableChange("longueurDigitMax",
                                               oldlongueurDigitMaxObj,
                                               newlongueurDigitMaxObj);
    longueurDigitMax = value;
    doFirePropertyChange("longueurDigitMax",
                         oldlongueurDigitMaxObj,
                         newlongueurDigitMaxObj);
  }

  public double getLongueurDigitMax() {
    return longueurDigitMax;
  }

  /**
   * Any int is stored; the meaning of particular values is not defined in this class.
   */
  public void setType(int value)
   throws PropertyVetoException {
    int oldtype = type;
    Object oldtypeObj = new Integer(oldtype);
    Object newtypeObj = new Integer(value);
    vetoableChangeListeners.fireVetoableChange("type",
                                               oldtypeObj,
                                               newtypeObj);
    type = value;
    doFirePropertyChange("type",
                         oldtypeObj,
                         newtypeObj);
  }

  public int getType() {
    return type;
  }

  /**
   * Holds per-element coefficients, separate from the scalar coeffGain, under its own property
   * name.
   */
  public void setCoeffGainsElems(double[] values)
   throws PropertyVetoException {
    double[] oldcoeffGainsElems = coeffGainsElems;
    vetoableChangeListeners.fireVetoableChange("coeffGainsElems",
                                               oldcoeffGainsElems,
                                               values);
    coeffGainsElems = values;
    doFirePropertyChange("coeffGainsElems",
                         oldcoeffGainsElems,
                         values);
  }

  public double[] getCoeffGainsElems() {
    return coeffGainsElems;
  }

  /**
   * Index must already exist; this method never grows the array, so use an append method to add
   * new slots.
   */
  public void setCoeffGainsElemsAt(double value,
                                   int indx0)
   throws PropertyVetoException {
    double oldcoeffGainsElems = coeffGainsElems[indx0];
    Object oldcoeffGainsElemsObj = new Double(oldcoeffGainsElems);
    Object newcoeffGainsElemsObj = new Double(value);
    vetoableChangeListeners.fireVetoableChange("coeffGainsElems",
                                               oldcoeffGainsElemsObj,
                                               newcoeffGainsElemsObj);
    coeffGainsElems[indx0] = value;
    doFirePropertyChange("coeffGainsElems",
                         oldcoeffGainsElemsObj,
                         newcoeffGainsElemsObj);
  }

  public void addCoeffGainsElems(double value)
   throws PropertyVetoException {
    double[] dtab = {value};
    addCoeffGainsElems(dtab);
  }

  public int getCoeffGainsElemsLength() {
    int ln = 0;
    if (coeffGainsElems != null) {
      ln = coeffGainsElems.length;
    }
    return ln;
  }

  /**
   * Example: old [1.0] plus [2.0,3.0] gives [1.0,2.0,3.0], sent as one event whose old value is
   * the one-element array.
   */
  public void addCoeffGainsElems(double[] values)
   throws PropertyVetoException {
    double[] oldcoeffGainsElems = coeffGainsElems;
    double[] newcoeffGainsElems;
    int indxdeb = 0;
    if (oldcoeffGainsElems != null) {
      indxdeb = oldcoeffGainsElems.length;
      newcoeffGainsElems = new double[indxdeb + values.length];
      System.arraycopy(oldcoeffGainsElems,
                       0,
                       newcoeffGainsElems,
                       0,
                       indxdeb);
      System.arraycopy(values,
                       0,
                       newcoeffGainsElems,
                       indxdeb,
                       values.length);
    }
    else {
      newcoeffGainsElems = new double[values.length];
      System.arraycopy(values,
                       0,
                       newcoeffGainsElems,
                       0,
                       values.length);
    }
    setCoeffGainsElems(newcoeffGainsElems);
  }

  public double getCoeffGainsElems(int indx0) {
    return coeffGainsElems[indx0];
  }

  /**
   * Passing the current length reports element length+1 as missing in the AppliError message.
   */
  public void removeCoeffGainsElems(int indx)
   throws AppliError,
          PropertyVetoException {
    double[] oldcoeffGainsElems = coeffGainsElems;
    double[] newcoeffGainsElems = null;
    if (oldcoeffGainsElems != null) {
      if (indx >= oldcoeffGainsElems.length) {
        throw new AppliError(
          "l'élément n° " + (indx + 1) + " n'existe pas");
      }
      if (oldcoeffGainsElems.length > 1) {
        newcoeffGainsElems = new double[oldcoeffGainsElems.length - 1];
        if (indx > 0) {
          System.arraycopy(oldcoeffGainsElems,
                           0,
                           newcoeffGainsElems,
                           0,
                           indx);
        }
        if (indx < oldcoeffGainsElems.length - 1) {
          System.arraycopy(oldcoeffGainsElems,
                           indx + 1,
                           newcoeffGainsElems,
                           indx,
                           oldcoeffGainsElems.length - indx - 1);
        }
      }
    }
    setCoeffGainsElems(newcoeffGainsElems);
  }

  /**
   * Starts at 0.0; offsetHTPositif is not adjusted when this changes.
   */
  public void setCoeffHTPositif(double value)
   throws PropertyVetoException {
    double oldcoeffHTPositif = coeffHTPositif;
    Object oldcoeffHTPositifObj = new Double(oldcoeffHTPositif);
    Object newcoeffHTPositifObj = new Double(value);
    vetoableChangeListeners.fireVetoableChange("coeffHTPositif",
                                               oldcoeffHTPositifObj,
                                               newcoeffHTPositifObj);
    coeffHTPositif = value;
    doFirePropertyChange("coeffHTPositif",
                         oldcoeffHTPositifObj,
                         newcoeffHTPositifObj);
  }

  public double getCoeffHTPositif() {
    return coeffHTPositif;
  }

  /**
   * Holds per-element offsets, independent of the scalar offsetRetardEmission; changing one sends
   * no event for the other.
   */
  public void setOffsetRetardsEmissionElems(double[] values)
   throws PropertyVetoException {
    double[] oldoffsetRetardsEmissionElems = offsetRetardsEmissionElems;
    vetoableChangeListeners.fireVetoableChange("offsetRetardsEmissionElems",
                                               oldoffsetRetardsEmissionElems,
                                               values);
    offsetRetardsEmissionElems = values;
    doFirePropertyChange("offsetRetardsEmissionElems",
                         oldoffsetRetardsEmissionElems,
                         values);
  }

  public double[] getOffsetRetardsEmissionElems() {
    return offsetRetardsEmissionElems;
  }

  /**
   * The in-place write is seen at once by holders of the array from the getter, even though only
   * this property's listeners are told.
   */
  public void setOffsetRetardsEmissionElemsAt(double value,
                                              int indx0)
   throws PropertyVetoException {
    double oldoffsetRetardsEmissionElems = offsetRetardsEmissionElems[indx0];
    Object oldoffsetRetardsEmissionElemsObj = new Double(oldoffsetRetardsEmissionElems);
    Object newoffsetRetardsEmissionElemsObj = new Double(value);
    vetoableChangeListeners.fireVetoableChange("offsetRetardsEmissionElems",
                                               oldoffsetRetardsEmissionElemsObj,
                                               newoffsetRetardsEmissionElemsObj);
    offsetRetardsEmissionElems[indx0] = value;
    doFirePropertyChange("offsetRetardsEmissionElems",
                         oldoffsetRetardsEmissionElemsObj,
                         newoffsetRetardsEmissionElemsObj);
  }

  public void addOffsetRetardsEmissionElems(double value)
   throws PropertyVetoException {
    double[] dtab = {value};
    addOffsetRetardsEmissionElems(dtab);
  }

  public int getOffsetRetardsEmissionElemsLength() {
    int ln = 0;
    if (offsetRetardsEmissionElems != null) {
      ln = offsetRetardsEmissionElems.length;
    }
    return ln;
  }

  /**
   * The new array is always a fresh object, so listeners comparing old and new arrays by identity
   * see them as different even when values was empty.
   */
  public void addOffsetRetardsEmissionElems(double[] values)
   throws PropertyVetoException {
    double[] oldoffsetRetardsEmissionElems = offsetRetardsEmissionElems;
    double[] newoffsetRetardsEmissionElems;
    int indxdeb = 0;
    if (oldoffsetRetardsEmissionElems != null) {
      indxdeb = oldoffsetRetardsEmissionElems.length;
      newoffsetRetardsEmissionElems = new double[indxdeb + values.length];
      System.arraycopy(oldoffsetRetardsEmissionElems,
                       0,
                       newoffsetRetardsEmissionElems,
                       0,
                       indxdeb);
      System.arraycopy(values,
                       0,
                       newoffsetRetardsEmissionElems,
                       indxdeb,
                       values.length);
    }
    else {
      newoffsetRetardsEmissionElems = new double[values.length];
      System.arraycopy(values,
                       0,
                       newoffsetRetardsEmissionElems,
                       0,
                       values.length);
    }
    setOffsetRetardsEmissionElems(newoffsetRetardsEmissionElems);
  }

  public double getOffsetRetardsEmissionElems(int indx0) {
    return offsetRetardsEmissionElems[indx0];
  }

  /**
   * A null array and an index of any size skip the bounds check and lead to a null array again,
   * with events still sent.
   */
  public void removeOffsetRetardsEmissionElems(int indx)
   throws AppliError,
          PropertyVetoException {
    double[] oldoffsetRetardsEmissionElems = offsetRetardsEmissionElems;
    double[] newoffsetRetardsEmissionElems = null;
    if (oldoffsetRetardsEmissionElems != null) {
      if (indx >= oldoffsetRetardsEmissionElems.length) {
        throw new AppliError(
          "l'élément n° " + (indx + 1) + " n'existe pas");
      }
      if (oldoffsetRetardsEmissionElems.length > 1) {
        newoffsetRetardsEmissionElems = new double[oldoffsetRetardsEmissionElems.length - 1];
        if (indx > 0) {
          System.arraycopy(oldoffsetRetardsEmissionElems,
                           0,
                           newoffsetRetardsEmissionElems,
                           0,
                           indx);
        }
        if (indx < oldoffsetRetardsEmissionElems.length - 1) {
          System.arraycopy(oldoffsetRetardsEmissionElems,
                           indx + 1,
                           newoffsetRetardsEmissionElems,
                           indx,
                           oldoffsetRetardsEmissionElems.length - indx - 1);
        }
      }
    }
    setOffsetRetardsEmissionElems(newoffsetRetardsEmissionElems);
  }

  /**
   * Default 0.0; it is stored alongside pulseScale (default 5.0) and no arithmetic combines them
   * here.
   */
  public void setPulseOffset(double value)
   throws PropertyVetoException {
    double oldpulseOffset = pulseOffset;
    Object oldpulseOffsetObj = new Double(oldpulseOffset);
    Object newpulseOffsetObj = new Double(value);
    vetoableChangeListeners.fireVetoableChange("pulseOffset",
                                               oldpulseOffsetObj,
                                               newpulseOffsetObj);
    pulseOffset = value;
    doFirePropertyChange("pulseOffset",
                         oldpulseOffsetObj,
                         newpulseOffsetObj);
  }

  public double getPulseOffset() {
    return pulseOffset;
  }

  /**
   * Boolean.valueOf returns shared Boolean instances, so re-setting the current value yields equal
   * objects and sends no events.
   */
  public void setSynchroExterne(boolean value)
   throws PropertyVetoException {
    boolean oldsynchroExterne = synchroExterne;
    Object oldsynchroExterneObj = Boolean. valueOf(oldsynchroExterne);
    Object newsynchroExterneObj = Boolean. valueOf(value);
    vetoableChangeListeners.fireVetoableChange("synchroExterne",
                                               oldsynchroExterneObj,
                                               newsynchroExterneObj);
    synchroExterne = value;
    doFirePropertyChange("synchroExterne",
                         oldsynchroExterneObj,
                         newsynchroExterneObj);
  }

  public boolean getSynchroExterne() {
    return synchroExterne;
  }

  /**
   * Default 5.0; zero or negative values are accepted unless a veto listener objects.
   */
  public void setPulseScale(double value)
   throws PropertyVetoException {
    double oldpulseScale = pulseScale;
    Object oldpulseScaleObj = new Double(oldpulseScale);
    Object newpulseScaleObj = new Double(value);
    vetoableChangeListeners.fireVetoableChange("pulseScale",
                                               oldpulseScaleObj,
                                               newpulseScaleObj);
    pulseScale = value;
    doFirePropertyChange("pulseScale",
                         oldpulseScaleObj,
                         newpulseScaleObj);
  }

  public double getPulseScale() {
    return pulseScale;
  }

  /**
   * Replaces the whole array by reference; a veto keeps the previous one.
   */
  public void setOffsetPulsesElems(double[] values)
   throws PropertyVetoException {
    double[] oldoffsetPulsesElems = offsetPulsesElems;
    vetoableChangeListeners.fireVetoableChange("offsetPulsesElems",
                                               oldoffsetPulsesElems,
                                               values);
    offsetPulsesElems = values;
    doFirePropertyChange("offsetPulsesElems",
                         oldoffsetPulsesElems,
                         values);
  }

  public double[] getOffsetPulsesElems() {
    return offsetPulsesElems;
  }

  /**
   * A null array fails with NullPointerException on the first read, before any event.
   */
  public void setOffsetPulsesElemsAt(double value,
                                     int indx0)
   throws PropertyVetoException {
    double oldoffsetPulsesElems = offsetPulsesElems[indx0];
    Object oldoffsetPulsesElemsObj = new Double(oldoffsetPulsesElems);
    Object newoffsetPulsesElemsObj = new Double(value);
    vetoableChangeListeners.fireVetoableChange("offsetPulsesElems",
                                               oldoffsetPulsesElemsObj,
                                               newoffsetPulsesElemsObj);
    offsetPulsesElems[indx0] = value;
    doFirePropertyChange("offsetPulsesElems",
                         oldoffsetPulsesElemsObj,
                         newoffsetPulsesElemsObj);
  }

  public void addOffsetPulsesElems(double value)
   throws PropertyVetoException {
    double[] dtab = {value};
    addOffsetPulsesElems(dtab);
  }

  public int getOffsetPulsesElemsLength() {
    int ln = 0;
    if (offsetPulsesElems != null) {
      ln = offsetPulsesElems.length;
    }
    return ln;
  }

  /**
   * values is copied element by element with System.arraycopy; the caller's array is not kept.
   */
  public void addOffsetPulsesElems(double[] values)
   throws PropertyVetoException {
    double[] oldoffsetPulsesElems = offsetPulsesElems;
    double[] newoffsetPulsesElems;
    int indxdeb = 0;
    if (oldoffsetPulsesElems != null) {
      indxdeb = oldoffsetPulsesElems.length;
      newoffsetPulsesElems = new double[indxdeb + values.length];
      System.arraycopy(oldoffsetPulsesElems,
                       0,
                       newoffsetPulsesElems,
                       0,
                       indxdeb);
      System.arraycopy(values,
                       0,
                       newoffsetPulsesElems,
                       indxdeb,
                       values.length);
    }
    else {
      newoffsetPulsesElems = new double[values.length];
      System.arraycopy(values,
                       0,
                       newoffsetPulsesElems,
                       0,
                       values.length);
    }
    setOffsetPulsesElems(newoffsetPulsesElems);
  }

  public double getOffsetPulsesElems(int indx0) {
    return offsetPulsesElems[indx0];
  }

  /**
   * Example: [x,y,z] with indx 2 copies x and y, skips the second copy because 2 is the last
   * index, and stores [x,y].
   */
  public void removeOffsetPulsesElems(int indx)
   throws AppliError,
          PropertyVetoException {
    double[] oldoffsetPulsesElems = offsetPulsesElems;
    double[] newoffsetPulsesElems = null;
    if (oldoffsetPulsesElems != null) {
      if (indx >= oldoffsetPulsesElems.length) {
        throw new AppliError(
          "l'élément n° " + (indx + 1) + " n'existe pas");
      }
      if (oldoffsetPulsesElems.length > 1) {
        newoffsetPulsesElems = new double[oldoffsetPulsesElems.length - 1];
        if (indx > 0) {
          System.arraycopy(oldoffsetPulsesElems,
                           0,
                           newoffsetPulsesElems,
                           0,
                           indx);
        }
        if (indx < oldoffsetPulsesElems.length - 1) {
          System.arraycopy(oldoffsetPulsesElems,
                           indx + 1,
                           newoffsetPulsesElems,
                           indx,
                           oldoffsetPulsesElems.length - indx - 1);
        }
      }
    }
    setOffsetPulsesElems(newoffsetPulsesElems);
  }

  /**
   * Default -40.0, with dacdBMax at 40.0; a separate pair, dacdBMinDisplay and dacdBMaxDisplay,
   * has the same defaults and is set on its own.
   */
  public void setDacdBMin(double value)
   throws PropertyVetoException {
    double olddacdBMin = dacdBMin;
    Object olddacdBMinObj = new Double(olddacdBMin);
    Object newdacdBMinObj = new Double(value);
    vetoableChangeListeners.fireVetoableChange("dacdBMin",
                                               olddacdBMinObj,
                                               newdacdBMinObj);
    dacdBMin = value;
    doFirePropertyChange("dacdBMin",
                         olddacdBMinObj,
                         newdacdBMinObj);
  }

  public double getDacdBMin() {
    return dacdBMin;
  }

  /**
   * Transient field, but the setter still consults veto listeners and sends a change event like
   * any other property.
   */
  public void setParametersUrlStr(String value)
   throws PropertyVetoException {
    String oldparametersUrlStr = parametersUrlStr;
    vetoableChangeListeners.fireVetoableChange("parametersUrlStr",
                                               oldparametersUrlStr,
                                               value);
    parametersUrlStr = value;
    doFirePropertyChange("parametersUrlStr",
                         oldparametersUrlStr,
                         value);
  }

  public String getParametersUrlStr() {
    return parametersUrlStr;
  }

  /**
   * Default -100.0, with dacConvertPourcentMax at 100.0; the setters do not keep min below max.
   */
  public void setDacConvertPourcentMin(double value)
   throws PropertyVetoException {
    double olddacConvertPourcentMin = dacConvertPourcentMin;
    Object olddacConvertPourcentMinObj = new Double(olddacConvertPourcentMin);
    Object newdacConvertPourcentMinObj = new Double(value);
    vetoableChangeListeners.fireVetoableChange("dacConvertPourcentMin",
                                               olddacConvertPourcentMinObj,
                                               newdacConvertPourcentMinObj);
    dacConvertPourcentMin = value;
    doFirePropertyChange("dacConvertPourcentMin",
                         olddacConvertPourcentMinObj,
                         newdacConvertPourcentMinObj);
  }

  public double getDacConvertPourcentMin() {
    return dacConvertPourcentMin;
  }

  /**
   * Starts at 0.0 with no initializer.
   */
  public void setOffsetGain(double value)
   throws PropertyVetoException {
    double oldoffsetGain = offsetGain;
    Object oldoffsetGainObj = new Double(oldoffsetGain);
    Object newoffsetGainObj = new Double(value);
    vetoableChangeListeners.fireVetoableChange("offsetGain",
                                               oldoffsetGainObj,
                                               newoffsetGainObj);
    offsetGain = value;
    doFirePropertyChange("offsetGain",
                         oldoffsetGainObj,
                         newoffsetGainObj);
  }

  public double getOffsetGain() {
    return offsetGain;
  }

  /**
   * Scalar value, separate from the offsetHTElems array, with its own property name.
   */
  public void setOffsetHT(double value)
   throws PropertyVetoException {
    double oldoffsetHT = offsetHT;
    Object oldoffsetHTObj = new Double(oldoffsetHT);
    Object newoffsetHTObj = new Double(value);
    vetoableChangeListeners.fireVetoableChange("offsetHT",
                                               oldoffsetHTObj,
                                               newoffsetHTObj);
    offsetHT = value;
    doFirePropertyChange("offsetHT",
                         oldoffsetHTObj,
                         newoffsetHTObj);
  }

  public double getOffsetHT() {
    return offsetHT;
  }

  /**
   * Default 0.0; this setter leaves offsetRetardsEmissionElems untouched.
   */
  public void setOffsetRetardEmission(double value)
   throws PropertyVetoException {
    double oldoffsetRetardEmission = offsetRetardEmission;
    Object oldoffsetRetardEmissionObj = new Double(oldoffsetRetardEmission);
    Object newoffsetRetardEmissionObj = new Double(value);
    vetoableChangeListeners.fireVetoableChange("offsetRetardEmission",
                                               oldoffsetRetardEmissionObj,
                                               newoffsetRetardEmissionObj);
    offsetRetardEmission = value;
    doFirePropertyChange("offsetRetardEmission",
                         oldoffsetRetardEmissionObj,
                         newoffsetRetardEmissionObj);
  }

  public double getOffsetRetardEmission() {
    return offsetRetardEmission;
  }

  /**
   * Starts at 0.0, as does gainNumeriqueMax, so both bounds are equal until set.
   */
  public void setGainNumeriqueMin(double value)
   throws PropertyVetoException {
    double oldgainNumeriqueMin = gainNumeriqueMin;
    Object oldgainNumeriqueMinObj = new Double(oldgainNumeriqueMin);
    Object newgainNumeriqueMinObj = new Double(value);
    vetoableChangeListeners.fireVetoableChange("gainNumeriqueMin",
                                               oldgainNumeriqueMinObj,
                                               newgainNumeriqueMinObj);
    gainNumeriqueMin = value;
    doFirePropertyChange("gainNumeriqueMin",
                         oldgainNumeriqueMinObj,
                         newgainNumeriqueMinObj);
  }

  public double getGainNumeriqueMin() {
    return gainNumeriqueMin;
  }

  /**
   * Independent of dacdBMin even though both default to -40.0; changing one does not change the
   * other.
   */
  public void setDacdBMinDisplay(double value)
   throws PropertyVetoException {
    double olddacdBMinDisplay = dacdBMinDisplay;
    Object olddacdBMinDisplayObj = new Double(olddacdBMinDisplay);
    Object newdacdBMinDisplayObj = new Double(value);
    vetoableChangeListeners.fireVetoableChange("dacdBMinDisplay",
                                               olddacdBMinDisplayObj,
                                               newdacdBMinDisplayObj);
    dacdBMinDisplay = value;
    doFirePropertyChange("dacdBMinDisplay",
                         olddacdBMinDisplayObj,
                         newdacdBMinDisplayObj);
  }

  public double getDacdBMinDisplay() {
    return dacdBMinDisplay;
  }

  /**
   * Default 40.0, stored without any comparison to dacdBMinDisplay.
   */
  public void setDacdBMaxDisplay(double value)
   throws PropertyVetoException {
    double olddacdBMaxDisplay = dacdBMaxDisplay;
    Object olddacdBMaxDisplayObj = new Double(olddacdBMaxDisplay);
    Object newdacdBMaxDisplayObj = new Double(value);
    vetoableChangeListeners.fireVetoableChange("dacdBMaxDisplay",
                                               olddacdBMaxDisplayObj,
                                               newdacdBMaxDisplayObj);
    dacdBMaxDisplay = value;
    doFirePropertyChange("dacdBMaxDisplay",
                         olddacdBMaxDisplayObj,
                         newdacdBMaxDisplayObj);
  }

  public double getDacdBMaxDisplay() {
    return dacdBMaxDisplay;
  }

  /**
   * Starts at 0.0; the setter does not check it against tensionMax.
   */
  public void setTensionMin(double value)
   throws PropertyVetoException {
    double oldtensionMin = tensionMin;
    Object oldtensionMinObj = new Double(oldtensionMin);
    Object newtensionMinObj = new Double(value);
    vetoableChangeListeners.fireVetoableChange("tensionMin",
                                               oldtensionMinObj,
                                               newtensionMinObj);
    tensionMin = value;
    doFirePropertyChange("tensionMin",
                         oldtensionMinObj,
                         newtensionMinObj);
  }

  public double getTensionMin() {
    return tensionMin;
  }

  /**
   * Starts at 0.0, the same as gainMax, until either setter runs.
   */
  public void setGainMin(double value)
   throws PropertyVetoException {
    double oldgainMin = gainMin;
    Object oldgainMinObj = new Double(oldgainMin);
    Object newgainMinObj = new Double(value);
    vetoableChangeListeners.fireVetoableChange("gainMin",
                                               oldgainMinObj,
                                               newgainMinObj);
    gainMin = value;
    doFirePropertyChange("gainMin",
                         oldgainMinObj,
                         newgainMinObj);
  }

  public double getGainMin() {
    return gainMin;
  }

  /**
   * Replaces the whole array by reference; re-setting the same reference sends no events.
   */
  public void setCoeffPulsesElems(double[] values)
   throws PropertyVetoException {
    double[] oldcoeffPulsesElems = coeffPulsesElems;
    vetoableChangeListeners.fireVetoableChange("coeffPulsesElems",
                                               oldcoeffPulsesElems,
                                               values);
    coeffPulsesElems = values;
    doFirePropertyChange("coeffPulsesElems",
                         oldcoeffPulsesElems,
                         values);
  }

  public double[] getCoeffPulsesElems() {
    return coeffPulsesElems;
  }

  /**
   * Only slot values change here; the array length stays fixed.
   */
  public void setCoeffPulsesElemsAt(double value,
                                    int indx0)
   throws PropertyVetoException {
    double oldcoeffPulsesElems = coeffPulsesElems[indx0];
    Object oldcoeffPulsesElemsObj = new Double(oldcoeffPulsesElems);
    Object newcoeffPulsesElemsObj = new Double(value);
    vetoableChangeListeners.fireVetoableChange("coeffPulsesElems",
                                               oldcoeffPulsesElemsObj,
                                               newcoeffPulsesElemsObj);
    coeffPulsesElems[indx0] = value;
    doFirePropertyChange("coeffPulsesElems",
                         oldcoeffPulsesElemsObj,
                         newcoeffPulsesElemsObj);
  }

  public void addCoeffPulsesElems(double value)
   throws PropertyVetoException {
    double[] dtab = {value};
    addCoeffPulsesElems(dtab);
  }

  public int getCoeffPulsesElemsLength() {
    int ln = 0;
    if (coeffPulsesElems != null) {
      ln = coeffPulsesElems.length;
    }
    return ln;
  }

  /**
   * Appending to a null array builds a copy of values, so the stored array never aliases the
   * argument.
   */
  public void addCoeffPulsesElems(double[] values)
   throws PropertyVetoException {
    double[] oldcoeffPulsesElems = coeffPulsesElems;
    double[] newcoeffPulsesElems;
    int indxdeb = 0;
    if (oldcoeffPulsesElems != null) {
      indxdeb = oldcoeffPulsesElems.length;
      newcoeffPulsesElems = new double[indxdeb + values.length];
      System.arraycopy(oldcoeffPulsesElems,
                       0,
                       newcoeffPulsesElems,
                       0,
                       indxdeb);
      System.arraycopy(values,
                       0,
                       newcoeffPulsesElems,
                       indxdeb,
                       values.length);
    }
    else {
      newcoeffPulsesElems = new double[values.length];
      System.arraycopy(values,
                       0,
                       newcoeffPulsesElems,
                       0,
                       values.length);
    }
    setCoeffPulsesElems(newcoeffPulsesElems);
  }

  public double getCoeffPulsesElems(int indx0) {
    return coeffPulsesElems[indx0];
  }

  /**
   * If the only element is removed, the property becomes null and the indexed getter then throws
   * NullPointerException.
   */
  public void removeCoeffPulsesElems(int indx)
   throws AppliError,
          PropertyVetoException {
    double[] oldcoeffPulsesElems = coeffPulsesElems;
    double[] newcoeffPulsesElems = null;
    if (oldcoeffPulsesElems != null) {
      if (indx >= oldcoeffPulsesElems.length) {
        throw new AppliError(
          "l'élément n° " + (indx + 1) + " n'existe pas");
      }
      if (oldcoeffPulsesElems.length > 1) {
        newcoeffPulsesElems = new double[oldcoeffPulsesElems.length - 1];
        if (indx > 0) {
          System.arraycopy(oldcoeffPulsesElems,
                           0,
                           newcoeffPulsesElems,
                           0,
                           indx);
        }
        if (indx < oldcoeffPulsesElems.length - 1) {
          System.arraycopy(oldcoeffPulsesElems,
                           indx + 1,
                           newcoeffPulsesElems,
                           indx,
                           oldcoeffPulsesElems.length - indx - 1);
        }
      }
    }
    setCoeffPulsesElems(newcoeffPulsesElems);
  }

  /**
   * Defaults to 1; zero and negatives are stored as given, since no division happens in this
   * class.
   */
  public void setDiviseurFrequence(int value)
   throws PropertyVetoException {
    int olddiviseurFrequence = diviseurFrequence;
    Object olddiviseurFrequenceObj = new Integer(olddiviseurFrequence);
    Object newdiviseurFrequenceObj = new Integer(value);
    vetoableChangeListeners.fireVetoableChange("diviseurFrequence",
                                               olddiviseurFrequenceObj,
                                               newdiviseurFrequenceObj);
    diviseurFrequence = value;
    doFirePropertyChange("diviseurFrequence",
                         olddiviseurFrequenceObj,
                         newdiviseurFrequenceObj);
  }

  public int getDiviseurFrequence() {
    return diviseurFrequence;
  }

  /**
   * Default 40.0, stored without reference to dacdBMin.
   */
  public void setDacdBMax(double value)
   throws PropertyVetoException {
    double olddacdBMax = dacdBMax;
    Object olddacdBMaxObj = new Double(olddacdBMax);
    Object newdacdBMaxObj = new Double(value);
    vetoableChangeListeners.fireVetoableChange("dacdBMax",
                                               olddacdBMaxObj,
                                               newdacdBMaxObj);
    dacdBMax = value;
    doFirePropertyChange("dacdBMax",
                         olddacdBMaxObj,
                         newdacdBMaxObj);
  }

  public double getDacdBMax() {
    return dacdBMax;
  }

  /**
   * Null clears the property; the Length helper then returns 0 and xmlEvent is unaffected, since
   * these values are not forwarded.
   */
  public void setOffsetHTElems(double[] values)
   throws PropertyVetoException {
    double[] oldoffsetHTElems = offsetHTElems;
    vetoableChangeListeners.fireVetoableChange("offsetHTElems",
                                               oldoffsetHTElems,
                                               values);
    offsetHTElems = values;
    doFirePropertyChange("offsetHTElems",
                         oldoffsetHTElems,
                         values);
  }

  public double[] getOffsetHTElems() {
    return offsetHTElems;
  }

  /**
   * The per-slot event uses the property name "offsetHTElems", the same name as whole-array
   * replacements.
   */
  public void setOffsetHTElemsAt(double value,
                                 int indx0)
   throws PropertyVetoException {
    double oldoffsetHTElems = offsetHTElems[indx0];
    Object oldoffsetHTElemsObj = new Double(oldoffsetHTElems);
    Object newoffsetHTElemsObj = new Double(value);
    vetoableChangeListeners.fireVetoableChange("offsetHTElems",
                                               oldoffsetHTElemsObj,
                                               newoffsetHTElemsObj);
    offsetHTElems[indx0] = value;
    doFirePropertyChange("offsetHTElems",
                         oldoffsetHTElemsObj,
                         newoffsetHTElemsObj);
  }

  public void addOffsetHTElems(double value)
   throws PropertyVetoException {
    double[] dtab = {value};
    addOffsetHTElems(dtab);
  }

  public int getOffsetHTElemsLength() {
    int ln = 0;
    if (offsetHTElems != null) {
      ln = offsetHTElems.length;
    }
    return ln;
  }

  /**
   * The growth example holds here too: a length-2 array plus 3 values gives a length-5 array with
   * the old values in slots 0-1.
   */
  public void addOffsetHTElems(double[] values)
   throws PropertyVetoException {
    double[] oldoffsetHTElems = offsetHTElems;
    double[] newoffsetHTElems;
    int indxdeb = 0;
    if (oldoffsetHTElems != null) {
      indxdeb = oldoffsetHTElems.length;
      newoffsetHTElems = new double[indxdeb + values.length];
      System.arraycopy(oldoffsetHTElems,
                       0,
                       newoffsetHTElems,
                       0,
                       indxdeb);
      System.arraycopy(values,
                       0,
                       newoffsetHTElems,
                       indxdeb,
                       values.length);
    }
    else {
      newoffsetHTElems = new double[values.length];
      System.arraycopy(values,
                       0,
                       newoffsetHTElems,
                       0,
                       values.length);
    }
    setOffsetHTElems(newoffsetHTElems);
  }

  public double getOffsetHTElems(int indx0) {
    return offsetHTElems[indx0];
  }

  /**
   * An out-of-range index raises AppliError before any copy or event, so the array stays as it
   * was.
   */
  public void removeOffsetHTElems(int indx)
   throws AppliError,
          PropertyVetoException {
    double[] oldoffsetHTElems = offsetHTElems;
    double[] newoffsetHTElems = null;
    if (oldoffsetHTElems != null) {
      if (indx >= oldoffsetHTElems.length) {
        throw new AppliError(
          "l'élément n° " + (indx + 1) + " n'existe pas");
      }
      if (oldoffsetHTElems.length > 1) {
        newoffsetHTElems = new double[oldoffsetHTElems.length - 1];
        if (indx > 0) {
          System.arraycopy(oldoffsetHTElems,
                           0,
                           newoffsetHTElems,
                           0,
                           indx);
        }
        if (indx < oldoffsetHTElems.length - 1) {
          System.arraycopy(oldoffsetHTElems,
                           indx + 1,
                           newoffsetHTElems,
                           indx,
                           oldoffsetHTElems.length - indx - 1);
        }
      }
    }
    setOffsetHTElems(newoffsetHTElems);
  }

  /**
   * Starts at 0.0; coeffHTElems and coeffHTPositif are stored separately and are not touched.
   */
  public void setCoeffHT(double value)
   throws PropertyVetoException {
    double oldcoeffHT = coeffHT;
    Object oldcoeffHTObj = new Double(oldcoeffHT);
    Object newcoeffHTObj = new Double(value);
    vetoableChangeListeners.fireVetoableChange("coeffHT",
                                               oldcoeffHTObj,
                                               newcoeffHTObj);
    coeffHT = value;
    doFirePropertyChange("coeffHT",
                         oldcoeffHTObj,
                         newcoeffHTObj);
  }

  public double getCoeffHT() {
    return coeffHT;
  }

  /**
   * Default 100.0; no check against dacConvertPourcentMin.
   */
  public void setDacConvertPourcentMax(double value)
   throws PropertyVetoException {
    double olddacConvertPourcentMax = dacConvertPourcentMax;
    Object olddacConvertPourcentMaxObj = new Double(olddacConvertPourcentMax);
    Object newdacConvertPourcentMaxObj = new Double(value);
    vetoableChangeListeners.fireVetoableChange("dacConvertPourcentMax",
                                               olddacConvertPourcentMaxObj,
                                               newdacConvertPourcentMaxObj);
    dacConvertPourcentMax = value;
    doFirePropertyChange("dacConvertPourcentMax",
                         olddacConvertPourcentMaxObj,
                         newdacConvertPourcentMaxObj);
  }

  public double getDacConvertPourcentMax() {
    return dacConvertPourcentMax;
  }

  /**
   * Stores the caller's reference; a veto leaves the previous array in place.
   */
  public void setOffsetRetardsReceptionElems(double[] values)
   throws PropertyVetoException {
    double[] oldoffsetRetardsReceptionElems = offsetRetardsReceptionElems;
    vetoableChangeListeners.fireVetoableChange("offsetRetardsReceptionElems",
                                               oldoffsetRetardsReceptionElems,
                                               values);
    offsetRetardsReceptionElems = values;
    doFirePropertyChange("offsetRetardsReceptionElems",
                         oldoffsetRetardsReceptionElems,
                         values);
  }

  public double[] getOffsetRetardsReceptionElems() {
    return offsetRetardsReceptionElems;
  }

  /**
   * Reads before writing, so a bad index fails before any listener is told.
   */
  public void setOffsetRetardsReceptionElemsAt(double value,
                                               int indx0)
   throws PropertyVetoException {
    double oldoffsetRetardsReceptionElems = offsetRetardsReceptionElems[indx0];
    Object oldoffsetRetardsReceptionElemsObj = new Double(oldoffsetRetardsReceptionElems);
    Object newoffsetRetardsReceptionElemsObj = new Double(value);
    vetoableChangeListeners.fireVetoableChange("offsetRetardsReceptionElems",
                                               oldoffsetRetardsReceptionElemsObj,
                                               newoffsetRetardsReceptionElemsObj);
    offsetRetardsReceptionElems[indx0] = value;
    doFirePropertyChange("offsetRetardsReceptionElems",
                         oldoffsetRetardsReceptionElemsObj,
                         newoffsetRetardsReceptionElemsObj);
  }

  public void addOffsetRetardsReceptionElems(double value)
   throws PropertyVetoException {
    double[] dtab = {value};
    addOffsetRetardsReceptionElems(dtab);
  }

  public int getOffsetRetardsReceptionElemsLength() {
    int ln = 0;
    if (offsetRetardsReceptionElems != null) {
      ln = offsetRetardsReceptionElems.length;
    }
    return ln;
  }

  /**
   * Every append allocates a new array, even when values is empty.
   */
  public void addOffsetRetardsReceptionElems(double[] values)
   throws PropertyVetoException {
    double[] oldoffsetRetardsReceptionElems = offsetRetardsReceptionElems;
    double[] newoffsetRetardsReceptionElems;
    int indxdeb = 0;
    if (oldoffsetRetardsReceptionElems != null) {
      indxdeb = oldoffsetRetardsReceptionElems.length;
      newoffsetRetardsReceptionElems = new double[indxdeb + values.length];
      System.arraycopy(oldoffsetRetardsReceptionElems,
                       0,
                       newoffsetRetardsReceptionElems,
                       0,
                       indxdeb);
      System.arraycopy(values,
                       0,
                       newoffsetRetardsReceptionElems,
                       indxdeb,
                       values.length);
    }
    else {
      newoffsetRetardsReceptionElems = new double[values.length];
      System.arraycopy(values,
                       0,
                       newoffsetRetardsReceptionElems,
                       0,
                       values.length);
    }
    setOffsetRetardsReceptionElems(newoffsetRetardsReceptionElems);
  }

  public double getOffsetRetardsReceptionElems(int indx0) {
    return offsetRetardsReceptionElems[indx0];
  }

  /**
   * The result array is one shorter, or null when a single element was removed.
   */
  public void removeOffsetRetardsReceptionElems(int indx)
   throws AppliError,
          PropertyVetoException {
    double[] oldoffsetRetardsReceptionElems = offsetRetardsReceptionElems;
    double[] newoffsetRetardsReceptionElems = null;
    if (oldoffsetRetardsReceptionElems != null) {
      if (indx >= oldoffsetRetardsReceptionElems.length) {
        throw new AppliError(
          "l'élément n° " + (indx + 1) + " n'existe pas");
      }
      if (oldoffsetRetardsReceptionElems.length > 1) {
        newoffsetRetardsReceptionElems = new double[oldoffsetRetardsReceptionElems.length - 1];
        if (indx > 0) {
          System.arraycopy(oldoffsetRetardsReceptionElems,
                           0,
                           newoffsetRetardsReceptionElems,
                           0,
                           indx);
        }
        if (indx < oldoffsetRetardsReceptionElems.length - 1) {
          System.arraycopy(oldoffsetRetardsReceptionElems,
                           indx + 1,
                           newoffsetRetardsReceptionElems,
                           indx,
                           oldoffsetRetardsReceptionElems.length - indx - 1);
        }
      }
    }
    setOffsetRetardsReceptionElems(newoffsetRetardsReceptionElems);
  }

  /**
   * Starts at 0.0; not compared with gainNumeriqueMin.
   */
  public void setGainNumeriqueMax(double value)
   throws PropertyVetoException {
    double oldgainNumeriqueMax = gainNumeriqueMax;
    Object oldgainNumeriqueMaxObj = new Double(oldgainNumeriqueMax);
    Object newgainNumeriqueMaxObj = new Double(value);
    vetoableChangeListeners.fireVetoableChange("gainNumeriqueMax",
                                               oldgainNumeriqueMaxObj,
                                               newgainNumeriqueMaxObj);
    gainNumeriqueMax = value;
    doFirePropertyChange("gainNumeriqueMax",
                         oldgainNumeriqueMaxObj,
                         newgainNumeriqueMaxObj);
  }

  public double getGainNumeriqueMax() {
    return gainNumeriqueMax;
  }

  /**
   * Stores the caller's array, whose elements xmlEvent will later visit; null clears it, and
   * xmlEvent then skips the loop.
   */
  public void setCablagePastilles(CablagePastille[] values)
   throws PropertyVetoException {
    CablagePastille[] oldcablagePastilles = cablagePastilles;
    vetoableChangeListeners.fireVetoableChange("cablagePastilles",
                                               oldcablagePastilles,
                                               values);
    cablagePastilles = values;
    doFirePropertyChange("cablagePastilles",
                         oldcablagePastilles,
                         values);
  }

  public CablagePastille[] getCablagePastilles() {
    return cablagePastilles;
  }

  /**
   * No boxing is needed: listeners receive the old and new element objects, and whether an event
   * is sent depends on CablagePastille's equals. A new element placed here starts receiving
   * XmlEvents at once, since xmlEvent reads the array on each call.
   */
  public void setCablagePastillesAt(CablagePastille value,
                                    int indx0)
   throws PropertyVetoException {
    CablagePastille oldcablagePastilles = cablagePastilles[indx0];
    vetoableChangeListeners.fireVetoableChange("cablagePastilles",
                                               oldcablagePastilles,
                                               value);
    cablagePastilles[indx0] = value;
    doFirePropertyChange("cablagePastilles",
                         oldcablagePastilles,
                         value);
  }

  /**
   * A null value is accepted and appended as a null slot; xmlEvent skips such slots.
   */
  public void addCablagePastilles(CablagePastille value)
   throws PropertyVetoException {
    CablagePastille[] ctab = {value};
    addCablagePastilles(ctab);
  }

  public int getCablagePastillesLength() {
    int ln = 0;
    if (cablagePastilles != null) {
      ln = cablagePastilles.length;
    }
    return ln;
  }

  /**
   * System.arraycopy copies references only, so the old and new arrays share the same
   * CablagePastille objects; changing one of those objects affects both.
   */
  public void addCablagePastilles(CablagePastille[] values)
   throws PropertyVetoException {
    CablagePastille[] oldcablagePastilles = cablagePastilles;
    CablagePastille[] newcablagePastilles;
    int indxdeb = 0;
    if (oldcablagePastilles != null) {
      indxdeb = oldcablagePastilles.length;
      newcablagePastilles = new CablagePastille[indxdeb + values.length];
      System.arraycopy(oldcablagePastilles,
                       0,
                       newcablagePastilles,
                       0,
                       indxdeb);
      System.arraycopy(values,
                       0,
                       newcablagePastilles,
                       indxdeb,
                       values.length);
    }
    else {
      newcablagePastilles = new CablagePastille[values.length];
      System.arraycopy(values,
                       0,
                       newcablagePastilles,
                       0,
                       values.length);
    }
    setCablagePastilles(newcablagePastilles);
  }

  public CablagePastille getCablagePastilles(int indx0) {
    return cablagePastilles[indx0];
  }

  /**
   * The removed element is simply dropped from the new array and stops receiving XmlEvents; the
   * object itself is not altered.
   */
  public void removeCablagePastilles(int indx)
   throws AppliError,
          PropertyVetoException {
    CablagePastille[] oldcablagePastilles = cablagePastilles;
    CablagePastille[] newcablagePastilles = null;
    if (oldcablagePastilles != null) {
      if (indx >= oldcablagePastilles.length) {
        throw new AppliError(
          "l'élément n° " + (indx + 1) + " n'existe pas");
      }
      if (oldcablagePastilles.length > 1) {
        newcablagePastilles = new CablagePastille[oldcablagePastilles.length - 1];
        if (indx > 0) {
          System.arraycopy(oldcablagePastilles,
                           0,
                           newcablagePastilles,
                           0,
                           indx);
        }
        if (indx < oldcablagePastilles.length - 1) {
          System.arraycopy(oldcablagePastilles,
                           indx + 1,
                           newcablagePastilles,
                           indx,
                           oldcablagePastilles.length - indx - 1);
        }
      }
    }
    setCablagePastilles(newcablagePastilles);
  }

  /**
   * Replaces the filter reference; an equal replacement is stored silently. The previous filter no
   * longer receives XmlEvents, and null stops forwarding entirely.
   */
  public void setFiltreIIRPanther(FiltreIIRPanther value)
   throws PropertyVetoException {
    FiltreIIRPanther oldfiltreIIRPanther = filtreIIRPanther;
    vetoableChangeListeners.fireVetoableChange("filtreIIRPanther",
                                               oldfiltreIIRPanther,
                                               value);
    filtreIIRPanther = value;
    doFirePropertyChange("filtreIIRPanther",
                         oldfiltreIIRPanther,
                         value);
  }

  public FiltreIIRPanther getFiltreIIRPanther() {
    return filtreIIRPanther;
  }

  /**
   * Same replacement rules as the filter; xmlEvent forwards to this object only while it is
   * non-null.
   */
  public void setAFEParam(AFEParam value)
   throws PropertyVetoException {
    AFEParam oldaFEParam = aFEParam;
    vetoableChangeListeners.fireVetoableChange("aFEParam",
                                               oldaFEParam,
                                               value);
    aFEParam = value;
    doFirePropertyChange("aFEParam",
                         oldaFEParam,
                         value);
  }

  public AFEParam getAFEParam() {
    return aFEParam;
  }

  /**
   * The register is the last part in xmlEvent's forwarding order; null removes it from that order.
   */
  public void setPantherRegister(PantherRegister value)
   throws PropertyVetoException {
    PantherRegister oldpantherRegister = pantherRegister;
    vetoableChangeListeners.fireVetoableChange("pantherRegister",
                                               oldpantherRegister,
                                               value);
    pantherRegister = value;
    doFirePropertyChange("pantherRegister",
                         oldpantherRegister,
                         value);
  }

  public PantherRegister getPantherRegister() {
    return pantherRegister;
  }

  /**
   * Registers a listener for every property; this method and the other add and remove methods, as
   * well as hasListeners, synchronize on this instance.
   */
  public synchronized void
   addPropertyChangeListener(PropertyChangeListener
                             listener) {
    propertyChangeListeners.addPropertyChangeListener(
      listener);
  }

  /**
   * Registers a listener for one property name only, for example "coeffGainsElems", which then
   * hears both whole-array and per-slot changes of that property.
   */
  public synchronized void
   addPropertyChangeListener(String propertyName,
                             PropertyChangeListener
                             listener) {
    propertyChangeListeners.addPropertyChangeListener(
      propertyName,
      listener);
  }

  /**
   * Removes a listener added without a name; one added under a name must be removed with the named
   * overload.
   */
  public synchronized void
   removePropertyChangeListener(PropertyChangeListener
                                listener) {
    propertyChangeListeners.removePropertyChangeListener(
      listener);
  }

  public synchronized void
   removePropertyChangeListener(String propertyName,
                                PropertyChangeListener
                                listener) {
    propertyChangeListeners.removePropertyChangeListener(
      propertyName,
      listener);
  }

  /**
   * Returns true when a listener is registered for all properties or for this particular name.
   */
  public synchronized boolean hasListeners(String
                                           propertyName) {
    return propertyChangeListeners.hasListeners(
      propertyName);
  }

  /**
   * The public fire methods skip the veto stage entirely: they notify change listeners without
   * asking veto listeners and without changing any field.
   */
  public void
   firePropertyChange(PropertyChangeEvent evt) {
    propertyChangeListeners.firePropertyChange(evt);
  }

  /**
   * The support boxes the booleans itself; equal old and new values send nothing.
   */
  public void firePropertyChange(String propertyName,
                                 boolean oldValue,
                                 boolean newValue) {
    propertyChangeListeners.firePropertyChange(propertyName,
                                               oldValue,
                                               newValue);
  }

  /**
   * Same behaviour for ints: 3 replaced by 3 sends no event.
   */
  public void firePropertyChange(String propertyName,
                                 int oldValue,
                                 int newValue) {
    propertyChangeListeners.firePropertyChange(propertyName,
                                               oldValue,
                                               newValue);
  }

  public void firePropertyChange(String propertyName,
                                 Object oldValue,
                                 Object newValue) {
    propertyChangeListeners.firePropertyChange(propertyName,
                                               oldValue,
                                               newValue);
  }

  /**
   * Only listeners for every property can be added here, so each veto listener sees every proposed
   * change and must check getPropertyName itself.
   */
  public synchronized void
   addVetoableChangeListener(VetoableChangeListener
                             listener) {
    vetoableChangeListeners.addVetoableChangeListener(
      listener);
  }

  /**
   * Removes a veto listener; a setter running concurrently may still consult it during that call.
   */
  public synchronized void
   removeVetoableChangeListener(VetoableChangeListener
                                listener) {
    vetoableChangeListeners.removeVetoableChangeListener(
      listener);
  }

  /**
   * Boxes the ints as Integer and passes them to the Object overload; the setters above box their
   * own values and call that overload directly.
   */
  protected void doFirePropertyChange(String propertyName,
                                      int oldValue,
                                      int newValue) {
    doFirePropertyChange(propertyName, new Integer(
      oldValue), new Integer(newValue));
  }

  /**
   * Uses Boolean.valueOf, so the shared Boolean instances reach the support.
   */
  protected void doFirePropertyChange(String propertyName,
                                      boolean oldValue,
                                      boolean newValue) {
    doFirePropertyChange(propertyName, Boolean.valueOf(
      oldValue), Boolean.valueOf(newValue));
  }

  /**
   * Every setter's change notification goes through here to the change support, after the field
   * has already been assigned.
   */
  protected void doFirePropertyChange(String propertyName,
                                      Object oldValue,
                                      Object newValue) {
    propertyChangeListeners.firePropertyChange(propertyName,
                                               oldValue,
                                               newValue);
  }

  /**
   * Passes the event unchanged to the nested parts: cablage entries in index order, then the
   * filter, the AFE parameters and the register, skipping any that are null. The event changes no
   * field of this object directly, and any exception from a child stops the parts after it from
   * being reached.
   */
  public void xmlEvent(XmlEvent xev) {
    if(cablagePastilles != null) {
     // Null slots can exist, for example after appending a null element, so each slot is checked
     // before the call.
     for(int i=0; i < cablagePastilles.length; i++) {
      if(cablagePastilles[i] != null) {
       cablagePastilles[i].xmlEvent(xev);
      }
     }
    }
    if(filtreIIRPanther != null) {
      filtreIIRPanther.xmlEvent(xev);
    }
    if(aFEParam != null) {
      aFEParam.xmlEvent(xev);
    }
    if(pantherRegister != null) {
      pantherRegister.xmlEvent(xev);
    }
  }

  /**
   * Identifies the instance by runtime class name and its creation number, for example
   * fr.callarex.multiplexeur.Multiplexeur@3 for the third instance built; unlike Object.toString
   * it uses no hash code.
   */
  @Override
  public String toString () {
   return getClass().getName() + '@' + Integer.toString(idNum);
  }
}
