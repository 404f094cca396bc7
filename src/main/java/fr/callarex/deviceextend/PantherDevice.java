package fr.callarex.deviceextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.java.io.DFile;
import fr.ralbetor.xml.dtd2java.XmlClassLoader;
import fr.ralbetor.xml.dtd2java.XmlReader;
import fr.m2m.multi2000.multixpp.HexoDescriptif;
import fr.m2m.multi2000.sequencer.AcquisitionEngine;
import fr.m2m.multi2000.sequencer.Coder;
import fr.m2m.nativeaccess.PantherNativeAccess;
import fr.m2m.sonia.drv.definition.Panther;
import fr.callarex.deviceinterface.ETFMMode;
import fr.callarex.deviceinterface.ParamDef;
import fr.callarex.multims8.MultiMs8Exception;
import fr.callarex.multiplexeur.Multiplexeur;
import fr.callarex.panther.PantherCoder;
import fr.callarex.panther.PantherEprom;
import fr.callarex.panther.PantherSoftCoder;
import fr.callarex.panther.PanthersManager;
import fr.callarex.panther.coderfoc.CoderFocalisation;
import fr.callarex.panther.drvusb.JDrvUsbPanther;
import fr.callarex.panther.settings.IShotIntervalSetting;
import fr.callarex.panther.settings.PantherCopieur;
import fr.callarex.panther.settings.PantherSettings;
import fr.callarex.panther.settings.PantherUnitTransform;
import fr.callarex.deviceinterface.PorteInterface;
import fr.callarex.deviceinterface.TFMSettingsSetter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;

/**
 * Device made of modules opened together, master first then slaves. Each module gets its own
 * PantherDevice in panther[], and this device's channel count is the sum of theirs.
 */
public class PantherDevice extends MS8UsMDevice_1_0Ex {

	/** Plate-forme logicielle qui pilote les Panther */
	public enum ESoftwarePlatform {
		Acquire, Capture
	}

	/** propriété système : codeurs en mode ROBOX (8 codeurs au lieu de 3) */
	public static final String CODER_MODE_ROBOX = "fr.callarex.deviceextend.PantherDevice.CoderModeRobox";
	/** propriété système préfixe : racine des fichiers de lois de focalisation de la rafale (suffixe = n° de rafale) */
	public static final String FOCAL_LAW_FILE = "fr.callarex.panther.coderfoc.CoderFocalisation.lawFile.";

	/** charge CPU visée lors de l'adaptation de la cadence de séquence */
	private static final double CHARGE_TARGET = 0.9;
	/** nombre de codeurs mécaniques des modules (hors ROBOX) */
	private static final int NB_CODER_MECA = 3;
	private static final int NB_CODER_MECA_ROBOX = 8;

	/**
	 * This is static, so every constructor call overwrites it. The platform of the last device
	 * created applies to all of them.
	 */
	private static ESoftwarePlatform softwarePlatform = ESoftwarePlatform.Acquire;

	/** appareils (un par module ouvert : maître puis esclaves) */
	public PantherDevice[] panther;

	private final PantherSettings pantherSettings;
	private final PantherCopieur copieur;
	private final CoderFocalisation coderFocalisation;
	private final Object lockPanther = new Object();

	private Panther[] modules;
	private Object[] lockModules;
	private HexoDescriptif hexoDescriptifER;

	/** constructeurs de signaux, constructeurs mixtes et modes d'émission par rafale */
	private PantherSignalConstructor[] signalConstructors = new PantherSignalConstructor[0];
	private PantherMixedConstructor[] mixedConstructors = new PantherMixedConstructor[0];
	private PBGTransmissionMode[] transmissionModes = new PBGTransmissionMode[0];
	/** premier tir physique et nombre de tirs physiques par rafale */
	private int[] firstPhysicalShot = new int[0];
	private int[] nbPhysicalShotSalvo = new int[0];

	private final HashMap<Integer, HardGateConverterPanther> gateConverters = new HashMap<>();
	private final HashMap<Integer, int[]> coeffIirBySalvo = new HashMap<>();
	/** réglages TFM / ATFM / APWI par rafale */
	private final HashMap<Integer, TFMSettingsSetter> tfmSettings = new HashMap<>();

	/** nombre d'intervalles de tir créés dans les modules */
	private int nbShotInterval;
	/** rafale 0 posée sur tous les tirs tant qu'aucune rafale n'est donnée (réglages Panther par rafale) */
	private boolean defaultSalvo;

	/** pas courant du trigger de séquence (unités de 256 ns) */
	private int srfStep;

