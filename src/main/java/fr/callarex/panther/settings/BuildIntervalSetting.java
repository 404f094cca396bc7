/*
 * Holds the processing settings of one build interval for the PU modules of the active cards: a
 * three-part digital gain, rectification, envelope, one digital DAC per PU, and a group of DDF
 * interval settings. Each setter stores its value locally. Unless the peer shot setting is in
 * buffered mode, the setter also forwards the value at once to the IPantherBuildInterval driver.
 * writeSettings replays the whole stored state to the driver and then to each DDF. The constructor
 * takes the driver, unit transformer, active card count and extra build delay from the peer, so
 * the peer's module access must be ready first.
 */
package fr.callarex.panther.settings;

import fr.m2m.sonia.drv.definition.declare.IPantherBuildInterval;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Arrays;

import javax.swing.JFileChooser;

public class BuildIntervalSetting {

	// Durees des pipes PEDC
	public static final double BUILD_PREFETCH     = 2.576; 		// DUREE Prefetch en us
	/**
	 * Pipe latencies are kept as their clock count minus one; the constants below them are plain
	 * values.
	 */
	public static final int    IIR_PIPE_LAT       = 289 -1;	// LATENCE filtre IIR : 289 BUEILD_CLOCK
	public static final int    INT_PIPE_LAT       = 9 -1;  	// LATENCE Somme Inter : 9 BUEILD_CLOCK
	public static final int    DAC_PIPE_LAT       = 41 -1; 	// LATENCE DAC : 41 BUEILD_CLOCK - attention depend de sumValue
	public static final int    COMP_PIPE_LAT      = 137 -1; // LATENCE Compression TOF : 137 BUEILD_CLOCK - attention depend de NbPointLut
	public static final int    CAW_PIPE_LAT       = 377 -1; // LATENCE Calcul Amplitude - attention depend de (sumValue/8)
	/**
	 * GTH_LAT and DT_START_BUILD are added as nanoseconds in computeTotalDuration.
	 */
	public static final int    GTH_LAT            = 800; // LATENCE Gestion seuils a partir de la Somme Intra
	public static final int    SUM_PIPE_LAT       = 1328; // LATENCE Somme Intra
	public static final int    PU_PIPE_LAT        = 312;
	public static final int    DTCG_TOF_LAT       = 1664; // LATENCE DTCG TOF
	public static final int    GATE_DAT_LAT       = 2048;
	public static final int    AXI_Ack            = 960;  // LATENCE AXI Ack data
	public static final int    COM_TO_ER_SERIAL_LAT = 32;

	public static final int    DT_START_DDF       = 328; // DELAI de la prise en compte de la gate DATA par le GTH
	public static final int    DT_START_BUILD     = 384; // DELAI Start Build par rapport a la prise d'info
	public static final int    DT_START_SHOT      = 240; 

	// Site
	private final int nbVoiesRe;

	private final int buildIntervalId;
	/**
	 * Number of input points per PU, used to clamp the DAC synchro delay and depth; the MAX_VALUE
	 * default leaves them effectively unclamped until setNbPtInpuPU is called.
	 */
	private       int nbPtInputPU = Integer.MAX_VALUE;

