/*
 * Holds the settings and latest results of one gate as a JavaBean whose persistent settings are
 * bound, vetoable properties: each such setter first offers the change to the vetoable listeners,
 * stores the value only if none objects, then announces it to the property listeners. Array
 * properties also get indexed, add and remove helpers that build a fresh array and pass it to the
 * whole-array setter, so those edits take the same veto and notification path. Transient result
 * buffers are plain fields with no events and are left out of equals, setEqualTo and
 * isEqualProperty, which all walk the same list of non-transient properties. A DataChangedListener
 * attached at construction and again in clone receives every property change, and the dataChanged
 * flag is stored here. The object can also act as a data source offering its gateInterval
 * property, which needs setDatasAvailable and revokeDatas to alternate.
 */
package fr.ralbetor.plugins.gatesprocessingplugin.gateimpl;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.etat.DataChangedListener;
import fr.ralbetor.application.etat.DataChangedSupport;
import fr.ralbetor.application.objet.ObjActionDescriptor;
import fr.ralbetor.dimension.MutableIntervalND;
import fr.ralbetor.infobus.DDataProducer;
import fr.ralbetor.infobus.DataItemProducer;
import fr.ralbetor.infobus.DataSource;
import fr.ralbetor.infobus.DataSourceSupport;
import fr.ralbetor.infobus.DefaultBeanDataItemProducer;
import fr.ralbetor.infobus.InfobusFlavors;
import fr.ralbetor.infobus.producers.GenericImmediateDataItem;
import fr.ralbetor.java.beans.DPropertyChangeSupport;
import fr.ralbetor.java.lang.DCloneable;
import fr.ralbetor.javax.swing.DAbstractAction;
import fr.ralbetor.javax.swing.DDefaultComboBoxModel;
import fr.ralbetor.xml.dtd2java.Tables;
import fr.ralbetor.xml.dtd2java.XmlEvent;
import fr.ralbetor.xml.dtd2java.XmlEventListener;
import fr.callarex.m2kdatainterface.ArrayElement;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Implements the bean, cloning, data-changed, XML listener, array element and data source
 * contracts together; the property and veto machinery lives in the two support fields declared
 * near the end, and the data source side is handed to an inner DataSourceSupport created when data
 * is offered.
 */
