package fr.callarex.device;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.java.beans.DPropertyChangeSupport;
import fr.ralbetor.java.lang.DCloneable;
import fr.ralbetor.javax.swing.tree.TreeNodeElement;
import fr.ralbetor.units.DataRange;
import fr.ralbetor.units.IntegerRange;
import fr.ralbetor.xml.dtd2java.XmlEvent;
import fr.ralbetor.xml.dtd2java.XmlEventListener;
import fr.callarex.deviceextend.AbstractMDeviceEx;
import fr.callarex.deviceinterface.UsMDevice;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Une instance de AbstractUsMDevice correspond aux traits communs des données (et
 * de leurs attributs) des équipements 2000,8 et 5 pour lesquels les positions
 * se mesurent en pas.<BR>
 * <BR>
  * Ont été générées :<BR>
 * <BR>
 *   - les méthodes accesseurs maxL de l'objet xml maxL.<BR>
 *   - les méthodes accesseurs minL de l'objet xml minL.<BR>
 *   - les méthodes accesseurs maxC de l'objet xml maxC.<BR>
 *   - les méthodes accesseurs minC de l'objet xml minC.<BR>
 * <BR>
 *<BR>
 *  <BR>
 * Valeur des minLongueur, maxLongueur, minCourant, maxCourant affichées sur les manettes
 * (propriétés remontant de la manette vers le serveur).
 * La longueur est exprimée en pas.
 * Le courant est exprimé en mA.
 **/