	// variables qui dependent du MODE
	private DDFIntervalSetting[] tabDdfIntervalSetting;
	private final PantherUnitTransform unitTransform;
	private       IPantherBuildInterval buildInterval; 	
	/**
	 * Arrays are sized by NB_PU_MODULE, and every DAC entry is created here so the setters never
	 * meet a null element.
	 */
	public BuildIntervalSetting(ShotIntervalSetting peer, int buildIntervalId, int nbVoiesRe) {
		this.buildIntervalId = buildIntervalId;
		this.nbVoiesRe       = nbVoiesRe;
		this.peer            = peer;

		// Setting build
		digitalGainGeneral     = new double[PantherSettings.NB_PU_MODULE];
		digitalGainDeltaParallel = new double[PantherSettings.NB_PU_MODULE];
		digitalGainDeltaPBG      = new double[PantherSettings.NB_PU_MODULE];
		digitalDac             = new DigitalDacSetting[PantherSettings.NB_PU_MODULE];
		for (int i=0;i<PantherSettings.NB_PU_MODULE;i++) {
			digitalDac[i] = new DigitalDacSetting();
		}
		redresse               = new boolean[PantherSettings.NB_PU_MODULE];
		enveloppe              = new boolean[PantherSettings.NB_PU_MODULE];
		isVoieElem             = new boolean[PantherSettings.NB_PU_MODULE];
		
		// Every later push goes through whichever driver is set at that moment, and
		// setPantherBuildInterval can replace it.
		setPantherBuildInterval(peer.getModuleAccess().buildInterval);

		unitTransform = peer.getUnitTransformer();
		
		nbCartesActives		=peer.getModuleAccess().getNbCartesActives();
		
		//-------------------------------------------------------------------------------
		// Lecture du delai de prise en compte du Start Build
		//-------------------------------------------------------------------------------
		delaySuppBuildSetting = peer.getModuleAccess().getPantherDevice().getMux().getPantherRegister().getBuildSettingDelaySuppNanoSec();				
	}

	/**
	 * Keeps the existing DDF array when its length already equals nb. Otherwise it asks the driver
	 * for a new group of nb DDF intervals and builds one setting per id, numbered consecutively
	 * from the returned first id: firstId 10 and nb 3 give ids 10, 11 and 12.
	 */
	public void createDDF(int nb) {
		if((tabDdfIntervalSetting != null)&&(tabDdfIntervalSetting.length == nb)) return;
		int firstId = buildInterval.getCreateDdfIntervalGroup(buildIntervalId,nb);
		// init tableaux
		tabDdfIntervalSetting = new DDFIntervalSetting[nb];
		for (int i=0;i<nb;i++) {
			tabDdfIntervalSetting[i] = new DDFIntervalSetting(peer,this,firstId+i, nbVoiesRe);
		}
	}
	public int getDDFIntervalSettingLength() {
		// Zero before createDDF has been called.
		if(tabDdfIntervalSetting == null) return 0;
		return tabDdfIntervalSetting.length;
	}
	public DDFIntervalSetting getDDFIntervalSetting(int index) {
		// Has no null check, so calling it before createDDF throws a NullPointerException.
		return tabDdfIntervalSetting[index];
	}

	/**
	 * The peak sizes feed the saturation delay in computeTotalDuration, so they are cleared
	 * together with the DDF sums.
	 */
	public void reset() {
		resetSum();
		// reset des tailles Ascan
		Arrays.fill(ascanSizePU, 0);
		Arrays.fill(peakSizePU,  0);
	}
	public void resetSum() {
		if(tabDdfIntervalSetting != null) {
			for (DDFIntervalSetting ddf:tabDdfIntervalSetting) {
				ddf.resetSum();
			}
		}
	}

	public void setIsVoieElem(int numPU,boolean voieElem) {
		// Only setters called after this flag is set force zero gain or a disabled DAC; values
		// stored earlier are not revised.
		isVoieElem[numPU] = voieElem;
	}

	//-------------------------------------------------------------------------------
	// Digital Gain
	//-------------------------------------------------------------------------------
	// Gain complet appliquée au signal : gain general + gain parallèle + gain PBG
	private final double   digitalGainGeneral[];
	private final double   digitalGainDeltaParallel[];
	private final double   digitalGainDeltaPBG[];

