package fr.m2m.java.beans;

import java.beans.PropertyChangeEvent;

public interface AdvancedPropertyChangeListener
{
	/** Le changement va commencer : ancienne valeur et valeur demandée. */
	void changeRequested(PropertyChangeEvent evt);

	/** Le changement est terminé : nouvelle valeur effective. */
	void changeTerminated(PropertyChangeEvent evt);
}
