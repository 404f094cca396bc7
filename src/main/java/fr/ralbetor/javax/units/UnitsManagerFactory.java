/*
 * Lazily creates one shared UnitsManager on first request; synchronization keeps concurrent first
 * calls from creating two.
 */
package fr.ralbetor.javax.units;

/** Fabrique du gestionnaire d'unités courant. */
public final class UnitsManagerFactory {

	private static UnitsManager current;

	private UnitsManagerFactory() {
	}

	public static synchronized UnitsManager getCurrentUnitsManager() {
		if (current == null) {
			current = new UnitsManager();
		}
		return current;
	}
}
