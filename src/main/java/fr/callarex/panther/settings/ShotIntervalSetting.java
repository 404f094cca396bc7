/*
 * Configures one shot interval of an acquisition module and pushes it to the native
 * IPantherShotInterval. constructShotBuild fills tabShotBuildInfo with one entry per build, either
 * sequential (sums plus elementary channels) or multi (one per reconstruction of the module).
 * createBuildInterval then creates or shares the native build interval group. writeSettings writes
 * transmission, reception and build settings, then derives the shot duration and the maximum
 * firing frequency. configureShotDesc turns the build entries into the DataDesc layout of the shot
 * data. setModuleAccess and setNativeAccess must run first, because most methods dereference
 * moduleAccess, pantherSetting or shotInterval.
 */
package fr.callarex.panther.settings;

import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.m2m.m2kapi.acqaccessorextend.DataDesc;
import fr.m2m.multi2000.sequencer.ShotDesc;
import fr.m2m.sonia.drv.definition.declare.IPantherShotInterval;
import fr.callarex.deviceextend.PantherSignalConstructor;
import fr.callarex.deviceinterface.ETFMMode;
import fr.callarex.panther.settings.multi.MultiShotIntervalSetting;

public class ShotIntervalSetting implements IShotIntervalSetting {
	/**
	 * writeSettings uses this as the lower bound of the shot duration it returns, which is also in
	 * microseconds.
	 */
	final public static double SHOT_PREFETCH = 2.056;// temps d'exécution d'un shot setting en microsecondes

	/**
	 * Passed to every native call as the identifier of this interval, and matched by
	 * getPreviousShotId.
	 */
	public final int shotIntervalId;
	
	/**
	 * Stays null until createBuildInterval runs, and is null again after destroyBuild. In
	 * full-reception TFM mode it holds the same objects as the reference shot's array.
	 */
	BuildIntervalSetting[] tabBuildInterval;
	/**
	 * Describes one build (output signal) of the shot: whether it is an elementary channel or a
	 * sum, its indices, and which card and data it contributes to the shot description.
	 */
	public class ShotBuildInfo { 
		public int indexCarteBuild;
		public int indexPUBuildAbsolut;
		public int indexAbsolutInShot;
		public boolean isVoieElementaire;
		public boolean isSomme;
		public int indexVoieElementaire;
		public int indexVoieElementaireOnModule;
		public int indexReconstruction;
		public int indexReconstructionOnModule;
		/**
		 * Four slots per build, read by configureShotDescForGateFrame; a zero entry adds no
		 * descriptor for that slot.
		 */
		public int hwGateSize[] = new int[4];
		public int frameDacSize[] = new int[4];
		/**
		 * When false, this build adds nothing to the shot description in either
		 * configureShotDescForGateFrame or addBuildDescToShotDesc.
		 */
		public boolean produceData;
		ShotMultiBuildConsign.GateConsign gateConsignSequentiel = new ShotMultiBuildConsign.GateConsign();
		
		//consigne d'un build multi 
		public ShotMultiBuildConsign.SignalBuildConsign signalBuildConsign;

		public BuildIntervalSetting intervalRef;
		/**
		 * A new build counts as a sum until setIsVoieElementaire marks it otherwise.
		 */
		public ShotBuildInfo() {
			isSomme = true;
		}

		/**
		 * Keeps isVoieElementaire and isSomme opposite to each other.
		 */
		public void setIsVoieElementaire(boolean b) {
			isVoieElementaire = b;
			isSomme = !b;
		}
		/**
		 * Appends gate and DAC-frame descriptors for the four slots and returns the bytes added,
		 * or 0 with nothing appended when produceData is false. With a consign, the descriptor
		 * index is looked up for signal numSignalOnCard+i, and it is -1 when no consign matches.
		 */
		public int configureShotDescForGateFrame(ShotDesc shotDesc, ShotMultiBuildConsign shotBuildConsign, int numSignalOnCard) {
			if (!produceData) {
				return 0;
			}
			int size = 0;
			for (int i = 0; i < 4; i++) {
				int indexRec = numSignalOnCard;
				if (shotBuildConsign != null)
					indexRec = getIndexSignalBuild(shotBuildConsign, numSignalOnCard+i);
				if (hwGateSize[i] > 0) {
					DataDesc dd = new DataDesc();
					dd.array = true;
					dd.classType = 2;
					dd.size = hwGateSize[i];
					dd.sizeRef = hwGateSize[i];
					dd.dataType = 56;
					dd.indice = indexRec;
					shotDesc.addDataDesc(dd);
					size += dd.size;
				}
				if (frameDacSize[i] > 0) {
					DataDesc dd;
					// Each pass appends two 2-byte descriptors, and sizeDac grows by 2 inside the
					// body and by 2 more in the update. For frameDacSize 8, sizeDac goes 0 to 4,
					// then 4 to 8: two passes, four descriptors, 8 bytes.
					for (int sizeDac = 0; sizeDac < frameDacSize[i]; sizeDac += dd.size) {
						dd = new DataDesc();
						dd.array = false;
						dd.classType = 1;//typeIndex                       
						dd.size = 2;// si short -> 2, si int:4, si char: 1                 
						dd.sizeRef = 2;//idem que précédent               
						dd.dataType = 24;// si short -> 24, si int:18 si char: 20               
						dd.indice = indexRec;                     
						shotDesc.addDataDesc(dd);                 
						size += dd.size;    
						sizeDac += dd.size;
						
						dd = new DataDesc();                   
						dd.array = false;                      
						dd.classType = 1;//typeIndex                       
						dd.size = 2;	// si short -> 2, si int:4, si char: 1                 
						dd.sizeRef = 2;//idem que précédent               
						dd.dataType = 12;// si short -> 24, si int:18 si char: 20                
						dd.indice = 0;		         
						shotDesc.addDataDesc(dd);                 
						size += dd.size;    
					}    
					
				}
			}
			
			return size;
		}
		
	}
	
