/*
 * A setting as an untyped key and value, the form MS8UsMDevice.setParam receives.
 */
package fr.callarex.deviceinterface;

public interface MDeviceParam
{
	public Object getKey();

	public Object getValue();
}
