/*
 * Holds the settings of one porte as a JavaBean whose property setters, all but setDataChanged,
 * first offer the change to registered VetoableChangeListeners, then store the value and report it
 * through a PropertyChangeSupport. Array properties also get per-element setters, single and bulk
 * appends and removal by index, and the append and removal paths build a new array and pass it to
 * the whole-array setter, so they can be vetoed and fire like it. A DataChangedListener registered
 * in the constructor, and again in clone, receives every event fired through the support. clone
 * deep-copies the arrays, equals compares the non-transient properties, setEqualTo copies those
 * same properties back through their setters, and isEqualProperty names the same list.
 */
package fr.callarex.porte;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.etat.DataChangedListener;
import fr.ralbetor.application.etat.DataChangedSupport;
import fr.ralbetor.java.beans.DPropertyChangeSupport;
import fr.ralbetor.javax.swing.DDefaultComboBoxModel;
import fr.ralbetor.xml.dtd2java.Tables;
import fr.ralbetor.xml.dtd2java.XmlEvent;
import fr.ralbetor.xml.dtd2java.XmlEventListener;
import fr.callarex.deviceinterface.PorteMS8;
import fr.callarex.m2kdatainterface.ArrayElement;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

/**
 * Representation java d'une porte, avec notification des changements de proprietes.
**/
public abstract class Porte implements ArrayElement,PorteMS8, fr.ralbetor.java.lang.DCloneable,DataChangedSupport,DPropertyChangeSupport,XmlEventListener{
  /**
   * version du convertisseur dtd2java
   * 
   */
  public static final String DTD2JAVA_VERSION = "1.0";

 /**
  * valeurs possibles de porteSeuilCondition
  */
 public static final String[] PORTESEUILCONDITION = new String[]{"SUPERIEUR","INFERIEUR","NO_CONDITION","NEVER"};
 /**
  * Each code is the position of its name in PORTESEUILCONDITION, so
  * PORTESEUILCONDITION[PORTESEUILCONDITION_NEVER] is "NEVER"; getPorteSeuilConditionIndxVal relies
  * on that pairing to turn the stored int into its key, and the field starts at 0, which is
  * "SUPERIEUR".
  */
 public static final int PORTESEUILCONDITION_SUPERIEUR = 0;
 public static final int PORTESEUILCONDITION_INFERIEUR = 1;
 public static final int PORTESEUILCONDITION_NO_CONDITION = 2;
 public static final int PORTESEUILCONDITION_NEVER = 3;

 /**
  * valeurs possibles de settingMode
  */
 public static final String[] SETTINGMODE = new String[]{"synchro","probeConstant","probeByShot","pieceConstant"};
 /**
  * Same pairing for settingMode: each code indexes SETTINGMODE, so
  * SETTINGMODE[SETTINGMODE_probeByShot] is "probeByShot"; the field starts at 1, so a new instance
  * is in "probeConstant". setSettingMode accepts any int and does not check that it lies in 0..3.
  */
 public static final int SETTINGMODE_synchro = 0;
 public static final int SETTINGMODE_probeConstant = 1;
 public static final int SETTINGMODE_probeByShot = 2;
 public static final int SETTINGMODE_pieceConstant = 3;


	/**
	 * 
	 * Colonne : debuts
	 * Definition : propriete double
	 */ 
	private double[] debuts;


	/**
	 * 
	 * Colonne : synchroBEndTirPhy
	 * Definition : propriete int
	 */ 
	private int synchroBEndTirPhy = 0;


	/**
	 * 
	 * Colonne : saveAscan
	 * Definition : propriete boolean
	 */ 
	private boolean saveAscan = true;


	/**
	 * 
	 * Colonne : distanceHDCourNews
	 * Definition : propriete double
	 */ 
	private transient double[][] distanceHDCourNews;


	/**
	 * 
	 * Colonne : amplitudeCourNews
	 * Definition : propriete double
	 */ 
	private transient double[][] amplitudeCourNews;


	/**
	 * 
	 * Colonne : largeurCours
	 * Definition : propriete double
	 */ 
	private double[] largeurCours;


	/**
	 * 
	 * Colonne : synchroEnd
	 * Definition : propriete int
	 */ 
	private int synchroEnd = 0;


	/**
	 * 
	 * Colonne : porteSeuil
	 * Definition : propriete boolean
	 */ 
	private boolean porteSeuil = true;


	/**
	 * 
	 * Colonne : amplitudeCours
	 * Definition : propriete double
	 */ 
	private transient double[] amplitudeCours;


	/**
	 * 
	 * Colonne : synchroDacNum
	 * Definition : propriete boolean
	 */ 
	private boolean synchroDacNum = false;


	/**
	 * 
	 * Colonne : synchroBEndCoeff
	 * Definition : propriete double
	 */ 
	private double synchroBEndCoeff = 1.0;


	/**
	 * 
	 * Colonne : synchroBEndSignalDansTir
	 * Definition : propriete int
	 */ 
	private int synchroBEndSignalDansTir = 0;


	/**
	 * 
	 * Colonne : debutCourBytes
	 * Definition : propriete byte
	 */ 
	private byte[] debutCourBytes;


	/**
	 * 
	 * Colonne : synchroBTirPhy
	 * Definition : propriete int
	 */ 
	private int synchroBTirPhy = 0;


	/**
	 * 
	 * Colonne : synchroBCoeff
	 * Definition : propriete double
	 */ 
	private double synchroBCoeff = 1.0;


	/**
	 * 
	 * Colonne : synchroBEndRafale
	 * Definition : propriete int
	 */ 
	private int synchroBEndRafale = 0;

	/**
	 * 
	 * Colonne : id
	 * Definition : propriete String
	 */ 
	private String id;


	/**
	 * 
	 * Colonne : synchroStart
	 * Definition : propriete int
	 */ 
	private int synchroStart = 0;


	/**
	 * 
	 * Colonne : voie
	 * Definition : propriete int
	 */ 
	private int voie = -1;


	/**
	 * 
	 * Colonne : distanceCourBytes
	 * Definition : propriete byte
	 */ 
	private byte[] distanceCourBytes;


	/**
	 * 
	 * Colonne : synchroBEndTirRec
	 * Definition : propriete int
	 */ 
	private int synchroBEndTirRec = 0;


	/**
	 * 
	 * Colonne : distanceModeHRs
	 * Definition : propriete boolean
	 */ 
	private boolean[] distanceModeHRs;


	/**
	 * 
	 * Colonne : porteSeuilCondition
	 * Definition : propriete int
	 */ 
	private int porteSeuilCondition = 0;


	/**
	 * 
	 * Colonne : nbVoiesElems
	 * Definition : propriete int
	 */ 
	private int[] nbVoiesElems;


	/**
	 * 
	 * Colonne : settingMode
	 * Definition : propriete int
	 */ 
	private int settingMode = 1;


	/**
	 * 
	 * Colonne : synchroBSignalDansTir
	 * Definition : propriete int
	 */ 
	private int synchroBSignalDansTir = 0;


	/**
	 * 
	 * Colonne : synchroBSequence
	 * Definition : propriete int
	 */ 
	private int synchroBSequence = 0;


	/**
	 * 
	 * Colonne : synchroBRafale
	 * Definition : propriete int
	 */ 
	private int synchroBRafale = 0;


	/**
	 * 
	 * Colonne : debutCours
	 * Definition : propriete double
	 */ 
	private double[] debutCours;


	/**
	 * 
	 * Colonne : distanceCourNews
	 * Definition : propriete double
	 */ 
	private transient double[][] distanceCourNews;


	/**
	 * 
	 * Colonne : synchroBTirRec
	 * Definition : propriete int
	 */ 
	private int synchroBTirRec = 0;


	/**
	 * 
	 * Colonne : enabled
	 * Definition : propriete boolean
	 */ 
	private transient boolean enabled = true;


	/**
	 * 
	 * Colonne : saveMaxHard
	 * Definition : propriete boolean
	 */ 
	private boolean saveMaxHard = false;


	/**
	 * 
	 * Colonne : nbEcho
	 * Definition : propriete int
	 */ 
	private int nbEcho = 1;


	/**
	 * 
	 * Colonne : deltaTs
	 * Definition : propriete double
	 */ 
	private double[] deltaTs;


	/**
	 * 
	 * Colonne : largeurs
	 * Definition : propriete double
	 */ 
	private double[] largeurs;


	/**
	 * 
	 * Colonne : visuAscan
	 * Definition : propriete boolean
	 */ 
	private boolean visuAscan = false;


	/**
	 * 
	 * Colonne : hauteurs
	 * Definition : propriete double
	 */ 
	private double[] hauteurs;


	/**
	 * 
	 * Colonne : conditionStockages
	 * Definition : propriete int
	 */ 
	private int[] conditionStockages;


	/**
	 * 
	 * Colonne : hauteurCours
	 * Definition : propriete double
	 */ 
	private double[] hauteurCours;


	/**
	 * 
	 * Colonne : selected
	 * Definition : propriete boolean
	 */ 
	private transient boolean selected = false;


	/**
	 * 
	 * Colonne : alarmHauteurForAcquis
	 * Definition : propriete double
	 */ 
	private double[] alarmHauteurForAcquis;


	/**
	 * 
	 * Colonne : hauteurCourBytes
	 * Definition : propriete byte
	 */ 
	private byte[] hauteurCourBytes;


	/**
	 * 
	 * Colonne : synchroBEndSequence
	 * Definition : propriete int
	 */ 
	private int synchroBEndSequence = 0;


	/**
	 * 
	 * Colonne : colorR
	 * Definition : propriete int
	 */ 
	private int colorR = 255;


	/**
	 * 
	 * Colonne : synchroHaut
	 * Definition : propriete int
	 */ 
	private int synchroHaut = 0;


	/**
	 * 
	 * Colonne : etat
	 * Definition : propriete boolean
	 */ 
	private boolean etat = true;


	/**
	 * 
	 * Colonne : colorG
	 * Definition : propriete int
	 */ 
	private int colorG = 0;


	/**
	 * 
	 * Colonne : colorB
	 * Definition : propriete int
	 */ 
	private int colorB = 0;


	/**
	 * 
	 * Colonne : synchroBEndSequenceRec
	 * Definition : propriete int
	 */ 
	private int synchroBEndSequenceRec = 0;

	/**
	 * 
	 * Colonne : nom
	 * Definition : propriete String
	 */ 
	private String nom;


	/**
	 * 
	 * Colonne : amplitudeCourBytes
	 * Definition : propriete byte
	 */ 
	private byte[] amplitudeCourBytes;


	/**
	 * 
	 * Colonne : saveTfm
	 * Definition : propriete boolean
	 */ 
	private boolean saveTfm = false;


	/**
	 * 
	 * Colonne : mode
	 * Definition : propriete int
	 */ 
	private int mode = 0;


	/**
	 * 
	 * Colonne : synchroBSequenceRec
	 * Definition : propriete int
	 */ 
	private int synchroBSequenceRec = 0;


	/**
	 * 
	 * Colonne : synchroBEndPorte
	 * Definition : propriete int
	 */ 
	private int synchroBEndPorte = 0;


	/**
	 * 
	 * Colonne : saveVoiesElem
	 * Definition : propriete boolean
	 */ 
	private boolean saveVoiesElem = false;


	/**
	 * 
	 * Colonne : synchroBEndTir
	 * Definition : propriete int
	 */ 
	private int synchroBEndTir = 0;


	/**
	 * 
	 * Colonne : synchroBPorte
	 * Definition : propriete int
	 */ 
	private int synchroBPorte = 0;


	/**
	 * 
	 * Colonne : index
	 * Definition : propriete int
	 */ 
	private int index;


	/**
	 * 
	 * Colonne : largeurCourBytes
	 * Definition : propriete byte
	 */ 
	private byte[] largeurCourBytes;


	/**
	 * 
	 * Colonne : redresseResultHard
	 * Definition : propriete boolean
	 */ 
	private boolean redresseResultHard = false;


	/**
	 * 
	 * Colonne : saveEchDyn
	 * Definition : propriete boolean
	 */ 
	private boolean saveEchDyn = false;


	/**
	 * 
	 * Colonne : synchroBTir
	 * Definition : propriete int
	 */ 
	private int synchroBTir = 0;


	/**
	 * 
	 * Colonne : distanceCours
	 * Definition : propriete double
	 */ 
	private transient double[] distanceCours;


	/**
	 * 
	 * Colonne : saveAD
	 * Definition : propriete boolean
	 */ 
	private boolean saveAD = true;


	/**
	 * compteur d'instanciations
	 * 
	 */
	private static int occNum=0;

	/**
	 * 
	 * numero d'occurrence
	 * 
	 */
	private transient int idNum;


	/**
	 * 
	 * permet la liaison entre PropertyChangeEvent fires and PropertyChangeListener(s)
	 * 
	 */ 
	protected transient PropertyChangeSupport propertyChangeListeners =  new PropertyChangeSupport(this);


	/**
	 * 
	 * permet la liaison entre VetoableChangeEvent fires and VetoableChangeListener(s)
	 * 
	 */ 
	protected transient VetoableChangeSupport vetoableChangeListeners =  new VetoableChangeSupport(this);


	/**
	 * 
	 * source de donnees modifiees
	 * 
	 */ 
	private transient boolean dataChanged;


  /** 
   * constructeur vide
   *
   */
  public Porte() {
    // Takes the next value of the static counter, so the first instance created gets 1, the second
    // 2, and so on; toString and the fallback in getId use this number. The increment has no lock,
    // and clone copies the field as it is, so a clone shows the same number as its source.
    idNum = ++occNum;
    // suivi des modifications de donnees
    DataChangedListener listener0 = new DataChangedListener();
    // Registered without a property name, so it receives every event fired through
    // propertyChangeListeners: those from the setters, from setDataChanged and from the public
    // firePropertyChange overloads. Field initializers run before the constructor body, so
    // propertyChangeListeners is already built when this line runs.
    addPropertyChangeListener(listener0);

  }


	/**
	 * 
	 * @param value propriete debuts
	 */ 
	public void setDebuts(double[] value) throws PropertyVetoException {
	  double[] olddebuts = debuts;
		// The veto round runs before the field changes. If a VetoableChangeListener throws
		// PropertyVetoException, the exception leaves this method and debuts keeps its old array.
		// Arrays compare by identity, so passing the array already stored skips the round
		// entirely.
		vetoableChangeListeners.fireVetoableChange("debuts",olddebuts,value);
		debuts = value;
		// A different array with equal contents still fires, because an array's equals is
		// reference identity; only the very same reference is silent. The caller's array is stored
		// as is, not copied, so later writes to it change this property with no veto and no event.
		doFirePropertyChange("debuts",olddebuts,value);
		
	}

	/**
	 * 
	 * @return propriete debuts
	 */ 
	public double [] getDebuts() {
    // Returns the stored array itself, or null while none has been set. Writes made through the
    // returned reference bypass the veto round and fire nothing.
    return debuts;
	}

	/**
	 * 
	 * @param value propriete debuts
	 * @param indx0 l'indice de l'element reference debuts
	 */ 
	public void setDebutsAt(double value,int indx0) throws PropertyVetoException {
		// The old element is read before any listener is called, so a null array raises
		// NullPointerException and an index outside 0..length-1 raises
		// ArrayIndexOutOfBoundsException, with no event fired and nothing changed.
		double olddebuts =  debuts[indx0];
    Object olddebutsObj = new Double(olddebuts);
    Object newdebutsObj = new Double(value);
		// Old and new elements are boxed so the standard support can compare them with equals:
		// writing 2.5 over 2.5 gives two equal Doubles, and neither the veto round nor the change
		// event takes place.
		vetoableChangeListeners.fireVetoableChange("debuts",olddebutsObj,newdebutsObj);
		debuts[indx0]  = value;
		// The event carries element values, not arrays, under the name debuts, and does not say
		// which index changed; a listener that needs the whole array must call getDebuts.
		doFirePropertyChange("debuts",olddebutsObj,newdebutsObj);
		
	}

	/**
	 * ajout d'un element dans debuts 
	 * @param value nouvel element
	 */ 
	public void addDebuts(double value) throws PropertyVetoException {
    // Wraps the value in a one-element array and reuses the bulk append, so a single add also
    // builds a new array and goes through setDebuts with its veto round and event.
    double[] dtab = {value};
    addDebuts(dtab);
	}

	/**
	 * 
	 * @return propriete debuts length 
	 */ 
	public int getDebutsLength() {
    // Gives 0 both for an unset (null) array and for an empty one, so callers can loop up to this
    // length without their own null test.
    int ln = 0;
    if (debuts != null) {
      ln = debuts.length;
    }
    return ln;
	}

	/**
	 * ajout d'elements dans debuts 
	 * @param value nouveaux elements
	 */ 
	public void addDebuts(double[] value) throws PropertyVetoException {
    // Builds a new array instead of growing the old one, so setDebuts receives a new reference and
    // fires: {1.0, 2.0} plus {3.0} becomes {1.0, 2.0, 3.0}, and the old array is left untouched
    // for listeners reading the old value. A null argument raises NullPointerException on
    // value.length.
    double[] olddebuts = debuts;
    int indxdeb = 0;
    double[] newdebuts;
    if (olddebuts != null) {
      indxdeb = olddebuts.length;
      // indxdeb is the old length and marks where the appended block starts: with two old
      // elements, the new ones go to positions 2 and up.
      newdebuts = new double[indxdeb + value.length];
      System.arraycopy(olddebuts,0,newdebuts,0,indxdeb);
      System.arraycopy(value,0,newdebuts,indxdeb,value.length);
    }
    else {
      // With no array yet, the result is a copy of the argument, not the argument itself, so the
      // caller may keep reusing its own array; an empty argument gives an empty array, not null.
      newdebuts = new double[value.length];
      System.arraycopy(value,0,newdebuts,0,value.length);
    }
    // If a listener vetoes, the new array is dropped and debuts keeps the old reference, so the
    // append has no effect and the PropertyVetoException reaches the caller.
    setDebuts(newdebuts);
	}

	/**
	 * 
	 * @param indx0 indice 
	 * @return propriete debuts
	 */ 
	public double getDebuts(int indx0) {
    // Reads one element directly, with no null or bounds test, so the exceptions described for
    // setDebutsAt apply here too.
    return debuts[indx0];
	}

	/**
	 * supprimer un element de debuts 
	 * @param indx indice dans debuts
	 */ 
	public void removeDebuts(int indx) throws AppliError,PropertyVetoException {
    double[] olddebuts = debuts;
    double[] newdebuts = null;
    if (olddebuts != null) {
      // Only the upper bound is tested, and the message uses a one-based number: removing index 3
      // from a three-element array reports element 4. A negative index passes this test.
      if (indx >= olddebuts.length) {
        throw new AppliError("l'élément n° " + (indx+1) + " n'existe pas");
      }
      // A one-element array leaves newdebuts null, so removing its element clears the property to
      // null rather than to an empty array; in that case any index below 1 gives the same result.
      if (olddebuts.length > 1) {
        newdebuts =  new double[olddebuts.length-1];
        if (indx > 0) {
          // Copies the part before the removed slot: for {a, b, c, d} and indx 1 this copies a
          // into position 0.
          System.arraycopy(olddebuts,0,newdebuts,0,indx);
        }
        if (indx < olddebuts.length - 1) {
          // Shifts the part after the removed slot one place left: for {a, b, c, d} and indx 1 it
          // copies c and d into positions 1 and 2, giving {a, c, d}. With two or more elements, a
          // negative indx makes System.arraycopy throw IndexOutOfBoundsException.
          System.arraycopy(olddebuts,indx+1,newdebuts,indx,olddebuts.length - indx - 1);
        }
      }
    }
    // When debuts is already null, nothing is tested and null is passed again; the standard
    // support fires whenever either value is null, so listeners still get a null-to-null change.
    setDebuts(newdebuts);
	}


	/**
	 * 
	 * @param value propriete synchroBEndTirPhy
	 */ 
	public void setSynchroBEndTirPhy(int value) throws PropertyVetoException {
	  int oldsynchroBEndTirPhy = synchroBEndTirPhy;
    // Both values are boxed once, and the same objects go to the veto round and to the change
    // event, so both compare them with Integer.equals: going from the initial 0 to 5 sends the
    // pair (0, 5) to vetoable listeners and then to property listeners, while 5 over 5 sends
    // nothing.
    Object oldsynchroBEndTirPhyObj = new Integer(oldsynchroBEndTirPhy);
    Object newsynchroBEndTirPhyObj = new Integer(value);
		vetoableChangeListeners.fireVetoableChange("synchroBEndTirPhy",oldsynchroBEndTirPhyObj,newsynchroBEndTirPhyObj);
		// The field is written only after every vetoable listener has accepted; a
		// PropertyVetoException leaves the previous int in place.
		synchroBEndTirPhy = value;
		doFirePropertyChange("synchroBEndTirPhy",oldsynchroBEndTirPhyObj,newsynchroBEndTirPhyObj);
		
	}

