package fr.ralbetor.infobus;

/** Saveurs des éléments de données du bus. */
public final class InfobusFlavors {

	/** Accès immédiat à un modèle à N dimensions. */
	public static final String MODELND_IMMEDIATE_AccessFlavor = "application/x-modelnd-immediate-access";

	private InfobusFlavors() {
	}
}
