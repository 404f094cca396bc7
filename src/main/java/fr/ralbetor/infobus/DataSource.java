package fr.ralbetor.infobus;

import fr.ralbetor.application.errtrace.AppliException;

/** Source de données publiables sur le bus d'informations. */
public interface DataSource {

	/** Publie les données de la source auprès du producteur. */
	void setDatasAvailable(DDataProducer producer) throws AppliException;

	/** Retire les données publiées. */
	void revokeDatas() throws AppliException;

	/** Vrai entre setDatasAvailable et revokeDatas. */
	boolean isDatasAvailable();
}