	final private int nbVoiesRe;
	/**
	 * One card per 64 reception channels, so 128 channels give 2 cards.
	 */
	final private int nbCartesER;
	IPantherShotInterval shotInterval;
	public ShotBuildInfo[] tabShotBuildInfo;
	public final ShotTransmissionSetting shotTransmissionSetting;
	public final ShotReceptionSetting shotReceptionSetting;



	/**
	 * Position of this shot among the device's physical shots. It selects the signal constructor,
	 * the upscaling, the previous shot in double-bank mode and the unit transformer.
	 */
	public final int indexShotAbsolutDevice;
	/**
	 * 0 or 1, set through setAverageChannelEnable, and sent to the firmware only by writeSettings.
	 */
	private int averageEnable = 0;
	private int averageMode = 0;
	private int nbIterMoyennage = 0;

	private ETFMMode modeTFM = ETFMMode.TFM_DISABLED;

	/**
	 * Only element 0 is read: the index of the reference TFM shot whose builds later
	 * full-reception shots share.
	 */
	int tfmShot[];

	private PantherUnitTransform unitTransform;

	PantherSettings pantherSetting;
	ModuleAccess moduleAccess;
	/**
	 * Extra shot delay in nanoseconds, read from the register in setModuleAccess and added to the
	 * shot duration in writeSettings.
	 */
	int delaySuppShotSetting;
	
	/**
	 * Static, so the two gain properties are parsed by the first constructor that succeeds and
	 * then shared by every instance.
	 */
	private static boolean gainAdditionnelInit = false;
	static double gainAdditionnelTFM = 0;
	static double gainAdditionnelPWI = 0;
	/**
	 * frequenceTirAsked comes from setFrequenceTir, and frequenceTirMax from the last
	 * writeSettings.
	 */
	int frequenceTirAsked;
	int frequenceTirMax;
	/**
	 * Zero means not computed yet; constructShotBuild then fills it from the reception setting.
	 */
	int nbVoiesSommeTotale;
	/**
	 * Null means a single sum build in sequential mode; otherwise its nbSignaux gives the number
	 * of sum builds.
	 */
	ShotMultiBuildConsign buildConsgn;

	public ShotIntervalSetting(int shotIntervalId, int nbVoiesRe, int indexShotAbsolut) { 
		this.shotIntervalId = shotIntervalId;
		this.indexShotAbsolutDevice = indexShotAbsolut;
		this.nbVoiesRe = nbVoiesRe;
		this.nbCartesER = nbVoiesRe / 64;
		shotTransmissionSetting = new ShotTransmissionSetting(this, nbVoiesRe);
		shotReceptionSetting = new ShotReceptionSetting(this, nbVoiesRe);
	
		// A non-numeric property makes Double.parseDouble throw before the flag is set, so the
		// next constructor parses again.
		if (!gainAdditionnelInit) {
			String gainStr = System.getProperty("fr.m2m.acquire.TFMProcess.parameters.DigitalGainFW_TFM_dB");
			if (gainStr != null) gainAdditionnelTFM = Double.parseDouble(gainStr);
			gainStr = System.getProperty("fr.m2m.acquire.TFMProcess.parameters.DigitalGainFW_PWI_dB");
			if (gainStr != null) gainAdditionnelPWI = Double.parseDouble(gainStr);
			gainAdditionnelInit = true;
		}
		
	}




