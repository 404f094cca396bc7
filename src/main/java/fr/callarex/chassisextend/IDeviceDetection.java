package fr.callarex.chassisextend;

import java.util.List;

/**
 * Device detection. Both detection methods return an int, and every error code defined here is
 * negative. Interface fields are implicitly public static final, so those declared only public
 * final are constants as well.
 */
public interface IDeviceDetection {
	// Pour les Appareils Ethernet
	/** Le port par défaut de la console Ethernet */
	public static final int DEFAULT_PANTHER_UDP_PORT = 15560;
	/** L'adresse IP par défaut de la console Ethernet */
	public static final String DEFAULT_PANTHER_IP = "192.168.0.0";
	
	
	/** Le nombre d'appareil recherchés est négatif (cas anormal du code natif) **/
	public static final int DEVICE_USB_ERROR_USB_2_PORT = -666;
	/** Le timeout autorisé pour trouver les appareils a été dépassé **/ 
	public static final int DEVICE_ERROR_INIT_FW_TIME_OUT = -100;
	
	/** Erreur non spécifiée **/
	public final int DEVICE_GENERIC_ERROR = -101;  
	
	/** Le fichier de firmware est introuvable **/
	public final int FW_FILE_NOT_FOUND = -102;
	
	/** Manque de mémoire pour allouer un buffer **/
	 public final int OUT_OF_MEMORY = -103;  
	
	/** Erreur de communication USB **/
	public final int USB_COM_ERROR = -104; 
	
	/** Handle invalide **/
	public final int BAD_HANDLE = -105;
	
	/** Erreur d'adresse **/ 
	public final int BAD_ER_ADRESS = -106;
	
	/** Probleme avec le bistream **/
	public final int ER1_BITSTREAM_PROBLEM = -107;
	/**
	 * The codes continue one step down from -107, through -112.
	 */
	public final int ER2_BITSTREAM_PROBLEM = -108;
	public final int LVDS_ER_TO_COM_WINDOWS_TOO_SMALL = -109;
	public final int LVDS_ER_TO_COM_FAILED = -110;
	public final int LVDS_COM_TO_ER_FAILED = -111;
	public final int BAD_TRANSFER_SIZE = -112;
		
	
	/** Récupérer les appareils connectés via Fibre Optiques selon la configuration fourni **/
	public int detectFibre(List<IDeviceIPConfig> listConfig);
	
	/** Récupérer les appareils connectés via USB **/
	public int detectUSB();

}
