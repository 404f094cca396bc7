package fr.callarex.multiplexeur;

import fr.ralbetor.java.beans.DPropertyChangeSupport;
import fr.ralbetor.xml.dtd2java.XmlEvent;
import fr.ralbetor.xml.dtd2java.XmlEventListener;

import java.beans.PropertyChangeEvent;

/**
 * Cablage des pastilles
 */
public class CablagePastille implements DPropertyChangeSupport, XmlEventListener {

    /**
     * Version de la DTD de definition des attributs.
     */
    public static final java.lang.String DTD2JAVA_VERSION = "1.0";
    /**
     * Attribut <b>numero</b>.
     */
    private int numero;

    /**
     * Attribut <b>voieNumerisation</b>.
     */
    private int voieNumerisation;

    /**
     * Attribut <b>voieEmission</b>.
     */
    private int voieEmission;

    /**
     * Attribut <b>externalMux</b>.
     */
    private int externalMux;

    /**
     * Attribut <b>recepteur</b>.
     */
    private int recepteur;

    /**
     * Attribut <b>emetteur</b>.
     */
    private int emetteur;

    /**
     * Compteur d'occurrence des objets pour garantir l'unicite de l'identification.
     */
    private static int occNum = 0;

    /**
     * Compteur d'occurrence de l'objet pour le distinguer des autres dans la JVM.
     */
    private transient int idNum;

    /**
     * Support JavaBeans d'ecoute des events PropertyChange sur les attributs de l'objet.
     */
    protected transient java.beans.PropertyChangeSupport propertyChangeListeners
            = new java.beans.PropertyChangeSupport(this);

    /**
     * Support JavaBeans d'ecoute des events VetoableChange sur les attributs de l'objet.
     */
    protected transient java.beans.VetoableChangeSupport vetoableChangeListeners
            = new java.beans.VetoableChangeSupport(this);

    /**
     * Constructeur par defaut.
     * <pre>
     * Pour obtenir un objet, faire
     * MultiplexeurFactory.createCablagePastille()
     * </pre>
     */
    public CablagePastille() {
        super();
        // Each construction takes the next value of the counter shared by all CablagePastille
        // instances, so the first one built gets 1 and the second gets 2. The number only feeds
        // toString and is unrelated to numero.
        this.idNum = ++occNum;
    }

    /**
     * Modification de l'attribut numero.
     * @param valeur la nouvelle valeur de l'attribut.
     * @throws java.beans.PropertyVetoException si la nouvelle valeur est refusee par au moins un Listeners.
     */
    public void setNumero(final int valeur) throws java.beans.PropertyVetoException {
        // Order matters. Vetoable listeners are asked before the field changes, so a
        // PropertyVetoException leaves numero untouched and sends no property change. The change
        // event goes out after the assignment, so a listener calling getNumero sees the new value.
        final int oldnumero = this.numero;
        // Old and new values are boxed once, and the same objects serve both events. Both are
        // non-null, so neither support fires when they are equal: setting numero to its current
        // value notifies no one.
        final Object oldnumeroObj = new Integer(oldnumero);
        final Object newnumeroObj = new Integer(valeur);
        // On a veto, VetoableChangeSupport first sends the listeners a reverting event (new back
        // to old), then rethrows. The exception leaves this method before the assignment.
        this.vetoableChangeListeners.fireVetoableChange("numero", oldnumeroObj, newnumeroObj);
        this.numero = valeur;
        this.doFirePropertyChange("numero", oldnumeroObj, newnumeroObj);

    }

    /**
     * Recuperation de l'attribut numero.
     * @return la valeur courante de l'attribut.
     */
    public int getNumero() {
        return numero;
    }