	public void setNativeAccess(IPantherShotInterval pantherShotInterval) {
		this.shotInterval = pantherShotInterval;
	}

	public IPantherShotInterval getNativeAccess() {
		return shotInterval;
	}

	/**
	 * Splits a global channel number at 64 channels per card; channel 70 gives card 1, channel 6.
	 */
	private PantherSettings.FirmwareIndexer getIndexer(int numChannel) {
		PantherSettings.FirmwareIndexer indexer = new PantherSettings.FirmwareIndexer();
		indexer.indexCarte = numChannel / 64;
		indexer.indexVoie = numChannel % 64;
		return indexer;
	}



	public int getNbCartesER() {
		return nbCartesER;

	}

	@Override
	public void destroy() {
		destroyBuild();

	}

	/**
	 * Destroys each build, then the native group, and clears the array so the next
	 * createBuildInterval allocates again.
	 */
	public void destroyBuild() {
		if (tabBuildInterval != null) {
			for (BuildIntervalSetting build : tabBuildInterval)
				build.destroy();
			shotInterval.setDestroyBuildIntervalGroup(shotIntervalId, 0);
			tabBuildInterval = null;
		}
	}


	/**
	 * Creates one sum build per reconstruction of this module and numbers them after those of
	 * earlier modules. For 3 earlier reconstructions and 2 here, indexReconstruction is 3 and 4
	 * and the result is 5. With none configured, one build is still made and the result is 4.
	 */
	public int createShotBuildMulti(PantherSignalConstructor sConstructor, int nbReconstructionOtherModule) {
		int nbBuildModule = sConstructor.getNbReconstructionsModule(indexShotAbsolutDevice, moduleAccess.moduleIndex);
		// au moins un build, même si aucune reconstruction n'a été configurée
		if (nbBuildModule == 0)
			nbBuildModule = 1;
		tabShotBuildInfo = new ShotBuildInfo[nbBuildModule];
		for (int i = 0; i < nbBuildModule; i++) {
			tabShotBuildInfo[i] = new ShotBuildInfo();
			tabShotBuildInfo[i].setIsVoieElementaire(false);
			tabShotBuildInfo[i].indexAbsolutInShot = i;
			tabShotBuildInfo[i].indexReconstructionOnModule = i;
			tabShotBuildInfo[i].indexReconstruction = nbReconstructionOtherModule+i;
		}
		// Tells the reception setting that the build table has changed.
		shotReceptionSetting.invalidateBuild();
		return nbReconstructionOtherModule + nbBuildModule;
	}
	/**
	 * Builds before indexFirstElem are sums and the rest are elementary channels, numbered from 1
	 * and offset by the channels already saved. Returns the running count. With nbBuild 3,
	 * indexFirstElem 1, 10 already saved and full TFM, builds 1 and 2 get 12 and 13, and 12 is
	 * returned.
	 */
	public int createShotBuildSequentiel(int nbBuild, int indexFirstElem, int nbVoiesElemAlreadySave) {
		int nbVoiesElemSave = 0;
		tabShotBuildInfo = new ShotBuildInfo[nbBuild];
		for (int i = 0; i < nbBuild; i++) {
			tabShotBuildInfo[i] = new ShotBuildInfo();
			if (i >= indexFirstElem) {
				tabShotBuildInfo[i].setIsVoieElementaire(true);
				if (modeTFM != ETFMMode.TFM_DISABLED && modeTFM != ETFMMode.TFM_CORROSION_SURFACE) {
					tabShotBuildInfo[i].indexVoieElementaire = i + nbVoiesElemAlreadySave + 1;
					tabShotBuildInfo[i].indexVoieElementaireOnModule = i + 1;
				} else {
					// Outside TFM, the channel number comes from the reception setting by position
					// among the elementary builds, not by build position.
					tabShotBuildInfo[i].indexVoieElementaire = shotReceptionSetting.getIndexVoieElem(i - indexFirstElem) + nbVoiesElemAlreadySave + 1;
					tabShotBuildInfo[i].indexVoieElementaireOnModule = shotReceptionSetting.getIndexVoieElem(i - indexFirstElem) + 1;
				}
				nbVoiesElemSave++;
			} else {
				tabShotBuildInfo[i].setIsVoieElementaire(false);
			}
			tabShotBuildInfo[i].indexAbsolutInShot = i;
		}
		shotReceptionSetting.invalidateBuild();
		return nbVoiesElemAlreadySave + nbVoiesElemSave;
	}


