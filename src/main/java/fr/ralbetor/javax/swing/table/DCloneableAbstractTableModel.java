package fr.ralbetor.javax.swing.table;

import javax.swing.table.AbstractTableModel;

/** Modèle de table clonable, qui sait recopier un autre modèle dans lui-même. */
public abstract class DCloneableAbstractTableModel extends AbstractTableModel implements Cloneable {

	/**
	 * Each model chooses its copy depth; callers must cast and handle the exception.
	 */
	@Override
	public abstract Object clone() throws CloneNotSupportedException;

	/** Recopie dans ce modèle le contenu du modèle donné. */
	public abstract void setEqualTo(Object objclone);
}
