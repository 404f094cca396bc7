package fr.callarex.deviceextend;

import fr.m2m.m2kapi.acqaccessorextend.DataDesc;
import fr.m2m.multi2000.sequencer.ShotDesc;
import fr.callarex.panther.settings.IShotIntervalSetting;
import fr.callarex.panther.settings.PantherHeaderTools;
import fr.callarex.panther.settings.PantherSettings;
import fr.callarex.panther.settings.ShotMultiBuildConsign;

public class PantherMixedConstructor extends PantherSignalConstructor {
	protected int[] indexShotReal;
	protected int[] indexReconstructionLocal;
	protected int[] indexFirstChannel;
	protected int[] nbChannelsPerShot;

	protected int[] shotSeqByRecAbsolu;

	private boolean emissionAdapt;

	protected ShotMultiBuildConsign[] shotSequentielConsign;

	public PantherMixedConstructor(PantherDevice deviceSrc, int numRafale) {
		super(deviceSrc, numRafale);
	}

	public void setConsign(int[] indexShotReal,
			int[] indexReconstructionLocal,
			int[]indexFirstChannel) {
		this.indexShotReal = indexShotReal;
		this.indexReconstructionLocal = indexReconstructionLocal;
		this.indexFirstChannel = indexFirstChannel;
	}

	public void setNbChannelByShot(int[] nbChannelsPerShot) {
		this.nbChannelsPerShot = nbChannelsPerShot;
		// init reads indexShotReal and indexReconstructionLocal, so setConsign must be called
		// first. All three arrays are indexed by sequential shot and must have the same length.
		init();
	}

	@Override
	public void init() {
		//recherche le numéro absolu minimum et maximum
		int shotMin = Integer.MAX_VALUE;
		int shotMax = Integer.MIN_VALUE;
		//récupére le nombre de tir
		int nbShotSequentiel = this.indexShotReal.length;
		for (int i = 0; i < nbShotSequentiel; i++) {
			int indexShotPhy = this.indexShotReal[i];
			//recherche le tir minimum
			if (indexShotPhy < shotMin) {
				shotMin = indexShotPhy;
			}
			//recherche le tir maximum
			if (indexShotPhy > shotMax) {
				shotMax = indexShotPhy;
			}
		}
		//déduit le nombre de tir réel à partir de l'intervalle minimum maximum
		int nbShotReal = shotMax - shotMin + 1;
		init(nbShotReal);

		int firstTir = device.getNumFirstTir();

		//alloue un tableau pour comptabiliser le nombre de reconstruction par tir
		int[] nbReconstructionParTir = new int[nbShotReal];
		//remplir le tableau de comptabilisation
		for (int i = 0; i < nbShotSequentiel; i++) {
			//ramène le tir physique à un index dans le tableau de comptabilisation
			int indexShotPhy = this.indexShotReal[i] - numFirstShotSequentielRafale - firstTir;
			//récupére l'index de la reconstruction dans le tir physique
			int indexRec = this.indexReconstructionLocal[i];
			//si l'index de la reconstruction dépasse le nombre de reconstructions déjà compté pour ce tir
			if (indexRec >= nbReconstructionParTir[indexShotPhy]) {
				//ajuste le nombre de reconstructions du tir courant
				nbReconstructionParTir[indexShotPhy] = indexRec + 1;
			}
		}

		this.shotSeqByRecAbsolu = new int[nbShotSequentiel];
		for (int i = 0; i < nbShotReal; i++) {
			int tirAbsolu = firstTir
					+ numFirstShotSequentielRafale + i;
			setNbReconstruction(tirAbsolu, nbReconstructionParTir[i]);
			for (int j = 0; j < nbReconstructionParTir[i]; j++) {
				setNbLoisForSignal(tirAbsolu, j, 1);
				// This returns -1 when no entry matches, and new double[-1] then throws
				// NegativeArraySizeException. Every local index below the count therefore needs an
				// entry.
				int nbChannel = getNbChannelRec(tirAbsolu, j);
				setNbVoiesReconstruction(tirAbsolu, j, nbChannel);
				setRetardsLoi(tirAbsolu, j, 0, new double[nbChannel]);
			}
		}

		this.shotSequentielConsign = new ShotMultiBuildConsign[nbShotSequentiel];
		for (int i = 0; i < nbShotSequentiel; i++) {
			this.shotSequentielConsign[i] = new ShotMultiBuildConsign();
			this.shotSequentielConsign[i].setNbSignaux(1);
			this.shotSequentielConsign[i].getSignalBuildConsign(0).setNbLois(1);
		}

		// This must follow the loop above, since it reads the build indexes from shotConsign and
		// writes into shotSeqByRecAbsolu.
		fillSequencialFromPhysical();
	}

