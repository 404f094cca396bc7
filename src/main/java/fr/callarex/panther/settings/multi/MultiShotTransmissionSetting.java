/*
 * Presents several ShotTransmissionSetting modules, each covering 128 pastilles, as one
 * IShotTransmissionSetting. Global settings (pulse type, burst count, pulse width, pastille test
 * flag) are sent to every module, while per-channel settings are routed through tableVoies, which
 * maps a soft channel number to a module and a local slot in it. That mapping is only created by
 * setPastilleEmission, so a channel must get its pastille before its delay, enable flag or getters
 * are used. Every array slot must be filled through setShotTransmissionAt before any broadcast
 * method runs.
 */
package fr.callarex.panther.settings.multi;

import fr.callarex.panther.settings.IShotTransmissionSetting;
import fr.callarex.panther.settings.ShotTransmissionSetting;

import java.util.Hashtable;

public class MultiShotTransmissionSetting implements IShotTransmissionSetting {

	private final ShotTransmissionSetting[] tabShotTransmission;

	/**
	 * Next free local soft-channel slot per module: raised when a channel is placed in the module,
	 * lowered when one leaves it.
	 */
	int[] indexVoieSoftParModule;
	
	/**
	 * Soft channel number to its module and local slot, shared by all per-channel methods.
	 */
	private final Hashtable<Integer, MultiShotReceptionSetting.IndexVoieSoftModule> tableVoies = new Hashtable<>();

	public MultiShotTransmissionSetting(int nbModule) {
		tabShotTransmission = new ShotTransmissionSetting[nbModule];

		indexVoieSoftParModule = new int[nbModule];
	}

	// Each module handles 128 channels
	protected int getIndexModule(int numVoie) {
		// For example pastille 300 gives module 2, and getVoieInModule gives local pastille 44.
		final int index = numVoie / 128;
		return index;
	}

	protected int getVoieInModule(int numVoie) {
		final int voieInterne = numVoie % 128;
		return voieInterne;
	}

	public void setShotTransmissionAt(ShotTransmissionSetting shotTrans, int index) {
		tabShotTransmission[index] = shotTrans;
	}

	@Override
	public void setPulseType(int pulseType) {
		for (ShotTransmissionSetting trans : tabShotTransmission) {
			trans.setPulseType(pulseType);
		}
	}

	@Override
	public void setBurstNb(int nbBurst) {
		for (ShotTransmissionSetting trans : tabShotTransmission) {
			trans.setBurstNb(nbBurst);
		}
	}

	@Override
	public double setPulseWidth(double width) {
		for (ShotTransmissionSetting trans : tabShotTransmission) {
			// Each module may adjust the width, and its returned value is passed to the next
			// module, so the result is what the last module accepted.
			width = trans.setPulseWidth(width);
		}
		return width;
	}

	@Override
	public double setPulseDelay(int numVoieSoft, double delay) {
		MultiShotReceptionSetting.IndexVoieSoftModule indexVoie = tableVoies.get(numVoieSoft);
		// An unmapped channel stores nothing and gets its delay back unchanged.
		if (indexVoie == null) {
			System.out.println(" A corriger");
			return delay;
		}

		tabShotTransmission[indexVoie.indexModule].setPulseDelay(indexVoie.indexVoieSoft, delay);
		return delay;
	}

	@Override
	public void setPastilleUsedTestEnable(boolean b) {
		final int nbModule = tabShotTransmission.length;
		for (int numModule = 0; numModule < nbModule; numModule++) {
			tabShotTransmission[numModule].setPastilleUsedTestEnable(b);
		}
	}

	@Override
	public boolean setPastilleEmission(int numVoieSoft, int numPastille) {
		MultiShotReceptionSetting.IndexVoieSoftModule indexVoie = tableVoies.get(numVoieSoft);
		// On first use the channel goes to the module that owns the pastille, at that module's
		// next free slot.
		if (indexVoie == null) {
			indexVoie = new MultiShotReceptionSetting.IndexVoieSoftModule();
			indexVoie.indexModule = getIndexModule(numPastille);
			indexVoie.indexVoieSoft = indexVoieSoftParModule[indexVoie.indexModule];
			indexVoieSoftParModule[indexVoie.indexModule]++;
			tableVoies.put(numVoieSoft, indexVoie);
		}

		final int newIndexModule = getIndexModule(numPastille);
		
		// Pastille stays in the same module: only the local pastille number changes, and the
		// method returns true.
		if (newIndexModule == indexVoie.indexModule) {
			int numPastilleInterne = numPastille % 128;
			tabShotTransmission[indexVoie.indexModule].setPastilleEmission(indexVoie.indexVoieSoft, numPastilleInterne);
			return true;
		}

		// The pastille lies in another module, so the pulse state is saved and the old slot is
		// cleared before the channel moves; this path returns false.
		boolean pulse = tabShotTransmission[indexVoie.indexModule].getPulseEnable(indexVoie.indexVoieSoft);
		double pulseDelay = tabShotTransmission[indexVoie.indexModule].getPulseDelay(indexVoie.indexVoieSoft);
		double pulseWidth = tabShotTransmission[indexVoie.indexModule].getPulseWidth();
		tabShotTransmission[indexVoie.indexModule].setPulseEnable(indexVoie.indexVoieSoft, false);
		tabShotTransmission[indexVoie.indexModule].setPulseDelay(indexVoie.indexVoieSoft, 0);

		tabShotTransmission[indexVoie.indexModule].setPastilleEmission(indexVoie.indexVoieSoft, -1);
		// Higher slots of the old module shift down by one to stay contiguous after
		// suppressVoieSoft, e.g. removing slot 1 from slots 0, 1, 2 turns old slot 2 into slot 1.
		for (MultiShotReceptionSetting.IndexVoieSoftModule index : tableVoies.values()) {
			if (index.indexModule == indexVoie.indexModule && index.indexVoieSoft > indexVoie.indexVoieSoft) {
				index.indexVoieSoft--;
			}
		}
		tabShotTransmission[indexVoie.indexModule].suppressVoieSoft(indexVoie.indexVoieSoft);
		indexVoieSoftParModule[indexVoie.indexModule]--;

		int numPastilleInterne = numPastille % 128;
		indexVoie.indexModule = newIndexModule;
		// The moved channel is appended after the last used slot of its new module.
		indexVoie.indexVoieSoft = indexVoieSoftParModule[indexVoie.indexModule];
		indexVoieSoftParModule[indexVoie.indexModule]++;

		tabShotTransmission[indexVoie.indexModule].setPastilleEmission(indexVoie.indexVoieSoft, numPastilleInterne);
		tabShotTransmission[indexVoie.indexModule].setPulseEnable(indexVoie.indexVoieSoft, pulse);
		tabShotTransmission[indexVoie.indexModule].setPulseDelay(indexVoie.indexVoieSoft, pulseDelay);
		// The saved width is applied to the whole destination module, not just this channel.
		tabShotTransmission[indexVoie.indexModule].setPulseWidth(pulseWidth);
		
		return false;
	}

