/*
 * Holds the acquisition settings of one device and turns them into register writes and data
 * descriptions. After init() picks a single or multi module access, setNbSalvo() builds per-salvo
 * state: digitization frequency, upscaling, unit transform and default IIR coefficients.
 * setShotIntervalLength() then creates the shot intervals that most other methods index.
 * writeReglage() is the central flush: under the device lock it rebuilds invalid builds, writes
 * each interval, derives per-salvo and per-shot firing frequencies and writes the trigger counter.
 * computeShotDesc() numbers the data descriptions of every shot. Setters such as
 * setFrequenceNumerisation() and updateAverageGeneral() mark builds invalid and flush at once
 * unless buffered mode is on.
 */
package fr.callarex.panther.settings;

import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.java.io.DFile;
import fr.m2m.filtresiir.FiltresIirComputer;
import fr.m2m.m2kapi.acqaccessorextend.DataDesc;
import fr.m2m.multi2000.sequencer.ShotDesc;
import fr.m2m.sonia.drv.definition.declare.IPantherStatic;
import fr.callarex.deviceextend.PantherDevice;
import fr.callarex.deviceinterface.ETFMMode;
import fr.callarex.deviceinterface.ParamDef;
import fr.callarex.multims8.MultiMs8Exception;
import fr.callarex.multiplexeur.PantherRegister;
import fr.callarex.panther.settings.multi.MultiModuleAccess;

import java.util.ArrayList;
import java.util.Arrays;

public class PantherSettings {
	public static final double COEFF_SECUR = 1;

	public static final int NB_VOIES_CARTE_ER = 64;
	public static final int NB_PU_PAR_CARTE = 4;
	/**
	 * Derived from the per-board count: 2 * 4 = 8; unlike its neighbours it is not final.
	 */
	public static int NB_PU_MODULE = 2 * NB_PU_PAR_CARTE ;
	public static final int NB_ER_IN_MODULE = 2;
	public static final int NB_MODULE_MAX = 4;
	public static final int NB_SHOT_GROUP = 4;
    public static final int NB_SOMME_LINK = 8;

	public static final int NOT_USED = -1;

	//valeur pour spécifier une somme ou un element de la chaine et indiquer que pas besoins de tirer le signal sur une voie
	public static final int CARTE_INDEX_SUM_SEQUENTIEL = 0;
	public static final int PU_INDEX_SUM_SEQUENTIEL = 0;
	public static final int SUM_INDEX_SUM_SEQUENTIEL = 0;

    private final PantherDevice device;
    private final int nbPUDynamique = 4;
	/**
	 * One entry per shot on this device, or null when no shots are set; most getters return a
	 * default when it is null, while computeShotDescReal, getAverageMaxValue and
	 * getFrequenceNumCompression need it set.
	 */
	private IShotIntervalSetting[] tabShotInterval;
    /**
     * Chosen by init(); every register access goes through it, so init() must run before
     * setShotIntervalLength, setProcessingMode and the other writers.
     */
    private IModuleAccess moduleAccess;

	boolean computeDataDesc = true;
	/**
	 * Indique que les builds sont construits et n'ont pas besoin d'etre reconstruits
	 */
	boolean buildsAreValid;


	/**
	 * indique si on est en envoi bufferisé ou non
	 */
	boolean modeBuffered = false;
    /**
     * Counter raised by incTriggerType and incrementeTrigg; lastTriggerTypeWrite holds the value
     * last sent through setUserData, which is what getTriggerTypeAbs reports.
     */
    private int currentTriggerTypeAbs = 0;
	private int lastTriggerTypeWrite = 0;
	private double shotDurationMax; // duree max d'un tir sur tous les tirs


	/**
	 * TFM configurations in the order added; addOrReplaceTFM drops an older entry that matches on
	 * shot count and first shot.
	 */
	private  final ArrayList<TFMStruct> listTFM = new ArrayList<TFMStruct> ();
	/**
	 * Filled by writeReglage: the two salvo arrays are indexed by salvo, frequenceSetParTir by
	 * physical shot; setShotIntervalLength sets all three to null, and the getters then return
	 * 30000.
	 */
	private int frequenceMaxParRafale[] ;
	private int frequenceSetParRafale[] ;
	private int frequenceSetParTir[] ;



	/**
	 * indique si le moyennage est activé sur au moins 1 des voie
	 */
	private boolean averageEnableGeneral = true;

	private double voltage;
	/**
	 * Forces setFrequenceNumerisation to recompute and flush on its next call even if the
	 * frequency is unchanged; it is cleared there and raised again by setShotIntervalLength.
	 */
	private  boolean updateFrequence = true;

	/**
	 * Raised when static registers must be rewritten (new intervals, rebuilt builds, upscaling
	 * change, invalideStaticRegister); writeReglage then enables averaging and clears it.
	 */
	private boolean updateStaticRegister = false;
    private boolean modeDoubleBank = false;
    /**
     * One entry per salvo, sized by setNbSalvo and indexed by the salvo number from the device's
     * shot-to-salvo lookups.
     */
    private SalvoParams[] salvoParam;


/**
 * Per-salvo state; init() must run after construction, since unitTransform and iirCoeffDefault
 * stay null until then.
 */
private class SalvoParams {
        public final int indexSalvo;

        public int iirCoeffDefault[];

        /**
         * 1 only when the digitization frequency is exactly 125000000, 0 otherwise; set by
         * setFrequenceNumerisation.
         */
        private int upscaling = 1;

        public double frequenceNumerisation = 125000000;

        public PantherUnitTransform unitTransform;

        public SalvoParams(int indexSalvo){
            this.indexSalvo = indexSalvo;
        }

        public void init() {
            initUnitTransform();
            initIIR();
        }

        private void initUnitTransform() {
            unitTransform = new PantherUnitTransform();
            // The static helper fills the fresh transform's unit definitions from the device.
            PantherSettings.initUnitTransform(device, unitTransform);
        }

        public void updateUnitTransform() {
            // Pushes the transform's digit-length definition and this salvo's frequency to the
            // device; the outer updateUnitTransform calls it for every salvo after setting the
            // frequency on the transform.
            device.updateLongueurNumUnitDef(unitTransform.getDigitLengthDef(), frequenceNumerisation);
        }

