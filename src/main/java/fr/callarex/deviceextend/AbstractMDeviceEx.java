/*
 * Gives a default body to each device operation declared here, so a subclass only overrides what
 * its hardware supports. Calls that declare AppliException fail with it. getModePaquetEnable and
 * getDigitStartTime declare no checked exception, so they throw AppliRuntimeException instead.
 * getParam(String) returns null without failing.
 */
package fr.callarex.deviceextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.callarex.device.AbstractMDevice;
import fr.callarex.deviceinterface.MDeviceParam;

public class AbstractMDeviceEx extends AbstractMDevice {

    /**
     * @see fr.callarex.deviceinterface.MDevice#writeReglage()
     */
    public void writeReglage() throws AppliException {
        // Failing rather than doing nothing makes a missing override visible to the caller of
        // writeReglage.
        throw new AppliException("méthode non implémentée");
    }

    /**
     * @see fr.callarex.device.AbstractMDevice#startSendParam()
     */
    public void startSendParam() throws AppliException {
        throw new AppliException("méthode non implémentée");
    }

    /**
     * @see fr.callarex.device.AbstractMDevice#setParam(fr.callarex.deviceinterface.MDeviceParam)
     */
    public void setParam(MDeviceParam p) throws AppliException {
        throw new AppliException("méthode non implémentée");
    }

    public boolean getModePaquetEnable() {
        // Unchecked because the signature declares no exception; callers get AppliRuntimeException
        // unless a subclass overrides this.
        throw new AppliRuntimeException("Non implemente");
    }

    /**
     * @see fr.callarex.device.AbstractMDevice#setParam(fr.callarex.deviceinterface.MDeviceParam[])
     */
    public void setParam(MDeviceParam[] p) throws AppliException {
        throw new AppliException("méthode non implémentée");
    }

    /**
     * Unlike its neighbours this does not fail: any parameter name reads as null, so callers must
     * handle null.
     */
    public Object getParam(String param) throws AppliException {
        return null;
    }

    /**
     * @see fr.callarex.device.AbstractMDevice#stopSendParam()
     */
    public void stopSendParam() throws AppliException {
        throw new AppliException("méthode non implémentée");
    }

    /**
     * @see fr.callarex.device.AbstractMDevice#initParameters()
     */
    public void initParameters() throws AppliException {
        throw new AppliException("méthode non implémentée");
    }

    /**
     * @see fr.callarex.device.AbstractMDevice#start(int)
     */
    public void start(int mode) throws AppliException {
        throw new AppliException("méthode non implémentée");
    }

    /**
     * @see fr.callarex.device.AbstractMDevice#stop()
     */
    public void stop() throws AppliException {
        throw new AppliException("méthode non implémentée");
    }

    /**
     * @see fr.callarex.device.AbstractMDevice#getDigitStartTime(int)
     */
    public float getDigitStartTime(int shotIndex) {
        // The shot index is ignored; any call fails at run time until overridden.
        throw new AppliRuntimeException("méthode non implémentée");
    }
}
