package fr.callarex.multiplexeur;

import fr.ralbetor.java.beans.DPropertyChangeSupport;
import fr.ralbetor.xml.dtd2java.XmlEvent;
import fr.ralbetor.xml.dtd2java.XmlEventListener;

import java.beans.PropertyChangeEvent;

/**
 * FiltreIIR_Panther
 */
public class FiltreIIRPanther implements DPropertyChangeSupport, XmlEventListener {

    /**
     * Version de la DTD de definition des attributs.
     */
    public static final String DTD2JAVA_VERSION = "1.0";
    /**
     * Attribut <b>gainIir</b>.
     */
    private int gainIir = 1;

    /**
     * Attribut <b>freqCoupureMin</b>.
     */
    private float freqCoupureMin = 0.2F;

    /**
     * Attribut <b>freqCoupureMax</b>.
     */
    private float freqCoupureMax = 22.0F;

    /**
     * Attribut <b>freqCoupureBas</b>.
     */
    private double freqCoupureBas;

    /**
     * Attribut <b>actif</b>.
     */
    private boolean actif = false;

    /**
     * Attribut <b>freqCoupureHaut</b>.
     */
    private double freqCoupureHaut;

    /**
     * Attribut <b>rapportFreqMax</b>.
     */
    private float rapportFreqMax = 4.0F;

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
     * MultiplexeurFactory.createFiltreIIRPanther()
     * </pre>
     */
    public FiltreIIRPanther() {
        // Field initializers run right after super(), so a new filter starts inactive with gainIir
        // 1, freqCoupureMin 0.2, freqCoupureMax 22.0, rapportFreqMax 4.0, and both cutoffs at 0.0.
        super();
        // The counter is separate from CablagePastille's, so numbering restarts at 1 for this
        // class.
        this.idNum = ++occNum;
    }

    /**
     * Modification de l'attribut gainIir.
     * @param valeur la nouvelle valeur de l'attribut.
     * @throws java.beans.PropertyVetoException si la nouvelle valeur est refusee par au moins un Listeners.
     */
    public void setGainIir(final int valeur) throws java.beans.PropertyVetoException {
        // Veto before assignment, notification after. A refused gainIir keeps its previous value,
        // and an equal value sends no event.
        final int oldgainIir = this.gainIir;
        final Object oldgainIirObj = new Integer(oldgainIir);
        final Object newgainIirObj = new Integer(valeur);
        this.vetoableChangeListeners.fireVetoableChange("gainIir", oldgainIirObj, newgainIirObj);
        this.gainIir = valeur;
        this.doFirePropertyChange("gainIir", oldgainIirObj, newgainIirObj);

    }

    /**
     * Recuperation de l'attribut gainIir.
     * @return la valeur courante de l'attribut.
     */
    public int getGainIir() {
        return gainIir;
    }

    /**
     * Modification de l'attribut freqCoupureMin.
     * @param valeur la nouvelle valeur de l'attribut.
     * @throws java.beans.PropertyVetoException si la nouvelle valeur est refusee par au moins un Listeners.
     */
    public void setFreqCoupureMin(final float valeur) throws java.beans.PropertyVetoException {
        // Float wrappers compare by bit pattern. Setting NaN over NaN sends no event, while going
        // from 0.0F to -0.0F counts as a change.
        final float oldfreqCoupureMin = this.freqCoupureMin;
        final Object oldfreqCoupureMinObj = new Float(oldfreqCoupureMin);
        final Object newfreqCoupureMinObj = new Float(valeur);
        // No bound is enforced here. A value above freqCoupureMax is accepted unless a vetoable
        // listener refuses it.
        this.vetoableChangeListeners.fireVetoableChange("freqCoupureMin", oldfreqCoupureMinObj, newfreqCoupureMinObj);
        this.freqCoupureMin = valeur;
        this.doFirePropertyChange("freqCoupureMin", oldfreqCoupureMinObj, newfreqCoupureMinObj);

    }