	/**
	 * A negative numPU applies the gain to every PU through one recursive call each. The value
	 * pushed is the sum of all three gain parts converted to a driver bin, so changing any one
	 * part resends the full applied gain.
	 */
	public void setDigitalGain(int numPU,double gain) {
		if(numPU < 0) {
			for(int i=0;i<digitalGainGeneral.length;i++) {
				setDigitalGain(i,gain);
			}
			return;
		}
		if(isVoieElem[numPU]) {
			gain = 0;
		}
		digitalGainGeneral[numPU] = gain;
		if(!peer.getModeBuffered()) {
			// In buffered mode nothing is sent here; writeSettings sends the same sum later.
			buildInterval.setDigitalGain(buildIntervalId,numPU,unitTransform.getGainDigitalBin(getGainApply(numPU)));
		}
	}

	//-------------------------------------------------------------------------------
	// Digital Gain delta parallele
	//-------------------------------------------------------------------------------
	public void setDigitalGainDeltaParallel(int numPU,double gain) {
		// Follows the setDigitalGain pattern: a negative numPU covers all PUs, elementary channels
		// are forced to zero, and the pushed value is the full sum from getGainApply.
		if(numPU < 0) {
			for(int i=0;i<digitalGainGeneral.length;i++) {
				setDigitalGainDeltaParallel(i,gain);
			}
			return;
		}
		if(isVoieElem[numPU]) {
			gain = 0;
		}
		digitalGainDeltaParallel[numPU] = gain;
		if(!peer.getModeBuffered()) {
			buildInterval.setDigitalGain(buildIntervalId,numPU,unitTransform.getGainDigitalBin(getGainApply(numPU)));
		}
	}

	//-------------------------------------------------------------------------------
	// Digital Gain valeur interpolée PBG : (-PBG -> 0) et (0-> PBG)
	// (interp./zone pbg)
	//-------------------------------------------------------------------------------
	public void setDigitalGainPBG(int numPU,double gain) {
		// Only the PBG part is stored. The driver still receives general + parallel + PBG, so 10 +
		// 2 + (-1) is sent as 11 before the conversion to bins.
		if(numPU < 0) {
			for(int i=0;i<digitalGainGeneral.length;i++) {
				setDigitalGainPBG(i,gain);
			}
			return;
		}
		if(isVoieElem[numPU]) {
			gain = 0;
		}
		digitalGainDeltaPBG[numPU] = gain;
		if(!peer.getModeBuffered()) {
			buildInterval.setDigitalGain(buildIntervalId,numPU,unitTransform.getGainDigitalBin(getGainApply(numPU)));
		}
	}

	//-------------------------------------------------------------------------------
	// Gain appliqué
	//-------------------------------------------------------------------------------
	private double getGainApply(int numPU) {
		// The parts are summed as decibel values; setDigitalDacSynchroThreshold converts this sum
		// to a linear factor.
		return digitalGainGeneral[numPU]+digitalGainDeltaParallel[numPU]+digitalGainDeltaPBG[numPU];
	}

	//-------------------------------------------------------------------------------
	// Redressement
	//-------------------------------------------------------------------------------
	private final boolean	 redresse[];
	/**
	 * Stores and pushes the flag as given. writeSettings, however, sends rectification as active
	 * only when envelope and TFM mode are both off.
	 */
	public void setModeRedresse(int numPU,boolean actif) {
		if(numPU < 0) {
			for(int i=0;i<redresse.length;i++) {
				setModeRedresse(i,actif);
			}
			return;
		}
		// activation/desactivation du redressement d'apres le réglage
		redresse[numPU] = actif;

		if(!peer.getModeBuffered()) {
			// envoie redressement
			buildInterval.setSumRedresse(buildIntervalId,numPU,redresse[numPU]?1:0);
		}
	}

	//-------------------------------------------------------------------------------
	// Enveloppe
	//-------------------------------------------------------------------------------
	private final boolean	 enveloppe[];
	public void setModeEnveloppe(int numPU,boolean actif) {
		// In TFM mode the flag is forced off before the all-PU recursion, so every PU receives
		// false.
		if (peer.getReceptionSetting().isModeTFMActif()) actif=false;
		if(numPU < 0) {
			for(int i=0;i<digitalGainGeneral.length;i++) {
				setModeEnveloppe(i,actif);
			}
			return;
		}
		// activation/desactivation de l'enveloppe d'apres le réglage
		enveloppe[numPU] = actif;

		if(!peer.getModeBuffered()) {
			// envoie ModeEnveloppe
			buildInterval.setModeEnveloppe(buildIntervalId,numPU,enveloppe[numPU]?1:0);
		}
	}