	/**
	 * Also called once per module from open(); those calls store the same platform again.
	 */
	public PantherDevice(Multiplexeur mux, ESoftwarePlatform softwarePlatform) {
		super(mux);
		PantherDevice.softwarePlatform = softwarePlatform;
		verifyHex = false;
		maxChannelLength = 16 * 1024;
		pantherSettings = new PantherSettings(this);
		copieur = new PantherCopieur(this);
		coderFocalisation = new CoderFocalisation(this);
	}

	public static ESoftwarePlatform getSoftwarePlatform() {
		return softwarePlatform;
	}

	// ------------------------------------------------------------------ cadence de séquence (SRF)

	/**
	 * Pas du trigger de séquence nécessaire à l'appareil : somme des périodes de ses tirs physiques,
	 * limité en réglage à la cadence de visualisation des rafales.
	 * @param mode mode de lancement (AcquisitionEngine.MODE_REGLAGE ...)
	 * @return le pas en unités de 256 ns
	 */
	public static int computeSRF(PantherDevice device, int mode) {
		// The step is the sum of the PRT bins of every physical shot. In setting mode it is at
		// least the bin of the setting display rate, so a short sequence is not triggered faster
		// than it is displayed.
		PantherUnitTransform unit = new PantherUnitTransform();
		int step = 0;
		int nbShot = device.getNbPhysicalShot();
		for (int i = 0; i < nbShot; i++) {
			step += unit.getPRTBinFromPRF(device.getPantherSettings().getFrequenceTirSetForshot(i));
		}
		if (mode == AcquisitionEngine.MODE_REGLAGE) {
			step = Math.max(step, unit.getPRTBinFromPRF(FREQUENCE_VISU_REGLAGE_BASE));
		}
		return step;
	}

	/** Applique le pas du trigger de séquence à l'appareil. */
	public static void setSRF(PantherDevice device, int step) {
		// The step is kept even while the device is closed. It is written to the hardware only
		// when modules are open.
		device.srfStep = step;
		if (device.modules != null) {
			device.pantherSettings.getModule().setTriggerTimeStep(step);
		}
	}

	/**
	 * Pas de séquence permettant de traiter toutes les cellules d'une séquence avec la charge visée.
	 * @param timeProcessOneCellNs temps de traitement d'une cellule (un tir)
	 */
	public static int computeAdaptSRF(PantherDevice device, double timeProcessOneCellNs) {
		// The cell count is divided by the target load so the processing fills 90 % of the period.
		// For example, 10 shots at 900 ns give 10 × 900 / 0.9 = 10 000 ns.
		double periodNs = device.getNbShot() * timeProcessOneCellNs / CHARGE_TARGET;
		return new PantherUnitTransform().getTimeManagerDelayBin(periodNs);
	}

	/**
	 * Ralentit la séquence si le pas demandé (ou celui requis par le temps de traitement) dépasse le pas courant.
	 * @return vrai si le pas a été modifié
	 */
	public static boolean adaptSRF(PantherDevice device, double timeProcessOneCellNs, int stepMax) {
		// With no shots there is nothing to process, so the current step is kept.
		if (device.getNbShot() == 0) {
			return false;
		}
		// This can only lengthen the step and slow the sequence. A smaller required step never
		// speeds it back up.
		int step = Math.max(stepMax, computeAdaptSRF(device, timeProcessOneCellNs));
		if (step <= device.srfStep) {
			return false;
		}
		setSRF(device, step);
		return true;
	}

	// ------------------------------------------------------------------ ouverture / fermeture

	@Override
	public PantherNativeAccess getDll() {
		// The native access is created lazily on first use. The cast relies on it having been
		// created here.
		if (ms8dll == null) {
			ms8dll = PantherNativeAccess.createDevice(this, JDrvUsbPanther.getInstance());
		}
		return (PantherNativeAccess) ms8dll;
	}