    /**
     * Recuperation de l'attribut freqCoupureMin.
     * @return la valeur courante de l'attribut.
     */
    public float getFreqCoupureMin() {
        return freqCoupureMin;
    }

    /**
     * Modification de l'attribut freqCoupureMax.
     * @param valeur la nouvelle valeur de l'attribut.
     * @throws java.beans.PropertyVetoException si la nouvelle valeur est refusee par au moins un Listeners.
     */
    public void setFreqCoupureMax(final float valeur) throws java.beans.PropertyVetoException {
        // Same bit-pattern equality as freqCoupureMin. The value is not compared with
        // freqCoupureMin, so min can end up above max.
        final float oldfreqCoupureMax = this.freqCoupureMax;
        final Object oldfreqCoupureMaxObj = new Float(oldfreqCoupureMax);
        final Object newfreqCoupureMaxObj = new Float(valeur);
        this.vetoableChangeListeners.fireVetoableChange("freqCoupureMax", oldfreqCoupureMaxObj, newfreqCoupureMaxObj);
        this.freqCoupureMax = valeur;
        this.doFirePropertyChange("freqCoupureMax", oldfreqCoupureMaxObj, newfreqCoupureMaxObj);

    }

    /**
     * Recuperation de l'attribut freqCoupureMax.
     * @return la valeur courante de l'attribut.
     */
    public float getFreqCoupureMax() {
        return freqCoupureMax;
    }

    /**
     * Modification de l'attribut freqCoupureBas.
     * @param valeur la nouvelle valeur de l'attribut.
     * @throws java.beans.PropertyVetoException si la nouvelle valeur est refusee par au moins un Listeners.
     */
    public void setFreqCoupureBas(final double valeur) throws java.beans.PropertyVetoException {
        // Double wrappers compare by bit pattern too: NaN over NaN is no change, while 0.0 to -0.0
        // is a change.
        final double oldfreqCoupureBas = this.freqCoupureBas;
        final Object oldfreqCoupureBasObj = new Double(oldfreqCoupureBas);
        final Object newfreqCoupureBasObj = new Double(valeur);
        // freqCoupureBas is not compared with freqCoupureHaut or with the min and max limits. Only
        // a vetoable listener can refuse it.
        this.vetoableChangeListeners.fireVetoableChange("freqCoupureBas", oldfreqCoupureBasObj, newfreqCoupureBasObj);
        this.freqCoupureBas = valeur;
        this.doFirePropertyChange("freqCoupureBas", oldfreqCoupureBasObj, newfreqCoupureBasObj);

    }

    /**
     * Recuperation de l'attribut freqCoupureBas.
     * @return la valeur courante de l'attribut.
     */
    public double getFreqCoupureBas() {
        return freqCoupureBas;
    }

    /**
     * Modification de l'attribut actif.
     * @param valeur la nouvelle valeur de l'attribut.
     * @throws java.beans.PropertyVetoException si la nouvelle valeur est refusee par au moins un Listeners.
     */
    public void setActif(final boolean valeur) throws java.beans.PropertyVetoException {
        // Veto before assignment, notification after. A refused actif keeps its previous state.
        final boolean oldactif = this.actif;
        // The shared Boolean constants compare equal for the same state, so switching actif to its
        // current state notifies no one.
        final Object oldactifObj = oldactif ? Boolean.TRUE : Boolean.FALSE;
        final Object newactifObj = valeur ? Boolean.TRUE : Boolean.FALSE;
        this.vetoableChangeListeners.fireVetoableChange("actif", oldactifObj, newactifObj);
        this.actif = valeur;
        this.doFirePropertyChange("actif", oldactifObj, newactifObj);

    }

    /**
     * Recuperation de l'attribut actif.
     * @return la valeur courante de l'attribut.
     */
    public boolean getActif() {
        return actif;
    }