	//-------------------------------------------------------------------------------
	// Digital DAC
	//-------------------------------------------------------------------------------
	private class DigitalDacSetting {
		public boolean enable;
		public int     synchroMode;
		/**
		 * Ask keeps the threshold as requested; FW holds it divided by the linear gain, and FW is
		 * what the driver receives.
		 */
		public int     synchroTresholdAsk;
		public int     synchroTresholdFW;
		public int     synchroDelay;
		public int     synchroDepth;
		/**
		 * Each DAC curve has 32 segments, with one slope and one depth per segment.
		 */
		public int[]   slope = new int[32];
		public int[]   depth = new int[32];
		public DigitalDacSetting() {
		}
	}
	
	
	private final DigitalDacSetting digitalDac[];
	private final boolean isVoieElem[];
	private final boolean frameDACEnable=false;

	// DAC 
	public void setDigitalDacEnable(int numPU,boolean enable) {
		// The enable flag is stored for every PU in the array, but an elementary-channel PU always
		// stores false.
		if(numPU < 0) {
			for(int i=0;i<digitalDac.length;i++) {
				boolean dacEnable = enable;
				if(isVoieElem[i]) {
					dacEnable = false;
				}
				digitalDac[i].enable = dacEnable;
			}
		} else {
			boolean dacEnable = enable;
			if(isVoieElem[numPU]) {
				dacEnable = false;
			}
			digitalDac[numPU].enable = dacEnable;
		}
		if(peer.getModeBuffered()) return;
		// The driver push covers four PUs per active card, indexed card*4 + local index, so
		// nbCartesActives*4 must not exceed NB_PU_MODULE.
		if(numPU < 0) {
			int numPu = 0;
			for(int idxCard = 0;idxCard<nbCartesActives;idxCard++) {
				for (int pu_local = 0;pu_local<4;pu_local++) {
					buildInterval.setDigitalDacEnable(buildIntervalId,numPu,digitalDac[numPu].enable?1:0);
					numPu++;
				}
			}
		} else {
			buildInterval.setDigitalDacEnable(buildIntervalId,numPU,digitalDac[numPU].enable?1:0);
		}

	}
	public void setDigitalDacSynchroMode(int numPU,int mode) {
		if(numPU < 0) {
			for(int i=0;i<digitalDac.length;i++) {
				digitalDac[i].synchroMode = mode;
			}
		} else {
			digitalDac[numPU].synchroMode = mode;
		}
		// In buffered mode the value is only stored and reaches the driver through writeSettings.
		if(peer.getModeBuffered()) return;
		if(numPU < 0) {
			int numPu = 0;
			for(int idxCard = 0;idxCard<nbCartesActives;idxCard++) {
				for (int pu_local = 0;pu_local<4;pu_local++) {
					buildInterval.setDigitalDacSynchroMode(buildIntervalId,numPu,digitalDac[numPu].synchroMode);
					numPu++;
				}
			}
		} else {
			buildInterval.setDigitalDacSynchroMode(buildIntervalId,numPU,digitalDac[numPU].synchroMode);
		}
	}
	public void setDigitalDacSynchroThreshold(int numPU,int threshold) {
		if(numPU < 0) {
			for(int i=0;i<digitalDac.length;i++) {
				// Converts the applied gain from decibels to the linear factor 10^(gain/20) and
				// divides the requested threshold by it, truncating. At 20 dB the factor is 10, so
				// 1000 is sent as 100; at 6 dB the factor is about 1.995, so 100 becomes 50. The
				// gain is read at call time, so gains set afterwards do not rescale the stored FW
				// threshold.
				double val2 = Math.log(10)*getGainApply(i)/20;
				double coeffGainNum = Math.exp(val2);
				int thresholdFW = (int)(threshold/coeffGainNum);
				digitalDac[i].synchroTresholdFW = thresholdFW;
				digitalDac[i].synchroTresholdAsk = threshold;
			}
		} else {
			double val2 = Math.log(10)*getGainApply(numPU)/20;
			double coeffGainNum = Math.exp(val2);
			int thresholdFW = (int)(threshold/coeffGainNum);
			digitalDac[numPU].synchroTresholdFW = thresholdFW;
			digitalDac[numPU].synchroTresholdAsk = threshold;
		}
		if(peer.getModeBuffered()) return;
		if(numPU < 0) {
			int numPu = 0;
			for(int idxCard = 0;idxCard<nbCartesActives;idxCard++) {
				for (int pu_local = 0;pu_local<4;pu_local++) {
					buildInterval.setDigitalDacSynchroThreshold(buildIntervalId,numPu,digitalDac[numPu].synchroTresholdFW);
					numPu++;
				}
			}
		} else {
			buildInterval.setDigitalDacSynchroThreshold(buildIntervalId,numPU,digitalDac[numPU].synchroTresholdFW);
		}
	}
	public void setDigitalDacSynchro(int numPU,int delay,int depth) {
		if(numPU < 0) {
			for(int i=0;i<digitalDac.length;i++) {
				digitalDac[i].synchroDelay = delay;
				digitalDac[i].synchroDepth = depth;
			}
		} else {
			digitalDac[numPU].synchroDelay = delay;
			digitalDac[numPU].synchroDepth = depth;
		}
		if(peer.getModeBuffered()) return;
		if(numPU < 0) {
			int numPu = 0;
			for(int idxCard = 0;idxCard<nbCartesActives;idxCard++) {
				for (int pu_local = 0;pu_local<4;pu_local++) {
					delay = digitalDac[numPu].synchroDelay;
					depth = digitalDac[numPu].synchroDepth;
					// Clamps the window to the PU input length. With nbPtInputPU 1000, a delay of
					// 1200 becomes 998, and depth is then cut so that delay+depth stays at 999,
					// turning a depth of 500 into 1. The stored values stay unclamped, so a later
					// setNbPtInpuPU changes the next push.
					if(delay > nbPtInputPU-1) delay = nbPtInputPU -2;
					if(delay+depth > (nbPtInputPU-1)) depth = nbPtInputPU -delay-1;
					buildInterval.setDigitalDacSynchro(buildIntervalId,numPu,delay,depth);
					numPu++;
				}
			}
		} else {
			delay = digitalDac[numPU].synchroDelay;
			depth = digitalDac[numPU].synchroDepth;
			if(delay > nbPtInputPU-1) delay = nbPtInputPU -2;
			if(delay+depth > (nbPtInputPU-1)) depth = nbPtInputPU -delay-1;
			buildInterval.setDigitalDacSynchro(buildIntervalId,numPU,delay,depth);
		}
	}
	public void setDigitalDacSegment(int numPU,int[] slope,int[] depth) {
		if(numPU < 0) {
			for(int i=0;i<digitalDac.length;i++) {
				setDigitalDacSegment(i,slope,depth);
			}
			return;
		}
		// slope and depth must each hold at least 32 entries; their values are copied into the DAC
		// entry.
		for(int seg=0;seg<32;seg++) {
			digitalDac[numPU].slope[seg] = slope[seg];
			digitalDac[numPU].depth[seg] = depth[seg];
		}
		if(peer.getModeBuffered()) return;
		for(int seg=0;seg<32;seg++) {
			buildInterval.setDigitalDacSegment(buildIntervalId,numPU,seg,digitalDac[numPU].slope[seg],digitalDac[numPU].depth[seg]);
		}
	}

	
	
