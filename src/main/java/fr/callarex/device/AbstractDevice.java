package fr.callarex.device;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.java.beans.DPropertyChangeSupport;
import fr.ralbetor.javax.swing.tree.TreeNodeElement;
import fr.ralbetor.xml.dtd2java.XmlEvent;
import fr.ralbetor.xml.dtd2java.XmlEventListener;
import fr.callarex.deviceinterface.Device;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * <p>
 * Abstract base Device.
 * </p>
 */
public abstract class AbstractDevice implements
         Device,
		fr.ralbetor.java.lang.DCloneable,
		DPropertyChangeSupport,
		TreeNodeElement,
		XmlEventListener {

	/**
	 * Version of the DTD to Java descriptor version
	 */
	public final static String DTD2JAVA_VERSION="1.0";


	/**
	 * Property "fabriquant".
	 */
	private String fabriquant = "VDATA";
	/**
	 * Property "simulationSignal".
	 */
	private boolean simulationSignal = true;
	/**
	 * Property "version".
	 */
	private String version = "1.0";
	/**
	 * Property "simulation".
	 */
	private boolean simulation = false;
	/**
	 * Property "name".
	 */
	private String name = "Appareil";


	private static int occNum = 0;
	private transient int idNum;

	/**
	 * Default constructor.
	 */
	public AbstractDevice() {
		super();
		// The first device built gets 1 and the third gets 3. Clone runs no constructor, so a
		// clone keeps its original's number and prints the same in toString.
		idNum = ++occNum;
	}


	/**
	 * Set the 'fabriquant' property.
	 * @param ivalue - the value.
	 * @exception PropertyVetoException - if the recipient wishes the property
	 *   change to be rolled back.
	 */
	public void setFabriquant(final String ivalue)
		throws PropertyVetoException {
		String oldfabriquant = this.fabriquant;
		// The veto runs before the field is written, so a PropertyVetoException leaves the old
		// value in place and no change event goes out.
		vetoableChangeListeners.fireVetoableChange(
			"fabriquant",
			oldfabriquant,
			ivalue);
		this.fabriquant = ivalue;
		// java.beans skips notification when old and new are equal and non-null, so setting the
		// current value again notifies nobody.
		doFirePropertyChange("fabriquant", oldfabriquant, ivalue);
	}

	/**
	 * Get the 'fabriquant' property.
	 * @return the 'fabriquant' property.
	 */
	public String getFabriquant() {
		return this.fabriquant;
	}

	/**
	 * Set the 'simulationSignal' property.
	 * @param ivalue - the value.
	 * @exception PropertyVetoException - if the recipient wishes the property
	 *   change to be rolled back.
	 */
	public void setSimulationSignal(final boolean ivalue)
		throws PropertyVetoException {
		boolean oldsimulationSignal = this.simulationSignal;
		// Boxing once lets the veto and the change event carry the same old and new objects.
		Object oldsimulationSignalObj = oldsimulationSignal;
		Object newsimulationSignalObj = ivalue;
		vetoableChangeListeners.fireVetoableChange(
			"simulationSignal",
			oldsimulationSignalObj,
			newsimulationSignalObj);
		this.simulationSignal = ivalue;
		doFirePropertyChange("simulationSignal",
			oldsimulationSignalObj, newsimulationSignalObj);
	}

	/**
	 * Get the 'simulationSignal' property.
	 * @return the 'simulationSignal' property.
	 */
	public boolean getSimulationSignal() {
		return this.simulationSignal;
	}

	/**
	 * Set the 'version' property.
	 * @param ivalue - the value.
	 * @exception PropertyVetoException - if the recipient wishes the property
	 *   change to be rolled back.
	 */
	public void setVersion(final String ivalue)
		throws PropertyVetoException {
		String oldversion = this.version;
		vetoableChangeListeners.fireVetoableChange(
			"version",
			oldversion,
			ivalue);
		this.version = ivalue;
		doFirePropertyChange("version", oldversion, ivalue);
	}

	/**
	 * Get the 'version' property.
	 * @return the 'version' property.
	 */
	public String getVersion() {
		return this.version;
	}

	/**
	 * Set the 'simulation' property.
	 * @param ivalue - the value.
	 * @exception PropertyVetoException - if the recipient wishes the property
	 *   change to be rolled back.
	 */
	public void setSimulation(final boolean ivalue)
		throws PropertyVetoException {
		boolean oldsimulation = this.simulation;
		// Same order as setSimulationSignal: veto first, then assign, then notify.
		Object oldsimulationObj = oldsimulation;
		Object newsimulationObj = ivalue;
		vetoableChangeListeners.fireVetoableChange(
			"simulation",
			oldsimulationObj,
			newsimulationObj);
		this.simulation = ivalue;
		doFirePropertyChange("simulation",
			oldsimulationObj, newsimulationObj);
	}

	/**
	 * Get the 'simulation' property.
	 * @return the 'simulation' property.
	 */
	public boolean getSimulation() {
		return this.simulation;
	}

	/**
	 * Set the 'name' property.
	 * @param ivalue - the value.
	 * @exception PropertyVetoException - if the recipient wishes the property
	 *   change to be rolled back.
	 */
	public void setName(final String ivalue)
		throws PropertyVetoException {
		String oldname = this.name;
		vetoableChangeListeners.fireVetoableChange(
			"name",
			oldname,
			ivalue);
		this.name = ivalue;
		doFirePropertyChange("name", oldname, ivalue);
	}

	/**
	 * Get the 'name' property.
	 * @return the 'name' property.
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Listener for property change property proxy.
	 */
	protected transient PropertyChangeSupport propertyChangeListeners =
		new PropertyChangeSupport(this);

	/**
	 * Add a property change listener.
	 * @param ilistener - a listener.
	 */
	public synchronized void addPropertyChangeListener(
		final PropertyChangeListener ilistener) {
		propertyChangeListeners.addPropertyChangeListener(ilistener);
	}

	/**
	 * Add a property change listener.
	 * @param ipropertyName - the property name listened.
	 * @param ilistener - a listener.
	 */
	public synchronized void addPropertyChangeListener(final String ipropertyName,
		final PropertyChangeListener ilistener) {
		propertyChangeListeners.addPropertyChangeListener(ipropertyName,
			ilistener);
	}

	/**
	 * Remove a property change listener.
	 * @param ilistener - a listener.
	 */
	public synchronized void removePropertyChangeListener(
		final PropertyChangeListener ilistener) {
		propertyChangeListeners.removePropertyChangeListener(ilistener);
	}

	/**
	 * Remove a property change listener.
	 * @param ipropertyName - the property name listened.
	 * @param ilistener - a listener.
	 */
	public synchronized void removePropertyChangeListener(
		final String ipropertyName,
		final PropertyChangeListener ilistener) {
		propertyChangeListeners.removePropertyChangeListener(ipropertyName,
			ilistener);
	}

	/**
	 * Is there property change listener for same property name ?
	 * @param ipropertyName - the property name.
	 * @return true if this has listeners.
	 */
	public synchronized boolean hasListeners(final String ipropertyName) {
		return propertyChangeListeners.hasListeners(ipropertyName);
	}

	/**
	 * Report a property change event to all listeners.
	 * @param ievt - the property change event
	 */
	public void firePropertyChange(PropertyChangeEvent ievt) {
		propertyChangeListeners.firePropertyChange(ievt);
	}


	/**
	 * Report a boolean property change event to all listeners.
	 * @param ipropertyName - name of property (or null if more than one property)
	 * @param ioldValue - value of the property before the change
	 * @param inewValue - value of the property after the change
	 */
	public void firePropertyChange(String ipropertyName, boolean ioldValue, boolean inewValue) {
		propertyChangeListeners.firePropertyChange(ipropertyName, ioldValue, inewValue);
	}

	/**
	 * Report an integer property change event to all listeners.
	 * @param ipropertyName - name of property (or null if more than one property)
	 * @param ioldValue - value of the property before the change
	 * @param inewValue - value of the property after the change
	 */
	public void firePropertyChange(String ipropertyName, int ioldValue, int inewValue) {
		propertyChangeListeners.firePropertyChange(ipropertyName, ioldValue, inewValue);
	}

	/**
	 * Report an object property change event to all listeners.
	 * @param ipropertyName - name of property (or null if more than one property)
	 * @param ioldValue - value of the property before the change
	 * @param inewValue - value of the property after the change
	 */
	public void firePropertyChange(String ipropertyName, Object ioldValue, Object inewValue) {
		propertyChangeListeners.firePropertyChange(ipropertyName, ioldValue, inewValue);
	}

	/**
	 * Listener for vetoable property change property proxy.
	 */
	protected transient VetoableChangeSupport vetoableChangeListeners =
		new VetoableChangeSupport(this);

	/**
	 * Add a vetoable property change listener.
	 * @param ilistener - a listener.
	 */
	public synchronized void addVetoableChangeListener(
		final VetoableChangeListener ilistener) {
		vetoableChangeListeners.addVetoableChangeListener(ilistener);
	}

	/**
	 * Remove a vetoable property change listener.
	 * @param ilistener - a listener.
	 */
	public synchronized void removeVetoableChangeListener(
		final VetoableChangeListener ilistener) {
		vetoableChangeListeners.removeVetoableChangeListener(ilistener);
	}


	/**
	 * Report an integer property change event to all listeners.
	 * @param ipropertyName - name of property (or null if more than one property)
	 * @param ioldValue - value of the property before the change
	 * @param inewValue - value of the property after the change
	 */
	protected void doFirePropertyChange(String ipropertyName, int ioldValue, int inewValue) {
		doFirePropertyChange(ipropertyName, new Integer(ioldValue),
			new Integer(inewValue));
	}

	/**
	 * Report a boolean property change event to all listeners.
	 * @param ipropertyName - name of property (or null if more than one property)
	 * @param ioldValue - value of the property before the change
	 * @param inewValue - value of the property after the change
	 */
	protected void doFirePropertyChange(
		String ipropertyName, boolean ioldValue,
		boolean inewValue) {
		doFirePropertyChange(ipropertyName, Boolean.valueOf(ioldValue),
			Boolean.valueOf(inewValue));
	}

	/**
	 * Report an object property change event to all listeners.
	 * @param ipropertyName - name of property (or null if more than one property)
	 * @param ioldValue - value of the property before the change
	 * @param inewValue - value of the property after the change
	 */
	protected void doFirePropertyChange(
		String ipropertyName, Object ioldValue, Object inewValue) {
		propertyChangeListeners.firePropertyChange(ipropertyName, ioldValue,
			inewValue);
	}

	/**
	 * Built with allowsChildren false, so this node is a leaf and inserting a child into it throws
	 * IllegalStateException. Its user object is this device, which getAbstractDevice relies on.
	 */
	private transient DefaultMutableTreeNode treeNode =
		new DefaultMutableTreeNode(this, false);

	public DefaultMutableTreeNode getTreeNode() {
		return treeNode;
	}

	/**
	 * Search upper tree element of type AbstractDevice
	 * @param itreeElement - node tree element
	 */
	public static AbstractDevice getAbstractDevice(TreeNodeElement itreeElement) {
		javax.swing.tree.DefaultMutableTreeNode node = itreeElement.getTreeNode();
		Object[] path= node.getUserObjectPath();
		// getUserObjectPath lists the root first, so scanning from the end returns the nearest
		// match. That is the element itself when it is an AbstractDevice, and null when no node on
		// the path holds one.
		for(int i=path.length-1; i>=0; i-=1) {
			if (path[i] instanceof AbstractDevice)
				return (AbstractDevice) path[i];
		}
		return null;
	}

	public Object clone() throws CloneNotSupportedException {
		try {
			AbstractDevice leclone = (AbstractDevice) super.clone();
			// Object.clone copies fields shallowly. Without these lines the clone would share the
			// original's listener lists, fire events with the original as source, and sit in the
			// original's tree node.
			leclone.propertyChangeListeners = new PropertyChangeSupport(leclone);
			leclone.vetoableChangeListeners = new VetoableChangeSupport(leclone);
			leclone.treeNode = new DefaultMutableTreeNode(leclone, false);
			return leclone;
		} catch (CloneNotSupportedException ce) {
			// Reported through AppliError and still rethrown, so callers see the failure.
			new AppliError(ce).processException();
			throw ce;
		}
	}

	public int hashCode() {
		// Always throws, so instances cannot serve as keys in hash-based collections, even though
		// equals compares values.
		throw new java.lang.RuntimeException("hashCode undefined !");
	}

	public boolean equals(final Object iobj) {
		if (this == iobj)
			return true;
		if (iobj == null)
			return false;
		// Any subclass instance passes. Only the five properties are compared, not idNum,
		// listeners or tree node.
		if (iobj instanceof AbstractDevice) {
			// The superclass here is Object, which is not DCloneable, so this test is false and
			// Object's identity equals is skipped. Otherwise two distinct devices could never be
			// equal.
			if (fr.ralbetor.java.lang.DCloneable.class.isAssignableFrom(AbstractDevice.class.getSuperclass())
				&& ! super.equals(iobj))
				return false;
			AbstractDevice den=(AbstractDevice) iobj;
			if (fabriquant == null) {
				if (den.fabriquant != null)
					return false;
			} else if (! fabriquant.equals(den.fabriquant))
				return false;
			if (simulationSignal != den.simulationSignal)
				return false;
			if (version == null) {
				if (den.version != null)
					return false;
			} else if (! version.equals(den.version))
				return false;
			if (simulation != den.simulation)
				return false;
			if (name == null) {
				if (den.name != null)
					return false;
			} else if (! name.equals(den.name))
				return false;
			return true;
		}
		return false;
	}

	/**
	 * Copies through the setters so listeners are notified and may veto. A veto stops the copy at
	 * that property: earlier ones keep the new values, later ones are not copied, and the
	 * exception is only reported. An argument that is not an AbstractDevice throws
	 * ClassCastException.
	 */
	public void setEqualTo(final Object iobjclone) {
		try {
			AbstractDevice den=(AbstractDevice) iobjclone;
			setFabriquant(den.fabriquant);
			setSimulationSignal(den.simulationSignal);
			setVersion(den.version);
			setSimulation(den.simulation);
			setName(den.name);
		} catch (PropertyVetoException pe) {
			new AppliError(pe).processException();
		}
	}

	/**
	 * Names exactly the properties compared by equals and copied by setEqualTo. A new property
	 * must be added to all three.
	 */
	public boolean isEqualProperty(final String ipropertyName) {
		if ("fabriquant".equals(ipropertyName))
			return true;
		if ("simulationSignal".equals(ipropertyName))
			return true;
		if ("version".equals(ipropertyName))
			return true;
		if ("simulation".equals(ipropertyName))
			return true;
		if ("name".equals(ipropertyName))
			return true;
		return false;
	}

	/**
	 * Listen to "Xml" DTD2Java event.
	 * @param ixev - a Xml event.
	 */
	public void xmlEvent(final XmlEvent ixev) {
	}

	public String toString() {
		// Class name plus creation number, such as "...@3". Two equal devices still print
		// differently, while a clone prints like its original.
		return getClass().getName() + '@' + Integer.toString(idNum);
	}
}
