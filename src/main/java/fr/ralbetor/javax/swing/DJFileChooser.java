package fr.ralbetor.javax.swing;

import java.io.File;

import javax.swing.JFileChooser;

/** Sélecteur de fichiers. */
public class DJFileChooser extends JFileChooser {

	public DJFileChooser() {
		super();
	}

	/** @param currentDirectory dossier affiché à l'ouverture */
	public DJFileChooser(File currentDirectory) {
		// A null directory opens the user's default directory instead.
		super(currentDirectory);
	}
}