public abstract class AbstractUsMDevice extends AbstractMDeviceEx
 implements UsMDevice, DCloneable, DPropertyChangeSupport, TreeNodeElement, XmlEventListener {

  /**
   * Version de DTD2Java.
   **/
  public static final String DTD2JAVA_VERSION = "1.0";

  /**
   * Valeur du pas, maximale
   **/
  private int maxL = 127;

  /**
   * Valeur du pas, minimale
   **/
  private int minL = -128;

  /**
   * Valeur du courant, maximale
   **/
  private int maxC = 1024;

  /**
   * Valeur du courant, minimale
   **/
  private int minC = 0;

  /**
   * indice de construction d'une instance de cette classe.
   * Classe non synchronisée.
   **/
  private static int occNum = 0;

  /**
   * Indice de construction de cet objet, reflet de son occurrence.
   * Variable non synchronisée.
   **/
  private transient int idNum;

  /**
   * Support chargé de gérer et lancer les PropertyEvent.
   **/
  protected transient PropertyChangeSupport propertyChangeListeners
    = new PropertyChangeSupport (this);

  /**
   * Support chargé de gérer et lancer les VetoableChangeEvent.
   **/
  protected transient VetoableChangeSupport vetoableChangeListeners
    = new VetoableChangeSupport (this);

  /**
   * Construction/interprétation de la correspondance entre instance
   * de TreeNodeElement (donc this ici) et DefaultMutableTreeNode.
   * Variable non synchronisée.
   **/
  private transient DefaultMutableTreeNode treeNode
    = new DefaultMutableTreeNode ((TreeNodeElement)this, false);

  /**
   * Constructeur d'une instance de cette classe.
   **/
  public AbstractUsMDevice () {
    // Numbering starts at 1 and is used only by toString. clone does not renumber, so a clone
    // shows the same number as its original.
    idNum = ++occNum;
    // Every instance vetoes out-of-range values for the four properties. The listener calls the
    // getXxxDataRange methods on the source, so a subclass that overrides them changes what is
    // accepted.
    addVetoableChangeListener (new AbstractUsMDeviceRangeVetoListener ());
  }

// \\
// \\  Methodes et Accesseurs portant sur des Attributs/Elements DTD
// \\

  /**
   * Fixe la valeur maxL.
   * @param value valeur à fixer.
   * @exception PropertyVetoException si valeur non valide
   **/
  public void setMaxL (int value) throws PropertyVetoException {
    int oldmaxL = maxL;
    Object oldmaxLObj = new Integer (oldmaxL);
    Object newmaxLObj = new Integer (value);
    // The veto runs before the assignment, so a rejected value leaves maxL unchanged and fires no
    // property event. VetoableChangeSupport skips the listeners when old and new values are equal.
    vetoableChangeListeners.fireVetoableChange ("maxL", oldmaxLObj, newmaxLObj);
    // Reached only if no listener vetoed.
    maxL = value;
    // Fired after the assignment, so listeners reading getMaxL see the new value.
    // PropertyChangeSupport sends nothing when the value is unchanged.
    doFirePropertyChange ("maxL", oldmaxLObj, newmaxLObj);
  } // setMaxL

  /**
   * Accès à la donnée maxL.
   * @return valeur de l'attribut
   **/
  public int getMaxL () {
    return maxL;
  } // getMaxL

  /**
   * Format texte pour les entiers.<BR>
   * Format possible pour une donnée de ce type entier.
   **/
  public String getMaxLFormatStr () {
    return "######";
  } // getMaxLFormatStr

  /**
   * Gamme de valeurs possibles pour une donnée de ce type entier (maxL).
   * @return une instance de IntegerRange avec les limites et le message d'erreur
   * correspondant à la limitation de type.
   * @exception AppliError Si une erreur est receptionnée lors de l'instanciation.
   **/
  public DataRange getMaxLDataRange () throws AppliError {
    // A new range is built on each call. The veto listener checks maxL, minL, maxC and minC
    // against this string.
    return  new IntegerRange ("[0 8192]");
  } // getMaxLDataRange

// \\
// \\  Methodes et Accesseurs portant sur des Attributs/Elements DTD
// \\

  /**
   * Fixe la valeur minL.
   * @param value valeur à fixer.
   * @exception PropertyVetoException si valeur non valide
   **/
  public void setMinL (int value) throws PropertyVetoException {
    int oldminL = minL;
    Object oldminLObj = new Integer (oldminL);
    Object newminLObj = new Integer (value);
    vetoableChangeListeners.fireVetoableChange ("minL", oldminLObj, newminLObj);
    // Same order as setMaxL: veto, assign, then notify.
    minL = value;
    doFirePropertyChange ("minL", oldminLObj, newminLObj);
  } // setMinL

  /**
   * Accès à la donnée minL.
   * @return valeur de l'attribut
   **/
  public int getMinL () {
    return minL;
  } // getMinL

  /**
   * Format texte pour les entiers.<BR>
   * Format possible pour une donnée de ce type entier.
   **/
  public String getMinLFormatStr () {
    return "######";
  } // getMinLFormatStr

  /**
   * Gamme de valeurs possibles pour une donnée de ce type entier (minL).
   * @return une instance de IntegerRange avec les limites et le message d'erreur
   * correspondant à la limitation de type.
   * @exception AppliError Si une erreur est receptionnée lors de l'instanciation.
   **/
  public DataRange getMinLDataRange () throws AppliError {
    return  new IntegerRange ("[0 8192]");
  } // getMinLDataRange

// \\
// \\  Methodes et Accesseurs portant sur des Attributs/Elements DTD
// \\

  /**
   * Fixe la valeur maxC.
   * @param value valeur à fixer.
   * @exception PropertyVetoException si valeur non valide
   **/
  public void setMaxC (int value) throws PropertyVetoException {
    int oldmaxC = maxC;
    Object oldmaxCObj = new Integer (oldmaxC);
    Object newmaxCObj = new Integer (value);
    vetoableChangeListeners.fireVetoableChange ("maxC", oldmaxCObj, newmaxCObj);
    // Same order as setMaxL: veto, assign, then notify.
    maxC = value;
    doFirePropertyChange ("maxC", oldmaxCObj, newmaxCObj);
  } // setMaxC

  /**
   * Accès à la donnée maxC.
   * @return valeur de l'attribut
   **/
  public int getMaxC () {
    return maxC;
  } // getMaxC

  /**
   * Format texte pour les entiers.<BR>
   * Format possible pour une donnée de ce type entier.
   **/
  public String getMaxCFormatStr () {
    return "######";
  } // getMaxCFormatStr

  /**
   * Gamme de valeurs possibles pour une donnée de ce type entier (maxC).
   * @return une instance de IntegerRange avec les limites et le message d'erreur
   * correspondant à la limitation de type.
   * @exception AppliError Si une erreur est receptionnée lors de l'instanciation.
   **/
  public DataRange getMaxCDataRange () throws AppliError {
    return  new IntegerRange ("[0 8192]");
  } // getMaxCDataRange

// \\
// \\  Methodes et Accesseurs portant sur des Attributs/Elements DTD
// \\

  /**
   * Fixe la valeur minC.
   * @param value valeur à fixer.
   * @exception PropertyVetoException si valeur non valide
   **/
  public void setMinC (int value) throws PropertyVetoException {
    int oldminC = minC;
    Object oldminCObj = new Integer (oldminC);
    Object newminCObj = new Integer (value);
    vetoableChangeListeners.fireVetoableChange ("minC", oldminCObj, newminCObj);
    // Same order as setMaxL: veto, assign, then notify.
    minC = value;
    doFirePropertyChange ("minC", oldminCObj, newminCObj);
  } // setMinC

  /**
   * Accès à la donnée minC.
   * @return valeur de l'attribut
   **/
  public int getMinC () {
    return minC;
  } // getMinC

  /**
   * Format texte pour les entiers.<BR>
   * Format possible pour une donnée de ce type entier.
   **/
  public String getMinCFormatStr () {
    return "######";
  } // getMinCFormatStr

  /**
   * Gamme de valeurs possibles pour une donnée de ce type entier (minC).
   * @return une instance de IntegerRange avec les limites et le message d'erreur
   * correspondant à la limitation de type.
   * @exception AppliError Si une erreur est receptionnée lors de l'instanciation.
   **/
  public DataRange getMinCDataRange () throws AppliError {
    return  new IntegerRange ("[0 8192]");
  } // getMinCDataRange

// \\
// \\  Méthodes DTD2Java de gestion et lancement d'événements
// \\

  /**
   * Enregistre un nouvel auditeur d'événements. <BR>
   * Les listeners ainsi enregistrés seront déclenchés si une propriété <B>quelconque</B>
   * est modifiée.
   * @param listener auditeur à enregistrer.
   **/
  public synchronized void addPropertyChangeListener
    (PropertyChangeListener listener) {
    // The supports are transient, so they are null on an instance restored by default
    // serialization. These calls then do nothing instead of throwing.
    if (propertyChangeListeners != null) {
      propertyChangeListeners.addPropertyChangeListener (listener);
    }
  } // addPropertyChangeListener

  /**
   * Enregistre un nouvel auditeur d'événements. <BR>
   * Les listeners ainsi enregistrés seront déclenchés que si une propriété
   * <B>spécifiée</B> (propertyName) est modifiée.
   * @param listener auditeur à enregistrer.
   **/
  public synchronized void addPropertyChangeListener
    (String propertyName, PropertyChangeListener listener) {
    if (propertyChangeListeners != null) {
      propertyChangeListeners.addPropertyChangeListener (propertyName, listener);
    }
  } // addPropertyChangeListener

  /**
   * Permet de supprimer un auditeur d'événement existant de la liste
   * des auditeurs s'il s'y trouve.
   * @param listener PropertyChangeListener à supprimer.
   **/
  public synchronized void removePropertyChangeListener
    (PropertyChangeListener listener) {
    if (propertyChangeListeners != null) {
      propertyChangeListeners.removePropertyChangeListener (listener);
    }
  } // removePropertyChangeListener

  /**
   * Permet de supprimer un auditeur d'événement existant de la liste
   * des auditeurs s'il s'y trouve.
   * @param listener PropertyChangeListener à supprimer.
   **/
  public synchronized void removePropertyChangeListener
  (String propertyName, PropertyChangeListener listener) {
    if (propertyChangeListeners != null) {
      propertyChangeListeners.removePropertyChangeListener (propertyName, listener);
    }
  } // removePropertyChangeListener

  /**
   * Indique si des auditeurs de la propriété sont enregistrés auprès de l'instance.
   * @return true s'il existe au moins un auditeur.
   **/
  public synchronized boolean hasListeners (String propertyName) {
    if (propertyChangeListeners != null) {
      return propertyChangeListeners.hasListeners (propertyName);
    }
    // Also returned when the support is null, as after default deserialization.
    return false;
  } // hasListeners

  /**
   * Signale à tous les auditeurs enregistrés qu'une propriété a été changée.
   * @param event evenement possédant les anciennes et nouvelles valeurs.
   **/
  public void firePropertyChange (PropertyChangeEvent event) {
    if (propertyChangeListeners != null) {
      propertyChangeListeners.firePropertyChange (event);
    }
  } // firePropertyChange

  /**
   * Signale à tous les auditeurs enregistrés qu'une propriété
   * de type booléen a été changée.
   * @param propertyName index de la propriété.
   * @param oldValue ancienne valeur.
   * @param newValue nouvelle valeur.
   **/
  public void firePropertyChange
    (String propertyName, boolean oldValue, boolean newValue) {
    if (propertyChangeListeners != null) {
      propertyChangeListeners.firePropertyChange (propertyName, oldValue, newValue);
    }
  } // firePropertyChange

  /**
   * Signale à tous les auditeurs enregistrés qu'une propriété
   * de type entier a été changée.
   * @param propertyName index de la propriété.
   * @param oldValue ancienne valeur.
   * @param newValue nouvelle valeur.
   **/
  public void firePropertyChange
    (String propertyName, int oldValue, int newValue) {
    if (propertyChangeListeners != null) {
      propertyChangeListeners.firePropertyChange (propertyName, oldValue, newValue);
    }
  } // firePropertyChange

  /**
   * Signale à tous les auditeurs enregistrés qu'une propriété
   * de type Objet a été changée.
   * @param propertyName index de la propriété.
   * @param oldValue ancienne valeur.
   * @param newValue nouvelle valeur.
   **/
  public void firePropertyChange
    (String propertyName, Object oldValue, Object newValue) {
    if (propertyChangeListeners != null) {
      propertyChangeListeners.firePropertyChange (propertyName, oldValue, newValue);
    }
  } // firePropertyChange

  /**
   * Enregistre un nouvel auditeur d'événements veto. <BR>
   * @param listener auditeur à enregistrer.
   **/
  public synchronized void addVetoableChangeListener
    (VetoableChangeListener listener) {
    if (vetoableChangeListeners != null) {
      vetoableChangeListeners.addVetoableChangeListener (listener);
    }
  } // addVetoableChangeListener

  /**
   * Permet de supprimer un auditeur veto d'événement existant de la liste
   * des auditeurs s'il s'y trouve.
   * @param listener VetoableChangeListener à supprimer.
   **/
  public synchronized void removeVetoableChangeListener
    (VetoableChangeListener listener) {
    if (vetoableChangeListeners != null) {
      vetoableChangeListeners.removeVetoableChangeListener (listener);
    }
  } // removeVetoableChangeListener

// \\
// \\ Méthode DTD2Java interne qui lance le PropertyChangeEvent
// \\

  /**
   * Signale à tous les auditeurs enregistrés qu'une propriété
   * de type entier a été changée.
   * @param propertyName index de la propriété.
   * @param oldValue ancienne valeur.
   * @param newValue nouvelle valeur.
   **/
  protected void doFirePropertyChange(String propertyName, int oldValue, int newValue) {
    // Boxes the ints so the Object overload does the firing and its null check applies.
    doFirePropertyChange(propertyName,new Integer(oldValue),new Integer(newValue));
  } // doFirePropertyChange

  /**
   * Signale à tous les auditeurs enregistrés qu'une propriété
   * de type boolean a été changée.
   * @param propertyName index de la propriété.
   * @param oldValue ancienne valeur.
   * @param newValue nouvelle valeur.
   **/
  protected void doFirePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
    // Boolean.valueOf reuses the two shared Boolean instances.
    doFirePropertyChange(propertyName,Boolean.valueOf(oldValue),Boolean.valueOf(newValue));
  } // doFirePropertyChange

  /**
   * Signale à tous les auditeurs enregistrés qu'une propriété
   * de type Object a été changée.
   * @param propertyName index de la propriété.
   * @param oldValue ancienne valeur.
   * @param newValue nouvelle valeur.
   **/
  protected void doFirePropertyChange(String propertyName, Object oldValue, Object newValue) {
    if (propertyChangeListeners != null) {
      propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
    }
  } // doFirePropertyChange

