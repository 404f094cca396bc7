package fr.ralbetor.javax.swing;

import javax.swing.DefaultComboBoxModel;

/** Modèle de liste déroulante initialisé par un tableau d'éléments. */
public class DDefaultComboBoxModel extends DefaultComboBoxModel<Object> {

	/**
	 * Items appear in array order; the first, if any, starts selected.
	 */
	public DDefaultComboBoxModel(Object[] items) {
		super(items);
	}
}
