package fr.callarex.chassisextend;

/**
 * This is a plain holder of the IP settings. The setters store values as given without any check,
 * and the port stays 0 until setPort is called.
 */
public class PantherIPConfig implements IDeviceIPConfig {

	/**
	 * Adresse IP du système de traitement
	 */
	private String systemIpAddress;
	
	/**
	 * Adresse IP de la machine locale qui discutera avec le système de traitement
	 */
	private String localIpAddress;
	
	/**
	 * Numéro de port
	 */
	private int port;
	
	@Override
	public String getSystemIpAddress() {
		return systemIpAddress;
	}
	
	public void setSystemIpAddress(String ipAddress){
		systemIpAddress = ipAddress;
	}
	

	@Override
	public String getLocalIpAddress() {
		return localIpAddress;
	}

	
	public void setLocalIpAddress(String ipAddress){
		localIpAddress = ipAddress;
	}
	

	@Override
	public int getPort() {
		return port;
	}

	public void setPort (int port){
		this.port = port;
	}
	
}