	@Override
	public void open() throws AppliException {
		super.open();
		// Simulation opens the modules without USB.
		int mode = isSimulation() ? PanthersManager.PANTHER_CONNECT_SIMULATION_MODE : PanthersManager.PANTHER_CONNECT_USB_MODE;
		modules = PanthersManager.getInstance().openDevice(mode, getSerialNumber(), nbVoiesEprom);
		// Opening with no module is an error, so modules, lockModules and panther are never empty
		// after open.
		if (modules.length == 0) {
			throw new AppliException("Panther " + getSerialNumber() + " : aucun module ouvert");
		}
		lockModules = new Object[modules.length];
		panther = new PantherDevice[modules.length];
		// There is one lock and one sub-device per module, both indexed by module number. The
		// sub-device's channel count comes from its module.
		for (int i = 0; i < modules.length; i++) {
			lockModules[i] = new Object();
			panther[i] = new PantherDevice(mux, softwarePlatform);
			panther[i].nbVoies = modules[i].getNbVoies();
		}
		// This must follow the loop, because computeNbVoies reads the sub-devices just created.
		// The emission and reception tables are then sized to the total.
		nbVoies = computeNbVoies();
		tabVoieEmission = new int[nbVoies];
		tabVoieReception = new int[nbVoies];

		hexoDescriptifER = loadHexoDescription(getHexFileER());
		pantherSettings.init();
		// The count is reset so that updateSalvos recreates the shot intervals in the newly opened
		// modules whenever there is at least one physical shot.
		nbShotInterval = 0;
		pantherSettings.getModule().setRoboxCoderEnable(getCoderModeRobox() ? 1 : 0);
		updateSalvos();
	}

	@Override
	public int initialize(String f) throws AppliException {
		int res = super.initialize(f);
		// Static registers are set only after the base initialisation.
		pantherSettings.initStaticRegister();
		return res;
	}

	@Override
	public void close() throws AppliException {
		super.close();
		if (modules != null) {
			PanthersManager.getInstance().closeDevcie(modules);
			// la prochaine ouverture refait la détection des modules
			PanthersManager.getInstance().reset();
			// Once modules is null, setSRF, readAllDatasReady and updateSalvos stop touching the
			// hardware.
			modules = null;
		}
	}

	/** nombre de voies : somme des voies des modules */
	protected int computeNbVoies() {
		int nb = 0;
		for (int i = 0; i < panther.length; i++) {
			nb += panther[i].getNbVoies();
		}
		return nb;
	}

	public HexoDescriptif getHexoDescriptifER() {
		return hexoDescriptifER;
	}

	/**
	 * Lit la description (xml du même nom) d'un fichier firmware.
	 * Sans fichier de description, la description par défaut est rendue.
	 */
	public HexoDescriptif loadHexoDescription(String hexFile) {
		if (hexFile == null) {
			return new HexoDescriptif();
		}
		int point = hexFile.lastIndexOf('.');
		// Only the extension is replaced, so "fw/er.hex" gives "fw/er.xml". A name with no dot, or
		// starting with its only dot, just gets ".xml" appended.
		String xmlFile = (point > 0 ? hexFile.substring(0, point) : hexFile) + ".xml";
		DFile df = new DFile(xmlFile);
		if (!df.exists()) {
			return new HexoDescriptif();
		}
		XmlReader xml = new XmlReader(new XmlClassLoader());
		return (HexoDescriptif) xml.read(df);
	}

	@Override
	public int getFrequenceNumBase() {
		// Evo boards sample at 156.25 MHz, the others at 125 MHz.
		if (eprom instanceof PantherEprom && ((PantherEprom) eprom).isPantherEvo()) {
			return 156250000;
		}
		return 125000000;
	}

	// ------------------------------------------------------------------ accès

	public Panther[] getModules() {
		return modules;
	}

	public PantherSettings getPantherSettings() {
		return pantherSettings;
	}

	public Multiplexeur getMux() {
		return mux;
	}

	public boolean getConnexionFibre() {
		return Panther.useOpticalFiber();
	}

	public JDrvUsbPanther getUSBDriver() {
		return JDrvUsbPanther.getInstance();
	}

	public Object getLockModule(int numModule) {
		// Valid only after open. numModule goes from 0 to modules.length - 1.
		return lockModules[numModule];
	}

	public Object getLockPanther() {
		return lockPanther;
	}

	public PantherCopieur getCopieur() {
		return copieur;
	}

	/** @return le pilote de focalisation sur codeur, null s'il n'est pas activé */
	public CoderFocalisation getCoderFocalisation() {
		// This returns null whenever focusing is not active, even though the object always exists.
		if (!CoderFocalisation.isCoderFocalisationActive()) {
			return null;
		}
		return coderFocalisation;
	}

	/** @return la racine des fichiers de lois de la rafale, null si aucune */
	public String getFocalLawFile(int numPlage) {
		return System.getProperty(FOCAL_LAW_FILE + numPlage);
	}

	public boolean getCoderModeRobox() {
		return Boolean.parseBoolean(System.getProperty(CODER_MODE_ROBOX));
	}

	@Override
	protected int getNbCoderMeca() {
		return getCoderModeRobox() ? NB_CODER_MECA_ROBOX : NB_CODER_MECA;
	}