// \\
// \\ Méthodes et Accesseurs de TreeNodeElement
// \\

  /**
   * Accesseur à DefaultMutableTreeNode associé à cette instance.
   * @return DefaultMutableTreeNode
   **/
  public DefaultMutableTreeNode getTreeNode () {
    return treeNode;
  } // getTreeNode

  /**
   * Retourne l'élément AbstractUsMDevice le plus bas dans l'arborescence (s'il
   * s'y trouve) correspond à l'élément en paramètre.
   * @return AbstractUsMDevice trouvé, null si non trouvé.
   **/
  public static AbstractUsMDevice getAbstractUsMDevice (TreeNodeElement te) {
    DefaultMutableTreeNode tn = te.getTreeNode ();
    // The user objects run from the root down to te itself, so reading from the end finds the
    // nearest match, which may be te. A null te throws NullPointerException.
    Object path [] = tn.getUserObjectPath ();
    for (int i = path.length-1; i >= 0; i--) {
      if (path [i] instanceof AbstractUsMDevice) {
        return (AbstractUsMDevice)path [i];
      }
    }
    return null;
  } // getAbstractUsMDevice

// \\
// \\  Methodes de l'interface DCloneable (et Java)
// \\

  /**
   * Implémentation de la méthode clone() de l'interface DCloneable.
   * @return instance de <CODE>java.lang.Object</CODE> correspond à l'objet cloné.
   * @exception <CODE>CloneNotSupportedException</CODE> si le clonage échoue (signalée aussi par <CODE>AppliError</CODE>)
   **/
  public Object clone () throws CloneNotSupportedException {
    try {
      // super.clone copies fields one by one, so the three transient fields would still point to
      // the original's supports and tree node.
      AbstractUsMDevice leclone = (AbstractUsMDevice) super.clone ();
      // Fresh supports, so listeners of the original never hear about changes to the clone. Events
      // from the clone carry the clone as their source.
      leclone.propertyChangeListeners = new PropertyChangeSupport (leclone);
      leclone.vetoableChangeListeners = new VetoableChangeSupport (leclone);
      // The clone needs its own node; sharing one would place both objects at one spot in the
      // tree.
      leclone.treeNode = new DefaultMutableTreeNode ((TreeNodeElement)leclone, false);
      // The new veto support starts empty, so range checking must be registered again.
      leclone.addVetoableChangeListener (new AbstractUsMDeviceRangeVetoListener ());
      return leclone;
    } catch (CloneNotSupportedException ce) {
      // The error is reported and then rethrown to the caller.
      new AppliError (ce).processException ();
      throw ce;
    }
  } // clone

  /**
   * Calcul un code permettant d'identifier l'objet. Les objets
   * considérés comme égaux doivent renvoyer le même code. <BR>
   * <B><FONT COLOR="#FF0000">undefined !!</FONT></B>
   * @return le code
   **/
  public int hashCode() {
    throw new RuntimeException ("hashCode undefined !");
  } // hashCode

  /**
   * Compare cet objet à obj et renvoie true s'ils représentent exactement la même valeur.
   * Si la classe parente est DCloneable, son equals est également appliqué.
   * @param obj : objet auquel l'objet courant sera comparé.
   * @return true si les 2 objets sont conformes, false sinon.
   **/
  public boolean equals(Object obj) {
    if (this == obj) { return true; }
    if (obj == null || !(obj instanceof AbstractUsMDevice)) {
      return false;
    }
    // Classe parente
    if (DCloneable.class.isAssignableFrom (AbstractUsMDevice.class.getSuperclass ())
      && !super.equals (obj)) {
      // Runs when the declared superclass of AbstractUsMDevice implements DCloneable and its
      // equals rejects obj. The test uses this class's superclass, not that of the runtime class.
      return false;
    }
    // The cast holds because the instanceof check above passed.
    AbstractUsMDevice o = (AbstractUsMDevice) obj;
    // attribut maxL
    if (maxL != o.maxL) { return false; }
    // attribut minL
    if (minL != o.minL) { return false; }
    // attribut maxC
    if (maxC != o.maxC) { return false; }
    // attribut minC
    if (minC != o.minC) { return false; }
    // All four compared fields match, the same four that isEqualProperty names.
    return true;
  } // equals

  /**
   * Spécifie cet objet à un autre existant ayant le même type <CODE>java.lang.Object</CODE> et effectue donc une copie des valeurs de l'objet clone.
   * @param objclone <CODE>java.lang.Object</CODE> clone (instance de cette classe) contenant les valeurs requises pour cette instance.
   **/
  public void setEqualTo (Object objclone) {
    try {
      // An argument of another type throws ClassCastException here.
      AbstractUsMDevice o = (AbstractUsMDevice) objclone;
      // attribut maxL
      setMaxL (o.maxL);
      // attribut minL
      setMinL (o.minL);
      // attribut maxC
      setMaxC (o.maxC);
      // attribut minC
      setMinC (o.minC);
    } catch (PropertyVetoException pe) {
      // The veto is reported and not rethrown, so the caller cannot tell that the copy stopped
      // early.
      new AppliError (pe).processException ();
    }
  } // setEqualTo