    /**
     * Modification de l'attribut voieNumerisation.
     * @param valeur la nouvelle valeur de l'attribut.
     * @throws java.beans.PropertyVetoException si la nouvelle valeur est refusee par au moins un Listeners.
     */
    public void setVoieNumerisation(final int valeur) throws java.beans.PropertyVetoException {
        // Same order as setNumero: veto check, then assignment, then notification. A refused value
        // leaves voieNumerisation unchanged, and an equal value sends no event.
        final int oldvoieNumerisation = this.voieNumerisation;
        final Object oldvoieNumerisationObj = new Integer(oldvoieNumerisation);
        final Object newvoieNumerisationObj = new Integer(valeur);
        this.vetoableChangeListeners.fireVetoableChange("voieNumerisation", oldvoieNumerisationObj,
                newvoieNumerisationObj);
        this.voieNumerisation = valeur;
        this.doFirePropertyChange("voieNumerisation", oldvoieNumerisationObj, newvoieNumerisationObj);

    }

    /**
     * Recuperation de l'attribut voieNumerisation.
     * @return la valeur courante de l'attribut.
     */
    public int getVoieNumerisation() {
        return voieNumerisation;
    }

    /**
     * Modification de l'attribut voieEmission.
     * @param valeur la nouvelle valeur de l'attribut.
     * @throws java.beans.PropertyVetoException si la nouvelle valeur est refusee par au moins un Listeners.
     */
    public void setVoieEmission(final int valeur) throws java.beans.PropertyVetoException {
        // Veto before assignment, notification after, as in setNumero. A refused voieEmission
        // keeps its previous value.
        final int oldvoieEmission = this.voieEmission;
        final Object oldvoieEmissionObj = new Integer(oldvoieEmission);
        final Object newvoieEmissionObj = new Integer(valeur);
        this.vetoableChangeListeners.fireVetoableChange("voieEmission", oldvoieEmissionObj, newvoieEmissionObj);
        this.voieEmission = valeur;
        this.doFirePropertyChange("voieEmission", oldvoieEmissionObj, newvoieEmissionObj);

    }

    /**
     * Recuperation de l'attribut voieEmission.
     * @return la valeur courante de l'attribut.
     */
    public int getVoieEmission() {
        return voieEmission;
    }

    /**
     * Modification de l'attribut externalMux.
     * @param valeur la nouvelle valeur de l'attribut.
     * @throws java.beans.PropertyVetoException si la nouvelle valeur est refusee par au moins un Listeners.
     */
    public void setExternalMux(final int valeur) throws java.beans.PropertyVetoException {
        // Veto before assignment, notification after. A refused externalMux keeps its previous
        // value, and an equal one sends nothing.
        final int oldexternalMux = this.externalMux;
        final Object oldexternalMuxObj = new Integer(oldexternalMux);
        final Object newexternalMuxObj = new Integer(valeur);
        this.vetoableChangeListeners.fireVetoableChange("externalMux", oldexternalMuxObj, newexternalMuxObj);
        this.externalMux = valeur;
        this.doFirePropertyChange("externalMux", oldexternalMuxObj, newexternalMuxObj);

    }

    /**
     * Recuperation de l'attribut externalMux.
     * @return la valeur courante de l'attribut.
     */
    public int getExternalMux() {
        return externalMux;
    }

    /**
     * Modification de l'attribut recepteur.
     * @param valeur la nouvelle valeur de l'attribut.
     * @throws java.beans.PropertyVetoException si la nouvelle valeur est refusee par au moins un Listeners.
     */
    public void setRecepteur(final int valeur) throws java.beans.PropertyVetoException {
        // Same veto, assign, notify order. A refused recepteur keeps its previous value.
        final int oldrecepteur = this.recepteur;
        final Object oldrecepteurObj = new Integer(oldrecepteur);
        final Object newrecepteurObj = new Integer(valeur);
        this.vetoableChangeListeners.fireVetoableChange("recepteur", oldrecepteurObj, newrecepteurObj);
        this.recepteur = valeur;
        this.doFirePropertyChange("recepteur", oldrecepteurObj, newrecepteurObj);

    }

    /**
     * Recuperation de l'attribut recepteur.
     * @return la valeur courante de l'attribut.
     */
    public int getRecepteur() {
        return recepteur;
    }

