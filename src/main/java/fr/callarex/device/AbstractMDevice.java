/*
 * Gives the device base it extends a leaf tree node, an instance number and equality, without
 * fields of its own. Each construction takes the next number from a static counter, which toString
 * shows. clone gives the copy a fresh node. getAbstractMDevice scans a node's user-object path
 * upward for the nearest instance.
 */
package fr.callarex.device;

import fr.ralbetor.javax.swing.tree.TreeNodeElement;
import fr.callarex.deviceinterface.MDevice;

/**
 * <p>
 * Abstract base MDevice.
 * </p>
 */
public abstract class AbstractMDevice extends fr.callarex.deviceextend.AbstractDeviceEx implements
         MDevice,
		fr.ralbetor.java.lang.DCloneable,
		TreeNodeElement,
		fr.ralbetor.xml.dtd2java.XmlEventListener {

	/**
	 * Version of the DTD to Java descriptor version
	 */
	public final static String DTD2JAVA_VERSION="1.0";


	private static int occNum =0;
	private transient int idNum;

	/**
	 * Default constructor.
	 */
	public AbstractMDevice() {
		super();
		idNum = ++occNum;
	}


	/**
	 * allowsChildren is false, so this leaf node cannot take children.
	 */
	private transient javax.swing.tree.DefaultMutableTreeNode treeNode =
		new javax.swing.tree.DefaultMutableTreeNode(this, false);

	public javax.swing.tree.DefaultMutableTreeNode getTreeNode() {
		return treeNode;
	}

	/**
	 * Search upper tree element of type AbstractMDevice
	 * @param itreeElement - node tree element
	 */
	public static AbstractMDevice getAbstractMDevice(fr.ralbetor.javax.swing.tree.TreeNodeElement itreeElement) {
		javax.swing.tree.DefaultMutableTreeNode node = itreeElement.getTreeNode();
		// The path runs from the root to the node; scanning from its end returns the nearest
		// match, which is the element itself if it qualifies, or null if nothing matches.
		Object[] path= node.getUserObjectPath();
		for(int i=path.length-1; i>=0; i-=1) {
			if (path[i] instanceof AbstractMDevice)
				return (AbstractMDevice) path[i];
		}
		return null;
	}

	public Object clone() throws CloneNotSupportedException {
		try {
			AbstractMDevice leclone = (AbstractMDevice) super.clone();
			// A fresh node holding the copy keeps tree lookups on it from reaching the original.
			leclone.treeNode = new javax.swing.tree.DefaultMutableTreeNode(leclone, false);
			return leclone;
		} catch (CloneNotSupportedException ce) {
			new fr.ralbetor.application.errtrace.AppliError(ce).processException();
			throw ce;
		}
	}

	public int hashCode() {
		throw new java.lang.RuntimeException("hashCode undefined !");
	}

	public boolean equals(final Object iobj) {
		if (this == iobj)
			return true;
		if (iobj == null)
			return false;
		if (iobj instanceof AbstractMDevice) {
			// super.equals is consulted only when the direct superclass implements DCloneable;
			// otherwise any two instances are equal.
			if (fr.ralbetor.java.lang.DCloneable.class.isAssignableFrom(AbstractMDevice.class.getSuperclass())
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
