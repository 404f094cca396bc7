/*
 * Drives an acquisition device with 8 inputs and 8 outputs through a native access object, adding
 * device-specific behaviour on top of CompactUsbDevice. The constructor sets the capability
 * fields. open() reads the EPROM flag for the 128-element mode, picks the simulation mode, loads
 * the AFE settings from XML and caches the corrected-gain table; initialize() later sends those
 * AFE settings one bit descriptor at a time. The rest of the class describes the acquisition frame
 * layout (a header plus per-shot footer descriptors with 32- and 512-byte padding), converts gain
 * curves from dB into fixed-point DAC ramp segments, and maps sensor cabling to emission and
 * reception tables. The static gainCorrectedBin table is shared by every instance and is read by
 * setDac.
 */
package fr.callarex.deviceextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.xml.dtd2java.XmlClassLoader;
import fr.ralbetor.xml.dtd2java.XmlReader;
import fr.m2m.m2kapi.acqaccessorextend.DataDesc;
import fr.m2m.multi2000.sequencer.ShotDesc;
import fr.m2m.nativeaccess.GenericNativeDevice;
import fr.m2m.nativeaccess.Pocket_8x32NativeAccess;
import fr.callarex.afe5808.Afe5808;
import fr.callarex.afe5808.BitDesc;
import fr.callarex.chassisextend.ChassisServerEx;
import fr.callarex.deviceinterface.SignalConstructor;
import fr.callarex.multims8.HardGateDll;
import fr.callarex.multims8.MultiMs8Exception;
import fr.callarex.multiplexeur.CablagePastille;
import fr.callarex.multiplexeur.Multiplexeur;

import java.io.File;
import java.util.Arrays;

public class Pocket_8x32_V2 extends CompactUsbDevice {

	/**
	 * Simulation modes passed to setModeSimulation in open().
	 */
	private static final int MODE_NO_SIMUL = 0;
	private static final int MODE_SIMUL_IN_FILE = 1;
	private static final int MODE_SIMUL_NO_FILE = 2;
	/**
	 * Changed only in open(). It becomes MODE_SIMUL_IN_FILE when the simulHardwareInFile option is
	 * defined and exactly one device is detected. It is then forced to MODE_NO_SIMUL whenever the
	 * native object reports that it is not simulating.
	 */
	private int modeSimul = MODE_SIMUL_NO_FILE;



	/**
	 * Pente max du DAC des rampes de zero. Utilisée pour déterminer la
	 * longueur de la rampe en fonction du gain souhaité en fin de zone
	 */
	private static final double DAC_PENTE_MAX = 36;

	/**
	 * Taille minium d'un segment : 4 * 0.01 us
	 */
	private static final int DAC_SEGMENT_MIN_SIZE = 4;

	/**
	 * Taille maxi d'un segment : 16300 * 0.01 us
	 */
	private static final int DAC_SEGMENT_MAX_SIZE = 16300;

	/**
	 * Cache de la courbe de gain corrigée.
	 */
	private static int[] gainCorrectedBin;

	/**
	 * Filled by loadAfe() during open() and read by initAFE(), so initialize() must come after
	 * open().
	 */
	private Afe5808 afeInitState;

	/**
	 * Holds the same object as ms8dll once getDll() has created it. Its specific type gives access
	 * to the AFE bits, the external multiplexer calls and probe detection.
	 */
	Pocket_8x32NativeAccess	myDll;
	
	/**
	 * Set in open() from the EPROM analog-card flag. When true, the external multiplexer is
	 * enabled, setCablage sends the external mux table and getOuvertureCapteur reports 128.
	 */
	private boolean mode_8x128 = false;

	/**
	 * Capability fields of the superclass are fixed here. The system property is set JVM-wide, so
	 * any other code reading that key sees "yes" once a device has been constructed.
	 */
	public Pocket_8x32_V2(Multiplexeur mux) {
		super(mux);
		nbInput = 8;
		nbOutput = 8;
		nbVoiesDefaut = 8; // nb voies défault par appareil hors eprom. Dépend du modèle
		maxDacBinaire = 1022;
		maxChannelLength = 8064;
		delayNumerisation = 10000;
		doubleDigit = false;
		digitalGainHardware = true;
		modeSwapBankEnable = false;
		hasCodeurDirectionnel = true;
		sommeModeChangeEnable = true;
		attenuateurAvailable = false;
		reconstructionParalleleEnable = false;
		DAC_DELAY = 0.16;
		dllProperty = "fr.callarex.deviceextend.Pocket_8x32_V2";
		System.setProperty("fr.callarex.configurationdecontroleextend.ParametresGenerauxEx.Input", "yes");
		isPingPongEnable = false;
	}

	
	
