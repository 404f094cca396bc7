package fr.callarex.deviceextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.callarex.device.AbstractDevice;

/**
 * Default device base: open, initialize and close throw AppliException until a subclass overrides
 * them.
 */
public class AbstractDeviceEx extends AbstractDevice {

    /**
     * Stays 0 until setSerialNumber is called.
     */
    int                 serialNumber = 0;

    /**
     * @see fr.callarex.device.AbstractDevice#open()
     */
    public void open() throws AppliException {
        throw new AppliException("méthode non implémentée");
    }

    /**
     * @see fr.callarex.device.AbstractDevice#initialize(java.lang.String)
     */
    public int initialize(String f) throws AppliException {
        throw new AppliException("méthode non implémentée");
    }

    public int getStatus() {
        // The signature declares no checked exception, so the error goes through process() instead
        // of being thrown. The method returns -1.
        new AppliException("méthode non implémentée").process();
        return -1;
    }

    /**
     * @see fr.callarex.device.AbstractDevice#close()
     */
    public void close() throws AppliException {
        throw new AppliException("méthode non implémentée");
    }

    /**
     * Stays -1 until setType is called.
     */
    protected  int  type = -1; 
    
    /**
	 * @param type the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	
    /**
     * Méthode permettant de recuperer le répertoire de base du composant
     *
     * @return le répertoire de base du composant
     */
    public String getBaseDir() {
        // Always null here. Subclasses supply a real directory.
        return null;
	}

    /**
     * Method setSerialNumber.
     * 
     * @param serialNumber
     *            The serialNumber to set.
     */
    public void setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * Method getSerialNumber.
     * 
     * @return Returns the serialNumber.
     */
    public int getSerialNumber() {
        return serialNumber;
    }

}