	@Override
	public Coder createCoder(String className) {
		int numCodeur;
		try {
			// The suffix after the last "_" is a 1-based coder number, so "Coder_2" gives index 1.
			// Without a number, index -1 means a time coder.
			numCodeur = Integer.parseInt(className.substring(className.lastIndexOf("_") + 1)) - 1;
		} catch (NumberFormatException nfe) {
			// pas de numéro de codeur mécanique : codeur temps
			numCodeur = -1;
		}
		// Indices past the mechanical coders (3, or 8 in ROBOX mode) become software coders. For
		// example, "Coder_4" is a software coder outside ROBOX.
		if (numCodeur >= getNbCoderMeca()) {
			return new PantherSoftCoder(this, numCodeur);
		}
		return new PantherCoder(this, numCodeur);
	}

	public void incrementeTrigg() {
		pantherSettings.incrementeTrigg();
	}

	public void invalidateBuilds() {
		pantherSettings.invalidateBuild();
	}

	// ------------------------------------------------------------------ séquenceur et lecture

	public void startSequencer() {
		// Simulation has no USB sequencer. Otherwise the modules must be open.
		if (!isSimulation()) {
			for (Panther module : modules) {
				getUSBDriver().startSequencer(module.getModule().getUSBHandle());
			}
		}
	}

	public void stopSequencer() {
		if (!isSimulation()) {
			for (Panther module : modules) {
				getUSBDriver().stopSequencer(module.getModule().getUSBHandle());
			}
		}
	}

	/** Vide les données restées dans les modules avant un lancement. */
	public void readAllDatasReady() {
		if (isSimulation() || modules == null) {
			return;
		}
		// There is one 4 MiB direct buffer in native order. Pending data larger than that is read
		// in chunks and thrown away.
		ByteBuffer buffer = ByteBuffer.allocateDirect(4 * 1024 * 1024);
		buffer.order(ByteOrder.nativeOrder());
		try {
			for (int i = 0; i < modules.length; i++) {
				int nbReady = getUSBDriver().getNbDatasReady(modules[i].getModule().getUSBHandle());
				while (nbReady > 0) {
					int size = Math.min(nbReady, buffer.capacity());
					buffer.clear();
					getDll().readDatas(i, buffer, size);
					nbReady -= size;
				}
			}
		} catch (MultiMs8Exception me) {
			// A read failure is reported, not thrown, so the launch goes on.
			new AppliException(me).process();
		}
	}

	public void setSaveAscan(boolean save) {
		boolean changed = save != saveAscanHardValue; // descripteurs de tir refaits seulement si l'enregistrement change
		saveAscanHardValue = save;
		// The flag is set on every physical shot even when unchanged; only a real change triggers
		// a descriptor rebuild.
		int nbShot = getNbPhysicalShot();
		for (int i = 0; i < nbShot; i++) {
			IShotIntervalSetting shot = pantherSettings.getShotIntervalSetting(i);
			if (shot != null) {
				shot.getReceptionSetting().setSaveAscan(save);
			}
		}
		if (changed) {
			pantherSettings.setComputeDataDesc(true);
		}
	}

	// ------------------------------------------------------------------ tirs et rafales

	@Override
	public void setNbTirs(int s) {
		super.setNbTirs(s);
		// While no explicit salvo exists, salvo 0 covers every shot, numFirstTir to numFirstTir +
		// s - 1.
		if (s > 0 && (defaultSalvo || plageVector.isEmpty())) {
			int[] tirs = new int[s];
			for (int i = 0; i < s; i++) {
				tirs[i] = numFirstTir + i;
			}
			addPlage(0, tirs);
			// This must come after addPlage, which clears defaultSalvo.
			defaultSalvo = true;
			return;
		}
		defaultSalvo = false;
		updateSalvos();
	}

	@Override
	public void addPlage(int numPlage, int[] numTirPhysique) {
		// The first explicit salvo replaces the default one covering all shots.
		if (defaultSalvo) {
			defaultSalvo = false;
			plageVector.clear();
		}
		super.addPlage(numPlage, numTirPhysique);
		// Salvos without shots are counted too, so salvo indices stay aligned with plageVector.
		pantherSettings.setNbSalvo(getNbPlageFull());
		updateSalvos();
	}

	@Override
	public void removeAllPlage() throws AppliException {
		super.removeAllPlage();
		defaultSalvo = false;
		// Listeners are detached so that dropped converters stop reacting to gate changes.
		for (HardGateConverterPanther converter : gateConverters.values()) {
			converter.removeListeners();
		}
		gateConverters.clear();
		coeffIirBySalvo.clear();
		updateSalvos();
	}