	/**
	 * Creates the native device lazily on the first call, using dllProperty as the key, and stores
	 * it in both ms8dll and myDll; later calls return the cached object.
	 */
	@Override
	public GenericNativeDevice getDll() {
		if (ms8dll == null) {
			myDll = Pocket_8x32NativeAccess.createDevice(dllProperty);
			ms8dll = myDll;
		}
		return ms8dll;

	}

	/**
	 * Order matters here. The simulation directory exists before super.open(); the simulation mode
	 * is chosen after super.open(), because it queries ms8dll, and is then sent together with the
	 * directory. The AFE XML is loaded before setAFEConfig is called.
	 */
	public void open() throws AppliException {

		setNbVoiesDefaut();

		mode_8x128 = eprom.getPresenceCarteAnalogique();
		
		// Répertoire de simulation
		String simulDirectory = ApplicationServeur.getAppliInstallDir() + "/" + "simul";
		File f = new File(simulDirectory);
		if(!f.exists()) {
			// mkdir creates only the last directory level, so the install directory itself must
			// already exist.
			f.mkdir();
		}
		
		super.open();
		
		// Simulation dans un fichier au lieu du hardware
		if (ApplicationServeur.isOptionDefined("simulHardwareInFile")) {
			if (ChassisServerEx.getNbAppDetect() == 1) {
				modeSimul = MODE_SIMUL_IN_FILE;
			}
		}
		// A device that is not simulating overrides any file-mode choice made just above.
		if(!ms8dll.isSimulation()) {
			modeSimul = MODE_NO_SIMUL;
		}
		
		ms8dll.setModeSimulation(modeSimul, simulDirectory);
				
		myDll.setMuxExternalActif(mode_8x128 ? 1 : 0);

		loadAfe();
		myDll.setAFEConfig();
		
		// On garde la table des Gain corrigés
		gainCorrectedBin = ms8dll.getGainCorrectedBin();
	}

	

    /**
     * Inverts the mux linear calibration (value = coeff * x + offset) into x = (value - offset) /
     * coeff, giving the native side an offset of -offset/coeff and a coefficient of 1/coeff. For
     * example, coeff 2 and offset 10 give an offset of -5 and a coefficient of 0.5. This is done
     * once for the normal HT and once for the positive HT, both with the same min/max tension
     * limits.
     */
    @Override
    protected void doSetTensionUnit() throws AppliException {
    	double coeffInit = mux.getCoeffHT();
    	double offsetInit = mux.getOffsetHT();
   
    	double offsetReel = - (offsetInit / coeffInit);
    	double coeffReel = 1 / coeffInit;
        ms8dll.setTensionUnit(offsetReel, coeffReel, mux.getTensionMin(), mux.getTensionMax());
    
        coeffInit = mux.getCoeffHTPositif();
    	offsetInit = mux.getOffsetHTPositif();
   
    	offsetReel = - (offsetInit / coeffInit);
    	coeffReel = 1 / coeffInit;
        ms8dll.setTensionPositiveUnit(offsetReel, coeffReel, mux.getTensionMin(), mux.getTensionMax());
    }
    

	protected void writeOffsetEmission() throws AppliException {
		super.writeOffsetEmission();
		int nbEmet = nbVoies * 4;
		double[] coeffsVoies = new double[nbEmet];
		for (int i = 0; i < nbEmet; i++) {
			coeffsVoies[i] = this.retardEmissionScale;
		}
	}
	
	/**
	 * Maps the element names used in the AFE XML file to the numeric ids that setValueBitAFE
	 * expects.
	 */
	public static enum AFEBitDesc {
		DIGITAL_GAIN_ENABLE("digital_gain_enable", 2),
		PGA_GAIN_CONTROL_ENABLE("pga_gain_control_enable", 10),
		RESISTOR_ENABLE("active_termination_individual_resistor_enable", 12),
		ACTIVE_TERMINATION_ENABLE("active_termination_enable", 14),
		DIGITAL_GAIN("digital_gain", 3),
		LPF_PROG("lpf_programmability", 9),
		RESISTOR_CNTL("active_termination_individual_resistor_cntl", 11),
		PRESET_ACTIVE_TERMINATION("preset_active_termination", 13),
		LNA_GAIN("lna_gain", 15),
		TESTPATTERN_MODE("test_pattern_modes", 1),
		HPF_FILTER_ENABLE_1_4("hpf_filter_enable_ch_1_4", 4),
		HPF_FILTER_K_1_4("digital_hpf_filter_k_ch_1_4", 5),
		HPF_FILTER_ENABLE_5_8("hpf_filter_enable_ch_5_8", 6),
		HPF_FILTER_K_5_8("digital_hpf_filter_k_ch_5_8", 7),
		LOW_FREQUNECY_NOISE_SUPP("low_frequency_noise_suppression", 8),
		;
		final String dtdName;
		final int dllId;
		AFEBitDesc(String dtdName, int dllId) {
			this.dtdName = dtdName;
			this.dllId = dllId;
		}
		public int getDllId() {
			return dllId;
		}
		/**
		 * Linear, case-sensitive search on the XML name; returns null when no constant matches.
		 */
		public static AFEBitDesc getEnum(String dtdName) {
			for (AFEBitDesc val : AFEBitDesc.values()) {
				if(val.dtdName.equals(dtdName)) {
					return val;
				}
			}
			return null;
		}
	}