	/**
	 * 
	 * @return propriete synchroBEndTirPhy
	 */ 
	public int getSynchroBEndTirPhy() {
    return synchroBEndTirPhy;
	}


	/**
	 * 
	 * @param value propriete saveAscan
	 */ 
	public void setSaveAscan(boolean value) throws PropertyVetoException {
	  boolean oldsaveAscan = saveAscan;
    // Assigning the booleans to Object autoboxes them, so both events carry Boolean values; the
    // field starts true, and setting true again produces no event.
    Object oldsaveAscanObj = oldsaveAscan;
    Object newsaveAscanObj = value;
		vetoableChangeListeners.fireVetoableChange("saveAscan",oldsaveAscanObj,newsaveAscanObj);
		saveAscan = value;
		doFirePropertyChange("saveAscan",oldsaveAscanObj,newsaveAscanObj);
		
	}

	/**
	 * 
	 * @return propriete saveAscan
	 */ 
	@Override
	public boolean getSaveAscan() {
    // Implements an accessor declared by one of the implemented interfaces, since the direct
    // superclass is Object; it returns the stored flag.
    return saveAscan;
	}


	/**
	 * 
	 * @param value propriete distanceHDCourNews
	 */ 
	public void setDistanceHDCourNews(double[][] value) throws PropertyVetoException {
	  double[][] olddistanceHDCourNews = distanceHDCourNews;
		// The two-dimensional array is stored by reference and its rows are not copied. The field
		// is transient, so this property is left out of equals, setEqualTo and isEqualProperty,
		// though clone still copies it row by row.
		vetoableChangeListeners.fireVetoableChange("distanceHDCourNews",olddistanceHDCourNews,value);
		distanceHDCourNews = value;
		doFirePropertyChange("distanceHDCourNews",olddistanceHDCourNews,value);
		
	}

	/**
	 * 
	 * @return propriete distanceHDCourNews
	 */ 
	public double [][] getDistanceHDCourNews() {
    // Returns the outer array, so row references and their contents are shared with the caller.
    return distanceHDCourNews;
	}

	/**
	 * 
	 * @param value propriete distanceHDCourNews
	 * @param indx0 l'indice de l'element reference distanceHDCourNews
	 */ 
	public void setDistanceHDCourNewsAt(double value,int indx0,int indx1) throws PropertyVetoException {
		// Both the outer array and row indx0 must exist: a null outer array or null row raises
		// NullPointerException, an index out of range raises ArrayIndexOutOfBoundsException, all
		// before any listener runs. Rows may have different lengths, so indx1 is bounded by row
		// indx0 alone.
		double olddistanceHDCourNews =  distanceHDCourNews[indx0][indx1];
    Object olddistanceHDCourNewsObj = new Double(olddistanceHDCourNews);
    Object newdistanceHDCourNewsObj = new Double(value);
		// The boxed old and new element values drive both events; writing the value already at
		// [indx0][indx1] fires nothing, and the event does not carry the two indices.
		vetoableChangeListeners.fireVetoableChange("distanceHDCourNews",olddistanceHDCourNewsObj,newdistanceHDCourNewsObj);
		distanceHDCourNews[indx0][indx1]  = value;
		doFirePropertyChange("distanceHDCourNews",olddistanceHDCourNewsObj,newdistanceHDCourNewsObj);
		
	}

	/**
	 * 
	 * @param indx0 indice 
	 * @param indx1 indice 
	 * @return propriete distanceHDCourNews
	 */ 
	public double getDistanceHDCourNews(int indx0,int indx1) {
    // Direct two-level read with no null or bounds test; a missing row gives NullPointerException.
    return distanceHDCourNews[indx0][indx1];
	}


	/**
	 * 
	 * @param value propriete amplitudeCourNews
	 */ 
	public void setAmplitudeCourNews(double[][] value) throws PropertyVetoException {
	  double[][] oldamplitudeCourNews = amplitudeCourNews;
		// Same rules as the other two-dimensional table: only a different outer reference fires,
		// rows are stored unchanged, and the transient field plays no part in equals or
		// setEqualTo.
		vetoableChangeListeners.fireVetoableChange("amplitudeCourNews",oldamplitudeCourNews,value);
		amplitudeCourNews = value;
		doFirePropertyChange("amplitudeCourNews",oldamplitudeCourNews,value);
		
	}

	/**
	 * 
	 * @return propriete amplitudeCourNews
	 */ 
	public double [][] getAmplitudeCourNews() {
    return amplitudeCourNews;
	}

	/**
	 * 
	 * @param value propriete amplitudeCourNews
	 * @param indx0 l'indice de l'element reference amplitudeCourNews
	 */ 
	public void setAmplitudeCourNewsAt(double value,int indx0,int indx1) throws PropertyVetoException {
		// The element is read first, so bad indices or a null row fail before the veto round; for
		// a 3x4 table, [2][3] is the last valid cell.
		double oldamplitudeCourNews =  amplitudeCourNews[indx0][indx1];
    Object oldamplitudeCourNewsObj = new Double(oldamplitudeCourNews);
    Object newamplitudeCourNewsObj = new Double(value);
		// Boxed as Double, so the test uses Double.equals: writing NaN over NaN fires nothing,
		// while writing 0.0 over -0.0 fires, because those boxes differ.
		vetoableChangeListeners.fireVetoableChange("amplitudeCourNews",oldamplitudeCourNewsObj,newamplitudeCourNewsObj);
		amplitudeCourNews[indx0][indx1]  = value;
		doFirePropertyChange("amplitudeCourNews",oldamplitudeCourNewsObj,newamplitudeCourNewsObj);
		
	}

	/**
	 * 
	 * @param indx0 indice 
	 * @param indx1 indice 
	 * @return propriete amplitudeCourNews
	 */ 
	public double getAmplitudeCourNews(int indx0,int indx1) {
    return amplitudeCourNews[indx0][indx1];
	}


	/**
	 * 
	 * @param value propriete largeurCours
	 */ 
	public void setLargeurCours(double[] value) throws PropertyVetoException {
	  double[] oldlargeurCours = largeurCours;
		// Stores the caller's array without copying; the veto round comes first, and a veto leaves
		// largeurCours unchanged.
		vetoableChangeListeners.fireVetoableChange("largeurCours",oldlargeurCours,value);
		largeurCours = value;
		doFirePropertyChange("largeurCours",oldlargeurCours,value);
		
	}

	/**
	 * 
	 * @return propriete largeurCours
	 */ 
	public double [] getLargeurCours() {
    return largeurCours;
	}

	/**
	 * 
	 * @param value propriete largeurCours
	 * @param indx0 l'indice de l'element reference largeurCours
	 */ 
	public void setLargeurCoursAt(double value,int indx0) throws PropertyVetoException {
		// Reads the current element before notifying anyone, so an invalid index leaves the array
		// and the listeners untouched.
		double oldlargeurCours =  largeurCours[indx0];
    Object oldlargeurCoursObj = new Double(oldlargeurCours);
    Object newlargeurCoursObj = new Double(value);
		// Listeners vote on boxed element values; the array is written at indx0 only after they
		// accept.
		vetoableChangeListeners.fireVetoableChange("largeurCours",oldlargeurCoursObj,newlargeurCoursObj);
		largeurCours[indx0]  = value;
		doFirePropertyChange("largeurCours",oldlargeurCoursObj,newlargeurCoursObj);
		
	}

	/**
	 * ajout d'un element dans largeurCours 
	 * @param value nouvel element
	 */ 
	public void addLargeurCours(double value) throws PropertyVetoException {
    // One value goes through the bulk append, which builds a new array one element longer.
    double[] dtab = {value};
    addLargeurCours(dtab);
	}

	/**
	 * 
	 * @return propriete largeurCours length 
	 */ 
	public int getLargeurCoursLength() {
    // Returns 0 for a null array, so getLargeurCoursLength is usable before anything has been
    // added.
    int ln = 0;
    if (largeurCours != null) {
      ln = largeurCours.length;
    }
    return ln;
	}

	/**
	 * ajout d'elements dans largeurCours 
	 * @param value nouveaux elements
	 */ 
	public void addLargeurCours(double[] value) throws PropertyVetoException {
    // Concatenates old and new into a fresh array: {0.5} plus {1.5, 2.5} becomes {0.5, 1.5, 2.5}.
    // The setter then sees a new reference and always runs its veto round and event.
    double[] oldlargeurCours = largeurCours;
    int indxdeb = 0;
    double[] newlargeurCours;
    if (oldlargeurCours != null) {
      indxdeb = oldlargeurCours.length;
      newlargeurCours = new double[indxdeb + value.length];
      System.arraycopy(oldlargeurCours,0,newlargeurCours,0,indxdeb);
      System.arraycopy(value,0,newlargeurCours,indxdeb,value.length);
    }
    else {
      // First append on an unset property: the result copies value, so the stored array is not the
      // caller's own.
      newlargeurCours = new double[value.length];
      System.arraycopy(value,0,newlargeurCours,0,value.length);
    }
    // A veto raised here leaves largeurCours at its previous reference, and the whole append is
    // undone.
    setLargeurCours(newlargeurCours);
	}

	/**
	 * 
	 * @param indx0 indice 
	 * @return propriete largeurCours
	 */ 
	public double getLargeurCours(int indx0) {
    // Plain element read; a null array raises NullPointerException.
    return largeurCours[indx0];
	}

	/**
	 * supprimer un element de largeurCours 
	 * @param indx indice dans largeurCours
	 */ 
	public void removeLargeurCours(int indx) throws AppliError,PropertyVetoException {
    double[] oldlargeurCours = largeurCours;
    double[] newlargeurCours = null;
    if (oldlargeurCours != null) {
      // Index 5 on a five-element array fails here with message element 6; a negative index is not
      // caught by this test.
      if (indx >= oldlargeurCours.length) {
        throw new AppliError("l'élément n° " + (indx+1) + " n'existe pas");
      }
      // Only arrays of two or more elements get a shorter copy; a one-element array becomes null.
      if (oldlargeurCours.length > 1) {
        newlargeurCours =  new double[oldlargeurCours.length-1];
        if (indx > 0) {
          System.arraycopy(oldlargeurCours,0,newlargeurCours,0,indx);
        }
        if (indx < oldlargeurCours.length - 1) {
          // For {w0, w1, w2} and indx 0, the first copy is skipped and this one moves w1 and w2 to
          // positions 0 and 1.
          System.arraycopy(oldlargeurCours,indx+1,newlargeurCours,indx,oldlargeurCours.length - indx - 1);
        }
      }
    }
    // Passes the new array, or null, to the vetoable setter; removal from a null array stores null
    // again and still fires.
    setLargeurCours(newlargeurCours);
	}


	/**
	 * 
	 * @param value propriete synchroEnd
	 */ 
	public void setSynchroEnd(int value) throws PropertyVetoException {
	  int oldsynchroEnd = synchroEnd;
    // synchroEnd starts at 0; a change from 0 to 12 sends the boxed pair (0, 12) to vetoable
    // listeners and then to property listeners, and setting 12 again sends nothing.
    Object oldsynchroEndObj = new Integer(oldsynchroEnd);
    Object newsynchroEndObj = new Integer(value);
		vetoableChangeListeners.fireVetoableChange("synchroEnd",oldsynchroEndObj,newsynchroEndObj);
		synchroEnd = value;
		doFirePropertyChange("synchroEnd",oldsynchroEndObj,newsynchroEndObj);
		
	}

	/**
	 * 
	 * @return propriete synchroEnd
	 */ 
	public int getSynchroEnd() {
    return synchroEnd;
	}


	/**
	 * 
	 * @param value propriete porteSeuil
	 */ 
	public void setPorteSeuil(boolean value) throws PropertyVetoException {
	  boolean oldporteSeuil = porteSeuil;
    // porteSeuil starts true; the boolean is boxed so the supports can see that true over true is
    // no change and skip both events.
    Object oldporteSeuilObj = oldporteSeuil;
    Object newporteSeuilObj = value;
		vetoableChangeListeners.fireVetoableChange("porteSeuil",oldporteSeuilObj,newporteSeuilObj);
		porteSeuil = value;
		doFirePropertyChange("porteSeuil",oldporteSeuilObj,newporteSeuilObj);
		
	}

	/**
	 * 
	 * @return propriete porteSeuil
	 */ 
	public boolean getPorteSeuil() {
    return porteSeuil;
	}


	/**
	 * 
	 * @param value propriete amplitudeCours
	 */ 
	public void setAmplitudeCours(double[] value) throws PropertyVetoException {
	  double[] oldamplitudeCours = amplitudeCours;
		// amplitudeCours is transient, so it is not compared by equals or copied by setEqualTo,
		// but clone still gives the copy its own array.
		vetoableChangeListeners.fireVetoableChange("amplitudeCours",oldamplitudeCours,value);
		amplitudeCours = value;
		doFirePropertyChange("amplitudeCours",oldamplitudeCours,value);
		
	}

	/**
	 * 
	 * @return propriete amplitudeCours
	 */ 
	public double [] getAmplitudeCours() {
    return amplitudeCours;
	}

	/**
	 * 
	 * @param value propriete amplitudeCours
	 * @param indx0 l'indice de l'element reference amplitudeCours
	 */ 
	public void setAmplitudeCoursAt(double value,int indx0) throws PropertyVetoException {
		// The read of the old element fails first for a null array or a bad index, before any
		// listener is consulted.
		double oldamplitudeCours =  amplitudeCours[indx0];
    Object oldamplitudeCoursObj = new Double(oldamplitudeCours);
    Object newamplitudeCoursObj = new Double(value);
		vetoableChangeListeners.fireVetoableChange("amplitudeCours",oldamplitudeCoursObj,newamplitudeCoursObj);
		amplitudeCours[indx0]  = value;
		doFirePropertyChange("amplitudeCours",oldamplitudeCoursObj,newamplitudeCoursObj);
		
	}

	/**
	 * ajout d'un element dans amplitudeCours 
	 * @param value nouvel element
	 */ 
	public void addAmplitudeCours(double value) throws PropertyVetoException {
    // Appending one amplitude value builds a new array through the bulk path and fires as a
    // whole-array change.
    double[] dtab = {value};
    addAmplitudeCours(dtab);
	}

	/**
	 * 
	 * @return propriete amplitudeCours length 
	 */ 
	public int getAmplitudeCoursLength() {
    // 0 for null as well as for an empty array.
    int ln = 0;
    if (amplitudeCours != null) {
      ln = amplitudeCours.length;
    }
    return ln;
	}

	/**
	 * ajout d'elements dans amplitudeCours 
	 * @param value nouveaux elements
	 */ 
	public void addAmplitudeCours(double[] value) throws PropertyVetoException {
    // Copies old then new into a fresh array and hands it to setAmplitudeCours; {1.0, 2.0} plus an
    // empty array gives a new {1.0, 2.0}, which still fires because the reference differs.
    double[] oldamplitudeCours = amplitudeCours;
    int indxdeb = 0;
    double[] newamplitudeCours;
    if (oldamplitudeCours != null) {
      indxdeb = oldamplitudeCours.length;
      newamplitudeCours = new double[indxdeb + value.length];
      System.arraycopy(oldamplitudeCours,0,newamplitudeCours,0,indxdeb);
      System.arraycopy(value,0,newamplitudeCours,indxdeb,value.length);
    }
    else {
      // With no prior array the argument is copied, so later changes to the caller's array do not
      // reach this property.
      newamplitudeCours = new double[value.length];
      System.arraycopy(value,0,newamplitudeCours,0,value.length);
    }
    setAmplitudeCours(newamplitudeCours);
	}

	/**
	 * 
	 * @param indx0 indice 
	 * @return propriete amplitudeCours
	 */ 
	public double getAmplitudeCours(int indx0) {
    // Direct element read; null or a bad index throws.
    return amplitudeCours[indx0];
	}

	/**
	 * supprimer un element de amplitudeCours 
	 * @param indx indice dans amplitudeCours
	 */ 
	public void removeAmplitudeCours(int indx) throws AppliError,PropertyVetoException {
    double[] oldamplitudeCours = amplitudeCours;
    double[] newamplitudeCours = null;
    if (oldamplitudeCours != null) {
      if (indx >= oldamplitudeCours.length) {
        // Upper-bound test only, reported one-based: index 2 on two elements says element 3.
        throw new AppliError("l'élément n° " + (indx+1) + " n'existe pas");
      }
      if (oldamplitudeCours.length > 1) {
        // New array one shorter; with three elements and indx 2 only the first copy runs, keeping
        // positions 0 and 1.
        newamplitudeCours =  new double[oldamplitudeCours.length-1];
        if (indx > 0) {
          System.arraycopy(oldamplitudeCours,0,newamplitudeCours,0,indx);
        }
        if (indx < oldamplitudeCours.length - 1) {
          System.arraycopy(oldamplitudeCours,indx+1,newamplitudeCours,indx,oldamplitudeCours.length - indx - 1);
        }
      }
    }
    // Removing the only element stores null; removing from null stores null again and still
    // notifies listeners.
    setAmplitudeCours(newamplitudeCours);
	}


	/**
	 * 
	 * @param value propriete synchroDacNum
	 */ 
	public void setSynchroDacNum(boolean value) throws PropertyVetoException {
	  boolean oldsynchroDacNum = synchroDacNum;
    // synchroDacNum starts false; writing false again produces no veto round and no event.
    Object oldsynchroDacNumObj = oldsynchroDacNum;
    Object newsynchroDacNumObj = value;
		vetoableChangeListeners.fireVetoableChange("synchroDacNum",oldsynchroDacNumObj,newsynchroDacNumObj);
		synchroDacNum = value;
		doFirePropertyChange("synchroDacNum",oldsynchroDacNumObj,newsynchroDacNumObj);
		
	}

	/**
	 * 
	 * @return propriete synchroDacNum
	 */ 
	public boolean getSynchroDacNum() {
    return synchroDacNum;
	}


	/**
	 * 
	 * @param value propriete synchroBEndCoeff
	 */ 
	public void setSynchroBEndCoeff(double value) throws PropertyVetoException {
	  double oldsynchroBEndCoeff = synchroBEndCoeff;
    // Boxed as Double, so equality follows Double.equals: NaN over NaN fires nothing, while 0.0
    // over -0.0 fires. The field starts at 1.0.
    Object oldsynchroBEndCoeffObj = new Double(oldsynchroBEndCoeff);
    Object newsynchroBEndCoeffObj = new Double(value);
		vetoableChangeListeners.fireVetoableChange("synchroBEndCoeff",oldsynchroBEndCoeffObj,newsynchroBEndCoeffObj);
		synchroBEndCoeff = value;
		doFirePropertyChange("synchroBEndCoeff",oldsynchroBEndCoeffObj,newsynchroBEndCoeffObj);
		
	}

	/**
	 * 
	 * @return propriete synchroBEndCoeff
	 */ 
	public double getSynchroBEndCoeff() {
    return synchroBEndCoeff;
	}


	/**
	 * 
	 * @param value propriete synchroBEndSignalDansTir
	 */ 
	public void setSynchroBEndSignalDansTir(int value) throws PropertyVetoException {
	  int oldsynchroBEndSignalDansTir = synchroBEndSignalDansTir;
    // Starts at 0 and accepts any int; the event is skipped only when the new value equals the old
    // one.
    Object oldsynchroBEndSignalDansTirObj = new Integer(oldsynchroBEndSignalDansTir);
    Object newsynchroBEndSignalDansTirObj = new Integer(value);
		vetoableChangeListeners.fireVetoableChange("synchroBEndSignalDansTir",oldsynchroBEndSignalDansTirObj,newsynchroBEndSignalDansTirObj);
		synchroBEndSignalDansTir = value;
		doFirePropertyChange("synchroBEndSignalDansTir",oldsynchroBEndSignalDansTirObj,newsynchroBEndSignalDansTirObj);
		
	}