	/**
	 * Keeps the current array when its size already matches. A full-reception TFM shot after the
	 * reference shot reuses the reference's build objects and points its native group at the
	 * reference's first id. Any other shot destroys its builds and allocates nbBuild consecutive
	 * native ids.
	 */
	public void createBuildInterval(int nbBuild) {
		if (tabBuildInterval != null && tabBuildInterval.length == nbBuild)
			return;
		if (modeTFM.isFullRecep() && indexShotAbsolutDevice > tfmShot[0]) {
			BuildIntervalSetting[] tabB = moduleAccess.getTabShotInterval()[tfmShot[0]].tabBuildInterval;
			if (tabB == null) {
				// configure le shot TFM de référence si ses builds ne sont pas encore créés
				moduleAccess.getTabShotInterval()[tfmShot[0]].shotReceptionSetting.writeSettings();
				tabB = moduleAccess.getTabShotInterval()[tfmShot[0]].tabBuildInterval;
			}
			tabBuildInterval = new BuildIntervalSetting[tabB.length];
			for (int i = 0; i < tabB.length; i++) {
				tabBuildInterval[i] = tabB[i];
			}
			shotInterval.setBuildIntervalGroup(shotIntervalId, tabB[0].getBuildIntervalId(), nbBuild);
		} else {
			destroyBuild();
			int indexFirstBuildInterval = shotInterval.getCreateBuildIntervalGroup(shotIntervalId, nbBuild);

			tabBuildInterval = new BuildIntervalSetting[nbBuild];
			for (int i = 0; i < nbBuild; i++) {
				tabBuildInterval[i] = new BuildIntervalSetting(this, indexFirstBuildInterval + i, nbVoiesRe);
			}
		}
	}
	@Override
	public int constructShotBuild(int  nbSignalOtherModule) {
		if (nbVoiesSommeTotale == 0) {
			int nbVoiesSomme = shotReceptionSetting.getNbVoiesSomme();
			setNbVoiesSommeTotal(nbVoiesSomme);
		}
		int nbBuild = 0;
		if (modeTFM == ETFMMode.TFM_DISABLED || modeTFM == ETFMMode.TFM_CORROSION_SURFACE) {
			if (this.buildConsgn == null)
				nbBuild++;
			else {
				// on a que des signaux readout et  reconstruit en nb signaux normaux
				nbBuild += buildConsgn.nbSignaux; 
			}
		}
		int indexFirstElem = nbBuild;
		nbBuild += shotReceptionSetting.getNbVoiesSave();
		// on prend toujours un build, même si on prend seulement des signaux readout
		if (nbBuild == 0){
			nbBuild = 1;
			indexFirstElem = 1;
		}
		PantherSignalConstructor signalConstructor =  moduleAccess.getPantherDevice().getMixedConstructorFromPhysicalShot(indexShotAbsolutDevice);
		if (signalConstructor != null) {
			return createShotBuildMulti(signalConstructor, nbSignalOtherModule);
		}
		signalConstructor = moduleAccess.getPantherDevice().getSignalConstructorFromPhysicalShot(indexShotAbsolutDevice);
		if (signalConstructor.isMultiConstructor())
			return createShotBuildMulti(signalConstructor, nbSignalOtherModule);
		else
			return createShotBuildSequentiel(nbBuild,indexFirstElem, nbSignalOtherModule);
	}