public class GateImpl implements ArrayElement, DCloneable, DataChangedSupport,
  DPropertyChangeSupport, XmlEventListener, DataSource {
	
	/** Version de la structure de donnees */
	public static final String DTD2JAVA_VERSION = "1.0";
	
	/**
	 * Each MODE_ constant is the position of the matching name in MODE, so MODE[MODE_mode3] is
	 * "mode3". The mode property itself is a plain int; the combo box methods translate it through
	 * the GateMode table column, not through this array.
	 */
	public static final String[] MODE = {"mode0", "mode1", "mode2", "mode3", "mode4", "mode5", "mode6", "mode7", "mode8"};  public static final int MODE_mode0 = 0;  public static final int MODE_mode1 = 1;  public static final int MODE_mode2 = 2;  public static final int MODE_mode3 = 3;  public static final int MODE_mode4 = 4;  public static final int MODE_mode5 = 5;  public static final int MODE_mode6 = 6;  public static final int MODE_mode7 = 7;  public static final int MODE_mode8 = 8; 
	
	
  /**
   * Field defaults below are what a freshly constructed gate reports before any setter runs; the
   * boolean flags all start false except saveAD, which starts true.
   */
  private boolean active = false;
  private String id;
  private String name;
  /**
   * Starts at -1 rather than 0, so a gate whose channel was never assigned compares unequal in
   * equals to one assigned channel 0.
   */
  private int channelInd = -1;
  private boolean visuAscan = false;
  private boolean saveAscan = false;
  private boolean saveMaxHard = false;
  private boolean saveAD = true;
  private boolean saveElem = false;
  /**
   * Unit fields are free strings; their setters store whatever they receive, null included, and
   * equals compares them with a null-safe String.equals.
   */
  private String currentResultDMemUnit = "U_point";
  private String heightBinUnit = "U_mem";
  private String heightUnit = "U_percent";
  /**
   * Transient fields here and below hold acquisition results or derived point values; equals does
   * not compare them and setEqualTo does not copy them, though clone copies them as shared
   * references.
   */
  private transient short[] currentResultAMems;
  /**
   * currentResultAMaxMem, currentResultStartMem and currentResultWidthMem are transient scalars
   * with plain setters, so values written into them notify no listener and do not reach the
   * DataChangedListener.
   */
  private transient short currentResultAMaxMem = 0;
  private transient int currentResultStartMem = 0;
  private transient int currentResultWidthMem = 0;
  /**
   * synchroStart and synchroEnd also begin at -1, so they differ from any non-negative value a
   * setter stores and from the 0 default of the synchroB integers.
   */
  private int synchroStart = -1;
  private int synchroEnd = -1;
  /**
   * incrementalStart and incrementalEnd have no initializer and start at 0.0; equals compares them
   * with !=, under which 0.0 and -0.0 count as equal.
   */
  private double incrementalStart;
  private double incrementalEnd;
  private transient short[] currentResultDMemHDs;
  private String currentResultDMemHDUnit = "U_point";
  private transient short[] currentResultDMems;
  private transient int conditionStockageAscan;
  /**
   * Unlike the transient conditionStockageAscan, this array takes part in equals and setEqualTo;
   * Arrays.equals treats two null arrays as equal and a null array as different from an empty one.
   */
  private int[] conditionStockages;
  private transient int[] indicePhysicalShots;
  /**
   * widths, starts and heights are persistent double arrays; each has set, set-at, add and remove
   * helpers that go through the veto and change events, and each is compared by content in equals.
   */
  private double[] widths;
  private double[] starts;
  private boolean redresseResultHard = false;
  /**
   * Time units for start and width; changing a unit only stores the new string, so the numbers in
   * starts and widths are not rescaled by it.
   */
  private String startUnit = "U_microsecond";
  private double[] heights;
  /**
   * The two synchro coefficients start at 1.0 while every other synchroB integer starts at 0.
   */
  private double synchroBCoeff = 1.0;
  private int synchroBRafale = 0;
  private int synchroBEndRafale = 0;
  private int synchroBTirPhy = 0;
  private int synchroBEndTirPhy = 0;
  private int synchroBSignalDansTir = 0;
  private int synchroBEndSignalDansTir = 0;
  private int synchroBGateIndex = 0;  
  private int synchroBEndGateIndex = 0;
  private String widthUnit = "U_microsecond";
  private int mode = 0;
  /**
   * Position of this element, returned by getIndex for the ArrayElement contract; being transient
   * it is neither compared in equals nor copied by setEqualTo.
   */
  private transient int index;
  private transient int[] startPoints;
  private String startPointUnit = "U_point0";
  private transient int[] widthPoints;
  private String widthPointUnit = "U_point0";
  private String mecaStartUnit = "U_millimeter";
  private String mecaEndUnit = "U_millimeter";
  private double synchroBEndCoeff = 1.0;
  private double anglePalpeurDeg = 0;
  /**
   * deltaTPoint is transient yet still goes through the veto and change events, while its unit
   * string deltaTPointUnit is persistent and compared in equals.
   */
  private transient int deltaTPoint;
  private String deltaTPointUnit = "U_point0" ;
  private String deltaTUnit = "U_microsecond";
  /**
   * alarmHeightForAcquis, identifiantDataDescs and heightBins are transient int arrays that still
   * go through the veto and change events; currentDistancesShots, by contrast, is a plain buffer
   * without events.
   */
  private transient int[] alarmHeightForAcquis;
  private transient int[] identifiantDataDescs;
  private transient int[] heightBins;
  private transient short[] currentDistancesShots;
  private double[] deltaTs;
  /**
   * Starts at 1, unlike the other count-like integers, which start at 0 or -1.
   */
  private int nbEcho = 1;

  /**
   * The multi-dimensional result tables are replaced wholesale by their setters and read or
   * written one cell at a time; no access fires an event or allocates, so a table must be set
   * before any At call, and rows may have differing lengths.
   */
  private transient short[][] currentResultWidthMemTabs;

  private transient short[][] currentResultStartMemTabs;

  private transient short[][][] currentResultAMemTabs;

  private transient short[][][] currentResultDMemTabs;

  /**
   * Stores the caller's table itself, so later writes through either reference show up in both.
   */
  public void setCurrentResultWidthMemTabs(short[][] inArraySum) {
    currentResultWidthMemTabs = inArraySum;
  }

  public short[][] getCurrentResultWidthMemTabs() {
    return currentResultWidthMemTabs;
  }

  /**
   * Throws NullPointerException if the table was never set and ArrayIndexOutOfBoundsException if
   * either index lies past its row.
   */
  public void setCurrentResultWidthMemTabsAt(short newval, int index, int index2) {
    currentResultWidthMemTabs[index][index2] = newval;
  }

  public short getCurrentResultWidthMemTabs(int index, int index2) {
    return currentResultWidthMemTabs[index][index2];
  }

  /**
   * Counter shared by all instances; each constructor call pre-increments it, so the first gate
   * gets idNum 1, the second 2, and so on.
   */
  static private int occNum = 0;

  /**
   * Numbered per constructed instance and used by toString, and through it by getId when no id was
   * set; a clone keeps the original's number because clone does not run the constructor.
   */
  transient private int idNum;

  public GateImpl() {
    // Numerotation des occurences
    idNum = ++occNum;

    // Les implementations de DataChangedSupport
    // doivent gerer la propriete dataChanged
    DataChangedListener sl = new DataChangedListener();
    // propertyChangeListeners is declared further down, but its initializer runs before this
    // constructor body, so the support already exists here. Registered with no property name, this
    // listener receives every change event the setters fire, including dataChanged.
    addPropertyChangeListener(sl);
  }

	/**
	 * Exposed to data consumers as a bean property through the item producer built in
	 * GateImplDataSourceSupport; transient and outside equals.
	 */
	private transient MutableIntervalND gateInterval;
  /**
   * Per-position flags held as a vetoable array property, with the same add, set-at and remove
   * helpers as the persistent arrays, although the field itself is transient.
   */
  private transient boolean[] gateHardNoResults;
  /**
   * Typical bound, vetoable setter: old and new values are boxed once and passed to both the veto
   * check and the change event. A veto throws PropertyVetoException before the assignment, leaving
   * the field unchanged and firing no change event. Equal old and new values produce neither
   * notification, because both support classes skip events whose values are equal and non-null.
   */
  public void	setSynchroBEndTirPhy(int synchroBEndTirPhy) throws PropertyVetoException {
		int oldsynchroBEndTirPhy = this.synchroBEndTirPhy;
    Object oldsynchroBEndTirPhyObj = new Integer(oldsynchroBEndTirPhy);
    Object newsynchroBEndTirPhyObj = new Integer(synchroBEndTirPhy);
    // Must come before the assignment: when a listener vetoes, VetoableChangeSupport tells the
    // listeners already consulted that the value reverts and rethrows, so the setter stops here.
    vetoableChangeListeners.fireVetoableChange("synchroBEndTirPhy",
                                               oldsynchroBEndTirPhyObj,
                                               newsynchroBEndTirPhyObj);
    this.synchroBEndTirPhy = synchroBEndTirPhy;
    // Fired only after the field is updated, so a listener that calls the getter sees the new
    // value.
    doFirePropertyChange("synchroBEndTirPhy", oldsynchroBEndTirPhyObj,
                         newsynchroBEndTirPhyObj);
	}

	/**
	 *
	 * @return la valeur de synchroBEndTirPhy
     */
	public int getSynchroBEndTirPhy() {
		return synchroBEndTirPhy;
	}

  /**
   * Boolean setters rely on autoboxing, which yields the cached Boolean instances; setting the
   * same flag twice in a row fires nothing the second time.
   */
  public void	setSaveAscan(boolean saveAscan) throws
      PropertyVetoException {
		boolean oldsaveAscan = this.saveAscan;
    Object oldsaveAscanObj = oldsaveAscan;
    Object newsaveAscanObj = saveAscan;
    vetoableChangeListeners.fireVetoableChange("saveAscan",
                                               oldsaveAscanObj,
                                               newsaveAscanObj);
    this.saveAscan = saveAscan;
    doFirePropertyChange("saveAscan", oldsaveAscanObj,
                         newsaveAscanObj);
	}

	/**
	 *
	 * @return la valeur de saveAscan
     */
	public boolean getSaveAscan() {
		return saveAscan;
	}

  /**
   * String setters pass the raw strings to both notifications; null is accepted, and an event
   * still goes out when old and new are both null, because only equal non-null pairs are
   * suppressed.
   */
  public void setCurrentResultDMemUnit(String currentResultDMemUnit) throws
      PropertyVetoException {
    String oldcurrentResultDMemUnit = this.currentResultDMemUnit;
    vetoableChangeListeners.fireVetoableChange("currentResultDMemUnit",
                                               oldcurrentResultDMemUnit,
                                               currentResultDMemUnit);
    this.currentResultDMemUnit = currentResultDMemUnit;
    doFirePropertyChange("currentResultDMemUnit", oldcurrentResultDMemUnit,
                         currentResultDMemUnit);
  }

  /**
   * 
   * @return la valeur de currentResultDMemUnit
   */
  public String getCurrentResultDMemUnit() {
    return currentResultDMemUnit;
  }

	public void	setHeightBinUnit(String heightBinUnit) throws
      PropertyVetoException {
		String oldheightBinUnit = this.heightBinUnit;
    vetoableChangeListeners.fireVetoableChange("heightBinUnit",
                                               oldheightBinUnit,
                                               heightBinUnit);
    this.heightBinUnit = heightBinUnit;
    doFirePropertyChange("heightBinUnit", oldheightBinUnit,
                         heightBinUnit);
	}

	/**
	 *
	 * @return la valeur de heightBinUnit
     */
	public String getHeightBinUnit() {
		return heightBinUnit;
	}

	/**
	 * The parameter name differs from the property, but the value is stored in synchroBGateIndex
	 * and announced under "synchroBGateIndex"; setSynchroBEndGateIndex follows the same scheme.
	 */
	public void	setSynchroBGateIndex(int synchroBSelGGateIndex) throws PropertyVetoException {
		int oldsynchroBGateIndex = this.synchroBGateIndex;
    Object oldsynchroBGateIndexObj = new Integer(oldsynchroBGateIndex);
    Object newsynchroBGateIndexObj = new Integer(synchroBSelGGateIndex);
    vetoableChangeListeners.fireVetoableChange("synchroBGateIndex",
                                               oldsynchroBGateIndexObj,
                                               newsynchroBGateIndexObj);
    this.synchroBGateIndex = synchroBSelGGateIndex;
    doFirePropertyChange("synchroBGateIndex", oldsynchroBGateIndexObj,
                         newsynchroBGateIndexObj);
	}

	/**
	 *
	 * @return la valeur de synchroBGateIndex
     */
	public int getSynchroBGateIndex() {
		return synchroBGateIndex;
	}

	/**
	 * 
	 * @param synchroEnd La nouvelle valeur de synchroEnd
     */
	public void	setSynchroEnd(int synchroEnd) throws PropertyVetoException {
		int oldsynchroEnd = this.synchroEnd;
		Object oldsynchroEndObj = new Integer(oldsynchroEnd);
		Object newsynchroEndObj = new Integer(synchroEnd);
		vetoableChangeListeners.fireVetoableChange("synchroEnd", oldsynchroEndObj, newsynchroEndObj);
		this.synchroEnd = synchroEnd;
		doFirePropertyChange("synchroEnd", oldsynchroEndObj, newsynchroEndObj);
	}

	/**
	 *
	 * @return la valeur de synchroEnd
     */
	public int getSynchroEnd() {
		return synchroEnd;
	}

	/**
	 * The backing field currentResultAMemUnit is declared after the getter; its initializer still
	 * runs with the others before the constructor body, so it starts at its default.
	 */
	public void setCurrentResultAMemUnit(String currentResultAMemUnit) throws
      PropertyVetoException {
    String oldcurrentResultAMemUnit = this.currentResultAMemUnit;
    vetoableChangeListeners.fireVetoableChange("currentResultAMemUnit",
                                               oldcurrentResultAMemUnit,
                                               currentResultAMemUnit);
    this.currentResultAMemUnit = currentResultAMemUnit;
    doFirePropertyChange("currentResultAMemUnit", oldcurrentResultAMemUnit,
                         currentResultAMemUnit);
  }

  public String getCurrentResultAMemUnit() {
    return currentResultAMemUnit;
  }

  private String currentResultAMemUnit = "U_mem";

  /**
   * Whole-array setter for a transient int array property. The array is stored by reference, and
   * the events carry the old and new array objects; arrays compare by identity, so a different
   * array with the same contents still fires, while passing the same array again fires nothing.
   */
  public void setWidthPoints(int[] widthPoints) throws PropertyVetoException {
    int[] oldwidthPoints = this.widthPoints;
    vetoableChangeListeners.fireVetoableChange("widthPoints", oldwidthPoints, widthPoints);
    this.widthPoints = widthPoints;
    doFirePropertyChange("widthPoints", oldwidthPoints, widthPoints);
  }

  public int[] getWidthPoints() {
    return widthPoints;
  }

  /**
   * Changes one slot in place under the same property name, but with boxed Integer values instead
   * of arrays, so widthPoints listeners must handle both shapes. The array must already exist and
   * be long enough, otherwise NullPointerException or ArrayIndexOutOfBoundsException is thrown
   * before any listener is called.
   */
  public void setWidthPointsAt(int data, int index) throws PropertyVetoException {
    int oldwidthPoints = widthPoints[index];
    Object oldwidthPointsObj = new Integer(oldwidthPoints);
    Object newwidthPointsObj = new Integer(data);
    vetoableChangeListeners.fireVetoableChange("widthPoints", oldwidthPointsObj, newwidthPointsObj);
    widthPoints[index] = (int) data;
    doFirePropertyChange("widthPoints", oldwidthPointsObj, newwidthPointsObj);
  }

  /**
   * Wraps the value in a one-element array and delegates to the array form, so a single add fires
   * one event carrying whole arrays.
   */
  public void addWidthPoints(int data) throws PropertyVetoException {
    int dataTemp[] = new int[1];
    dataTemp[0] = (int) data;
    addWidthPoints(dataTemp);
  }

  /**
   * Retourne le nombre d'&eacute;l&eacute;ments d'une propriete
   * multivaluee de type tableau.
   *
   * @return Le nombre d'&eacute;l&eacute;ments de la propriete multivaluee.
   */
  public int getWidthPointsLength() {
    // Reports 0 for a never-set (null) array, so callers can loop over the property without a null
    // check.
    int ln = 0;
    if (widthPoints != null) {
      ln = widthPoints.length;
    }
    return ln;
  }

  /**
   * Builds a new array with the old contents followed by data and hands it to setWidthPoints, so
   * the old array is never modified and a veto leaves it in place. For example old {4, 8} plus
   * data {15} gives {4, 8, 15}. A null current array counts as empty; a null data argument throws
   * NullPointerException.
   */
  public void addWidthPoints(int[] data) throws PropertyVetoException {
    int[] oldwidthPoints = widthPoints;
    int index = 0;
    int[] newwidthPoints;
    if (oldwidthPoints != null) {
      index = oldwidthPoints.length;
      newwidthPoints = new int[index + data.length];
      System.arraycopy(oldwidthPoints, 0, newwidthPoints, 0, index);
      System.arraycopy(data, 0, newwidthPoints, index, data.length);
    } else {
      newwidthPoints = new int[data.length];
      System.arraycopy(data, 0, newwidthPoints, 0, data.length);
    }
    setWidthPoints(newwidthPoints);
  }

  public int getWidthPoints(int index) {
    return widthPoints[index];
  }

  /**
   * Removes one element by copying around it into an array one shorter, then passes that to
   * setWidthPoints. Example: {10, 20, 30} with index 1 copies the prefix {10}, then the single
   * trailing 30, giving {10, 30}. Only the upper bound is checked, and a null array stays null for
   * any index.
   */
  public void removeWidthPoints(int index) throws
      AppliError, PropertyVetoException {
    int[] oldwidthPoints = widthPoints;
    // Stays null when the current array has exactly one element, so removing the last element
    // yields null rather than an empty array; getWidthPointsLength still reports 0 for it.
    int[] newwidthPoints = null;
    if (oldwidthPoints != null) {
      // The message counts from one: index 3 on a three-element array reports element 4.
      if (index >= oldwidthPoints.length) {
        throw new AppliError("l'\u00e9l\u00e9ment n\u00b0 " + (index + 1) +
                             " n'existe pas");
      } else if (oldwidthPoints.length > 1) {
        newwidthPoints = new int[oldwidthPoints.length - 1];
        // Copies the elements before index; skipped when the first element is removed.
        if (index > 0) {
          System.arraycopy(oldwidthPoints, 0, newwidthPoints, 0,
                           index);
        }
        // Copies the elements after index, shifted down by one; skipped when the last element is
        // removed. length - index - 1 is how many elements follow the removed one, 1 in the {10,
        // 20, 30} example.
        if (index < oldwidthPoints.length - 1) {
          System.arraycopy(oldwidthPoints, index + 1,
                           newwidthPoints, index,
                           oldwidthPoints.length - index - 1);
        }
      }
    }
    setWidthPoints(newwidthPoints);
  }

  public void setMecaEndUnit(String mecaEndUnit) throws
      PropertyVetoException {
    String oldmecaEndUnit = this.mecaEndUnit;
    vetoableChangeListeners.fireVetoableChange("mecaEndUnit",
                                               oldmecaEndUnit,
                                               mecaEndUnit);
    this.mecaEndUnit = mecaEndUnit;
    doFirePropertyChange("mecaEndUnit", oldmecaEndUnit,
                         mecaEndUnit);
  }

  public String getMecaEndUnit() {
    return mecaEndUnit;
  }

  /**
   * Double properties are boxed as Double, and Double.equals compares bit patterns, so changing
   * 0.0 to -0.0 fires an event even though equals in this class treats the two as the same.
   */
  public void setAnglePalpeurDeg(double anglePalpeurDeg) throws
      PropertyVetoException {
    double oldanglePalpeurDeg = this.anglePalpeurDeg;
    Object oldanglePalpeurDegObj = new Double(oldanglePalpeurDeg);
    Object newanglePalpeurDegObj = new Double(anglePalpeurDeg);
    vetoableChangeListeners.fireVetoableChange("anglePalpeurDeg",
                                               oldanglePalpeurDegObj,
                                               newanglePalpeurDegObj);
    this.anglePalpeurDeg = anglePalpeurDeg;
    doFirePropertyChange("anglePalpeurDeg", oldanglePalpeurDegObj,
                         newanglePalpeurDegObj);
  }

  public double getAnglePalpeurDeg() {
    return anglePalpeurDeg;
  }

  /**
   * Transient, yet vetoable and bound like the persistent settings.
   */
  public void setDeltaTPoint(int deltaTPoint) throws
      PropertyVetoException {
    int olddeltaTPoint = this.deltaTPoint;
    Object olddeltaTPointObj = new Integer(olddeltaTPoint);
    Object newdeltaTPointObj = new Integer(deltaTPoint);
    vetoableChangeListeners.fireVetoableChange("deltaTPoint",
                                               olddeltaTPointObj,
                                               newdeltaTPointObj);
    this.deltaTPoint = deltaTPoint;
    doFirePropertyChange("deltaTPoint", olddeltaTPointObj,
                         newdeltaTPointObj);
  }

  public int getDeltaTPoint() {
    return deltaTPoint;
  }

  public void setDeltaTPointUnit(String deltaTPointUnit) throws
      PropertyVetoException {
    String olddeltaTPointUnit = this.deltaTPointUnit;
    vetoableChangeListeners.fireVetoableChange("deltaTPointUnit",
                                               olddeltaTPointUnit,
                                               deltaTPointUnit);
    this.deltaTPointUnit = deltaTPointUnit;
    doFirePropertyChange("deltaTPointUnit", olddeltaTPointUnit,
                         deltaTPointUnit);
  }

  public String getDeltaTPointUnit() {
    return deltaTPointUnit;
  }

  /**
   * 
   * @param synchroBEndCoeff La nouvelle valeur de synchroBEndCoeff
     */
	public void	setSynchroBEndCoeff(double synchroBEndCoeff) throws PropertyVetoException {
    double oldsynchroBEndCoeff = this.synchroBEndCoeff;
    Object oldsynchroBEndCoeffObj = new Double(oldsynchroBEndCoeff);
    Object newsynchroBEndCoeffObj = new Double(synchroBEndCoeff);
    vetoableChangeListeners.fireVetoableChange("synchroBEndCoeff",
                                               oldsynchroBEndCoeffObj,
                                               newsynchroBEndCoeffObj);
    this.synchroBEndCoeff = synchroBEndCoeff;
    doFirePropertyChange("synchroBEndCoeff", oldsynchroBEndCoeffObj,
                         newsynchroBEndCoeffObj);
	}

	/**
	 *
	 * @return la valeur de synchroBEndCoeff
     */
	public double getSynchroBEndCoeff() {
		return synchroBEndCoeff;
	}


  public void setSynchroBEndSignalDansTir(int
                                          synchroBEndSignalDansTir) throws
      PropertyVetoException {
    int oldsynchroBEndSignalDansTir = this.synchroBEndSignalDansTir;
    Object oldsynchroBEndSignalDansTirObj = new Integer(
        oldsynchroBEndSignalDansTir);
    Object newsynchroBEndSignalDansTirObj = new Integer(
        synchroBEndSignalDansTir);
    vetoableChangeListeners.fireVetoableChange("synchroBEndSignalDansTir",
                                               oldsynchroBEndSignalDansTirObj,
                                               newsynchroBEndSignalDansTirObj);
    this.synchroBEndSignalDansTir = synchroBEndSignalDansTir;
    doFirePropertyChange("synchroBEndSignalDansTir",
                         oldsynchroBEndSignalDansTirObj,
                         newsynchroBEndSignalDansTirObj);
  }

  public int getSynchroBEndSignalDansTir() {
    return synchroBEndSignalDansTir;
  }

  /**
   * The interval object is stored by reference; mutating it afterwards through its own methods
   * fires no event from this class, only replacing it with another object does.
   */
  public void setGateInterval(MutableIntervalND gateInterval) throws
      PropertyVetoException {
    MutableIntervalND oldgateInterval = this.gateInterval;
    vetoableChangeListeners.fireVetoableChange("gateInterval", oldgateInterval,
                                               gateInterval);
    this.gateInterval = gateInterval;
    doFirePropertyChange("gateInterval", oldgateInterval, gateInterval);
  }

  public MutableIntervalND getGateInterval() {
    return this.gateInterval;
  }

  public void setGateHardNoResults(boolean[] gateHardNoResults) throws
      PropertyVetoException {
    boolean[] oldgateHardNoResults = this.gateHardNoResults;
    vetoableChangeListeners.fireVetoableChange("gateHardNoResults",
                                               oldgateHardNoResults,
                                               gateHardNoResults);
    this.gateHardNoResults = gateHardNoResults;
    doFirePropertyChange("gateHardNoResults", oldgateHardNoResults,
                         gateHardNoResults);
  }

  public boolean[] getGateHardNoResults() {
    return gateHardNoResults;
  }

  /**
   * In-place change of one flag, announced with Boolean values rather than arrays; the array must
   * already hold index.
   */
  public void setGateHardNoResultsAt(boolean data, int index) throws
      PropertyVetoException {
    boolean oldgateHardNoResults = gateHardNoResults[index];
    Object oldgateHardNoResultsObj = oldgateHardNoResults;
    Object newgateHardNoResultsObj = data;
    vetoableChangeListeners.fireVetoableChange("gateHardNoResults",
                                               oldgateHardNoResultsObj,
                                               newgateHardNoResultsObj);
    gateHardNoResults[index] = data;
    doFirePropertyChange("gateHardNoResults", oldgateHardNoResultsObj,
                         newgateHardNoResultsObj);
  }

  public void addGateHardNoResults(boolean data) throws
      PropertyVetoException {
    boolean dataTemp[] = new boolean[1];
    dataTemp[0] = (boolean) data;
    addGateHardNoResults(dataTemp);
  }

  /**
   * Retourne le nombre d'&eacute;l&eacute;ments d'une propriete
   * multivaluee de type tableau.
   *
   * @return Le nombre d'&eacute;l&eacute;ments de la propriete multivaluee.
   */
  public int getGateHardNoResultsLength() {
    int ln = 0;
    if (gateHardNoResults != null) {
      ln = gateHardNoResults.length;
    }
    return ln;
  }

  /**
   * Same append scheme as addWidthPoints on booleans: old {true} plus {false, false} gives {true,
   * false, false} before setGateHardNoResults is called.
   */
  public void addGateHardNoResults(boolean[] data) throws
      PropertyVetoException {
    boolean[] oldgateHardNoResults = gateHardNoResults;
    int index = 0;
    boolean[] newgateHardNoResults;
    if (oldgateHardNoResults != null) {
      index = oldgateHardNoResults.length;
      newgateHardNoResults = new boolean[index + data.length];
      System.arraycopy(oldgateHardNoResults, 0, newgateHardNoResults, 0,
                       index);
      System.arraycopy(data, 0, newgateHardNoResults, index, data.length);
    } else {
      newgateHardNoResults = new boolean[data.length];
      System.arraycopy(data, 0, newgateHardNoResults, 0, data.length);
    }
    setGateHardNoResults(newgateHardNoResults);
  }

  public boolean getGateHardNoResults(int index) {
    return gateHardNoResults[index];
  }

  /**
   * Removing the only element leaves gateHardNoResults null, and a removal from a null array sets
   * null again, firing an event whose old and new values are both null.
   */
  public void removeGateHardNoResults(int index) throws
      AppliError, PropertyVetoException {
    boolean[] oldgateHardNoResults = gateHardNoResults;
    boolean[] newgateHardNoResults = null;
    if (oldgateHardNoResults != null) {
      if (index >= oldgateHardNoResults.length) {
        throw new AppliError("l'\u00e9l\u00e9ment n\u00b0 " + (index + 1) +
                             " n'existe pas");
      } else if (oldgateHardNoResults.length > 1) {
        newgateHardNoResults = new boolean[oldgateHardNoResults.length - 1];
        if (index > 0) {
          System.arraycopy(oldgateHardNoResults, 0, newgateHardNoResults, 0,
                           index);
        }
        if (index < oldgateHardNoResults.length - 1) {
          System.arraycopy(oldgateHardNoResults, index + 1,
                           newgateHardNoResults, index,
                           oldgateHardNoResults.length - index - 1);
        }
      }
    }
    setGateHardNoResults(newgateHardNoResults);
  }

	public void	setHeightUnit(String heightUnit) throws PropertyVetoException {
		String oldheightUnit = this.heightUnit;
    vetoableChangeListeners.fireVetoableChange("heightUnit",
                                               oldheightUnit,
                                               heightUnit);
    this.heightUnit = heightUnit;
    doFirePropertyChange("heightUnit", oldheightUnit,
                         heightUnit);
	}

	/**
	 *
	 * @return la valeur de heightUnit
     */
	public String getHeightUnit() {
		return heightUnit;
	}

	/**
	 * Result buffers such as this one have plain setters: no veto, no change event, and therefore
	 * nothing reaches the DataChangedListener. The caller's array is kept by reference.
	 */
	public void setCurrentResultAMems(short[] inArrayBoolean) {
    currentResultAMems = inArrayBoolean;
  }

  public short[] getCurrentResultAMems() {
    return currentResultAMems;
  }

  /**
   * Writes in place; the buffer must already be allocated and long enough.
   */
  public void setCurrentResultAMemsAt(short value, int index) {
    currentResultAMems[index] = (short) value;
  }

  public void addCurrentResultAMems(short value) {
    short valueTemp[] = new short[1];
    valueTemp[0] = value;
    addCurrentResultAMems(valueTemp);
  }

  /**
   * Retourne le nombre d'&eacute;l&eacute;ments d'une propriete
   * multivaluee de type tableau.
   *
   * @return Le nombre d'&eacute;l&eacute;ments de la propriete multivaluee.
   */
  public int getCurrentResultAMemsLength() {
    int ln = 0;
    if (currentResultAMems != null) {
      ln = currentResultAMems.length;
    }
    return ln;
  }

  /**
   * Allocates a new array of old length plus data length on every call, so appending n values one
   * at a time copies n(n+1)/2 elements in total.
   */
  public void addCurrentResultAMems(short[] data) {
    short[] oldcurrentResultAMems = currentResultAMems;
    int index = 0;
    short[] newcurrentResultAMems;
    if (oldcurrentResultAMems != null) {
      index = oldcurrentResultAMems.length;
      newcurrentResultAMems = new short[index + data.length];
      System.arraycopy(oldcurrentResultAMems, 0, newcurrentResultAMems, 0,
                       index);
      System.arraycopy(data, 0, newcurrentResultAMems, index,
                       data.length);
    } else {
      newcurrentResultAMems = new short[data.length];
      System.arraycopy(data, 0, newcurrentResultAMems, 0,
                       data.length);
    }
    setCurrentResultAMems(newcurrentResultAMems);
  }

  public short getCurrentResultAMems(int index) {
    return currentResultAMems[index];
  }

  /**
   * Same removal scheme as removeWidthPoints but without a veto step; an out-of-range index throws
   * AppliError before the buffer is touched.
   */
  public void removeCurrentResultAMems(int index) throws
      AppliError {
    short[] oldcurrentResultAMems = currentResultAMems;
    short[] newcurrentResultAMems = null;
    if (oldcurrentResultAMems != null) {
      if (index >= oldcurrentResultAMems.length) {
        throw new AppliError("l'\u00e9l\u00e9ment n\u00b0 " + (index + 1) +
                             " n'existe pas");
      } else if (oldcurrentResultAMems.length > 1) {
        newcurrentResultAMems = new short[oldcurrentResultAMems.length - 1];
        if (index > 0) {
          System.arraycopy(oldcurrentResultAMems, 0, newcurrentResultAMems, 0,
                           index);
        }
        if (index < oldcurrentResultAMems.length - 1) {
          System.arraycopy(oldcurrentResultAMems, index + 1,
                           newcurrentResultAMems, index,
                           oldcurrentResultAMems.length - index - 1);
        }
      }
    }
    setCurrentResultAMems(newcurrentResultAMems);
  }

	public void setCurrentResultDMemHDs(short[] inArrayInt) {
    currentResultDMemHDs = inArrayInt;
  }

  public short[] getCurrentResultDMemHDs() {
    return currentResultDMemHDs;
  }

  public void setCurrentResultDMemHDsAt(short value, int index) {
    currentResultDMemHDs[index] = (short) value;
  }

  public void addCurrentResultDMemHDs(short value) {
    short valueTemp[] = new short[1];
    valueTemp[0] = value;
    addCurrentResultDMemHDs(valueTemp);
  }

  /**
   * Retourne le nombre d'&eacute;l&eacute;ments d'une propriete
   * multivaluee de type tableau.
   *
   * @return Le nombre d'&eacute;l&eacute;ments de la propriete multivaluee.
   */
  public int getCurrentResultDMemHDsLength() {
    int ln = 0;
    if (currentResultDMemHDs != null) {
      ln = currentResultDMemHDs.length;
    }
    return ln;
  }

  public void addCurrentResultDMemHDs(short[] data) {
    short[] oldcurrentResultDMemHDs = currentResultDMemHDs;
    int index = 0;
    short[] newcurrentResultDMemHDs;
    if (oldcurrentResultDMemHDs != null) {
      index = oldcurrentResultDMemHDs.length;
      newcurrentResultDMemHDs = new short[index + data.length];
      System.arraycopy(oldcurrentResultDMemHDs, 0, newcurrentResultDMemHDs, 0,
                       index);
      System.arraycopy(data, 0, newcurrentResultDMemHDs, index,
                       data.length);
    } else {
      newcurrentResultDMemHDs = new short[data.length];
      System.arraycopy(data, 0, newcurrentResultDMemHDs, 0,
                       data.length);
    }
    setCurrentResultDMemHDs(newcurrentResultDMemHDs);
  }

  public short getCurrentResultDMemHDs(int index) {
    return currentResultDMemHDs[index];
  }

  public void removeCurrentResultDMemHDs(int index) throws
      AppliError {
    short[] oldcurrentResultDMemHDs = currentResultDMemHDs;
    short[] newcurrentResultDMemHDs = null;
    if (oldcurrentResultDMemHDs != null) {
      if (index >= oldcurrentResultDMemHDs.length) {
        throw new AppliError("l'\u00e9l\u00e9ment n\u00b0 " + (index + 1) +
                             " n'existe pas");
      } else if (oldcurrentResultDMemHDs.length > 1) {
        newcurrentResultDMemHDs = new short[oldcurrentResultDMemHDs.length - 1];
        if (index > 0) {
          System.arraycopy(oldcurrentResultDMemHDs, 0, newcurrentResultDMemHDs, 0,
                           index);
        }
        if (index < oldcurrentResultDMemHDs.length - 1) {
          System.arraycopy(oldcurrentResultDMemHDs, index + 1,
                           newcurrentResultDMemHDs, index,
                           oldcurrentResultDMemHDs.length - index - 1);
        }
      }
    }
    setCurrentResultDMemHDs(newcurrentResultDMemHDs);
  }

  /**
   * Plain transient scalar; it starts at 0 and never appears in equals or setEqualTo.
   */
  public void setCurrentResultAMaxMem(short
                                           value) {
    currentResultAMaxMem = value;
  }

  public short getCurrentResultAMaxMem() {
    return currentResultAMaxMem;
  }

  public void setCurrentResultStartMem(int
                                             value) {
    currentResultStartMem = value;
  }

  public int getCurrentResultStartMem() {
    return currentResultStartMem;
  }

  public void setCurrentResultWidthMem(int
                                             value) {
    currentResultWidthMem = value;
  }

  public int getCurrentResultWidthMem() {
    return currentResultWidthMem;
  }

  public void setSynchroBTirPhy(int synchroBTirPhy) throws
      PropertyVetoException {
    int oldsynchroBTirPhy = this.synchroBTirPhy;
    Object oldsynchroBTirPhyObj = new Integer(oldsynchroBTirPhy);
    Object newsynchroBTirPhyObj = new Integer(synchroBTirPhy);
    vetoableChangeListeners.fireVetoableChange("synchroBTirPhy",
                                               oldsynchroBTirPhyObj,
                                               newsynchroBTirPhyObj);
    this.synchroBTirPhy = synchroBTirPhy;
    doFirePropertyChange("synchroBTirPhy", oldsynchroBTirPhyObj,
                         newsynchroBTirPhyObj);
  }

  public int getSynchroBTirPhy() {
    return synchroBTirPhy;
  }

  public void setSynchroBCoeff(double synchroBCoeff) throws
      PropertyVetoException {
    double oldsynchroBCoeff = this.synchroBCoeff;
    Object oldsynchroBCoeffObj = new Double(oldsynchroBCoeff);
    Object newsynchroBCoeffObj = new Double(synchroBCoeff);
    vetoableChangeListeners.fireVetoableChange("synchroBCoeff",
                                               oldsynchroBCoeffObj,
                                               newsynchroBCoeffObj);
    this.synchroBCoeff = synchroBCoeff;
    doFirePropertyChange("synchroBCoeff", oldsynchroBCoeffObj,
                         newsynchroBCoeffObj);
  }

  public double getSynchroBCoeff() {
    return synchroBCoeff;
  }

  public void setSynchroBEndRafale(int synchroBEndRafale) throws
      PropertyVetoException {
    int oldsynchroBEndRafale = this.synchroBEndRafale;
    Object oldsynchroBEndRafaleObj = new Integer(oldsynchroBEndRafale);
    Object newsynchroBEndRafaleObj = new Integer(synchroBEndRafale);
    vetoableChangeListeners.fireVetoableChange("synchroBEndRafale",
                                               oldsynchroBEndRafaleObj,
                                               newsynchroBEndRafaleObj);
    this.synchroBEndRafale = synchroBEndRafale;
    doFirePropertyChange("synchroBEndRafale", oldsynchroBEndRafaleObj,
                         newsynchroBEndRafaleObj);
  }

  public int getSynchroBEndRafale() {
    return synchroBEndRafale;
  }

  /**
   * A null id is accepted and stored; getId then substitutes a generated identifier, while equals
   * and setEqualTo use the stored field.
   */
  public void setId(String id) throws PropertyVetoException {
    String oldid = this.id;
    vetoableChangeListeners.fireVetoableChange("id", oldid, id);
    this.id = id;
    doFirePropertyChange("id", oldid, id);
  }

  public String getId() {
    String result = id;

    // Si l'id n'est toujours pas initialisee, utiliser la representation
    // de l'instance (en chaine).
    if (result == null) {
      // This class's toString never returns null, so the null test only matters for a subclass
      // that overrides toString.
      result = this.toString();
      if (result != null) {

        // Remplacer '@' et '$' par des '.'
        result = result.replace('@', '.');
        // Nested class names contain '$'; replacing it leaves a generated id made only of
        // dot-separated parts.
        result = result.replace('$', '.');

      }
    }
    return result;
  }

  /**
   * Transient int array property that still has full veto and change events, unlike the plain
   * result buffers.
   */
  public void setAlarmHeightForAcquis(int[] inArrayInt) throws PropertyVetoException {
    int[] oldalarmHeightForAcquis = alarmHeightForAcquis;
    vetoableChangeListeners.fireVetoableChange("alarmHeightForAcquis", oldalarmHeightForAcquis, inArrayInt);
    alarmHeightForAcquis = inArrayInt;
    doFirePropertyChange("alarmHeightForAcquis", oldalarmHeightForAcquis, inArrayInt);
  }

  public int[] getAlarmHeightForAcquis() {
    return alarmHeightForAcquis;
  }

  public void setAlarmHeightForAcquisAt(int data, int index) throws PropertyVetoException {
    int oldalarmHeightForAcquis = alarmHeightForAcquis[index];
    Object oldalarmHeightForAcquisObj = new Integer(oldalarmHeightForAcquis);
    Object newalarmHeightForAcquisObj = new Integer(data);
    vetoableChangeListeners.fireVetoableChange("alarmHeightForAcquis", oldalarmHeightForAcquisObj, newalarmHeightForAcquisObj);
    alarmHeightForAcquis[index] = (int) data;
    doFirePropertyChange("alarmHeightForAcquis", oldalarmHeightForAcquisObj, newalarmHeightForAcquisObj);
  }

  public void addAlarmHeightForAcquis(int data) throws PropertyVetoException {
    int dataTemp[] = new int[1];
    dataTemp[0] = (int) data;
    addAlarmHeightForAcquis(dataTemp);
  }

  /**
   * Retourne le nombre d'&eacute;l&eacute;ments d'une propriete
   * multivaluee de type tableau.
   *
   * @return Le nombre d'&eacute;l&eacute;ments de la propriete multivaluee.
   */
  public int getAlarmHeightForAcquisLength() {
    int ln = 0;
    if (alarmHeightForAcquis != null) {
      ln = alarmHeightForAcquis.length;
    }
    return ln;
  }

  public void addAlarmHeightForAcquis(int[] data) throws PropertyVetoException {
    int[] oldalarmHeightForAcquis = alarmHeightForAcquis;
    int index = 0;
    int[] newalarmHeightForAcquis;
    if (oldalarmHeightForAcquis != null) {
      index = oldalarmHeightForAcquis.length;
      newalarmHeightForAcquis = new int[index + data.length];
      System.arraycopy(oldalarmHeightForAcquis, 0, newalarmHeightForAcquis, 0, index);
      System.arraycopy(data, 0, newalarmHeightForAcquis, index, data.length);
    } else {
      newalarmHeightForAcquis = new int[data.length];
      System.arraycopy(data, 0, newalarmHeightForAcquis, 0, data.length);
    }
    setAlarmHeightForAcquis(newalarmHeightForAcquis);
  }

  public int getAlarmHeightForAcquis(int index) {
    return alarmHeightForAcquis[index];
  }

  public void removeAlarmHeightForAcquis(int index) throws AppliError, PropertyVetoException {
    int[] oldalarmHeightForAcquis = alarmHeightForAcquis;
    int[] newalarmHeightForAcquis = null;
    if (oldalarmHeightForAcquis != null) {
      if (index >= oldalarmHeightForAcquis.length) {
        throw new AppliError("l'\u00e9l\u00e9ment n\u00b0 " + (index + 1) + " n'existe pas");
      } else if (oldalarmHeightForAcquis.length > 1) {
        newalarmHeightForAcquis = new int[oldalarmHeightForAcquis.length - 1];
        if (index > 0) {
          System.arraycopy(oldalarmHeightForAcquis, 0, newalarmHeightForAcquis, 0, index);
        }
        if (index < oldalarmHeightForAcquis.length - 1) {
          System.arraycopy(oldalarmHeightForAcquis, index + 1, newalarmHeightForAcquis, index, oldalarmHeightForAcquis.length - index - 1);
        }
      }
    }
    setAlarmHeightForAcquis(newalarmHeightForAcquis);
  }

	public void setSynchroStart(int synchroStart) throws PropertyVetoException {
		int oldsynchroStart = this.synchroStart;
    Object oldsynchroStartObj = new Integer(oldsynchroStart);
    Object newsynchroStartObj = new Integer(synchroStart);
    vetoableChangeListeners.fireVetoableChange("synchroStart",
                                               oldsynchroStartObj,
                                               newsynchroStartObj);
    this.synchroStart = synchroStart;
    doFirePropertyChange("synchroStart", oldsynchroStartObj,
                         newsynchroStartObj);
	}

	public int getSynchroStart() {
		return synchroStart;
	}

	public void setChannelInd(int channelInd) throws PropertyVetoException {
		int oldchannelInd = this.channelInd;
    Object oldchannelIndObj = new Integer(oldchannelInd);
    Object newchannelIndObj = new Integer(channelInd);
    vetoableChangeListeners.fireVetoableChange("channelInd",
                                               oldchannelIndObj,
                                               newchannelIndObj);
    this.channelInd = channelInd;
    doFirePropertyChange("channelInd", oldchannelIndObj,
                         newchannelIndObj);
	}

	public int getChannelInd() {
		return channelInd;
	}

	/**
	 *
	 * @param widthUnit La nouvelle valeur de widthUnit
     */
	public void	setWidthUnit(String widthUnit) throws PropertyVetoException {
		String oldwidthUnit = this.widthUnit;
    vetoableChangeListeners.fireVetoableChange("widthUnit",
                                               oldwidthUnit,
                                               widthUnit);
    this.widthUnit = widthUnit;
    doFirePropertyChange("widthUnit", oldwidthUnit,
                         widthUnit);
	}

	/**
	 *
	 * @return la valeur de widthUnit
     */
	public String getWidthUnit() {
		return widthUnit;
	}

  /**
   * The backing field is declared after the getter and starts false; the flag is persistent and
   * compared in equals.
   */
  public void setDistanceModeHR(boolean
                                distanceModeHR) throws PropertyVetoException {
    boolean olddistanceModeHR = this.distanceModeHR;
    Object olddistanceModeHRObj = olddistanceModeHR;
    Object newdistanceModeHRObj = distanceModeHR;
    vetoableChangeListeners.fireVetoableChange("distanceModeHR",
                                               olddistanceModeHRObj,
                                               newdistanceModeHRObj);
    this.distanceModeHR = distanceModeHR;
    doFirePropertyChange("distanceModeHR", olddistanceModeHRObj,
                         newdistanceModeHRObj);
  }

  public boolean getDistanceModeHR() {
    return distanceModeHR;
  }

  private boolean distanceModeHR = false;

	/**
	 * 
	 * @param name Le nouveau nom de la Gate
     */
	public void	setName(String name) throws PropertyVetoException {
		String oldname = this.name;
    vetoableChangeListeners.fireVetoableChange("name",
                                               oldname,
                                               name);
    this.name = name;
    doFirePropertyChange("name", oldname,
                         name);
	}

  public String getName() {
    return name;
  }

  public void setSynchroBSignalDansTir(int
                                       synchroBSignalDansTir) throws
      PropertyVetoException {
    int oldsynchroBSignalDansTir = this.synchroBSignalDansTir;
    Object oldsynchroBSignalDansTirObj = new Integer(
        oldsynchroBSignalDansTir);
    Object newsynchroBSignalDansTirObj = new Integer(synchroBSignalDansTir);
    vetoableChangeListeners.fireVetoableChange("synchroBSignalDansTir",
                                               oldsynchroBSignalDansTirObj,
                                               newsynchroBSignalDansTirObj);
    this.synchroBSignalDansTir = synchroBSignalDansTir;
    doFirePropertyChange("synchroBSignalDansTir",
                         oldsynchroBSignalDansTirObj,
                         newsynchroBSignalDansTirObj);
  }

  public int getSynchroBSignalDansTir() {
    return synchroBSignalDansTir;
  }

  public void setStartUnit(String startUnit) throws
      PropertyVetoException {
    String oldstartUnit = this.startUnit;
    vetoableChangeListeners.fireVetoableChange("startUnit",
                                               oldstartUnit, startUnit);
    this.startUnit = startUnit;
    doFirePropertyChange("startUnit", oldstartUnit, startUnit);
  }

  public String getStartUnit() {
    return startUnit;
  }


  public void setSynchroBRafale(int synchroBRafale) throws
      PropertyVetoException {
    int oldsynchroBRafale = this.synchroBRafale;
    Object oldsynchroBRafaleObj = new Integer(oldsynchroBRafale);
    Object newsynchroBRafaleObj = new Integer(synchroBRafale);
    vetoableChangeListeners.fireVetoableChange("synchroBRafale",
                                               oldsynchroBRafaleObj,
                                               newsynchroBRafaleObj);
    this.synchroBRafale = synchroBRafale;
    doFirePropertyChange("synchroBRafale", oldsynchroBRafaleObj,
                         newsynchroBRafaleObj);
  }

  public int getSynchroBRafale() {
    return synchroBRafale;
  }

  /**
   * Three-dimensional result table stored by reference without events; setCurrentResultDMemTabsAt
   * writes into that same object, so the caller and this gate share the cells.
   */
  public void setCurrentResultDMemTabs(short[][][] inArraySum) {
    currentResultDMemTabs = inArraySum;
  }

  public short[][][] getCurrentResultDMemTabs() {
    return currentResultDMemTabs;
  }

  /**
   * No checks beyond Java's own: each of the three indices must fall inside its dimension of the
   * table already set.
   */
  public void setCurrentResultDMemTabsAt(short newval, int index, int index2,
                                       int index3) {
    currentResultDMemTabs[index][index2][index3] = newval;
  }

  public short getCurrentResultDMemTabs(int index, int index2,
                                             int index3) {
    return currentResultDMemTabs[index][index2][index3];
  }

  public void setWidthPointUnit(String
                                widthPointUnit) throws PropertyVetoException {
    String oldwidthPointUnit = this.widthPointUnit;
    vetoableChangeListeners.fireVetoableChange("widthPointUnit",
                                               oldwidthPointUnit,
                                               widthPointUnit);
    this.widthPointUnit = widthPointUnit;
    doFirePropertyChange("widthPointUnit", oldwidthPointUnit,
                         widthPointUnit);
  }

  public String getWidthPointUnit() {
    return widthPointUnit;
  }


  public void setCurrentResultAMemTabs(short[][][] inArraySum) {
    currentResultAMemTabs = inArraySum;
  }

  public short[][][] getCurrentResultAMemTabs() {
    return currentResultAMemTabs;
  }

  public void setCurrentResultAMemTabsAt(short newval, int index, int index2,
                                            int index3) {
    currentResultAMemTabs[index][index2][index3] = newval;
  }

  public short getCurrentResultAMemTabs(int index, int index2,
                                             int index3) {
    return currentResultAMemTabs[index][index2][index3];
  }

  /**
   * Transient point positions with full events; like widthPoints they are outside equals and
   * setEqualTo.
   */
  public void setStartPoints(int[] startPoints) throws PropertyVetoException {
    int[] oldstartPoints = this.startPoints;
    vetoableChangeListeners.fireVetoableChange("startPoints", oldstartPoints, startPoints);
    this.startPoints = startPoints;
    doFirePropertyChange("startPoints", oldstartPoints, startPoints);
  }

  public int[] getStartPoints() {
    return startPoints;
  }

  /**
   * Reads the current slot before any listener is asked, so a missing array or bad index fails
   * without an event.
   */
  public void setStartPointsAt(int data, int index) throws PropertyVetoException {
    int oldstartPoints = startPoints[index];
    Object oldstartPointsObj = new Integer(oldstartPoints);
    Object newstartPointsObj = new Integer(data);
    vetoableChangeListeners.fireVetoableChange("startPoints", oldstartPointsObj, newstartPointsObj);
    startPoints[index] = (int) data;
    doFirePropertyChange("startPoints", oldstartPointsObj, newstartPointsObj);
  }

  public void addStartPoints(int data) throws PropertyVetoException {
    int dataTemp[] = new int[1];
    dataTemp[0] = (int) data;
    addStartPoints(dataTemp);
  }

  /**
   * Retourne le nombre d'&eacute;l&eacute;ments d'une propriete
   * multivaluee de type tableau.
   *
   * @return Le nombre d'&eacute;l&eacute;ments de la propriete multivaluee.
   */
  public int getStartPointsLength() {
    int ln = 0;
    if (startPoints != null) {
      ln = startPoints.length;
    }
    return ln;
  }

  public void addStartPoints(int[] data) throws PropertyVetoException {
    int[] oldstartPoints = startPoints;
    int index = 0;
    int[] newstartPoints;
    if (oldstartPoints != null) {
      index = oldstartPoints.length;
      newstartPoints = new int[index + data.length];
      System.arraycopy(oldstartPoints, 0, newstartPoints, 0, index);
      System.arraycopy(data, 0, newstartPoints, index, data.length);
    } else {
      newstartPoints = new int[data.length];
      System.arraycopy(data, 0, newstartPoints, 0, data.length);
    }
    setStartPoints(newstartPoints);
  }

  public int getStartPoints(int index) {
    return startPoints[index];
  }

  /**
   * Same removal rules as removeWidthPoints: one-based message, only the upper bound checked, null
   * result when the last element goes.
   */
  public void removeStartPoints(int index) throws
      AppliError, PropertyVetoException {
    int[] oldstartPoints = startPoints;
    int[] newstartPoints = null;
    if (oldstartPoints != null) {
      if (index >= oldstartPoints.length) {
        throw new AppliError("l'\u00e9l\u00e9ment n\u00b0 " + (index + 1) +
                             " n'existe pas");
      } else if (oldstartPoints.length > 1) {
        newstartPoints = new int[oldstartPoints.length - 1];
        if (index > 0) {
          System.arraycopy(oldstartPoints, 0, newstartPoints, 0,
                           index);
        }
        if (index < oldstartPoints.length - 1) {
          System.arraycopy(oldstartPoints, index + 1,
                           newstartPoints, index,
                           oldstartPoints.length - index - 1);
        }
      }
    }
    setStartPoints(newstartPoints);
  }

  /**
   *
   * @param oui La nouvelle valeur de saveMaxHard
   */
  public void	setSaveMaxHard(boolean oui) throws PropertyVetoException {
		boolean oldsaveMaxHard = this.saveMaxHard;
    Object oldsaveMaxHardObj = oldsaveMaxHard;
    Object newsaveMaxHardObj = oui;
    vetoableChangeListeners.fireVetoableChange("saveMaxHard",
                                               oldsaveMaxHardObj,
                                               newsaveMaxHardObj);
    this.saveMaxHard = oui;
    doFirePropertyChange("saveMaxHard", oldsaveMaxHardObj,
                         newsaveMaxHardObj);
	}

	/**
	 *
	 * @return la valeur de saveMaxHard
     */
	public boolean getSaveMaxHard() {
		return saveMaxHard;
	}

  public void setMecaStartUnit(String mecaStartUnit) throws
      PropertyVetoException {
    String oldmecaStartUnit = this.mecaStartUnit;
    vetoableChangeListeners.fireVetoableChange("mecaStartUnit",
                                               oldmecaStartUnit,
                                               mecaStartUnit);
    this.mecaStartUnit = mecaStartUnit;
    doFirePropertyChange("mecaStartUnit", oldmecaStartUnit,
                         mecaStartUnit);
  }

  public String getMecaStartUnit() {
    return mecaStartUnit;
  }

  /**
	 *
	 * @param nbEcho La nouvelle valeur de nbEcho
     */
	public void	setNbEcho(int nbEcho) throws PropertyVetoException {
		int oldnbEcho = this.nbEcho;
    Object oldnbEchoObj = new Integer(oldnbEcho);
    Object newnbEchoObj = new Integer(nbEcho);
    vetoableChangeListeners.fireVetoableChange("nbEcho",
                                               oldnbEchoObj,
                                               newnbEchoObj);
    this.nbEcho = nbEcho;
    doFirePropertyChange("nbEcho", oldnbEchoObj,
                         newnbEchoObj);
	}

	/**
	 *
	 * @return la valeur de nbEcho
     */
	public int getNbEcho() {
		return nbEcho;
	}

	/**
	 *
	 * @param deltaTs La nouvelle valeur de deltaTs
     */
	public void	setDeltaTs(double[] deltaTs) throws PropertyVetoException {
		double[] olddeltaTs = this.deltaTs;
    vetoableChangeListeners.fireVetoableChange("deltaTs",
                                               olddeltaTs,
                                               deltaTs);
    this.deltaTs = deltaTs;
    doFirePropertyChange("deltaTs", olddeltaTs,
                         deltaTs);
	}

  public double[] getDeltaTs() {
    return deltaTs;
  }

  /**
   * When the array is shared with another gate after setEqualTo, this in-place write changes that
   * gate's deltaTs too, and only this gate fires an event.
   */
  public void setDeltaTsAt(double value, int index) throws PropertyVetoException {
    double oldDeltaTs = deltaTs[index];
    Object oldDeltaTsObj = new Double(oldDeltaTs);
    Object newDeltaTsObj = new Double(value);
    vetoableChangeListeners.fireVetoableChange("deltaTs", oldDeltaTsObj,
                                               newDeltaTsObj);
    deltaTs[index] = (double) value;
    doFirePropertyChange("deltaTs", oldDeltaTsObj,
                         newDeltaTsObj);
  }

  public void addDeltaTs(double data) throws PropertyVetoException {
    double dataTemp[] = new double[1];
    dataTemp[0] = (double) data;
    addDeltaTs(dataTemp);
  }

  /**
   * Retourne le nombre d'&eacute;l&eacute;ments d'une propriete
   * multivaluee de type tableau.
   *
   * @return Le nombre d'&eacute;l&eacute;ments de la propriete multivaluee.
   */
  public int getDeltaTsLength() {
    int ln = 0;
    if (deltaTs != null) {
      ln = deltaTs.length;
    }
    return ln;
  }

  /**
   * Old {0.5} plus {1.5, 2.5} gives {0.5, 1.5, 2.5}; the old array object is left as it was.
   */
  public void addDeltaTs(double[] data) throws PropertyVetoException {
    double[] olddeltaTs = deltaTs;
    int index = 0;
    double[] newdeltaTs;
    if (olddeltaTs != null) {
      index = olddeltaTs.length;
      newdeltaTs = new double[index + data.length];
      System.arraycopy(olddeltaTs, 0, newdeltaTs, 0, index);
      System.arraycopy(data, 0, newdeltaTs, index, data.length);
    } else {
      newdeltaTs = new double[data.length];
      System.arraycopy(data, 0, newdeltaTs, 0, data.length);
    }
    setDeltaTs(newdeltaTs);
  }

  public double getDeltaTs(int index) {
    return deltaTs[index];
  }

  public void removeDeltaTs(int index) throws AppliError, PropertyVetoException {
    double[] olddeltaTs = deltaTs;
    double[] newdeltaTs = null;
    if (olddeltaTs != null) {
      if (index >= olddeltaTs.length) {
        throw new AppliError("l'\u00e9l\u00e9ment n\u00b0 " + (index + 1) + " n'existe pas");
      } else if (olddeltaTs.length > 1) {
        newdeltaTs = new double[olddeltaTs.length - 1];
        if (index > 0) {
          System.arraycopy(olddeltaTs, 0, newdeltaTs, 0, index);
        }
        if (index < olddeltaTs.length - 1) {
          System.arraycopy(olddeltaTs, index + 1, newdeltaTs, index, olddeltaTs.length - index - 1);
        }
      }
    }
    setDeltaTs(newdeltaTs);
  }

  /**
   * The parameter name differs from the property, but the value is stored in synchroBEndGateIndex
   * and announced under that name.
   */
  public void setSynchroBEndGateIndex(int synchroBEndSelGGateIndex) throws PropertyVetoException {
    int oldsynchroBEndGateIndex = this.synchroBEndGateIndex;
    Object oldsynchroBEndGateIndexObj = new Integer(oldsynchroBEndGateIndex);
    Object newsynchroBEndGateIndexObj = new Integer(synchroBEndSelGGateIndex);
    vetoableChangeListeners.fireVetoableChange("synchroBEndGateIndex", oldsynchroBEndGateIndexObj, newsynchroBEndGateIndexObj);
    this.synchroBEndGateIndex = synchroBEndSelGGateIndex;
    doFirePropertyChange("synchroBEndGateIndex", oldsynchroBEndGateIndexObj, newsynchroBEndGateIndexObj);
  }

  /**
	 *
	 * @return la valeur de synchroBEndGateIndex
     */
	public int getSynchroBEndGateIndex() {
		return synchroBEndGateIndex;
	}

  public void	setVisuAscan(boolean oui) throws PropertyVetoException {
		boolean oldvisuAscan = this.visuAscan;
    Object oldvisuAscanObj = oldvisuAscan;
    Object newvisuAscanObj = oui;
    vetoableChangeListeners.fireVetoableChange("visuAscan",
                                               oldvisuAscanObj,
                                               newvisuAscanObj);
    this.visuAscan = oui;
    doFirePropertyChange("visuAscan", oldvisuAscanObj,
                         newvisuAscanObj);
	}

	/**
	 *
	 * @return la valeur de visuAscan
     */
	public boolean getVisuAscan() {
		return visuAscan;
	}

  public void	setCurrentResultDMemHDUnit(String currentResultDMemHDUnit)
      throws
      PropertyVetoException {
    String oldcurrentResultDMemHDUnit = this.currentResultDMemHDUnit;
    vetoableChangeListeners.fireVetoableChange("currentResultDMemHDUnit",
                                               oldcurrentResultDMemHDUnit,
                                               currentResultDMemHDUnit);
    this.currentResultDMemHDUnit = currentResultDMemHDUnit;
    doFirePropertyChange("currentResultDMemHDUnit"
                         , oldcurrentResultDMemHDUnit
                         , currentResultDMemHDUnit);
  }

  /**
   * 
   * @return la valeur de currentResultDMemHDUnit
     */
	public String getCurrentResultDMemHDUnit() {
		return currentResultDMemHDUnit;
	}



	public void setConditionStockages(int[] inArrayInt) throws PropertyVetoException {
    int[] oldconditionStockages = conditionStockages;
    vetoableChangeListeners.fireVetoableChange("conditionStockages", oldconditionStockages, inArrayInt);
    conditionStockages = inArrayInt;
    doFirePropertyChange("conditionStockages", oldconditionStockages, inArrayInt);
  }

  public int[] getConditionStockages() {
    return conditionStockages;
  }

  public void setConditionStockagesAt(int data, int index) throws PropertyVetoException {
    int oldconditionStockages = conditionStockages[index];
    Object oldconditionStockagesObj = new Integer(oldconditionStockages);
    Object newconditionStockagesObj = new Integer(data);
    vetoableChangeListeners.fireVetoableChange("conditionStockages", oldconditionStockagesObj, newconditionStockagesObj);
    conditionStockages[index] = (int) data;
    doFirePropertyChange("conditionStockages", oldconditionStockagesObj, newconditionStockagesObj);
  }

  public void addConditionStockages(int data) throws PropertyVetoException {
    int dataTemp[] = new int[1];
    dataTemp[0] = (int) data;
    addConditionStockages(dataTemp);
  }

  /**
   * Retourne le nombre d'&eacute;l&eacute;ments d'une propriete
   * multivaluee de type tableau.
   *
   * @return Le nombre d'&eacute;l&eacute;ments de la propriete multivaluee.
   */
  public int getConditionStockagesLength() {
    int ln = 0;
    if (conditionStockages != null) {
      ln = conditionStockages.length;
    }
    return ln;
  }

  public void addConditionStockages(int[] data) throws PropertyVetoException {
    int[] oldconditionStockages = conditionStockages;
    int index = 0;
    int[] newconditionStockages;
    if (oldconditionStockages != null) {
      index = oldconditionStockages.length;
      newconditionStockages = new int[index + data.length];
      System.arraycopy(oldconditionStockages, 0, newconditionStockages, 0, index);
      System.arraycopy(data, 0, newconditionStockages, index, data.length);
    } else {
      newconditionStockages = new int[data.length];
      System.arraycopy(data, 0, newconditionStockages, 0, data.length);
    }
    setConditionStockages(newconditionStockages);
  }

  public int getConditionStockages(int index) {
    return conditionStockages[index];
  }

  public void removeConditionStockages(int index) throws AppliError, PropertyVetoException {
    int[] oldconditionStockages = conditionStockages;
    int[] newconditionStockages = null;
    if (oldconditionStockages != null) {
      if (index >= oldconditionStockages.length) {
        throw new AppliError("l'\u00e9l\u00e9ment n\u00b0 " + (index + 1) + " n'existe pas");
      } else if (oldconditionStockages.length > 1) {
        newconditionStockages = new int[oldconditionStockages.length - 1];
        if (index > 0) {
          System.arraycopy(oldconditionStockages, 0, newconditionStockages, 0, index);
        }
        if (index < oldconditionStockages.length - 1) {
          System.arraycopy(oldconditionStockages, index + 1, newconditionStockages, index, oldconditionStockages.length - index - 1);
        }
      }
    }
    setConditionStockages(newconditionStockages);
  }

  /**
   * The array is kept by reference, so any holder of the same array sees later setWidthsAt writes,
   * and writes made directly on the array fire nothing.
   */
  public void setWidths(double[] inArrayFloat) throws PropertyVetoException {
    double[] oldwidths = widths;
    vetoableChangeListeners.fireVetoableChange("widths", oldwidths, inArrayFloat);
    widths = inArrayFloat;
    doFirePropertyChange("widths", oldwidths, inArrayFloat);
  }

  public double[] getWidths() {
    return widths;
  }

  public void setWidthsAt(double data, int index) throws PropertyVetoException {
    double oldwidths = widths[index];
    Object oldwidthsObj = new Double(oldwidths);
    Object newwidthsObj = new Double(data);
    vetoableChangeListeners.fireVetoableChange("widths", oldwidthsObj, newwidthsObj);
    widths[index] = (double) data;
    doFirePropertyChange("widths", oldwidthsObj, newwidthsObj);
  }

  public void addWidths(double data) throws PropertyVetoException {
    double dataTemp[] = new double[1];
    dataTemp[0] = (double) data;
    addWidths(dataTemp);
  }

  /**
   * Retourne le nombre d'&eacute;l&eacute;ments d'une propriete
   * multivaluee de type tableau.
   *
   * @return Le nombre d'&eacute;l&eacute;ments de la propriete multivaluee.
   */
  public int getWidthsLength() {
    int ln = 0;
    if (widths != null) {
      ln = widths.length;
    }
    return ln;
  }

  public void addWidths(double[] data) throws PropertyVetoException {
    double[] oldwidths = widths;
    int index = 0;
    double[] newwidths;
    if (oldwidths != null) {
      index = oldwidths.length;
      newwidths = new double[index + data.length];
      System.arraycopy(oldwidths, 0, newwidths, 0, index);
      System.arraycopy(data, 0, newwidths, index, data.length);
    } else {
      newwidths = new double[data.length];
      System.arraycopy(data, 0, newwidths, 0, data.length);
    }
    setWidths(newwidths);
  }

  public double getWidths(int index) {
    return widths[index];
  }

  public void removeWidths(int index) throws AppliError, PropertyVetoException {
    double[] oldwidths = widths;
    double[] newwidths = null;
    if (oldwidths != null) {
      if (index >= oldwidths.length) {
        throw new AppliError("l'\u00e9l\u00e9ment n\u00b0 " + (index + 1) + " n'existe pas");
      } else if (oldwidths.length > 1) {
        newwidths = new double[oldwidths.length - 1];
        if (index > 0) {
          System.arraycopy(oldwidths, 0, newwidths, 0, index);
        }
        if (index < oldwidths.length - 1) {
          System.arraycopy(oldwidths, index + 1, newwidths, index, oldwidths.length - index - 1);
        }
      }
    }
    setWidths(newwidths);
  }

  public void	setDeltaTUnit(String deltaTUnit) throws PropertyVetoException {
    String olddeltaTUnit = this.deltaTUnit;
    vetoableChangeListeners.fireVetoableChange("deltaTUnit",
                                               olddeltaTUnit, deltaTUnit);
    this.deltaTUnit = deltaTUnit;
    doFirePropertyChange("deltaTUnit", olddeltaTUnit, deltaTUnit);
  }

	public String getDeltaTUnit() {
		return deltaTUnit;
	}

  /**
   * Transient scalar with events; setEqualTo does not copy it and equals does not compare it,
   * unlike the persistent conditionStockages array.
   */
  public void setConditionStockageAscan(int conditionStockageAscan) throws PropertyVetoException {
    int oldconditionStockageAscan = this.conditionStockageAscan;
    Object oldconditionStockageAscanObj = new Integer(oldconditionStockageAscan);
    Object newconditionStockageAscanObj = new Integer(conditionStockageAscan);
    vetoableChangeListeners.fireVetoableChange("conditionStockageAscan", oldconditionStockageAscanObj, newconditionStockageAscanObj);
    this.conditionStockageAscan = conditionStockageAscan;
    doFirePropertyChange("conditionStockageAscan", oldconditionStockageAscanObj, newconditionStockageAscanObj);
  }

  public int getConditionStockageAscan() {
    return conditionStockageAscan;
  }

  public void setIndicePhysicalShots(int[] inArrayInt) throws PropertyVetoException {
    int[] oldindicePhysicalShots = indicePhysicalShots;
    vetoableChangeListeners.fireVetoableChange("indicePhysicalShots", oldindicePhysicalShots, inArrayInt);
    indicePhysicalShots = inArrayInt;
    doFirePropertyChange("indicePhysicalShots", oldindicePhysicalShots, inArrayInt);
  }

  public int[] getIndicePhysicalShots() {
    return indicePhysicalShots;
  }

  public void setIndicePhysicalShotsAt(int data, int index) throws PropertyVetoException {
    int oldindicePhysicalShots = indicePhysicalShots[index];
    Object oldindicePhysicalShotsObj = new Integer(oldindicePhysicalShots);
    Object newindicePhysicalShotsObj = new Integer(data);
    vetoableChangeListeners.fireVetoableChange("indicePhysicalShots", oldindicePhysicalShotsObj, newindicePhysicalShotsObj);
    indicePhysicalShots[index] = (int) data;
    doFirePropertyChange("indicePhysicalShots", oldindicePhysicalShotsObj, newindicePhysicalShotsObj);
  }

  public void addIndicePhysicalShots(int data) throws PropertyVetoException {
    int dataTemp[] = new int[1];
    dataTemp[0] = (int) data;
    addIndicePhysicalShots(dataTemp);
  }

  /**
   * Retourne le nombre d'&eacute;l&eacute;ments d'une propriete
   * multivaluee de type tableau.
   *
   * @return Le nombre d'&eacute;l&eacute;ments de la propriete multivaluee.
   */
  public int getIndicePhysicalShotsLength() {
    int ln = 0;
    if (indicePhysicalShots != null) {
      ln = indicePhysicalShots.length;
    }
    return ln;
  }

  public void addIndicePhysicalShots(int[] data) throws PropertyVetoException {
    int[] oldindicePhysicalShots = indicePhysicalShots;
    int index = 0;
    int[] newindicePhysicalShots;
    if (oldindicePhysicalShots != null) {
      index = oldindicePhysicalShots.length;
      newindicePhysicalShots = new int[index + data.length];
      System.arraycopy(oldindicePhysicalShots, 0, newindicePhysicalShots, 0, index);
      System.arraycopy(data, 0, newindicePhysicalShots, index, data.length);
    } else {
      newindicePhysicalShots = new int[data.length];
      System.arraycopy(data, 0, newindicePhysicalShots, 0, data.length);
    }
    setIndicePhysicalShots(newindicePhysicalShots);
  }

  public int getIndicePhysicalShots(int index) {
    return indicePhysicalShots[index];
  }

  public void removeIndicePhysicalShots(int index) throws AppliError, PropertyVetoException {
    int[] oldindicePhysicalShots = indicePhysicalShots;
    int[] newindicePhysicalShots = null;
    if (oldindicePhysicalShots != null) {
      if (index >= oldindicePhysicalShots.length) {
        throw new AppliError("l'\u00e9l\u00e9ment n\u00b0 " + (index + 1) + " n'existe pas");
      } else if (oldindicePhysicalShots.length > 1) {
        newindicePhysicalShots = new int[oldindicePhysicalShots.length - 1];
        if (index > 0) {
          System.arraycopy(oldindicePhysicalShots, 0, newindicePhysicalShots, 0, index);
        }
        if (index < oldindicePhysicalShots.length - 1) {
          System.arraycopy(oldindicePhysicalShots, index + 1, newindicePhysicalShots, index, oldindicePhysicalShots.length - index - 1);
        }
      }
    }
    setIndicePhysicalShots(newindicePhysicalShots);
  }

  /**
   * Accepts any int, including values outside the MODE range and the -1 that setModeComboValue can
   * pass; getModeComboValue later uses it as a row index.
   */
  public void setMode(int mode) throws PropertyVetoException {
    int oldmode = this.mode;
    Object oldmodeObj = new Integer(oldmode);
    Object newmodeObj = new Integer(mode);
    vetoableChangeListeners.fireVetoableChange("mode", oldmodeObj, newmodeObj);
    this.mode = mode;
    doFirePropertyChange("mode", oldmodeObj, newmodeObj);
  }

  public int getMode() {
    return mode;
  }

  /**
   * Retourne un objet DDefaultComboBoxModel pour l'edition de la valeur du champ COMBOBOX.
   * @return Un objet DDefaultComboBoxModel.
   * @exception AppliError Si la table GateMode n'a pas pu etre lue.
   * @see fr.ralbetor.javax.swing.DDefaultComboBoxModel
   * @see fr.ralbetor.javax.swing.DComboBox
   */
  public DDefaultComboBoxModel getModeComboBoxModel() throws AppliError {
    // Builds a fresh model from the valStr column of the GateMode table on each call and
    // preselects the entry for the current mode; a failure reading the table propagates as
    // AppliError here, unlike in getModeComboValue.
    Object[] colCombo = (Object[]) Tables.getColumn("GateMode", "valStr");
    DDefaultComboBoxModel combomod = new DDefaultComboBoxModel(colCombo);
    // getModeComboValue reads the table a second time; a mode past the column's range raises
    // ArrayIndexOutOfBoundsException there, which is not an AppliError.
    combomod.setSelectedItem(getModeComboValue());
    return combomod;
  }

  /**
   * Retourne l'objet selectionne de la ComboBox pouvant etre utilise comme valeur pour le champ correspondant dans la base de donnees.
   * @return Un objet String. Correspond a une des valeurs de GateMode.
   * @see fr.ralbetor.xml.dtd2java.Tables
   * @see fr.ralbetor.javax.swing.DComboBox
   */
  public Object getModeComboValue() {
    // Maps mode to a table entry by position: mode 2 returns the third valStr value.
    try {
      Object[] colCombo = (Object[]) Tables.getColumn("GateMode", "valStr");
      int currentSel = getMode();
      // No bounds check: a mode of -1 or one at or past the column length throws
      // ArrayIndexOutOfBoundsException, which the AppliError handler does not catch.
      return colCombo[currentSel];
    } catch(AppliError ae) {
      // processException does the reporting; the caller only sees null.
      ae.processException();
      return null;
    }
  }

  /**
   * Positionne la valeur du champ &agrave; partir de l'objet selectionne de la ComboBox.
   * @param val Un objet String. Correspond a une des valeurs de Mode.
   * @exception PropertyVetoException Lorsqu'un des auditeurs a interdit le changement.
   * @see fr.ralbetor.xml.dtd2java.Tables
   * @see fr.ralbetor.javax.swing.DComboBox
   */
  public void setModeComboValue(Object val) throws PropertyVetoException {
    // Reverse of getModeComboValue: the position of val in the valStr column becomes the mode, so
    // the table's row order defines the mode numbers. currentSel stays -1 when the lookup throws,
    // and setMode is still called with it, so a failed lookup sets mode to -1 unless vetoed.
    int currentSel = -1;
    try {
      currentSel = Tables.getIndex("GateMode", "valStr", val, false);
    } catch(AppliError ae) {
      ae.processException();
    }
    setMode(currentSel);
  }


  public void setStarts(double[] inArrayDouble) throws PropertyVetoException {
    double[] oldstarts = starts;
    vetoableChangeListeners.fireVetoableChange("starts", oldstarts, inArrayDouble);
    starts = inArrayDouble;
    doFirePropertyChange("starts", oldstarts, inArrayDouble);
  }

  public double[] getStarts() {
    return starts;
  }

  public void setStartsAt(double data, int index) throws PropertyVetoException {
    double oldstarts = starts[index];
    Object oldstartsObj = new Double(oldstarts);
    Object newstartsObj = new Double(data);
    vetoableChangeListeners.fireVetoableChange("starts", oldstartsObj, newstartsObj);
    starts[index] = (double) data;
    doFirePropertyChange("starts", oldstartsObj, newstartsObj);
  }

  public void addStarts(double data) throws PropertyVetoException {
    double dataTemp[] = new double[1];
    dataTemp[0] = (double) data;
    addStarts(dataTemp);
  }

  /**
   * Retourne le nombre d'&eacute;l&eacute;ments d'une propriete
   * multivaluee de type tableau.
   *
   * @return Le nombre d'&eacute;l&eacute;ments de la propriete multivaluee.
   */
  public int getStartsLength() {
    int ln = 0;
    if (starts != null) {
      ln = starts.length;
    }
    return ln;
  }

  public void addStarts(double[] data) throws PropertyVetoException {
    double[] oldstarts = starts;
    int index = 0;
    double[] newstarts;
    if (oldstarts != null) {
      index = oldstarts.length;
      newstarts = new double[index + data.length];
      System.arraycopy(oldstarts, 0, newstarts, 0, index);
      System.arraycopy(data, 0, newstarts, index, data.length);
    } else {
      newstarts = new double[data.length];
      System.arraycopy(data, 0, newstarts, 0, data.length);
    }
    setStarts(newstarts);
  }

  public double getStarts(int index) {
    return starts[index];
  }

  public void removeStarts(int index) throws AppliError, PropertyVetoException {
    double[] oldstarts = starts;
    double[] newstarts = null;
    if (oldstarts != null) {
      if (index >= oldstarts.length) {
        throw new AppliError("l'\u00e9l\u00e9ment n\u00b0 " + (index + 1) + " n'existe pas");
      } else if (oldstarts.length > 1) {
        newstarts = new double[oldstarts.length - 1];
        if (index > 0) {
          System.arraycopy(oldstarts, 0, newstarts, 0, index);
        }
        if (index < oldstarts.length - 1) {
          System.arraycopy(oldstarts, index + 1, newstarts, index, oldstarts.length - index - 1);
        }
      }
    }
    setStarts(newstarts);
  }

  public void setSaveElem(boolean oui) throws PropertyVetoException {
    boolean oldsaveElem = this.saveElem;
    Object oldsaveElemObj = oldsaveElem;
    Object newsaveElemObj = oui;
    vetoableChangeListeners.fireVetoableChange("saveElem", oldsaveElemObj, newsaveElemObj);
    this.saveElem = oui;
    doFirePropertyChange("saveElem", oldsaveElemObj, newsaveElemObj);
  }

  /**
   *
   * @return la valeur de saveElem
     */
	public boolean getSaveElem() {
		return saveElem;
	}

  /**
   * Plain buffer of short values without events, with the same helper set as currentResultAMems.
   */
  public void setCurrentDistancesShots(short[] inArrayInt) {
    currentDistancesShots = inArrayInt;
  }

  public short[] getCurrentDistancesShots() {
    return currentDistancesShots;
  }

  public void setCurrentDistancesShotsAt(short value, int index) {
    currentDistancesShots[index] = (short) value;
  }

  public void addCurrentDistancesShots(short value) {
    short valueTemp[] = new short[1];
    valueTemp[0] = value;
    addCurrentDistancesShots(valueTemp);
  }

  /**
   * Retourne le nombre d'&eacute;l&eacute;ments d'une propriete
   * multivaluee de type tableau.
   *
   * @return Le nombre d'&eacute;l&eacute;ments de la propriete multivaluee.
   */
  public int getCurrentDistancesShotsLength() {
    int ln = 0;
    if (currentDistancesShots != null) {
      ln = currentDistancesShots.length;
    }
    return ln;
  }

  public void addCurrentDistancesShots(short[] data) {
    short[] oldcurrentDistancesShots = currentDistancesShots;
    int index = 0;
    short[] newcurrentDistancesShots;
    if (oldcurrentDistancesShots != null) {
      index = oldcurrentDistancesShots.length;
      newcurrentDistancesShots = new short[index + data.length];
      System.arraycopy(oldcurrentDistancesShots, 0, newcurrentDistancesShots, 0, index);
      System.arraycopy(data, 0, newcurrentDistancesShots, index, data.length);
    } else {
      newcurrentDistancesShots = new short[data.length];
      System.arraycopy(data, 0, newcurrentDistancesShots, 0, data.length);
    }
    setCurrentDistancesShots(newcurrentDistancesShots);
  }

  public short getCurrentDistancesShots(int index) {
    return currentDistancesShots[index];
  }

  /**
   * No veto step: removal takes effect at once and silently, matching the plain setter it ends
   * with.
   */
  public void removeCurrentDistancesShots(int index) throws AppliError {
    short[] oldcurrentDistancesShots = currentDistancesShots;
    short[] newcurrentDistancesShots = null;
    if (oldcurrentDistancesShots != null) {
      if (index >= oldcurrentDistancesShots.length) {
        throw new AppliError("l'\u00e9l\u00e9ment n\u00b0 " + (index + 1) + " n'existe pas");
      } else if (oldcurrentDistancesShots.length > 1) {
        newcurrentDistancesShots = new short[oldcurrentDistancesShots.length - 1];
        if (index > 0) {
          System.arraycopy(oldcurrentDistancesShots, 0, newcurrentDistancesShots, 0, index);
        }
        if (index < oldcurrentDistancesShots.length - 1) {
          System.arraycopy(oldcurrentDistancesShots, index + 1, newcurrentDistancesShots, index, oldcurrentDistancesShots.length - index - 1);
        }
      }
    }
    setCurrentDistancesShots(newcurrentDistancesShots);
  }

  /**
   * Vetoable and bound even though index is transient; equals ignores it, so two gates at
   * different positions can still be equal.
   */
  public void setIndex(int index) throws PropertyVetoException {
    int oldindex = this.index;
    Object oldindexObj = new Integer(oldindex);
    Object newindexObj = new Integer(index);
    vetoableChangeListeners.fireVetoableChange("index", oldindexObj, newindexObj);
    this.index = index;
    doFirePropertyChange("index", oldindexObj, newindexObj);
  }

  // Implementing ArrayElement interface.
  public int getIndex() {
    return index;
  }

  public void setHeightBins(int[] inArrayInt) throws PropertyVetoException {
    int[] oldheightBins = heightBins;
    vetoableChangeListeners.fireVetoableChange("heightBins", oldheightBins, inArrayInt);
    heightBins = inArrayInt;
    doFirePropertyChange("heightBins", oldheightBins, inArrayInt);
  }

  public int[] getHeightBins() {
    return heightBins;
  }

  public void setHeightBinsAt(int data, int index) throws PropertyVetoException {
    int oldheightBins = heightBins[index];
    Object oldheightBinsObj = new Integer(oldheightBins);
    Object newheightBinsObj = new Integer(data);
    vetoableChangeListeners.fireVetoableChange("heightBins", oldheightBinsObj, newheightBinsObj);
    heightBins[index] = (int) data;
    doFirePropertyChange("heightBins", oldheightBinsObj, newheightBinsObj);
  }

  public void addHeightBins(int data) throws PropertyVetoException {
    int dataTemp[] = new int[1];
    dataTemp[0] = (int) data;
    addHeightBins(dataTemp);
  }

  /**
   * Retourne le nombre d'&eacute;l&eacute;ments d'une propriete
   * multivaluee de type tableau.
   *
   * @return Le nombre d'&eacute;l&eacute;ments de la propriete multivaluee.
   */
  public int getHeightBinsLength() {
    int ln = 0;
    if (heightBins != null) {
      ln = heightBins.length;
    }
    return ln;
  }

  public void addHeightBins(int[] data) throws PropertyVetoException {
    int[] oldheightBins = heightBins;
    int index = 0;
    int[] newheightBins;
    if (oldheightBins != null) {
      index = oldheightBins.length;
      newheightBins = new int[index + data.length];
      System.arraycopy(oldheightBins, 0, newheightBins, 0, index);
      System.arraycopy(data, 0, newheightBins, index, data.length);
    } else {
      newheightBins = new int[data.length];
      System.arraycopy(data, 0, newheightBins, 0, data.length);
    }
    setHeightBins(newheightBins);
  }

  public int getHeightBins(int index) {
    return heightBins[index];
  }

  public void removeHeightBins(int index) throws AppliError, PropertyVetoException {
    int[] oldheightBins = heightBins;
    int[] newheightBins = null;
    if (oldheightBins != null) {
      if (index >= oldheightBins.length) {
        throw new AppliError("l'\u00e9l\u00e9ment n\u00b0 " + (index + 1) + " n'existe pas");
      } else if (oldheightBins.length > 1) {
        newheightBins = new int[oldheightBins.length - 1];
        if (index > 0) {
          System.arraycopy(oldheightBins, 0, newheightBins, 0, index);
        }
        if (index < oldheightBins.length - 1) {
          System.arraycopy(oldheightBins, index + 1, newheightBins, index, oldheightBins.length - index - 1);
        }
      }
    }
    setHeightBins(newheightBins);
  }

  public void setIncrementalEnd(double incrementalEnd) throws PropertyVetoException {
    double oldincrementalEnd = this.incrementalEnd;
    Object oldincrementalEndObj = new Double(oldincrementalEnd);
    Object newincrementalEndObj = new Double(incrementalEnd);
    vetoableChangeListeners.fireVetoableChange("incrementalEnd", oldincrementalEndObj, newincrementalEndObj);
    this.incrementalEnd = incrementalEnd;
    doFirePropertyChange("incrementalEnd", oldincrementalEndObj, newincrementalEndObj);
  }

  public double getIncrementalEnd() {
    return incrementalEnd;
  }

  public void setCurrentResultDMems(short[] inArrayBoolean) {
    currentResultDMems = inArrayBoolean;
  }

  public short[] getCurrentResultDMems() {
    return currentResultDMems;
  }

  public void setCurrentResultDMemsAt(short value, int index) {
    currentResultDMems[index] = (short) value;
  }

  public void addCurrentResultDMems(short value) {
    short valueTemp[] = new short[1];
    valueTemp[0] = value;
    addCurrentResultDMems(valueTemp);
  }

  /**
   * Retourne le nombre d'&eacute;l&eacute;ments d'une propriete
   * multivaluee de type tableau.
   *
   * @return Le nombre d'&eacute;l&eacute;ments de la propriete multivaluee.
   */
  public int getCurrentResultDMemsLength() {
    int ln = 0;
    if (currentResultDMems != null) {
      ln = currentResultDMems.length;
    }
    return ln;
  }

  public void addCurrentResultDMems(short[] data) {
    short[] oldcurrentResultDMems = currentResultDMems;
    int index = 0;
    short[] newcurrentResultDMems;
    if (oldcurrentResultDMems != null) {
      index = oldcurrentResultDMems.length;
      newcurrentResultDMems = new short[index + data.length];
      System.arraycopy(oldcurrentResultDMems, 0, newcurrentResultDMems, 0, index);
      System.arraycopy(data, 0, newcurrentResultDMems, index, data.length);
    } else {
      newcurrentResultDMems = new short[data.length];
      System.arraycopy(data, 0, newcurrentResultDMems, 0, data.length);
    }
    setCurrentResultDMems(newcurrentResultDMems);
  }

  public short getCurrentResultDMems(int index) {
    return currentResultDMems[index];
  }

  public void removeCurrentResultDMems(int index) throws AppliError {
    short[] oldcurrentResultDMems = currentResultDMems;
    short[] newcurrentResultDMems = null;
    if (oldcurrentResultDMems != null) {
      if (index >= oldcurrentResultDMems.length) {
        throw new AppliError("l'\u00e9l\u00e9ment n\u00b0 " + (index + 1) + " n'existe pas");
      } else if (oldcurrentResultDMems.length > 1) {
        newcurrentResultDMems = new short[oldcurrentResultDMems.length - 1];
        if (index > 0) {
          System.arraycopy(oldcurrentResultDMems, 0, newcurrentResultDMems, 0, index);
        }
        if (index < oldcurrentResultDMems.length - 1) {
          System.arraycopy(oldcurrentResultDMems, index + 1, newcurrentResultDMems, index, oldcurrentResultDMems.length - index - 1);
        }
      }
    }
    setCurrentResultDMems(newcurrentResultDMems);
  }



  public void	setRedresseResultHard(boolean oui) throws PropertyVetoException {
		boolean oldredresseResultHard = this.redresseResultHard;
    Object oldredresseResultHardObj = oldredresseResultHard;
    Object newredresseResultHardObj = oui;
    vetoableChangeListeners.fireVetoableChange("redresseResultHard",
                                               oldredresseResultHardObj,
                                               newredresseResultHardObj);
    this.redresseResultHard = oui;
    doFirePropertyChange("redresseResultHard", oldredresseResultHardObj,
                         newredresseResultHardObj);
	}

	/**
	 *
	 * @return la valeur de redresseResultHard
     */
	public boolean getRedresseResultHard() {
		return redresseResultHard;
	}

  public void setIncrementalStart(double incrementalStart) throws PropertyVetoException {
    double oldincrementalStart = this.incrementalStart;
    Object oldincrementalStartObj = new Double(oldincrementalStart);
    Object newincrementalStartObj = new Double(incrementalStart);
    vetoableChangeListeners.fireVetoableChange("incrementalStart", oldincrementalStartObj, newincrementalStartObj);
    this.incrementalStart = incrementalStart;
    doFirePropertyChange("incrementalStart", oldincrementalStartObj, newincrementalStartObj);
  }

  public double getIncrementalStart() {
    return incrementalStart;
  }

  public void setIdentifiantDataDescs(int[] inArrayInt) throws PropertyVetoException {
    int[] oldidentifiantDataDescs = identifiantDataDescs;
    vetoableChangeListeners.fireVetoableChange("identifiantDataDescs", oldidentifiantDataDescs, inArrayInt);
    identifiantDataDescs = inArrayInt;
    doFirePropertyChange("identifiantDataDescs", oldidentifiantDataDescs, inArrayInt);
  }

  public int[] getIdentifiantDataDescs() {
    return identifiantDataDescs;
  }

  public void setIdentifiantDataDescsAt(int data, int index) throws PropertyVetoException {
    int oldidentifiantDataDescs = identifiantDataDescs[index];
    Object oldidentifiantDataDescsObj = new Integer(oldidentifiantDataDescs);
    Object newidentifiantDataDescsObj = new Integer(data);
    vetoableChangeListeners.fireVetoableChange("identifiantDataDescs", oldidentifiantDataDescsObj, newidentifiantDataDescsObj);
    identifiantDataDescs[index] = (int) data;
    doFirePropertyChange("identifiantDataDescs", oldidentifiantDataDescsObj, newidentifiantDataDescsObj);
  }

  public void addIdentifiantDataDescs(int data) throws PropertyVetoException {
    int dataTemp[] = new int[1];
    dataTemp[0] = (int) data;
    addIdentifiantDataDescs(dataTemp);
  }

  /**
   * Retourne le nombre d'&eacute;l&eacute;ments d'une propriete
   * multivaluee de type tableau.
   *
   * @return Le nombre d'&eacute;l&eacute;ments de la propriete multivaluee.
   */
  public int getIdentifiantDataDescsLength() {
    int ln = 0;
    if (identifiantDataDescs != null) {
      ln = identifiantDataDescs.length;
    }
    return ln;
  }

  public void addIdentifiantDataDescs(int[] data) throws PropertyVetoException {
    int[] oldidentifiantDataDescs = identifiantDataDescs;
    int index = 0;
    int[] newidentifiantDataDescs;
    if (oldidentifiantDataDescs != null) {
      index = oldidentifiantDataDescs.length;
      newidentifiantDataDescs = new int[index + data.length];
      System.arraycopy(oldidentifiantDataDescs, 0, newidentifiantDataDescs, 0, index);
      System.arraycopy(data, 0, newidentifiantDataDescs, index, data.length);
    } else {
      newidentifiantDataDescs = new int[data.length];
      System.arraycopy(data, 0, newidentifiantDataDescs, 0, data.length);
    }
    setIdentifiantDataDescs(newidentifiantDataDescs);
  }

  public int getIdentifiantDataDescs(int index) {
    return identifiantDataDescs[index];
  }

  public void removeIdentifiantDataDescs(int index) throws AppliError, PropertyVetoException {
    int[] oldidentifiantDataDescs = identifiantDataDescs;
    int[] newidentifiantDataDescs = null;
    if (oldidentifiantDataDescs != null) {
      if (index >= oldidentifiantDataDescs.length) {
        throw new AppliError("l'\u00e9l\u00e9ment n\u00b0 " + (index + 1) + " n'existe pas");
      } else if (oldidentifiantDataDescs.length > 1) {
        newidentifiantDataDescs = new int[oldidentifiantDataDescs.length - 1];
        if (index > 0) {
          System.arraycopy(oldidentifiantDataDescs, 0, newidentifiantDataDescs, 0, index);
        }
        if (index < oldidentifiantDataDescs.length - 1) {
          System.arraycopy(oldidentifiantDataDescs, index + 1, newidentifiantDataDescs, index, oldidentifiantDataDescs.length - index - 1);
        }
      }
    }
    setIdentifiantDataDescs(newidentifiantDataDescs);
  }

  public void setHeights(double[] inArrayDouble) throws PropertyVetoException {
    double[] oldheights = heights;
    vetoableChangeListeners.fireVetoableChange("heights", oldheights, inArrayDouble);
    heights = inArrayDouble;
    doFirePropertyChange("heights", oldheights, inArrayDouble);
  }

  public double[] getHeights() {
    return heights;
  }

  public void setHeightsAt(double data, int index) throws PropertyVetoException {
    double oldheights = heights[index];
    Object oldheightsObj = new Double(oldheights);
    Object newheightsObj = new Double(data);
    vetoableChangeListeners.fireVetoableChange("heights", oldheightsObj, newheightsObj);
    heights[index] = (double) data;
    doFirePropertyChange("heights", oldheightsObj, newheightsObj);
  }

  public void addHeights(double data) throws PropertyVetoException {
    double dataTemp[] = new double[1];
    dataTemp[0] = (double) data;
    addHeights(dataTemp);
  }

  /**
   * Retourne le nombre d'&eacute;l&eacute;ments d'une propriete
   * multivaluee de type tableau.
   *
   * @return Le nombre d'&eacute;l&eacute;ments de la propriete multivaluee.
   */
  public int getHeightsLength() {
    int ln = 0;
    if (heights != null) {
      ln = heights.length;
    }
    return ln;
  }

  public void addHeights(double[] data) throws PropertyVetoException {
    double[] oldheights = heights;
    int index = 0;
    double[] newheights;
    if (oldheights != null) {
      index = oldheights.length;
      newheights = new double[index + data.length];
      System.arraycopy(oldheights, 0, newheights, 0, index);
      System.arraycopy(data, 0, newheights, index, data.length);
    } else {
      newheights = new double[data.length];
      System.arraycopy(data, 0, newheights, 0, data.length);
    }
    setHeights(newheights);
  }

  public double getHeights(int index) {
    return heights[index];
  }

  public void removeHeights(int index) throws AppliError, PropertyVetoException {
    double[] oldheights = heights;
    double[] newheights = null;
    if (oldheights != null) {
      if (index >= oldheights.length) {
        throw new AppliError("l'\u00e9l\u00e9ment n\u00b0 " + (index + 1) + " n'existe pas");
      } else if (oldheights.length > 1) {
        newheights = new double[oldheights.length - 1];
        if (index > 0) {
          System.arraycopy(oldheights, 0, newheights, 0, index);
        }
        if (index < oldheights.length - 1) {
          System.arraycopy(oldheights, index + 1, newheights, index, oldheights.length - index - 1);
        }
      }
    }
    setHeights(newheights);
  }

  public void setStartPointUnit(String startPointUnit) throws PropertyVetoException {
    String oldstartPointUnit = this.startPointUnit;
    vetoableChangeListeners.fireVetoableChange("startPointUnit", oldstartPointUnit, startPointUnit);
    this.startPointUnit = startPointUnit;
    doFirePropertyChange("startPointUnit", oldstartPointUnit, startPointUnit);
  }

  public String getStartPointUnit() {
    return startPointUnit;
  }

  /**
   * active is compared in equals and copied by setEqualTo; toggling it fires the same veto and
   * change events as any other setting.
   */
  public void setActive(boolean oui) throws PropertyVetoException {
    boolean oldactive = this.active;
    Object oldactiveObj = oldactive;
    Object newactiveObj = oui;
    vetoableChangeListeners.fireVetoableChange("active", oldactiveObj, newactiveObj);
    this.active = oui;
    doFirePropertyChange("active", oldactiveObj, newactiveObj);
  }

  public boolean getActive() {
    return active;
  }

  public void setCurrentResultStartMemTabs(short[][] inArraySum) {
    currentResultStartMemTabs = inArraySum;
  }

  public short[][] getCurrentResultStartMemTabs() {
    return currentResultStartMemTabs;
  }

  public void setCurrentResultStartMemTabsAt(short value, int index, int index2) {
    currentResultStartMemTabs[index][index2] = (short) value;
  }

  public short getCurrentResultStartMemTabs(int index, int index2) {
    return currentResultStartMemTabs[index][index2];
  }

  /**
   *
   * @param oui La nouvelle valeur de saveAD
   */
  public void	setSaveAD(boolean oui) throws PropertyVetoException {
		boolean oldsaveAD = this.saveAD;
    Object oldsaveADObj = oldsaveAD;
    Object newsaveADObj = oui;
    vetoableChangeListeners.fireVetoableChange("saveAD",
                                               oldsaveADObj,
                                               newsaveADObj);
    this.saveAD = oui;
    doFirePropertyChange("saveAD", oldsaveADObj,
                         newsaveADObj);
	}

	/**
	 *
	 * @return la valeur de saveAD
     */
	public boolean getSaveAD() {
		return saveAD;
	}

  /**
   * Permet d'ajouter un Listener
   */
  public synchronized void addPropertyChangeListener(PropertyChangeListener
      l) {
    // Listeners added here without a property name receive every event, alongside the
    // DataChangedListener registered at construction.
    propertyChangeListeners.addPropertyChangeListener(l);
  }

  /**
   * Permet d'ajouter un Listener qui declenchera la levee
   * d'un evenement uniquement sur un champ indique en parametre
   */
  public synchronized void addPropertyChangeListener(String s,
                                                     PropertyChangeListener
                                                     l) {
    propertyChangeListeners.addPropertyChangeListener(s, l);
  }

  /**
   * Permet d'enlever un Listener
   */
  public synchronized void removePropertyChangeListener(
      PropertyChangeListener l) {
    propertyChangeListeners.removePropertyChangeListener(l);
  }

  /**
   * Permet d'enlever un Listener qui declenchera la levee
   * d'un evenement uniquement sur un champ indique en parametre
   */
  public synchronized void removePropertyChangeListener(String s,
      PropertyChangeListener
      l) {
    propertyChangeListeners.removePropertyChangeListener(s, l);
  }

  /**
   * Renvoie vrai si au moins un Listener (ou Listener associe a une
   * propriete indiquee) est enregistre
   */
  public synchronized boolean hasListeners(String s) {
    // Because the constructor and clone register a DataChangedListener for all properties, this
    // returns true for any name on instances created through them.
    return propertyChangeListeners.hasListeners(s);
  }

  /**
   * Permet de lever un evenement.
   * Utilisee par les methodes heritees.
   */
  public void firePropertyChange(PropertyChangeEvent e) {
    // The public firePropertyChange overloads skip the veto step and store nothing, so a caller
    // can announce a change that no vetoable listener was asked about.
    propertyChangeListeners.firePropertyChange(e);
  }

  /**
   * Permet de lever un evenement
   * Utilisee par les methodes heritees.
   */
  public void firePropertyChange(String s, boolean flag, boolean flag1) {
    // The int and boolean overloads let PropertyChangeSupport box the values; like the Object
    // form, they send nothing when old and new are equal.
    propertyChangeListeners.firePropertyChange(s, flag, flag1);
  }

  /**
   * Permet de lever un evenement
   * Utilisee par les methodes heritees.
   */
  public void firePropertyChange(String s, int i, int j) {
    propertyChangeListeners.firePropertyChange(s, i, j);
  }

  /**
   * Permet de lever un evenement
   * Utilisee par les methodes heritees.
   */
  public void firePropertyChange(String s, Object obj, Object obj1) {
    propertyChangeListeners.firePropertyChange(s, obj, obj1);
  }


  /**
   * Marked transient; clone replaces it with a support bound to the copy so that the copy never
   * notifies the original's listeners.
   */
  protected transient PropertyChangeSupport propertyChangeListeners = new
      PropertyChangeSupport(this);

  /**
   * Permet d'ajouter un Listener
   */
  public synchronized void addVetoableChangeListener(VetoableChangeListener l) {
    // Vetoable listeners added here can block any bound setter by throwing PropertyVetoException;
    // result-buffer setters and setDataChanged never consult them.
    vetoableChangeListeners.addVetoableChangeListener(l);
  }

  /**
   * Permet d'enlever un Listener
   */
  public synchronized void removeVetoableChangeListener(
      VetoableChangeListener l) {
    vetoableChangeListeners.removeVetoableChangeListener(l);
  }

  /**
   * Asked by every bound setter before it stores; like the property support it is replaced in
   * clone, and this class registers no vetoable listener of its own.
   */
  protected transient VetoableChangeSupport vetoableChangeListeners = new
      VetoableChangeSupport(this);

  /**
   * The int and boolean overloads box their arguments and forward to the Object form; the setters
   * in this class box values themselves and call the Object form directly.
   */
  protected void doFirePropertyChange(String inPropertyName, int inOldVal,
                                      int inNewVal) {
    doFirePropertyChange(inPropertyName, Integer.valueOf(inOldVal), Integer.valueOf(inNewVal));
  }

  /**
   * Maps the booleans to Boolean.TRUE or Boolean.FALSE, the same instances autoboxing yields.
   */
  protected void doFirePropertyChange(String inPropertyName, boolean
                                      inOldVal,
                                      boolean inNewVal) {
    doFirePropertyChange(inPropertyName, inOldVal ? Boolean.TRUE : Boolean.FALSE,
                         inNewVal ? Boolean.TRUE : Boolean.FALSE);
  }

  /**
   * Single path by which the bound setters reach the property listeners; an override here changes
   * notification for every setter, but not for setDataChanged, which fires directly.
   */
  protected void doFirePropertyChange(String inPropertyName,
                                      Object inOldVal,
                                      Object inNewVal) {
    propertyChangeListeners.firePropertyChange(inPropertyName, inOldVal,
                                               inNewVal);
  }

  /**
   * Methode de clonage (copie superficielle de cette occurence).
   *
   * @return Le nouvel objet clone.
   *
   * @see fr.ralbetor.java.lang.DCloneable
   */
  public Object clone() throws CloneNotSupportedException {
    // Shallow copy: arrays, strings, gateInterval and the dataSourceSupport reference are shared
    // with the original, while both listener supports are new. The clone keeps the original's
    // idNum, so its toString and generated id match the original's, and because dataSourceSupport
    // is shared, setDatasAvailable on a clone of an offering gate throws IllegalStateException.
    try {
      GateImpl leclone = (GateImpl) super.clone();
      // Supports bound to the clone make its events name the clone as source and keep the
      // original's listeners out.
      leclone.propertyChangeListeners = new PropertyChangeSupport(leclone);
      leclone.vetoableChangeListeners = new VetoableChangeSupport(leclone);
      // The constructor does not run for clones, so the DataChangedListener it would register is
      // added here.
      leclone.addPropertyChangeListener(new DataChangedListener());

      return leclone;
    } catch (CloneNotSupportedException ce) {
      // Reports the failure through AppliError and still rethrows the original exception to the
      // caller.
      new AppliError(ce).processException();
      throw ce;
    }
  }

  /**
   * Valeur de hash non utilisable du fait de l'implementation
   * par parametre des methodes equals.
   */
  public int hashCode() {
    // Any hash-based use, such as a HashMap key or a HashSet member, ends in this
    // RuntimeException.
    throw new RuntimeException("hashCode undefined !");
  }

  /**
   * Test d'egalite entre deux occurences.
   * La comparaison teste si la classe est celle testee,
   * puis si la superclasse est un DCloneable (auquel cas super.equals est appele)
   * et enfin compare objet par objet en utilisant l'egalite des parametres
   *
   * @see fr.ralbetor.java.lang.DCloneable
   */
  public boolean equals(Object o) {
    // Compares every non-transient field except dataSourceSupport, in the order used by setEqualTo
    // and isEqualProperty; listeners, result buffers and other transient fields play no part.
    // Strings are compared null-safely, arrays by content with Arrays.equals and scalar doubles
    // with !=. Any subclass instance passes the type test, so only the fields declared here are
    // compared.
    if (this == o) {
      return true;
    }
    if ( (o != null) && (o instanceof GateImpl)) {
      // With no extends clause the superclass is Object, which does not implement DCloneable, so
      // this test is false and super.equals is not consulted.
      if ( (DCloneable.class.isAssignableFrom(GateImpl.class.getSuperclass())) &&
          (!super.equals(o))) {
        return false;
      }
      GateImpl cl = (GateImpl) o;
			// Returns at the first differing field; the order changes how soon it returns, not the
			// result.
			if (synchroBEndTirPhy != cl.synchroBEndTirPhy)
      	return false;
			if (saveAscan != cl.saveAscan)
      	return false;
      // Two null unit strings count as equal; null against a non-null string does not.
      if (currentResultDMemUnit == null) {
        if (cl.currentResultDMemUnit != null) {
          return false;
        }
      } else if (! currentResultDMemUnit.equals(cl.currentResultDMemUnit))
      	return false;
      if (heightBinUnit == null) {
        if (cl.heightBinUnit != null) {
          return false;
        }
      } else if (! heightBinUnit.equals(cl.heightBinUnit))
      	return false;
			if (synchroBGateIndex != cl.synchroBGateIndex)
      	return false;
			if (synchroEnd != cl.synchroEnd)
      	return false;
      if (currentResultAMemUnit == null) {
        if (cl.currentResultAMemUnit != null) {
          return false;
        }
      } else if (! currentResultAMemUnit.equals(cl.currentResultAMemUnit))
      	return false;
      if (mecaEndUnit == null) {
        if (cl.mecaEndUnit != null) {
          return false;
        }
      } else if (! mecaEndUnit.equals(cl.mecaEndUnit))
      	return false;
			// Scalar doubles use !=, so NaN never equals NaN and 0.0 equals -0.0, unlike
			// Double.equals used by the change events.
			if (anglePalpeurDeg != cl.anglePalpeurDeg)
      	return false;
      if (deltaTPointUnit == null) {
        if (cl.deltaTPointUnit != null) {
          return false;
        }
      } else if (! deltaTPointUnit.equals(cl.deltaTPointUnit))
      	return false;
			if (synchroBEndCoeff != cl.synchroBEndCoeff)
      	return false;
			if (synchroBEndSignalDansTir != cl.synchroBEndSignalDansTir)
      	return false;
      if (heightUnit == null) {
        if (cl.heightUnit != null) {
          return false;
        }
      } else if (! heightUnit.equals(cl.heightUnit))
      	return false;
			if (synchroBTirPhy != cl.synchroBTirPhy)
      	return false;
			if (synchroBCoeff != cl.synchroBCoeff)
      	return false;
			if (synchroBEndRafale != cl.synchroBEndRafale)
      	return false;
      // id is compared as stored, not through getId, so two gates with null ids are equal even
      // though getId gives each a different generated string.
      if (id == null) {
        if (cl.id != null) {
          return false;
        }
      } else if (! id.equals(cl.id))
      	return false;
			if (synchroStart != cl.synchroStart)
      	return false;
			if (channelInd != cl.channelInd)
      	return false;
      if (widthUnit == null) {
        if (cl.widthUnit != null) {
          return false;
        }
      } else if (! widthUnit.equals(cl.widthUnit))
      	return false;
			if (distanceModeHR != cl.distanceModeHR)
      	return false;
      if (name == null) {
        if (cl.name != null) {
          return false;
        }
      } else if (! name.equals(cl.name))
      	return false;
			if (synchroBSignalDansTir != cl.synchroBSignalDansTir)
      	return false;
      if (startUnit == null) {
        if (cl.startUnit != null) {
          return false;
        }
      } else if (! startUnit.equals(cl.startUnit))
      	return false;
			if (synchroBRafale != cl.synchroBRafale)
      	return false;
      if (widthPointUnit == null) {
        if (cl.widthPointUnit != null) {
          return false;
        }
      } else if (! widthPointUnit.equals(cl.widthPointUnit))
      	return false;
			if (saveMaxHard != cl.saveMaxHard)
      	return false;
      if (mecaStartUnit == null) {
        if (cl.mecaStartUnit != null) {
          return false;
        }
      } else if (! mecaStartUnit.equals(cl.mecaStartUnit))
      	return false;
			if (nbEcho != cl.nbEcho)
      	return false;
			// Arrays.equals on double arrays compares bit patterns, so here NaN matches NaN and
			// 0.0 differs from -0.0, the opposite of the scalar double fields.
			if (!Arrays.equals(deltaTs, cl.deltaTs))
      	return false;
			if (synchroBEndGateIndex != cl.synchroBEndGateIndex)
      	return false;
			if (visuAscan != cl.visuAscan)
      	return false;
      if (currentResultDMemHDUnit == null) {
        if (cl.currentResultDMemHDUnit != null) {
          return false;
        }
      } else if (! currentResultDMemHDUnit.equals(cl.currentResultDMemHDUnit))
      	return false;
			if (!Arrays.equals(conditionStockages, cl.conditionStockages))
      	return false;
			if (!Arrays.equals(widths, cl.widths))
      	return false;
      if (deltaTUnit == null) {
        if (cl.deltaTUnit != null) {
          return false;
        }
      } else if (! deltaTUnit.equals(cl.deltaTUnit))
      	return false;
			if (mode != cl.mode)
      	return false;
			if (!Arrays.equals(starts, cl.starts))
      	return false;
			if (saveElem != cl.saveElem)
      	return false;
			if (incrementalEnd != cl.incrementalEnd)
      	return false;
			if (redresseResultHard != cl.redresseResultHard)
      	return false;
			if (incrementalStart != cl.incrementalStart)
      	return false;
			if (!Arrays.equals(heights, cl.heights))
      	return false;
      if (startPointUnit == null) {
        if (cl.startPointUnit != null) {
          return false;
        }
      } else if (! startPointUnit.equals(cl.startPointUnit))
      	return false;
			if (active != cl.active)
      	return false;
			if (saveAD != cl.saveAD)
      	return false;

      return true;
    } else {
      return false;
    }
  }

  /**
   * Affecte toutes les valeurs d'un autre objet.
   * La methode setEqualTo est appelee
   * avec pour parametre l'objet a copier.
   */
  public void setEqualTo(Object objclone) {
    // Copies each non-transient setting from objclone through the public setters, so each copy can
    // be vetoed and fires its own change event on this object. Arrays and strings are shared, not
    // duplicated, and a non-GateImpl argument throws ClassCastException, which is not caught.
    try {
      GateImpl cl = (GateImpl) objclone;
			setSynchroBEndTirPhy(cl.synchroBEndTirPhy);
			setSaveAscan(cl.saveAscan);
			setCurrentResultDMemUnit(cl.currentResultDMemUnit);
			setHeightBinUnit(cl.heightBinUnit);
			setSynchroBGateIndex(cl.synchroBGateIndex);
			setSynchroEnd(cl.synchroEnd);
			setCurrentResultAMemUnit(cl.currentResultAMemUnit);
			setMecaEndUnit(cl.mecaEndUnit);
			setAnglePalpeurDeg(cl.anglePalpeurDeg);
			setDeltaTPointUnit(cl.deltaTPointUnit);
			setSynchroBEndCoeff(cl.synchroBEndCoeff);
			setSynchroBEndSignalDansTir(cl.synchroBEndSignalDansTir);
			setHeightUnit(cl.heightUnit);
			setSynchroBTirPhy(cl.synchroBTirPhy);
			setSynchroBCoeff(cl.synchroBCoeff);
			setSynchroBEndRafale(cl.synchroBEndRafale);
			// Copies the stored id, including null, not the generated value getId would return.
			setId(cl.id);
			setSynchroStart(cl.synchroStart);
			setChannelInd(cl.channelInd);
			setWidthUnit(cl.widthUnit);
			setDistanceModeHR(cl.distanceModeHR);
			setName(cl.name);
			setSynchroBSignalDansTir(cl.synchroBSignalDansTir);
			setStartUnit(cl.startUnit);
			setSynchroBRafale(cl.synchroBRafale);
			setWidthPointUnit(cl.widthPointUnit);
			setSaveMaxHard(cl.saveMaxHard);
			setMecaStartUnit(cl.mecaStartUnit);
			setNbEcho(cl.nbEcho);
			// Hands over the source's array object, so both gates then hold the same deltaTs array
			// and in-place edits through either are seen by both.
			setDeltaTs(cl.deltaTs);
			setSynchroBEndGateIndex(cl.synchroBEndGateIndex);
			setVisuAscan(cl.visuAscan);
			setCurrentResultDMemHDUnit(cl.currentResultDMemHDUnit);
			setConditionStockages(cl.conditionStockages);
			setWidths(cl.widths);
			setDeltaTUnit(cl.deltaTUnit);
			setMode(cl.mode);
			setStarts(cl.starts);
			setSaveElem(cl.saveElem);
			setIncrementalEnd(cl.incrementalEnd);
			setRedresseResultHard(cl.redresseResultHard);
			setIncrementalStart(cl.incrementalStart);
			setHeights(cl.heights);
			setStartPointUnit(cl.startPointUnit);
			setActive(cl.active);
			setSaveAD(cl.saveAD);
      // Runs after all setters, whose events have already reached the DataChangedListener, so the
      // final dataChanged flag is the source's value.
      setDataChanged(cl.isDataChanged());
    } catch(PropertyVetoException pe) {
      // A veto stops the copy at that setter: properties copied before it keep their new values,
      // the rest keep their old ones, and the dataChanged step is skipped.
      new AppliError(pe).processException();
    }
  }

  /**
   * Methode permettant de tester si une propriete est geree par equals ou non
   *
   * @param propertyname : le nom de la propriete
   *
   * @return boolean : si la propriete est geree par equals
   */
  public boolean isEqualProperty(String propertyname) {
		// Answers true exactly for the property names compared in equals, so a listener can tell
		// whether a change event can affect equality; transient properties such as widthPoints,
		// index or gateInterval answer false, as does null. Names are matched case-sensitively.
		if ("synchroBEndTirPhy".equals(propertyname)) return true;
		if ("saveAscan".equals(propertyname)) return true;
		if ("currentResultDMemUnit".equals(propertyname)) return true;
		if ("heightBinUnit".equals(propertyname)) return true;
		if ("synchroBGateIndex".equals(propertyname)) return true;
		if ("synchroEnd".equals(propertyname)) return true;
		if ("currentResultAMemUnit".equals(propertyname)) return true;
		if ("mecaEndUnit".equals(propertyname)) return true;
		if ("anglePalpeurDeg".equals(propertyname)) return true;
		if ("deltaTPointUnit".equals(propertyname)) return true;
		if ("synchroBEndCoeff".equals(propertyname)) return true;
		if ("synchroBEndSignalDansTir".equals(propertyname)) return true;
		if ("heightUnit".equals(propertyname)) return true;
		if ("synchroBTirPhy".equals(propertyname)) return true;
		if ("synchroBCoeff".equals(propertyname)) return true;
		if ("synchroBEndRafale".equals(propertyname)) return true;
		if ("id".equals(propertyname)) return true;
		if ("synchroStart".equals(propertyname)) return true;
		if ("channelInd".equals(propertyname)) return true;
		if ("widthUnit".equals(propertyname)) return true;
		if ("distanceModeHR".equals(propertyname)) return true;
		if ("name".equals(propertyname)) return true;
		if ("synchroBSignalDansTir".equals(propertyname)) return true;
		if ("startUnit".equals(propertyname)) return true;
		if ("synchroBRafale".equals(propertyname)) return true;
		if ("widthPointUnit".equals(propertyname)) return true;
		if ("saveMaxHard".equals(propertyname)) return true;
		if ("mecaStartUnit".equals(propertyname)) return true;
		if ("nbEcho".equals(propertyname)) return true;
		if ("deltaTs".equals(propertyname)) return true;
		if ("synchroBEndGateIndex".equals(propertyname)) return true;
		if ("visuAscan".equals(propertyname)) return true;
		if ("currentResultDMemHDUnit".equals(propertyname)) return true;
		if ("conditionStockages".equals(propertyname)) return true;
		if ("widths".equals(propertyname)) return true;
		if ("deltaTUnit".equals(propertyname)) return true;
		if ("mode".equals(propertyname)) return true;
		if ("starts".equals(propertyname)) return true;
		if ("saveElem".equals(propertyname)) return true;
		if ("incrementalEnd".equals(propertyname)) return true;
		if ("redresseResultHard".equals(propertyname)) return true;
		if ("incrementalStart".equals(propertyname)) return true;
		if ("heights".equals(propertyname)) return true;
		if ("startPointUnit".equals(propertyname)) return true;
		if ("active".equals(propertyname)) return true;
		if ("saveAD".equals(propertyname)) return true;

    return false;
  }

  /**
   * Transient and false at start; written only through setDataChanged, which fires its own event.
   */
  private transient boolean dataChanged;

  /**
   * Set from a setDatasAvailable call until revokeDatas clears it; it stays set when the offer
   * itself throws, and a clone shares it with its original.
   */
  protected DataSourceSupport dataSourceSupport;

  /**
   * getDataChanged returns the same flag, so both accessor names read one field.
   */
  public boolean isDataChanged() {
    return this.dataChanged;
  }

  public boolean getDataChanged() {
    return this.isDataChanged();
  }

  public void setDataChanged(boolean dataChanged) {
    // Autoboxing gives the cached Boolean, so old and new compare equal whenever the flag is
    // unchanged and no event is sent.
    Boolean old = this.dataChanged;
    this.dataChanged = dataChanged;

    // Sent directly through propertyChangeListeners instead of doFirePropertyChange, with no veto
    // step, so no vetoable listener can block it and an override of doFirePropertyChange does not
    // see it.
    propertyChangeListeners.firePropertyChange(
        "dataChanged",
        old,
        Boolean.valueOf(this.dataChanged));
  }

  /**
   * Implementation XmlEventListener.
   */
  public void xmlEvent(XmlEvent xev) {

  };

  public void	setDatasAvailable(DDataProducer dprd)
  throws AppliException {
    // A second offer without revokeDatas in between throws IllegalStateException.
    if(dataSourceSupport  != null) {
      throw new IllegalStateException("revoke non fait");
    }

    // The support is assigned before its own setDatasAvailable runs, so if that call throws
    // AppliException the field stays set and revokeDatas is needed before another offer.
    dataSourceSupport = createDataSourceSupport();
    dataSourceSupport.setDatasAvailable(dprd);
  }

  public void revokeDatas()
  throws AppliException {
    // Nothing to revoke when no data was offered.
    if(dataSourceSupport  == null) {
      return;
    }

    try {
      dataSourceSupport.revokeDatas();
    } finally {
      // Cleared in finally, so even a revoke that throws leaves the gate ready for a new
      // setDatasAvailable.
      dataSourceSupport = null;
    }
  }

  protected DataSourceSupport createDataSourceSupport() {
    // setDatasAvailable only calls this while the field is null, so on that path a new
    // GateImplDataSourceSupport is always built; a subclass can override this method to supply
    // another support.
    if(dataSourceSupport != null) {
      return dataSourceSupport;
    }

    return new GateImplDataSourceSupport();
  }

  public boolean isDatasAvailable() {
    // False whenever no support exists; otherwise the support decides.
    if(dataSourceSupport == null) {
      return false;
    }

    return dataSourceSupport.isDatasAvailable();
  }

  protected class GateImplDataSourceSupport extends DataSourceSupport {
    /**
     * Inner class, so each support is tied to the gate that created it and reaches that gate
     * through GateImpl.this.
     */
    protected GateImplDataSourceSupport() {
      super( GateImpl.this);
    }

    @Override
    protected DAbstractAction[] getActionsGenerales() {
      // Returns general actions only when the concrete object implements ObjActionDescriptor,
      // which a subclass may do; GateImpl itself does not, so a plain GateImpl gets null.
      if( GateImpl.this instanceof ObjActionDescriptor) {
        return ( (ObjActionDescriptor) GateImpl.this).getActionsGenerales();
      }

      return null;
    }

    @Override
    protected ArrayList createItemProducers() {
      // The list holds a single producer, for the gateInterval property, so consumers reach no
      // other gate property through this source.
      ArrayList itemlist = new ArrayList(1);

      itemlist.add( createGateIntervalDataItemProducer());

      return itemlist;
    }

    protected DataItemProducer createGateIntervalDataItemProducer() {
      DefaultBeanDataItemProducer itprod =
      new DefaultBeanDataItemProducer( GateImpl.this, "gateInterval");

      // Registers one flavor, the immediate ND model access flavor, delivered as
      // GenericImmediateDataItem, on a producer bound to the gateInterval property of the
      // enclosing gate.
      itprod.addFlavor( InfobusFlavors.MODELND_IMMEDIATE_AccessFlavor, GenericImmediateDataItem.class);

      return itprod;
    }

  }

	/**
	 * Class name, '@', then the instance number instead of the identity hash; getId reuses it as a
	 * fallback identifier, and a clone prints the same text as its original.
	 */
	public String toString() {
		return this.getClass().getName() + '@'
						+ Integer.toString(idNum);
	}
}