	/**
	 * 
	 * @return propriete synchroBEndSignalDansTir
	 */ 
	public int getSynchroBEndSignalDansTir() {
    return synchroBEndSignalDansTir;
	}


	/**
	 * 
	 * @param value propriete debutCourBytes
	 */ 
	public void setDebutCourBytes(byte[] value) throws PropertyVetoException {
	  byte[] olddebutCourBytes = debutCourBytes;
		// The byte array is stored by reference, as with the other array properties; the same
		// reference fires nothing, a new one always fires.
		vetoableChangeListeners.fireVetoableChange("debutCourBytes",olddebutCourBytes,value);
		debutCourBytes = value;
		doFirePropertyChange("debutCourBytes",olddebutCourBytes,value);
		
	}

	/**
	 * 
	 * @return propriete debutCourBytes
	 */ 
	public byte [] getDebutCourBytes() {
    return debutCourBytes;
	}

	/**
	 * 
	 * @param value propriete debutCourBytes
	 * @param indx0 l'indice de l'element reference debutCourBytes
	 */ 
	public void setDebutCourBytesAt(byte value,int indx0) throws PropertyVetoException {
		byte olddebutCourBytes =  debutCourBytes[indx0];
    // Byte boxes let the supports compare the old and new element with Byte.equals, so rewriting
    // the same byte sends no event.
    Object olddebutCourBytesObj = new Byte(olddebutCourBytes);
    Object newdebutCourBytesObj = new Byte(value);
		vetoableChangeListeners.fireVetoableChange("debutCourBytes",olddebutCourBytesObj,newdebutCourBytesObj);
		debutCourBytes[indx0]  = value;
		doFirePropertyChange("debutCourBytes",olddebutCourBytesObj,newdebutCourBytesObj);
		
	}

	/**
	 * ajout d'un element dans debutCourBytes 
	 * @param value nouvel element
	 */ 
	public void addDebutCourBytes(byte value) throws PropertyVetoException {
    // A single byte is wrapped in a one-element array and appended through the bulk method.
    byte[] btab = {value};
    addDebutCourBytes(btab);
	}

	/**
	 * 
	 * @return propriete debutCourBytes length 
	 */ 
	public int getDebutCourBytesLength() {
    // 0 when no byte array is set.
    int ln = 0;
    if (debutCourBytes != null) {
      ln = debutCourBytes.length;
    }
    return ln;
	}

	/**
	 * ajout d'elements dans debutCourBytes 
	 * @param value nouveaux elements
	 */ 
	public void addDebutCourBytes(byte[] value) throws PropertyVetoException {
    // Builds a new byte array of combined length: {1, 2} plus {3} gives {1, 2, 3}; a null argument
    // throws NullPointerException.
    byte[] olddebutCourBytes = debutCourBytes;
    int indxdeb = 0;
    byte[] newdebutCourBytes;
    if (olddebutCourBytes != null) {
      indxdeb = olddebutCourBytes.length;
      newdebutCourBytes = new byte[indxdeb + value.length];
      System.arraycopy(olddebutCourBytes,0,newdebutCourBytes,0,indxdeb);
      System.arraycopy(value,0,newdebutCourBytes,indxdeb,value.length);
    }
    else {
      // First append copies the argument, so the stored array is never the caller's.
      newdebutCourBytes = new byte[value.length];
      System.arraycopy(value,0,newdebutCourBytes,0,value.length);
    }
    setDebutCourBytes(newdebutCourBytes);
	}

	/**
	 * 
	 * @param indx0 indice 
	 * @return propriete debutCourBytes
	 */ 
	public byte getDebutCourBytes(int indx0) {
    // Direct read of one byte with no checks.
    return debutCourBytes[indx0];
	}

	/**
	 * supprimer un element de debutCourBytes 
	 * @param indx indice dans debutCourBytes
	 */ 
	public void removeDebutCourBytes(int indx) throws AppliError,PropertyVetoException {
    byte[] olddebutCourBytes = debutCourBytes;
    byte[] newdebutCourBytes = null;
    if (olddebutCourBytes != null) {
      if (indx >= olddebutCourBytes.length) {
        // Only indices at or beyond the length are reported, numbered from one.
        throw new AppliError("l'élément n° " + (indx+1) + " n'existe pas");
      }
      if (olddebutCourBytes.length > 1) {
        // The shortened copy exists only for two or more bytes; a single byte becomes null.
        newdebutCourBytes =  new byte[olddebutCourBytes.length-1];
        if (indx > 0) {
          System.arraycopy(olddebutCourBytes,0,newdebutCourBytes,0,indx);
        }
        if (indx < olddebutCourBytes.length - 1) {
          // Moves the tail one slot left: {7, 8, 9} without index 1 gives {7, 9}.
          System.arraycopy(olddebutCourBytes,indx+1,newdebutCourBytes,indx,olddebutCourBytes.length - indx - 1);
        }
      }
    }
    // The result passes the usual veto round; a veto leaves the old bytes in place.
    setDebutCourBytes(newdebutCourBytes);
	}


	/**
	 * 
	 * @param value propriete synchroBTirPhy
	 */ 
	public void setSynchroBTirPhy(int value) throws PropertyVetoException {
	  int oldsynchroBTirPhy = synchroBTirPhy;
    // synchroBTirPhy starts at 0; an unchanged value fires neither event.
    Object oldsynchroBTirPhyObj = new Integer(oldsynchroBTirPhy);
    Object newsynchroBTirPhyObj = new Integer(value);
		vetoableChangeListeners.fireVetoableChange("synchroBTirPhy",oldsynchroBTirPhyObj,newsynchroBTirPhyObj);
		synchroBTirPhy = value;
		doFirePropertyChange("synchroBTirPhy",oldsynchroBTirPhyObj,newsynchroBTirPhyObj);
		
	}

	/**
	 * 
	 * @return propriete synchroBTirPhy
	 */ 
	public int getSynchroBTirPhy() {
    return synchroBTirPhy;
	}


	/**
	 * 
	 * @param value propriete synchroBCoeff
	 */ 
	public void setSynchroBCoeff(double value) throws PropertyVetoException {
	  double oldsynchroBCoeff = synchroBCoeff;
    // Starts at 1.0; like the other scalar double, equality is decided by Double.equals on the
    // boxes, not by ==.
    Object oldsynchroBCoeffObj = new Double(oldsynchroBCoeff);
    Object newsynchroBCoeffObj = new Double(value);
		vetoableChangeListeners.fireVetoableChange("synchroBCoeff",oldsynchroBCoeffObj,newsynchroBCoeffObj);
		synchroBCoeff = value;
		doFirePropertyChange("synchroBCoeff",oldsynchroBCoeffObj,newsynchroBCoeffObj);
		
	}

	/**
	 * 
	 * @return propriete synchroBCoeff
	 */ 
	public double getSynchroBCoeff() {
    return synchroBCoeff;
	}


	/**
	 * 
	 * @param value propriete synchroBEndRafale
	 */ 
	public void setSynchroBEndRafale(int value) throws PropertyVetoException {
	  int oldsynchroBEndRafale = synchroBEndRafale;
    // Boxed Integer comparison: writing 0 over the initial 0 fires nothing.
    Object oldsynchroBEndRafaleObj = new Integer(oldsynchroBEndRafale);
    Object newsynchroBEndRafaleObj = new Integer(value);
		vetoableChangeListeners.fireVetoableChange("synchroBEndRafale",oldsynchroBEndRafaleObj,newsynchroBEndRafaleObj);
		synchroBEndRafale = value;
		doFirePropertyChange("synchroBEndRafale",oldsynchroBEndRafaleObj,newsynchroBEndRafaleObj);
		
	}

	/**
	 * 
	 * @return propriete synchroBEndRafale
	 */ 
	public int getSynchroBEndRafale() {
    return synchroBEndRafale;
	}


	
	/**
	 * 
	 * @param value propriete id
	 */ 
	public void setId(String value) throws PropertyVetoException {
	  // The supports compare Strings with equals, so an equal id fires nothing; null is accepted,
	  // and getId then falls back to the toString form.
	  String oldid = id;
		vetoableChangeListeners.fireVetoableChange("id",oldid,value);
		id = value;
		doFirePropertyChange("id",oldid,value);
		
	}

	/**
	 * 
	 * @return propriete id
	 */ 
	@Override
	public String getId() {
    // With no id set, the result comes from toString, which never returns null, with '@' and '$'
    // turned into '.': a subclass a.b.Outer$Inner with occurrence number 3 gives
    // "a.b.Outer.Inner.3". The fallback is built on each call and not stored, so equals and
    // setEqualTo still see a null id.
    String result = id;
    if (result == null) {
      result = toString();
      if (result != null) {
        result = result.replace('@','.');
        result = result.replace('$','.');
      }
    }
    return result;
	}


	/**
	 * 
	 * @param value propriete synchroStart
	 */ 
	public void setSynchroStart(int value) throws PropertyVetoException {
	  int oldsynchroStart = synchroStart;
    // synchroStart starts at 0; any int is accepted, and equal old and new values suppress both
    // events.
    Object oldsynchroStartObj = new Integer(oldsynchroStart);
    Object newsynchroStartObj = new Integer(value);
		vetoableChangeListeners.fireVetoableChange("synchroStart",oldsynchroStartObj,newsynchroStartObj);
		synchroStart = value;
		doFirePropertyChange("synchroStart",oldsynchroStartObj,newsynchroStartObj);
		
	}

	/**
	 * 
	 * @return propriete synchroStart
	 */ 
	public int getSynchroStart() {
    return synchroStart;
	}


	/**
	 * 
	 * @param value propriete voie
	 */ 
	public void setVoie(int value) throws PropertyVetoException {
	  int oldvoie = voie;
    // voie starts at -1, and the setter accepts -1 and any other int without a range test.
    Object oldvoieObj = new Integer(oldvoie);
    Object newvoieObj = new Integer(value);
		vetoableChangeListeners.fireVetoableChange("voie",oldvoieObj,newvoieObj);
		voie = value;
		doFirePropertyChange("voie",oldvoieObj,newvoieObj);
		
	}

	/**
	 * 
	 * @return propriete voie
	 */ 
	public int getVoie() {
    return voie;
	}


	/**
	 * 
	 * @param value propriete distanceCourBytes
	 */ 
	public void setDistanceCourBytes(byte[] value) throws PropertyVetoException {
	  byte[] olddistanceCourBytes = distanceCourBytes;
		// Stored by reference; the veto round happens first, and a veto keeps the old array.
		vetoableChangeListeners.fireVetoableChange("distanceCourBytes",olddistanceCourBytes,value);
		distanceCourBytes = value;
		doFirePropertyChange("distanceCourBytes",olddistanceCourBytes,value);
		
	}

	/**
	 * 
	 * @return propriete distanceCourBytes
	 */ 
	public byte [] getDistanceCourBytes() {
    return distanceCourBytes;
	}

	/**
	 * 
	 * @param value propriete distanceCourBytes
	 * @param indx0 l'indice de l'element reference distanceCourBytes
	 */ 
	public void setDistanceCourBytesAt(byte value,int indx0) throws PropertyVetoException {
		byte olddistanceCourBytes =  distanceCourBytes[indx0];
    // Elements are boxed as Byte for the equality test, so rewriting the same byte is silent.
    Object olddistanceCourBytesObj = new Byte(olddistanceCourBytes);
    Object newdistanceCourBytesObj = new Byte(value);
		vetoableChangeListeners.fireVetoableChange("distanceCourBytes",olddistanceCourBytesObj,newdistanceCourBytesObj);
		distanceCourBytes[indx0]  = value;
		doFirePropertyChange("distanceCourBytes",olddistanceCourBytesObj,newdistanceCourBytesObj);
		
	}

	/**
	 * ajout d'un element dans distanceCourBytes 
	 * @param value nouvel element
	 */ 
	public void addDistanceCourBytes(byte value) throws PropertyVetoException {
    byte[] btab = {value};
    addDistanceCourBytes(btab);
	}

	/**
	 * 
	 * @return propriete distanceCourBytes length 
	 */ 
	public int getDistanceCourBytesLength() {
    int ln = 0;
    if (distanceCourBytes != null) {
      ln = distanceCourBytes.length;
    }
    return ln;
	}

	/**
	 * ajout d'elements dans distanceCourBytes 
	 * @param value nouveaux elements
	 */ 
	public void addDistanceCourBytes(byte[] value) throws PropertyVetoException {
    byte[] olddistanceCourBytes = distanceCourBytes;
    int indxdeb = 0;
    byte[] newdistanceCourBytes;
    if (olddistanceCourBytes != null) {
      // Old bytes first, then the new ones from position indxdeb: {4} plus {5, 6} gives {4, 5, 6}.
      indxdeb = olddistanceCourBytes.length;
      newdistanceCourBytes = new byte[indxdeb + value.length];
      System.arraycopy(olddistanceCourBytes,0,newdistanceCourBytes,0,indxdeb);
      System.arraycopy(value,0,newdistanceCourBytes,indxdeb,value.length);
    }
    else {
      newdistanceCourBytes = new byte[value.length];
      System.arraycopy(value,0,newdistanceCourBytes,0,value.length);
    }
    setDistanceCourBytes(newdistanceCourBytes);
	}

	/**
	 * 
	 * @param indx0 indice 
	 * @return propriete distanceCourBytes
	 */ 
	public byte getDistanceCourBytes(int indx0) {
    return distanceCourBytes[indx0];
	}

	/**
	 * supprimer un element de distanceCourBytes 
	 * @param indx indice dans distanceCourBytes
	 */ 
	public void removeDistanceCourBytes(int indx) throws AppliError,PropertyVetoException {
    byte[] olddistanceCourBytes = distanceCourBytes;
    byte[] newdistanceCourBytes = null;
    if (olddistanceCourBytes != null) {
      // An index equal to the length fails here; with three bytes, index 3 reports element 4.
      if (indx >= olddistanceCourBytes.length) {
        throw new AppliError("l'élément n° " + (indx+1) + " n'existe pas");
      }
      if (olddistanceCourBytes.length > 1) {
        newdistanceCourBytes =  new byte[olddistanceCourBytes.length-1];
        if (indx > 0) {
          System.arraycopy(olddistanceCourBytes,0,newdistanceCourBytes,0,indx);
        }
        if (indx < olddistanceCourBytes.length - 1) {
          System.arraycopy(olddistanceCourBytes,indx+1,newdistanceCourBytes,indx,olddistanceCourBytes.length - indx - 1);
        }
      }
    }
    // Null or a shorter copy goes through setDistanceCourBytes, so removal can be vetoed like any
    // change.
    setDistanceCourBytes(newdistanceCourBytes);
	}


	/**
	 * 
	 * @param value propriete synchroBEndTirRec
	 */ 
	public void setSynchroBEndTirRec(int value) throws PropertyVetoException {
	  int oldsynchroBEndTirRec = synchroBEndTirRec;
    // Starts at 0; the boxed pair reaches vetoable listeners before the field changes.
    Object oldsynchroBEndTirRecObj = new Integer(oldsynchroBEndTirRec);
    Object newsynchroBEndTirRecObj = new Integer(value);
		vetoableChangeListeners.fireVetoableChange("synchroBEndTirRec",oldsynchroBEndTirRecObj,newsynchroBEndTirRecObj);
		synchroBEndTirRec = value;
		doFirePropertyChange("synchroBEndTirRec",oldsynchroBEndTirRecObj,newsynchroBEndTirRecObj);
		
	}

	/**
	 * 
	 * @return propriete synchroBEndTirRec
	 */ 
	public int getSynchroBEndTirRec() {
    return synchroBEndTirRec;
	}


	/**
	 * 
	 * @param value propriete distanceModeHRs
	 */ 
	public void setDistanceModeHRs(boolean[] value) throws PropertyVetoException {
	  // The boolean array is stored without copying, and a new reference fires even with identical
	  // contents.
	  boolean[] olddistanceModeHRs = distanceModeHRs;
		vetoableChangeListeners.fireVetoableChange("distanceModeHRs",olddistanceModeHRs,value);
		distanceModeHRs = value;
		doFirePropertyChange("distanceModeHRs",olddistanceModeHRs,value);
		
	}

	/**
	 * 
	 * @return propriete distanceModeHRs
	 */ 
	public boolean [] getDistanceModeHRs() {
    return distanceModeHRs;
	}

	/**
	 * 
	 * @param value propriete distanceModeHRs
	 * @param indx0 l'indice de l'element reference distanceModeHRs
	 */ 
	public void setDistanceModeHRsAt(boolean value,int indx0) throws PropertyVetoException {
		boolean olddistanceModeHRs =  distanceModeHRs[indx0];
    // Autoboxed to Boolean, so setting an element to the value it already has sends no events.
    Object olddistanceModeHRsObj = olddistanceModeHRs;
    Object newdistanceModeHRsObj = value;
		vetoableChangeListeners.fireVetoableChange("distanceModeHRs",olddistanceModeHRsObj,newdistanceModeHRsObj);
		distanceModeHRs[indx0]  = value;
		doFirePropertyChange("distanceModeHRs",olddistanceModeHRsObj,newdistanceModeHRsObj);
		
	}

	/**
	 * ajout d'un element dans distanceModeHRs 
	 * @param value nouvel element
	 */ 
	public void addDistanceModeHRs(boolean value) throws PropertyVetoException {
    boolean[] btab = {value};
    addDistanceModeHRs(btab);
	}

	/**
	 * 
	 * @return propriete distanceModeHRs length 
	 */ 
	public int getDistanceModeHRsLength() {
    int ln = 0;
    if (distanceModeHRs != null) {
      ln = distanceModeHRs.length;
    }
    return ln;
	}

	/**
	 * ajout d'elements dans distanceModeHRs 
	 * @param value nouveaux elements
	 */ 
	public void addDistanceModeHRs(boolean[] value) throws PropertyVetoException {
    boolean[] olddistanceModeHRs = distanceModeHRs;
    int indxdeb = 0;
    boolean[] newdistanceModeHRs;
    if (olddistanceModeHRs != null) {
      indxdeb = olddistanceModeHRs.length;
      // The combined array receives old values then new ones; {true} plus {false, true} gives
      // {true, false, true}.
      newdistanceModeHRs = new boolean[indxdeb + value.length];
      System.arraycopy(olddistanceModeHRs,0,newdistanceModeHRs,0,indxdeb);
      System.arraycopy(value,0,newdistanceModeHRs,indxdeb,value.length);
    }
    else {
      newdistanceModeHRs = new boolean[value.length];
      System.arraycopy(value,0,newdistanceModeHRs,0,value.length);
    }
    setDistanceModeHRs(newdistanceModeHRs);
	}

	/**
	 * 
	 * @param indx0 indice 
	 * @return propriete distanceModeHRs
	 */ 
	public boolean getDistanceModeHRs(int indx0) {
    return distanceModeHRs[indx0];
	}

	/**
	 * supprimer un element de distanceModeHRs 
	 * @param indx indice dans distanceModeHRs
	 */ 
	public void removeDistanceModeHRs(int indx) throws AppliError,PropertyVetoException {
    boolean[] olddistanceModeHRs = distanceModeHRs;
    boolean[] newdistanceModeHRs = null;
    if (olddistanceModeHRs != null) {
      // Out-of-range removal throws AppliError before anything changes; negative indices pass this
      // test.
      if (indx >= olddistanceModeHRs.length) {
        throw new AppliError("l'élément n° " + (indx+1) + " n'existe pas");
      }
      if (olddistanceModeHRs.length > 1) {
        // A one-element array is cleared to null instead of becoming an empty array.
        newdistanceModeHRs =  new boolean[olddistanceModeHRs.length-1];
        if (indx > 0) {
          System.arraycopy(olddistanceModeHRs,0,newdistanceModeHRs,0,indx);
        }
        if (indx < olddistanceModeHRs.length - 1) {
          System.arraycopy(olddistanceModeHRs,indx+1,newdistanceModeHRs,indx,olddistanceModeHRs.length - indx - 1);
        }
      }
    }
    // The shortened array, or null, is offered to vetoable listeners first.
    setDistanceModeHRs(newdistanceModeHRs);
	}


