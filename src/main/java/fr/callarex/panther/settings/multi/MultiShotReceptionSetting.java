/*
 * Presents several per-module reception settings as one IShotReceptionSetting, splitting a flat
 * channel space into blocks of 128 per module. Global parameters such as gains, digitization
 * length and delay, DAC and compression go to every module, and where a setter returns a value,
 * each module's result is passed on to the next. Most getters read module 0 only. Per-channel
 * settings go through tableVoies, which maps a software channel number to a module and a slot
 * within that module. Those entries are created only by setPastilleReception, so per-channel calls
 * find nothing for a channel until it has a reception element, and modules must be installed with
 * setShotReceptionAt before any delegating call.
 */
package fr.callarex.panther.settings.multi;

import fr.callarex.panther.settings.IAnalogDacSetting;
import fr.callarex.panther.settings.IShotReceptionSetting;
import fr.callarex.panther.settings.ShotMultiBuildConsign;
import fr.callarex.panther.settings.ShotReceptionSetting;

import java.util.Hashtable;

public class MultiShotReceptionSetting implements IShotReceptionSetting {

	/**
	 * One entry per module, indexed by module number; slots stay null until setShotReceptionAt
	 * fills them, and module 0 is the reference for most getters.
	 */
	private final ShotReceptionSetting[] tabShotReception;
	private final MultiAnalogDacSetting multiDac;

	/**
	 * Number of software-channel slots in use on each module; the next channel placed on a module
	 * takes this count as its slot, then the count is incremented.
	 */
	int[] indexVoieSoftParModule;

	/**
	 * Location of one software channel: the module that hosts it and its slot within that module's
	 * own channel numbering.
	 */
	public static class IndexVoieSoftModule {
		int indexModule;
		int indexVoieSoft;
	}

	/**
	 * Maps a software channel number to its location; the location objects are mutable and are
	 * updated in place when a channel moves or a lower slot on its module is removed.
	 */
	final Hashtable<Integer, IndexVoieSoftModule> tableVoies = new Hashtable<>();

	public MultiShotReceptionSetting(int nbModule) {
		tabShotReception = new ShotReceptionSetting[nbModule];

		// The DAC wrapper receives this instance, and it is created before tabShotReception is
		// populated.
		multiDac = new MultiAnalogDacSetting(this);

		indexVoieSoftParModule = new int[nbModule];
	}

	public void setShotReceptionAt(ShotReceptionSetting shotRecep, int index) {
		tabShotReception[index] = shotRecep;
	}

	// Each module handles 128 channels
	protected int getIndexModule(int numVoie) {
		// Integer division maps numbers 0-127 to module 0, 128-255 to module 1, and so on; e.g.
		// 300 / 128 = 2.
		final int index = numVoie / 128;
		return index;
	}

	protected int getVoieInModule(int numVoie) {
		// Position within the module's 128-wide block; e.g. 300 % 128 = 44.
		final int voieInterne = numVoie % 128;
		return voieInterne;
	}

	@Override
	public boolean isCompressionActif() {
		return tabShotReception[0].isCompressionActif();
	}

	@Override
	public int getCompressionValue() {
		return tabShotReception[0].getCompressionValue();
	}

	@Override
	public double setGainAnalog(double gain) {
		// Each module may adjust the gain it is given; the adjusted value is fed to the next
		// module, and the value returned by the last module is returned to the caller.
		for (ShotReceptionSetting recep : tabShotReception) {
			gain = recep.setGainAnalog(gain);
		}
		return gain;
	}

	@Override
	public double getGainAnalog() {
		return tabShotReception[0].getGainAnalog();
	}

	@Override
	public double setDigitLength(double digitLength) {
		for (ShotReceptionSetting recep : tabShotReception) {
			digitLength = recep.setDigitLength(digitLength);
		}
		return digitLength;
	}

	@Override
	public double getDigitLength() {
		return tabShotReception[0].getDigitLength();
	}

	@Override
	public int getDigitLengthPt() {
		return tabShotReception[0].getDigitLengthPt();
	}

	@Override
	public double setDigitDelayVoie(int numVoieSoft, double retard) {
		// A channel with no reception element assigned yet has no entry, so nothing is changed and
		// the requested delay is returned as is.
		IndexVoieSoftModule indexVoie = tableVoies.get(numVoieSoft);
		if (indexVoie == null) {
			System.out.println(" A corriger");
			return retard;
		}

		return tabShotReception[indexVoie.indexModule].setDigitDelayVoie(indexVoie.indexVoieSoft, retard);
	}