        private void initIIR() {
			FiltresIirComputer iirCompute = new FiltresIirComputer();
        	FiltresIirComputer.FiltresIirConsign consign = new FiltresIirComputer.FiltresIirConsign();

        	// These three are static fields of FiltresIirComputer, so each salvo's init rewrites
        	// values shared by every computer instance.
        	FiltresIirComputer.rapportForFreqMax = device.getMux().getFiltreIIRPanther().getRapportFreqMax();
      	    FiltresIirComputer.frequenceCoupureMin = device.getMux().getFiltreIIRPanther().getFreqCoupureMin();
      	  	FiltresIirComputer.frequenceCoupureMax = device.getMux().getFiltreIIRPanther().getFreqCoupureMax();
      	  	consign.tyepFiltre = 1;
      	  	consign.freqCoupureBasMHz = device.getMux().getFiltreIIRPanther().getFreqCoupureBas();
      	  	consign.freqCoupureHautMHz = device.getMux().getFiltreIIRPanther().getFreqCoupureHaut();


      	  	// The device base frequency is converted from Hz to MHz, so 125000000 gives 125.0. The
      	  	// salvo's own frequenceNumerisation is not used here; setFrequenceNumerisation
      	  	// recomputes with it when the filter is active.
      	  	iirCoeffDefault = iirCompute.computeCoeff(consign, device.getFrequenceNumBase()/1000000.0);
		}

}

    private class TFMStruct {
		private ETFMMode modeTFM = ETFMMode.TFM_DISABLED;
		private int [] shotIndex;

		/**
		 * Takes a TFMStruct, so it overloads rather than overrides Object.equals; it matches on
		 * mode first, then on equalsShots.
		 */
		public boolean equals (TFMStruct obj){
			if(this.modeTFM != obj.modeTFM) {
				return false;
			}
			return equalsShots(obj);
		}
		/**
		 * Two structs match when their shot arrays have the same length and the same first index;
		 * later elements are not compared, so {3,4} matches {3,9}.
		 */
		public boolean equalsShots(TFMStruct obj){
			if(this.shotIndex.length != obj.shotIndex.length) {
				return false;
			}
			if(this.shotIndex[0] != obj.shotIndex[0]) {
				return false;
			}
			return true;
		}

	}


    /**
     * Copies the device's unit definitions into the transform and adds fixed ranges for pulse
     * delay, DAC thresholds and DAC synchro; the transform's digit-length definition is passed to
     * the device first.
     */
    public static void initUnitTransform(PantherDevice device, PantherUnitTransform unitTransform) {
		device.initLongueurNumDef(unitTransform.getDigitLengthDef());
		unitTransform.setTensionDef(device.getTensionUnitDef());
		unitTransform.setDigitDelayDef(device.getRetardNumUnitDef());
    	unitTransform.setGainDef(device.getGainAnalogUnitDef());
		unitTransform.setPulseDef(device.getLargeurPulseUnitDef());
		unitTransform.setDigitDelayVoieDef(device.getRetardReceptionUnitDef());

		ParamDef pulseDelay = new ParamDef();
		pulseDelay.minValue = 0;
		// Integer division gives 32752 as the upper bound.
		pulseDelay.maxValue = 65504/2; // jusqu'a 32768 le delai est converti dans l'unité de la frequence de base (PRT largement négligable alors)

		unitTransform.setPulseDelayDef(pulseDelay);

		ParamDef analogDacThreshold = new ParamDef();
		analogDacThreshold.minValue = 0.0;
		analogDacThreshold.maxValue = 16383;
        unitTransform.setAnalogDacThreshold(analogDacThreshold);

		ParamDef analogDacSynchrodDef = new ParamDef();
		analogDacSynchrodDef.minValue = 0.0;
		// 2 * 524280 = 1048560.
		analogDacSynchrodDef.maxValue = 2 * 524280;
        unitTransform.setAnalogDacSynchrodDef(analogDacSynchrodDef);

		ParamDef digitalDacThreshold = new ParamDef();
		digitalDacThreshold.minValue =  -32768.0;
        digitalDacThreshold.maxValue = 32768.0;
        unitTransform.setDigitalDacThreshold(digitalDacThreshold);

	}


    /**
     * Plain holder for a board index, a channel index and a validity flag, with no behaviour of
     * its own.
     */
    public static class FirmwareIndexer {
        public int indexCarte;
        public int indexVoie;
        public boolean isValid;

    }

	/**
	 * @param device
	 */
	public PantherSettings(PantherDevice device) {
		// Only stores the device; init() and then setNbSalvo() must follow before registers can be
		// written.
		this.device = device;
	}

    /**
     * A device with exactly one module gets a direct ModuleAccess on module 0; two or more modules
     * are wrapped in MultiModuleAccess, which getModuleaccess later unwraps per index.
     */
    private void initModules(PantherDevice device) {
        if(device.getModules().length==1)
            moduleAccess = new ModuleAccess(device, device.getModules()[0],0);
        else {
            moduleAccess = new MultiModuleAccess(device);
        }
    }



	/**
	 * Recrée les intervalles de tir (les anciens sont détruits)
	 * @param nbTirs nombre de tirs
	 */
	public  void setShotIntervalLength(int nbTirs) {

		// Old intervals are destroyed one by one, then their group, before new ones are created;
		// the group is only destroyed when the array held at least one entry.
		if (tabShotInterval!=null) {
			if (tabShotInterval.length>0) {
			for (int t=0; t<tabShotInterval.length; t++) {
				tabShotInterval[t].destroy();
			}
            moduleAccess.destroyShotIntervalGroup();
		}
		}

		// A count of zero or less leaves no intervals, which makes writeReglage return at once and
		// makes the TFM and average getters return their defaults.
		if(nbTirs>0) tabShotInterval = moduleAccess.createShotIntervalGroup(nbTirs);
		else tabShotInterval = null;

		// Everything derived from the old intervals is discarded: frequency tables go back to null
		// (getters report 30000), builds are invalid and the next frequency set is forced.
		updateStaticRegister  = true;
		frequenceSetParRafale = null;
		frequenceMaxParRafale = null;
		frequenceSetParTir = null;
        moduleAccess.resetShotsSize();
		invalidateBuild();
	    updateFrequence = true;

		return;
	}

    public void init(){
        initModules(device);

    }