	/**
	 * 
	 * @param value propriete porteSeuilCondition
	 */ 
	public void setPorteSeuilCondition(int value) throws PropertyVetoException {
	  // Any int is accepted, values outside 0..3 included; such a value only matters later, where
	  // getPorteSeuilConditionIndxVal and getPorteSeuilConditionComboValue use it as an index.
	  int oldporteSeuilCondition = porteSeuilCondition;
    Object oldporteSeuilConditionObj = new Integer(oldporteSeuilCondition);
    Object newporteSeuilConditionObj = new Integer(value);
		vetoableChangeListeners.fireVetoableChange("porteSeuilCondition",oldporteSeuilConditionObj,newporteSeuilConditionObj);
		porteSeuilCondition = value;
		doFirePropertyChange("porteSeuilCondition",oldporteSeuilConditionObj,newporteSeuilConditionObj);
		
	}

	/**
	 * 
	 * @return propriete porteSeuilCondition
	 */ 
	public int getPorteSeuilCondition() {
    return porteSeuilCondition;
	}

	/**
	 * 
	 * @return propriete porteSeuilCondition table commentaire
	 */ 
	public Object getPorteSeuilConditionIndxVal() throws AppliError {

    // Turns the stored code into its key string, 1 becoming "INFERIEUR", and passes that key with
    // the table and column names to Tables.getValForIndex, returning its result as is. A code
    // outside 0..3 raises ArrayIndexOutOfBoundsException before the lookup.
    return Tables.getValForIndex("PorteSeuilCondition","typeStr","cle",PORTESEUILCONDITION[porteSeuilCondition],false);
	}

	/**
	 * 
	 * @return propriete porteSeuilCondition table commentaire
	 */ 
	public DDefaultComboBoxModel getPorteSeuilConditionComboBoxModel() throws AppliError {
    // A new model is built on each call from the "typeStr" column of the PorteSeuilCondition
    // table, and the model receives the column alone, with no reference to this object.
    Object[] colCombo = (Object[])
      Tables.getColumn("PorteSeuilCondition","typeStr");
    DDefaultComboBoxModel combomod = new DDefaultComboBoxModel(colCombo);
    // Preselects the item for the current code; if the lookup inside
    // getPorteSeuilConditionComboValue failed, null is selected.
    combomod.setSelectedItem(getPorteSeuilConditionComboValue());
    return combomod;
	}

	/**
	 * 
	 * @return propriete porteSeuilCondition table commentaire
	 */ 
	public Object getPorteSeuilConditionComboValue() {
    Object result;
    try {
      Object[] colCombo = (Object[])
        Tables.getColumn("PorteSeuilCondition","typeStr");
      int currentSel = getPorteSeuilCondition();
      // The stored code is used directly as a row position in the column, while
      // getPorteSeuilConditionIndxVal goes through the key string, so the two agree only when the
      // table rows follow the order of the constants. A code outside the column's range raises
      // ArrayIndexOutOfBoundsException, which the catch below does not handle.
      result = colCombo[currentSel];
    }
    catch (AppliError ae) {
      // An AppliError from the table lookup is passed to processException and the method returns
      // null instead of propagating it.
      ae.processException();
      result = null;
    }
    return result;
	}

	/**
	 * 
	 * @param value propriete porteSeuilCondition table commentaire
	 */ 
	public void setPorteSeuilConditionComboValue(Object value) throws PropertyVetoException {
    int currentSel = -1;
    try {
      // Looks up the row position of the given display value in the "typeStr" column; that
      // position becomes the new code, the reverse of getPorteSeuilConditionComboValue.
      currentSel = 
        Tables.getIndex("PorteSeuilCondition","typeStr",value,false); 
    }
    catch (AppliError ae) {
      // After processException handles the failure, currentSel keeps -1, and the next line stores
      // -1 as the code through the usual setter.
      ae.processException();
    }
    // Goes through setPorteSeuilCondition, so the change can still be vetoed and is reported under
    // the name porteSeuilCondition.
    setPorteSeuilCondition(currentSel);
	}


	/**
	 * 
	 * @param value propriete nbVoiesElems
	 */ 
	public void setNbVoiesElems(int[] value) throws PropertyVetoException {
	  int[] oldnbVoiesElems = nbVoiesElems;
		// The int array is kept by reference, so later writes by the caller change nbVoiesElems
		// without any event.
		vetoableChangeListeners.fireVetoableChange("nbVoiesElems",oldnbVoiesElems,value);
		nbVoiesElems = value;
		doFirePropertyChange("nbVoiesElems",oldnbVoiesElems,value);
		
	}

	/**
	 * 
	 * @return propriete nbVoiesElems
	 */ 
	public int [] getNbVoiesElems() {
    return nbVoiesElems;
	}

	/**
	 * 
	 * @param value propriete nbVoiesElems
	 * @param indx0 l'indice de l'element reference nbVoiesElems
	 */ 
	public void setNbVoiesElemsAt(int value,int indx0) throws PropertyVetoException {
		int oldnbVoiesElems =  nbVoiesElems[indx0];
    // Boxed as Integer for the comparison; rewriting the same count at indx0 fires nothing.
    Object oldnbVoiesElemsObj = new Integer(oldnbVoiesElems);
    Object newnbVoiesElemsObj = new Integer(value);
		vetoableChangeListeners.fireVetoableChange("nbVoiesElems",oldnbVoiesElemsObj,newnbVoiesElemsObj);
		nbVoiesElems[indx0]  = value;
		doFirePropertyChange("nbVoiesElems",oldnbVoiesElemsObj,newnbVoiesElemsObj);
		
	}

	/**
	 * ajout d'un element dans nbVoiesElems 
	 * @param value nouvel element
	 */ 
	public void addNbVoiesElems(int value) throws PropertyVetoException {
    int[] itab = {value};
    addNbVoiesElems(itab);
	}

	/**
	 * 
	 * @return propriete nbVoiesElems length 
	 */ 
	public int getNbVoiesElemsLength() {
    int ln = 0;
    if (nbVoiesElems != null) {
      ln = nbVoiesElems.length;
    }
    return ln;
	}

	/**
	 * ajout d'elements dans nbVoiesElems 
	 * @param value nouveaux elements
	 */ 
	public void addNbVoiesElems(int[] value) throws PropertyVetoException {
    int[] oldnbVoiesElems = nbVoiesElems;
    int indxdeb = 0;
    int[] newnbVoiesElems;
    if (oldnbVoiesElems != null) {
      indxdeb = oldnbVoiesElems.length;
      // New length is old plus added: {2, 4} plus {8} gives {2, 4, 8}.
      newnbVoiesElems = new int[indxdeb + value.length];
      System.arraycopy(oldnbVoiesElems,0,newnbVoiesElems,0,indxdeb);
      System.arraycopy(value,0,newnbVoiesElems,indxdeb,value.length);
    }
    else {
      newnbVoiesElems = new int[value.length];
      System.arraycopy(value,0,newnbVoiesElems,0,value.length);
    }
    setNbVoiesElems(newnbVoiesElems);
	}

	/**
	 * 
	 * @param indx0 indice 
	 * @return propriete nbVoiesElems
	 */ 
	public int getNbVoiesElems(int indx0) {
    return nbVoiesElems[indx0];
	}

	/**
	 * supprimer un element de nbVoiesElems 
	 * @param indx indice dans nbVoiesElems
	 */ 
	public void removeNbVoiesElems(int indx) throws AppliError,PropertyVetoException {
    int[] oldnbVoiesElems = nbVoiesElems;
    int[] newnbVoiesElems = null;
    if (oldnbVoiesElems != null) {
      // Only the upper bound is tested; index 2 on two elements reports element 3.
      if (indx >= oldnbVoiesElems.length) {
        throw new AppliError("l'élément n° " + (indx+1) + " n'existe pas");
      }
      if (oldnbVoiesElems.length > 1) {
        newnbVoiesElems =  new int[oldnbVoiesElems.length-1];
        if (indx > 0) {
          System.arraycopy(oldnbVoiesElems,0,newnbVoiesElems,0,indx);
        }
        if (indx < oldnbVoiesElems.length - 1) {
          System.arraycopy(oldnbVoiesElems,indx+1,newnbVoiesElems,indx,oldnbVoiesElems.length - indx - 1);
        }
      }
    }
    // Removal stores either a shorter copy or null and can be vetoed like any other change.
    setNbVoiesElems(newnbVoiesElems);
	}


	/**
	 * 
	 * @param value propriete settingMode
	 */ 
	public void setSettingMode(int value) throws PropertyVetoException {
	  int oldsettingMode = settingMode;
    // settingMode starts at 1, "probeConstant" in SETTINGMODE; no range test is made on the new
    // code.
    Object oldsettingModeObj = new Integer(oldsettingMode);
    Object newsettingModeObj = new Integer(value);
		vetoableChangeListeners.fireVetoableChange("settingMode",oldsettingModeObj,newsettingModeObj);
		settingMode = value;
		doFirePropertyChange("settingMode",oldsettingModeObj,newsettingModeObj);
		
	}

	/**
	 * 
	 * @return propriete settingMode
	 */ 
	public int getSettingMode() {
    return settingMode;
	}


	/**
	 * 
	 * @param value propriete synchroBSignalDansTir
	 */ 
	public void setSynchroBSignalDansTir(int value) throws PropertyVetoException {
	  int oldsynchroBSignalDansTir = synchroBSignalDansTir;
    // Starts at 0; boxed old and new values decide whether the events are sent.
    Object oldsynchroBSignalDansTirObj = new Integer(oldsynchroBSignalDansTir);
    Object newsynchroBSignalDansTirObj = new Integer(value);
		vetoableChangeListeners.fireVetoableChange("synchroBSignalDansTir",oldsynchroBSignalDansTirObj,newsynchroBSignalDansTirObj);
		synchroBSignalDansTir = value;
		doFirePropertyChange("synchroBSignalDansTir",oldsynchroBSignalDansTirObj,newsynchroBSignalDansTirObj);
		
	}

	/**
	 * 
	 * @return propriete synchroBSignalDansTir
	 */ 
	public int getSynchroBSignalDansTir() {
    return synchroBSignalDansTir;
	}


	/**
	 * 
	 * @param value propriete synchroBSequence
	 */ 
	public void setSynchroBSequence(int value) throws PropertyVetoException {
	  int oldsynchroBSequence = synchroBSequence;
    // Unchanged values are silent; a change is offered for veto before the assignment.
    Object oldsynchroBSequenceObj = new Integer(oldsynchroBSequence);
    Object newsynchroBSequenceObj = new Integer(value);
		vetoableChangeListeners.fireVetoableChange("synchroBSequence",oldsynchroBSequenceObj,newsynchroBSequenceObj);
		synchroBSequence = value;
		doFirePropertyChange("synchroBSequence",oldsynchroBSequenceObj,newsynchroBSequenceObj);
		
	}

	/**
	 * 
	 * @return propriete synchroBSequence
	 */ 
	public int getSynchroBSequence() {
    return synchroBSequence;
	}


	/**
	 * 
	 * @param value propriete synchroBRafale
	 */ 
	public void setSynchroBRafale(int value) throws PropertyVetoException {
	  int oldsynchroBRafale = synchroBRafale;
    // Same veto-then-store order; a PropertyVetoException leaves synchroBRafale as it was.
    Object oldsynchroBRafaleObj = new Integer(oldsynchroBRafale);
    Object newsynchroBRafaleObj = new Integer(value);
		vetoableChangeListeners.fireVetoableChange("synchroBRafale",oldsynchroBRafaleObj,newsynchroBRafaleObj);
		synchroBRafale = value;
		doFirePropertyChange("synchroBRafale",oldsynchroBRafaleObj,newsynchroBRafaleObj);
		
	}

	/**
	 * 
	 * @return propriete synchroBRafale
	 */ 
	public int getSynchroBRafale() {
    return synchroBRafale;
	}


	/**
	 * 
	 * @param value propriete debutCours
	 */ 
	public void setDebutCours(double[] value) throws PropertyVetoException {
	  double[] olddebutCours = debutCours;
		// debutCours is non-transient, so unlike the amplitude and distance tables it takes part
		// in equals and setEqualTo.
		vetoableChangeListeners.fireVetoableChange("debutCours",olddebutCours,value);
		debutCours = value;
		doFirePropertyChange("debutCours",olddebutCours,value);
		
	}

	/**
	 * 
	 * @return propriete debutCours
	 */ 
	public double [] getDebutCours() {
    return debutCours;
	}

	/**
	 * 
	 * @param value propriete debutCours
	 * @param indx0 l'indice de l'element reference debutCours
	 */ 
	public void setDebutCoursAt(double value,int indx0) throws PropertyVetoException {
		// The element read comes first, so an invalid index fails before any listener runs.
		double olddebutCours =  debutCours[indx0];
    Object olddebutCoursObj = new Double(olddebutCours);
    Object newdebutCoursObj = new Double(value);
		vetoableChangeListeners.fireVetoableChange("debutCours",olddebutCoursObj,newdebutCoursObj);
		debutCours[indx0]  = value;
		doFirePropertyChange("debutCours",olddebutCoursObj,newdebutCoursObj);
		
	}

	/**
	 * ajout d'un element dans debutCours 
	 * @param value nouvel element
	 */ 
	public void addDebutCours(double value) throws PropertyVetoException {
    double[] dtab = {value};
    addDebutCours(dtab);
	}

	/**
	 * 
	 * @return propriete debutCours length 
	 */ 
	public int getDebutCoursLength() {
    int ln = 0;
    if (debutCours != null) {
      ln = debutCours.length;
    }
    return ln;
	}

	/**
	 * ajout d'elements dans debutCours 
	 * @param value nouveaux elements
	 */ 
	public void addDebutCours(double[] value) throws PropertyVetoException {
    double[] olddebutCours = debutCours;
    int indxdeb = 0;
    double[] newdebutCours;
    if (olddebutCours != null) {
      indxdeb = olddebutCours.length;
      // {10.0} plus {20.0, 30.0} gives a new {10.0, 20.0, 30.0}; the old array stays as the
      // event's old value.
      newdebutCours = new double[indxdeb + value.length];
      System.arraycopy(olddebutCours,0,newdebutCours,0,indxdeb);
      System.arraycopy(value,0,newdebutCours,indxdeb,value.length);
    }
    else {
      newdebutCours = new double[value.length];
      System.arraycopy(value,0,newdebutCours,0,value.length);
    }
    setDebutCours(newdebutCours);
	}

	/**
	 * 
	 * @param indx0 indice 
	 * @return propriete debutCours
	 */ 
	public double getDebutCours(int indx0) {
    return debutCours[indx0];
	}

	/**
	 * supprimer un element de debutCours 
	 * @param indx indice dans debutCours
	 */ 
	public void removeDebutCours(int indx) throws AppliError,PropertyVetoException {
    double[] olddebutCours = debutCours;
    double[] newdebutCours = null;
    if (olddebutCours != null) {
      if (indx >= olddebutCours.length) {
        // Reports a one-based element number; a negative index is not tested here.
        throw new AppliError("l'élément n° " + (indx+1) + " n'existe pas");
      }
      if (olddebutCours.length > 1) {
        // Two or more elements give a shorter copy; a single element leaves null.
        newdebutCours =  new double[olddebutCours.length-1];
        if (indx > 0) {
          System.arraycopy(olddebutCours,0,newdebutCours,0,indx);
        }
        if (indx < olddebutCours.length - 1) {
          System.arraycopy(olddebutCours,indx+1,newdebutCours,indx,olddebutCours.length - indx - 1);
        }
      }
    }
    // The result goes through the vetoable setter like a whole-array assignment.
    setDebutCours(newdebutCours);
	}


	/**
	 * 
	 * @param value propriete distanceCourNews
	 */ 
	public void setDistanceCourNews(double[][] value) throws PropertyVetoException {
	  double[][] olddistanceCourNews = distanceCourNews;
		// Transient two-dimensional table, stored by reference with shared rows; clone is the only
		// method here that copies it.
		vetoableChangeListeners.fireVetoableChange("distanceCourNews",olddistanceCourNews,value);
		distanceCourNews = value;
		doFirePropertyChange("distanceCourNews",olddistanceCourNews,value);
		
	}

	/**
	 * 
	 * @return propriete distanceCourNews
	 */ 
	public double [][] getDistanceCourNews() {
    return distanceCourNews;
	}

	/**
	 * 
	 * @param value propriete distanceCourNews
	 * @param indx0 l'indice de l'element reference distanceCourNews
	 */ 
	public void setDistanceCourNewsAt(double value,int indx0,int indx1) throws PropertyVetoException {
		// Requires an existing row indx0; a null row raises NullPointerException before any event.
		double olddistanceCourNews =  distanceCourNews[indx0][indx1];
    Object olddistanceCourNewsObj = new Double(olddistanceCourNews);
    Object newdistanceCourNewsObj = new Double(value);
		// Equal boxed values skip both the veto round and the change event.
		vetoableChangeListeners.fireVetoableChange("distanceCourNews",olddistanceCourNewsObj,newdistanceCourNewsObj);
		distanceCourNews[indx0][indx1]  = value;
		doFirePropertyChange("distanceCourNews",olddistanceCourNewsObj,newdistanceCourNewsObj);
		
	}

	/**
	 * 
	 * @param indx0 indice 
	 * @param indx1 indice 
	 * @return propriete distanceCourNews
	 */ 
	public double getDistanceCourNews(int indx0,int indx1) {
    return distanceCourNews[indx0][indx1];
	}


	/**
	 * 
	 * @param value propriete synchroBTirRec
	 */ 
	public void setSynchroBTirRec(int value) throws PropertyVetoException {
	  int oldsynchroBTirRec = synchroBTirRec;
    // Starts at 0; the events carry boxed Integers.
    Object oldsynchroBTirRecObj = new Integer(oldsynchroBTirRec);
    Object newsynchroBTirRecObj = new Integer(value);
		vetoableChangeListeners.fireVetoableChange("synchroBTirRec",oldsynchroBTirRecObj,newsynchroBTirRecObj);
		synchroBTirRec = value;
		doFirePropertyChange("synchroBTirRec",oldsynchroBTirRecObj,newsynchroBTirRecObj);
		
	}

	/**
	 * 
	 * @return propriete synchroBTirRec
	 */ 
	public int getSynchroBTirRec() {
    return synchroBTirRec;
	}


	/**
	 * 
	 * @param value propriete enabled
	 */ 
	public void setEnabled(boolean value) throws PropertyVetoException {
	  boolean oldenabled = enabled;
    // enabled starts true and is transient, so two portes that differ only here compare equal and
    // setEqualTo leaves it unchanged.
    Object oldenabledObj = oldenabled;
    Object newenabledObj = value;
		vetoableChangeListeners.fireVetoableChange("enabled",oldenabledObj,newenabledObj);
		enabled = value;
		doFirePropertyChange("enabled",oldenabledObj,newenabledObj);
		
	}

	/**
	 * 
	 * @return propriete enabled
	 */ 
	public boolean getEnabled() {
    return enabled;
	}


	/**
	 * 
	 * @param value propriete saveMaxHard
	 */ 
	public void setSaveMaxHard(boolean value) throws PropertyVetoException {
	  boolean oldsaveMaxHard = saveMaxHard;
    // saveMaxHard starts false; setting false again is silent.
    Object oldsaveMaxHardObj = oldsaveMaxHard;
    Object newsaveMaxHardObj = value;
		vetoableChangeListeners.fireVetoableChange("saveMaxHard",oldsaveMaxHardObj,newsaveMaxHardObj);
		saveMaxHard = value;
		doFirePropertyChange("saveMaxHard",oldsaveMaxHardObj,newsaveMaxHardObj);
		
	}

	/**
	 * 
	 * @return propriete saveMaxHard
	 */ 
	public boolean getSaveMaxHard() {
    return saveMaxHard;
	}


	/**
	 * 
	 * @param value propriete nbEcho
	 */ 
	public void setNbEcho(int value) throws PropertyVetoException {
	  int oldnbEcho = nbEcho;
    // nbEcho starts at 1; any int is accepted, 0 and negative values included.
    Object oldnbEchoObj = new Integer(oldnbEcho);
    Object newnbEchoObj = new Integer(value);
		vetoableChangeListeners.fireVetoableChange("nbEcho",oldnbEchoObj,newnbEchoObj);
		nbEcho = value;
		doFirePropertyChange("nbEcho",oldnbEchoObj,newnbEchoObj);
		
	}

	/**
	 * 
	 * @return propriete nbEcho
	 */ 
	@Override
	public int getNbEcho() {
    // Implements an interface accessor, returning the stored count unchanged.
    return nbEcho;
	}