	public void fillSequencialFromPhysical() {
		int shotPhysical = this.numFirstShotSequentielRafale;
		int recLocal = 0;
		int numRecAbsolut = 0;
		int firstTir = this.device.getNumFirstTir();
		int nbShotSeq = this.indexShotReal.length;
		for (int numShotSeq = 0; numShotSeq < nbShotSeq; numShotSeq++) {
			boolean found = false;
			for (int numShotSeqSearch = 0; numShotSeqSearch < nbShotSeq; numShotSeqSearch++) {
				if (indexShotReal[numShotSeqSearch] == shotPhysical) {
					if (indexReconstructionLocal[numShotSeqSearch] == recLocal) {
						int numRecSearch = indexReconstructionLocal[numShotSeqSearch];
						int numRecReal = shotConsign[shotPhysical - numFirstShotSequentielRafale - firstTir].getSignalBuildConsign(
								numRecSearch).getIndexBuild();
						// The slot is shifted by the gap between the build index and the local
						// reconstruction number. When the two match, reconstructions are stored in
						// walk order. The value stored is firstTir plus the sequential index, and
						// getNumTirSeq adds numFirstShotSequentielRafale to it.
						this.shotSeqByRecAbsolu[numRecAbsolut + (numRecReal - numRecSearch)] = firstTir + numShotSeqSearch;
						recLocal++;
						numRecAbsolut++;
						found = true;
						break;
					}
				}
			}
			if (!found) {
				shotPhysical++;
				recLocal = 0;
				// No entry exists for this reconstruction, so move to the next physical shot and
				// retry the same sequential slot from local reconstruction 0. Within each physical
				// shot, local numbers must therefore run from 0 without gaps, or the later entries
				// are never reached.
				numShotSeq--;
			}
		}
	}

	/**
	 * The first matching entry wins.
	 */
	public int getNbChannelRec(int numTirPhy, int numRec) {
		for (int i = 0; i < this.indexShotReal.length; i++) {
			if (numTirPhy == this.indexShotReal[i]) {
				if (numRec == this.indexReconstructionLocal[i]) {
					return this.nbChannelsPerShot[i];
				}
			}
		}
		//retourne une valeur incorrecte
		//dans le cas ou aucune reconstruction n'a été trouvée
		return -1;
	}

	/**
	 * Retourne le numero de tir relatif à la rafale à partir
	 * du numéro absolu du tir dans le sondage.
	 */
	@Override
	protected int getNumTirLocal(int numTirAbsolu) {
		// Example: with first shot 10 and numFirstShotSequentielRafale 3, absolute shot 15 gives
		// local shot 2.
		return numTirAbsolu -
				this.device.getNumFirstTir() -
				this.numFirstShotSequentielRafale;
	}
	
	
	/**
	 * Retourne le numero de tir physique à partir
	 * du numéro absolu du tir.
	 *
	 * @see #getNumTirLocal(int)
	 */
	public int getNumTirPhysique(int numTirAbsolu) {
		int numTir = getNumTirLocal(numTirAbsolu);
		//récupére le numéro de tir réel à partir du tableau de correspondance
		try {
		// Swaps the sequential offset for the physical one. An out-of-range local shot is printed
		// and rethrown to the caller.
		int numTirPhy = this.indexShotReal[numTir] - this.numFirstShotSequentielRafale +
				this.numFirstShotPhysiqueRafale;
		return numTirPhy;
		} catch(ArrayIndexOutOfBoundsException abe) {
			abe.printStackTrace();
			throw abe;
		}
	}