	public void computeRegisters() {
	}
	
	//-------------------------------------------------------------------------------
	// Ecritue des registres BUILD
	//-------------------------------------------------------------------------------
	public void writeSettings() {
		// ecrit les registres de build
		int numPu = 0;
		
		// Compression
		int cEnable = peer.shotReceptionSetting.compressionActif?1:0;
		// compressionValue is sent minus one, and as zero when compression is off or the value is
		// below 1: 4 is sent as 3, and 0 as 0.
		int compVal = peer.shotReceptionSetting.compressionValue-1;
		if((compVal < 0)||(cEnable == 0)) compVal = 0;
		
		// Configuration Upsampling par carte
		int upscale = peer.getPantherSettings().getUpscaling(peer.indexShotAbsolutDevice);
		
		
		// TFM mode overrides both envelope and rectification for every PU in the loop below.
		boolean isTFMActif=peer.getReceptionSetting().isModeTFMActif();
		
		for(int idxCard = 0;idxCard<nbCartesActives;idxCard++)
		{
			
			// Upsampling is written once per card; the other settings are written once per PU of
			// that card.
			buildInterval.setUpSampling(buildIntervalId, idxCard, upscale);
			
			
			for (int pu_local = 0;pu_local<4;pu_local++) {
				// gain global
				buildInterval.setDigitalGain(buildIntervalId,numPu,unitTransform.getGainDigitalBin(getGainApply(numPu)));
				// redressement
				buildInterval.setSumRedresse(buildIntervalId,numPu,(redresse[numPu]&&(!enveloppe[numPu])&&(!isTFMActif))?1:0);

				// enveloppe
				buildInterval.setModeEnveloppe(buildIntervalId,numPu,(enveloppe[numPu]&&(!isTFMActif))?1:0);

				// filtre IIR
				peer.shotReceptionSetting.setIir(buildIntervalId,numPu);

				// compression
				buildInterval.setTofCompressionEnable(buildIntervalId,numPu,cEnable);
				buildInterval.setTofCompressionFactor(buildIntervalId,numPu,compVal);

				// DAC
				buildInterval.setDigitalDacEnable(buildIntervalId,numPu,digitalDac[numPu].enable?1:0);
				// Synchro mode, threshold, window and segments are written only for DACs that are
				// enabled.
				if(digitalDac[numPu].enable) 
				{
					buildInterval.setDigitalDacSynchroMode(buildIntervalId,numPu,digitalDac[numPu].synchroMode);
					buildInterval.setDigitalDacSynchroThreshold(buildIntervalId,numPu,digitalDac[numPu].synchroTresholdFW);
					int delay = digitalDac[numPu].synchroDelay;
					int depth = digitalDac[numPu].synchroDepth;
					// Applies the same clamping as setDigitalDacSynchro.
					if(delay > nbPtInputPU-1) delay = nbPtInputPU -2;
					if(delay+depth > (nbPtInputPU-1)) depth = nbPtInputPU -delay-1;
					buildInterval.setDigitalDacSynchro(buildIntervalId,numPu,delay,depth);
					for(int seg=0;seg<32;seg++) 
					{
						buildInterval.setDigitalDacSegment(buildIntervalId,numPu,seg,digitalDac[numPu].slope[seg],digitalDac[numPu].depth[seg]);
					}
				}
				numPu++;
			}

		}
		if(tabDdfIntervalSetting != null) {
			for (int i=0;i<tabDdfIntervalSetting.length;i++) {
				// DDF registers are written after all PU settings of the build.
				tabDdfIntervalSetting[i].writeSettings();
			}
		}
	}

