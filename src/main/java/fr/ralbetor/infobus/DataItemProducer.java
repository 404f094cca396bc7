package fr.ralbetor.infobus;

import java.util.LinkedHashMap;
import java.util.Map;

/** Elément de données nommé, avec les saveurs (types d'accès) sous lesquelles il est fourni. */
public abstract class DataItemProducer {

	private final String name;
	private final Map<Object, Class<?>> flavors = new LinkedHashMap<>();

	protected DataItemProducer(String name) {
		this.name = name;
	}

	/** Ajoute une saveur, fournie par un élément de la classe itemClass. */
	public void addFlavor(Object flavor, Class<?> itemClass) {
		flavors.put(flavor, itemClass);
	}
}