	/**
	 * Retourne le numero de tir physique à partir
	 * du numéro absolu du tir recalé pour le sondage.
	 *
	 * @see #getNumTirLocal(int)
	 */
	@Override
	protected int getNumTirPhysiqueLocal(int numTirAbsolu) {
		int numTir = getNumTirLocal(numTirAbsolu);
		int numTirPhy = this.indexShotReal[numTir] -
				this.numFirstShotSequentielRafale -
				this.device.getNumFirstTir();
		return numTirPhy;
	}
	
	public int getNumVoieUsedRe(int numTirAbsolu, int numVoie) {
		int numTir = getNumTirLocal(numTirAbsolu);
		// Example: if indexFirstChannel is 64 for this shot, channel 5 becomes 69.
		numVoie += this.indexFirstChannel[numTir];
		return numVoie;
	}
	
	public int getNumVoieUsedEm(int numTirAbsolu, int numVoie) {
		// With adapted emission, the emission channel is not offset by the shot's first channel.
		if (this.emissionAdapt) {
			return numVoie;
		} else {
			return getNumVoieUsedRe(numTirAbsolu, numVoie);
		}
	}

	public void setPastillesReconstruction(int numTirAbsolu, int[] pastilles) {
		int numTirLocal = getNumTirLocal(numTirAbsolu);
		// Resolves the sequential shot to its physical shot and local reconstruction before
		// delegating.
		int tirPhy = this.indexShotReal[numTirLocal];
		int numRec = this.indexReconstructionLocal[numTirLocal];
		setPastillesReconstruction(tirPhy, numRec, pastilles);
	}
	
	public PantherSettings.ComputeShotDescRes addShotDescOut(int nbTirBefore) {
		PantherSettings.ComputeShotDescRes res = new PantherSettings.ComputeShotDescRes();
		ShotDesc[] tabShotDesc = new ShotDesc[this.shotSequentielConsign.length];
		int sizeTotale = 0;
		int idDataCour = 0;
		//numFirstTir = premier tir du sondage
		int numFirstTir = device.getNumFirstTir()+nbTirBefore;
		for (int numTir = 0; numTir < this.shotSequentielConsign.length; numTir++) {
			//numTirReconstruit = tir en numéro absolu (depuis tir numFirstTir)
			int numTirReconstruit = numTir;
			ShotDesc shotDescCour = new ShotDesc();
			tabShotDesc[numTirReconstruit] = shotDescCour;
			int sizeShotCour = configureShotDesc(numTir+nbTirBefore, shotDescCour);
			DataDesc[] tab = shotDescCour.headerDesc;
			// Identifiers run on across all shots, headers first and then datas. datasDesc may be
			// null.
			for (int i = 0; i < tab.length; i++) {
				tab[i].identifiant = idDataCour++;
			}
			tab = shotDescCour.datasDesc;
			if (tab != null) {
				for (int i = 0; i < tab.length; i++) {
					tab[i].identifiant = idDataCour++;
				}
			}
			shotDescCour.size = sizeShotCour;
			//numTir = numéro de tir réel (on y ajoute numFirstTir pour avoir le tir réel)
			shotDescCour.numTir = numFirstTir + numTirReconstruit;
			sizeTotale += sizeShotCour;
		}
		res.tabShotDesc = tabShotDesc;
		res.sizeTotal = sizeTotale;
		// There is no separate FMC size here, so both totals are equal.
		res.sizeTotalWithoutFMC = sizeTotale;
		return res;
	}