	/** nombre de rafales, rafales sans tir comprises */
	public int getNbPlageFull() {
		return plageVector.size();
	}

	/**
	 * Met à jour constructeurs et premiers tirs par rafale, puis les intervalles de tir physiques.
	 */
	private void updateSalvos() {
		int nbRaf = getNbPlageFull();
		PantherSignalConstructor[] oldSignal = signalConstructors;
		PantherMixedConstructor[] oldMixed = mixedConstructors;
		PBGTransmissionMode[] oldModes = transmissionModes;
		signalConstructors = new PantherSignalConstructor[nbRaf];
		mixedConstructors = new PantherMixedConstructor[nbRaf];
		transmissionModes = new PBGTransmissionMode[nbRaf];
		// The three arrays are always allocated together with the same length. Mixed constructors
		// and transmission modes are kept for salvo indices that still exist.
		int nbKept = Math.min(nbRaf, oldSignal.length);
		System.arraycopy(oldMixed, 0, mixedConstructors, 0, nbKept);
		System.arraycopy(oldModes, 0, transmissionModes, 0, nbKept);
		firstPhysicalShot = new int[nbRaf];
		nbPhysicalShotSalvo = new int[nbRaf];

		int physical = 0;
		// Physical shots are numbered consecutively across salvos. For example, salvos of 4 and 3
		// shots start at 0 and 4, for a total of 7.
		for (int raf = 0; raf < nbRaf; raf++) {
			int[] tirs = getNumTirPlage(raf);
			if (tirs == null) {
				// A salvo with no shots keeps 0 as its first shot and count, and a null signal
				// constructor.
				continue;
			}
			int firstSeq = tirs[0] - numFirstTir;
			int nbPhy = tirs.length;
			PantherMixedConstructor mixed = mixedConstructors[raf];
			if (mixed != null) {
				// In mixed mode the physical count is the span of the real shot table, not the
				// number of sequential shots.
				if (mixed.indexShotReal != null) {
					nbPhy = getNbPhysicalShot(mixed.indexShotReal);
				}
				mixed.setFirstShot(firstSeq, physical);
			}
			firstPhysicalShot[raf] = physical;
			nbPhysicalShotSalvo[raf] = nbPhy;
			// constructeur séquentiel jusqu'à ce que des reconstructions soient définies (setNbReconstruction)
			PantherSignalConstructor signal = (raf < oldSignal.length) ? oldSignal[raf] : null;
			if (signal == null) {
				signal = new PantherSignalConstructor(this, raf);
			} else if (signal.isMultiConstructor() && signal.getNbTirPhysique() != nbPhy) {
				signal.reset();
			}
			signal.setFirstShot(firstSeq, physical);
			signalConstructors[raf] = signal;
			physical += nbPhy;
		}
		// les intervalles de tir ne sont recréés que si le nombre de tirs physiques change
		if (modules != null && getNbPhysicalShot() != nbShotInterval) {
			nbShotInterval = getNbPhysicalShot();
			pantherSettings.setShotIntervalLength(nbShotInterval);
		}
		computeDesc = true;
	}

	/** nombre de tirs physiques couverts par une table tir séquentiel -> tir réel */
	private static int getNbPhysicalShot(int[] indexShotReal) {
		// This returns the span between the smallest and largest index. For example, {5, 2, 3}
		// gives 5 - 2 + 1 = 4.
		int min = Integer.MAX_VALUE;
		int max = Integer.MIN_VALUE;
		for (int shot : indexShotReal) {
			min = Math.min(min, shot);
			max = Math.max(max, shot);
		}
		return max - min + 1;
	}

	/** nombre de tirs physiques de l'appareil (différent du nombre de tirs en mode mixte) */
	@Override
	public int getNbPhysicalShot() {
		// Before any salvo exists, each shot is its own physical shot.
		if (nbPhysicalShotSalvo.length == 0) {
			return nbTirs;
		}
		int nb = 0;
		for (int n : nbPhysicalShotSalvo) {
			nb += n;
		}
		return nb;
	}

	/** @return l'indice du tir physique sur l'appareil du tir (numéro absolu) */
	public int getNumTirPhysicalOnDevice(int numTir) {
		// In mixed mode the sequential shot is mapped to its real shot. Otherwise the physical
		// index is just the offset from numFirstTir.
		PantherMixedConstructor mixed = getModeMixteConstructor(getPlageFromTir(numTir));
		if (mixed != null) {
			return mixed.getNumTirPhysique(numTir) - numFirstTir;
		}
		return numTir - numFirstTir;
	}

