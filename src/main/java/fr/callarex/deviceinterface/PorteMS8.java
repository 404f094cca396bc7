/*
 * Extends PorteInterface with an echo count and flags for saving and viewing A-scans and element
 * channels.
 */
package fr.callarex.deviceinterface;

public interface PorteMS8 extends PorteInterface
{
	public int getNbEcho();

	public boolean getSaveAscan();

	public boolean getSaveVoiesElem();

	public boolean getVisuAscan();
}