	/**
	 * 
	 * @param value propriete deltaTs
	 */ 
	public void setDeltaTs(double[] value) throws PropertyVetoException {
	  double[] olddeltaTs = deltaTs;
		// Stored without copying; the same reference passed again fires nothing.
		vetoableChangeListeners.fireVetoableChange("deltaTs",olddeltaTs,value);
		deltaTs = value;
		doFirePropertyChange("deltaTs",olddeltaTs,value);
		
	}

	/**
	 * 
	 * @return propriete deltaTs
	 */ 
	public double [] getDeltaTs() {
    return deltaTs;
	}

	/**
	 * 
	 * @param value propriete deltaTs
	 * @param indx0 l'indice de l'element reference deltaTs
	 */ 
	public void setDeltaTsAt(double value,int indx0) throws PropertyVetoException {
		// A bad index or null array fails here, leaving deltaTs and the listeners untouched.
		double olddeltaTs =  deltaTs[indx0];
    Object olddeltaTsObj = new Double(olddeltaTs);
    Object newdeltaTsObj = new Double(value);
		vetoableChangeListeners.fireVetoableChange("deltaTs",olddeltaTsObj,newdeltaTsObj);
		deltaTs[indx0]  = value;
		doFirePropertyChange("deltaTs",olddeltaTsObj,newdeltaTsObj);
		
	}

	/**
	 * ajout d'un element dans deltaTs 
	 * @param value nouvel element
	 */ 
	public void addDeltaTs(double value) throws PropertyVetoException {
    double[] dtab = {value};
    addDeltaTs(dtab);
	}

	/**
	 * 
	 * @return propriete deltaTs length 
	 */ 
	public int getDeltaTsLength() {
    int ln = 0;
    if (deltaTs != null) {
      ln = deltaTs.length;
    }
    return ln;
	}

	/**
	 * ajout d'elements dans deltaTs 
	 * @param value nouveaux elements
	 */ 
	public void addDeltaTs(double[] value) throws PropertyVetoException {
    double[] olddeltaTs = deltaTs;
    int indxdeb = 0;
    double[] newdeltaTs;
    if (olddeltaTs != null) {
      indxdeb = olddeltaTs.length;
      // {0.1} plus {0.2} gives a new {0.1, 0.2}, passed to setDeltaTs.
      newdeltaTs = new double[indxdeb + value.length];
      System.arraycopy(olddeltaTs,0,newdeltaTs,0,indxdeb);
      System.arraycopy(value,0,newdeltaTs,indxdeb,value.length);
    }
    else {
      newdeltaTs = new double[value.length];
      System.arraycopy(value,0,newdeltaTs,0,value.length);
    }
    setDeltaTs(newdeltaTs);
	}

	/**
	 * 
	 * @param indx0 indice 
	 * @return propriete deltaTs
	 */ 
	public double getDeltaTs(int indx0) {
    return deltaTs[indx0];
	}

	/**
	 * supprimer un element de deltaTs 
	 * @param indx indice dans deltaTs
	 */ 
	public void removeDeltaTs(int indx) throws AppliError,PropertyVetoException {
    double[] olddeltaTs = deltaTs;
    double[] newdeltaTs = null;
    if (olddeltaTs != null) {
      // Index 4 on four elements fails with element 5 in the message.
      if (indx >= olddeltaTs.length) {
        throw new AppliError("l'élément n° " + (indx+1) + " n'existe pas");
      }
      if (olddeltaTs.length > 1) {
        // One element gives null, otherwise a copy one shorter.
        newdeltaTs =  new double[olddeltaTs.length-1];
        if (indx > 0) {
          System.arraycopy(olddeltaTs,0,newdeltaTs,0,indx);
        }
        if (indx < olddeltaTs.length - 1) {
          System.arraycopy(olddeltaTs,indx+1,newdeltaTs,indx,olddeltaTs.length - indx - 1);
        }
      }
    }
    setDeltaTs(newdeltaTs);
	}


	/**
	 * 
	 * @param value propriete largeurs
	 */ 
	public void setLargeurs(double[] value) throws PropertyVetoException {
	  double[] oldlargeurs = largeurs;
		// Same reference rules as the other arrays: a new array fires even with equal contents.
		vetoableChangeListeners.fireVetoableChange("largeurs",oldlargeurs,value);
		largeurs = value;
		doFirePropertyChange("largeurs",oldlargeurs,value);
		
	}

	/**
	 * 
	 * @return propriete largeurs
	 */ 
	public double [] getLargeurs() {
    return largeurs;
	}

	/**
	 * 
	 * @param value propriete largeurs
	 * @param indx0 l'indice de l'element reference largeurs
	 */ 
	public void setLargeursAt(double value,int indx0) throws PropertyVetoException {
		// The element is read before the veto round, so exceptions come before any notification.
		double oldlargeurs =  largeurs[indx0];
    Object oldlargeursObj = new Double(oldlargeurs);
    Object newlargeursObj = new Double(value);
		vetoableChangeListeners.fireVetoableChange("largeurs",oldlargeursObj,newlargeursObj);
		largeurs[indx0]  = value;
		doFirePropertyChange("largeurs",oldlargeursObj,newlargeursObj);
		
	}

	/**
	 * ajout d'un element dans largeurs 
	 * @param value nouvel element
	 */ 
	public void addLargeurs(double value) throws PropertyVetoException {
    double[] dtab = {value};
    addLargeurs(dtab);
	}

	/**
	 * 
	 * @return propriete largeurs length 
	 */ 
	public int getLargeursLength() {
    int ln = 0;
    if (largeurs != null) {
      ln = largeurs.length;
    }
    return ln;
	}

	/**
	 * ajout d'elements dans largeurs 
	 * @param value nouveaux elements
	 */ 
	public void addLargeurs(double[] value) throws PropertyVetoException {
    double[] oldlargeurs = largeurs;
    int indxdeb = 0;
    double[] newlargeurs;
    if (oldlargeurs != null) {
      indxdeb = oldlargeurs.length;
      // Allocation combines both lengths: three old plus two new gives five.
      newlargeurs = new double[indxdeb + value.length];
      System.arraycopy(oldlargeurs,0,newlargeurs,0,indxdeb);
      System.arraycopy(value,0,newlargeurs,indxdeb,value.length);
    }
    else {
      newlargeurs = new double[value.length];
      System.arraycopy(value,0,newlargeurs,0,value.length);
    }
    setLargeurs(newlargeurs);
	}

	/**
	 * 
	 * @param indx0 indice 
	 * @return propriete largeurs
	 */ 
	public double getLargeurs(int indx0) {
    return largeurs[indx0];
	}

	/**
	 * supprimer un element de largeurs 
	 * @param indx indice dans largeurs
	 */ 
	public void removeLargeurs(int indx) throws AppliError,PropertyVetoException {
    double[] oldlargeurs = largeurs;
    double[] newlargeurs = null;
    if (oldlargeurs != null) {
      if (indx >= oldlargeurs.length) {
        // AppliError for an index at or past the end; nothing changes in that case.
        throw new AppliError("l'élément n° " + (indx+1) + " n'existe pas");
      }
      if (oldlargeurs.length > 1) {
        // With {l0, l1} and indx 1, only the first copy runs, giving {l0}.
        newlargeurs =  new double[oldlargeurs.length-1];
        if (indx > 0) {
          System.arraycopy(oldlargeurs,0,newlargeurs,0,indx);
        }
        if (indx < oldlargeurs.length - 1) {
          System.arraycopy(oldlargeurs,indx+1,newlargeurs,indx,oldlargeurs.length - indx - 1);
        }
      }
    }
    setLargeurs(newlargeurs);
	}


	/**
	 * 
	 * @param value propriete visuAscan
	 */ 
	public void setVisuAscan(boolean value) throws PropertyVetoException {
	  boolean oldvisuAscan = visuAscan;
    // visuAscan starts false; the boxed Booleans make an unchanged value silent.
    Object oldvisuAscanObj = oldvisuAscan;
    Object newvisuAscanObj = value;
		vetoableChangeListeners.fireVetoableChange("visuAscan",oldvisuAscanObj,newvisuAscanObj);
		visuAscan = value;
		doFirePropertyChange("visuAscan",oldvisuAscanObj,newvisuAscanObj);
		
	}

	/**
	 * 
	 * @return propriete visuAscan
	 */ 
	@Override
	public boolean getVisuAscan() {
    // Implements an interface accessor for the stored flag.
    return visuAscan;
	}


	/**
	 * 
	 * @param value propriete hauteurs
	 */ 
	public void setHauteurs(double[] value) throws PropertyVetoException {
	  double[] oldhauteurs = hauteurs;
		// hauteurs is kept by reference; writes through getHauteurs bypass listeners.
		vetoableChangeListeners.fireVetoableChange("hauteurs",oldhauteurs,value);
		hauteurs = value;
		doFirePropertyChange("hauteurs",oldhauteurs,value);
		
	}

	/**
	 * 
	 * @return propriete hauteurs
	 */ 
	public double [] getHauteurs() {
    return hauteurs;
	}

	/**
	 * 
	 * @param value propriete hauteurs
	 * @param indx0 l'indice de l'element reference hauteurs
	 */ 
	public void setHauteursAt(double value,int indx0) throws PropertyVetoException {
		// Old element is read first, so a null array raises NullPointerException before any veto.
		double oldhauteurs =  hauteurs[indx0];
    Object oldhauteursObj = new Double(oldhauteurs);
    Object newhauteursObj = new Double(value);
		vetoableChangeListeners.fireVetoableChange("hauteurs",oldhauteursObj,newhauteursObj);
		hauteurs[indx0]  = value;
		doFirePropertyChange("hauteurs",oldhauteursObj,newhauteursObj);
		
	}

	/**
	 * ajout d'un element dans hauteurs 
	 * @param value nouvel element
	 */ 
	public void addHauteurs(double value) throws PropertyVetoException {
    double[] dtab = {value};
    addHauteurs(dtab);
	}

	/**
	 * 
	 * @return propriete hauteurs length 
	 */ 
	public int getHauteursLength() {
    int ln = 0;
    if (hauteurs != null) {
      ln = hauteurs.length;
    }
    return ln;
	}

	/**
	 * ajout d'elements dans hauteurs 
	 * @param value nouveaux elements
	 */ 
	public void addHauteurs(double[] value) throws PropertyVetoException {
    double[] oldhauteurs = hauteurs;
    int indxdeb = 0;
    double[] newhauteurs;
    if (oldhauteurs != null) {
      indxdeb = oldhauteurs.length;
      // {3.0} plus {4.0, 5.0} gives a new {3.0, 4.0, 5.0}.
      newhauteurs = new double[indxdeb + value.length];
      System.arraycopy(oldhauteurs,0,newhauteurs,0,indxdeb);
      System.arraycopy(value,0,newhauteurs,indxdeb,value.length);
    }
    else {
      newhauteurs = new double[value.length];
      System.arraycopy(value,0,newhauteurs,0,value.length);
    }
    setHauteurs(newhauteurs);
	}

	/**
	 * 
	 * @param indx0 indice 
	 * @return propriete hauteurs
	 */ 
	public double getHauteurs(int indx0) {
    return hauteurs[indx0];
	}

	/**
	 * supprimer un element de hauteurs 
	 * @param indx indice dans hauteurs
	 */ 
	public void removeHauteurs(int indx) throws AppliError,PropertyVetoException {
    double[] oldhauteurs = hauteurs;
    double[] newhauteurs = null;
    if (oldhauteurs != null) {
      if (indx >= oldhauteurs.length) {
        // Reported one-based; index 1 on one element says element 2.
        throw new AppliError("l'élément n° " + (indx+1) + " n'existe pas");
      }
      if (oldhauteurs.length > 1) {
        // A single-element array becomes null, not empty.
        newhauteurs =  new double[oldhauteurs.length-1];
        if (indx > 0) {
          System.arraycopy(oldhauteurs,0,newhauteurs,0,indx);
        }
        if (indx < oldhauteurs.length - 1) {
          System.arraycopy(oldhauteurs,indx+1,newhauteurs,indx,oldhauteurs.length - indx - 1);
        }
      }
    }
    setHauteurs(newhauteurs);
	}


	/**
	 * 
	 * @param value propriete conditionStockages
	 */ 
	public void setConditionStockages(int[] value) throws PropertyVetoException {
	  int[] oldconditionStockages = conditionStockages;
		// The int array is stored by reference and compared by identity for the events.
		vetoableChangeListeners.fireVetoableChange("conditionStockages",oldconditionStockages,value);
		conditionStockages = value;
		doFirePropertyChange("conditionStockages",oldconditionStockages,value);
		
	}

	/**
	 * 
	 * @return propriete conditionStockages
	 */ 
	public int [] getConditionStockages() {
    return conditionStockages;
	}

	/**
	 * 
	 * @param value propriete conditionStockages
	 * @param indx0 l'indice de l'element reference conditionStockages
	 */ 
	public void setConditionStockagesAt(int value,int indx0) throws PropertyVetoException {
		int oldconditionStockages =  conditionStockages[indx0];
    // Rewriting the same int at indx0 produces equal boxes and no events.
    Object oldconditionStockagesObj = new Integer(oldconditionStockages);
    Object newconditionStockagesObj = new Integer(value);
		vetoableChangeListeners.fireVetoableChange("conditionStockages",oldconditionStockagesObj,newconditionStockagesObj);
		conditionStockages[indx0]  = value;
		doFirePropertyChange("conditionStockages",oldconditionStockagesObj,newconditionStockagesObj);
		
	}

	/**
	 * ajout d'un element dans conditionStockages 
	 * @param value nouvel element
	 */ 
	public void addConditionStockages(int value) throws PropertyVetoException {
    int[] itab = {value};
    addConditionStockages(itab);
	}

	/**
	 * 
	 * @return propriete conditionStockages length 
	 */ 
	public int getConditionStockagesLength() {
    int ln = 0;
    if (conditionStockages != null) {
      ln = conditionStockages.length;
    }
    return ln;
	}

	/**
	 * ajout d'elements dans conditionStockages 
	 * @param value nouveaux elements
	 */ 
	public void addConditionStockages(int[] value) throws PropertyVetoException {
    int[] oldconditionStockages = conditionStockages;
    int indxdeb = 0;
    int[] newconditionStockages;
    if (oldconditionStockages != null) {
      indxdeb = oldconditionStockages.length;
      // Old values fill positions 0..indxdeb-1, new ones the rest.
      newconditionStockages = new int[indxdeb + value.length];
      System.arraycopy(oldconditionStockages,0,newconditionStockages,0,indxdeb);
      System.arraycopy(value,0,newconditionStockages,indxdeb,value.length);
    }
    else {
      newconditionStockages = new int[value.length];
      System.arraycopy(value,0,newconditionStockages,0,value.length);
    }
    setConditionStockages(newconditionStockages);
	}

	/**
	 * 
	 * @param indx0 indice 
	 * @return propriete conditionStockages
	 */ 
	public int getConditionStockages(int indx0) {
    return conditionStockages[indx0];
	}

	/**
	 * supprimer un element de conditionStockages 
	 * @param indx indice dans conditionStockages
	 */ 
	public void removeConditionStockages(int indx) throws AppliError,PropertyVetoException {
    int[] oldconditionStockages = conditionStockages;
    int[] newconditionStockages = null;
    if (oldconditionStockages != null) {
      if (indx >= oldconditionStockages.length) {
        // Out-of-range index raises AppliError; the array is unchanged.
        throw new AppliError("l'élément n° " + (indx+1) + " n'existe pas");
      }
      if (oldconditionStockages.length > 1) {
        newconditionStockages =  new int[oldconditionStockages.length-1];
        if (indx > 0) {
          System.arraycopy(oldconditionStockages,0,newconditionStockages,0,indx);
        }
        if (indx < oldconditionStockages.length - 1) {
          System.arraycopy(oldconditionStockages,indx+1,newconditionStockages,indx,oldconditionStockages.length - indx - 1);
        }
      }
    }
    // Null or a shorter copy goes through the vetoable setter.
    setConditionStockages(newconditionStockages);
	}


	/**
	 * 
	 * @param value propriete hauteurCours
	 */ 
	public void setHauteurCours(double[] value) throws PropertyVetoException {
	  double[] oldhauteurCours = hauteurCours;
		// hauteurCours is non-transient, so it is compared by equals and copied by setEqualTo,
		// unlike amplitudeCours and distanceCours.
		vetoableChangeListeners.fireVetoableChange("hauteurCours",oldhauteurCours,value);
		hauteurCours = value;
		doFirePropertyChange("hauteurCours",oldhauteurCours,value);
		
	}

	/**
	 * 
	 * @return propriete hauteurCours
	 */ 
	public double [] getHauteurCours() {
    return hauteurCours;
	}

	/**
	 * 
	 * @param value propriete hauteurCours
	 * @param indx0 l'indice de l'element reference hauteurCours
	 */ 
	public void setHauteurCoursAt(double value,int indx0) throws PropertyVetoException {
		// Reads the old element first, so bad input fails before any listener.
		double oldhauteurCours =  hauteurCours[indx0];
    Object oldhauteurCoursObj = new Double(oldhauteurCours);
    Object newhauteurCoursObj = new Double(value);
		vetoableChangeListeners.fireVetoableChange("hauteurCours",oldhauteurCoursObj,newhauteurCoursObj);
		hauteurCours[indx0]  = value;
		doFirePropertyChange("hauteurCours",oldhauteurCoursObj,newhauteurCoursObj);
		
	}

	/**
	 * ajout d'un element dans hauteurCours 
	 * @param value nouvel element
	 */ 
	public void addHauteurCours(double value) throws PropertyVetoException {
    double[] dtab = {value};
    addHauteurCours(dtab);
	}

	/**
	 * 
	 * @return propriete hauteurCours length 
	 */ 
	public int getHauteurCoursLength() {
    int ln = 0;
    if (hauteurCours != null) {
      ln = hauteurCours.length;
    }
    return ln;
	}

	/**
	 * ajout d'elements dans hauteurCours 
	 * @param value nouveaux elements
	 */ 
	public void addHauteurCours(double[] value) throws PropertyVetoException {
    double[] oldhauteurCours = hauteurCours;
    int indxdeb = 0;
    double[] newhauteurCours;
    if (oldhauteurCours != null) {
      indxdeb = oldhauteurCours.length;
      // New array sized old length plus added length.
      newhauteurCours = new double[indxdeb + value.length];
      System.arraycopy(oldhauteurCours,0,newhauteurCours,0,indxdeb);
      System.arraycopy(value,0,newhauteurCours,indxdeb,value.length);
    }
    else {
      newhauteurCours = new double[value.length];
      System.arraycopy(value,0,newhauteurCours,0,value.length);
    }
    setHauteurCours(newhauteurCours);
	}

	/**
	 * 
	 * @param indx0 indice 
	 * @return propriete hauteurCours
	 */ 
	public double getHauteurCours(int indx0) {
    return hauteurCours[indx0];
	}

	/**
	 * supprimer un element de hauteurCours 
	 * @param indx indice dans hauteurCours
	 */ 
	public void removeHauteurCours(int indx) throws AppliError,PropertyVetoException {
    double[] oldhauteurCours = hauteurCours;
    double[] newhauteurCours = null;
    if (oldhauteurCours != null) {
      if (indx >= oldhauteurCours.length) {
        // The upper-bound test runs only when an array exists.
        throw new AppliError("l'élément n° " + (indx+1) + " n'existe pas");
      }
      if (oldhauteurCours.length > 1) {
        // Two or more elements give a copy one shorter; otherwise the property becomes null.
        newhauteurCours =  new double[oldhauteurCours.length-1];
        if (indx > 0) {
          System.arraycopy(oldhauteurCours,0,newhauteurCours,0,indx);
        }
        if (indx < oldhauteurCours.length - 1) {
          System.arraycopy(oldhauteurCours,indx+1,newhauteurCours,indx,oldhauteurCours.length - indx - 1);
        }
      }
    }
    setHauteurCours(newhauteurCours);
	}


	/**
	 * 
	 * @param value propriete selected
	 */ 
	public void setSelected(boolean value) throws PropertyVetoException {
	  boolean oldselected = selected;
    // selected starts false and is transient, so it is not compared or copied by setEqualTo.
    Object oldselectedObj = oldselected;
    Object newselectedObj = value;
		vetoableChangeListeners.fireVetoableChange("selected",oldselectedObj,newselectedObj);
		selected = value;
		doFirePropertyChange("selected",oldselectedObj,newselectedObj);
		
	}

	/**
	 * 
	 * @return propriete selected
	 */ 
	public boolean getSelected() {
    return selected;
	}