	/** rafale contenant le tir physique (indice sur l'appareil) */
	public int getSalvoFromPhysicalShot(int numShotPhysical) {
		// Outside mixed mode, physical and sequential indices match.
		if (!getModeMixteActivated()) {
			return getPlageFromTir(numShotPhysical + numFirstTir);
		}
		for (int raf = 0; raf < firstPhysicalShot.length; raf++) {
			if (numShotPhysical >= firstPhysicalShot[raf] && numShotPhysical < firstPhysicalShot[raf] + nbPhysicalShotSalvo[raf]) {
				return raf;
			}
		}
		// Returns -1 for a shot in no salvo. The constructor and IIR getters then return null.
		return -1;
	}

	/** @param numTir numéro absolu du tir */
	public IShotIntervalSetting getShotIntervalSetting(int numTir) {
		return pantherSettings.getShotIntervalSetting(getNumTirPhysicalOnDevice(numTir));
	}

	@Override
	public PantherSignalConstructor getSignalConstructor(int numRafale) {
		// Out-of-range indices, including -1, give null.
		if (numRafale < 0 || numRafale >= signalConstructors.length) {
			return null;
		}
		return signalConstructors[numRafale];
	}

	public PantherSignalConstructor getSignalConstructorFromPhysicalShot(int numShotPhysical) {
		return getSignalConstructor(getSalvoFromPhysicalShot(numShotPhysical));
	}

	public PantherSignalConstructor getMixedConstructorFromPhysicalShot(int numShotPhysical) {
		return getModeMixteConstructor(getSalvoFromPhysicalShot(numShotPhysical));
	}

	// ------------------------------------------------------------------ mode mixte

	public PantherMixedConstructor getModeMixteConstructor(int numRafale) {
		if (numRafale < 0 || numRafale >= mixedConstructors.length) {
			return null;
		}
		return mixedConstructors[numRafale];
	}

	public boolean getModeMixteActivated() {
		for (PantherMixedConstructor mixed : mixedConstructors) {
			if (mixed != null) {
				return true;
			}
		}
		return false;
	}

	public void setModeMixteEnable(int numRafale, boolean enable) {
		// Asking for the current state does nothing and avoids rebuilding the salvos.
		if (enable == (mixedConstructors[numRafale] != null)) {
			return;
		}
		mixedConstructors[numRafale] = enable ? new PantherMixedConstructor(this, numRafale) : null;
		// The rebuild is needed because mixed mode changes the physical shot layout.
		updateSalvos();
	}

	public void setModeMixteConsign(int numRafale, int[] indexShotReal, int[] indexReconstructionLocal, int[] indexFirstChannel) {
		// setModeMixteEnable(numRafale, true) must have been called first.
		mixedConstructors[numRafale].setConsign(indexShotReal, indexReconstructionLocal, indexFirstChannel);
	}

	public void setNbChannelByShot(int numRafale, int[] nbChannelsPerShot) {
		// The salvos are rebuilt first, so the constructor array matches the current salvo count.
		updateSalvos();
		mixedConstructors[numRafale].setNbChannelByShot(nbChannelsPerShot);
		pantherSettings.invalidateBuild();
	}

	public void setShotConverterTransmissionMode(int numRafale, int mode) {
		getPBGTransmissionMode(numRafale).setMode(mode);
	}

	public PBGTransmissionMode getPBGTransmissionMode(int numRafale) {
		// The mode is created on first access.
		if (transmissionModes[numRafale] == null) {
			transmissionModes[numRafale] = new PBGTransmissionMode();
		}
		return transmissionModes[numRafale];
	}

	// ------------------------------------------------------------------ description des tirs

	@Override
	protected void computeShotDesc() throws MultiMs8Exception {
		PantherSettings.ComputeShotDescRes res = pantherSettings.computeShotDesc();
		tabShotDesc = res.tabShotDesc;
		controleSize = res.sizeTotal;
		computeDesc = false;
	}

	/** taille d'une séquence complète de tirs */
	@Override
	public int getRafaleSize() {
		// Descriptors are recomputed lazily, so the size is current.
		if (computeDesc && nbTirs > 0) {
			getShotDesc(numFirstTir);
		}
		return (int) controleSize;
	}