	@Override
	public int getPastilleEmission(int numVoieSoft) {
		MultiShotReceptionSetting.IndexVoieSoftModule indexVoie = tableVoies.get(numVoieSoft);
		// No null check here: a channel never mapped by setPastilleEmission throws
		// NullPointerException, as in getPulseDelay and getPulseEnable.
		return tabShotTransmission[indexVoie.indexModule].getPastilleEmission(indexVoie.indexVoieSoft);
	}

	@Override
	public boolean setPulseEnable(int numVoieSoft, boolean enable) {
		MultiShotReceptionSetting.IndexVoieSoftModule indexVoie = tableVoies.get(numVoieSoft);
		if (indexVoie == null) {
			System.out.println(" A corriger");
			return enable;
		}

		tabShotTransmission[indexVoie.indexModule].setPulseEnable(indexVoie.indexVoieSoft, enable);
		return enable;
	}

	@Override
	public int[][] createPulseDelayCopy() {
		final int nbModule = tabShotTransmission.length;
		// Room for two card rows per module; each module's rows are appended in module order.
		int[][] delay = new int[2 * nbModule][];

		int indexAbsolu = 0;

		for (int numModule = 0; numModule < tabShotTransmission.length; numModule++) {
			int[][] delayModule = tabShotTransmission[numModule].createPulseDelayCopy();

			for (int indexCarte = 0; indexCarte < delayModule.length; indexCarte++) {
				delay[indexAbsolu] = delayModule[indexCarte];
				indexAbsolu++;
			}
		}

		return delay;
	}

	@Override
	public void computeDelay(float[] delayVoie, int indexFirstVoie, int[] indexVoies, int[][] delayFW, int indexFirstCard) {
		final int nbModule = tabShotTransmission.length;
		for (int numModule = 0; numModule < nbModule; numModule++) {
			tabShotTransmission[numModule].computeDelay(delayVoie, indexFirstVoie, indexVoies, delayFW, indexFirstCard);
			// Each module uses two cards and 128 channels, so the offsets move by those steps for
			// the next module.
			indexFirstCard += 2;
			indexFirstVoie += 128;
		}
	}

	@Override
	public void fillVoiesSoftAbsolutFromPastilles(int[] tabPastilles, int numFirstVoie, int[] tabVoiesSoft) {
		final int nbModule = tabShotTransmission.length;
		for (int numModule = 0; numModule < nbModule; numModule++) {
			tabShotTransmission[numModule].fillVoiesSoftAbsolutFromPastilles(tabPastilles, numFirstVoie, tabVoiesSoft);
			// Channel offset moves by 128 per module, as in computeDelay.
			numFirstVoie += 128;
		}
	}

	@Override
	public void sendDelay(int[][] delayFW, int indexFirstCard) {
		final int nbModule = tabShotTransmission.length;
		for (int numModule = 0; numModule < nbModule; numModule++) {
			tabShotTransmission[numModule].sendDelay(delayFW, indexFirstCard);
			indexFirstCard += 2;
		}
	}

	@Override
	public double getPulseWidth() {
		// Reads module 0 only, which relies on setPulseWidth having been sent to all modules.
		return tabShotTransmission[0].getPulseWidth();
	}

	@Override
	public double getPulseDelay(int numVoieSoft) {
		MultiShotReceptionSetting.IndexVoieSoftModule indexVoie = tableVoies.get(numVoieSoft);
		return tabShotTransmission[indexVoie.indexModule].getPulseDelay(indexVoie.indexVoieSoft);
	}

	@Override
	public boolean getPulseEnable(int numVoieSoft) {
		MultiShotReceptionSetting.IndexVoieSoftModule indexVoie = tableVoies.get(numVoieSoft);
		return tabShotTransmission[indexVoie.indexModule].getPulseEnable(indexVoie.indexVoieSoft);
	}

	@Override
	public int getNbVoiesEmission() {
		int nbVoies = 0;
		for (ShotTransmissionSetting trans : tabShotTransmission) {
			// Total of all modules' emission channel counts.
			nbVoies += trans.getNbVoiesEmission();
		}
		return nbVoies;
	}

}