	@Override
	public double writeSettings() {

		shotTransmissionSetting.writeSettings();
		shotReceptionSetting.writeSettings();

		//modedouble eme 
		ShotReceptionSetting shotReceptionForBuild = shotReceptionSetting; 
		// In double-bank mode, build timing follows the previous physical shot's reception,
		// wrapping to the last shot for shot 0. In the multi case it takes the shot of the same
		// module. Only shot 0 rewrites that reception setting here.
		if(pantherSetting.getModeDoubleBank()) {
			int indexShot = indexShotAbsolutDevice;
			indexShot --;
			if(indexShot<0)
				indexShot = pantherSetting.getDevice().getNbPhysicalShot()-1;
			IShotIntervalSetting shotInter = pantherSetting.getShotIntervalSetting(indexShot);
			if(shotInter instanceof ShotIntervalSetting)
				shotReceptionForBuild = ((ShotIntervalSetting)shotInter).shotReceptionSetting;
			else{ //cas du multi
				ShotIntervalSetting tabShot[] = ((MultiShotIntervalSetting)shotInter).getShotIntervalSettings();
				for(int i=0;i<tabShot.length;i++){
					if(tabShot[i].getModuleAccess()==moduleAccess)// verif que c'est bien dans le meme module 
						shotReceptionForBuild = tabShot[i].shotReceptionSetting; 
				}
			}
			//rewrite receptionfor shot
			if(indexShotAbsolutDevice==0)
				shotReceptionForBuild.writeSettings();
		}
		
		double ddfDelayMaxNs = 0;
		// Writes each build and keeps the largest DDF delay, which later shifts the build start.
		for (int i = 0; i < tabBuildInterval.length; i++) {
			tabBuildInterval[i].writeSettings();
			double ddfDelay = tabBuildInterval[i].getDDfDelayMaxNs();
			if (ddfDelay > ddfDelayMaxNs)
				ddfDelayMaxNs = ddfDelay;
		}

		// Clamp width stays 0 when pulse clamping is disabled in the register.
		int clampWidth = 0;
		if (moduleAccess.getPantherDevice().getMux().getPantherRegister().getPulseClampingEnable()) 
			clampWidth = moduleAccess.getPantherDevice().getMux().getPantherRegister().getPulseClampingWidthNs();
		shotTransmissionSetting.setPulseClampWidth(clampWidth);

		// configure firmware shot
		int nbIterFw = this.nbIterMoyennage;
		if (nbIterFw == 0 || averageEnable == 0)
			nbIterFw = 1;
		shotInterval.setAverageQty(shotIntervalId, nbIterFw);

		int mode = 0;
		// Bit 0 enables averaging and averageMode sits above it, so averageMode 2 gives 5. The
		// value is written to each active card.
		if (this.averageEnable > 0) 
			mode = (1 + (averageMode << 1));

		for (int erBoard = 0; erBoard < moduleAccess.getNbCartesActives(); erBoard++)
			shotInterval.setAverageEnable(shotIntervalId, erBoard, mode);

		int buildMaxDuration = shotReceptionSetting.getMaxBuildDuration();
		shotInterval.setBuildIntervalLength(shotIntervalId, buildMaxDuration);

		// Start in nanoseconds: the shot start delay plus the largest channel digitization delay,
		// the largest DDF delay and a fixed 2306.
		double startShot = shotReceptionSetting.getStartShotDelayFullNanoSec();
		startShot += shotReceptionSetting.getDigitDelayVoieMaxNs();
		startShot += ddfDelayMaxNs;
		startShot += 2306.0;

		// The digitization length is scaled by 1000 to nanoseconds, converted to time-manager
		// bins, reduced by the first DDF duration, and then added to the build delay.
		double delta = getUnitTransformer().getTimeManagerDelayBin(getReceptionSetting().getDigitLength() * 1000.0);

		int firstDDFDuration = shotReceptionSetting.computeFirstDDFDuration();
		delta -= firstDDFDuration;
		int buildDelayBin = getUnitTransformer().getTimeManagerDelayBin(startShot);
		buildDelayBin += Math.floor(delta);
		if(!pantherSetting.getModeDoubleBank()){
			// With upscaling 1, the delay is recomputed from the three delays alone, without 2306
			// and without delta. Both branches then add 8 bins.
			if (pantherSetting.getUpscaling(indexShotAbsolutDevice) == 1) {
				double buildNano = shotReceptionSetting.getDigitDelayVoieMaxNs();
				buildNano += ddfDelayMaxNs;
				buildNano += shotReceptionSetting.getStartShotDelayFullNanoSec();
				buildDelayBin = getUnitTransformer().getTimeManagerDelayBin(buildNano);
				buildDelayBin += 8;
			} else {
				buildDelayBin += 8;
			}
		}

		double shotDuration = 0.0;
		int buildTotalDuration = shotReceptionSetting.getTotalBuildDuration();
		// Double-bank duration is the larger of the digitization time and the previous shot's
		// reconstruction time, and the build delay is forced to 0.
		if(pantherSetting.getModeDoubleBank()){
			double digitTime = getUnitTransformer().getTimeManagerDelayNanoSec(buildDelayBin+34-(int)delta);//temps ingestion = digit time 
			digitTime += (getReceptionSetting().getDigitLength() * 1000.0) + 2056.0;
			digitTime +=(double)delaySuppShotSetting;
			digitTime -=ddfDelayMaxNs;//equivalent addGroupDelay
			
			buildTotalDuration = shotReceptionForBuild.getTotalBuildDuration()+12 ; //getTotalBuildDuration n'est pas suffisant il faut prendre en compte sa derniere fenetre same shift
			double reconstructionTime =  getUnitTransformer().getTimeManagerDelayNanoSec(buildTotalDuration);//en binTM
			buildDelayBin=0;// numshot apres numshot precedente
		
			if (digitTime > reconstructionTime)
				shotDuration = digitTime;
			else
				shotDuration = reconstructionTime;
		}
		else{
			// The normal duration covers the total build duration, the build delay and 36 bins,
			// plus the extra shot delay.
			shotDuration = 1.0 * getUnitTransformer().getTimeManagerDelayNanoSec(buildTotalDuration+buildDelayBin+36);
			shotDuration+=(double)delaySuppShotSetting;
		}
		// 240 ns are added, the sum is converted to microseconds and raised to SHOT_PREFETCH. A
		// duration of 50 µs gives frequenceTirMax 20000, and the floor of 2.056 gives 486381.
		shotDuration += 240.0;
		shotInterval.setBuildIntervalDelay(shotIntervalId, buildDelayBin);

		shotDuration/=1000.0;

		if(shotDuration<SHOT_PREFETCH)
			shotDuration = SHOT_PREFETCH;

		frequenceTirMax = (int) (1000000 / shotDuration);

		return shotDuration;
	}

	
	@Override
	public void setAverageChannelValue(int nbIter) {
		this.nbIterMoyennage = nbIter;
	}