	/**
	 * 
	 * @param value propriete alarmHauteurForAcquis
	 */ 
	public void setAlarmHauteurForAcquis(double[] value) throws PropertyVetoException {
	  double[] oldalarmHauteurForAcquis = alarmHauteurForAcquis;
		// Stored by reference without copying; a veto keeps the old array.
		vetoableChangeListeners.fireVetoableChange("alarmHauteurForAcquis",oldalarmHauteurForAcquis,value);
		alarmHauteurForAcquis = value;
		doFirePropertyChange("alarmHauteurForAcquis",oldalarmHauteurForAcquis,value);
		
	}

	/**
	 * 
	 * @return propriete alarmHauteurForAcquis
	 */ 
	public double [] getAlarmHauteurForAcquis() {
    return alarmHauteurForAcquis;
	}

	/**
	 * 
	 * @param value propriete alarmHauteurForAcquis
	 * @param indx0 l'indice de l'element reference alarmHauteurForAcquis
	 */ 
	public void setAlarmHauteurForAcquisAt(double value,int indx0) throws PropertyVetoException {
		double oldalarmHauteurForAcquis =  alarmHauteurForAcquis[indx0];
    // Boxed Doubles decide whether the element change is announced.
    Object oldalarmHauteurForAcquisObj = new Double(oldalarmHauteurForAcquis);
    Object newalarmHauteurForAcquisObj = new Double(value);
		vetoableChangeListeners.fireVetoableChange("alarmHauteurForAcquis",oldalarmHauteurForAcquisObj,newalarmHauteurForAcquisObj);
		alarmHauteurForAcquis[indx0]  = value;
		doFirePropertyChange("alarmHauteurForAcquis",oldalarmHauteurForAcquisObj,newalarmHauteurForAcquisObj);
		
	}

	/**
	 * ajout d'un element dans alarmHauteurForAcquis 
	 * @param value nouvel element
	 */ 
	public void addAlarmHauteurForAcquis(double value) throws PropertyVetoException {
    double[] dtab = {value};
    addAlarmHauteurForAcquis(dtab);
	}

	/**
	 * 
	 * @return propriete alarmHauteurForAcquis length 
	 */ 
	public int getAlarmHauteurForAcquisLength() {
    int ln = 0;
    if (alarmHauteurForAcquis != null) {
      ln = alarmHauteurForAcquis.length;
    }
    return ln;
	}

	/**
	 * ajout d'elements dans alarmHauteurForAcquis 
	 * @param value nouveaux elements
	 */ 
	public void addAlarmHauteurForAcquis(double[] value) throws PropertyVetoException {
    double[] oldalarmHauteurForAcquis = alarmHauteurForAcquis;
    int indxdeb = 0;
    double[] newalarmHauteurForAcquis;
    if (oldalarmHauteurForAcquis != null) {
      indxdeb = oldalarmHauteurForAcquis.length;
      // {1.0} plus {2.0} gives {1.0, 2.0} in a new array.
      newalarmHauteurForAcquis = new double[indxdeb + value.length];
      System.arraycopy(oldalarmHauteurForAcquis,0,newalarmHauteurForAcquis,0,indxdeb);
      System.arraycopy(value,0,newalarmHauteurForAcquis,indxdeb,value.length);
    }
    else {
      newalarmHauteurForAcquis = new double[value.length];
      System.arraycopy(value,0,newalarmHauteurForAcquis,0,value.length);
    }
    setAlarmHauteurForAcquis(newalarmHauteurForAcquis);
	}

	/**
	 * 
	 * @param indx0 indice 
	 * @return propriete alarmHauteurForAcquis
	 */ 
	public double getAlarmHauteurForAcquis(int indx0) {
    return alarmHauteurForAcquis[indx0];
	}

	/**
	 * supprimer un element de alarmHauteurForAcquis 
	 * @param indx indice dans alarmHauteurForAcquis
	 */ 
	public void removeAlarmHauteurForAcquis(int indx) throws AppliError,PropertyVetoException {
    double[] oldalarmHauteurForAcquis = alarmHauteurForAcquis;
    double[] newalarmHauteurForAcquis = null;
    if (oldalarmHauteurForAcquis != null) {
      if (indx >= oldalarmHauteurForAcquis.length) {
        // Index equal to the length reports the element one past the end, numbered from one.
        throw new AppliError("l'élément n° " + (indx+1) + " n'existe pas");
      }
      if (oldalarmHauteurForAcquis.length > 1) {
        // A single element leaves null after removal.
        newalarmHauteurForAcquis =  new double[oldalarmHauteurForAcquis.length-1];
        if (indx > 0) {
          System.arraycopy(oldalarmHauteurForAcquis,0,newalarmHauteurForAcquis,0,indx);
        }
        if (indx < oldalarmHauteurForAcquis.length - 1) {
          System.arraycopy(oldalarmHauteurForAcquis,indx+1,newalarmHauteurForAcquis,indx,oldalarmHauteurForAcquis.length - indx - 1);
        }
      }
    }
    setAlarmHauteurForAcquis(newalarmHauteurForAcquis);
	}


	/**
	 * 
	 * @param value propriete hauteurCourBytes
	 */ 
	public void setHauteurCourBytes(byte[] value) throws PropertyVetoException {
	  byte[] oldhauteurCourBytes = hauteurCourBytes;
		// Byte array stored as given; the same reference again fires nothing.
		vetoableChangeListeners.fireVetoableChange("hauteurCourBytes",oldhauteurCourBytes,value);
		hauteurCourBytes = value;
		doFirePropertyChange("hauteurCourBytes",oldhauteurCourBytes,value);
		
	}

	/**
	 * 
	 * @return propriete hauteurCourBytes
	 */ 
	public byte [] getHauteurCourBytes() {
    return hauteurCourBytes;
	}

	/**
	 * 
	 * @param value propriete hauteurCourBytes
	 * @param indx0 l'indice de l'element reference hauteurCourBytes
	 */ 
	public void setHauteurCourBytesAt(byte value,int indx0) throws PropertyVetoException {
		byte oldhauteurCourBytes =  hauteurCourBytes[indx0];
    // Byte boxes: rewriting the same byte is silent.
    Object oldhauteurCourBytesObj = new Byte(oldhauteurCourBytes);
    Object newhauteurCourBytesObj = new Byte(value);
		vetoableChangeListeners.fireVetoableChange("hauteurCourBytes",oldhauteurCourBytesObj,newhauteurCourBytesObj);
		hauteurCourBytes[indx0]  = value;
		doFirePropertyChange("hauteurCourBytes",oldhauteurCourBytesObj,newhauteurCourBytesObj);
		
	}

	/**
	 * ajout d'un element dans hauteurCourBytes 
	 * @param value nouvel element
	 */ 
	public void addHauteurCourBytes(byte value) throws PropertyVetoException {
    byte[] btab = {value};
    addHauteurCourBytes(btab);
	}

	/**
	 * 
	 * @return propriete hauteurCourBytes length 
	 */ 
	public int getHauteurCourBytesLength() {
    int ln = 0;
    if (hauteurCourBytes != null) {
      ln = hauteurCourBytes.length;
    }
    return ln;
	}

	/**
	 * ajout d'elements dans hauteurCourBytes 
	 * @param value nouveaux elements
	 */ 
	public void addHauteurCourBytes(byte[] value) throws PropertyVetoException {
    byte[] oldhauteurCourBytes = hauteurCourBytes;
    int indxdeb = 0;
    byte[] newhauteurCourBytes;
    if (oldhauteurCourBytes != null) {
      indxdeb = oldhauteurCourBytes.length;
      // {1} plus {2, 3} gives a new {1, 2, 3}.
      newhauteurCourBytes = new byte[indxdeb + value.length];
      System.arraycopy(oldhauteurCourBytes,0,newhauteurCourBytes,0,indxdeb);
      System.arraycopy(value,0,newhauteurCourBytes,indxdeb,value.length);
    }
    else {
      newhauteurCourBytes = new byte[value.length];
      System.arraycopy(value,0,newhauteurCourBytes,0,value.length);
    }
    setHauteurCourBytes(newhauteurCourBytes);
	}

	/**
	 * 
	 * @param indx0 indice 
	 * @return propriete hauteurCourBytes
	 */ 
	public byte getHauteurCourBytes(int indx0) {
    return hauteurCourBytes[indx0];
	}

	/**
	 * supprimer un element de hauteurCourBytes 
	 * @param indx indice dans hauteurCourBytes
	 */ 
	public void removeHauteurCourBytes(int indx) throws AppliError,PropertyVetoException {
    byte[] oldhauteurCourBytes = hauteurCourBytes;
    byte[] newhauteurCourBytes = null;
    if (oldhauteurCourBytes != null) {
      if (indx >= oldhauteurCourBytes.length) {
        // AppliError for an index at or past the end, before any change.
        throw new AppliError("l'élément n° " + (indx+1) + " n'existe pas");
      }
      if (oldhauteurCourBytes.length > 1) {
        // Single byte leaves null; otherwise a copy one shorter.
        newhauteurCourBytes =  new byte[oldhauteurCourBytes.length-1];
        if (indx > 0) {
          System.arraycopy(oldhauteurCourBytes,0,newhauteurCourBytes,0,indx);
        }
        if (indx < oldhauteurCourBytes.length - 1) {
          System.arraycopy(oldhauteurCourBytes,indx+1,newhauteurCourBytes,indx,oldhauteurCourBytes.length - indx - 1);
        }
      }
    }
    setHauteurCourBytes(newhauteurCourBytes);
	}


	/**
	 * 
	 * @param value propriete synchroBEndSequence
	 */ 
	public void setSynchroBEndSequence(int value) throws PropertyVetoException {
	  int oldsynchroBEndSequence = synchroBEndSequence;
    // Starts at 0; the boxed pair reaches vetoable listeners first.
    Object oldsynchroBEndSequenceObj = new Integer(oldsynchroBEndSequence);
    Object newsynchroBEndSequenceObj = new Integer(value);
		vetoableChangeListeners.fireVetoableChange("synchroBEndSequence",oldsynchroBEndSequenceObj,newsynchroBEndSequenceObj);
		synchroBEndSequence = value;
		doFirePropertyChange("synchroBEndSequence",oldsynchroBEndSequenceObj,newsynchroBEndSequenceObj);
		
	}

	/**
	 * 
	 * @return propriete synchroBEndSequence
	 */ 
	public int getSynchroBEndSequence() {
    return synchroBEndSequence;
	}


	/**
	 * 
	 * @param value propriete colorR
	 */ 
	public void setColorR(int value) throws PropertyVetoException {
	  int oldcolorR = colorR;
    // colorR starts at 255 and colorG and colorB at 0; none of the three setters limits the value
    // to 0..255.
    Object oldcolorRObj = new Integer(oldcolorR);
    Object newcolorRObj = new Integer(value);
		vetoableChangeListeners.fireVetoableChange("colorR",oldcolorRObj,newcolorRObj);
		colorR = value;
		doFirePropertyChange("colorR",oldcolorRObj,newcolorRObj);
		
	}

	/**
	 * 
	 * @return propriete colorR
	 */ 
	public int getColorR() {
    return colorR;
	}


	/**
	 * 
	 * @param value propriete synchroHaut
	 */ 
	public void setSynchroHaut(int value) throws PropertyVetoException {
	  int oldsynchroHaut = synchroHaut;
    // synchroHaut starts at 0; rewriting the same value fires nothing.
    Object oldsynchroHautObj = new Integer(oldsynchroHaut);
    Object newsynchroHautObj = new Integer(value);
		vetoableChangeListeners.fireVetoableChange("synchroHaut",oldsynchroHautObj,newsynchroHautObj);
		synchroHaut = value;
		doFirePropertyChange("synchroHaut",oldsynchroHautObj,newsynchroHautObj);
		
	}

	/**
	 * 
	 * @return propriete synchroHaut
	 */ 
	public int getSynchroHaut() {
    return synchroHaut;
	}


	/**
	 * 
	 * @param value propriete etat
	 */ 
	public void setEtat(boolean value) throws PropertyVetoException {
	  boolean oldetat = etat;
    // etat starts true; the boxed Booleans suppress events for an unchanged value.
    Object oldetatObj = oldetat;
    Object newetatObj = value;
		vetoableChangeListeners.fireVetoableChange("etat",oldetatObj,newetatObj);
		etat = value;
		doFirePropertyChange("etat",oldetatObj,newetatObj);
		
	}

	/**
	 * 
	 * @return propriete etat
	 */ 
	@Override
	public boolean getEtat() {
    // Implements an interface accessor for the stored flag.
    return etat;
	}


	/**
	 * 
	 * @param value propriete colorG
	 */ 
	public void setColorG(int value) throws PropertyVetoException {
	  int oldcolorG = colorG;
    // Starts at 0; any int, negative ones included, is stored once listeners accept.
    Object oldcolorGObj = new Integer(oldcolorG);
    Object newcolorGObj = new Integer(value);
		vetoableChangeListeners.fireVetoableChange("colorG",oldcolorGObj,newcolorGObj);
		colorG = value;
		doFirePropertyChange("colorG",oldcolorGObj,newcolorGObj);
		
	}

	/**
	 * 
	 * @return propriete colorG
	 */ 
	public int getColorG() {
    return colorG;
	}


	/**
	 * 
	 * @param value propriete colorB
	 */ 
	public void setColorB(int value) throws PropertyVetoException {
	  int oldcolorB = colorB;
    // Starts at 0; equal old and new values suppress both events.
    Object oldcolorBObj = new Integer(oldcolorB);
    Object newcolorBObj = new Integer(value);
		vetoableChangeListeners.fireVetoableChange("colorB",oldcolorBObj,newcolorBObj);
		colorB = value;
		doFirePropertyChange("colorB",oldcolorBObj,newcolorBObj);
		
	}

	/**
	 * 
	 * @return propriete colorB
	 */ 
	public int getColorB() {
    return colorB;
	}


	/**
	 * 
	 * @param value propriete synchroBEndSequenceRec
	 */ 
	public void setSynchroBEndSequenceRec(int value) throws PropertyVetoException {
	  int oldsynchroBEndSequenceRec = synchroBEndSequenceRec;
    // Starts at 0; the change is offered for veto before it is stored.
    Object oldsynchroBEndSequenceRecObj = new Integer(oldsynchroBEndSequenceRec);
    Object newsynchroBEndSequenceRecObj = new Integer(value);
		vetoableChangeListeners.fireVetoableChange("synchroBEndSequenceRec",oldsynchroBEndSequenceRecObj,newsynchroBEndSequenceRecObj);
		synchroBEndSequenceRec = value;
		doFirePropertyChange("synchroBEndSequenceRec",oldsynchroBEndSequenceRecObj,newsynchroBEndSequenceRecObj);
		
	}

	/**
	 * 
	 * @return propriete synchroBEndSequenceRec
	 */ 
	public int getSynchroBEndSequenceRec() {
    return synchroBEndSequenceRec;
	}


	
	/**
	 * 
	 * @param value propriete nom
	 */ 
	public void setNom(String value) throws PropertyVetoException {
	  String oldnom = nom;
		// Strings compare with equals, so an equal nom fires nothing; null is stored as given.
		vetoableChangeListeners.fireVetoableChange("nom",oldnom,value);
		nom = value;
		doFirePropertyChange("nom",oldnom,value);
		
	}

	/**
	 * 
	 * @return propriete nom
	 */ 
	public String getNom() {
    return nom;
	}


	/**
	 * 
	 * @param value propriete amplitudeCourBytes
	 */ 
	public void setAmplitudeCourBytes(byte[] value) throws PropertyVetoException {
	  byte[] oldamplitudeCourBytes = amplitudeCourBytes;
		// Byte array kept by reference, identity decides whether events fire.
		vetoableChangeListeners.fireVetoableChange("amplitudeCourBytes",oldamplitudeCourBytes,value);
		amplitudeCourBytes = value;
		doFirePropertyChange("amplitudeCourBytes",oldamplitudeCourBytes,value);
		
	}

	/**
	 * 
	 * @return propriete amplitudeCourBytes
	 */ 
	public byte [] getAmplitudeCourBytes() {
    return amplitudeCourBytes;
	}

	/**
	 * 
	 * @param value propriete amplitudeCourBytes
	 * @param indx0 l'indice de l'element reference amplitudeCourBytes
	 */ 
	public void setAmplitudeCourBytesAt(byte value,int indx0) throws PropertyVetoException {
		byte oldamplitudeCourBytes =  amplitudeCourBytes[indx0];
    // Boxed Bytes let an unchanged element pass silently.
    Object oldamplitudeCourBytesObj = new Byte(oldamplitudeCourBytes);
    Object newamplitudeCourBytesObj = new Byte(value);
		vetoableChangeListeners.fireVetoableChange("amplitudeCourBytes",oldamplitudeCourBytesObj,newamplitudeCourBytesObj);
		amplitudeCourBytes[indx0]  = value;
		doFirePropertyChange("amplitudeCourBytes",oldamplitudeCourBytesObj,newamplitudeCourBytesObj);
		
	}

	/**
	 * ajout d'un element dans amplitudeCourBytes 
	 * @param value nouvel element
	 */ 
	public void addAmplitudeCourBytes(byte value) throws PropertyVetoException {
    byte[] btab = {value};
    addAmplitudeCourBytes(btab);
	}

	/**
	 * 
	 * @return propriete amplitudeCourBytes length 
	 */ 
	public int getAmplitudeCourBytesLength() {
    int ln = 0;
    if (amplitudeCourBytes != null) {
      ln = amplitudeCourBytes.length;
    }
    return ln;
	}

	/**
	 * ajout d'elements dans amplitudeCourBytes 
	 * @param value nouveaux elements
	 */ 
	public void addAmplitudeCourBytes(byte[] value) throws PropertyVetoException {
    byte[] oldamplitudeCourBytes = amplitudeCourBytes;
    int indxdeb = 0;
    byte[] newamplitudeCourBytes;
    if (oldamplitudeCourBytes != null) {
      indxdeb = oldamplitudeCourBytes.length;
      // Old bytes then new ones in a fresh array of combined length.
      newamplitudeCourBytes = new byte[indxdeb + value.length];
      System.arraycopy(oldamplitudeCourBytes,0,newamplitudeCourBytes,0,indxdeb);
      System.arraycopy(value,0,newamplitudeCourBytes,indxdeb,value.length);
    }
    else {
      newamplitudeCourBytes = new byte[value.length];
      System.arraycopy(value,0,newamplitudeCourBytes,0,value.length);
    }
    setAmplitudeCourBytes(newamplitudeCourBytes);
	}

	/**
	 * 
	 * @param indx0 indice 
	 * @return propriete amplitudeCourBytes
	 */ 
	public byte getAmplitudeCourBytes(int indx0) {
    return amplitudeCourBytes[indx0];
	}

	/**
	 * supprimer un element de amplitudeCourBytes 
	 * @param indx indice dans amplitudeCourBytes
	 */ 
	public void removeAmplitudeCourBytes(int indx) throws AppliError,PropertyVetoException {
    byte[] oldamplitudeCourBytes = amplitudeCourBytes;
    byte[] newamplitudeCourBytes = null;
    if (oldamplitudeCourBytes != null) {
      if (indx >= oldamplitudeCourBytes.length) {
        // Out-of-range index raises AppliError before any change.
        throw new AppliError("l'élément n° " + (indx+1) + " n'existe pas");
      }
      if (oldamplitudeCourBytes.length > 1) {
        // One byte left becomes null rather than an empty array.
        newamplitudeCourBytes =  new byte[oldamplitudeCourBytes.length-1];
        if (indx > 0) {
          System.arraycopy(oldamplitudeCourBytes,0,newamplitudeCourBytes,0,indx);
        }
        if (indx < oldamplitudeCourBytes.length - 1) {
          System.arraycopy(oldamplitudeCourBytes,indx+1,newamplitudeCourBytes,indx,oldamplitudeCourBytes.length - indx - 1);
        }
      }
    }
    setAmplitudeCourBytes(newamplitudeCourBytes);
	}


	/**
	 * 
	 * @param value propriete saveTfm
	 */ 
	public void setSaveTfm(boolean value) throws PropertyVetoException {
	  boolean oldsaveTfm = saveTfm;
    // saveTfm starts false; unchanged values fire nothing.
    Object oldsaveTfmObj = oldsaveTfm;
    Object newsaveTfmObj = value;
		vetoableChangeListeners.fireVetoableChange("saveTfm",oldsaveTfmObj,newsaveTfmObj);
		saveTfm = value;
		doFirePropertyChange("saveTfm",oldsaveTfmObj,newsaveTfmObj);
		
	}

