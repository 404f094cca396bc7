package fr.ralbetor.jdll;

import com.sun.jna.Function;
import com.sun.jna.Platform;

/**
 * Fonction C d'une Dll, appelée par son nom.<br>
 * Les arguments sont passés à JNA tels quels (Integer, String, tableaux Java copiés dans les deux sens...).
 */
public class CFunc {

	/** Convention d'appel C (cdecl) ; toute autre valeur : stdcall, qui n'existe que sous Windows 32 bits. */
	private static final int C_CONVENTION = 0;

	private final Function function;

	/**
	 * @param dll la bibliothèque qui contient la fonction
	 * @param name nom de la fonction
	 * @param callingConvention C_CONVENTION, ou autre valeur pour stdcall
	 */
	public CFunc(Dll dll, String name, int callingConvention) {
		boolean stdcall = callingConvention != C_CONVENTION && Platform.isWindows() && !Platform.is64Bit();
		function = dll.getFunction(name, stdcall ? Function.ALT_CONVENTION : Function.C_CONVENTION);
	}

	/** Appelle la fonction (args null : sans argument) et rend son résultat int. */
	public int callInt(Object[] args) {
		return function.invokeInt(args == null ? new Object[0] : args);
	}
}