    /**
     * Modification de l'attribut freqCoupureHaut.
     * @param valeur la nouvelle valeur de l'attribut.
     * @throws java.beans.PropertyVetoException si la nouvelle valeur est refusee par au moins un Listeners.
     */
    public void setFreqCoupureHaut(final double valeur) throws java.beans.PropertyVetoException {
        // Same bit-pattern equality as freqCoupureBas. The value is checked against no other
        // attribute.
        final double oldfreqCoupureHaut = this.freqCoupureHaut;
        final Object oldfreqCoupureHautObj = new Double(oldfreqCoupureHaut);
        final Object newfreqCoupureHautObj = new Double(valeur);
        this.vetoableChangeListeners.fireVetoableChange("freqCoupureHaut", oldfreqCoupureHautObj, newfreqCoupureHautObj);
        this.freqCoupureHaut = valeur;
        this.doFirePropertyChange("freqCoupureHaut", oldfreqCoupureHautObj, newfreqCoupureHautObj);

    }

    /**
     * Recuperation de l'attribut freqCoupureHaut.
     * @return la valeur courante de l'attribut.
     */
    public double getFreqCoupureHaut() {
        return freqCoupureHaut;
    }

    /**
     * Modification de l'attribut rapportFreqMax.
     * @param valeur la nouvelle valeur de l'attribut.
     * @throws java.beans.PropertyVetoException si la nouvelle valeur est refusee par au moins un Listeners.
     */
    public void setRapportFreqMax(final float valeur) throws java.beans.PropertyVetoException {
        // Veto before assignment, notification after. A refused rapportFreqMax stays at its
        // previous value, 4.0 until first changed.
        final float oldrapportFreqMax = this.rapportFreqMax;
        final Object oldrapportFreqMaxObj = new Float(oldrapportFreqMax);
        final Object newrapportFreqMaxObj = new Float(valeur);
        this.vetoableChangeListeners.fireVetoableChange("rapportFreqMax", oldrapportFreqMaxObj, newrapportFreqMaxObj);
        this.rapportFreqMax = valeur;
        this.doFirePropertyChange("rapportFreqMax", oldrapportFreqMaxObj, newrapportFreqMaxObj);

    }

    /**
     * Recuperation de l'attribut rapportFreqMax.
     * @return la valeur courante de l'attribut.
     */
    public float getRapportFreqMax() {
        return rapportFreqMax;
    }

    /**
     * Met en place un filtre PropertyChangeListener de la propriete sur l'attribut.
     * @param listener un agent d'ecoute de changements de la valeur de l'attribut.
     */
    public synchronized void addPropertyChangeListener(final java.beans.PropertyChangeListener listener) {
        // Receives changes of every attribute. Adding the same listener twice makes it called
        // twice per change.
        this.propertyChangeListeners.addPropertyChangeListener(listener);
    }

    /**
     * Met en place un agent d'ecoute PropertyChangeListener d'un des attribut de la propriete concernee.
     * @param propertyName le nom de l'attribut surveille.
     * @param listener l'ecouteur d'evenement de ce changement.
     */
    public synchronized void addPropertyChangeListener(final String propertyName,
            final java.beans.PropertyChangeListener listener) {
        // Only events named propertyName, for example "actif", reach this listener.
        this.propertyChangeListeners.addPropertyChangeListener(propertyName, listener);
    }

    /**
     * Supprime un des PropertyChangeListener generique sur l'objet.
     * @param listener l'ecouteur a supprimer.
     */
    public synchronized void removePropertyChangeListener(final java.beans.PropertyChangeListener listener) {
        // Removes one registration. This overload does not remove a listener added under a
        // property name.
        this.propertyChangeListeners.removePropertyChangeListener(listener);
    }

    /**
     * Supprime un des PropertyChangeListener sur l'objet.
     * @param propertyName la propriete dont le listener est supprime.
     * @param listener l'ecouteur a supprimer.
     */
    public synchronized void removePropertyChangeListener(final String propertyName,
            final java.beans.PropertyChangeListener listener) {
        this.propertyChangeListeners.removePropertyChangeListener(propertyName, listener);
    }