	public int computeFirstDDFDuration() {
		int ddfDuration = 0;
		if(tabDdfIntervalSetting != null) {
			// Reads only the first DDF, so an array created with zero entries would throw here.
			ddfDuration = tabDdfIntervalSetting[0].computeDurationBin();
		}
		return ddfDuration;
	}
	
	//-------------------------------------------------------------------------------
	// Calcul de la duree totale des DDF en cours de construction
	//-------------------------------------------------------------------------------
	public int computeTotalDuration() {
		int ddfTotal = 0;
		if(tabDdfIntervalSetting != null) {
			for (int i=0;i<tabDdfIntervalSetting.length;i++) {
				int ddfDuration = tabDdfIntervalSetting[i].computeDurationBin();
				ddfTotal += ddfDuration;
			}
		}
		// Calcul du delais supplementaire de la prise en compte du DATA par le build
		// Ce delai est present a chaque debut de DDF et peut etre parametre dans le REGISTRE
		double delaySuppNs = delaySuppBuildSetting; // Delais Supplementaire

		// Adds the inter-sum chain delay, one GTH_LAT per active card beyond the first plus 32,
		// and then the start-build delay. For 2 cards and a register delay of 0 this gives 832 +
		// 384 = 1216 ns.
		delaySuppNs += (double)(((nbCartesActives-1)*GTH_LAT)+32); // Delais liee a la serie de Somme Inter
		delaySuppNs += DT_START_BUILD; // Delais Start Build
		
		// A synchronised DAC on any non-elementary PU adds 1704 ns, which raises that example to
		// 2920 ns.
		if(hasDacSynchro()) {
			// Le mode synchronisé du DAC nécessite une synchronisation entre les PU ce qui peut augmenter le délais	
			delaySuppNs += 1704; // Delais DAC synchronisée rapportée au debut du build
		}
		
		// Prendre en compte les Asrcan avec saturation
		int nbPeakMax = 0;
		// The largest peak size among the eight PU slots drives the saturation delay; a maximum of
		// 128 adds 2048 + 2 ns.
		for(int i=0;i<peakSizePU.length;i++) {
			if(peakSizePU[i] > nbPeakMax ) nbPeakMax = peakSizePU[i];
		}
		if(nbPeakMax > 0) {
			delaySuppNs += (double)(GATE_DAT_LAT+(nbPeakMax/64)); // RAJOUT pendant la duree de saturation
		}

		// The nanosecond delays are converted to bins once and added to the summed DDF bins.
		ddfTotal += unitTransform.getTimeManagerDelayBin(delaySuppNs); // delais PU Module

		int prefetch = (int)((unitTransform.getTimeManagerDelayBin(2576.0)*1.0)); // prefetch en ns
		// The result never falls below the 2576 ns prefetch time in bins, so a build with no DDFs
		// still reports that duration.
		if(ddfTotal < prefetch) ddfTotal = prefetch;
		return ddfTotal;
	}
	/**
	 * Totals the PU pipe latency: compression adds 136 + 1 (just 1 when off), subsampling adds 8,
	 * envelope 1 and IIR 289. Compression on with subsampling gives 435; compression and
	 * subsampling both off give 291.
	 */
	public int getPUPipeLatenceNs() {
		int delaySuppNs = 0;

		int cEnable = peer.shotReceptionSetting.compressionActif?1:0;

		delaySuppNs += cEnable*COMP_PIPE_LAT+1; // LATENCE COMPERSSION
		if(unitTransform.getSubSampling())
			delaySuppNs += 8 ;// 8 de LATENCE FILTRE SOUSEL ECHANT
		delaySuppNs += 1; // 1 de LATENCE SIGNAL ENVELOPPE
		delaySuppNs += 289; // FILTRES IIR

		return delaySuppNs;
	}
	private boolean hasDacSynchro() {
		for (int i=0;i<digitalDac.length;i++) {
			// Synchro mode 2 counts only on PUs that are not marked as elementary channels.
			if((digitalDac[i].synchroMode == 2)&&(!isVoieElem[i])) {
				return true;
			}
		}
		return false;
	}
	//-------------------------------------------------------------------------------
	// Retourne la latence d'attente de tous les DDF en cours de construction
	//-------------------------------------------------------------------------------
	public double getDDfDelayMaxNs() {
		// Keeps the largest delay bin over all DDFs and converts it once; with no DDFs the bin is
		// 0.
		int delayMaxGlobal = 0;
		if(tabDdfIntervalSetting != null) {
			for (int i=0;i<tabDdfIntervalSetting.length;i++) {
				int delayMax = tabDdfIntervalSetting[i].getDDfDelayMaxBin();
				if(delayMax > delayMaxGlobal) {
					delayMaxGlobal = delayMax;
				}
			}
		}
		double delay = unitTransform.getDDFDelayNanoSec(delayMaxGlobal);
		return delay;
	}
	public void destroy() {
		// destruction des DDF en cours de construction
		if(tabDdfIntervalSetting != null) {
			// The group is destroyed through the id of its first DDF, the start of the consecutive
			// range that createDDF obtained from the driver; the array itself is left in place.
			buildInterval.setDestroyDdfIntervalGroup(buildIntervalId,tabDdfIntervalSetting[0].ddfIntervalId);
		}
	}
	public int getBuildIntervalId() {
		return buildIntervalId;
	}
	public void setNbPtInpuPU(int nbPtInputPU) {
		this.nbPtInputPU = nbPtInputPU;
	}
	public void setPantherBuildInterval(IPantherBuildInterval buildInter) {
		buildInterval = buildInter;
	}