	@Override
	public void setSaveVoieElem(int numVoieSoft, boolean save) {
		IndexVoieSoftModule indexVoie = tableVoies.get(numVoieSoft);
		if (indexVoie != null) {
			tabShotReception[indexVoie.indexModule].setSaveVoieElem(indexVoie.indexVoieSoft, save);
		}
	}

	@Override
	public boolean getSaveVoieElem(int numVoieSoft) {
		// Unmapped channels report false instead of reaching a module.
		IndexVoieSoftModule indexVoie = tableVoies.get(numVoieSoft);
		if (indexVoie == null) {
			return false;
		}
		
		return tabShotReception[indexVoie.indexModule].getSaveVoieElem(indexVoie.indexVoieSoft);
	}

	@Override
	public void setSommeVoieEnable(int numVoieSoft, boolean sumEnable) {
		IndexVoieSoftModule indexVoie = tableVoies.get(numVoieSoft);
		if (indexVoie == null) {
			System.out.println(" A corriger");
			return;
		}

		tabShotReception[indexVoie.indexModule].setSommeVoieEnable(indexVoie.indexVoieSoft, sumEnable);
	}

	@Override
	public boolean getSommeVoieEnable(int numVoieSoft) {
		IndexVoieSoftModule indexVoie = tableVoies.get(numVoieSoft);
		if (indexVoie == null) {
			return false;
		}
		
		return tabShotReception[indexVoie.indexModule].getSommeVoieEnable(indexVoie.indexVoieSoft);
	}

	/**
	 * Keeps a module's slot numbering dense after slot numVoie is removed: other channels on that
	 * module above it shift down by one, e.g. removing slot 2 from slots 0-4 turns slots 3 and 4
	 * into 2 and 3, before the module drops its own entry.
	 */
	protected void deleteVoieSoft(int numModule, int numVoie) {
		for (IndexVoieSoftModule index : tableVoies.values()) {
			if (index.indexModule == numModule) {
				if (index.indexVoieSoft > numVoie) {
					index.indexVoieSoft--;
				}
			}
		}
		tabShotReception[numModule].suppressVoieSoft(numVoie);
	}

	@Override
	public void setPastilleUsedTestEnable(boolean b) {
		final int nbModule = tabShotReception.length;
		for (int numModule = 0; numModule < nbModule; numModule++) {
			tabShotReception[numModule].setPastilleUsedTestEnable(b);
		}
	}

	/**
	 * Assigns a reception element, given by absolute number, to a software channel. A new channel
	 * gets the next free slot on the module owning that element. If an existing channel's new
	 * element is on a different module, its save, sum and delay settings are read and cleared on
	 * the old slot, the old slot is removed, and the channel is appended to the new module with
	 * those settings restored; e.g. a channel moving from element 10 to element 140 leaves module
	 * 0 and takes the next slot of module 1.
	 */
	@Override
	public void setPastilleReception(int numVoie, int numPastille) {
		IndexVoieSoftModule indexVoie = tableVoies.get(numVoie);
		if (indexVoie == null) {
			indexVoie = new IndexVoieSoftModule();
			indexVoie.indexModule = getIndexModule(numPastille);
			indexVoie.indexVoieSoft = indexVoieSoftParModule[indexVoie.indexModule];
			indexVoieSoftParModule[indexVoie.indexModule]++;
			tableVoies.put(numVoie, indexVoie);
		} else {
			final int newModule = getIndexModule(numPastille);
			if (newModule != indexVoie.indexModule) {
				// Read before clearing so the values can be reapplied on the new module.
				boolean save = tabShotReception[indexVoie.indexModule].getSaveVoieElem(indexVoie.indexVoieSoft);
				boolean somme = tabShotReception[indexVoie.indexModule].getSommeVoieEnable(indexVoie.indexVoieSoft);
				double retard = tabShotReception[indexVoie.indexModule].getDigitDelayVoie(indexVoie.indexVoieSoft);

				tabShotReception[indexVoie.indexModule].setSaveVoieElem(indexVoie.indexVoieSoft, false);
				tabShotReception[indexVoie.indexModule].setSommeVoieEnable(indexVoie.indexVoieSoft, false);
				tabShotReception[indexVoie.indexModule].setDigitDelayVoie(indexVoie.indexVoieSoft, 0);

				// Other channels of the old module are shifted first so their slots match the
				// module's numbering after removal.
				deleteVoieSoft(indexVoie.indexModule, indexVoie.indexVoieSoft);
				indexVoieSoftParModule[indexVoie.indexModule]--;
				if (indexVoieSoftParModule[indexVoie.indexModule] == 0) {
					tabShotReception[newModule].setReceptionOnOtherModuleActive(false);
				}
				indexVoie.indexModule = newModule;
				indexVoie.indexVoieSoft = indexVoieSoftParModule[indexVoie.indexModule];
				indexVoieSoftParModule[indexVoie.indexModule]++;

				tabShotReception[indexVoie.indexModule].setSaveVoieElem(indexVoie.indexVoieSoft, save);
				tabShotReception[indexVoie.indexModule].setSommeVoieEnable(indexVoie.indexVoieSoft, somme);
				tabShotReception[indexVoie.indexModule].setDigitDelayVoie(indexVoie.indexVoieSoft, retard);
			}
		}

		// Only the position within the module is passed down, e.g. 140 becomes 12.
		numPastille %= 128;

		// The owning module receives the element, and every other module is flagged as having
		// reception active on another module.
		for (int i = 0; i < tabShotReception.length; i++) {
			if (i == indexVoie.indexModule) {
				tabShotReception[indexVoie.indexModule].setPastilleReception(indexVoie.indexVoieSoft, numPastille);
			} else {
				tabShotReception[i].setReceptionOnOtherModuleActive(true);
			}

		}
	}

