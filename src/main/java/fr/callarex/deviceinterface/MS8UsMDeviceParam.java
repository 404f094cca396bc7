/*
 * Adds a channel and a sequence number to a UsMDeviceParam setting.
 */
package fr.callarex.deviceinterface;

public interface MS8UsMDeviceParam extends UsMDeviceParam
{
	public int getChannel();

	public int getSequence();
}