	public void setProcessingMode(int processingMode) {
		moduleAccess.getPantherStatic().setTmReceptionProcessingmode(processingMode);
        moduleAccess.setReceptionProcessingMode(processingMode);
		// Mode 2 selects double bank and lowers the maximum channel length to 8*1024 = 8192; any
		// other mode allows 16*1024 = 16384.
		if (processingMode ==  2){
			modeDoubleBank = true;
            device.setMaxChannelLength(8*1024);
        } else {
            device.setMaxChannelLength(16*1024);
			modeDoubleBank = false;
		}
	}

    public boolean getModeDoubleBank() {
		return modeDoubleBank;
	}

	public void initStaticRegister() {
		final IPantherStatic pantherStatic = moduleAccess.getPantherStatic();

		// Static registers are written between firmware-init flags raised to 1 and dropped back to
		// 0, on the main module and on each active ER board, after the boards are flagged
		// connected and reset.
		pantherStatic.setFirmwareInit(1);


        moduleAccess.setErBoardConnected();

        int nbCardER = moduleAccess.getNbCartesActives();

		for (int i =0; i<nbCardER; i++)  pantherStatic.setFirmwareInit_ER(i, 1);
		pantherStatic.setResetER();

        // Defini les parametres statiques (pas vraiment base sur le device, mais valuer une fois pour toute)
        moduleAccess.initStaticRegisters();

        // Fixed protection values stay until setVoltage writes ones derived from the voltage
        // through the same call.
        moduleAccess.getPantherStatic().setHTProtectionParam(10, 3000, 10, 3000, 1000, 1);

		pantherStatic.setFirmwareInit(0);
		for (int i =0; i<nbCardER; i++)  pantherStatic.setFirmwareInit_ER(i, 0);

	}

	public void setComputeDataDesc(boolean compute){
		// Also asks the device to recompute its descriptions, whether the flag changed or not.
		computeDataDesc = compute;
        device.requestComputeDesc();
	}
	public boolean getComputeDataDesc(){
		return computeDataDesc;
	}

	/**
	 * invalide les settings du build
	 */
	public void invalidateBuild() {
		buildsAreValid = false;
	}

	/**
	 * Permet d'obtenir un interval de tir
	 * @param numShot le numero de l'intervals de tir
	 * @return l'interval de tir, null si aucun interval n'est défini
	 */
	public IShotIntervalSetting getShotIntervalSetting(int numShot) {
		// When intervals exist, numShot must lie within 0 .. tabShotInterval.length-1.
		if (tabShotInterval == null) return null;
		return tabShotInterval[numShot];
	}

	/**
	 * Result of a description pass: one ShotDesc per shot plus total sizes with and without the
	 * FMC part.
	 */
	public static class ComputeShotDescRes {
		public ShotDesc tabShotDesc[];
		public long sizeTotal;
		public long sizeTotalWithoutFMC;

		public void reset(){
			tabShotDesc = null;
			sizeTotal = 0;
			sizeTotalWithoutFMC = 0;
		}
	}

	/**
	 * Calcule et contruit la description des tirs
    	 * @throws MultiMs8Exception
	 */
	public ComputeShotDescRes computeShotDesc()  throws MultiMs8Exception{

		// Builds must exist before descriptions are made; writeReglage(false) rebuilds them and
		// leaves a buffered command unreleased.
		if (!buildsAreValid) writeReglage(false); // si c'est pas valide, c'est qu'il n'y a pas eu de writeReglage

        // Mixed mode lays shots out salvo by salvo; otherwise each interval places itself by its
        // absolute index.
        if(device.getModeMixteActivated()) return computeShotDescOut();
        else return computeShotDescReal();
	}

	public ComputeShotDescRes computeShotDescOut() throws  MultiMs8Exception{
        ComputeShotDescRes res = new ComputeShotDescRes();

        moduleAccess.resetShotsSize();
		// description des data pour l'ensemble des tirs
        ShotDesc[] tabShotDesc = new ShotDesc[device.getNbTirs()];

        int nbRaf = salvoParam.length;

		int idDataCour = 0;
		int sizeTotale = 0;
		int sizeTotaleWithoutFMC = 0;
		int nbShotCour = 0;

		// Shots are packed in salvo order. A salvo with a mixed-mode constructor supplies its own
		// descriptions starting at slot nbShotCour; other salvos build one per shot of their
		// range. Example: salvo 0 with 3 constructor shots fills slots 0-2, then a 2-shot range
		// fills 3-4 with numTir first+3 and first+4.
		for (int numRaf = 0 ; numRaf<nbRaf ; numRaf++) {
            if (device.getModeMixteConstructor(numRaf) != null) {
                ComputeShotDescRes resLocal = device.getModeMixteConstructor(numRaf).addShotDescOut(nbShotCour);
				for (int numTir = 0; numTir<resLocal.tabShotDesc.length; numTir++)
					tabShotDesc[nbShotCour+numTir] = resLocal.tabShotDesc[numTir];

				nbShotCour+= resLocal.tabShotDesc.length;
				// Constructor output adds to the full size only; sizeTotalWithoutFMC counts only
				// range-built shots, and constructor descriptions get no identifiers here.
				sizeTotale += resLocal.sizeTotal;

			}
			else {
                int []tabTir = device.getNumTirPlage(numRaf);
				if(tabTir != null) {
					for (int numTir = 0; numTir<tabTir.length; numTir++) {
						IShotIntervalSetting shotSetting = device.getShotIntervalSetting(tabTir[numTir]);
						ShotDesc shotDescCour = new ShotDesc();
						tabShotDesc[nbShotCour+numTir] = shotDescCour;

						ComputeShotDescRes resLocal = shotSetting.configureShotDesc(shotDescCour);

						DataDesc tab[] = shotDescCour.headerDesc;
						// Identifiers run on across shots, headers before data: a shot with 2
						// headers and 3 datas after earlier ids 0-4 gets 5 and 6, then 7, 8 and 9.
						for (int i =0; i<tab.length; i++) tab[i].identifiant = idDataCour++;
						tab = shotDescCour.datasDesc;
						if (tab!=null) {
							for (int i = 0; i<tab.length; i++)  tab[i].identifiant = idDataCour++;
						}
						shotDescCour.size = (int) resLocal.sizeTotal;
                        // numTir is the device's first shot plus the packed position.
                        shotDescCour.numTir = device.getNumFirstTir() + nbShotCour + numTir;
						sizeTotale += resLocal.sizeTotal;
						sizeTotaleWithoutFMC += resLocal.sizeTotalWithoutFMC;
					}
					nbShotCour+=tabTir.length;
				}
			}
		}


        res.tabShotDesc = tabShotDesc;

        res.sizeTotal = sizeTotale;
        res.sizeTotalWithoutFMC = sizeTotaleWithoutFMC;
        return res;
	}

