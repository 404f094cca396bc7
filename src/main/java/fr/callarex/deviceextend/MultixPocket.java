/*
 * Describes a pocket-size device built on FullParaDevice, defaulting to 32 channels, with no
 * alarms and no autofocus. Capabilities that depend on the card revision read from eprom (external
 * trigger, mechanical coder count and labels) fall back to fixed defaults when there is no eprom.
 * configureHeader and configureFooter build the DataDesc lists that describe each shot's
 * acquisition record: the header always totals getHeaderSize(0), and the footer is padded to 32
 * bytes and, on the last shot, to a 512-byte salvo boundary. computeFreqMax estimates the highest
 * repetition frequency from shot delays, saved channels, reconstruction work and digitizing time.
 * A single lazily built VirtexConstructor is shared by all these paths.
 */
package fr.callarex.deviceextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.m2m.javax.swing.JDialogAlwaysOnTop;
import fr.m2m.m2kapi.acqaccessorextend.DataDesc;
import fr.m2m.multi2000.sequencer.ShotDesc;
import fr.callarex.deviceinterface.AutoFocusDevice;
import fr.callarex.deviceinterface.SignalConstructor;
import fr.callarex.multims8.HardGateDll;
import fr.callarex.multims8.MultiMs8Exception;
import fr.callarex.multiplexeur.Multiplexeur;

import java.io.File;

public class MultixPocket extends FullParaDevice {

	public MultixPocket(Multiplexeur mux) {
		super(mux);

		nbVoiesDefaut =32;
		maxDacBinaire = 254;
		reconstructionParalleleEnable = false;
		modeSwapBankEnable = false;
		sommeModeChangeEnable = true;
		delayNumerisation = 10000.0;
		maxChannelLength = 4096;
		attenuateurAvailable = false;
		doubleDigit = false;
		dllProperty = "fr.callarex.deviceextend.MultixPocket";
		nbInput = 0;
		nbOutput = 0;
		hasCodeurDirectionnel = true;
		digitalGainHardware = false;
		isPingPongEnable = false;
		// 1024*16*1024 = 16,777,216.
		maxRafaleSize=1024*16*1024;
		
	}

	protected void writePulseDef() throws AppliException {

		// Per-element pulse offsets and coefficients from the multiplexer are used when present;
		// otherwise a single unit from largeurPulseDef applies to all.
		double offsetsPulse[] = mux.getOffsetPulsesElems();
		double coeffsPulse[] = mux.getCoeffPulsesElems();
		if (offsetsPulse != null) {
			ms8dll.setLargeurPulseUnits(offsetsPulse, coeffsPulse, mux.getTensionMin(), mux.getTensionMax());
		} else {
			ms8dll.setLargeurPulseUnit(largeurPulseDef.offset, largeurPulseDef.scale, largeurPulseDef.minValue,
					largeurPulseDef.maxValue);
		}
	}

	protected int loadHexo(String f) throws AppliException {
		// The path comes from hexFileCPU, not from the argument. A missing file throws before the
		// library is called.
		File file = new File(hexFileCPU);
		if (file.exists() == false) {
			throw new AppliException("Initialisation de la carte impossible, fichier hex précisé inexistant : " + hexFileCPU);
		}
		int err = ms8dll.configDeviceMultiXPocket(hexFileCPU);
		// Code -7 shows a localized dialog, whose last key becomes "phasefailedMore-7.", and then
		// ends the JVM; every other code returns 0.
		if (err == -7) {
			String title = getRes().getString("phasefailedTitle");
			String texte = getRes().getString("phasefailed");
			String texteButton = getRes().getString("phasefailedExit");
			String texteMore = getRes().getString("phasefailedMore" + err + ".");
			JDialogAlwaysOnTop.showMessage(650, 150, title, texte, texteButton, texteMore);
			System.exit(0);
		}

		return 0;
	}

	public boolean hasFirHard() {
		return true;
	}

	public int getHardFirFilterCoeffsQty() {
		// hasFirHard always returns true here, so this returns 16; the RAM count below likewise
		// returns 256.
		if (hasFirHard()) {
			return 16;
		}
		return 0;
	}

	public int getHardFirRAMCoeffsQty() {
		if (hasFirHard()) {
			return 256;
		}
		return 0;
	}