	public void updateReceptionsModule() {
	}

	@Override
	public int getPastilleReception(int numVoie) {
		IndexVoieSoftModule indexVoie = tableVoies.get(numVoie);
		if (indexVoie == null) {
			return -1;
		}

		return tabShotReception[indexVoie.indexModule].getPastilleReception(indexVoie.indexVoieSoft);
	}

	@Override
	public double setDigitDelay(double delay) {
		for (ShotReceptionSetting recep : tabShotReception) {
			delay = recep.setDigitDelay(delay);
		}
		return delay;
	}

	@Override
	public double getDigitDelay() {
		return tabShotReception[0].getDigitDelay();
	}

	@Override
	public double setGainNumerique(double gain) {
		for (ShotReceptionSetting recep : tabShotReception) {
			gain = recep.setGainNumerique(gain);
		}
		return gain;
	}

	@Override
	public void setDigitalDacEnable(boolean enable) {
		for (ShotReceptionSetting recep : tabShotReception) {
			recep.setDigitalDacEnable(enable);
		}
	}

	@Override
	public void setDigitalDacSynchroMode(int synchro) {
		for (ShotReceptionSetting recep : tabShotReception) {
			recep.setDigitalDacSynchroMode(synchro);
		}
	}

	@Override
	public void setDigitalDacSynchroThreshold(double seuil) {
		for (ShotReceptionSetting recep : tabShotReception) {
			recep.setDigitalDacSynchroThreshold(seuil);
		}
	}

	@Override
	public void setDigitalDacSynchro(double debut, double fin) {
		for (ShotReceptionSetting recep : tabShotReception) {
			recep.setDigitalDacSynchro(debut, fin);
		}
	}

	@Override
	public void setDigitalDacSegment(double[] gain, double[] longueur) {
		for (ShotReceptionSetting recep : tabShotReception) {
			recep.setDigitalDacSegment(gain, longueur);
		}
	}

	@Override
	public void setModeRedresse(boolean mode) {
		for (ShotReceptionSetting recep : tabShotReception) {
			recep.setModeRedresse(mode);
		}
	}

	@Override
	public void setModeEnveloppe(boolean mode) {
		for (ShotReceptionSetting recep : tabShotReception) {
			recep.setModeEnveloppe(mode);
		}
	}

	@Override
	public void setCompressionValue(int comp) {
		for (ShotReceptionSetting recep : tabShotReception) {
			recep.setCompressionValue(comp);
		}
	}

	@Override
	public void setCompressionEnable(boolean enable) {
		for (ShotReceptionSetting recep : tabShotReception) {
			recep.setCompressionEnable(enable);
		}
	}

	@Override
	public boolean getCompressionEnable() {
		return tabShotReception[0].getCompressionEnable();
	}

	@Override
	public IAnalogDacSetting getAnalogDacSetting() {
		return multiDac;
	}

	public ShotReceptionSetting[] getTabShotReception() {
		return tabShotReception;
	}

	@Override
	public int getNbVoiesSomme() {
		int nbVoiesTotal = 0;
		for (final ShotReceptionSetting recep : tabShotReception) {
			nbVoiesTotal += recep.getNbVoiesSomme();
		}
		
		return nbVoiesTotal;
	}

	@Override
	public int[][] createReceptionDelayCopy() {
		final int nbModule = tabShotReception.length;
		// Two card slots are reserved per module; each module's copies are packed in module order,
		// so with two cards per module, module m's first card lands at index 2*m.
		int[][] delay = new int[2 * nbModule][];

		int indexAbsolu = 0;

		for (int numModule = 0; numModule < tabShotReception.length; numModule++) {
			int[][] delayModule = tabShotReception[numModule].createReceptionDelayCopy();

			for (int indexCarte = 0; indexCarte < delayModule.length; indexCarte++) {
				delay[indexAbsolu] = delayModule[indexCarte];
				indexAbsolu++;
			}
		}

		return delay;
	}