	/**
	 * Rempli le shotDesc en fonction de la configuration de la carte et du tir
	 * @param numTirSequentiel entre 0 et nbTirSeq - 1, égal 0 si NBR = 1
	 * @param shotDescCour le shotDesc à remplir, doit être créé et sa taille doit être l'entête seulement !
	 * @return la taille du shotDesc créé
	 */
	private int configureShotDesc(
			int numTirSequentiel,
			ShotDesc shotDescCour) {
		//taille en Octet que prendra le shotDesc
		int sizeShotCour = 0;

		// This is a one-element array so addBuildDescToShotDesc can add the gate and DAC sizes to
		// it. The 52-byte and 4-byte blocks below go only into the total.
		int[] sizeWithoutAscan = new int[1];
		DataDesc[] header = PantherHeaderTools.createHeaderComER1Datas(device.getCoderModeRobox());
		shotDescCour.headerDesc = header;
		for (int i = 0; i < header.length; i++) {
			sizeShotCour += header[i].size;
		}
		sizeWithoutAscan[0] = sizeShotCour;

		sizeShotCour += addBuildDescToShotDesc(numTirSequentiel, 0, shotDescCour, sizeWithoutAscan);
		IShotIntervalSetting shot = device.getShotIntervalSetting(
				this.device.getNumFirstTir() + numTirSequentiel);

		int nbVoiesRe = shot.getNbVoiesReceptionTotal();
		// au-delà de 64 voies, ajoute un second bloc de description pour la seconde carte
		if (nbVoiesRe > 64) {
			int sizeCour = 52;
			DataDesc d = new DataDesc();
			d.array = true;
			d.classType = 2;
			d.size = sizeCour;
			d.sizeRef = sizeCour;
			d.dataType = 0;
			d.indice = 2;
			shotDescCour.addDataDesc(d);
			sizeShotCour += d.size;
			sizeShotCour += addBuildDescToShotDesc(numTirSequentiel, 1, shotDescCour, sizeWithoutAscan);
		}

		DataDesc dd = new DataDesc();
		dd.array = true;
		dd.classType = 2;
		dd.size = 4;
		dd.sizeRef = 4;
		dd.dataType = 12;
		dd.indice = 0;
		shotDescCour.addDataDesc(dd);
		sizeShotCour += dd.size;

		shot.getModuleAccess().addShotSize(sizeShotCour, sizeWithoutAscan[0]);

		return sizeShotCour;
	}
	
	/**
	 * Rempli le shotDesc en fonction de la configuration de la carte et du tir
	 * @param numTirSequentiel entre 0 et nbTirSeq - 1, égal 0 si NBR = 1
	 * @param carteER le numéro de la carte physique
	 * @param shotDescCour le shotDesc à remplir, doit être créé et sa taille doit être l'entête seulement !
	 * @return la taille du shotDesc créé
	 */
	public int addBuildDescToShotDesc(
			int numTirSequentiel,
			int carteER,
			ShotDesc shotDescCour,
			int[] sizeTotalWithoutAscan) {
		
		int sizeTotal = 0;
		int sizeAscan = 0;
		int ascanType = 5;
		int numSignalOnCard = 0;
		int indexReconstruction = 0;

		// Only the first card gets a description. For card 1 this returns 0 and leaves
		// sizeTotalWithoutAscan unchanged.
		if (carteER != 0) {//description uniquement pour la première carte
			return sizeTotal;
		}
		DataDesc dd = null;
		sizeTotal += configureShotDescForGateFrame(numTirSequentiel, shotDescCour);
		sizeTotal += configureShotDescForDacFrame(numTirSequentiel, shotDescCour);
		//Ascan
		dd = new DataDesc();
		dd.array = true;
		dd.classType = 1;
		// The point count minus one is rounded up to even, at two bytes each. For example, 1024
		// points give 1023, then 1024, then 2048 bytes.
		int size = device.getShotIntervalSetting(device.getNumFirstTir() + numTirSequentiel)
				.getReceptionSetting().getDigitLengthPt()-1;
		// nombre de points arrondi au pair supérieur, deux octets par point
		if (size % 2 != 0) {
			size++;
		}
		size *= 2;
		dd.size = size;
		dd.sizeRef = size;
		dd.dataType = ascanType;
		dd.indice = 0;
		shotDescCour.addDataDesc(dd);
		sizeTotal += dd.size;
		sizeAscan += dd.size;
		numSignalOnCard++;

		sizeTotalWithoutAscan[0] += sizeTotal - sizeAscan;
		return sizeTotal;
	}

	public int configureShotDescForGateFrame(int numTirSequentiel, ShotDesc shotDesc) {
		int size = 0;
		// numTirSequentiel minus numFirstShotSequentielRafale gives the sequential index. Its
		// physical shot minus both offsets gives the index into shotConsign.
		int index = this.indexShotReal[numTirSequentiel -
		        this.numFirstShotSequentielRafale] -
		        this.numFirstShotSequentielRafale - device.getNumFirstTir();
		ShotMultiBuildConsign.SignalBuildConsign sigC =
			this.shotConsign[index].
			getSignalBuildConsign(this.indexReconstructionLocal[numTirSequentiel -
			        this.numFirstShotSequentielRafale]);
		if (sigC.getGateConsign(0).isActif()) {
			ShotMultiBuildConsign.GateConsign gc = sigC.getGateConsign(0);
			// Four bytes per pic.
			int sizeGate = (gc.getNbPics()) * 4;
			DataDesc dd = new DataDesc();
			dd.array = true;
			dd.classType = 2;
			dd.size = sizeGate;
			dd.sizeRef = sizeGate;
			dd.dataType = 56;
			dd.indice = 0;
			shotDesc.addDataDesc(dd);
			size += dd.size;
		}
		return size;
	}

