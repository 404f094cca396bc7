/*
 * Sums the channel counts of all panther elements, used directly as the sensor aperture and
 * divided by a type-dependent factor as the channel count.
 */
package fr.callarex.deviceextend;

import fr.callarex.multiplexeur.Multiplexeur;

public class PantherMuxDevice extends PantherDevice {
	public PantherMuxDevice(Multiplexeur mux, PantherDevice.ESoftwarePlatform softwarePlatform) {
		super(mux, softwarePlatform);
	}

	@Override
	public int getOuvertureCapteur() {
		int nbVoiesTotal = 0;
		for (int i = 0; i < this.panther.length; i++) {
			nbVoiesTotal += this.panther[i].getNbVoies();
		}
		return nbVoiesTotal;
	}

	@Override
	protected int computeNbVoies() {
		int nbVoies = 0;
		for (int i = 0; i < this.panther.length; i++) {
			nbVoies += this.panther[i].getNbVoies();
		}
		// For example, 128 summed channels give 32 for type 20 and 64 for type 21; any other type
		// yields -1.
		if (getType() == 20) {
			return (nbVoies / 4);
		} else if (getType() == 21) {
			return (nbVoies / 2);
		}
		return -1;
	}
}
