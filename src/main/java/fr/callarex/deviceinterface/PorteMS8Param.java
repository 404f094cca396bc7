/*
 * Parameter contract for an MS8 gate, adding the gate's number to the inherited device parameters.
 */
package fr.callarex.deviceinterface;

public interface PorteMS8Param extends MS8UsMDeviceParam
{
	public int getNumPorte();
}