	@Override
	public int getAverageChannelValue() {
		return nbIterMoyennage;
	}

	@Override
	public void setAverageChannelEnable(boolean enable) {
		this.averageEnable = (enable ? 1 : 0);
	}

	@Override
	public void setAverageChannelMode(int mode) {
		this.averageMode = mode;
	}


	@Override
	public void setShotIntervalDuration(int durationBin) {
		shotInterval.setShotIntervalDuration(shotIntervalId, durationBin);
	}


	/**
	 * Linear search for the consign whose build index equals indexSignalInFrame. Returns its
	 * position, or -1 when none matches.
	 */
	private int getIndexSignalBuild(ShotMultiBuildConsign shotMultiConsign, int indexSignalInFrame) {

		int nbS = shotMultiConsign.getNbSignaux();
		for (int index = 0; index < nbS; index++) {
			if (shotMultiConsign.getSignalBuildConsign(index).getIndexBuild() == indexSignalInFrame) {
				return index;
			}
		}
		return -1;
	}


	/**
	 * Appends descriptors for every producing build of card carteER: gates and frames first, then
	 * the A-scan when it is saved. Returns the bytes added and accumulates three totals. A-scan
	 * size is digitLengthPt-1 rounded up to even, times 2: 1001 or 1000 points both give 2000
	 * bytes.
	 */
	public int addBuildDescToShotDesc(int carteER, ShotDesc shotDescCour, int[] sizeTotalWithoutAscan, PantherSettings.ComputeShotDescRes computeShotDesc) {
		int sizeTotal = 0; // taille en bytes
		int sizeAscan = 0;
		int sizeAscanElem = 0;

		PantherSignalConstructor signalConstructor=null;
		signalConstructor =	moduleAccess.getPantherDevice().getSignalConstructorFromPhysicalShot(indexShotAbsolutDevice);
		int ascanType = 5;
		if ((signalConstructor != null) && signalConstructor.isMultiConstructor())
			ascanType = 7;

		ShotMultiBuildConsign shotMultiConsign = null;
		int numSignalOnCard = 0;
		int indexReconstruction;
		int offsetIndexReconstruction = 0;

		int indexModule = getModuleAccess().getModuleIndex();

		if (signalConstructor.isMultiConstructor()){

			signalConstructor =	pantherSetting.getDevice().getSignalConstructorFromPhysicalShot(indexShotAbsolutDevice);
			shotMultiConsign = signalConstructor.getShotMultiBuildConsignPhysical(indexShotAbsolutDevice);

			// Signal numbering continues after earlier modules' signals and, for card 1, after
			// card 0's signals.
			if(indexModule >0){
				offsetIndexReconstruction = shotMultiConsign.getNbSignauxModule(indexModule-1);
				numSignalOnCard+=offsetIndexReconstruction;
			}
		    if(carteER ==1)
				numSignalOnCard+=shotMultiConsign.getNbSignauxCard(indexModule, 0);
		}
		for (int index = 0; index < tabShotBuildInfo.length; index++) {
			ShotBuildInfo buildSetting = tabShotBuildInfo[index];
			indexReconstruction = 0;
			if (shotMultiConsign != null)
				indexReconstruction = getIndexSignalBuild(shotMultiConsign, numSignalOnCard);              

			if (buildSetting == null)
				continue;
			if (!buildSetting.produceData)
				continue;

			if (buildSetting.indexCarteBuild != carteER)
				continue;
			DataDesc dd = null;

			sizeTotal += buildSetting.configureShotDescForGateFrame(shotDescCour, shotMultiConsign, numSignalOnCard);

			if (shotReceptionSetting.getSaveAscan()) {
				dd = new DataDesc();
				dd.array = true;
				dd.classType = 1;
				int size = shotReceptionSetting.getDigitLengthPt()-1;
				if ((size % 2) != 0)
					size += 1;
				size *= 2;
				dd.size = size;
				dd.sizeRef = size;
				if (buildSetting.isVoieElementaire) {
					dd.dataType = 6;
					dd.indice = buildSetting.indexVoieElementaire;
					sizeAscanElem += dd.size;
				} else {
					dd.dataType = ascanType;
					dd.indice = indexReconstruction;
				}
				shotDescCour.addDataDesc(dd);
				sizeTotal += dd.size;
				sizeAscan += dd.size;
			}
			// Advances only for builds that passed the filters above.
			numSignalOnCard++;
		}

		// sizeTotalWithoutAscan is a one-element in/out array shared by the two card passes.
		sizeTotalWithoutAscan[0] += sizeTotal - sizeAscan;
		computeShotDesc.sizeTotal += sizeTotal;
		computeShotDesc.sizeTotalWithoutFMC += sizeTotal - sizeAscanElem;
		return sizeTotal;
	}