	/**
	 * 
	 * @return propriete saveTfm
	 */ 
	public boolean getSaveTfm() {
    return saveTfm;
	}


	/**
	 * 
	 * @param value propriete mode
	 */ 
	public void setMode(int value) throws PropertyVetoException {
	  int oldmode = mode;
    // mode starts at 0; any int is accepted.
    Object oldmodeObj = new Integer(oldmode);
    Object newmodeObj = new Integer(value);
		vetoableChangeListeners.fireVetoableChange("mode",oldmodeObj,newmodeObj);
		mode = value;
		doFirePropertyChange("mode",oldmodeObj,newmodeObj);
		
	}

	/**
	 * 
	 * @return propriete mode
	 */ 
	@Override
	public int getMode() {
    // Implements an interface accessor for the stored mode.
    return mode;
	}


	/**
	 * 
	 * @param value propriete synchroBSequenceRec
	 */ 
	public void setSynchroBSequenceRec(int value) throws PropertyVetoException {
	  int oldsynchroBSequenceRec = synchroBSequenceRec;
    // Starts at 0; boxed values decide whether events go out.
    Object oldsynchroBSequenceRecObj = new Integer(oldsynchroBSequenceRec);
    Object newsynchroBSequenceRecObj = new Integer(value);
		vetoableChangeListeners.fireVetoableChange("synchroBSequenceRec",oldsynchroBSequenceRecObj,newsynchroBSequenceRecObj);
		synchroBSequenceRec = value;
		doFirePropertyChange("synchroBSequenceRec",oldsynchroBSequenceRecObj,newsynchroBSequenceRecObj);
		
	}

	/**
	 * 
	 * @return propriete synchroBSequenceRec
	 */ 
	public int getSynchroBSequenceRec() {
    return synchroBSequenceRec;
	}


	/**
	 * 
	 * @param value propriete synchroBEndPorte
	 */ 
	public void setSynchroBEndPorte(int value) throws PropertyVetoException {
	  int oldsynchroBEndPorte = synchroBEndPorte;
    // Starts at 0; a veto leaves synchroBEndPorte unchanged.
    Object oldsynchroBEndPorteObj = new Integer(oldsynchroBEndPorte);
    Object newsynchroBEndPorteObj = new Integer(value);
		vetoableChangeListeners.fireVetoableChange("synchroBEndPorte",oldsynchroBEndPorteObj,newsynchroBEndPorteObj);
		synchroBEndPorte = value;
		doFirePropertyChange("synchroBEndPorte",oldsynchroBEndPorteObj,newsynchroBEndPorteObj);
		
	}

	/**
	 * 
	 * @return propriete synchroBEndPorte
	 */ 
	public int getSynchroBEndPorte() {
    return synchroBEndPorte;
	}


	/**
	 * 
	 * @param value propriete saveVoiesElem
	 */ 
	public void setSaveVoiesElem(boolean value) throws PropertyVetoException {
	  boolean oldsaveVoiesElem = saveVoiesElem;
    // saveVoiesElem starts false; the boxed flags make an unchanged value silent.
    Object oldsaveVoiesElemObj = oldsaveVoiesElem;
    Object newsaveVoiesElemObj = value;
		vetoableChangeListeners.fireVetoableChange("saveVoiesElem",oldsaveVoiesElemObj,newsaveVoiesElemObj);
		saveVoiesElem = value;
		doFirePropertyChange("saveVoiesElem",oldsaveVoiesElemObj,newsaveVoiesElemObj);
		
	}

	/**
	 * 
	 * @return propriete saveVoiesElem
	 */ 
	@Override
	public boolean getSaveVoiesElem() {
    return saveVoiesElem;
	}


	/**
	 * 
	 * @param value propriete synchroBEndTir
	 */ 
	public void setSynchroBEndTir(int value) throws PropertyVetoException {
	  int oldsynchroBEndTir = synchroBEndTir;
    // Starts at 0; veto round before assignment, event after.
    Object oldsynchroBEndTirObj = new Integer(oldsynchroBEndTir);
    Object newsynchroBEndTirObj = new Integer(value);
		vetoableChangeListeners.fireVetoableChange("synchroBEndTir",oldsynchroBEndTirObj,newsynchroBEndTirObj);
		synchroBEndTir = value;
		doFirePropertyChange("synchroBEndTir",oldsynchroBEndTirObj,newsynchroBEndTirObj);
		
	}

	/**
	 * 
	 * @return propriete synchroBEndTir
	 */ 
	public int getSynchroBEndTir() {
    return synchroBEndTir;
	}


	/**
	 * 
	 * @param value propriete synchroBPorte
	 */ 
	public void setSynchroBPorte(int value) throws PropertyVetoException {
	  int oldsynchroBPorte = synchroBPorte;
    // Starts at 0; equal values fire nothing.
    Object oldsynchroBPorteObj = new Integer(oldsynchroBPorte);
    Object newsynchroBPorteObj = new Integer(value);
		vetoableChangeListeners.fireVetoableChange("synchroBPorte",oldsynchroBPorteObj,newsynchroBPorteObj);
		synchroBPorte = value;
		doFirePropertyChange("synchroBPorte",oldsynchroBPorteObj,newsynchroBPorteObj);
		
	}

	/**
	 * 
	 * @return propriete synchroBPorte
	 */ 
	public int getSynchroBPorte() {
    return synchroBPorte;
	}


	/**
	 * 
	 * @param value propriete index
	 */ 
	public void setIndex(int value) throws PropertyVetoException {
	  int oldindex = index;
    // index has no initializer, so it starts at 0; it is a compared property, so two portes
    // differing only in index are not equal.
    Object oldindexObj = new Integer(oldindex);
    Object newindexObj = new Integer(value);
		vetoableChangeListeners.fireVetoableChange("index",oldindexObj,newindexObj);
		index = value;
		doFirePropertyChange("index",oldindexObj,newindexObj);
		
	}

	/**
	 * 
	 * @return propriete index
	 */ 
	@Override
	public int getIndex() {
    // Implements an interface accessor for the stored position.
    return index;
	}


	/**
	 * 
	 * @param value propriete largeurCourBytes
	 */ 
	public void setLargeurCourBytes(byte[] value) throws PropertyVetoException {
	  byte[] oldlargeurCourBytes = largeurCourBytes;
		// Stored by reference; a new reference always fires.
		vetoableChangeListeners.fireVetoableChange("largeurCourBytes",oldlargeurCourBytes,value);
		largeurCourBytes = value;
		doFirePropertyChange("largeurCourBytes",oldlargeurCourBytes,value);
		
	}

	/**
	 * 
	 * @return propriete largeurCourBytes
	 */ 
	public byte [] getLargeurCourBytes() {
    return largeurCourBytes;
	}

	/**
	 * 
	 * @param value propriete largeurCourBytes
	 * @param indx0 l'indice de l'element reference largeurCourBytes
	 */ 
	public void setLargeurCourBytesAt(byte value,int indx0) throws PropertyVetoException {
		byte oldlargeurCourBytes =  largeurCourBytes[indx0];
    // Boxed Bytes make a rewrite of the same value silent.
    Object oldlargeurCourBytesObj = new Byte(oldlargeurCourBytes);
    Object newlargeurCourBytesObj = new Byte(value);
		vetoableChangeListeners.fireVetoableChange("largeurCourBytes",oldlargeurCourBytesObj,newlargeurCourBytesObj);
		largeurCourBytes[indx0]  = value;
		doFirePropertyChange("largeurCourBytes",oldlargeurCourBytesObj,newlargeurCourBytesObj);
		
	}

	/**
	 * ajout d'un element dans largeurCourBytes 
	 * @param value nouvel element
	 */ 
	public void addLargeurCourBytes(byte value) throws PropertyVetoException {
    byte[] btab = {value};
    addLargeurCourBytes(btab);
	}

	/**
	 * 
	 * @return propriete largeurCourBytes length 
	 */ 
	public int getLargeurCourBytesLength() {
    int ln = 0;
    if (largeurCourBytes != null) {
      ln = largeurCourBytes.length;
    }
    return ln;
	}

	/**
	 * ajout d'elements dans largeurCourBytes 
	 * @param value nouveaux elements
	 */ 
	public void addLargeurCourBytes(byte[] value) throws PropertyVetoException {
    byte[] oldlargeurCourBytes = largeurCourBytes;
    int indxdeb = 0;
    byte[] newlargeurCourBytes;
    if (oldlargeurCourBytes != null) {
      indxdeb = oldlargeurCourBytes.length;
      newlargeurCourBytes = new byte[indxdeb + value.length];
      // {9} plus {8} gives a new {9, 8}.
      System.arraycopy(oldlargeurCourBytes,0,newlargeurCourBytes,0,indxdeb);
      System.arraycopy(value,0,newlargeurCourBytes,indxdeb,value.length);
    }
    else {
      newlargeurCourBytes = new byte[value.length];
      System.arraycopy(value,0,newlargeurCourBytes,0,value.length);
    }
    setLargeurCourBytes(newlargeurCourBytes);
	}

	/**
	 * 
	 * @param indx0 indice 
	 * @return propriete largeurCourBytes
	 */ 
	public byte getLargeurCourBytes(int indx0) {
    return largeurCourBytes[indx0];
	}

	/**
	 * supprimer un element de largeurCourBytes 
	 * @param indx indice dans largeurCourBytes
	 */ 
	public void removeLargeurCourBytes(int indx) throws AppliError,PropertyVetoException {
    byte[] oldlargeurCourBytes = largeurCourBytes;
    byte[] newlargeurCourBytes = null;
    if (oldlargeurCourBytes != null) {
      if (indx >= oldlargeurCourBytes.length) {
        // AppliError for an index at or past the end.
        throw new AppliError("l'élément n° " + (indx+1) + " n'existe pas");
      }
      if (oldlargeurCourBytes.length > 1) {
        // A single byte leaves null after removal.
        newlargeurCourBytes =  new byte[oldlargeurCourBytes.length-1];
        if (indx > 0) {
          System.arraycopy(oldlargeurCourBytes,0,newlargeurCourBytes,0,indx);
        }
        if (indx < oldlargeurCourBytes.length - 1) {
          System.arraycopy(oldlargeurCourBytes,indx+1,newlargeurCourBytes,indx,oldlargeurCourBytes.length - indx - 1);
        }
      }
    }
    setLargeurCourBytes(newlargeurCourBytes);
	}


	/**
	 * 
	 * @param value propriete redresseResultHard
	 */ 
	public void setRedresseResultHard(boolean value) throws PropertyVetoException {
	  boolean oldredresseResultHard = redresseResultHard;
    // redresseResultHard starts false; an unchanged value sends no event.
    Object oldredresseResultHardObj = oldredresseResultHard;
    Object newredresseResultHardObj = value;
		vetoableChangeListeners.fireVetoableChange("redresseResultHard",oldredresseResultHardObj,newredresseResultHardObj);
		redresseResultHard = value;
		doFirePropertyChange("redresseResultHard",oldredresseResultHardObj,newredresseResultHardObj);
		
	}

	/**
	 * 
	 * @return propriete redresseResultHard
	 */ 
	public boolean getRedresseResultHard() {
    return redresseResultHard;
	}


	/**
	 * 
	 * @param value propriete saveEchDyn
	 */ 
	public void setSaveEchDyn(boolean value) throws PropertyVetoException {
	  boolean oldsaveEchDyn = saveEchDyn;
    // saveEchDyn starts false; the boxed Booleans decide whether to fire.
    Object oldsaveEchDynObj = oldsaveEchDyn;
    Object newsaveEchDynObj = value;
		vetoableChangeListeners.fireVetoableChange("saveEchDyn",oldsaveEchDynObj,newsaveEchDynObj);
		saveEchDyn = value;
		doFirePropertyChange("saveEchDyn",oldsaveEchDynObj,newsaveEchDynObj);
		
	}

	/**
	 * 
	 * @return propriete saveEchDyn
	 */ 
	public boolean getSaveEchDyn() {
    return saveEchDyn;
	}


	/**
	 * 
	 * @param value propriete synchroBTir
	 */ 
	public void setSynchroBTir(int value) throws PropertyVetoException {
	  int oldsynchroBTir = synchroBTir;
    // Starts at 0; a veto leaves it unchanged.
    Object oldsynchroBTirObj = new Integer(oldsynchroBTir);
    Object newsynchroBTirObj = new Integer(value);
		vetoableChangeListeners.fireVetoableChange("synchroBTir",oldsynchroBTirObj,newsynchroBTirObj);
		synchroBTir = value;
		doFirePropertyChange("synchroBTir",oldsynchroBTirObj,newsynchroBTirObj);
		
	}

	/**
	 * 
	 * @return propriete synchroBTir
	 */ 
	public int getSynchroBTir() {
    return synchroBTir;
	}


	/**
	 * 
	 * @param value propriete distanceCours
	 */ 
	public void setDistanceCours(double[] value) throws PropertyVetoException {
	  double[] olddistanceCours = distanceCours;
		// distanceCours is transient, so it plays no part in equals or setEqualTo, but clone
		// copies it.
		vetoableChangeListeners.fireVetoableChange("distanceCours",olddistanceCours,value);
		distanceCours = value;
		doFirePropertyChange("distanceCours",olddistanceCours,value);
		
	}

	/**
	 * 
	 * @return propriete distanceCours
	 */ 
	public double [] getDistanceCours() {
    return distanceCours;
	}

	/**
	 * 
	 * @param value propriete distanceCours
	 * @param indx0 l'indice de l'element reference distanceCours
	 */ 
	public void setDistanceCoursAt(double value,int indx0) throws PropertyVetoException {
		// Reads the old element first; a null array raises NullPointerException before any veto.
		double olddistanceCours =  distanceCours[indx0];
    Object olddistanceCoursObj = new Double(olddistanceCours);
    Object newdistanceCoursObj = new Double(value);
		vetoableChangeListeners.fireVetoableChange("distanceCours",olddistanceCoursObj,newdistanceCoursObj);
		distanceCours[indx0]  = value;
		doFirePropertyChange("distanceCours",olddistanceCoursObj,newdistanceCoursObj);
		
	}

	/**
	 * ajout d'un element dans distanceCours 
	 * @param value nouvel element
	 */ 
	public void addDistanceCours(double value) throws PropertyVetoException {
    double[] dtab = {value};
    addDistanceCours(dtab);
	}

	/**
	 * 
	 * @return propriete distanceCours length 
	 */ 
	public int getDistanceCoursLength() {
    int ln = 0;
    if (distanceCours != null) {
      ln = distanceCours.length;
    }
    return ln;
	}

	/**
	 * ajout d'elements dans distanceCours 
	 * @param value nouveaux elements
	 */ 
	public void addDistanceCours(double[] value) throws PropertyVetoException {
    double[] olddistanceCours = distanceCours;
    int indxdeb = 0;
    double[] newdistanceCours;
    if (olddistanceCours != null) {
      indxdeb = olddistanceCours.length;
      // {2.0} plus {3.0} gives a new {2.0, 3.0}, passed to setDistanceCours.
      newdistanceCours = new double[indxdeb + value.length];
      System.arraycopy(olddistanceCours,0,newdistanceCours,0,indxdeb);
      System.arraycopy(value,0,newdistanceCours,indxdeb,value.length);
    }
    else {
      newdistanceCours = new double[value.length];
      System.arraycopy(value,0,newdistanceCours,0,value.length);
    }
    setDistanceCours(newdistanceCours);
	}

	/**
	 * 
	 * @param indx0 indice 
	 * @return propriete distanceCours
	 */ 
	public double getDistanceCours(int indx0) {
    return distanceCours[indx0];
	}

	/**
	 * supprimer un element de distanceCours 
	 * @param indx indice dans distanceCours
	 */ 
	public void removeDistanceCours(int indx) throws AppliError,PropertyVetoException {
    double[] olddistanceCours = distanceCours;
    double[] newdistanceCours = null;
    if (olddistanceCours != null) {
      if (indx >= olddistanceCours.length) {
        // Reported one-based; negative indices are not caught here.
        throw new AppliError("l'élément n° " + (indx+1) + " n'existe pas");
      }
      if (olddistanceCours.length > 1) {
        // Two or more elements give a shorter copy, one element gives null.
        newdistanceCours =  new double[olddistanceCours.length-1];
        if (indx > 0) {
          System.arraycopy(olddistanceCours,0,newdistanceCours,0,indx);
        }
        if (indx < olddistanceCours.length - 1) {
          System.arraycopy(olddistanceCours,indx+1,newdistanceCours,indx,olddistanceCours.length - indx - 1);
        }
      }
    }
    setDistanceCours(newdistanceCours);
	}


	/**
	 * 
	 * @param value propriete saveAD
	 */ 
	public void setSaveAD(boolean value) throws PropertyVetoException {
	  boolean oldsaveAD = saveAD;
    // saveAD starts true; writing true again fires nothing.
    Object oldsaveADObj = oldsaveAD;
    Object newsaveADObj = value;
		vetoableChangeListeners.fireVetoableChange("saveAD",oldsaveADObj,newsaveADObj);
		saveAD = value;
		doFirePropertyChange("saveAD",oldsaveADObj,newsaveADObj);
		
	}

	/**
	 * 
	 * @return propriete saveAD
	 */ 
	public boolean getSaveAD() {
    return saveAD;
	}