// \\
// \\  Methodes diverses
// \\

  /**
   * Indique si l'attribut <I>propertyname</I> comparé au même attribut d'un objet
   * de même type d'un autre élément est déterminant pour l'indentité ou non.
   * @return true si l'attribut <I>propertyname</I> est identifiant.
   **/
  public boolean isEqualProperty (String propertyname) {
    // attribut maxL
    if (("maxL".equals (propertyname))) { return true; }
    // attribut minL
    if (("minL".equals (propertyname))) { return true; }
    // attribut maxC
    if (("maxC".equals (propertyname))) { return true; }
    // attribut minC
    if (("minC".equals (propertyname))) { return true; }
    // Only maxL, minL, maxC and minC take part in identity; any other name, or null, gives false.
    return false;
  } // isEqualProperty

  /**
   * Ne fait rien par défaut.
   **/
  public void xmlEvent (XmlEvent xev) {
  } // xmlEvent

// \\
// \\  Méthode de présentation de la classe.
// \\

  /**
   * Retourne un <CODE>String</CODE> structuré contenant le nom de la classe, et son abonnement.
   * L'abonnement correspond à l'index d'occurrence de l'element courant lors de sa création.
   * @return <CODE>String</CODE> contenant les renseignements.
   **/
  public String toString () {
    // For example, the third instance built gives the class name followed by "@3".
    return (this.getClass ().getName () + '@' + Integer.toString (idNum));
  } // toString

} // class AbstractUsMDevice