	@Override
	public void setPorte(PorteInterface[] p, int numPlage) throws AppliException {
		// The previous converter of the salvo is detached before it is replaced.
		HardGateConverterPanther old = gateConverters.remove(numPlage);
		if (old != null) {
			old.removeListeners();
		}
		super.setPorte(p, numPlage);
		HardGateConverterPanther converter = new HardGateConverterPanther(this, p, getNumTirPlage(numPlage), numPlage);
		gateConverters.put(numPlage, converter);
		// This pushes the current gate values to the shots right away.
		converter.updateGateValues();
	}

	// ------------------------------------------------------------------ réglages

	@Override
	public void startSendParam() throws AppliException {
		super.startSendParam();
		pantherSettings.setModeBuffered(true);
	}

	@Override
	public void writeReglage() throws AppliException {
		pantherSettings.writeReglage();
		// Writing the settings ends packet mode.
		modeReglageParPaquet = false;
	}

	@Override
	public double setTensionGenerale(int numPlage, double tension) throws AppliException {
		// A value below the minimum is raised to the minimum. A value above the maximum is
		// replaced by getTensionIfTooHigh. The method returns the voltage actually set.
		if (tension < mux.getTensionMin()) {
			tension = mux.getTensionMin();
		}
		if (tension > mux.getTensionMax()) {
			tension = getTensionIfTooHigh();
		}
		tensionEmmissionGeneral = pantherSettings.setVoltage(tension);
		return tensionEmmissionGeneral;
	}

	@Override
	public double setFrequenceNumerisaton(int numPlage, double frequence) throws AppliException {
		freqNumSet = true;
		double freq = pantherSettings.setFrequenceNumerisation(numPlage, frequence);
		frequenceNum = freq;
		// Reconstruction depends on the sampling frequency, so it is rebuilt.
		if (getSignalConstructor(numPlage) != null) {
			getSignalConstructor(numPlage).updateReconstruction();
		}
		computeDesc = true;
		return freq;
	}

	/** fréquence de numérisation du tir (numéro absolu), compression comprise (Hz) : celle de sa rafale */
	@Override
	public double getFrequenceNumWithCompression(int numShot) {
		return pantherSettings.getFrequenceNumCompression(getNumTirPhysicalOnDevice(numShot));
	}

	/** fréquence de numérisation de la rafale (Hz) */
	public double getFrequenceNumerisaton(int numSalvo) {
		return pantherSettings.getFrequenceNumerisationRafale(numSalvo);
	}

	@Override
	public void setFrequenceTir(int numPlage, int frequence) throws AppliException {
		int[] tirs = getNumTirPlage(numPlage);
		if (tirs != null) {
			for (int tir : tirs) {
				getShotIntervalSetting(tir).setFrequenceTir(frequence);
			}
		}
		frequenceTir = frequence;
		// The setting is written at once unless it is being sent by packet.
		if (!modeReglageParPaquet) {
			writeReglage();
		}
	}

	@Override
	public int computeFreqMax() {
		return pantherSettings.getFrequenceMax();
	}

	@Override
	public void setCoeffIir(int[] coeffs, int indiceRafale) {
		// Coefficients are kept per salvo index. A salvo with none uses the defaults.
		coeffIirBySalvo.put(indiceRafale, coeffs);
		pantherSettings.invalidateBuild();
	}

	/** coefficients IIR imposés pour le tir (indice sur l'appareil), null : coefficients par défaut */
	public int[] getCoeffIir(int indexShot) {
		return coeffIirBySalvo.get(getSalvoFromPhysicalShot(indexShot));
	}

	@Override
	public int getMaxChannelLength(double freqNum) {
		return maxChannelLength;
	}

	public void setMaxChannelLength(int length) {
		maxChannelLength = length;
	}

	/** Initialise la définition de la longueur de numérisation (µs) à la fréquence de base. */
	public void initLongueurNumDef(ParamDef def) {
		def.offset = 0.0;
		updateLongueurNumUnitDef(def, getFrequenceNumBase());
	}

	/** Met à jour la définition de la longueur de numérisation (µs) pour une fréquence de numérisation (Hz). */
	public void updateLongueurNumUnitDef(ParamDef def, double frequenceNum) {
		// Scale is µs per sample: at 125 MHz it is 0.008 µs, and the maximum is 16384 × 0.008 =
		// 131.072 µs. The minimum is one sample.
		def.scale = 1e6 / frequenceNum;
		def.minValue = def.scale;
		def.maxValue = maxChannelLength * def.scale;
	}

	// ------------------------------------------------------------------ DAC analogique

