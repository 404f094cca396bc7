package fr.m2m.multi2000.sequencer;

/**
 * Interface implémentée par tous les éléments de la barre latérale. Utilisée afin de tenir au courant d'un  changement d'état un panneau de la barre latérale, pour la liaison pilote-affichage notamment.
 * <br>
 */
public interface AssynchronousDisplayDetails {

	/**
	 * Conserve l'information de l'état courant.
	 * @param 	saturation
	 */
	void setcurrentState(int saturation, int beamFormingChannels, int deadChannels, int flatArrays, int nbShot, int idTir);
	/**
	 * Indique si l'onglet est dans un état actif ou pas. Cette information est utilisée par ce panneau lors de la manipulation du bouton "Terminer" (en fin d'assistant) afin de vérifier qu'il n'y a pas de journaux en cours.
	 * @return réponse à la question est-ce que l'onglet est en cours d'exécution
	 */
	boolean isInterruptible();
	/**
	 * @param isConnected
	 * 		boolean indiquant si l'on peut avoir de la résolution ou pas (ex: Déconnexion du MS8)
	 */
	void sendFifoOutDesc(boolean isConnected);
}