	/**
	 * Requires intervals to exist; each ShotDesc lands at the interval's absolute device index,
	 * while identifiers are handed out in interval array order.
	 */
	public ComputeShotDescRes computeShotDescReal() throws  MultiMs8Exception{
        int numTir;
        ComputeShotDescRes res = new ComputeShotDescRes();
		// description des data pour l'ensemble des tirs
		ShotDesc[] tabShotDesc = new ShotDesc[tabShotInterval.length];
		int sizeTotale =  0;
		int sizeTotaleWitoutFMC = 0;
		int idDataCour = 0;


        moduleAccess.resetShotsSize();
		for (numTir = 0; numTir<tabShotInterval.length; numTir++) {
			IShotIntervalSetting shotSetting = tabShotInterval[numTir];
			int numTirReconstruit = shotSetting.getIndexShotAbsolutDevice();


			ShotDesc shotDescCour = new ShotDesc();
			tabShotDesc[numTirReconstruit] = shotDescCour;

            ComputeShotDescRes resLocal = shotSetting.configureShotDesc(shotDescCour);

			DataDesc tab[] = shotDescCour.headerDesc;
			for (int i =0; i<tab.length; i++) tab[i].identifiant = idDataCour++;
			tab = shotDescCour.datasDesc;
			if (tab!=null) {
				for (int i = 0; i<tab.length; i++)  tab[i].identifiant = idDataCour++;
			}

			// The long total is narrowed to int for the shot size.
			shotDescCour.size = (int) resLocal.sizeTotal;

			shotDescCour.numTir = device.getNumFirstTir() + numTirReconstruit;


			sizeTotale += resLocal.sizeTotal;
			sizeTotaleWitoutFMC += resLocal.sizeTotalWithoutFMC;
		}


        res.tabShotDesc = tabShotDesc;
        res.sizeTotal = sizeTotale;
        res.sizeTotalWithoutFMC = sizeTotaleWitoutFMC;
        return res;
	}


	public void writeReglage() {
	     writeReglage(true);
	}

	/**
	 * Does nothing without intervals and holds the device lock throughout. When not buffered, the
	 * command is retained at the start and released at the end so the writes go out together;
	 * forceRelease also releases in buffered mode and leaves buffered mode.
	 */
	protected void writeReglage(boolean forceRelease) {

		if (tabShotInterval == null) return ;

		synchronized (device.getLockPanther()) {
			if (!modeBuffered) {
                moduleAccess.retainCommand();
            }
	   	    {

			boolean sendProcessing = false;

			// A rebuild also resends the processing mode and the static registers later in this
			// pass.
			if (!buildsAreValid) {
				constructBuilds();
				sendProcessing = true;
				buildsAreValid = true;
				updateStaticRegister = true;
			}

            if(updateStaticRegister) {
                moduleAccess.getPantherStatic().setEnableAverage(1);
            }

			// The longest duration returned by the interval writes becomes shotDurationMax.
			shotDurationMax = 0;
			for (int numTir = 0; numTir<tabShotInterval.length; numTir ++ ) {
				IShotIntervalSetting shotSetting = tabShotInterval[numTir];
				double duration  = shotSetting.writeSettings();
				if(duration>shotDurationMax) shotDurationMax = duration;
			}
            int nbRaf = device.getNbPlageFull();

			// Mixed-mode salvos refresh their sequential data from the physical shots before
			// frequencies are derived.
			for (int numRaf =0 ; numRaf<nbRaf; numRaf++) {
                if (device.getModeMixteConstructor(numRaf) != null)
                    device.getModeMixteConstructor(numRaf).fillSequencialFromPhysical();

			}


			// logical frequency by plage
				int freqMaxRaf[] = new int[nbRaf];
                // freqMaxRaf gets the lowest max frequency among a salvo's later shots, and
                // freqFirstShot gets the max of its first shot, which is handled apart.
                int freqFirstShot[] = new int[nbRaf];

                // Pour chaque tir, la rafale associée
				int[] rafParTirInDevice= new int[ device.getNbShot()];
				// Pour le premier tir d'une rafale, l'indice de cette rafale (-1 sinon)
				int[] rafFirstShotIndice= new int[ device.getNbShot()];
				// -1 marks shots that are not first in their salvo.
				Arrays.fill(rafFirstShotIndice, -1);

				int shotDeBase = device.getNumFirstTir();
				// Filtrage des rafales sur le device
				{


					// The tables are reallocated only when the salvo count changes;
					// frequenceSetParTir is sized to the device shot count.
					if(frequenceMaxParRafale == null || frequenceMaxParRafale.length != nbRaf) {
						frequenceMaxParRafale = new int[nbRaf];
						frequenceSetParRafale = new int[nbRaf];
						frequenceSetParTir = new int[device.getNbShot()];
					}
					for (int numRaf =0 ; numRaf<nbRaf; numRaf++) {
						int[] tirIndex = device.getNumTirPlage(numRaf);
						if(tirIndex == null) {
							// rafale fantome, pas de tir associé
							frequenceSetParRafale[numRaf]  = Integer.MAX_VALUE;
							frequenceMaxParRafale[numRaf]  =  Integer.MAX_VALUE;
							continue;
						}
						for (int numTir =0 ; numTir<tirIndex.length; numTir++) {
							// Shot numbers from the range are converted to physical positions on
							// this device before they are used as indices.
							int numTirPhy= device.getNumTirPhysicalOnDevice(tirIndex[numTir]);
							rafParTirInDevice[numTirPhy] = numRaf;
							// Sur le premier tir, il y a une specificité
							if(numTir == 0 && tirIndex.length>0) {
								rafFirstShotIndice[numTirPhy] = numRaf;
							}
						}
						// The next loop lowers this start value; a salvo whose only shot is its
						// first keeps MAX_VALUE, and that value is then not read for it.
						freqMaxRaf[numRaf] = Integer.MAX_VALUE;
					}
				}

				// Obtention des frequences associée
				for (int numTir = 0; numTir< tabShotInterval.length; numTir++) {
					int freqTir = tabShotInterval[numTir].getFrequenceTirMax();
					if(rafFirstShotIndice[numTir] >= 0) {
						freqFirstShot[rafFirstShotIndice[numTir]] = freqTir;
					} else {
						if(freqTir < freqMaxRaf[rafParTirInDevice[numTir]])
							freqMaxRaf[rafParTirInDevice[numTir]] = freqTir;
					}
				}


				for (int numTir = 0; numTir< tabShotInterval.length; numTir++) {

					int frequenceTirAsked = tabShotInterval[numTir].getFrequenceTir();
					PantherUnitTransform pUnit = salvoParam[rafParTirInDevice[numTir]].unitTransform;

					// Asked and allowed frequencies become PRT bins; the first shot of a salvo is
					// bounded by its own max, later shots by the salvo minimum.
					int prfBinAsked = pUnit.getPRTBinFromPRF(frequenceTirAsked);
					int prfBinMax = pUnit.getPRTBinFromPRF(freqMaxRaf[rafParTirInDevice[numTir]]);
					if(rafFirstShotIndice[numTir] >= 0) {
						prfBinMax = pUnit.getPRTBinFromPRF(freqFirstShot[rafFirstShotIndice[numTir]]);
					}

					// pour appliquer les frequences les plus faibles et ne pas réduire le temps mort
					// sans cela le temps mort en calcul peut etre potentiellement inferieur a celui utilisé pour la carte
					int prfBinSet = Math.max(prfBinAsked, prfBinMax) ;

					// Each shot of the salvo overwrites frequenceMaxParRafale and
					// frequenceSetParRafale, so the salvo entries end up holding the values of its
					// last shot in array order.
					frequenceSetParTir[numTir] = (int) pUnit.getPRFFromPRTBin(prfBinSet);

					frequenceMaxParRafale[ rafParTirInDevice[numTir]] = (int) pUnit.getPRFFromPRTBin(prfBinMax);
					frequenceSetParRafale[ rafParTirInDevice[numTir]] = (int) pUnit.getPRFFromPRTBin(prfBinSet);

					// on met a jour le tir si la frequence n'est pas atteignable
					int freqReal = (int) pUnit.getPRFFromPRTBin(prfBinSet);
					// When the kept bin converts back below the asked frequency, the interval is
					// given the reachable value; if 10000 is asked and 9800 comes back, 9800 is
					// stored.
					if(freqReal < frequenceTirAsked) {
						tabShotInterval[numTir].setFrequenceTir(freqReal );
					}
					IShotIntervalSetting shotSetting = tabShotInterval[numTir];
					// The chosen bin becomes the interval duration.
					shotSetting.setShotIntervalDuration(prfBinSet);

				}

				if (sendProcessing) moduleAccess.getPantherStatic().adaptReceptionFromProcessingMode();

				   // On ecrit le numero de trigger
				   moduleAccess.getPantherStatic().setUserData(currentTriggerTypeAbs);
				   // The trigger counter is written on every pass, so after a flush
				   // getTriggerTypeAbs matches currentTriggerTypeAbs.
				   lastTriggerTypeWrite = currentTriggerTypeAbs;

					if(!modeBuffered || forceRelease) {
						moduleAccess.releaseCommand();
						modeBuffered = false;
					}

			}
                    if(updateStaticRegister){
                updateStaticRegister = false;
            }
			}

	}


