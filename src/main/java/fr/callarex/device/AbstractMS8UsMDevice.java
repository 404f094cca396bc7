/*
 * Adds an instance number and equality to the device base it extends, declaring no properties of
 * its own. The constructor takes the next number from a static counter for toString. setEqualTo
 * copies nothing, isEqualProperty answers false, and clone returns the superclass copy unchanged.
 */
package fr.callarex.device;

import fr.callarex.deviceinterface.MS8UsMDevice;

/**
 * <p>
 * Abstract base MS8UsMDevice.
 * </p>
 */
public abstract class AbstractMS8UsMDevice extends fr.callarex.deviceextend.AbstractUsMDeviceEx implements
         MS8UsMDevice,
		fr.ralbetor.java.lang.DCloneable,
		fr.ralbetor.xml.dtd2java.XmlEventListener {

	/**
	 * Version of the DTD to Java descriptor version
	 */
	public final static String DTD2JAVA_VERSION="1.0";


	/**
	 * This counter is private to this class; a subclass with its own counter numbers the same
	 * object separately.
	 */
	private static int occNum =0;
	private transient int idNum;

	/**
	 * Default constructor.
	 */
	public AbstractMS8UsMDevice() {
		super();
		idNum = ++occNum;
	}


	public Object clone() throws CloneNotSupportedException {
		try {
			AbstractMS8UsMDevice leclone = (AbstractMS8UsMDevice) super.clone();
			return leclone;
		} catch (CloneNotSupportedException ce) {
			new fr.ralbetor.application.errtrace.AppliError(ce).processException();
			throw ce;
		}
	}

	/**
	 * Any call throws, so instances cannot serve as hash keys.
	 */
	public int hashCode() {
		throw new java.lang.RuntimeException("hashCode undefined !");
	}

	public boolean equals(final Object iobj) {
		if (this == iobj)
			return true;
		if (iobj == null)
			return false;
		// super.equals is consulted only when the direct superclass implements DCloneable;
		// otherwise any two instances are equal.
		if (iobj instanceof AbstractMS8UsMDevice) {
			if (fr.ralbetor.java.lang.DCloneable.class.isAssignableFrom(AbstractMS8UsMDevice.class.getSuperclass())
				&& ! super.equals(iobj))
				return false;
			return true;
		}
		return false;
	}

	public void setEqualTo(final Object iobjclone) {
	}

	public boolean isEqualProperty(final String ipropertyName) {
		return false;
	}

	/**
	 * Listen to "Xml" DTD2Java event.
	 * @param ixev - a Xml event.
	 */
	public void xmlEvent(final fr.ralbetor.xml.dtd2java.XmlEvent ixev) {
	}

	public String toString() {
		return getClass().getName() + '@' + Integer.toString(idNum);
	}
}