	public void setDacAnalogique(int numCourbe, double[] gain, double[] position) {
		int[] tirs = getNumTirPlage(numCourbe);
		if (tirs == null) {
			return;
		}
		for (int tir : tirs) {
			getShotIntervalSetting(tir).getReceptionSetting().getAnalogDacSetting().setSegment(gain, position);
		}
	}

	public void setDacEnable(int numRafale, boolean enable) {
		int[] tirs = getNumTirPlage(numRafale);
		if (tirs == null) {
			return;
		}
		for (int tir : tirs) {
			getShotIntervalSetting(tir).getReceptionSetting().getAnalogDacSetting().setEnable(enable);
		}
	}

	public void setDacSynchroEnable(int numTir, boolean enable) {
		getShotIntervalSetting(numTir).getReceptionSetting().getAnalogDacSetting().setSynchroEnable(enable);
	}

	public void setDacSynchroEmissionEnable(int numTir, boolean enable) {
		getShotIntervalSetting(numTir).getReceptionSetting().getAnalogDacSetting().setSynchroEmissionEnable(enable);
	}

	public void setDacSynchroStart(int numTir, double startNanoSec) {
		getShotIntervalSetting(numTir).getReceptionSetting().getAnalogDacSetting().setSynchroStart(startNanoSec);
	}

	public void setDacSynchroStop(int numTir, double stopNanoSec) {
		getShotIntervalSetting(numTir).getReceptionSetting().getAnalogDacSetting().setSynchroStop(stopNanoSec);
	}

	public void setDacThreshold(int numTir, double threshold) {
		getShotIntervalSetting(numTir).getReceptionSetting().getAnalogDacSetting().setThreshold(threshold);
	}

	/** @param channel voie de synchro de chaque tir de l'appareil */
	public void setDacSynchroChannel(int[] channel) {
		// Entries past nbTirs are ignored, and each value is narrowed to short.
		int nb = Math.min(channel.length, nbTirs);
		for (int i = 0; i < nb; i++) {
			getShotIntervalSetting(numFirstTir + i).getReceptionSetting().getAnalogDacSetting().setSynchroChannel((short) channel[i]);
		}
	}

	// ------------------------------------------------------------------ TFM / ATFM / APWI

	@Override
	public boolean hasModeTFM() {
		return true;
	}

	/** mode d'imagerie de la rafale, porté par ses intervalles de tir ; ses réglages sont gardés pour les traitements */
	@Override
	public void setModeTFM(int indexPlage, ETFMMode modeTFM, int nbVoies, TFMSettingsSetter settings) {
		// The settings are stored before the salvo's shots are switched.
		tfmSettings.put(indexPlage, settings);
		pantherSettings.setIsTFM(modeTFM, getNumTirPlage(indexPlage), nbVoies);
	}

	/** premier tir physique (sur l'appareil) de la rafale, -1 si elle n'a pas de tir */
	private int getFirstPhysicalShotSalvo(int indexPlage) {
		int[] tirs = getNumTirPlage(indexPlage);
		// Salvo modes are read from the salvo's first physical shot.
		return (tirs == null || tirs.length == 0) ? -1 : getNumTirPhysicalOnDevice(tirs[0]);
	}

	@Override
	public ETFMMode getTFMMode(int indexPlage) {
		int shot = getFirstPhysicalShotSalvo(indexPlage);
		return shot < 0 ? ETFMMode.TFM_DISABLED : pantherSettings.getTFMMode(shot);
	}

	@Override
	public boolean isModeTFMActive(int indexPlage) {
		int shot = getFirstPhysicalShotSalvo(indexPlage);
		return shot >= 0 && pantherSettings.getIsTFM(shot);
	}

	@Override
	public boolean isModeATFMActive(int indexPlage) {
		int shot = getFirstPhysicalShotSalvo(indexPlage);
		return shot >= 0 && pantherSettings.getIsATFM(shot);
	}

	@Override
	public boolean isModeAPWIActive() {
		// This is true as soon as any physical shot has the mode.
		for (int shot = 0; shot < getNbPhysicalShot(); shot++) {
			if (pantherSettings.getIsAPWI(shot)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isModeAPWIThicknessActive() {
		for (int shot = 0; shot < getNbPhysicalShot(); shot++) {
			if (pantherSettings.getIsAPWIThickness(shot)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isModeTFMCorrosionActive() {
		for (int shot = 0; shot < getNbPhysicalShot(); shot++) {
			if (pantherSettings.getIsModeTFMCorrosion(shot)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public TFMSettingsSetter getTFMSettingsEditable(int indexSalvo) {
		return tfmSettings.get(indexSalvo);
	}
}
