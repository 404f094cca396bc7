package fr.ralbetor.infobus;

/** Producteur de données du bus : reçoit les éléments de données annoncés puis retirés par les sources. */
public interface DDataProducer {

	/** Un élément de données devient disponible. */
	void itemAvailable(DataItemProducer item);

	/** Un élément de données n'est plus disponible. */
	void itemRevoked(DataItemProducer item);
}