	/**
	 * Finds the interval placed just before this one in the module table, cyclically, so the first
	 * entry returns the last entry's id. It throws when this id is absent.
	 */
	public int getPreviousShotId() {
		ShotIntervalSetting[] tabShotInterval = moduleAccess.getTabShotInterval();
		for (int i = 0; i < tabShotInterval.length; i++) {
			int next = i + 1;
			if (next == tabShotInterval.length)
				next = 0;
			if (tabShotInterval[next].shotIntervalId == this.shotIntervalId)
				return tabShotInterval[i].shotIntervalId;

		}
		throw new AppliRuntimeException("Erreur : index shot non trouvé");
	}
	

	@Override
	public int getIndexShotAbsolutDevice() {
		return indexShotAbsolutDevice;
	}
	
	

	@Override
	public PantherSettings.ComputeShotDescRes configureShotDesc(ShotDesc shotDescCour) {
		return configureShotDesc(shotDescCour, true);
	}
	
	/**
	 * Reset and reused by each configureShotDesc call, so a returned result is overwritten by the
	 * next call.
	 */
	private final PantherSettings.ComputeShotDescRes computeShotDescResLocal = new PantherSettings.ComputeShotDescRes();
	/**
	 * Lays out the header, the card 0 builds, 8-byte padding, a second card block when there are
	 * more than 64 channels, and the end-of-data block. It then reports the sizes to moduleAccess.
	 * When isFirst is false, the header goes in as ordinary descriptors.
	 */
	public PantherSettings.ComputeShotDescRes configureShotDesc(ShotDesc shotDescCour, boolean isFirst) {
		computeShotDescResLocal.reset();

		int[] sizeWithoutAscan = new int[1];

		// ajout des datadesc du header ////////////////////////////////////
		DataDesc[] header = PantherHeaderTools.createHeaderComER1Datas( pantherSetting.getDevice().getCoderModeRobox());
		if(isFirst)
			shotDescCour.headerDesc = header;
		else {
			for (int i = 0; i < header.length; i++) {
				shotDescCour.addDataDesc(header[i]);
			}
		}
		for (int i = 0; i < header.length; i++) {
			computeShotDescResLocal.sizeTotal += header[i].size;
		}
		sizeWithoutAscan[0] = (int) computeShotDescResLocal.sizeTotal;
		computeShotDescResLocal.sizeTotalWithoutFMC = sizeWithoutAscan[0];
		addBuildDescToShotDesc(0, shotDescCour, sizeWithoutAscan, computeShotDescResLocal);

		// gestion COMER 1 transferts multiples de 64 obligatoirement

		int sizeER = (int) (computeShotDescResLocal.sizeTotal - 128);
		if ((sizeER) % 8.0 != 0.0) {
			DataDesc dd = new DataDesc();
			dd.array = false;
			dd.classType = 2;
			dd.size = 4;
			dd.sizeRef = 4;
			dd.dataType = 12;
			dd.indice = 0;
			shotDescCour.addDataDesc(dd);
			computeShotDescResLocal.sizeTotal += 4;
		}
		// The second card starts with a 52-byte block, and its padding is measured from where this
		// block begins.
		if (nbVoiesRe > 64) {
			int sizeStartER = (int) computeShotDescResLocal.sizeTotal;
			int sizeCour = 52;

			DataDesc dd = new DataDesc();
			dd.array = true;
			dd.classType = 2;
			dd.size = sizeCour;
			dd.sizeRef = sizeCour;
			dd.dataType = 0;
			dd.indice = 2;
			shotDescCour.addDataDesc(dd);
			computeShotDescResLocal.sizeTotal += dd.size;

			addBuildDescToShotDesc(1, shotDescCour, sizeWithoutAscan, computeShotDescResLocal);
			if ((computeShotDescResLocal.sizeTotal - sizeStartER) % 8.0 != 0.0) {
				dd = new DataDesc();
				dd.array = false;
				dd.classType = 2;
				dd.size = 4;
				dd.sizeRef = 4;
				dd.dataType = 12;
				dd.indice = 0;
				shotDescCour.addDataDesc(dd);
				computeShotDescResLocal.sizeTotal += 4;
			}
		}

		// ajout EOD
		DataDesc dd = new DataDesc();
		dd.array = false;
		dd.classType = 3; // index de block
		dd.size = 8;
		dd.sizeRef = 8;
		dd.dataType = 12;
		dd.indice = 0;
		shotDescCour.addDataDesc(dd);
		computeShotDescResLocal.sizeTotal += dd.size;


		// The second figure holds the header and the non-A-scan build data, but not the padding,
		// the 52-byte block or the end-of-data block.
		moduleAccess.addShotSize((int) computeShotDescResLocal.sizeTotal , sizeWithoutAscan[0]);

		return computeShotDescResLocal;
	}

