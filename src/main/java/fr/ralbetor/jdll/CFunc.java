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

	private final Dll dll;
	private final String name;
	private final int callFlags;

	/**
	 * @param dll la bibliothèque qui contient la fonction
	 * @param name nom de la fonction
	 * @param callingConvention C_CONVENTION, ou autre valeur pour stdcall
	 */
	public CFunc(Dll dll, String name, int callingConvention) {
		boolean stdcall = callingConvention != C_CONVENTION && Platform.isWindows() && !Platform.is64Bit();
		this.dll = dll;
		this.name = name;
		callFlags = stdcall ? Function.ALT_CONVENTION : Function.C_CONVENTION;
	}

	/**
	 * Appelle la fonction (args null : sans argument) et rend son résultat int.<br>
	 * Elle est cherchée dans la Dll à chaque appel : après un release ou un autre nom de propriété, la bibliothèque chargée.
	 */
	public int callInt(Object[] args) {
		return dll.getFunction(name, callFlags).invokeInt(args == null ? new Object[0] : args);
	}
}