	@Override
	public void computeDelay(float[] delayVoie, int indexFirstVoie, int[] voiesReception, int[][] delayFW,
			int indexFirstCard) {
		final int nbModule = tabShotReception.length;
		for (int numModule = 0; numModule < nbModule; numModule++) {
			tabShotReception[numModule].computeDelay(delayVoie, indexFirstVoie, voiesReception, delayFW,
					indexFirstCard);
			// Each module gets its own window: the card index advances by two and the channel
			// index by 128 per module, the same layout as createReceptionDelayCopy.
			indexFirstCard += 2;
			indexFirstVoie += 128;
		}
	}

	@Override
	public void setVoiesSoftAbsolutFromPastilles(int[] tabPastilles, int numFirstVoie, int[] tabVoiesSoft) {
		final int nbModule = tabShotReception.length;
		for (int numModule = 0; numModule < nbModule; numModule++) {
			tabShotReception[numModule].setVoiesSoftAbsolutFromPastilles(tabPastilles, numFirstVoie, tabVoiesSoft);
			// Channel numbering is offset by 128 per module, e.g. module 2 starts at the original
			// numFirstVoie plus 256.
			numFirstVoie += 128;
		}
	}

	@Override
	public void sendDelay(int[][] delayFW, int indexFirstCard) {
		final int nbModule = tabShotReception.length;
		for (int numModule = 0; numModule < nbModule; numModule++) {
			tabShotReception[numModule].sendDelay(delayFW, indexFirstCard);
			indexFirstCard += 2;
		}
	}

	@Override
	public ShotMultiBuildConsign.GateConsign getGateConsign(int numGate) {
		return tabShotReception[0].getGateConsign(numGate);
	}

	@Override
	public double setDeltaGainNumerique(double gain) {
		for (ShotReceptionSetting recep : tabShotReception) {
			gain = recep.setDeltaGainNumerique(gain);
		}
		return gain;
	}

	@Override
	public void writeSettings() {
		for (ShotReceptionSetting recep : tabShotReception) {
			recep.writeSettings();
		}
	}

	@Override
	public void writeSettingsGateSequentiel() {
		for (ShotReceptionSetting recep : tabShotReception) {
			recep.writeSettingsGateSequentiel();
		}
	}

	@Override
	public void writeSettingsGateRecMul() {
		for (ShotReceptionSetting recep : tabShotReception) {
			recep.writeSettingsGateRecMul();
		}
	}

	@Override
	public void setSaveAscan(boolean save) {
		for (ShotReceptionSetting recep : tabShotReception) {
			recep.setSaveAscan(save);
		}
	}

	@Override
	public double getGainNumerique() {
		// Each module's value overwrites the previous one, so the result is that of the last
		// module, or 0 when there are no modules.
		double gain = 0.d;
		for (ShotReceptionSetting recep : tabShotReception) {
			gain = recep.getGainNumerique();
		}
		return gain;
	}

	@Override
	public double getDeltaGainNumerique() {
		double gain = 0;
		// An empty module array yields 0.
		if (tabShotReception.length > 0) {
			gain = tabShotReception[0].getDeltaGainNumerique();
		}
		return gain;
	}

	@Override
	public void convertDacSlopeAndDepth(double[] gain, double[] longueur, int[] slopeBin, int[] depthBin) {
		// Conversion uses module 0 only; results are written into the caller's slopeBin and
		// depthBin arrays.
		tabShotReception[0].convertDacSlopeAndDepth(gain, longueur, slopeBin, depthBin);
	}

	@Override
	public int convertDacThreshold(double thresholdPct, int nbVoiesSum) {
		return tabShotReception[0].convertDacThreshold(thresholdPct, nbVoiesSum);
	}

	@Override
	public int getNbVoiesFull() {
		int nbVoies = 0;
		for (final ShotReceptionSetting recep : tabShotReception) {
			nbVoies += recep.getNbVoiesFull();
		}
		return nbVoies;
	}

	@Override
	public double[] getEqualizationDigitalGain() {
		return null;
	}

	@Override
	public void setEqualizationDigitalGain(int firstChannel, double[] gain) {
		for (final ShotReceptionSetting recep : tabShotReception) {
			recep.setEqualizationDigitalGain(firstChannel, gain);
		}
	}

	@Override
	public int getNbVoiesSave() {
		int nbVoies = 0;
		for (final ShotReceptionSetting recep : tabShotReception) {
			nbVoies += recep.getNbVoiesSave();
		}
		return nbVoies;
	}

}
