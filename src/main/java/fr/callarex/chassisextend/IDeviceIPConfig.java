/*
 * Two IP address strings and a port, passed as a list to fibre detection.
 */
package fr.callarex.chassisextend;

public interface IDeviceIPConfig {
	public String getSystemIpAddress();
	public String getLocalIpAddress();
	public int getPort();

}
