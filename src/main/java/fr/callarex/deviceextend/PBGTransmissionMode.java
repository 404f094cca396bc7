package fr.callarex.deviceextend;

public class PBGTransmissionMode {

	/** mode transmis par setShotConverterTransmissionMode : 0 = émission propre à chaque tir séquentiel */
	private int mode;

	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * @return vrai si l'émission des tirs est déduite de leur réception (mode multi-séquence)
	 */
	public boolean setEmissionFromRecep() {
		return mode != 0;
	}
}
