/*
 * Registration contract for two-phase listeners, kept separately for each named property.
 */
package fr.m2m.java.beans;

public interface AdvancedPropertyChangeSupport
{
	void addAdvancedPropertyChangeListener(String propertyName, AdvancedPropertyChangeListener l);

	void removeAdvancedPropertyChangeListener(String propertyName, AdvancedPropertyChangeListener l);
}
