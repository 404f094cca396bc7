package fr.ralbetor.infobus;

import fr.ralbetor.java.lang.DCloneable;
import fr.ralbetor.javax.swing.DAbstractAction;

import java.util.ArrayList;

/**
 * Support d'une DataSource : à la publication, crée les producteurs d'éléments de la source
 * (createItemProducers) et les annonce au DDataProducer ; revokeDatas les retire.
 */
public abstract class DataSourceSupport {

	protected final DCloneable source;
	private DDataProducer producer;
	private ArrayList<?> itemProducers;

	/** @param source l'objet dont les données sont publiées */
	public DataSourceSupport(DCloneable source) {
		this.source = source;
	}

	/** @return les DataItemProducer de la source (null : aucun) */
	protected abstract ArrayList createItemProducers();

	/** @return les actions générales proposées sur la source (null : aucune) */
	protected abstract DAbstractAction[] getActionsGenerales();

	public synchronized boolean isDatasAvailable() {
		return producer != null;
	}

	public synchronized void setDatasAvailable(DDataProducer producer) {
		this.producer = producer;
		itemProducers = createItemProducers();
		if (itemProducers != null) {
			for (Object item : itemProducers) {
				producer.itemAvailable((DataItemProducer) item);
			}
		}
	}

	public synchronized void revokeDatas() {
		if (producer != null && itemProducers != null) {
			for (Object item : itemProducers) {
				producer.itemRevoked((DataItemProducer) item);
			}
		}
		producer = null;
		itemProducers = null;
	}
}