    /**
     * Modification de l'attribut emetteur.
     * @param valeur la nouvelle valeur de l'attribut.
     * @throws java.beans.PropertyVetoException si la nouvelle valeur est refusee par au moins un Listeners.
     */
    public void setEmetteur(final int valeur) throws java.beans.PropertyVetoException {
        // Same veto, assign, notify order. A refused emetteur keeps its previous value.
        final int oldemetteur = this.emetteur;
        final Object oldemetteurObj = new Integer(oldemetteur);
        final Object newemetteurObj = new Integer(valeur);
        this.vetoableChangeListeners.fireVetoableChange("emetteur", oldemetteurObj, newemetteurObj);
        this.emetteur = valeur;
        this.doFirePropertyChange("emetteur", oldemetteurObj, newemetteurObj);

    }

    /**
     * Recuperation de l'attribut emetteur.
     * @return la valeur courante de l'attribut.
     */
    public int getEmetteur() {
        return emetteur;
    }

    /**
     * Met en place un filtre PropertyChangeListener de la propriete sur l'attribut.
     * @param listener un agent d'ecoute de changements de la valeur de l'attribut.
     */
    public synchronized void addPropertyChangeListener(final java.beans.PropertyChangeListener listener) {
        // A listener added here receives changes of every attribute. Adding the same listener
        // twice makes it called twice per change.
        this.propertyChangeListeners.addPropertyChangeListener(listener);
    }

    /**
     * Met en place un agent d'ecoute PropertyChangeListener d'un des attribut de la propriete concernee.
     * @param propertyName le nom de l'attribut surveille.
     * @param listener l'ecouteur d'evenement de ce changement.
     */
    public synchronized void addPropertyChangeListener(final java.lang.String propertyName,
            final java.beans.PropertyChangeListener listener) {
        // Only events whose property name equals propertyName, for example "numero", reach this
        // listener.
        this.propertyChangeListeners.addPropertyChangeListener(propertyName, listener);
    }

    /**
     * Supprime un des PropertyChangeListener generique sur l'objet.
     * @param listener l'ecouteur a supprimer.
     */
    public synchronized void removePropertyChangeListener(final java.beans.PropertyChangeListener listener) {
        // Removes one registration only, so a listener added twice stays registered once. A
        // listener added under a property name is not removed by this overload.
        this.propertyChangeListeners.removePropertyChangeListener(listener);
    }

    /**
     * Supprime un des PropertyChangeListener sur l'objet.
     * @param propertyName la propriete dont le listener est supprime.
     * @param listener l'ecouteur a supprimer.
     */
    public synchronized void removePropertyChangeListener(final java.lang.String propertyName,
            final java.beans.PropertyChangeListener listener) {
        this.propertyChangeListeners.removePropertyChangeListener(propertyName, listener);
    }

    /**
     * Verifie s'il y a un ou plusieurs PropertyChangeListener sur l'objet.
     * @param propertyName la propriete a verifier.
     * @return <code>true</code> s'il y a un ou plusieurs PropertyChangeListener sur la propriete <code>propertyName</code>,
     * <code>false</code> s'il n'y a pas de PropertyChangeListener sur la propriete <code>propertyName</code>.
     */
    public synchronized boolean hasListeners(final java.lang.String propertyName) {
        // Also true when a listener is registered for all attributes, not only for propertyName.
        return this.propertyChangeListeners.hasListeners(propertyName);
    }

    /**
     * Diffuse a tous les agents d'ecoute du changement de propriete <code>PropertyChangeEvent</code>.
     * @param evt l'evenement diffuse a tous les ecouteurs.
     */
    public void firePropertyChange(final PropertyChangeEvent evt) {
        // The event is delivered as given. If its old and new values are equal and non-null,
        // nothing is sent.
        this.propertyChangeListeners.firePropertyChange(evt);
    }

    /**
     * Diffuse a tous les agents d'ecoute du changement de propriete <code>PropertyChangeEvent</code>.
     * @param propertyName le nom de la propriete ayant change.
     * @param oldValue l'ancienne valeur de la propriete.
     * @param newValue la nouvelle valeur de la propriete.
     */
    public void firePropertyChange(final java.lang.String propertyName, final boolean oldValue, final boolean newValue) {
        // PropertyChangeSupport sends nothing when oldValue equals newValue.
        this.propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
    }