	public int configureShotDescForDacFrame(int numTirSequentiel, ShotDesc shotDesc) {
		int size = 0;
		int index = this.indexShotReal[numTirSequentiel -
		        this.numFirstShotSequentielRafale] -
		        this.numFirstShotSequentielRafale - device.getNumFirstTir();
		ShotMultiBuildConsign.SignalBuildConsign sigC =
			this.shotConsign[index].
			getSignalBuildConsign(this.indexReconstructionLocal[numTirSequentiel -
			        this.numFirstShotSequentielRafale]);
		// Two 2-byte values, 4 bytes in all, are added only when synchro is active.
		if (sigC.getDacNumConsign().isSynchroActive()) {
			DataDesc dd = new DataDesc();
			dd.array = false;
			dd.classType = 1;
			dd.size = 2;
			dd.sizeRef = 2;
			dd.dataType = 24;
			dd.indice = 0;
			shotDesc.addDataDesc(dd);
			size += dd.size;
			dd = new DataDesc();
			dd.array = false;
			dd.classType = 1;
			dd.size = 2;
			dd.sizeRef = 2;
			dd.dataType = 12;
			dd.indice = 0;
			shotDesc.addDataDesc(dd);
			size += dd.size;
		}
		return size;
	}
	
	public int getNumTirSeq(int numRecAbsolu) {
		return this.numFirstShotSequentielRafale + this.shotSeqByRecAbsolu[numRecAbsolu];
	}
	
	public int getNumSignal(int numTirAbsolu) {
		int numTir = getNumTirLocal(numTirAbsolu);
		return this.indexReconstructionLocal[numTir];
	}

	/**
	 * Copie les consignes de reconstruction contenu dans PantherSignalConstructor
	 * dans les consignes du constructeurMixte.
	 * @param signalConstructor, le constructeur source
	 */
	public void updateWithConstructor(PantherSignalConstructor signalConstructor) {
		// There is nothing to copy when the source is this constructor.
		if (signalConstructor == this) {
			return;
		}
		int numShotReal;
		for (int numShotSeq = 0; numShotSeq < signalConstructor.shotConsign.length; numShotSeq++) {
			if (signalConstructor.shotConsign[numShotSeq].getNbSignaux() != 0) {
				int nbSignaux = signalConstructor.shotConsign[numShotSeq].getNbSignaux();
				// The source is indexed by sequential shot and the destination by the physical
				// shot it maps to. Shots with no signals are skipped.
				numShotReal = getNumTirPhysiqueLocal(numShotSeq + this.device.getNumFirstTir());
				for (int numSignal = 0; numSignal < nbSignaux; numSignal++) {
					ShotMultiBuildConsign.SignalBuildConsign consignSource =
						signalConstructor.shotConsign[numShotSeq].
						getSignalBuildConsign(numSignal);
					this.shotConsign[numShotReal].getSignalBuildConsign(numSignal).fillWith(consignSource);
				}
			}
		}
	}

	/**
	 * Fixe le retard d'une voie pour une loi d'une reconstruction
	 */
	public void setRetardLoi(int numTir, int numReconstruction, int numLoi, int numVoie, double retard) {
		// numTir is absolute; the consign is looked up on its physical shot.
		int numTirLocal = getNumTirPhysiqueLocal(numTir);
		this.shotConsign[numTirLocal].getSignalBuildConsign(numReconstruction).getLoiConsign(numLoi).setRetardAt(numVoie, retard);
	}

	public void setEmissionAdapt(boolean adapt) {
		this.emissionAdapt = adapt;
	}

	public boolean isEmissionAdapt() {
		return emissionAdapt;
	}
	
}
