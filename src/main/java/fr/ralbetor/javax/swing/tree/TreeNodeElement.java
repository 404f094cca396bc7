package fr.ralbetor.javax.swing.tree;

import javax.swing.tree.DefaultMutableTreeNode;

/** Elément d'arborescence : son noeud a l'élément pour objet utilisateur. */
public interface TreeNodeElement {

	/**
	 * Returns the node that holds this element as its user object.
	 */
	DefaultMutableTreeNode getTreeNode();
}
