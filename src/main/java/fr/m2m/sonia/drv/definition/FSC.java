package fr.m2m.sonia.drv.definition;

import fr.m2m.sonia.drv.JDrvF1;
import fr.m2m.sonia.drv.definition.declare.IFSCModule;
import fr.m2m.sonia.drv.definition.declare.IFSCTime;
import fr.m2m.sonia.drv.definition.fsc.FSCM;
import fr.m2m.sonia.drv.definition.fsc.FSCT;
import fr.m2m.sonia.structures.F1ModuleInfo;
import fr.callarex.panther.drv.FSCModuleMock;
import fr.callarex.panther.drv.FSCTimeMock;

/**
 * Module FSC : donne accès aux fonctions module et temps, réelles en fibre
 * optique, simulées sinon.
 *
 */
public class FSC extends Module {

	private final IFSCModule module;
	private final IFSCTime time;

	/**
	 * Constructeur par défaut utilise pour un mac_address fonctionnant en mode
	 * USB (ou sans FO)
	 *
	 * @param mac_address PDV identity
	 */
	public FSC(final JDrvF1 jDrvF1, final int mac_address) {
		super(jDrvF1, mac_address);

		// This constructor always uses the simulated implementations, even when the optical fiber
		// property is set; Panther relies on it for its own FSC.
		this.module = new FSCModuleMock(mac_address);
		this.time = new FSCTimeMock(mac_address);
	}

	public FSC(final JDrvF1 jDrvF1, final F1ModuleInfo f1ModuleInfo) {
		super(jDrvF1, f1ModuleInfo);

		// The mode is read once here; module and time are final, so a later property change does
		// not switch them.
		if (Panther.useOpticalFiber()) {
			this.module = new FSCM(jDrvF1, f1ModuleInfo);
			this.time = new FSCT(jDrvF1, f1ModuleInfo);
		} else {
			this.module = new FSCModuleMock(f1ModuleInfo.mac_address);
			this.time = new FSCTimeMock(f1ModuleInfo.mac_address);
		}

	}

	public IFSCModule M() {
		return module;
	}

	public IFSCTime T() {
		return time;
	}

}
