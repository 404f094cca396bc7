/*
 * Holds the transmission (pulser) parameters of one shot interval and pushes them to the hardware
 * through the peer's native access. Each soft channel maps to an emission element through
 * elementByVoiesSoft, where -1 means unassigned. getIndexer splits an element into a card
 * (element/64) and a slot (element%64) of the per-card enable and delay tables. Setters convert
 * physical units to binary codes with the peer's unit transformer. Once writeSettings has run,
 * each setter writes straight away unless the peer is in buffered mode.
 */
package fr.callarex.panther.settings;

import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.callarex.deviceextend.PantherDevice;
import fr.callarex.panther.PantherPRFCalculator;
import fr.callarex.panther.settings.PantherSettings.FirmwareIndexer;

import java.util.Arrays;

public class ShotTransmissionSetting implements IShotTransmissionSetting {

	/**
	 * Supplies the card count, unit transformer, native access, shot interval id and reception
	 * setting; all conversions and hardware writes go through it.
	 */
	private final ShotIntervalSetting peer;

	private int nbCarteER = 1;

	/**
	 * One row per transmit/receive card with 64 slots each; 1 means the element emits, 0 means it
	 * is off.
	 */
	private final int[][] pulseEnableFW;

	/**
	 * Delay codes, not times: getPulseDelayBin converts nanoseconds to a code and
	 * getPulseDelayNanoSec converts back; the public API speaks microseconds.
	 */
	private final int[][] pulseDelayFW;

	private int largeurPulseFW;

	private int pulseNbBurst = 1;

	private int pulseType = 2; // 0:NEGATIF,
								// 1:POSITIF,
								// 2:BIPOLAIRE

	private int pulseBurstMode = 0; // 0:CONTINU, 1:BURST

	private int pulseClampWidth = 0; // 0 ou la valeur de compensation

	/**
	 * Indexed by soft channel number; the value is the emission element, or -1 when the channel is
	 * unassigned.
	 */
	private final int[] elementByVoiesSoft;// A considerer à la destruction.

	/**
	 * Stays false until the first writeSettings call, so setters only update memory before then.
	 */
	private boolean settingInit = false;

	/**
	 * Cached count of enabled slots; only setPulseEnable recomputes it.
	 */
	private int nbVoiesEmission;

	public ShotTransmissionSetting(ShotIntervalSetting peer, int nbVoies) {
		this.peer = peer;
		this.nbCarteER = peer.getNbCartesER();
		// Both tables are sized from the peer's card count, so the peer must know its cards before
		// this object is built.
		pulseEnableFW = new int[nbCarteER][64];
		pulseDelayFW = new int[nbCarteER][64];
		this.elementByVoiesSoft = new int[nbVoies];

		// Every soft channel starts unassigned.
		for (int i = 0; i < nbVoies; i++) {
			this.elementByVoiesSoft[i] = -1;
		}
	}

	/**
	 * When false, several soft channels may share one element.
	 */
	protected boolean testVoieUsed = true;

	@Override
	public void setPastilleUsedTestEnable(boolean b) {
		testVoieUsed = b;
	}

	@Override
	public boolean setPastilleEmission(int numVoie, int numPastilleEmission) {
		// Protéger le système et tester que la pastille utilisée n'est pas déjà
		// utilisée
		if (numPastilleEmission >= 0 && testVoieUsed) {
			if (this.isPastilleUsed(numVoie, numPastilleEmission)) {
				throw new AppliRuntimeException("Element already used!");
			}
		}

		int oldPastille = elementByVoiesSoft[numVoie];
		boolean oldEnable = true;
		double oldDelay = 0.;
		// cas ou la nouvelle pastille n'est pas la meme que celle enregistrée
		// et
		// que ancienne pastille est valide.
		if (oldPastille != -1 && oldPastille != numPastilleEmission) {
			FirmwareIndexer index = getIndexer(numVoie);
			int enableInt = pulseEnableFW[index.indexCarte][index.indexVoie];
			oldEnable = enableInt == 0 ? false: true;
			oldDelay = peer.getUnitTransformer()
					.getPulseDelayNanoSec(
							pulseDelayFW[index.indexCarte][index.indexVoie])
					/ 1000.;

			// On conçoit que les paramètres de la pastille aient disparu suite
			// au choix de la nouvelle pastille si elle est utilisée par d'autre
			// voie
			// soft...
			boolean deleteOld = true;
			// With the duplicate check off, an earlier soft channel on the same element keeps the
			// old slot's values; only channels below numVoie are scanned.
			if (!testVoieUsed) {
				for (int i = 0; i < numVoie; i++) {
					if (elementByVoiesSoft[i] == elementByVoiesSoft[numVoie]) {
						deleteOld = false;
					}
				}
			}
			if (deleteOld) {
				setPulseEnable(numVoie, false);
				setPulseDelay(numVoie, 0.);
			}
		}
		// The mapping must change before the setters below, because they find the slot through
		// getIndexer.
		elementByVoiesSoft[numVoie] = numPastilleEmission;

		// The saved values go to the new element's slot; when the new element is negative, the old
		// slot is only cleared.
		if (oldPastille != -1 && oldPastille != numPastilleEmission
				&& numPastilleEmission >= 0) {
			setPulseEnable(numVoie, oldEnable);
			setPulseDelay(numVoie, oldDelay);
		}

		// Rafraichissement du materiel
		if (settingInit && !peer.getModeBuffered()) {
			writeSettings();
		}
		return true;

	}