	public boolean hasTriggerExt() {
		boolean hasTrigger = true;
		if (eprom != null) {

			int type = eprom.getCarteERRevision();

			// Revisions 0 and 1 have no external trigger; 2, 3, any other value, or no eprom give
			// true.
			switch (type) {
			case 0:
				hasTrigger = false;
				break;
			case 1:
				hasTrigger = false;
				break;

			case 2:
				hasTrigger = true;
				break;

			case 3:
				hasTrigger = true;
				break;

			}
		}
		return hasTrigger;
	}

	public String getBaseDir() {
		return "MultixPocket";
	}

	protected void createAlarmSupport() {
		// Pas d'alarmes pour l'appareil.
		alarmes = null;
	}

	@Override
	public double[] setShotDelay(int numTir, double[] delay) throws AppliException {
		// The delay is returned unchanged and nothing is sent to the hardware; the same holds for
		// the per-channel variant.
		return delay;
	}

	@Override
	public double setShotDelayChannel(int numTir, int numVoie, double delay) throws AppliException {
		return delay;
	}

	VirtexConstructor constructor = null;

	/**
	 * numRafale is not used: the same instance is returned for every salvo once created.
	 */
	public SignalConstructor getSignalConstructor(int numRafale) {
		if (constructor == null) {
			constructor = new VirtexConstructor(this);
		}

		return constructor;
	}
	
	@Override
	public void setReconstructionParallele(boolean b) throws AppliException {
		// Both fields take b before the compatibility check, so they keep the requested value even
		// when the exception is thrown.
		computeDesc = true;
		reconstructionParallele = b;
		if (!reconstructionParalleleEnable && b) {
			throw new AppliException("Impossible d'utiliser le mode parallele, appareil non compatible ou erreur de configuration");
		}
		if (reconstructionParalleleEnable) {
			ms8dll.setReconstrcutionParallele(b);
			if (getSignalConstructor(0) != null) {
				getSignalConstructor(0).setReconstructionParallele(b);
				getSignalConstructor(0).updateReconstruction();
			}
		}			
	}

	@Override
	public boolean getReconstructionParallele() {
		return reconstructionParallele;
	}

	@Override
	public boolean getReconstructionParalleleEnable() {
		return reconstructionParalleleEnable;
	}