	private final ShotIntervalSetting peer;
	private final int  delaySuppBuildSetting;
	private final int   nbCartesActives;
	public int  numPuMono      = -1;
	public boolean isMono      = true;
	/**
	 * Ascan and peak sizes use a fixed eight slots, independent of NB_PU_MODULE, so an index above
	 * 7 throws.
	 */
	private final int nbPUFull = 8;
	private final int[] ascanSizePU = new int[nbPUFull];
	public void setAscanSizePU(int pu,int size) {
		ascanSizePU[pu] = size;
	}
	public int getAscanSizePU(int pu) {
		return ascanSizePU[pu];
	}
	private final int[] peakSizePU = new int[nbPUFull];
	public void setPeakSizePU(int pu,int size) {
		peakSizePU[pu] = size;
	}
	public int getPeakSizePU(int pu) {
		return peakSizePU[pu];
	}

	//-------------------------------------------------------------------------------
	// Test locaux
	//-------------------------------------------------------------------------------
	public static void main(String[] args) {
		JFileChooser  fc = new JFileChooser("g:\\dev\\multi2000_indus\\tmp\\registers");
		if(fc.showDialog(null,"Open") == JFileChooser.CANCEL_OPTION) return;
		try {


			File ff = fc.getSelectedFile();
			FileReader     fr1 =new FileReader(ff);
			BufferedReader br  =new BufferedReader(fr1);

			String line     = br.readLine();
			// Each dump line holds an eight-hex-digit address followed by a hex value. Addresses
			// are reduced modulo 512, and when one matches an entry here, the value must equal the
			// entry at the same index.
			int [] tabAdresse = {0x58, 0xa6, 0xf4, 0x142};
			int [] tabValue   = {1,    1,    1,    1};

			int modulo = 512;

			System.out.println("Compare File");

			int nbOk = 0;

			while(line != null
				) {
				String adresseStr     = line.substring(0,2*4);
				int adresseAbs    = Integer.parseInt(adresseStr,16);
				int adresse     = (int)(adresseAbs%modulo);
				
				for (int i=0;i<tabAdresse.length;i++) {
					if(adresse == tabAdresse[i]) {
						String valueStr = line.substring(2*4);
						int value = Integer.parseInt(valueStr,16);
						if(value != tabValue[i]) {
							System.out.println("Error");
						} else { 
							nbOk++;
						}
					}
				}

				line = br.readLine();
			}
			// Each mismatch prints Error; matches are counted and the count is printed once the
			// file ends.
			System.out.println("nb Check ok : "+nbOk);
		} catch (Exception e) {
		}

	}

}