	/**
	 * Reads a fixed file under the install directory; the cast throws ClassCastException if the
	 * XML root does not build an Afe5808.
	 */
	protected void loadAfe() throws AppliException {
		String afe_file = ApplicationServeur.getAppliInstallDir() + "/constant/pocket_8x32_afe5808.xml";

		XmlClassLoader classLoader = new XmlClassLoader();
		XmlReader xml = new XmlReader(classLoader);

		afeInitState = (Afe5808) xml.read(new File(afe_file));
	}



	protected void writePulseDef() throws AppliException {
		double[] offsetsPulse = mux.getOffsetPulsesElems();
		double[] coeffsPulse = mux.getCoeffPulsesElems();
		// Per-element calibration arrays are used when the mux supplies offsets; otherwise the
		// single default largeurPulseDef applies, with its own min/max instead of the mux tension
		// limits.
		if (offsetsPulse != null) {
			ms8dll.setLargeurPulseUnits(offsetsPulse, coeffsPulse, mux.getTensionMin(), mux.getTensionMax());
		} else {
			ms8dll.setLargeurPulseUnit(largeurPulseDef.offset, largeurPulseDef.scale, largeurPulseDef.minValue, largeurPulseDef.maxValue);
		}

	}

	/**
	 * Throws AppliException when hexFileCPU does not exist; otherwise passes it to configDevice
	 * and returns 0.
	 */
	protected int loadHexo(String file) throws AppliException {
		File f = new File(hexFileCPU);
		if (!f.exists()) {
			throw new AppliException("Initialisation de la carte impossible, fichier hex précisé inexistant : " + file);
		}
		ms8dll.configDevice(hexFileCPU);
		return 0;
	}

	/**
	 * Sends every BitDesc in XML order, tagging the first START, the middle ones INTERMEDIATE and
	 * the last END; with three entries this gives START, INTERMEDIATE, END. With a single entry,
	 * the last-entry check runs second, so that entry is sent as END.
	 */
	public void initAFE() {

		final int START = 1;
		final int END = 2;
		final int INTERMEDIATE = 3;

		int startEnd = START;
		BitDesc[] tabBitDesc = afeInitState.getBitDescs();
		// With no descriptors nothing is sent, including no START/END framing.
		if (tabBitDesc == null) return;
		int nbBitDesc = tabBitDesc.length;
		for (int i=0;i<nbBitDesc;i++) {
			if (i > 0) {
				startEnd = INTERMEDIATE;
			}
			if (i==nbBitDesc-1) {
				startEnd = END;
			}

			AFEBitDesc afeBitDesc = AFEBitDesc.getEnum(tabBitDesc[i].getName());

			//  valeur correcte 'par rapport' au nbBits
			if (!validValue(tabBitDesc[i])) {
				// An out-of-range value is only logged; it is still sent on the next lines.
				System.out.println("!!!!  Init AFE5808 - Valeur non valide : name = " + tabBitDesc[i].getName()+ ", value = " + tabBitDesc[i].getValue());
			}

			int value = tabBitDesc[i].getValue();
			myDll.setValueBitAFE(afeBitDesc.getDllId(), value, startEnd);
		}

	}

	/**
	 * A value must be below 2^nbBits. For 4 bits the limit is 16, so 0 to 15 pass. Only the upper
	 * bound is checked.
	 */
	private boolean validValue(BitDesc bitDesc) {
		int nbBits = bitDesc.getNbBits();
		long max = (long)Math.pow(2, nbBits);
		if (bitDesc.getValue() >= max) {
			return false;
		}
		return true;
	}