	/**
	 * Appends DataDesc entries to sd and returns the footer size in bytes. sizeRafaleCour is a
	 * local copy, used only to compute the 512-byte completion.
	 */
	protected int configureFooter(ShotDesc sd, int numTir, int sizeRafaleCour) {
		int sizeFooter = 0;
		int porteSize = 0;

		boolean recMul = false;
		if (getSignalConstructor(0) != null && getSignalConstructor(0).isMultiConstructor()) {
			recMul = true;
		}

		try {

			// Only when single-constructor DAC synchro is active for channel 0: a 2-byte entry
			// plus a 30-byte array, adding 32 bytes.
			if (saveAscan && !recMul && isDacNumeriqueSynchro(numTir, 0)) {
				DataDesc dd = new DataDesc();
	
					dd.array = false;
					dd.classType = 1;
					dd.size = 2;
					dd.sizeRef = 2;
					dd.dataType = 24;
					sd.addDataDesc(dd);
					sizeFooter += 2;
					
					dd = new DataDesc();

					dd.array = true;
					dd.classType = 1;
					dd.dataType = 12;
					dd.size = 30;
					dd.sizeRef = 30;
					dd.indice = 0;

					sd.addDataDesc(dd);
					sizeFooter += 30;				
			}
			
			if (getSignalConstructor(0) != null && getSignalConstructor(0).isInterConstructor(numTir)&&!recMul) {

				if (nbHardGate > 0) {
					porteSize = HardGateDll.getHandle(ms8dll).getPortesSize(numTir);
				}

				if (porteSize != 0) {
					DataDesc dd = new DataDesc();

					dd.array = true;
					dd.classType = 1;
					dd.size = porteSize;
					dd.sizeRef = porteSize;
					dd.dataType = 14;

					dd.indice = 0;
					sd.addDataDesc(dd);
				}

				// Calculer la longueur de la définition
				sizeFooter += porteSize; // porte from interconstructor
				int longueurPt = getLongueurNumerisationPoint(numTir);

				if (hasToComputeElementaryChannel(numTir)) {
					boolean tabS[] = saveEnable[numTir];

					// The loop runs from the highest channel down to 1, so channel 0 never gets an
					// elementary block; each saved channel adds 2 × longueurPt bytes.
					for (int voie = tabS.length - 1; voie > 0; voie--) {

						if (tabS[voie]) {
							DataDesc dd = new DataDesc();

							dd.array = true;
							dd.classType = 1;
							dd.size = longueurPt * 2;
							dd.sizeRef = longueurPt * 2;
							dd.dataType = 6;
							dd.indice = voie; // indice = voie réelle

							sd.addDataDesc(dd);

							sizeFooter += dd.size;
						}
					}
				}
			}

			if (saveAscan) {

				DataDesc dd = new DataDesc();

				dd.array = false;
				dd.classType = 1;
				dd.size = 2;
				dd.sizeRef = 2;
				dd.dataType = 11;

				sd.addDataDesc(dd);
				sizeFooter += dd.size;

				// alignement du footer sur 32 octets
				int modulo = sizeFooter % 32;
				if (modulo != 0) {
					modulo = 32 - modulo;
					dd = new DataDesc();

					dd.array = false;
					dd.classType = 1;
					dd.size = modulo;
					dd.sizeRef = modulo;
					dd.dataType = 12;
					sd.addDataDesc(dd);
					sizeFooter += modulo;
				}

			}

			/** Data spécifiques HardGate **/
			if (nbHardGate > 0) {
				// Recomputed for the hard-gate block. In multi-constructor mode it is forced to 0
				// so that nothing is counted or described.
				porteSize = HardGateDll.getHandle(ms8dll).getPortesSize(numTir);
			}
			if (recMul) {
				porteSize = 0;
			}

			sizeFooter += porteSize;
			sizeRafaleCour += sizeFooter;

			/**
			 * Complément de la rafale à un multiple de 512 sur le dernier tir
			 */
			int numTirRec = numTir;
			// With bank swapping the record belongs to the next shot, wrapping to 0 when it
			// reaches nbTirs.
			if (modeSwapBank) {
				numTirRec = numTir + 1;
				if (numTirRec == nbTirs) {
					numTirRec = 0;
				}
			}
			if ((numTirRec == (numFirstTir + nbTirs - 1)) && saveAscan) {
				// Example: a salvo running size of 1000 gives 1000 % 512 = 488, so 24 bytes are
				// added; an exact multiple gives 512 and nothing is added.
				int sizeForComplete = (512 - (sizeRafaleCour % 512));
				if (sizeForComplete != 512) {

					DataDesc dd = new DataDesc();

					dd.array = true;
					dd.classType = 1;
					dd.size = sizeForComplete;
					dd.sizeRef = sizeForComplete;
					dd.dataType = 12;
					sd.addDataDesc(dd);
					sizeFooter += sizeForComplete;
				}

			}
			// The hard-gate entry is described after the 512-byte completion, although its size
			// was already added to sizeFooter and sizeRafaleCour above.
			if (porteSize != 0 && (getSignalConstructor(0) == null ||
					!getSignalConstructor(0).isMultiConstructor())) {

				DataDesc dd = new DataDesc();

				dd.array = true;
				dd.classType = 1;
				dd.size = porteSize;
				dd.sizeRef = porteSize;
				dd.indice = 0;
				dd.dataType = 14;

				sd.addDataDesc(dd);
			}

		} catch (AppliException ae) {
			// The error is handled locally, and the returned size counts only the entries added
			// before the failure.
			ae.process();
		}

		return sizeFooter;
	}

	private int nbVoieSaveMax = 0;

