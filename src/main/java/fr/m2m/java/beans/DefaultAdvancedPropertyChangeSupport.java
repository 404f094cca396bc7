/*
 * Keeps two-phase listeners per property name and notifies them. fireChangeRequest runs before a
 * change, with the old and requested values. fireChangeTerminated runs after it, with the
 * effective value. Each fire builds one event whose source is the object given to the constructor,
 * and hands it to the listeners registered for that name, in registration order.
 */
package fr.m2m.java.beans;

import java.beans.PropertyChangeEvent;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DefaultAdvancedPropertyChangeSupport implements AdvancedPropertyChangeSupport
{
	private final Object source;
	/**
	 * The concurrent map and copy-on-write lists let listeners be added or removed while a fire is
	 * iterating, and a loop sees the list as it was when it began.
	 */
	private final Map<String, List<AdvancedPropertyChangeListener>> listeners = new ConcurrentHashMap<>();

	/**
	 * @param source objet dont les propriétés sont écoutées (source des événements)
	 */
	public DefaultAdvancedPropertyChangeSupport(Object source)
	{
		this.source = source;
	}

	public void addAdvancedPropertyChangeListener(String propertyName, AdvancedPropertyChangeListener l)
	{
		listeners.computeIfAbsent(propertyName, k -> new CopyOnWriteArrayList<>()).add(l);
	}

	public void removeAdvancedPropertyChangeListener(String propertyName, AdvancedPropertyChangeListener l)
	{
		List<AdvancedPropertyChangeListener> list = listeners.get(propertyName);
		if (list != null)
			list.remove(l);
	}

	/** Prévient les écouteurs de la propriété qu'un changement est demandé. */
	public void fireChangeRequest(String propertyName, Object oldValue, Object newValue)
	{
		List<AdvancedPropertyChangeListener> list = listeners.get(propertyName);
		// No event is built when nobody listens to the property.
		if (list == null || list.isEmpty())
			return;
		PropertyChangeEvent evt = new PropertyChangeEvent(source, propertyName, oldValue, newValue);
		for (AdvancedPropertyChangeListener l : list)
			l.changeRequested(evt);
	}

	/** Prévient les écouteurs de la propriété que le changement est terminé. */
	public void fireChangeTerminated(String propertyName, Object oldValue, Object newValue)
	{
		List<AdvancedPropertyChangeListener> list = listeners.get(propertyName);
		if (list == null || list.isEmpty())
			return;
		PropertyChangeEvent evt = new PropertyChangeEvent(source, propertyName, oldValue, newValue);
		for (AdvancedPropertyChangeListener l : list)
			l.changeTerminated(evt);
	}
}
