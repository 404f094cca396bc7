/*
 * Gives the device base it extends a leaf tree node, an instance number and equality, without
 * fields of its own. Each construction takes the next number from a static counter, which toString
 * shows. clone gives the copy a fresh node. getAbstractMS8UsMDevice_1_0 walks a node's user-object
 * path from the node toward the root and returns the nearest instance, or null.
 */
package fr.callarex.device;

/**
 * <p>
 * Abstract base MS8UsMDevice_1_0.
 * </p>
 */
public abstract class AbstractMS8UsMDevice_1_0 extends fr.callarex.deviceextend.AbstractMS8UsMDeviceEx implements
         fr.ralbetor.java.lang.DCloneable,
		fr.ralbetor.javax.swing.tree.TreeNodeElement,
		fr.ralbetor.xml.dtd2java.XmlEventListener {

	/**
	 * Version of the DTD to Java descriptor version
	 */
	public final static String DTD2JAVA_VERSION="1.0";


	private static int occNum = 0;
	private transient int idNum;

	/**
	 * Default constructor.
	 */
	public AbstractMS8UsMDevice_1_0() {
		super();
		idNum = ++occNum;
	}


	/**
	 * allowsChildren is false, so this node stays a leaf; its user object is this device.
	 */
	private transient javax.swing.tree.DefaultMutableTreeNode treeNode =
		new javax.swing.tree.DefaultMutableTreeNode(this, false);

	public javax.swing.tree.DefaultMutableTreeNode getTreeNode() {
		return treeNode;
	}

	/**
	 * Search upper tree element of type AbstractMS8UsMDevice_1_0
	 * @param itreeElement - node tree element
	 */
	public static AbstractMS8UsMDevice_1_0 getAbstractMS8UsMDevice_1_0(fr.ralbetor.javax.swing.tree.TreeNodeElement itreeElement) {
		javax.swing.tree.DefaultMutableTreeNode node = itreeElement.getTreeNode();
		Object[] path= node.getUserObjectPath();
		// For a path [root, device, child] where only device is an instance, the scan checks child
		// first and then returns device.
		for(int i=path.length-1; i>=0; i-=1) {
			if (path[i] instanceof AbstractMS8UsMDevice_1_0)
				return (AbstractMS8UsMDevice_1_0) path[i];
		}
		return null;
	}

	public Object clone() throws CloneNotSupportedException {
		try {
			AbstractMS8UsMDevice_1_0 leclone = (AbstractMS8UsMDevice_1_0) super.clone();
			// The copy gets its own node holding itself, so tree lookups on it find the copy.
			leclone.treeNode = new javax.swing.tree.DefaultMutableTreeNode(leclone, false);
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
		if (iobj instanceof AbstractMS8UsMDevice_1_0) {
			if (fr.ralbetor.java.lang.DCloneable.class.isAssignableFrom(AbstractMS8UsMDevice_1_0.class.getSuperclass())
				&& ! super.equals(iobj))
				return false;
			return true;
		}
		return false;
	}

	public void setEqualTo(final Object iobjclone) {
	}

	/**
	 * No properties are declared at this level, so every name gives false.
	 */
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