	/**
	 * Returns the frequency in Hz as an int, from a period in ns built by summing digitizing,
	 * block, reconstruction, delay and per-channel times, then widened by prfMarge percent.
	 */
	public int computeFreqMax() {

		try {
			double delaiSomme;
			double delaiMax = -1;
			int nbVoiesMax = 0;
			for (int i = 0; i < nbTirs; i++) {
				delaiSomme = ms8dll.getDelaySomme(i);
				if (delaiSomme > delaiMax) {
					delaiMax = delaiSomme;
				}

				// Saved channels are counted only while computeNbVoiesSave is set; the maximum
				// over all shots is cached in nbVoieSaveMax and the flag is cleared, so later
				// calls reuse it.
				if (computeNbVoiesSave) {
					int nbVoiesSave = 0;
					for (int j = 0; j < nbVoies; j++) {
						// NE PAS RAJOUTER la condition emisssion[sdd] ( !=0.0)
						if (getSaveEnable(i, j))
							nbVoiesSave++;
					}
					if (nbVoiesSave > nbVoiesMax)
						nbVoiesMax = nbVoiesSave;
				}
			}

			if (computeNbVoiesSave) {
				nbVoieSaveMax = nbVoiesMax;
				computeNbVoiesSave = false;
			} else {
				nbVoiesMax = nbVoieSaveMax;
			}

			// Scaled by 1000 so that it adds into the period, which is kept in ns.
			delaiMax *= 1000;
			int nbSommeDDF = 0;
			if (getSignalConstructor(0) != null) {
				nbSommeDDF = getSignalConstructor(0).getNbSommeParSignal();
			}
			int nbSommeRecons = 0;
			if (getSignalConstructor(0) != null) {
				nbSommeRecons = getSignalConstructor(0).getNbSignalParTir() - 1;
				if (nbSommeRecons < 0)
					nbSommeRecons = 0;
			}
			
			// nbBloc pour numérisation
			int nbBloc = 292 + ((nbVoies / 8) + 4) * nbVoiesMax + (nbVoies + 30) * (nbSommeRecons + nbSommeDDF);

			int supp = 0;
			if ((nbBloc % 128) != 0)
				supp = 1;
			nbBloc = (nbBloc / 128) + supp + 1; // On rajoute un bloc
			int dureeBloc = 640 * 8;

			double maxLongueurNum = 0;
			for (int i = 0; i < nbTirs; i++) {
				if (getLongueurNumerisation(i) > maxLongueurNum)
					maxLongueurNum = getLongueurNumerisation(i);
			}
			
			double dureeDigit = ms8dll.getMaxDigitTime() * 1000;

			double dureeReconstruction = nbSommeRecons * (200 + (10 * maxLongueurNum * 100 / pasEch));

			double dureeLimite = dureeDigit;
			
			// With bank swapping, digitizing time is the limit unless reconstruction takes longer,
			// in which case 3000 + 1.15 × reconstruction is used. Without swapping the two times
			// add.
			if (modeSwapBank && (dureeReconstruction > dureeLimite)) {
				dureeLimite = 3000 + dureeReconstruction * 1.15;
			}
			if (!modeSwapBank) {
				dureeLimite = dureeDigit + dureeReconstruction;
			}

			double periode = delayNumerisation + nbBloc * 640 * 8 + (dureeLimite) + delaiMax + (nbVoiesMax * (200 + (10 * maxLongueurNum * 100 / pasEch)));
            periode += 100 * nbSommeDDF;
			// Example: prfMarge 10 multiplies the period by 1.1; a period of 100000 ns then gives
			// 1e9 / 100000 = 10000 Hz.
			periode *= (1 + (prfMarge / 100.0));
			// Periode en nS

			double freqMax = (1000000000.0 / periode); // en Hz

			return (int) freqMax;
		} catch (Exception ex) {
			// Any failure, library errors included, comes out as an unchecked
			// AppliRuntimeException.
			throw new AppliRuntimeException(ex);
		}
	}

	/**
	 * Empty override, so bank swapping cannot be turned on through this method.
	 */
	public void setModeSwapBank(boolean b) {
	}

	public boolean hasMoyennage() {
		return true;
	}

	public void setTriggersUseInCoder(int numTrigger, boolean use) {
	}
	
	/**
	 * OEM cards have four coder labels and the housed version three; revisions 0 and 1 select the
	 * OEM set, and 2 and 3 the housed set.
	 */
	final String [] coderOEM = { "C1","C2","C3","C4"};
	final String [] coderBoitier = { "C1","C2","C3"};

	@Override
	public String [] getCoderMecaDescription() {
	     String [] description = coderOEM;
	   if (eprom != null) {

	            int type = eprom.getCarteERRevision();

	            switch (type) {
	            case 0:
	         	    description = coderOEM;
	            break;
	            case 1:
	         	    description = coderOEM;
	            break;

	            case 2:
	         	    description = coderBoitier;
	            break;			
	   
	            case 3:
	         	    description = coderBoitier;
	            break;			
	            
	            }
	        }
	    
		return description;		
	}
	@Override
    protected int getNbCoderMeca() {
	   
		// Mirrors getCoderMecaDescription: OEM length (4) by default or for revisions 0 and 1, and
		// 3 for revisions 2 and 3.
		int nb = coderOEM.length;
		   if (eprom != null) {

		            int type = eprom.getCarteERRevision();

		            switch (type) {
		            case 0:
		         	    nb = coderOEM.length;
		            break;
		            case 1:
		         	    nb = coderOEM.length;
		            break;

		            case 2:
		         	    nb = coderBoitier.length;
		            break;			
		   
		            case 3:
		         	    nb = coderBoitier.length;
		            break;			
		            
		            }
		        }
		    
		
      return nb;
    }		