	@Override
	public int getPastilleEmission(int numVoie) {
		return elementByVoiesSoft[numVoie];
	}

	/** Retire la voie soft numVoie : les voies suivantes prennent l'indice d'avant. */
	public void suppressVoieSoft(int numVoie) {
		// Shifts the later entries left. Example: [3,7,9,2] with numVoie 1 becomes [3,9,2,-1].
		for (int i = numVoie; i < elementByVoiesSoft.length - 1; i++) {
			elementByVoiesSoft[i] = elementByVoiesSoft[i + 1];
		}
		elementByVoiesSoft[elementByVoiesSoft.length - 1] = -1;
	}

	// Indique si la pastille est déjà utilisée pour évaluer parmis les autres
	// voies.
	private boolean isPastilleUsed(int voieSrc, int numPastilleEmission) {
		for (int i = 0; i < elementByVoiesSoft.length; i++) {
			// The channel itself is skipped, so reassigning it the same element passes.
			if (elementByVoiesSoft[i] == numPastilleEmission && i != voieSrc) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean setPulseEnable(int numVoieSoft, boolean pulse) {
		// The soft channel must map to an element; the indexer's validity is not checked here.
		FirmwareIndexer index = getIndexer(numVoieSoft);
		pulseEnableFW[index.indexCarte][index.indexVoie] = pulse ? 1 : 0;
		if (settingInit && !peer.getModeBuffered()) {
			writeSettings();
		}
		// The count is rebuilt over all cards and slots, so it counts enabled slots rather than
		// soft channels.
		this.nbVoiesEmission = 0;
		for (int i = 0; i < nbCarteER; i++) {
			for (int j = 0; j < 64; j++) {
				if (pulseEnableFW[i][j] == 1) {
					this.nbVoiesEmission++;
				}
			}
		}
		return pulse;
	}

	@Override
	public boolean getPulseEnable(int numVoieSoft) {
		FirmwareIndexer index = getIndexer(numVoieSoft);
		return pulseEnableFW[index.indexCarte][index.indexVoie] == 1;
	}

	@Override
	public int getNbVoiesEmission() {
		return this.nbVoiesEmission;
	}

	@Override
	public double setPulseDelay(int numVoieSoft, double delayMicroSec) {

		FirmwareIndexer index = this.getIndexer(numVoieSoft);
		// Microseconds are scaled to nanoseconds before conversion; the return value is the stored
		// code converted back, so the caller sees the delay that was actually kept.
		int delayBin = peer.getUnitTransformer().getPulseDelayBin(
				delayMicroSec * 1000.);

		pulseDelayFW[index.indexCarte][index.indexVoie] = delayBin;
		if (settingInit && !peer.getModeBuffered()) {
			writeSettings();
		}
		else
		{
			// Before init, or in buffered mode, only the delay rows of every card are still sent
			// to native access.
			for (int i = 0; i < nbCarteER; i++) {
				peer.getNativeAccess().setPulseDelay(peer.shotIntervalId, i, pulseDelayFW[i]);
			}	
		}

		double delayReel = peer.getUnitTransformer().getPulseDelayNanoSec(
				delayBin) / 1000.;

		return delayReel;
	}

	@Override
	public double getPulseDelay(int numVoieSoft) {
		FirmwareIndexer index = this.getIndexer(numVoieSoft);
		int delayBin = pulseDelayFW[index.indexCarte][index.indexVoie];
		double delay = peer.getUnitTransformer()
				.getPulseDelayNanoSec(delayBin) / 1000.;

		return delay;
	}

	@Override
	public double setPulseWidth(double pulseWidthNanoSec) {
		// The width is one code shared by all cards; the reception time offset is recomputed from
		// this stored width.
		largeurPulseFW = peer.getUnitTransformer().getPulseWidthBin(
				pulseWidthNanoSec);
		this.computeTimeOffset();
		if (settingInit && !peer.getModeBuffered()) {
			writeSettings();
		}

		double pulseReel = peer.getUnitTransformer().getPulseWidthNanoSec(
				largeurPulseFW);
		return pulseReel;
	}

	@Override
	public double getPulseWidth() {
		double pulseReel = peer.getUnitTransformer().getPulseWidthNanoSec(
				largeurPulseFW);
		return pulseReel;
	}

	/**
	 * Derives the offset from the device and the stored width, then hands it to the reception
	 * setting, so each width change also moves the reception offset.
	 */
	private void computeTimeOffset() {
		double timeOffset = PantherPRFCalculator
				.computeTimeOffsetNs(peer.pantherSetting.getDevice(),
						peer.getUnitTransformer()
								.getPulseWidthNanoSec(largeurPulseFW));
		peer.shotReceptionSetting.setTimeOffset(timeOffset);
	}

	@Override
	public void setPulseType(int typePulse) {
		pulseType = typePulse;
		if (settingInit && !peer.getModeBuffered()) {
			writeSettings();
		}
	}

	public double setPulseClampWidth(double pulseClampWidthNanoSec) {
		pulseClampWidth = peer.getUnitTransformer().getPulseClampWidthBin(
				pulseClampWidthNanoSec);
		if (settingInit && !peer.getModeBuffered()) {
			writeSettings();
		}
		double clampReel = peer.getUnitTransformer().getPulseClampWidthNanoSec(
				pulseClampWidth);
		return clampReel;
	}

	@Override
	public void setBurstNb(int nbBurst) {
		pulseNbBurst = nbBurst;
		// Example: nbBurst 3 gives mode 1 (burst); 1 or 0 gives mode 0 (continuous).
		pulseBurstMode = nbBurst > 1 ? 1 : 0;
		if (settingInit && !peer.getModeBuffered()) {
			writeSettings();
		}
	}

	/**
	 * Example: element 70 gives card 1 and slot 6. A new indexer is built on each call.
	 */
	public FirmwareIndexer getIndexer(int numVoieSoft) {
		int element = elementByVoiesSoft[numVoieSoft];
		FirmwareIndexer indexer = new FirmwareIndexer();
		if (element < 0) {
			indexer.isValid = false;
		} else {
			indexer.isValid = true;
			indexer.indexCarte = element / 64;
			indexer.indexVoie = element % 64;
		}

		return indexer;
	}

	/**
	 * Fills the given indexer so loops can reuse one object; for an unmapped channel only isValid
	 * changes and the indices keep the previous values.
	 */
	protected FirmwareIndexer getIndexer(int numVoieSoft, FirmwareIndexer indexer) {
		int element = elementByVoiesSoft[numVoieSoft];

		if (indexer == null) {
			indexer = new FirmwareIndexer();
		}

		if (element < 0) {
			indexer.isValid = false;
		} else {
			indexer.isValid = true;
			indexer.indexCarte = element / 64;
			indexer.indexVoie = element % 64;
		}
		return indexer;
	}

	/**
	 * Same card/slot split, taken straight from an element number instead of a soft channel.
	 */
	protected FirmwareIndexer getIndexerFromPastille(int element,
			FirmwareIndexer indexer) {
		if (indexer == null) {
			indexer = new FirmwareIndexer();
		}
		if (element < 0) {
			indexer.isValid = false;
		} else {

			indexer.isValid = true;
			indexer.indexCarte = element / 64;
			indexer.indexVoie = element % 64;
		}

		return indexer;
	}

	/**
	 * Clears every enable flag, then enables exactly the elements used by each full reception
	 * channel.
	 */
	private void activeTransmissionFromReception() {
		ShotReceptionSetting recep = this.peer.getReceptionSetting();
		final int nbVoies = recep.getNbVoiesFull();
		FirmwareIndexer fwIndexer = null;
		for (int idxCard = 0; idxCard < nbCarteER; idxCard++) {
			Arrays.fill(this.pulseEnableFW[idxCard], 0);
		}

		for (int i = 0; i < nbVoies; i++) {
			int elem = recep.getPastilleReception(i);
			fwIndexer = this.getIndexerFromPastille(elem, fwIndexer);
			this.pulseEnableFW[fwIndexer.indexCarte][fwIndexer.indexVoie] = 1;
		}

	}

	public void writeSettings() {
		// Burst mode is derived again from the burst count before sending, so the two always agree
		// in hardware.
		pulseBurstMode = pulseNbBurst > 1 ? 1 : 0;
		PantherDevice device = peer.pantherSetting.getDevice();
		int numRafale = device.getSalvoFromPhysicalShot(this.peer.indexShotAbsolutDevice);
		// Only for a salvo that has a mixed-mode constructor whose transmission mode asks for
		// emission from reception; the enable table is then overwritten.
		if (null != device.getModeMixteConstructor(numRafale)
				&& device.getPBGTransmissionMode(numRafale).setEmissionFromRecep()) {
			activeTransmissionFromReception();
		}
		// Each card gets its own delay and enable rows, while width, type, burst, clamp and Rx
		// override are the same for every card.
		for (int i = 0; i < nbCarteER; i++) {
			peer.getNativeAccess().setPulseDelay(peer.shotIntervalId, i, pulseDelayFW[i]);

			peer.getNativeAccess().setPulseEnableChannel(peer.shotIntervalId, i, pulseEnableFW[i]);
			peer.getNativeAccess().setPulseWidth(peer.shotIntervalId, i, largeurPulseFW);
			peer.getNativeAccess().setPulseType(peer.shotIntervalId, i, pulseType);
			peer.getNativeAccess().setPulseBurstQuantity(peer.shotIntervalId, i, pulseNbBurst);
			peer.getNativeAccess().setPulseBurstEnable(peer.shotIntervalId, i, pulseBurstMode);
			peer.getNativeAccess().setPulseClampWidth(peer.shotIntervalId, i, pulseClampWidth);

			peer.getNativeAccess().setPulseRxOverride(peer.shotIntervalId, i,
					peer.getModuleAccess().getPantherDevice().getMux().getPantherRegister().getPulseRxOverride());
		}
		// From here on, setters write to the hardware immediately unless the peer is in buffered
		// mode.
		settingInit = true;
	}

	@Override
	public int[][] createPulseDelayCopy() {
		// Deep copy built from the first row's length, so later edits by the caller do not touch
		// the live table.
		int[][] copy = new int[pulseDelayFW.length][pulseDelayFW[0].length];
		for (int i = 0; i < copy.length; i++) {
			System.arraycopy(pulseDelayFW[i], 0, copy[i], 0, copy[i].length);
		}
		return copy;
	}

	/*
	 * Si le repere dans la baie et le repere carte sont differents (peu
	 * probable?) le tableau voiesSoft sera tjs absolute, mais en interne on
	 * ne dispose que delayFW que carte relative!!!
	 */
	@Override
	public void computeDelay(float[] delayVoie, int indexFirstVoie,
			int[] indexVoiesSoft, int[][] delayFW, int indexFirstCard) {
		// Nothing to do without soft channel indices.
		if (indexVoiesSoft.length < 1) {
			return;
		}
		int sizeTab = delayVoie.length;
		FirmwareIndexer indexer = null;
		int nbVoiesModule = 128;

		for (int numVoie = 0; numVoie < sizeTab; numVoie++) {
			// indexVoiesSoft holds absolute numbers. Example: indexFirstVoie 128 and entry 130
			// give local channel 2; only values in 0..127 that are also inside the map are used.
			int numElement = indexVoiesSoft[numVoie] - indexFirstVoie;
			if (numElement >= 0 && numElement < nbVoiesModule
					&& numElement < elementByVoiesSoft.length) {
				indexer = this.getIndexer(numElement, indexer);
				if (!indexer.isValid) {
					continue;
				}
				// The microsecond delay becomes a code and is written into the caller's table,
				// offset by indexFirstCard; this object's own table is left untouched.
				int delayBin = peer.getUnitTransformer().getPulseDelayBin(
						delayVoie[numVoie] * 1000.);
				delayFW[indexFirstCard + indexer.indexCarte][indexer.indexVoie] 
				        = delayBin;
			}
		}
	}

	@Override
	public void fillVoiesSoftAbsolutFromPastilles(int[] tabPastilles,
			int numFirstVoie, int[] tabVoiesSoft) {
		int sizeTab = tabPastilles.length;
		int nbVoiesModule = 128;

		for (int numVoie = 0; numVoie < sizeTab; numVoie++) {
			// Element numbers are made local with numFirstVoie, and each matching soft channel is
			// written back as an absolute number; when several match, the highest one wins.
			int numElement = tabPastilles[numVoie] - numFirstVoie;
			if (numElement >= 0 && numElement < nbVoiesModule) {
				for (int numVoieSoft = 0; numVoieSoft < nbVoiesModule; numVoieSoft++) {
					if (elementByVoiesSoft[numVoieSoft] == numElement) {
						tabVoiesSoft[numVoie] = numVoieSoft + numFirstVoie;
					}
				}
			}
		}
	}

	@Override
	public void sendDelay(int[][] delayFW, int indexFirstCard) {
		// Rows indexFirstCard onward of the caller's table go to this module's cards 0 and up; the
		// internal delay table is not updated.
		for (int i = 0; i < nbCarteER; i++) {
			peer.getNativeAccess().setPulseDelay(peer.shotIntervalId, i,
					delayFW[indexFirstCard + i]);
		}
	}

}