   	public void saveRegisters(String rootPath){

   		// Registers are dumped to rootPath + "/registers", which is created if missing.
   		String dir = rootPath + "/registers";
   		DFile file = new DFile(dir);

   		if(!file.exists())file.mkdirs();
   		String fileN = file.getAbsolutePath();
        moduleAccess.writeFileReg(fileN);
   	}

   	public void saveRegisters(){
   		// Uses the tmp folder under the application install directory.
   		saveRegisters(ApplicationServeur.getAppliInstallDir() + "/tmp");
   	}


	protected void constructBuilds() {

		// Every interval's old build is destroyed before any is reconstructed, each with argument
		// 0.
		for (int numTir = 0; numTir < tabShotInterval.length; numTir++) {
			IShotIntervalSetting shotSetting = tabShotInterval[numTir];
			shotSetting.destroy();
		}

		// construction des signaux
		for (int numTir = 0; numTir<tabShotInterval.length; numTir++) {
			IShotIntervalSetting shotSetting = tabShotInterval[numTir];
			shotSetting.constructShotBuild(0);
		}
	}


	/**
	 * Indique si l'on doit update immediatement les registres dus au device
	 * @param mode
	 */
	public void setModeBuffered (boolean mode) {
	    boolean old = modeBuffered;
		modeBuffered = mode;
        // Also written to the module as 1 or 0. While true, updateBuildWithUnitTransform skips its
        // flush and writeReglage neither retains nor releases the command unless forced.
        moduleAccess.getPantherStatic().setModeBuffered(mode?1:0);

	}

	/**
	 * Indique si l'on update immediatement les registres dus au device
	 * @return
	 */
	public boolean getModeBuffered () {
		return modeBuffered;
	}



