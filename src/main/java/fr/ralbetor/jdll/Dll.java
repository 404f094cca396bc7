package fr.ralbetor.jdll;

import com.sun.jna.Function;
import com.sun.jna.NativeLibrary;

/**
 * Une bibliothèque native nommée par une propriété système (voir setDllPropertyName).<br>
 * La valeur de la propriété est un chemin (ou un nom) de bibliothèque, ou plusieurs séparés par ';' :
 * les fonctions (CFunc) sont cherchées dans chacune, dans l'ordre.
 */
public class Dll {

	private String dllPropertyName;
	private NativeLibrary[] libraries;

	/** Nom de la propriété système qui donne le chemin de la bibliothèque. */
	public void setDllPropertyName(String dllPropertyName) {
		release();
		this.dllPropertyName = dllPropertyName;
	}

	/** Charge les bibliothèques (une fois) et rend la fonction name de la première qui la contient. */
	synchronized Function getFunction(String name, int callFlags) {
		if (libraries == null) {
			String paths = dllPropertyName == null ? null : System.getProperty(dllPropertyName);
			if (paths == null || paths.trim().isEmpty()) {
				throw new UnsatisfiedLinkError("Propriété système " + dllPropertyName + " non définie");
			}
			String[] names = paths.split(";");
			java.util.List<NativeLibrary> libs = new java.util.ArrayList<>();
			for (String n : names) {
				if (!n.trim().isEmpty()) {
					libs.add(NativeLibrary.getInstance(n.trim()));
				}
			}
			libraries = libs.toArray(new NativeLibrary[0]);
		}
		UnsatisfiedLinkError notFound = null;
		for (NativeLibrary lib : libraries) {
			try {
				return lib.getFunction(name, callFlags);
			} catch (UnsatisfiedLinkError e) {
				notFound = e;
			}
		}
		throw notFound != null ? notFound : new UnsatisfiedLinkError(name + " : aucune bibliothèque");
	}

	/** Décharge les bibliothèques chargées. */
	public synchronized void release() {
		if (libraries != null) {
			for (NativeLibrary lib : libraries) {
				lib.dispose();
			}
			libraries = null;
		}
	}
}
