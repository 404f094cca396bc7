package fr.m2m.multi2000.sequencer;

/**
 * Interface à respecter par les « assynchronousDisplay ». Ces assynchronousDisplay sont des objets appelés par le séquenceur lors du rafraichissement de données, ou du what's wrong.
 * <br>
 */
public interface AssynchronousDisplay {
	/**
	 * Cette méthode est appelée par le thread de rafraichissement graphique du séquenceur lorsque de nouvelles données sont arrivées.
	 * @param fifoOutDesc FifoOutDesc la fifo out du séquenceur qui contient l'offset à lire pour les données qui viennent d'arriver.
	 */
	void dataChanged(FifoOutDesc fifoOutDesc);
	/**
	 * Cette méthode est appelée par le thread de rafraichissement graphique du séquenceur lorsque l'on fait un « whats wrong » pour la page d'affichage courante (la page d'affichage appelle lors de son changement le setShortOutDesc de l'objet séquenceur).
	 *
	 */
	void draw();
}