	@Override
	public int initialize(String fichier) throws AppliException {
		// The superclass initialisation runs first; the AFE registers and the temporary directory
		// are sent afterwards.
		super.initialize(fichier);
		initAFE();

		String tmp = ApplicationServeur.getAppliTmpDir();
		myDll.setTmpDirectory(tmp);

		return 0;
	}

	@Override
	public void initParameters() throws AppliException {
		super.initParameters();

		myDll.setValuePulseMode(0);
		myDll.setValuePulseIteration(1);
		myDll.setValuePulseClampDuration(-1,-1,0);

	}

	@Override
	public boolean hasFirHard() {
		return true;
	}
	/**
	 * Because hasFirHard() returns true in this class, this returns 16; the else branch is reached
	 * only if a subclass overrides hasFirHard().
	 */
	@Override
	 public int getHardFirFilterCoeffsQty() {
		if (hasFirHard()){
			return 16;
		}
		else {
			return 0;
		}
	}

	@Override
	public int getHardFirRAMCoeffsQty() {
		if (hasFirHard()){
			return 256;
		}
		else {
			return 0;
		}
	}
	
	@Override
	public boolean hasTriggerExt() {
	    return true;
	}

	@Override
	public String getBaseDir() {
		return "Pocket8x32V2";
	}
	
    /**
     * Pas de support d'alarme sur cet appareil.
     */
    @Override
    protected void createAlarmSupport() {
		// A null alarmes field means this device has no alarm support.
		alarmes = null;
	}
    
	
    /**
     * Pas de délai de retard par tir sur cet appareil : le délai est retourné tel quel.
     * 
     * @param delay Délai de retard demandé
     * @throws AppliException En cas de problème Natif
     */
	public double[] setShotDelay(int numTir, double[] delay) throws AppliException {
		return delay;
	}


	public double setShotDelayChannel(int numTir, int numVoie, double delay) throws AppliException {
		return delay;
	}
	/**
	 * Created on first request and shared; numRafale is ignored, so every burst gets the same
	 * VirtexConstructor.
	 */
	VirtexConstructor constructor = null;
	 public SignalConstructor getSignalConstructor(int numRafale) {
		 if (constructor == null) {
			 constructor = new VirtexConstructor(this);
		 }
			return constructor;
	 }
	 
	 
	   /**
	    * With reconstructionParalleleEnable false (as the constructor sets it), a request to
	    * enable throws, while a request to disable just records false. When parallel
	    * reconstruction is supported, the flag goes to the native side and to the signal
	    * constructor, which then updates its reconstruction.
	    */
	   public void setReconstructionParallele (boolean b) throws AppliException {
		 computeDesc = true;
		 reconstructionParallele = b;
		 // Interdit d'activer le mode parallele si non compatible
		 if (!reconstructionParalleleEnable && b) {
			 throw new AppliException("Impossible d'utiliser le mode parallele, appareil non compatible ou erreur de configuration");
		 }
		 // Propagation au constructeurs si on peux
		 if (reconstructionParalleleEnable) {
			 ms8dll.setReconstrcutionParallele(b);
			 if (getSignalConstructor(0) != null) {
				 getSignalConstructor(0).setReconstructionParallele(b);
				 getSignalConstructor(0).updateReconstruction();
			 }
		 }
	 }
	   public boolean getReconstructionParallele() {
		   return reconstructionParallele;
	   }
	    public boolean getReconstructionParalleleEnable() {
	    	return reconstructionParalleleEnable;
	    }
	    
