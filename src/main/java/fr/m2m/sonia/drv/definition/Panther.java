/*
 * Panther is a leaf module identified by its MAC address. Its behaviour is fixed at construction
 * by useOpticalFiber(). In USB mode it builds six USB-side helper objects and a companion FSC.
 * That FSC, through its int constructor, always uses mock module and time parts. In optical-fiber
 * mode all six helpers and the FSC stay null, so every getter returns null. retainCommand and
 * releaseCommand switch the USB module in and out of buffered mode. testDebitUSB and getUSBPath
 * hand the module's USB handle to the JDrvUsbPanther singleton.
 */
package fr.m2m.sonia.drv.definition;

import com.sun.jna.Pointer;

import fr.m2m.sonia.drv.JDrvF1;
import fr.m2m.sonia.drv.definition.declare.IPantherBuildInterval;
import fr.m2m.sonia.drv.definition.declare.IPantherDdfInterval;
import fr.m2m.sonia.drv.definition.declare.IPantherSetting;
import fr.m2m.sonia.drv.definition.declare.IPantherShotInterval;
import fr.m2m.sonia.drv.definition.declare.IPantherStatic;
import fr.m2m.sonia.drv.definition.declare.IPantherTimeInterval;
import fr.callarex.panther.drv.PantherBuildInterval;
import fr.callarex.panther.drv.PantherDDFInterval;
import fr.callarex.panther.drv.PantherModuleUsb;
import fr.callarex.panther.drv.PantherSetting;
import fr.callarex.panther.drv.PantherShotInterval;
import fr.callarex.panther.drv.PantherTimeInterval;
import fr.callarex.panther.drvusb.JDrvUsbPanther;

/**
 * La classe est mapé sur la structure F1Panther en C.
 *
 */
public class Panther extends Module {

	/**
	 * The six helpers are assigned together in one constructor branch and are all null in
	 * optical-fiber mode.
	 */
	private final IPantherStatic pantherModule;
	private final IPantherBuildInterval pantherBuildInterval;
	private final IPantherShotInterval pantherShotInterval;
	private final IPantherSetting pantherSettings;
	private final IPantherDdfInterval pantherDDFInterval;
	private final IPantherTimeInterval pantherTimeInterval;

	/**
	 * Assigned only in the USB branch, so it stays null in optical-fiber mode and getFSC() then
	 * returns null.
	 */
	private FSC fsc;
	/**
	 * Defaults to 0 until setNbVoies is called; nothing else in this class reads or changes it.
	 */
	private int nbVoies;
	/**
	 * Stays 0 until setDebitUSBMoParSec is called; testDebitUSB returns its measurement without
	 * storing it here.
	 */
	private double debitUSBMoParSec = 0;

	/**
	 * Indique si le driver fonctionne en fibre optique (propriété système
	 * DriverF1Usb à "false").
	 */
	public static boolean useOpticalFiber() {
		// The null check comes first because calling equals on a missing property would throw. A
		// missing property therefore means USB mode.
		if (System.getProperty("DriverF1Usb") == null) {
			return false;
		}
		// The comparison is case-sensitive: "false" gives true, while "FALSE", "true" or any other
		// text gives false, meaning USB mode.
		return System.getProperty("DriverF1Usb").equals("false");
	}

	/**
	 * Module.build uses this constructor for PANTHER and PANTHER2 entries, so such modules always
	 * get a null driver.
	 */
	public Panther(final int mac_address) {
		this(null, mac_address);
	}

	/**
	 * The Module(JDrvF1, int) constructor sets both macAdress and provider to mac_address and
	 * leaves moduleDefinitions null, so a Panther has no downstream array.
	 */
	private Panther(final JDrvF1 jDrvF1, final int mac_address) {
		super(jDrvF1, mac_address);

		// The property is read once here. Later changes to it do not rebuild these fields,
		// although retainCommand and releaseCommand read it again.
		if (!useOpticalFiber()) {
			this.pantherModule = new PantherModuleUsb(mac_address);
			this.pantherBuildInterval = new PantherBuildInterval(mac_address);
			this.pantherShotInterval = new PantherShotInterval(mac_address);
			this.pantherSettings = new PantherSetting(mac_address);
			this.pantherDDFInterval = new PantherDDFInterval(mac_address);
			this.pantherTimeInterval = new PantherTimeInterval(mac_address);
			// The FSC receives the same address and driver; with the public constructor the driver
			// is null.
			this.fsc = new FSC(jDrvF1, mac_address);
		} else {
			this.pantherModule = null;
			this.pantherBuildInterval = null;
			this.pantherShotInterval = null;
			this.pantherSettings = null;
			this.pantherDDFInterval = null;
			this.pantherTimeInterval = null;
		}
	}

	/**
	 * Returns null in optical-fiber mode.
	 */
	public FSC getFSC() {
		return fsc;
	}

	public void setNbVoies(int nbVoies) {
		this.nbVoies = nbVoies;
	}

	public int getNbVoies() {
		return nbVoies;
	}

	public IPantherStatic getModule() {
		return pantherModule;
	}

	public IPantherBuildInterval getBuildInterval() {
		return pantherBuildInterval;
	}

	public IPantherShotInterval getShotInterval() {
		return pantherShotInterval;
	}

	public final IPantherTimeInterval getTimeInterval() {
		return pantherTimeInterval;
	}

	public final IPantherDdfInterval getDDFInterval() {
		return pantherDDFInterval;
	}

	public final IPantherSetting getSettings() {
		return pantherSettings;
	}

	// passe le module USB en mode bufferisé
	public void retainCommand() {
		// The cast holds only because the USB branch stores a PantherModuleUsb. The mode check
		// keeps it away from the null module of optical-fiber mode. A value of 1 enables buffered
		// mode.
		if (!useOpticalFiber()) {
			((PantherModuleUsb) pantherModule).setModeBuffered(1);
		}
	}

	// sort le module USB du mode bufferisé
	public void releaseCommand() {
		// A value of 0 leaves buffered mode; this is the counterpart of retainCommand.
		if (!useOpticalFiber()) {
			((PantherModuleUsb) pantherModule).setModeBuffered(0);
		}
	}

	public double getDebitUSBMoParSec() {
		return debitUSBMoParSec;
	}

	public void setDebitUSBMoParSec(double debit) {
		debitUSBMoParSec = debit;
	}

	public double testDebitUSB() {
		// Has no mode check, so it needs USB mode; in optical-fiber mode pantherModule is null.
		final Pointer ptr = pantherModule.getUSBHandle();

		// The result is returned only; call setDebitUSBMoParSec to keep it for
		// getDebitUSBMoParSec.
		final double debit = JDrvUsbPanther.getInstance().testDebitUSB(ptr);
		return debit;
	}

	public String getUSBPath() {
		final Pointer ptr = pantherModule.getUSBHandle();

		// Uses the same handle source as testDebitUSB and has the same USB-mode precondition.
		final String path = JDrvUsbPanther.getInstance().getUsbPath(ptr);
		return path;
	}

}