	/**
	 * Permet de régler la tension donné par le device (tension commune pour les emissions et les receptions)
	 * @param voltage tension
	 * @return tension effectivement réglée (arrondi a certaine valeur pour les conversions)
	 */
	public double setVoltage(double voltage) {

		// Salvo 0's transform converts volts to a bin for all salvos. The halved bin is sent and
		// later doubled back, so odd bins round down: 101 sends 50 and 100 is converted back to
		// volts.
		int voltBin = salvoParam[0].unitTransform.getVoltageBin(voltage);
		//la valeur envoyé correspond a la vraie valeur/2 => /2
        voltBin /= 2;

    	// Etat des Hautes tensions
        int nbGroupeVoltage;
        // Eight voltage groups; a null enable array from the register means every group is
        // enabled.
        nbGroupeVoltage = 8;
        int[] HTPosActive =  device.getMux().getPantherRegister().getPositiveTransmitterVoltageEnables();
        if (HTPosActive==null) {
        	HTPosActive = new int[nbGroupeVoltage];
        	Arrays.fill(HTPosActive, 1);
        }
        int[] HTNegActive =  device.getMux().getPantherRegister().getNegativeTransmitterVoltageEnables();
        if (HTNegActive==null) {
        	HTNegActive = new int[nbGroupeVoltage];
        	Arrays.fill(HTNegActive, 1);
        }


		 // Outside packet mode the protection and voltage writes are bracketed by
		 // setModeBuffered(3) and setModeBuffered(4).
		 if (!device.getModePaquetEnable()) moduleAccess.getPantherStatic().setModeBuffered(3);

         // Thresholds use the voltage as passed, not the rounded one: voltage/200 scales each min
         // and max factor read from the register.
         double voltageDemi = voltage/200.0;

		PantherRegister pReg = device.getMux().getPantherRegister();
		// Seuils Haute tension
        double seuil = voltageDemi*pReg.getProtectionHTSeuilMinPos();
        // A zero minimum falls back to 5.0 and a maximum under 20.0 is raised to 20; 20 gives
        // (int)(20*4096*115/12037.5) = 782.
        if (seuil==0) seuil = 5.0;
        final int htPosMin = (int)(seuil*4096.0*115.0/12037.5);
        seuil = voltageDemi*pReg.getProtectionHTSeuilMaxPos();
        if (seuil<20.0) seuil=20;
        final int htPosMax = (int)(seuil*4096.0*115.0/12037.5);

        seuil = voltageDemi*pReg.getProtectionHTSeuilMinNeg();
        if (seuil==0) seuil = 5.0;
        final int htNegMin = (int)(seuil*4096.0*115.0/12037.5);
        seuil = voltageDemi*pReg.getProtectionHTSeuilMaxNeg();
        if (seuil<20.0) seuil=20;
        final int htNegMax = (int)(seuil*4096.0*115.0/12037.5);

        // A disabled flag in the register sends 0, otherwise 1.
        final int inhibition = (int)pReg.getProtectionHTInhibition();
        // 1 => protection active
        int protectionEnable = pReg.getProtectionHTDisable()?0:1;

        moduleAccess.getPantherStatic().setHTProtectionParam(htPosMin, htPosMax, htNegMin, htNegMax, inhibition, protectionEnable);


		// ecriture tension
		for (int i=0; i<nbGroupeVoltage; i++) {
			moduleAccess.getPantherStatic().setNegativeTransmitterVoltageEnable(i, HTNegActive[i]);
			moduleAccess.getPantherStatic().setNegativeTransmitterVoltage(i, voltBin );
			moduleAccess.getPantherStatic().setPositiveTransmitterVoltageEnable(i, HTPosActive[i]);
			moduleAccess.getPantherStatic().setPositiveTransmitterVoltage(i, voltBin  );
		}

		if (!device.getModePaquetEnable()) moduleAccess.getPantherStatic().setModeBuffered(4);


		// on associe une valeur electrique a la tension
		voltage = salvoParam[0].unitTransform.getVoltageVolt(voltBin*2);
		// Stores and returns the volts of the bin actually written.
		this.voltage = voltage;

		return voltage;
	}

	/**
	 * Permet d'obtenir la tension électrique actuelle de la voie
	 * @return la tension en Volt
	 */
	public double getVoltage () {
		return voltage;
	}

	/**
	 * Permet de régler la frequence de numérisation (synchro d'acquisition) d'une rafale
	 * @param numSalvo index de la rafale
	 * @param freq frequence demandée
	 * @return frequence effectivement réglée (arrondi a certaine valeur pour les conversions)
	 */
	public double setFrequenceNumerisation(int numSalvo, double freq) {
		double currentFreq = salvoParam[numSalvo].frequenceNumerisation;

			//		  vérificaiton et arrondi de la frequence a une valeur réelle
		if (freq>62500001.0) freq = 125000000;

		 // si la frequence n'est pas dans les capacités hardware, pas de upscaling
	    // et on decale un peu l'arrondi pour eviter les erreurs d'arrondi
		 int oldUpscale = salvoParam[numSalvo].upscaling;
		 // Above 62500001 the frequency is forced to 125000000, and only that exact value enables
		 // upscaling. So 80 MHz becomes 125 MHz with upscaling 1, while 50 MHz stays and gets 0. A
		 // change of upscaling marks the static registers for rewrite.
		 if (freq==125000000) salvoParam[numSalvo].upscaling = 1;
		 else  salvoParam[numSalvo].upscaling = 0;
		 if (salvoParam[numSalvo].upscaling!=oldUpscale)  {
             updateStaticRegister = true;
         }

		salvoParam[numSalvo].frequenceNumerisation = freq;

		// Recomputes and flushes only on a new frequency or when forced by updateFrequence; this
		// salvo's IIR defaults are recomputed from its own frequency in MHz only when the filter
		// is active.
		if (freq != currentFreq || updateFrequence) {

             if(device.getMux().getFiltreIIRPanther().getActif()){
                 FiltresIirComputer iirCompute = new FiltresIirComputer();
                 FiltresIirComputer.FiltresIirConsign consign = new FiltresIirComputer.FiltresIirConsign();
                 consign.tyepFiltre = 1;
                 consign.freqCoupureBasMHz = device.getMux().getFiltreIIRPanther().getFreqCoupureBas();
                 consign.freqCoupureHautMHz = device.getMux().getFiltreIIRPanther().getFreqCoupureHaut();
                 double freqMHz = salvoParam[numSalvo].frequenceNumerisation / 1000000;

                 salvoParam[numSalvo].iirCoeffDefault = iirCompute.computeCoeff(consign, freqMHz);

             }

            updateBuildWithUnitTransform();
			// The flag is shared, so one forced refresh serves all salvos.
			updateFrequence = false; // filtre commun a tous les tours
		}
		return salvoParam[numSalvo].frequenceNumerisation;

	}

	public void updateBuildWithUnitTransform() {
		// Transforms get their salvo frequency and builds are invalidated; unless buffered,
		// writeReglage(true) applies the change now.
		updateUnitTransform();
		invalidateBuild();
		if (!modeBuffered) writeReglage(true); // flush immediatement les changements

	}

    public int getUpscaling(int numShotOnDevice){

        // The physical shot is mapped to its salvo before the lookup; getUnitTransformer and
        // getIIrCoeffDefault use getPlageFromTir instead.
        int numSalvo = device.getSalvoFromPhysicalShot(numShotOnDevice);
        return salvoParam[numSalvo].upscaling;
    }

	public double getFrequenceNumerisation(int numShotOnDevice) {

        int numSalvo = device.getSalvoFromPhysicalShot(numShotOnDevice);
        return salvoParam[numSalvo].frequenceNumerisation;
	}

