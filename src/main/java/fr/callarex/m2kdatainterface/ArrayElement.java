/*
 * Anything that reports an integer index through getIndex.
 */
package fr.callarex.m2kdatainterface;

public interface ArrayElement
{
	public int getIndex();
}
