// Élément d'un tableau de description (porte, ...) repéré par son indice.
package fr.callarex.m2kdatainterface;

public interface ArrayElement
{
	public int getIndex();
}