    public double getFrequenceNumerisationRafale(int numRafale) {

        return salvoParam[numRafale].frequenceNumerisation;
    }


    public double getFrequenceNumCompression(int numShotOnDevice) {

        int numSalvo = device.getSalvoFromPhysicalShot(numShotOnDevice);
        double freq = salvoParam[numSalvo].frequenceNumerisation;

        // In mixed mode the compression of the salvo's first physical shot applies to all its
        // shots; 125000000 with compression 4 gives 31250000.
        if (device.getModeMixteActivated()) {
            int firstNumTir = device.getNumTirPhysicalOnDevice(device.getNumTirPlage(numSalvo)[0]);

            if (tabShotInterval[firstNumTir].getReceptionSetting().isCompressionActif()){
                freq = freq / tabShotInterval[firstNumTir].getReceptionSetting().getCompressionValue();
        	}
        }
        else {

            if (tabShotInterval[numShotOnDevice].getReceptionSetting().isCompressionActif()){
                freq = freq / tabShotInterval[numShotOnDevice].getReceptionSetting().getCompressionValue();
        	}
        }
		return freq;
	}


    /**
	 * Obtient le module Panther
	 * @return
	 */
	public IPantherStatic getModule() {
        return moduleAccess.getPantherStatic();
	}

	/**
	 * Indique qu'un type de trigg est modifié
	 */
	public void incTriggerType() {
		// Only the counter changes; it reaches the module at the next writeReglage or
		// validTriggerType.
		currentTriggerTypeAbs ++;
	}

	/**
	 * Permet d'obtenir le trigger absolu courant
	 * @return
	 */
	public int getTriggerTypeAbs() {
		// Returns the value last written, which lags currentTriggerTypeAbs until the next write.
		return lastTriggerTypeWrite;
	}

	/**
	 * Indique que le trigger a été actualisé au FPGA
	 */
	public void validTriggerType() {
		if (lastTriggerTypeWrite!=currentTriggerTypeAbs) {
            moduleAccess.getPantherStatic().setUserData(currentTriggerTypeAbs);
			lastTriggerTypeWrite = currentTriggerTypeAbs;
		}
	}


	/**
	 * incremente the tigger type in the same time by sending data
	 */

	public void incrementeTrigg(){
		// Increments, then writes at once between setModeBuffered(3) and (4), without updating
		// lastTriggerTypeWrite.
		this.getModule().setModeBuffered(3);
		this.getModule().setUserData(++currentTriggerTypeAbs);
		this.getModule().setModeBuffered(4);

	}

	public double getShotDurationMax() {
		return shotDurationMax;
	}

	public void setIsTFM(ETFMMode modeTFM, int []tirs, int nbVoiesTFM) {
		// The struct keeps the caller's array itself; builds are invalidated and data descriptions
		// are requested again.
		TFMStruct struct = new TFMStruct();
		struct.modeTFM = modeTFM;
		struct.shotIndex = tirs;
		addOrReplaceTFM(struct);

		invalidateBuild();
		setComputeDataDesc(true);
	}

	public boolean getIsAPWI(int indexTir) {
		if(tabShotInterval == null) return false;
		if(tabShotInterval[indexTir].getModeTFM() == ETFMMode.APWI_SURFACE
				|| tabShotInterval[indexTir].getModeTFM() == ETFMMode.APWI_SPECIMEN) return true;
		else return false;
	}

	public boolean getIsAPWIThickness(int indexTir) {
		if(tabShotInterval == null) return false;
		if(tabShotInterval[indexTir].getModeTFM() == ETFMMode.APWI_THICKNESS_BACKWALL
				|| tabShotInterval[indexTir].getModeTFM() == ETFMMode.APWI_THICKNESS_SPECIMEN) return true;
		else return false;
	}

	public boolean getIsModeTFMCorrosion(int indexTir) {
		if(tabShotInterval == null) return false;
		if(tabShotInterval[indexTir].getModeTFM() == ETFMMode.TFM_CORROSION_MATIERE
				|| tabShotInterval[indexTir].getModeTFM() == ETFMMode.TFM_CORROSION_SURFACE
				|| tabShotInterval[indexTir].getModeTFM() == ETFMMode.TFM_CORROSION_MATIERE_WITH_FILTER
				) return true;
		else return false;
	}

	public ETFMMode getTFMMode(int indexTir) {
		// Without intervals every shot reports TFM_DISABLED, and the mode predicates around it
		// report false.
		if(tabShotInterval == null) return ETFMMode.TFM_DISABLED;
		return tabShotInterval[indexTir].getModeTFM();
	}

	/**
	 * Every mode counts as TFM except TFM_DISABLED, ATFM_FULL_RECEPT and TFM_CORROSION_SURFACE, so
	 * ATFM_WITH_FILTER_RECEPT and the other corrosion modes return true.
	 */
	public boolean getIsTFM(int indexTir) {
		if(tabShotInterval == null) return false;
		if(tabShotInterval[indexTir].getModeTFM() == ETFMMode.TFM_DISABLED
				|| tabShotInterval[indexTir].getModeTFM() == ETFMMode.ATFM_FULL_RECEPT
				|| tabShotInterval[indexTir].getModeTFM() == ETFMMode.TFM_CORROSION_SURFACE
				) return false;
		else return true;
	}

	public boolean getIsATFM(int indexTir) {
		if(tabShotInterval == null) return false;
		if(tabShotInterval[indexTir].getModeTFM() == ETFMMode.ATFM_FULL_RECEPT ||
				tabShotInterval[indexTir].getModeTFM() == ETFMMode.ATFM_WITH_FILTER_RECEPT)
			return true;
		else return false;
	}



	protected int getNbCoderMeca() {
		return 3;
	}

	protected void updateUnitTransform() {
		// Each salvo's transform gets its frequency before the device is updated from it.
		for(int i = 0 ; i < salvoParam.length ; i++){
			salvoParam[i].unitTransform.setFrequenceNumerisation(salvoParam[i].frequenceNumerisation);
            salvoParam[i].updateUnitTransform();
		}

	}

	public int[] getCoeffIIR(int indexShot) {
        // A per-shot set from the device overrides the salvo default.
        int[] coeff = device.getCoeffIir(indexShot);
		if(coeff == null){
			coeff = salvoParam[device.getSalvoFromPhysicalShot(indexShot)].iirCoeffDefault;
		}
		return coeff;
	}