  /**
	 * 
	 * gestion des PropertyChangeListener
	 * 
	 */ 
  public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
    // Synchronized on this instance; a listener added here receives events for every property,
    // next to the DataChangedListener added by the constructor.
    propertyChangeListeners.addPropertyChangeListener(l);
  }

  /**
	 * 
	 * gestion des PropertyChangeListener
	 * 
	 */ 
  public synchronized void addPropertyChangeListener(String propertyName, PropertyChangeListener l) {
    // The listener receives only events whose name matches propertyName, such as "nbEcho".
    propertyChangeListeners.addPropertyChangeListener(propertyName, l);
  }

  /**
	 * 
	 * gestion des PropertyChangeListener
	 * 
	 */ 
  public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
    // This class keeps no field holding the DataChangedListener it registered, so callers of this
    // method have no reference to pass for it.
    propertyChangeListeners.removePropertyChangeListener(l);
  }

  /**
	 * 
	 * gestion des PropertyChangeListener
	 * 
	 */ 
  public synchronized void removePropertyChangeListener(String propertyName, PropertyChangeListener l) {
    propertyChangeListeners.removePropertyChangeListener(propertyName, l);
  }

  /**
	 * 
	 * gestion des PropertyChangeListener
	 * 
	 */ 
  public synchronized boolean hasListeners(String propertyName) {
    // The standard support counts listeners registered for all properties, and the constructor
    // registers one, so this returns true for any name while that listener stays registered.
    return propertyChangeListeners.hasListeners(propertyName);
  }

  /**
	 * 
	 * gestion des PropertyChangeListener
	 * 
	 */ 
  public void firePropertyChange(PropertyChangeEvent evt) {
    // The public fire methods skip the veto round and change no field; they only notify listeners,
    // so a caller can announce a change made elsewhere.
    propertyChangeListeners.firePropertyChange(evt);
  }

  /**
	 * 
	 * gestion des PropertyChangeListener
	 * 
	 */ 
  public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
    // The standard support fires the boolean form only when the two values differ.
    propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
  }

  /**
	 * 
	 * gestion des PropertyChangeListener
	 * 
	 */ 
  public void firePropertyChange(String propertyName, int oldValue, int newValue) {
    // The int form is likewise skipped when old and new are equal.
    propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
  }

  /**
	 * 
	 * gestion des PropertyChangeListener
	 * 
	 */ 
  public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
    // Fires unless both values are non-null and equal, the same rule the setters rely on.
    propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
  }



  /**
	 * 
	 * gestion des VetoableChangeListener
	 * 
	 */ 
  public synchronized void addVetoableChangeListener(VetoableChangeListener l) {
    // Listeners added here are consulted by every property setter before the field changes;
    // throwing PropertyVetoException cancels that assignment.
    vetoableChangeListeners.addVetoableChangeListener(l);
  }

  /**
	 * 
	 * gestion des VetoableChangeListener
	 * 
	 */ 
  public synchronized void removeVetoableChangeListener(VetoableChangeListener l) {
    vetoableChangeListeners.removeVetoableChangeListener(l);
  }



  /**
	 * 
	 * notification des PropertyChangeListener
	 * 
	 */ 
  protected void doFirePropertyChange(String propertyName,int oldValue,int newValue) {
      // Boxes and forwards to the Object variant; the setters box their own values and call that
      // variant directly.
      doFirePropertyChange(propertyName, new Integer(oldValue), new Integer(newValue));
  }

  /**
	 * 
	 * notification des PropertyChangeListener
	 * 
	 */ 
  protected void doFirePropertyChange(String propertyName,boolean oldValue,boolean newValue) {
      // Boolean.valueOf reuses the two shared Boolean instances instead of allocating new ones.
      doFirePropertyChange(propertyName, Boolean.valueOf(oldValue), Boolean.valueOf(newValue));
  }

  /**
	 * 
	 * notification des PropertyChangeListener
	 * 
	 */ 
  protected void doFirePropertyChange(String propertyName,Object oldValue,Object newValue) {
    // The single route through which the property setters report changes, so a subclass overriding
    // it sees every setter event; setDataChanged fires on propertyChangeListeners directly and
    // does not pass here.
    propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
  }


  /**
   * 
	 * 
	 * @return l'objet clone
   * @exception CloneNotSupportedException l'objet n'a pu etre clone
   * 
   */
  @Override
  public Object clone() throws CloneNotSupportedException{
    try {
      // super.clone copies every field, listener supports and array references included, so the
      // steps below replace what must not be shared.
      Porte leclone = (Porte) super.clone();
      // A fresh support bound to the clone; without it the clone would share the original's
      // listener list and fire events naming the original as source. Listeners registered on the
      // original, vetoable ones included, are not carried over.
      leclone.propertyChangeListeners = new PropertyChangeSupport(leclone);
      leclone.vetoableChangeListeners = new VetoableChangeSupport(leclone);
      // suivi des modifications de donnees
      leclone.addPropertyChangeListener(new DataChangedListener());
      // Each one-dimensional array is copied so that element setters on the clone leave the
      // original untouched; null stays null, and the elements are primitives, so one level of
      // copying is complete.
      leclone.debuts = debuts == null ? null : debuts.clone();
      // Two-dimensional tables go through cloneTab, because cloning only the outer array would
      // leave both objects sharing the rows.
      leclone.distanceHDCourNews = cloneTab(distanceHDCourNews);
      leclone.amplitudeCourNews = cloneTab(amplitudeCourNews);
      leclone.largeurCours = largeurCours == null ? null : largeurCours.clone();
      leclone.amplitudeCours = amplitudeCours == null ? null : amplitudeCours.clone();
      leclone.debutCourBytes = debutCourBytes == null ? null : debutCourBytes.clone();
      leclone.distanceCourBytes = distanceCourBytes == null ? null : distanceCourBytes.clone();
      leclone.distanceModeHRs = distanceModeHRs == null ? null : distanceModeHRs.clone();
      leclone.nbVoiesElems = nbVoiesElems == null ? null : nbVoiesElems.clone();
      leclone.debutCours = debutCours == null ? null : debutCours.clone();
      leclone.distanceCourNews = cloneTab(distanceCourNews);
      leclone.deltaTs = deltaTs == null ? null : deltaTs.clone();
      leclone.largeurs = largeurs == null ? null : largeurs.clone();
      leclone.hauteurs = hauteurs == null ? null : hauteurs.clone();
      leclone.conditionStockages = conditionStockages == null ? null : conditionStockages.clone();
      leclone.hauteurCours = hauteurCours == null ? null : hauteurCours.clone();
      leclone.alarmHauteurForAcquis = alarmHauteurForAcquis == null ? null : alarmHauteurForAcquis.clone();
      leclone.hauteurCourBytes = hauteurCourBytes == null ? null : hauteurCourBytes.clone();
      leclone.amplitudeCourBytes = amplitudeCourBytes == null ? null : amplitudeCourBytes.clone();
      leclone.largeurCourBytes = largeurCourBytes == null ? null : largeurCourBytes.clone();
      leclone.distanceCours = distanceCours == null ? null : distanceCours.clone();
      // id and nom keep the same String objects, which are immutable, and idNum, dataChanged,
      // enabled and selected keep the source's values.
      return leclone;
    }
    catch (CloneNotSupportedException ce) {
      // The failure is reported through AppliError and then rethrown unchanged, so the caller
      // still sees CloneNotSupportedException.
      new AppliError(ce).processException();
      throw ce;
    }
  }

  
  /**
   * copie d'un tableau a deux dimensions
   */
  private static double[][] cloneTab(double[][] tab) {
    // A null table gives null instead of an exception.
    if (tab == null) {
      return null;
    }
    // Copies the outer array first, so res starts with the same row references; the loop then
    // gives each non-null row its own copy and keeps null rows as null: {{1, 2}, null} gives a new
    // outer array holding a copy of {1, 2} and null.
    double[][] res = tab.clone();
    for (int i = 0; i < res.length; i++) {
      if (res[i] != null) {
        res[i] = res[i].clone();
      }
    }
    return res;
  }

  /**
   * non defini pour cette classe
   * 
   */
  @Override
  public int hashCode() {
    // Every call throws, so instances cannot be keys of a HashMap or members of a HashSet, whose
    // operations call hashCode.
    throw new java.lang.RuntimeException("hashCode undefined !");
  }


  /**
   * 
   * comparaison des proprietes non transientes (tableaux par reference)
   * 
   */
  @Override
  public boolean equals(Object obj) {
    // The same reference is equal without any field being read.
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // Any Porte subclass passes this test, so objects of two different subclasses with the same
    // values compare equal.
    if (!(obj instanceof Porte)) {
      return false;
    }
    // The direct superclass of Porte is Object, which does not implement DCloneable, so this
    // branch is skipped and Object.equals, an identity test, is not consulted.
    if (fr.ralbetor.java.lang.DCloneable.class.isAssignableFrom(Porte.class.getSuperclass())) {
      // comparaison par la classe mere si elle est DCloneable
      boolean sup = super.equals(obj);
      if (!sup) return false;
    }
    Porte o = (Porte) obj;

    // Arrays.equals compares lengths and elements, treats two nulls as equal and null against an
    // array as unequal; for double arrays it compares bit patterns, so NaN elements match and 0.0
    // differs from -0.0.
    if (!java.util.Arrays.equals(debuts, o.debuts)) return false;

    if (synchroBEndTirPhy != o.synchroBEndTirPhy) return false;

    if (saveAscan != o.saveAscan) return false;

    if (!java.util.Arrays.equals(largeurCours, o.largeurCours)) return false;

    if (synchroEnd != o.synchroEnd) return false;

    if (porteSeuil != o.porteSeuil) return false;

    if (synchroDacNum != o.synchroDacNum) return false;

    // Scalar doubles use != instead: NaN never matches here and 0.0 matches -0.0, so an object
    // whose synchroBEndCoeff is NaN is equal to itself through the reference test above but not to
    // its own clone.
    if (synchroBEndCoeff != o.synchroBEndCoeff) return false;

    if (synchroBEndSignalDansTir != o.synchroBEndSignalDansTir) return false;

    if (!java.util.Arrays.equals(debutCourBytes, o.debutCourBytes)) return false;

    if (synchroBTirPhy != o.synchroBTirPhy) return false;

    if (synchroBCoeff != o.synchroBCoeff) return false;

    if (synchroBEndRafale != o.synchroBEndRafale) return false;

      // Strings compare by content, two nulls counting as equal; the raw field is read, not getId,
      // so an unset id never matches a set one, even one equal to the generated fallback.
      if (id == null) {
        if (o.id != null) return false;
      }
      else if (!(id.equals(o.id))) {
        return false;
      }
    if (synchroStart != o.synchroStart) return false;

    if (voie != o.voie) return false;

    if (!java.util.Arrays.equals(distanceCourBytes, o.distanceCourBytes)) return false;

    if (synchroBEndTirRec != o.synchroBEndTirRec) return false;

    // Boolean arrays are compared element by element, so copies with the same flags are equal.
    if (!java.util.Arrays.equals(distanceModeHRs, o.distanceModeHRs)) return false;

    if (porteSeuilCondition != o.porteSeuilCondition) return false;

    if (!java.util.Arrays.equals(nbVoiesElems, o.nbVoiesElems)) return false;

    if (settingMode != o.settingMode) return false;

    if (synchroBSignalDansTir != o.synchroBSignalDansTir) return false;

    if (synchroBSequence != o.synchroBSequence) return false;

    if (synchroBRafale != o.synchroBRafale) return false;

    if (!java.util.Arrays.equals(debutCours, o.debutCours)) return false;

    if (synchroBTirRec != o.synchroBTirRec) return false;

    if (saveMaxHard != o.saveMaxHard) return false;

    if (nbEcho != o.nbEcho) return false;

    if (!java.util.Arrays.equals(deltaTs, o.deltaTs)) return false;

    if (!java.util.Arrays.equals(largeurs, o.largeurs)) return false;

    if (visuAscan != o.visuAscan) return false;

    if (!java.util.Arrays.equals(hauteurs, o.hauteurs)) return false;

    if (!java.util.Arrays.equals(conditionStockages, o.conditionStockages)) return false;

    if (!java.util.Arrays.equals(hauteurCours, o.hauteurCours)) return false;

    if (!java.util.Arrays.equals(alarmHauteurForAcquis, o.alarmHauteurForAcquis)) return false;

    if (!java.util.Arrays.equals(hauteurCourBytes, o.hauteurCourBytes)) return false;

    if (synchroBEndSequence != o.synchroBEndSequence) return false;

    if (colorR != o.colorR) return false;

    if (synchroHaut != o.synchroHaut) return false;

    if (etat != o.etat) return false;

    if (colorG != o.colorG) return false;

    if (colorB != o.colorB) return false;

    if (synchroBEndSequenceRec != o.synchroBEndSequenceRec) return false;

      // Same null-aware String comparison as for id.
      if (nom == null) {
        if (o.nom != null) return false;
      }
      else if (!(nom.equals(o.nom))) {
        return false;
      }
    if (!java.util.Arrays.equals(amplitudeCourBytes, o.amplitudeCourBytes)) return false;

    if (saveTfm != o.saveTfm) return false;

    if (mode != o.mode) return false;

    if (synchroBSequenceRec != o.synchroBSequenceRec) return false;

    if (synchroBEndPorte != o.synchroBEndPorte) return false;

    if (saveVoiesElem != o.saveVoiesElem) return false;

    if (synchroBEndTir != o.synchroBEndTir) return false;

    if (synchroBPorte != o.synchroBPorte) return false;

    if (index != o.index) return false;

    if (!java.util.Arrays.equals(largeurCourBytes, o.largeurCourBytes)) return false;

    if (redresseResultHard != o.redresseResultHard) return false;

    if (saveEchDyn != o.saveEchDyn) return false;

    if (synchroBTir != o.synchroBTir) return false;

    if (saveAD != o.saveAD) return false;

    // Reached only when every compared property matched; distanceHDCourNews, amplitudeCourNews,
    // amplitudeCours, distanceCourNews, distanceCours, enabled, selected, dataChanged and idNum
    // play no part.
    return true;
  }

  /**
   * affectation de l'objet clone dans this
   */
  public void setEqualTo(Object objclone) {
    try {
      // The argument must be a Porte; anything else raises ClassCastException, which the catch
      // below does not handle.
      Porte o = (Porte) objclone;

      // Arrays are taken by reference, not copied, so after this call both objects hold the same
      // arrays and an element change through one shows in the other with no event on it.
      setDebuts(o.debuts);

      // Each value goes through its setter, so vetoable listeners can refuse it and change events
      // fire only for the properties whose value differs.
      setSynchroBEndTirPhy(o.synchroBEndTirPhy);

      setSaveAscan(o.saveAscan);

      setLargeurCours(o.largeurCours);

      setSynchroEnd(o.synchroEnd);

      setPorteSeuil(o.porteSeuil);

      setSynchroDacNum(o.synchroDacNum);

      setSynchroBEndCoeff(o.synchroBEndCoeff);

      setSynchroBEndSignalDansTir(o.synchroBEndSignalDansTir);

      setDebutCourBytes(o.debutCourBytes);

      setSynchroBTirPhy(o.synchroBTirPhy);

      setSynchroBCoeff(o.synchroBCoeff);

      setSynchroBEndRafale(o.synchroBEndRafale);

      // Copies the raw id, so an unset id stays null here instead of taking objclone's generated
      // fallback.
      setId(o.id);

      setSynchroStart(o.synchroStart);

      setVoie(o.voie);

      setDistanceCourBytes(o.distanceCourBytes);

      setSynchroBEndTirRec(o.synchroBEndTirRec);

      setDistanceModeHRs(o.distanceModeHRs);

      setPorteSeuilCondition(o.porteSeuilCondition);

      setNbVoiesElems(o.nbVoiesElems);

      setSettingMode(o.settingMode);

      setSynchroBSignalDansTir(o.synchroBSignalDansTir);

      setSynchroBSequence(o.synchroBSequence);

      setSynchroBRafale(o.synchroBRafale);

      setDebutCours(o.debutCours);

      setSynchroBTirRec(o.synchroBTirRec);

      setSaveMaxHard(o.saveMaxHard);

      setNbEcho(o.nbEcho);

      setDeltaTs(o.deltaTs);

      setLargeurs(o.largeurs);

      setVisuAscan(o.visuAscan);

      setHauteurs(o.hauteurs);

      setConditionStockages(o.conditionStockages);

      setHauteurCours(o.hauteurCours);

      setAlarmHauteurForAcquis(o.alarmHauteurForAcquis);

      setHauteurCourBytes(o.hauteurCourBytes);

      setSynchroBEndSequence(o.synchroBEndSequence);

      setColorR(o.colorR);

      setSynchroHaut(o.synchroHaut);

      setEtat(o.etat);

      setColorG(o.colorG);

      setColorB(o.colorB);

      setSynchroBEndSequenceRec(o.synchroBEndSequenceRec);

      setNom(o.nom);

      setAmplitudeCourBytes(o.amplitudeCourBytes);

      setSaveTfm(o.saveTfm);

      setMode(o.mode);

      setSynchroBSequenceRec(o.synchroBSequenceRec);

      setSynchroBEndPorte(o.synchroBEndPorte);

      setSaveVoiesElem(o.saveVoiesElem);

      setSynchroBEndTir(o.synchroBEndTir);

      setSynchroBPorte(o.synchroBPorte);

      setIndex(o.index);

      setLargeurCourBytes(o.largeurCourBytes);

      setRedresseResultHard(o.redresseResultHard);

      setSaveEchDyn(o.saveEchDyn);

      setSynchroBTir(o.synchroBTir);

      setSaveAD(o.saveAD);
      // Runs after all setters, so whatever the preceding events did to the flag, its final value
      // is the one read from objclone.
      setDataChanged(o.isDataChanged());
    }
    catch (PropertyVetoException pe) {
      // A veto stops the copy at that property: those already set keep their new values, the rest
      // keep the old ones, the flag line is not reached, and the exception is reported through
      // AppliError, not rethrown.
      new AppliError(pe).processException();
    }
  }


  /**
   * vrai si la propriete du nom passe en parametre fait partie des proprietes comparees
   */
  public boolean isEqualProperty(String propertyname) {
    // Names the fields compared by equals and copied by setEqualTo, in the same order; any other
    // name, transient properties and null included, gives false.
    if ("debuts".equals(propertyname)) return true;
    if ("synchroBEndTirPhy".equals(propertyname)) return true;
    if ("saveAscan".equals(propertyname)) return true;
    if ("largeurCours".equals(propertyname)) return true;
    if ("synchroEnd".equals(propertyname)) return true;
    if ("porteSeuil".equals(propertyname)) return true;
    if ("synchroDacNum".equals(propertyname)) return true;
    if ("synchroBEndCoeff".equals(propertyname)) return true;
    if ("synchroBEndSignalDansTir".equals(propertyname)) return true;
    if ("debutCourBytes".equals(propertyname)) return true;
    if ("synchroBTirPhy".equals(propertyname)) return true;
    if ("synchroBCoeff".equals(propertyname)) return true;
    if ("synchroBEndRafale".equals(propertyname)) return true;
    if ("id".equals(propertyname)) return true;
    if ("synchroStart".equals(propertyname)) return true;
    if ("voie".equals(propertyname)) return true;
    if ("distanceCourBytes".equals(propertyname)) return true;
    if ("synchroBEndTirRec".equals(propertyname)) return true;
    if ("distanceModeHRs".equals(propertyname)) return true;
    if ("porteSeuilCondition".equals(propertyname)) return true;
    if ("nbVoiesElems".equals(propertyname)) return true;
    if ("settingMode".equals(propertyname)) return true;
    if ("synchroBSignalDansTir".equals(propertyname)) return true;
    if ("synchroBSequence".equals(propertyname)) return true;
    if ("synchroBRafale".equals(propertyname)) return true;
    if ("debutCours".equals(propertyname)) return true;
    if ("synchroBTirRec".equals(propertyname)) return true;
    if ("saveMaxHard".equals(propertyname)) return true;
    if ("nbEcho".equals(propertyname)) return true;
    if ("deltaTs".equals(propertyname)) return true;
    if ("largeurs".equals(propertyname)) return true;
    if ("visuAscan".equals(propertyname)) return true;
    if ("hauteurs".equals(propertyname)) return true;
    if ("conditionStockages".equals(propertyname)) return true;
    if ("hauteurCours".equals(propertyname)) return true;
    if ("alarmHauteurForAcquis".equals(propertyname)) return true;
    if ("hauteurCourBytes".equals(propertyname)) return true;
    if ("synchroBEndSequence".equals(propertyname)) return true;
    if ("colorR".equals(propertyname)) return true;
    if ("synchroHaut".equals(propertyname)) return true;
    if ("etat".equals(propertyname)) return true;
    if ("colorG".equals(propertyname)) return true;
    if ("colorB".equals(propertyname)) return true;
    if ("synchroBEndSequenceRec".equals(propertyname)) return true;
    if ("nom".equals(propertyname)) return true;
    if ("amplitudeCourBytes".equals(propertyname)) return true;
    if ("saveTfm".equals(propertyname)) return true;
    if ("mode".equals(propertyname)) return true;
    if ("synchroBSequenceRec".equals(propertyname)) return true;
    if ("synchroBEndPorte".equals(propertyname)) return true;
    if ("saveVoiesElem".equals(propertyname)) return true;
    if ("synchroBEndTir".equals(propertyname)) return true;
    if ("synchroBPorte".equals(propertyname)) return true;
    if ("index".equals(propertyname)) return true;
    if ("largeurCourBytes".equals(propertyname)) return true;
    if ("redresseResultHard".equals(propertyname)) return true;
    if ("saveEchDyn".equals(propertyname)) return true;
    if ("synchroBTir".equals(propertyname)) return true;
    if ("saveAD".equals(propertyname)) return true;
    return false;
  }

  /**
   * indique si les donnees ont ete modifiees
   * 
   * @return true si donnees modifiees
   */
  public boolean isDataChanged() {
    // dataChanged starts false and is assigned only in setDataChanged.
    return dataChanged;
  }

  /**
   * indique si les donnees ont ete modifiees
   * 
   * @return true si donnees modifiees
   */
  public boolean getDataChanged() {
    // Same value as isDataChanged, offered under the get prefix.
    return isDataChanged();
  }
  
  /**
   * positionne l'indicateur de modification des donnees
   * 
   * @param datachanged l'indicateur de modification
   */
  public void setDataChanged(boolean datachanged) {
    // Fires on the support directly, with no veto round, so VetoableChangeListeners cannot refuse
    // the flag.
    Boolean oldb = dataChanged;
    dataChanged = datachanged;
    // Both values are Booleans, so setting the flag to its current value sends no event.
    propertyChangeListeners.firePropertyChange("dataChanged",oldb,Boolean.valueOf(dataChanged));
  }

  /**
   * Ignores every XmlEvent it receives; the method is not final, so a subclass can give it
   * behaviour.
   */
  public void xmlEvent(XmlEvent xev) {

  }

  /**
   * 
	 * 
	 * @return une chaine avec le numero d'occurrence
   * 
   */
  @Override
  public String toString() {
    // Built from the runtime class name and the occurrence number, so a subclass fr.x.PorteA
    // created third gives "fr.x.PorteA@3"; unlike Object.toString it does not call hashCode, which
    // throws in this class.
    return this.getClass().getName() + "@" + Integer.toString(idNum);
  }

}
