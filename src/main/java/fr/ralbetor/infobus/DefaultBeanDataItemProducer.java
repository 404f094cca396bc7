package fr.ralbetor.infobus;

/** Elément de données correspondant à une propriété d'un bean (son nom est celui de la propriété). */
public class DefaultBeanDataItemProducer extends DataItemProducer {

	private final Object bean;

	public DefaultBeanDataItemProducer(Object bean, String propertyName) {
		super(propertyName);
		this.bean = bean;
	}
}