	/**
	 * Ajoute la configuration TFM (en remplacant celle portant sur les memes tirs) et l'applique aux tirs
	 * @param tfm
	 */
	protected void addOrReplaceTFM (TFMStruct tfm) {

		// Walks backwards so removals do not shift entries still to be checked; matching goes
		// through equalsShots, so the mode is ignored.
		for (int i = listTFM.size()-1; i>=0; i--) {
			if (listTFM.get(i).equalsShots(tfm)) {
				listTFM.remove(i);
			}
		}
		listTFM.add(tfm);
		int []tabShotOnDevice = new int[tfm.shotIndex.length];
		int numFirstTir = device.getNumFirstTir();
		for (int i = 0; i<tabShotOnDevice.length; i++) {
			// Absolute shot numbers become device-relative: with first shot 16, {16,17} becomes
			// {0,1}.
			tabShotOnDevice[i] = tfm.shotIndex[i] - numFirstTir;
		}
		// The struct is kept in listTFM regardless; each shot's interval is looked up through the
		// device by its absolute number.
		for (int shot:tfm.shotIndex) {

			// pas d'application tant qu'aucun interval de tir n'est défini
			if(tabShotInterval != null)
                device.getShotIntervalSetting(shot).setModeTFM(tfm.modeTFM, tabShotOnDevice);
		}

	}

	public void setSynchroType(int synchroType) {
        moduleAccess.setSynchroType(synchroType);

	}


	public void updateAverageGeneral () {

		if (tabShotInterval==null) return ;

		// Averaging counts as on if any interval enables it; builds are redone and flushed only
		// when that result changes.
		boolean oldAverage = averageEnableGeneral;

		// parcours des signaux voie par voie afin d'indiquer si le moyennage est actif
		averageEnableGeneral =false;
		for (int i=0; i<tabShotInterval.length; i++) {

			if (tabShotInterval[i].isAverageEnable()) {
				averageEnableGeneral = true;
				break;
			}
		}

        // l'etat du moyennage a change : les builds sont a refaire
        if (oldAverage!=averageEnableGeneral) {
        	this.updateBuildWithUnitTransform();

        	}
	}


	/**
	 * Indique si le moyennage est actif sur cette carte
	 * @return vrai si le moyennage est activé sur au moins 1 voie
	 */
	public boolean isAverageEnable () {
		return averageEnableGeneral;
	}

	/**
	 * Obtient le nombre de fenetre du moyennage max sur le tir
	 * return la valeur du moyennage max
	 */
	public int getAverageMaxValue () {
		// Returns 0 when no interval averages, otherwise the highest channel value among the
		// averaging intervals.
		if (!averageEnableGeneral) return 0;
		int max=0;
		for (int i=0; i<tabShotInterval.length; i++) {
                if (tabShotInterval[i].isAverageEnable()) {
                	int val = tabShotInterval[i].getAverageChannelValue();
                	if (val>max) max = val;
                }
        }
		return max;

	}

    public PantherUnitTransform getUnitTransformer(int numShot) {
        int numRafale = device.getPlageFromTir(numShot);
        return salvoParam[numRafale].unitTransform;
    }

	public int[] getIIrCoeffDefault(int numShot) {
		int numRafale = device.getPlageFromTir(numShot);
		return salvoParam[numRafale].iirCoeffDefault;

	}

    public IModuleAccess getModuleaccess(int indexModule) {

        // With several modules the index picks one; a single-module access is returned for any
        // index.
        if((moduleAccess instanceof MultiModuleAccess)) {
            return ((MultiModuleAccess) moduleAccess).getModuleAccess(indexModule);
        } else {
            return moduleAccess;
        }
    }

    public void invalideStaticRegister(){
        updateStaticRegister = true;
    }



    public int getFrequenceTirSet(int numRafale) {
		// 30000 is returned until writeReglage has filled the tables.
		if(frequenceSetParRafale == null) return 30000;
		return  frequenceSetParRafale[numRafale];
	}

	public int getFrequenceTirSetForshot(int numShotPhysical) {
		if(frequenceSetParTir == null) return 30000;
		return  frequenceSetParTir[numShotPhysical];
	}

	public int getFrequenceTirSetMin() {
		if(frequenceSetParRafale == null) return 30000;

        // Minimum over salvos; salvos without shots hold MAX_VALUE, so that value comes back only
        // if every salvo lacks shots.
        int freqMin = Integer.MAX_VALUE;
		for (int i = 0; i<frequenceSetParRafale.length; i++) {
			if(frequenceSetParRafale[i] < freqMin) {
				freqMin = frequenceSetParRafale[i];
			}
		}
		return freqMin;
	}

    public int getFrequenceMax() {
        if(frequenceMaxParRafale == null) return 30000;
        int freqMax = Integer.MAX_VALUE;
        for (int i = 0; i< frequenceMaxParRafale.length; i++) {
            if(frequenceMaxParRafale[i] < freqMax) {
                freqMax = frequenceMaxParRafale[i];
			}
		}
        return  freqMax;
	}

	public int getFrequenceMax(int salvoIndex) {
		if(frequenceMaxParRafale == null) return 30000;
		return frequenceMaxParRafale[salvoIndex];
	}

	public PantherDevice getDevice() {
		return device;
	}

    public IModuleAccess getModuleAccess() {
        return moduleAccess;
    }

    public void setNbSalvo(int nbSalvo) {
		// Zero drops all salvo state and all shot intervals.
		if(nbSalvo == 0){
			salvoParam = null;
			setShotIntervalLength(0);
			return;
		}

		if(salvoParam == null){
			salvoParam = new SalvoParams[nbSalvo];
		} else {

			SalvoParams oldSalvoParam[] = salvoParam;
			salvoParam = new SalvoParams[nbSalvo];
			// Existing entries up to the new count are kept, so going from 3 to 2 keeps salvos 0
			// and 1; extra slots start as null.
			System.arraycopy(oldSalvoParam,0, salvoParam, 0, Math.min(oldSalvoParam.length, nbSalvo));
		}

		for(int i = 0 ; i < nbSalvo ; i++){
			if(salvoParam[i] == null) {
				salvoParam[i] = new SalvoParams(i);
			}
			// Every salvo is re-initialized, kept ones included: their transform and default IIR
			// are rebuilt, while frequency and upscaling stay as they were.
			salvoParam[i].init();
		}
	}

}