    /**
     * Diffuse a tous les agents d'ecoute du changement de propriete <code>PropertyChangeEvent</code>.
     * @param propertyName le nom de la propriete ayant change.
     * @param oldValue l'ancienne valeur de la propriete.
     * @param newValue la nouvelle valeur de la propriete.
     */
    public void firePropertyChange(final java.lang.String propertyName, final int oldValue, final int newValue) {
        // PropertyChangeSupport sends nothing when oldValue equals newValue.
        this.propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
    }

    /**
     * Diffuse a tous les agents d'ecoute du changement de propriete <code>PropertyChangeEvent</code>.
     * @param propertyName le nom de la propriete ayant change.
     * @param oldValue l'ancienne valeur de la propriete.
     * @param newValue la nouvelle valeur de la propriete.
     */
    public void firePropertyChange(final java.lang.String propertyName, final Object oldValue, final Object newValue) {
        // This bypasses the vetoable listeners: nothing is checked and no attribute changes, only
        // the notification is sent.
        this.propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
    }

    /**
     * Met en place un agent d'ecoute VetoableChangeListener d'un des attribut de la propriete concernee.
     * @param listener l'ecouteur d'evenement de ce changement.
     */
    public synchronized void addVetoableChangeListener(final java.beans.VetoableChangeListener listener) {
        // Vetoable listeners have no property-name filter here, so each one is asked about every
        // attribute and can refuse any of them.
        this.vetoableChangeListeners.addVetoableChangeListener(listener);
    }

    /**
     * Supprime un des VetoableChangeListener sur l'objet.
     * @param listener l'ecouteur a supprimer.
     */
    public synchronized void removeVetoableChangeListener(final java.beans.VetoableChangeListener listener) {
        this.vetoableChangeListeners.removeVetoableChangeListener(listener);
    }

    /**
     * Diffuse de la valeur pour un attribut de type primitif.
     * @param propertyName le nom de la propriete.
     * @param oldValue l'ancienne valeur de la propriete.
     * @param newValue la nouvelle valeur de la propriete.
     */
    protected void doFirePropertyChange(final java.lang.String propertyName, final int oldValue, final int newValue) {
        // Boxes the values and forwards them to the Object overload. The setters skip this step
        // because they already hold boxed values.
        this.doFirePropertyChange(propertyName, new Integer(oldValue), new Integer(newValue));
    }

    /**
     * Diffuse de la valeur pour un attribut de type primitif.
     * @param propertyName le nom de la propriete.
     * @param oldValue l'ancienne valeur de la propriete.
     * @param newValue la nouvelle valeur de la propriete.
     */
    protected void doFirePropertyChange(final java.lang.String propertyName, final boolean oldValue, final boolean newValue) {
        // Boolean.valueOf yields the shared TRUE and FALSE instances, so equal values compare
        // equal and send no event.
        this.doFirePropertyChange(propertyName, Boolean.valueOf(oldValue), Boolean.valueOf(newValue));
    }

    /**
     * Diffuse de la valeur pour un attribut de type reference.
     * @param propertyName le nom de la propriete.
     * @param oldValue l'ancienne valeur de la propriete.
     * @param newValue la nouvelle valeur de la propriete.
     */
    protected void doFirePropertyChange(final java.lang.String propertyName, final Object oldValue, final Object newValue) {
        // The single path from the setters to the property listeners. No event is sent when the
        // values are equal and non-null.
        this.propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
    }

    /**
     * Methode appelee pour tout event SAX traite par la classe d'analyse du flux XML, mais pas
     * gere nativement par elle.
     * @param xev l'objet event SAX associe.
     */
    public void xmlEvent(final XmlEvent xev) {
    }

    /**
     * Retourne l'identification lisible de l'objet.
     * @return la description de l'objet sous forme de String.
     */
    @Override
    public String toString() {
        // The runtime class name is used, so a subclass reports its own name. The third
        // CablagePastille built prints as fr.callarex.multiplexeur.CablagePastille@3. The counter
        // is this class's own, so a FiltreIIRPanther can show the same number.
        return this.getClass().getName() + '@' + Integer.toString(this.idNum);
    }

}