	@Override
	protected DataDesc[] configureHeader() {
		int nbCodeur = getNbCoderMeca();
		// Exactly eight entries, all filled below; the filler entry makes the total equal
		// getHeaderSize(0).
		DataDesc[] header = new DataDesc[8];

		int sizeCour = 0;

		int numCour = 0;
		header[numCour] = new DataDesc();
		header[numCour].array = false;
		header[numCour].classType = 3;
		header[numCour].size = 8;
		header[numCour].sizeRef = 8;
		header[numCour].dataType = 2;
		sizeCour += header[numCour].size;
		numCour++;

		header[numCour] = new DataDesc();
		header[numCour].array = true;
		header[numCour].classType = 2;
		header[numCour].size = 16;// Timer
		header[numCour].sizeRef = 16;
		header[numCour].dataType = 0;
		sizeCour += header[numCour].size;

		numCour++;

		header[numCour] = new DataDesc();
		header[numCour].array = true;
		header[numCour].classType = 2;
		header[numCour].size = 4 * nbCodeur; // Nombre de codeurs
		header[numCour].sizeRef = 4 * nbCodeur;
		header[numCour].dataType = 3;
		header[numCour].indice = 0;
		sizeCour += header[numCour].size;

		numCour++;
		// ajoute la taille max du header
		sizeCour = getHeaderSize(0) - sizeCour - 8;// 8 pour laisser la place au trigext et au dac

		header[numCour] = new DataDesc();
		header[numCour].array = true;
		header[numCour].classType = 2;
		header[numCour].size = sizeCour;
		header[numCour].sizeRef = sizeCour;
		header[numCour].dataType = 0;

		numCour++;
		// TRIGG EXT

		header[numCour] = new DataDesc();
		header[numCour].array = true;
		header[numCour].classType = 1;
		header[numCour].size = 2;
		header[numCour].sizeRef = 2;

		header[numCour].dataType = 10;

		numCour++;

		// Diagnostic DAC
		header[numCour] = new DataDesc();
		header[numCour].array = true;
		header[numCour].classType = 1;
		header[numCour].size = 2;
		header[numCour].sizeRef = 2;
		// Simulation and hardware use different data types for this DAC entry, but its size stays
		// 2 bytes.
		if (ms8dll.isSimulation()) {
			header[numCour].dataType = 12;
		} else {
			header[numCour].dataType = 4;
		}

		numCour++;

		header[numCour] = new DataDesc();
		header[numCour].array = true;
		header[numCour].classType = 1;
		header[numCour].size = 2;
		header[numCour].sizeRef = 2;
		header[numCour].dataType = 1;

		numCour++;

		header[numCour] = new DataDesc();
		header[numCour].array = true;
		header[numCour].classType = 1;
		header[numCour].size = 2;
		header[numCour].sizeRef = 2;
		// Voie_Numerisee
		header[numCour].dataType = 0;

		numCour++;
		return header;
	}

	@Override
	public int getTriggerExtCarteRevision() {

		return 0;
	}

	public boolean hasCompression() {
		return false;
	}

	public boolean getAcquiAllOk() {

		return !ms8dll.getFlagMemoryFull();

	}

	public void resetAcquiAllOk() {

		ms8dll.resetFlagMemoryFull();
	}

	public boolean hasAnalogDacBySalvo() {
		return true;
	}

	public boolean hasAnalogDacSynchroOnSum() {
		return false;
	}

	public void setConfigurationCoder(int mode) {
		try {
			ms8dll.setConfigurationCoder(mode);
		} catch (MultiMs8Exception e) {
			e.printStackTrace();
		}

	}

	
	public void configBattery(int adresse) throws MultiMs8Exception {
		// Each battery call is skipped when ms8dll is null, and getBatteryInfos then returns 0.
		if (ms8dll != null) {
			ms8dll.configBattery(adresse);
		}
	}
	public int getBatteryInfos(int typeInfo) throws MultiMs8Exception {
		if (ms8dll != null) {
			return ms8dll.getBatteryInfos(typeInfo);
		}
		return 0;
	}

	
	public void readBattery() throws MultiMs8Exception {
		if (ms8dll != null) {
			ms8dll.readBattery();
		}
	}

	public boolean hasSynchroReception() {
		return false;
	}

	@Override
	public AutoFocusDevice getAutoFocusDevice() {
		return null;
	}

	/**
	 * Empty override: per-signal digital gain is not applied on this device, nor is trigger
	 * resynchronization below.
	 */
	public void  setGainNumeriqueParSignal(int numTir,int numSignal,double  gainNumerique) throws AppliException {
	}

	public void  setDeclenchementTriggerResynch(boolean b) {
	}
}
