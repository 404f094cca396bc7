/*
 * Describes a multiplexed emitter device built on FullParaDevice. The constructor fixes its
 * capability flags, and most setters pass their values straight to ms8dll. The emission signal is
 * routed by the card revision read from eprom, and revision 2 is assumed when there is no eprom.
 * open() runs the parent open, sets the device type, then picks a simulation mode and prepares the
 * simul/signal folders under the install directory before passing both to ms8dll.
 */
package fr.callarex.deviceextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.callarex.deviceinterface.AutoFocusDevice;
import fr.callarex.multims8.MultiMs8Exception;
import fr.callarex.multiplexeur.Multiplexeur;

import java.io.File;

public class MultixEmetteurProg extends FullParaDevice {

	public static final int MODE_NO_SIMUL = 0;

	public static final int MODE_SIMUL_IN_FILE = 1;

	public static final int MODE_SIMUL_NO_FILE = 2;

	/**
	 * Starts as MODE_SIMUL_NO_FILE and is changed only by setHardwareSimulation, which may set it
	 * to in-file or no-simulation.
	 */
	private int modeSimul = MODE_SIMUL_NO_FILE;

	public MultixEmetteurProg(Multiplexeur mux) {
		super(mux);
		attenuateurAvailable = false;
		modeSwapBankEnable = false;
		reconstructionParalleleEnable = false;
		maxChannelLength = 16384;
		doubleDigit = true;
		hasCodeurDirectionnel = true;

	}

	public void setSignalCommun(boolean signalCommun) throws MultiMs8Exception {
		ms8dll.setSignalCommun(signalCommun);
	}

	public void setSignalEmission(double emission[]) throws AppliException {

		// Defaults to revision 2 when there is no eprom, so in that case each channel of shot 0 is
		// written through the RAM path below.
		int typeCarteEr = 2;
		if (eprom != null) {
			typeCarteEr = eprom.getCarteERRevision();
		}
		switch (typeCarteEr) {
		case 1:
			ms8dll.setSignalEmission(emission);
			break;
		case 2:
			// Each call re-reads the revision and reaches setSignalEmissionRam with shot 0, so
			// only shot 0 gets the signal on this path.
			for (int j = 0; j < nbVoies; j++) {
				setSignalEmission(0, j, emission);
			}
			break;
		default:
			ms8dll.setSignalEmission(emission);
			break;
		}

	}

	public void setSignalEmission(int numTir, int numVoie, double emission[]) throws MultiMs8Exception {
		int typeCarteEr = 2;
		if (eprom != null) {
			typeCarteEr = eprom.getCarteERRevision();
		}
		switch (typeCarteEr) {
		case 1:
			ms8dll.setSignalEmission(numTir, numVoie, emission);
			break;
		case 2:
			ms8dll.setSignalEmissionRam(numTir, numVoie, emission);
			break;
		default:
			ms8dll.setSignalEmission(numTir, numVoie, emission);
			break;
		}
	}

	public String getBaseDir() {
		return "multixep";
	}

	public void setImpedanceType(int type) throws AppliException {
		ms8dll.setImpedanceType(type);
	}

	public void setImpedance(int val) throws AppliException {
		ms8dll.setImpedance(val);
	}

	public void setGainPreampli(int index) throws AppliException {
		ms8dll.setGainPreampli(index);
	}

	public void setOffsetCoupureVoies(double[] offset) throws AppliException {
		ms8dll.setOffsetCoupureVoies(offset);
	}

	public boolean hasTriggerExt() {

		return true;
	}

	public void open() throws AppliException {

		super.open();
		// type Multix de l'appareil
		ms8dll.setTypeMultix(15);

		setHardwareSimulation();

	}

	@Override
	protected void setHardwareSimulation() {
		if (ApplicationServeur.isOptionDefined("simulHardwareInFile")) {
			modeSimul = MODE_SIMUL_IN_FILE;
		}
		// Checked after the option, so a library that is not simulating forces MODE_NO_SIMUL even
		// when simulHardwareInFile is defined.
		if (!ms8dll.isSimulation())
			modeSimul = MODE_NO_SIMUL;

		String simulDirectory = ApplicationServeur.getAppliInstallDir() + "/simul";
		File f = new File(simulDirectory);
		// mkdir creates a single level, so the simul folder is made first to let the signal
		// subfolder be created after it.
		if (!f.exists()) {
			f.mkdir();
		}
		f = new File(simulDirectory + "/signal");
		if (!f.exists()) {
			f.mkdir();
		}

		ms8dll.setModeSimulation(modeSimul, simulDirectory);

	}

	/**
	 * True while the library's memory-full flag is clear; resetAcquiAllOk clears that flag.
	 */
	public boolean getAcquiAllOk() {
		return !ms8dll.getFlagMemoryFull();

	}

	public void resetAcquiAllOk() {
		ms8dll.resetFlagMemoryFull();
	}

	public boolean hasAnalogDacBySalvo() {
		return false;
	}

	public boolean hasAnalogDacSynchroOnSum() {
		return false;
	}

	public void setConfigurationCoder(int mode) {
		try {
			ms8dll.setConfigurationCoder(mode);
		} catch (MultiMs8Exception e) {
			e.printStackTrace();
		}

	}

	public void setSizeCurveWaveMaster(int size) {
		try {
			ms8dll.setSizeCurveWaveMaster( size);
		} catch (MultiMs8Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public AutoFocusDevice getAutoFocusDevice() {
		return null;
	}

}
