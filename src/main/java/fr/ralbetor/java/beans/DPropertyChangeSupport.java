/*
 * Contract for beans with bound properties: listeners register for all properties or for one named
 * property, and the fire overloads notify them of a change, the boolean and int forms taking
 * primitive old and new values. hasListeners tells whether a change of the named property would
 * reach anyone.
 */
package fr.ralbetor.java.beans;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Bean à propriétés liées : gestion des écouteurs et émission des changements.
 */
public interface DPropertyChangeSupport {

    void addPropertyChangeListener(PropertyChangeListener listener);

    void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(String propertyName, PropertyChangeListener listener);

    boolean hasListeners(String propertyName);

    void firePropertyChange(PropertyChangeEvent evt);

    void firePropertyChange(String propertyName, boolean oldValue, boolean newValue);

    void firePropertyChange(String propertyName, int oldValue, int newValue);

    void firePropertyChange(String propertyName, Object oldValue, Object newValue);
}
