/*
 * Provides default behaviour for an AbstractMS8UsMDevice and turns bean property changes into
 * device parameters. Lifecycle, parameter, plage and porte operations that declare AppliException
 * fail with it until a subclass overrides them. Porte setters, modification flags and hardware
 * lookups are no-ops returning false, null or their input. As a VetoableChangeListener, it takes a
 * change, derives a parameter name and sequence index from the event, and hands an
 * MS8UsMDeviceParamEx to setParam; a failure there vetoes the change.
 */
package fr.callarex.deviceextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.callarex.device.AbstractMS8UsMDevice;
import fr.callarex.deviceinterface.EmbeddedDevice;
import fr.callarex.deviceinterface.HardAlarm;
import fr.callarex.deviceinterface.MDeviceParam;
import fr.callarex.deviceinterface.PorteInterface;
import fr.callarex.m2kdatainterface.ArrayElement;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.io.Serializable;

abstract public class AbstractMS8UsMDeviceEx extends AbstractMS8UsMDevice
        implements VetoableChangeListener {

    /**
     * @see fr.callarex.device.AbstractMDevice#writeReglage()
     */
    @Override
    public void writeReglage() throws AppliException {
        throw new AppliException("méthode non implémentée");
    }

    /**
     * @see fr.callarex.device.AbstractMDevice#open()
     */
    @Override
    public void open() throws AppliException {
        throw new AppliException("méthode non implémentée");
    }

    /**
     * @see fr.callarex.device.AbstractMDevice#close()
     */
    @Override
    public void close() throws AppliException {
        throw new AppliException("méthode non implémentée");
    }

    /**
     * @see fr.callarex.device.AbstractMDevice#initialize(java.lang.String)
     */
    @Override
    public int initialize(String f) throws AppliException {
        throw new AppliException("méthode non implémentée");
    }

    /**
     * @see fr.callarex.device.AbstractMDevice#start(int)
     */
    @Override
    public void start(int mode) throws AppliException {
        throw new AppliException("méthode non implémentée");
    }

    /**
     * @see fr.callarex.device.AbstractMDevice#stop()
     */
    @Override
    public void stop() throws AppliException {
        throw new AppliException("méthode non implémentée");
    }

    /**
     * @see fr.callarex.device.AbstractMDevice#startSendParam()
     */
    @Override
    public void startSendParam() throws AppliException {
        throw new AppliException("méthode non implémentée");
    }

    /**
     * @see fr.callarex.device.AbstractMDevice#stopSendParam()
     */
    @Override
    public void stopSendParam() throws AppliException {
        throw new AppliException("méthode non implémentée");
    }

    /**
     * Only an AppliException is turned into a PropertyVetoException; runtime exceptions raised
     * here propagate unchanged to the caller of the listener.
     */
    @Override
    public void vetoableChange(PropertyChangeEvent evt)
            throws PropertyVetoException {
        try {
            Object source = evt.getSource();
            Object newVal = evt.getNewValue();

            int numSequence = -1;

            String propertyName = evt.getPropertyName();

            // Changes to porteDefs are accepted without reaching setParam; the check uses the name
            // before the trailing s is stripped.
            if (propertyName.compareTo("porteDefs") == 0) {
                return;
            }

            // An ArrayElement source supplies its index as the sequence number; any other source
            // leaves -1.
            if (source instanceof ArrayElement) {
                numSequence = ((ArrayElement) source).getIndex();
            }

            // suppression du "s" final du nom de propriété
            if (propertyName.lastIndexOf("s") == propertyName.length() - 1) {
                // Reached only when the last s is the final character, so "gains" becomes "gain";
                // names without a trailing s are kept unchanged.
                char name[] = propertyName.toCharArray();
                propertyName = new String(name, 0, name.length - 1);
            }

            // A null new value also fails instanceof, so clearing a property is accepted without
            // being sent.
            if (!(newVal instanceof Serializable)) {
                return;
            }

            // The third argument is fixed at -1, and the sequence number comes from the
            // ArrayElement check above.
            MS8UsMDeviceParamEx p = new MS8UsMDeviceParamEx(propertyName, newVal,
                    -1, numSequence);

            // Any AppliException from setParam, including the default one thrown in this class,
            // jumps to the catch and vetoes the change.
            this.setParam(p);

        } catch (AppliException ae) {
            // The caught exception's message becomes the veto message; the exception itself is not
            // attached to the veto.
            throw new PropertyVetoException(ae.getMessage(), evt);
        }
    }

    /**
     * No parameter can be read by sequence and numVoie until overridden; the same holds for the
     * single-name form below.
     */
    @Override
    public Object getParam(String param, int numSequence, int numVoie)
            throws AppliException {
        throw new AppliException("méthode non implémentée");
    }

    @Override
    public Object getParam(String param) throws AppliException {
        throw new AppliException("méthode non implémentée");
    }

    @Override
    public void setParam(MDeviceParam p) throws AppliException {
        throw new AppliException("méthode non implémentée");
    }

    @Override
    public void setParam(MDeviceParam[] p) throws AppliException {
        throw new AppliException("méthode non implémentée");
    }

    /**
     * All four plage methods (add, clear and both queries) fail with AppliException until
     * overridden.
     */
    @Override
    public void addPlage(int numPlage, int[] numTirPhysique)
            throws AppliException {
        throw new AppliException("méthode non implémentée");
    }

    @Override
    public void removeAllPlage() throws AppliException {
        throw new AppliException("méthode non implémentée");
    }

    @Override
    public int[] getNumTirPlage(int numPlage) throws AppliException {
        throw new AppliException("méthode non implémentée");
    }

    @Override
    public int getNbPlage() throws AppliException {
        throw new AppliException("méthode non implémentée");
    }

    /**
     * setPorte and addPorte fail with one message and removePorte with a different one; callers
     * matching on the text must allow for both.
     */
    @Override
    public void setPorte(PorteInterface[] p, int numPlage) throws AppliException {
        throw new AppliException("méthode non implémentée");
    }

    @Override
    public void addPorte(PorteInterface p, int indiceRafale)
            throws AppliException {
        throw new AppliException("méthode non implémentée");
    }

    @Override
    public void removePorte(String id, int indiceRafale) throws AppliException {
        throw new AppliException("Non implemente");
    }

    /**
     * Every porte setter from here on, in array or single-value form, has an empty body: values
     * are accepted and discarded without error, unlike setPorte above.
     */
    public void setLargeurPorte(String nom, double[] l, int numRafale)
            throws AppliException {
    }

    public void setHauteurPorte(String nom, double[] h, int numRafale)
            throws AppliException {
    }

    public void setDeltaTPorte(String nom, double[] h, int numRafale)
            throws AppliException {
    }

    public void setDebutPorte(String nom, double[] d, int numRafale)
            throws AppliException {
    }

    public void setConditionStockagePorte(String nom, int[] h,
            int numRafale) throws AppliException {
    }

    public void setLargeurPorte(String nom, int s, double l,
            int numRafale) throws AppliException {
    }

    public void setHauteurPorte(String nom, int s, double h,
            int numRafale) throws AppliException {
    }

    public void setDeltaTPorte(String nom, int s, double h,
            int numRafale) throws AppliException {
    }

    public void setDebutPorte(String nom, int s, double d,
            int numRafale) throws AppliException {
    }

    public void setConditionStockagePorte(String nom, int s, int h,
            int numRafale) throws AppliException {
    }

    /**
     * Methode indiquant si le module permet de régler la fréquence de
     * numérisation par salve.
     * 
     * @return boolean
     */
    public boolean hasFrequenceNumerisationBySalvo() {
        return false;
    }

    /**
     * A null result means no alarm accessor; getEmbeddedDevice below likewise returns null.
     */
    public HardAlarm getAlarmAccessor() {
        return null;
    }

    /**
     * The Modified and Saved getters always answer false, and their setters below discard the
     * flag, so setting then reading one still yields false.
     */
    public boolean getDelayEmissionModified() {
        return false;
    }

    public boolean getDelayEmissionSaved() {
        return false;
    }

    public boolean getDelayReceptionModified() {
        return false;
    }

    public boolean getDelayReceptionSaved() {
        return false;
    }

    public EmbeddedDevice getEmbeddedDevice() throws AppliException {
        return null;
    }

    public boolean getGainModified() {
        return false;
    }

    public boolean getGainSaved() {
        return false;
    }

    /**
     * Returns null for any porte parameter, sequence or porte index.
     */
    public Object getParamPorte(String param, int numSequence,
            int numPorte) throws AppliException {
        return null;
    }

    /**
     * Answers false whatever the state, as nothing here records a reglage save.
     */
    public boolean getSaveReglage() {
        return false;
    }

    public void setDelayEmissionModified(boolean b) {
    }

    public void setDelayEmissionSaved(boolean b) {
    }

    public void setDelayReceptionModified(boolean b) {
    }

    public void setDelayReceptionSaved(boolean b) {
    }

    public void setGainModified(boolean b) {
    }

    public void setGainSaved(boolean b) {
    }

    /**
     * Ignores the reglage flag; no state is refreshed.
     */
    public void update(boolean reglage) {
    }

    /**
     * Both channel mappings return null rather than an array, for any input including null.
     */
    public int[] getHardwareChannelEmission(int[] pastillesEmission) {
        return null;
    }

    public int[] getHardwareChannelReception(int[] pastillesReception) {
        return null;
    }

	public double setFrequenceNumerisaton(int numPlage, double frequence)
			throws AppliException {
		// Nothing is stored: the requested frequency is returned as if it had been applied,
		// whatever numPlage is.
		return frequence;
	}
}