	@Override
	public ShotReceptionSetting getReceptionSetting() {
		return shotReceptionSetting;
	}

	@Override
	public ShotTransmissionSetting getTransmissionSetting() {
		return shotTransmissionSetting;
	}



	@Override
	public ETFMMode getModeTFM() {
		return modeTFM;
	}


	@Override
	public void setModeTFM(ETFMMode mode, int[] indexShotAbsolu) {
		// The array reference is kept, so createBuildInterval reads tfmShot[0] as it stands at
		// that time.
		this.modeTFM = mode;
		this.tfmShot = indexShotAbsolu;
	}



	@Override
	public boolean isAverageEnable() {
		return averageEnable > 0;
	}

	/**
	 * Must run before any method that uses moduleAccess or pantherSetting. It also passes the
	 * module to the reception setting.
	 */
	public void setModuleAccess(ModuleAccess modAcc) {
		this.moduleAccess = modAcc;
		delaySuppShotSetting = moduleAccess.getPantherDevice().getMux().getPantherRegister().getShotSettingDelaySuppNanoSec();
		pantherSetting = moduleAccess.getPantherDevice().getPantherSettings();
		shotReceptionSetting.setModuleAccess(moduleAccess);
	}

	@Override
	public ModuleAccess getModuleAccess() {
		return moduleAccess;
	}


	/**
	 * Created on first use for this shot's number offset by the device's first shot, then cached
	 * even if the module changes.
	 */
	public PantherUnitTransform getUnitTransformer() {
		if (unitTransform == null) {
			unitTransform = moduleAccess.getUnitTransformer(indexShotAbsolutDevice + pantherSetting.getDevice().getNumFirstShot());
		}
		return unitTransform;
	}
	public PantherSettings getPantherSettings() {
		return pantherSetting;
		
	}

	public boolean getModeBuffered() {
		return pantherSetting.getModeBuffered();
	}
	
	public void setComputeDataDesc(boolean compute) {
		pantherSetting.setComputeDataDesc(compute);
	}

	@Override
	public int setFrequenceTir(int frequence) {
		int prt = getUnitTransformer().getPRTBinFromPRF(frequence);
		frequence = (int) getUnitTransformer().getPRFFromPRTBin(prt);
		while (frequence > 30_000){
			prt++;
			frequence = (int) getUnitTransformer().getPRFFromPRTBin(prt);
		}
		this.frequenceTirAsked = frequence;
		return frequenceTirAsked;
		
	}

	@Override
	public int getFrequenceTir() {
		return frequenceTirAsked;
	}

	@Override
	public int getFrequenceTirMax() {
		return frequenceTirMax;
	}

	public void setNbVoiesSommeTotal(int nbVoies) {
		nbVoiesSommeTotale = nbVoies;
	}

	@Override
	public void adaptShot(float minEmission, float maxEmission, float minReception, float maxReception) {
		getReceptionSetting().setDigitDelayVoieMaxNs(maxReception);
		writeSettings();
		
	}
	public void setShotMultiBuildConsign(ShotMultiBuildConsign consign) {
		buildConsgn = consign;
	}

	@Override
	public int getNbVoiesReceptionTotal() {
		return nbVoiesRe;
	}

	@Override
	public BuildIntervalSetting getBuildIntervalSetting(int buildIntervalId) {
		
		if (tabBuildInterval == null)
			return null;
		for (BuildIntervalSetting bis : tabBuildInterval) {
			if (bis.getBuildIntervalId() == buildIntervalId)
				return bis;
		}
		return null;
	}
}