	    /**
	     * Appends the per-shot footer descriptors to sd and returns the footer size in bytes. The
	     * footer can hold a 2+30 byte Ascan block when the digital DAC is synchronised, gate and
	     * per-channel blocks for inter constructors, a 2-byte Ascan field padded to 32 bytes, and
	     * on the last shot a pad that brings the burst size to a multiple of 512.
	     */
	    protected int configureFooter(ShotDesc sd, int numTir, int sizeRafaleCour) {
			int sizeFooter = 0;
			int porteSize = 0;
			boolean recMul = false;
			// recMul marks a multi-burst constructor; it suppresses the Ascan block, the
			// inter-constructor blocks and the gates.
			if (getSignalConstructor(0) != null && getSignalConstructor(0).isMultiConstructor()) {
				recMul = true;
			}
			try {
				if (saveAscan && !recMul) {
					// pour l'instant Ascan en virtex seulement ???
					if (isDacNumeriqueSynchro(numTir,0)) {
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
				}
				if (getSignalConstructor(0) != null && getSignalConstructor(0).isInterConstructor(numTir) && !recMul) {
						// Portes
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
					sizeFooter += porteSize;
					
					
					// Voies
					int longueurPt = getLongueurNumerisationPoint(numTir);
					if (hasToComputeElementaryChannel(numTir)) {
						boolean[] tabS = saveEnable[numTir];
							// Channels are scanned from the highest index down to 1, in descending
							// order, each enabled channel adding longueurPt * 2 bytes.
							for (int voie=tabS.length-1;voie>0;voie--) {
								if (tabS[voie]) {
									DataDesc dd = new DataDesc();
									dd.array = true;
									dd.classType = 1;
									dd.size = longueurPt * 2;
									dd.sizeRef = longueurPt * 2;
									dd.dataType = 6;
									dd.indice = voie;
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
						sizeFooter += 2;
	
						// Padding pour aligner le footer sur 32 octets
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
				// Portes
				if (nbHardGate > 0) {
					// The gate size is looked up again here, because the inter-constructor branch
					// may not have run.
					porteSize = HardGateDll.getHandle(ms8dll).getPortesSize(numTir);
				}
				// pas de portes dans le package multi burst
				if (recMul) {
					porteSize = 0;
				}
				// mais n'existent pas non plus si on traite un constructeur inter
				if (getSignalConstructor(0) != null && getSignalConstructor(0).isInterConstructor(numTir)) {
					porteSize = 0;
				}
				// Taille cours du footer + rafale = premiere pastille du tir
				sizeFooter += porteSize;

				sizeRafaleCour += sizeFooter;

				int numTirRec = numTir;
				// With bank swapping, the recorded shot is the next one, wrapping to 0 when it
				// reaches nbTirs.
				if (modeSwapBank) {
					numTirRec = numTir+1;
					if (numTirRec == nbTirs) {
						numTirRec = 0;
					}
				}
				// Only the last shot of the sequence pads the burst. Example: a running size of
				// 1000 gives 1000 % 512 = 488, so 24 bytes are added to reach 1024; an exact
				// multiple gives 512, and no pad is added.
				if (numTirRec == numFirstTir+nbTirs-1) {
					int sizeForComplete = ( (512 - (sizeRafaleCour%512)) );

					if (sizeForComplete != 512) {
						DataDesc dd = new DataDesc();
						dd.array = true;
						dd.classType = 1;
						dd.size = (sizeForComplete);
						dd.sizeRef = (sizeForComplete);
						dd.dataType = 12;
						sd.addDataDesc(dd);
						sizeFooter += sizeForComplete;	
					}
				}

				if (porteSize != 0) {
					//Le protocole n'a d'octet que pour les portes, il ne faut pas compter cet octet dans le taille du footer
					if (getSignalConstructor(0) == null || !getSignalConstructor(0).isMultiConstructor()) {
						DataDesc dd = new DataDesc();
					dd.array = true;
					dd.classType = 1;
					dd.size = porteSize;
						dd.sizeRef = porteSize;
					dd.indice = 0;
					dd.dataType = 14;
					sd.addDataDesc(dd);
				}
				}
			} catch (AppliException ae) {
				// On failure the error is processed and the size accumulated so far is returned.
				ae.process();
			}
			return sizeFooter;
		}


	    
	    /**
	     * Any failure of the native query is rethrown unchecked.
	     */
	    @Override
	    public int computeFreqMax() {
    try {
      int freqMax_dll = ms8dll.getFrequenceMax();
      return freqMax_dll;
    } catch (Exception ex) {
      throw new AppliRuntimeException(ex);
    }
	    }
	

	/**
	 * The argument is ignored; the constructor also sets modeSwapBankEnable to false.
	 */
	@Override
	public void setModeSwapBank(boolean b) {
	}
	

	@Override
	protected String[] getGateHardModes() {
	    return HardGateDll.gatesMode;
	}

    @Override
    public String[] getCoderMecaDescription() {
        return new String[] {"C1", "C2", "C3"};
    }

    @Override
    protected int getNbCoderMeca() {
		    return 3;
    }
    /**
     * Builds eight fixed descriptors. The fourth fills whatever getHeaderSize(0) leaves after the
     * first three (8+16+12 = 36 bytes) and the last four 2-byte fields (8 bytes). For example, a
     * 64-byte header leaves 64 - 36 - 8 = 20 bytes.
     */
    @Override
    protected DataDesc[] configureHeader() {
    	int nbCodeur = 3;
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
		header[numCour].size = 16;
		header[numCour].sizeRef = 16;
		header[numCour].dataType = 0;
		sizeCour += header[numCour].size;
		numCour++;
		
		header[numCour] = new DataDesc();
		header[numCour].array = true;
		header[numCour].classType = 2;
		header[numCour].size = 12;
		header[numCour].sizeRef = 12;
		header[numCour].dataType = 3;
		header[numCour].indice = 0;
		sizeCour += header[numCour].size;
		numCour++;
		
		// Repetition des triggers
		sizeCour = getHeaderSize(0) - sizeCour - 8;
		header[numCour] = new DataDesc();
		header[numCour].array = true;
		header[numCour].classType = 2;
		header[numCour].size = sizeCour;
		header[numCour].sizeRef = sizeCour;
		header[numCour].dataType = 0;
		numCour++;

		header[numCour] = new DataDesc();
		header[numCour].array = true;
		header[numCour].classType = 1;
		header[numCour].size = 2;
		header[numCour].sizeRef = 2;
		header[numCour].dataType = 10;
		numCour++;

		header[numCour] = new DataDesc();
		header[numCour].array = true;
		header[numCour].classType = 1;
		header[numCour].size = 2;
		header[numCour].sizeRef = 2;
		// The sixth field's type depends on whether the native side is simulating.
		if (ms8dll.isSimulation()) {
			header[numCour].dataType = 12;
		}
		else {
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
		header[numCour].dataType = 0;
		numCour++;
		
		return header;
	}


	@Override
	public boolean hasMoyennage() {
		return true;
	}

	@Override
	public void setTriggersUseInCoder(int numTrigger, boolean use) {
	}


	@Override
	public boolean getAcquiAllOk() {
		// Acquisition is reported as complete while the native memory-full flag is not raised.
		return !ms8dll.getFlagMemoryFull();
	}

	@Override
	public void resetAcquiAllOk() {
		ms8dll.resetFlagMemoryFull();
	}
	
	@Override
	public boolean hasCompression() {
		return true;
	}
	

	@Override
	public boolean hasAnalogDacBySalvo() {
		return true;
	}
	
	@Override
	public boolean hasAnalogDacSynchroOnSum() {
		return false;
	}
	
	@Override
	public void setConfigurationCoder(int configurationCoder) {
	    try {
			ms8dll.setConfigurationCoder(configurationCoder);
		} catch (MultiMs8Exception e) {
			// A native failure is only printed; the caller is not told.
			e.printStackTrace();
		}
	}
	/**
	 * Builds an emission table (nbVoies*4 rows, one column) and a reception table (nbVoies rows, 4
	 * receivers), both pre-filled with -1 for unassigned entries. Each cabling entry converts its
	 * 1-based numbers to 0-based, and the channel numbers must fall within the table sizes or
	 * indexing throws. Example: sensor 37, receiver 6 and digitising channel 3 set
	 * tabCableRe[2][1] = 4.
	 */
	@Override
	protected void setCablage() throws AppliException {

		int i;

		CablagePastille[] tabC = mux.getCablagePastilles();
		
		int nbVoiesMux = nbVoies;
		int nbMuxRecep = 4;
		if (mode_8x128) {
			nbVoiesMux = nbVoies*4;
			nbMuxRecep = 4;
		}

		int[][] tabCableRe = new int[nbVoies][nbMuxRecep];
		int[][] tabCableEm = new int[nbVoies*4][1];

		int[] tabMuxExterne = new int[nbVoiesMux*4];
		for (int[] ligneEm : tabCableEm) {
			Arrays.fill(ligneEm, -1);
		}
		for(i = 0; i < nbVoies; i++) {
			Arrays.fill(tabCableRe[i], -1);
		}

		
		for ( i = 0; i < tabC.length; i++) {
			// A missing or zero external mux number is clamped to 0; the table is indexed by
			// cabling entry, not by channel.
			int externalMux = tabC[i].getExternalMux() - 1;
			if (externalMux < 0) {
				externalMux = 0;
			}
			
			int pastille = tabC[i].getNumero() - 1;
			int voieRe = tabC[i].getVoieNumerisation() - 1;
			int voieEm = tabC[i].getVoieEmission() - 1;
			int recepteur = tabC[i].getRecepteur() -1;

			recepteur %= 4; // Recepteur ramené sur les 4 multiplexeurs de reception

			// Sensor numbers are reduced modulo 32, so sensors 1 and 33 map to the same cell
			// value.
			tabCableEm[voieEm][0] = pastille%32;
			tabCableRe[voieRe][recepteur] = pastille%32;
			tabMuxExterne[i] = externalMux;

		}

		ms8dll.setCablagePastilleEm(tabCableEm);
		ms8dll.setCablagePastilleRe(tabCableRe);
		if (mode_8x128) {
			myDll.setCablageMuxExternal(tabMuxExterne);
		}
	}
	
	/**
	 * Along with getGainOffset(), gives the calibration dB = coeff * binary + offset that setDac
	 * uses in both directions.
	 */
	private double getGainCoeff() {
		return mux.getCoeffGain();
	}

	private double getGainOffset() {
		return mux.getOffsetGain();
	}
	
	/**
	 * TODO : Factoriser
	 */
	@Override
	public void setDac(double[] pos, double[] ampl, int numCourbe) throws AppliException {
		// Converts a gain curve (positions in µs, gains in dB) into at most 31 DAC slope segments
		// whose lengths are in 0.01 µs points. Each slope is fixed-point with a 2^22 scale and is
		// sent negated. It is clamped so that the end level stays within offsetDac..maxDacBinaire,
		// then a closing ramp returns to DAC_INACTIVE and flat filler segments follow. pos is
		// modified in place when a segment is clamped.
		int nbSeg = 0;
		if (pos.length > 32) {
			throw new AppliException("Le nombre de segments est limité à 32");
		}
		offsetDac = 0;
		double coeffdB =  getGainCoeff();
    	double offsetdB = getGainOffset();

    	double amplInit = ampl[0];

		// Conversion en valeur binaire
		// Réécriture de la rampe de départ pour utiliser les mêmes 'valeurs binaire's que celle
		// qui vont être envoyées à l'appareil.
		// Dans un deuxième temps on pourra supprimer cette réécriture afin de compenser l'éloignement
		// entre valeur positionnée et valeur demandée du fait des arrondis
		coeffPenteDac = Math.pow(2, 22);
		double coeffPente = coeffPenteDac;

		double ampl0Bin;
		boolean useGainCorrectedBin = (gainCorrectedBin != null);
		if (useGainCorrectedBin) {
			// Utilisation de la table de gain corrigée.
			int idx = (int) (amplInit * 10);
			if (idx < 0) {
				idx = 0;
			}
			if (idx >= gainCorrectedBin.length/2) {
				idx = gainCorrectedBin.length/2 - 1;
			}
			ampl0Bin  = gainCorrectedBin[idx];
		}
		else {
			ampl0Bin  = (int) Math.round( ( -offsetdB + amplInit ) / coeffdB);
		}
		// The starting binary level; the closing ramp brings the DAC back to it.
		DAC_INACTIVE = (int) (ampl0Bin + 0.5);

		boolean penteNulle = true;
		double penteHard = 0;
		double pente;
		int longueur;
		int increment;

		// Recopie de le valeurs en double afin de les modifier
		double[] amplMem = new double[ampl.length];
    	System.arraycopy(ampl, 0, amplMem, 0, ampl.length);
    	for (int i=0;i<pos.length-1;i++) {
    		// Positions in µs times 100, truncated, give points: 0 to 1.5 µs gives 150. A 0.02 µs
    		// gap gives 2, which is raised to 4, and pos[i+1] is moved to match.
    		longueur = (int) ((pos[i+1]-pos[i])*100);

    		// Interdiction de defenir des segments trop court : inf 4 pts
    		if (longueur < DAC_SEGMENT_MIN_SIZE) {
    			longueur = DAC_SEGMENT_MIN_SIZE;
    			pos[i+1] = pos[i] + DAC_SEGMENT_MIN_SIZE  * 0.01;
    		}
    		// Interdiction de définir des segments trop long
    		if (longueur > DAC_SEGMENT_MAX_SIZE) {
    			longueur = DAC_SEGMENT_MAX_SIZE;
    			pos[i+1] = pos[i] + DAC_SEGMENT_MAX_SIZE  * 0.01;
    		}

    		double ampl1Bin;
    		if (useGainCorrectedBin) {
    			// Utilisation de la table de gain corrigée.
    			int idx = (int) (ampl[i+1] * 10);
    			if (idx < 0) {
    				idx = 0;
    			}
    			if (idx >= gainCorrectedBin.length/2) {
    				idx = gainCorrectedBin.length/2 - 1;
    			}
    			ampl1Bin = gainCorrectedBin[idx];
    		}
    		else {
    			// Conversion en val binaire
    			ampl1Bin  = (int) Math.round( ( -offsetdB + amplMem[i+1] ) / coeffdB);
    		}

    		// Once a target rises above DAC_INACTIVE, offsetDac is added to this target and to
    		// every later one.
    		if (ampl1Bin > DAC_INACTIVE) {
	    		penteNulle = false;
	    	}
	    	// Mais en amont du DAC, le maximum RÉEL d'une forme est maxDacBinaire donc on corrige la pente
	    	if (!penteNulle) {
	    		ampl1Bin += offsetDac;
	    	}

    		pente =  (ampl1Bin - ampl0Bin)/longueur;

    		pente *= coeffPente;

    		// Rounding the scaled slope and dividing back gives the slope the hardware will
    		// actually produce.
    		increment = (int) Math.round(pente);
    		penteHard = increment;
    		// Calcul de la nouvelle pente
    		penteHard /= coeffPente;

    		 // Vérification de la validité de la valeur calculée
    		double valF = ampl0Bin + penteHard*longueur;
    		if (Double.isNaN(valF)) {
    			valF = ampl0Bin + penteHard*longueur;
    		}

    		// Contrôle borne dépassées lors de la dérivation : notamment sur le max
    		// KO si penteHard générée à zéro.
    		int max = maxDacBinaire;
    		int min = offsetDac;
    		double penteInitiale = penteHard;

    		// For a rising slope whose end value exceeds maxDacBinaire, the slope is lowered one
    		// fixed-point unit at a time until it fits; the next loop mirrors this for falling
    		// slopes below offsetDac.
    		while ( ( valF > max ) && ( penteInitiale > 0 ) ){
    			penteHard -= 1.0/coeffPente;
    			increment--;
    			valF = ampl0Bin + penteHard*longueur;
    		}

    		while ( ( valF < min ) && ( penteInitiale < 0 ) ) {
    			penteHard += 1.0/coeffPente;
    			increment++;
    			valF = ampl0Bin + penteHard*longueur;
    		}

			// The slope is sent negated, and the length is sent minus one.
			getDac().addSegmentToBuffer(nbSeg++, -increment, longueur-1, 0, numCourbe);

    		// Retour en base demandé pour le stockage
	    	double valueToConvert = valF - offsetDac;
	    	if (valueToConvert < 0) {
	    		valueToConvert = 0;
	    	}
	    	amplMem[i+1] =  coeffdB * (valueToConvert) +  offsetdB;
	    	// Vérification de la valeur convertie
	    	if (Double.isNaN(amplMem[i+1])) {
	    		amplMem[i+1] =  coeffdB * (valueToConvert) +  offsetdB;
	    	}

    		ampl0Bin = valF;
    	}
    	//********** Traitement rampe de fermeture
		double diff = Math.abs(DAC_INACTIVE-ampl0Bin);
    	double diffdB = (diff * coeffdB + offsetdB);
    	double longueurD = diffdB / DAC_PENTE_MAX;
    	longueur = (int) Math.round(longueurD * 100);
    	if (longueur < 0) {
    		longueur = -longueur;
    	}
    	// Longueur minimale de 20 points
    	if (longueur < 20) {
    		longueur = 20;
    	}
    	pente =  (DAC_INACTIVE-ampl0Bin) / longueur;
		pente *= coeffPente;

    	// Floor for positive slopes and ceil for negative ones both round toward zero, so the
    	// ramp's magnitude never exceeds the exact slope.
    	if (pente > 0) {
    		increment = (int) (Math.floor(pente));
    		penteHard = increment;
    	}
    	else {
    		increment = (int) (Math.ceil(pente));
    		penteHard = increment;
    	}
    	penteHard /= coeffPente;
		double valF = ampl0Bin + penteHard * longueur;
    	// When the ramp stops below DAC_INACTIVE, it is shortened by two points.
    	if (valF < DAC_INACTIVE) {
    		longueur = longueur - 2;
    	}
		// The flush flag is set only when the closing segment lands at index 30 or later.
		getDac().addSegmentToBuffer(nbSeg, -increment, longueur-1, nbSeg >= 30 ? 1 : 0, numCourbe);
		nbSeg++;

    	// ********** Finition des segments proprement - on en a 32 par défaut
		for (int i=nbSeg;i<31;i++) {
			int flush = 0;
			if (i == 30) { // flush sur le dernier segment
				flush = 1;
			}
			getDac().addSegmentToBuffer(nbSeg++, 0, 7, flush, numCourbe);
    	}
    	// ampl is overwritten with the achieved gains only when the corrected table was not used.
    	if (!useGainCorrectedBin) {
    		// Sans gain corrigé, on renvoie les amplitudes recalculées
    		System.arraycopy(amplMem, 0, ampl, 0, ampl.length);
    	}
		
	}
	
	@Override
	public int getOuvertureCapteur() {
		// The analog card detected in open() widens the aperture to 128 elements.
		if (mode_8x128) {
			return 128;
		}
		return super.getOuvertureCapteur();
	}
	
	public boolean isProbeConnected() {
		// Any nonzero native value means a probe is connected.
		int val = myDll.getProbeConnected();
		return (val != 0);
	}
}