    /**
     * Verifie s'il y a un ou plusieurs PropertyChangeListener sur l'objet.
     * @param propertyName la propriete a verifier.
     * @return <code>true</code> s'il y a un ou plusieurs PropertyChangeListener sur la propriete <code>propertyName</code>,
     * <code>false</code> s'il n'y a pas de PropertyChangeListener sur la propriete <code>propertyName</code>.
     */
    public synchronized boolean hasListeners(final String propertyName) {
        // Also true when a listener is registered for all attributes.
        return this.propertyChangeListeners.hasListeners(propertyName);
    }

    /**
     * Diffuse a tous les agents d'ecoute du changement de propriete <code>PropertyChangeEvent</code>.
     * @param evt l'evenement diffuse a tous les ecouteurs.
     */
    public void firePropertyChange(final PropertyChangeEvent evt) {
        // Nothing is sent if the event's old and new values are equal and non-null.
        this.propertyChangeListeners.firePropertyChange(evt);
    }

    /**
     * Diffuse a tous les agents d'ecoute du changement de propriete <code>PropertyChangeEvent</code>.
     * @param propertyName le nom de la propriete ayant change.
     * @param oldValue l'ancienne valeur de la propriete.
     * @param newValue la nouvelle valeur de la propriete.
     */
    public void firePropertyChange(final String propertyName, final boolean oldValue, final boolean newValue) {
        this.propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
    }

    /**
     * Diffuse a tous les agents d'ecoute du changement de propriete <code>PropertyChangeEvent</code>.
     * @param propertyName le nom de la propriete ayant change.
     * @param oldValue l'ancienne valeur de la propriete.
     * @param newValue la nouvelle valeur de la propriete.
     */
    public void firePropertyChange(final String propertyName, final int oldValue, final int newValue) {
        this.propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
    }

    /**
     * Diffuse a tous les agents d'ecoute du changement de propriete <code>PropertyChangeEvent</code>.
     * @param propertyName le nom de la propriete ayant change.
     * @param oldValue l'ancienne valeur de la propriete.
     * @param newValue la nouvelle valeur de la propriete.
     */
    public void firePropertyChange(final String propertyName, final Object oldValue, final Object newValue) {
        // This bypasses the vetoable listeners and changes no attribute.
        this.propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
    }

    /**
     * Met en place un agent d'ecoute VetoableChangeListener d'un des attribut de la propriete concernee.
     * @param listener l'ecouteur d'evenement de ce changement.
     */
    public synchronized void addVetoableChangeListener(final java.beans.VetoableChangeListener listener) {
        // Each vetoable listener is asked about every attribute and can refuse any of them.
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
    protected void doFirePropertyChange(final String propertyName, final int oldValue, final int newValue) {
        // Boxes the values and forwards them to the Object overload. The setters already pass
        // boxed values.
        this.doFirePropertyChange(propertyName, new Integer(oldValue), new Integer(newValue));
    }

    /**
     * Diffuse de la valeur pour un attribut de type primitif.
     * @param propertyName le nom de la propriete.
     * @param oldValue l'ancienne valeur de la propriete.
     * @param newValue la nouvelle valeur de la propriete.
     */
    protected void doFirePropertyChange(final String propertyName, final boolean oldValue, final boolean newValue) {
        this.doFirePropertyChange(propertyName, Boolean.valueOf(oldValue), Boolean.valueOf(newValue));
    }

    /**
     * Diffuse de la valeur pour un attribut de type reference.
     * @param propertyName le nom de la propriete.
     * @param oldValue l'ancienne valeur de la propriete.
     * @param newValue la nouvelle valeur de la propriete.
     */
    protected void doFirePropertyChange(final String propertyName, final Object oldValue, final Object newValue) {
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
        // A subclass reports its own class name. The second filter built prints as
        // fr.callarex.multiplexeur.FiltreIIRPanther@2.
        return this.getClass().getName() + '@' + Integer.toString(this.idNum);
    }

}
