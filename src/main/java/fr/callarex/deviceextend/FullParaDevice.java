/*
 * Drives a multichannel acquisition board through the native access object ms8dll. The constructor
 * fixes hardware limits and reads tuning system properties. open() then sets the default channel
 * count and the channel-to-element wiring, starts a background USB error poller and selects the
 * simulation mode, while initialize() and loadHexo() push board modes and hex files before the
 * parent initialisation. When acquisition is set up, configureFooter() describes the trailer
 * appended to each shot, and computeFreqMax()/checkParam() derive the highest usable shot
 * frequency. Setters for gates, averaging, compression, FIR filters and gains forward to ms8dll
 * and flush with writeReglage() unless packet-setting mode is on.
 */
package fr.callarex.deviceextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.application.plugin.GenericPlugin;
import fr.ralbetor.application.plugin.PluginsSupport;
import fr.ralbetor.javax.swing.ModalProgressMonitor;
import fr.ralbetor.ndt.pluginsinterfaces.HardGateTreatmentPlugin;
import fr.m2m.javax.swing.JDialogAlwaysOnTop;
import fr.m2m.javax.swing.MJOptionPane;
import fr.m2m.m2kapi.acqaccessorextend.DataDesc;
import fr.m2m.multi2000.sequencer.Coder;
import fr.m2m.multi2000.sequencer.ShotDesc;
import fr.m2m.pluginsinterfaces.AcquisitionControlePlugin;
import fr.m2m.thickness.IThicknessManager;
import fr.m2m.thickness.SoftwareThicknessManager;
import fr.callarex.deviceinterface.AutoFocusDevice;
import fr.callarex.deviceinterface.EmbeddedDevice;
import fr.callarex.deviceinterface.HardAlarm;
import fr.callarex.deviceinterface.PorteInterface;
import fr.callarex.deviceinterface.SignalConstructor;
import fr.callarex.multims8.HardGateDll;
import fr.callarex.multims8.MultiMs8Exception;
import fr.callarex.multiplexeur.CablagePastille;
import fr.callarex.multiplexeur.Multiplexeur;
import fr.callarex.porte.Porte;

import java.beans.PropertyVetoException;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class FullParaDevice extends MS8UsMDevice_1_0Ex {
    static public final int NUM_PICO_ALARME = 0;
    static public final int NUM_PICO_CALCUL_MAX = 1;

    
    protected double offsetGain;
    protected double coeffGain;
    
    /**
     * Copied from the embedded plugin by update(). When update is called with reglage true, the
     * *Modified flags decide saveReg; when it is false, the *Saved flags decide it.
     * createEmbeddedDataDescParamsUT also counts the *Modified flags to decide whether a settings
     * descriptor exists at all.
     */
    boolean gainModified;
    boolean delayEmissionModified;
    boolean delayReceptionModified;

    boolean gainSaved;
    boolean delayEmissionSaved;
    boolean delayReceptionSaved;

    public static String DEVICE_USB_NAME = "EZUSB-0";

    /**
     * Recomputed by update() whenever an embedded plugin is present. When true, computeFreqMax
     * adds 160 to the delay term, getEmbeddedDataDescs asks ms8dll to save settings, and
     * getEmbeddedDataDescParamsUT returns a descriptor instead of null.
     */
    private boolean saveReg = false;
    
    /**
     * Channel count handed to ms8dll by doSetNbVoies. setNbVoiesDefaut replaces this default first
     * with the wiring table length, then with the EEPROM value when that value is positive.
     */
    protected int nbVoiesDefaut = 64;
    
    /**
     * Requested parallel reconstruction state, stored by setReconstructionParallele even when the
     * mode is unavailable.
     */
    protected boolean reconstructionParallele = false;
    /**
     * True when the system property selects the parallel-reconstruction hex variant at
     * initialize(); hasFir and hasFirHard report FIR support only while this is false.
     */
    protected boolean reconstructionParalleleHexoLoaded = false;
    protected boolean reconstructionParalleleEnable = true;

    /**
     * One flow choice per shot, reallocated by setNbTirs and filled by setFluxSaved or
     * updateWithRawDataAscanCalibration before being sent to ms8dll.setFluxVisualisation.
     */
    protected int[] usedFlow;

    /**
     * Four entries, so setFluxSaved accepts choix 0 to 3 only. After an enable, only the chosen
     * entry is true.
     */
    protected boolean[] flowSaved;

    /**
     * Cached by getGateHardMaxNb. configureFooter reads only this cached value to decide whether
     * to query hardware gate sizes, so it reflects the most recent query.
     */
    protected int nbHardGate = 0;
    protected HardAlarmExtend alarmes = null;

    /**
     * Set to -1 by the error poller when it stops after repeated or unrecoverable USB errors; read
     * through getStatus.
     */
    private int status = 0;
    
    private ThreadVerifyError threadVerifyError;
    
    /**
     * Last frequency accepted by checkParam, stored through setFreqMax; distinct from the local
     * variable of the same name in computeFreqMax.
     */
    private int freqMax;
        
	private DataDesc embeddedDataDescParamsUT;

	protected AutoFocusDeviceImpl autoFocusDevice;

	protected boolean attenuateurAvailable = true;

	public static final int MOYENNAGE_MAX_NB_POINTS = 24576;

	/**
	 * Both values can be overridden by system properties in the constructor. prfMarge is a
	 * percentage added to the period in computeFreqMax: 10 multiplies the period by 1.1.
	 */
	protected boolean prfNoTest = false;
	protected double prfMarge = 10.0;

	/**
	 * Assigns fixed hardware limits to inherited fields, then reads two system properties.
	 * PRF_NoTest parsed as true sets prfNoTest. PRF_MargeValuePct replaces the 10 percent margin;
	 * a non-numeric margin makes Double.parseDouble throw NumberFormatException out of the
	 * constructor.
	 */
	public FullParaDevice(Multiplexeur mux) {
		super(mux);
		OFFSET_CODER = 0;

		deviceName = DEVICE_USB_NAME;
		verifyHex = false;
		debitMax = 27262976;
		debitMaxAcqui = 31457280;		
		// Evaluates to 209715200.
		debitHardMax = 25 * 1024 * 1024 * 8;

		delayNumerisation = 3100;

		DAC_INACTIVE = 1;
		DAC_DELAY = 0.16;
		
		maxChannelLength = 4064;

		this.pasRetardFin = 0.0025;

		largeurPulseMax = 511;

		offsetDac = 5;
		modeSwapBankEnable = true;
		sommeModeChangeEnable = true;
		declenchementTriggerEnable = true;

		dllProperty = "fr.callarex.deviceextend.FullParaDevice";

		// Sized to the four flow choices that setFluxSaved indexes.
		flowSaved = new boolean[4];
		
		doubleDigit = true;
		
		hasCodeurDirectionnel = true;
		
		digitalGainHardware = true;
		
		isPingPongEnable = true;

		String value = System.getProperty("fr.callarex.deviceextend.MS8UsMDeviceEx.PRF_NoTest");
		if (value != null) {
			if (Boolean.parseBoolean(value)) {
				prfNoTest = true;
			}
		}

		value = System.getProperty("fr.callarex.deviceextend.MS8UsMDeviceEx.PRF_MargeValuePct");
		if (value != null) {
			double val = Double.parseDouble(value);
			prfMarge =  val;
		}
	}

    /**
     * Builds a one-column table, indexed by zero-based digitization channel, holding the
     * zero-based element number, and sends the same table for emission and reception. Without a
     * wiring table, channel i maps to element i. With one, only the first min(length, nbVoies)
     * entries are used: an entry with element 5 on channel 3 stores 4 in row 2. Rows that no entry
     * names keep 0, and a channel number above nbVoies throws ArrayIndexOutOfBoundsException.
     */
    protected void setCablage() throws AppliException {
        CablagePastille[] tabC = mux.getCablagePastilles();
        int[][] tabCablage = new int[nbVoies][1];
        if (tabC == null) {
            for (int i=0; i<tabCablage.length; i++) {
                tabCablage[i][0] = i;
            }
        } else {
            int nbPastille = Math.min(tabC.length, nbVoies);
            for (int i=0; i<nbPastille; i++) {
                int pastille = tabC[i].getNumero() - 1;
                int voie = tabC[i].getVoieNumerisation() - 1;
                tabCablage[voie][0] = pastille;
            }
        }
        ms8dll.setCablagePastilleEm(tabCablage);
        ms8dll.setCablagePastilleRe(tabCablage);
    }

    /**
     * The EEPROM channel count takes priority over the wiring table length, which in turn replaces
     * the default of 64.
     */
    protected void setNbVoiesDefaut() {
		if (mux.getCablagePastilles()!= null) {
		    nbVoiesDefaut = mux.getCablagePastillesLength();
		}
        
        if (nbVoiesEprom > 0) {
            nbVoiesDefaut = nbVoiesEprom;
        }
    }
    
    public boolean hasTriggerExt() {
        return true;
    }
    
    /**
     * Returns 0 when the property is absent; a non-integer value throws NumberFormatException.
     */
    public int getTriggerExtCarteRevision() {
        String s = System.getProperty("fr.callarex.deviceextend.MS8UsMDeviceEx.Trigger");
        int val = 0;
        if (s != null) {
            val = Integer.parseInt(s);
        }
        return val;
    }

    /**
     * setNbVoiesDefaut runs before super.open so nbVoiesDefaut is current during the parent's
     * opening. setCablage runs afterwards and sizes its table from nbVoies as it stands then. The
     * error poller runs at minimum priority until close() stops it, and simulation is configured
     * last.
     */
    public void open() throws AppliException {
        setNbVoiesDefaut();
        super.open();
        setCablage();
        threadVerifyError = new ThreadVerifyError();
        threadVerifyError.setName("VerifErreurUSB");
        threadVerifyError.setPriority(Thread.MIN_PRIORITY);
        threadVerifyError.start();
        
        setHardwareSimulation();
    }

    /**
     * Alarms are cleared only on an initialized device. getAlarmAccessor may build the alarm
     * support at this point if it does not exist yet. The poller's arret() only clears its loop
     * flag, so the thread ends after its current 100 ms sleep.
     */
    public void close() throws AppliException {
        if (initialized 
         && (getAlarmAccessor() != null)) {
            getAlarmAccessor().raz();
        }

        if (threadVerifyError != null) {
            threadVerifyError.arret();
        }
        super.close();
    }

	/**
	 * Appends to sd, in order, the descriptors that trail one shot's data and returns the trailer
	 * size in bytes. sizeRafaleCour is the salvo size before this trailer and matters only for the
	 * final 512-byte completion. recMul, true when the shared signal constructor is a
	 * multi-constructor, suppresses the DAC sync block and both gate blocks. An AppliException
	 * from the gate size query is processed, and the size accumulated up to that point is
	 * returned.
	 */
	protected int configureFooter(ShotDesc sd, int numTir, int sizeRafaleCour) {
		int sizeFooter = 0;
		int porteSize = 0;
		
		boolean recMul = false;
		if (getSignalConstructor(0) != null && getSignalConstructor(0).isMultiConstructor()) {
			recMul = true;
		}
		
		try {
			if (saveAscan) {
				// Autofocus trailer size per active shot. With nbVoies 64, a delay law plus time
				// of flight plus amplitude gives 64*4 + 64*2 + 64*2 = 512 bytes. Amplitude counts
				// only when time-of-flight data is present.
				AutoFocusDevice autoFocusDevice = getAutoFocusDevice();
				if (autoFocusDevice != null && ((AutoFocusDeviceImpl) autoFocusDevice).isProcessActif(numTir)) {
					int taille = 0;
					if (((AutoFocusDeviceImpl) autoFocusDevice).isDataDelayLawAvailable(numTir))
						taille += nbVoies * 4;
					if (((AutoFocusDeviceImpl) autoFocusDevice).isDataTofAvailable(numTir)) {
						taille += nbVoies * 2;
						if (((AutoFocusDeviceImpl) autoFocusDevice).isDataAmpAvailable(numTir)) {
							taille += nbVoies * 2;
						}
					}
					if (((AutoFocusDeviceImpl) autoFocusDevice).isDataGateAvailable(numTir))
						taille += nbVoies * 4;
					if (taille != 0) {
						DataDesc dd = new DataDesc();
						dd.array = true;
						dd.classType = 1;
						dd.size = taille;
						dd.sizeRef = taille;
						dd.dataType = 27;

						sd.addDataDesc(dd);
						sizeFooter += taille;
					}
				}

				// Adds a 2-byte item followed by a 30-byte filler, 32 bytes in all, when the
				// shot's first signal has digital DAC synchronisation.
				if (!recMul && isDacNumeriqueSynchro(numTir, 0)) {
					DataDesc dd = new DataDesc();
					dd.array = false;
					dd.classType = 1;
					dd.size = 2;
					dd.sizeRef = dd.size;
					dd.dataType = 24;
					sd.addDataDesc(dd);
					
					sizeFooter += 2;

					dd = new DataDesc();
					dd.array = true;
					dd.classType = 1;
					dd.dataType = 12;
					dd.size = 30;
					dd.sizeRef = dd.size;
					dd.indice = 0;
					
					sd.addDataDesc(dd);
					
					sizeFooter += 30;
				}
			}
			
			// For an inter-constructor shot, gate data is placed before the elementary channel
			// data. porteSize is added to the total even when it is 0.
			if (getSignalConstructor(0) != null && getSignalConstructor(0).isInterConstructor(numTir) && !recMul) {
				if (nbHardGate > 0) {
					porteSize = HardGateDll.getHandle(ms8dll).getPortesSize(numTir);
				}
				if (porteSize != 0) {
					DataDesc dd = new DataDesc();
					dd.array = true;
					dd.classType = 1;
					dd.size = porteSize;
					dd.sizeRef = dd.size;
					dd.dataType = 14;
					dd.indice = 0;
					
					sd.addDataDesc(dd);
				}

				sizeFooter += porteSize;
				int longueurPt = getLongueurNumerisationPoint(numTir);

				// Walks saveEnable for this shot from the highest channel index downward, adding
				// two bytes per digitized point for each enabled channel; 1000 points give 2000
				// bytes per channel.
				if (hasToComputeElementaryChannel(numTir)) {
					boolean[] tabS = saveEnable[numTir];
					for (int voie = tabS.length - 1; voie > 0; voie--) {
						if (tabS[voie]) {
							DataDesc dd = new DataDesc();
							dd.array = true;
							dd.classType = 1;
							dd.size = longueurPt * 2;
							dd.sizeRef = dd.size;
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

				// pad the footer to a multiple of 32 bytes
				int modulo = sizeFooter % 32;
				// Example: a sizeFooter of 546 leaves 2 over a multiple of 32, so a 30-byte filler
				// brings the footer to 576.
				if (modulo != 0) {
					modulo = 32 - modulo;
					dd = new DataDesc();
					dd.array = false;
					dd.classType = 1;
					dd.size = modulo;
					dd.sizeRef = dd.size;
					dd.indice = 0;
					dd.dataType = 12;

					sd.addDataDesc(dd);
					sizeFooter += modulo;
				}
			}

			// Gate size is queried again for the trailing gate block. It is zeroed for
			// multi-constructor and inter-constructor shots, because those either skip gates or
			// already placed them above.
			if (nbHardGate > 0) {
				porteSize = HardGateDll.getHandle(ms8dll).getPortesSize(numTir);
			}
			
			if (recMul)
				porteSize = 0;
			
			if (getSignalConstructor(0) != null && getSignalConstructor(0).isInterConstructor(numTir))
				porteSize = 0;
			sizeFooter += porteSize;
		
			sizeRafaleCour += sizeFooter;
			// In swap bank mode the last-shot test looks at the next shot, wrapping to 0: with
			// nbTirs 4, numTir 3 is tested as 0.
			int numTirRec = numTir;
			if (modeSwapBank) {
			    numTirRec = numTir + 1;
			    if (numTirRec == nbTirs) {
			        numTirRec = 0;
			    }
			}
			// last shot of the salvo: complete up to a 512 byte boundary
			if (numTirRec == numFirstTir + nbTirs - 1 && saveAscan) {
				// Example: a salvo size of 1300 leaves 276 over 512, so 236 filler bytes are
				// added. An exact multiple gives 512 and adds nothing. The gate bytes are already
				// counted in sizeRafaleCour even though their descriptor is appended after this
				// filler.
				int sizeForComplete = 512 - (sizeRafaleCour % 512);

				if (sizeForComplete != 512) {
					DataDesc dd = new DataDesc();
					dd.array = true;
					dd.classType = 1;
					dd.size = sizeForComplete;
					dd.sizeRef = dd.size;
					dd.dataType = 12;

					sd.addDataDesc(dd);
					sizeFooter += sizeForComplete;
				}
			}

			if (porteSize != 0 && (getSignalConstructor(0) == null
								|| !getSignalConstructor(0).isMultiConstructor())) {
				DataDesc dd = new DataDesc();
				dd.array = true;
				dd.classType = 1;
				dd.size = porteSize;
				dd.sizeRef = dd.size;
				dd.indice = 0;
				dd.dataType = 14;

				sd.addDataDesc(dd);
			}
		} catch (AppliException ae) {
			ae.process();
		}
		
		return sizeFooter;
	}

    /**
     * Rejects a negative card channel with a descriptive message, sets the emitting element for
     * that channel and shot, and flushes settings unless packet mode is on. Board errors are
     * wrapped in AppliException.
     */
    public void setPastilleEmission(int numTir, int numVoieCarte, int numVoiePhysique)
			throws AppliException {
		try {
			if (numVoieCarte < 0) {
				throw new AppliException("Erreur sur setVoieEmission : Voie d'émission négative, réglage impossible" +
						" \n Tir : " + numTir + "  Voie électronique : " + numVoieCarte + " - Elément : " +
						numVoiePhysique);
			}
			ms8dll.setPastilleEmission(numTir, numVoieCarte, numVoiePhysique);
			if (!modeReglageParPaquet)
				writeReglage();
		} catch (MultiMs8Exception me) {
			throw new AppliException(me);
		}
	}

    /**
     * Array index is the card channel and the value is the element. Settings are flushed once
     * after all channels are set, not per channel.
     */
    public void setPastilleEmission(int numTir, int[] numPastilleEmission)
			throws AppliException {
		try {
			for (int numVoie = 0; numVoie < numPastilleEmission.length; numVoie++) {
				if (numVoie < 0) {
					throw new AppliException(getRes().getFormattedString(
							"emissionChannelDatarangeError1", new String[] {
									Integer.toString(numTir),
									Integer.toString(numVoie),
									Integer.toString(numPastilleEmission[numVoie]) }));
				}
	    		ms8dll.setPastilleEmission(numTir, numVoie, numPastilleEmission[numVoie]);
			}
			if (!modeReglageParPaquet)
				writeReglage();
		} catch (MultiMs8Exception me) {
			throw new AppliException(me);
		}
	}

    /**
     * Same validation as the emission setter. Unlike the emission setters, it does not call
     * writeReglage itself.
     */
    public void setVoieReception(int numTir, int numVoieCarte, int numVoiePhysique)
			throws AppliException {
		try {
			if (numVoieCarte < 0) {
				throw new AppliException("Erreur sur setVoieReception : Voie de reception négative, réglage impossible" +
						" \n Tir : " + numTir + "  Voie électronique : " + numVoieCarte + " - Elément : " +
						numVoiePhysique);
			}
			ms8dll.setPastilleReception(numTir, numVoieCarte, numVoiePhysique);
		} catch (MultiMs8Exception me) {
			throw new AppliException(me);
		}
	}

    /**
     * Each entry is replaced in place by the value ms8dll.setShotDelay returns, so the caller's
     * array is both modified and returned. A null array is returned as is.
     */
    public double[] setShotDelay(int numTir, double[] delay) throws AppliException {
		try {
			if (delay != null) {
				for (int i = 0; i < delay.length; i++) {
					delay[i] = ms8dll.setShotDelay(numTir, i, delay[i]);
				}
			}
			return delay;
		} catch (MultiMs8Exception me) {
			throw new AppliException(me);
		}
	}

    public double setShotDelayChannel(int numTir, int numVoie, double delay)
			throws AppliException {
		try {
			delay = ms8dll.setShotDelay(numTir, numVoie, delay);
			return delay;
		} catch (MultiMs8Exception me) {
			throw new AppliException(me);
		}
	}

    protected int getNbCoderMeca() {
		return 8;
	}

    /**
     * Prepends timeStr to C1..C8, giving nine entries whose order matches getCoderType: index 0 is
     * time and index i is mechanical coder i.
     */
    public String[] getCoderDescription() {
		String[] tabS = getCoderMecaDescription();
		String[] desc = new String[tabS.length + 1];
		desc[0] = timeStr;
		for (int i = 0; i < tabS.length; i++) {
			desc[i + 1] = tabS[i];
		}
		return desc;
	}

    public String[] getCoderMecaDescription() {
		return new String[] { "C1", "C2", "C3", "C4", "C5", "C6", "C7", "C8" };
	}
	
    public String[] getCoderType() {
		int nbCod = getNbCoderMeca();
		String[] tab = new String[1 + nbCod];
		tab[0] = "class:devCodTime";
		for (int i = 1; i < tab.length; i++) {
			tab[i] = "CODEUR_MECA" + "_" + i;
		}
		return tab;
	}
	
    /**
     * Parses the number after the last underscore: "CODEUR_MECA_3" gives 3 and builds MS8Coder(2).
     * A name with no numeric suffix, such as "class:devCodTime", fails to parse, falls back to 0
     * and builds MS8Coder(-1).
     */
    public Coder createCoder(String className) {
		int coderIndice = className.lastIndexOf("_");
		try {
			coderIndice = Integer.parseInt(className.substring(coderIndice + 1));
		} catch (NumberFormatException nfe) {
            coderIndice = 0;
		}
		Coder coder = new MS8Coder(coderIndice - 1);
		return coder;
	}
	
	public int getReadBufferMaxSize() {
		return 2096128;
	}

	/**
	 * Caches the largest saved-channel count between computeFreqMax calls. It is recomputed only
	 * when computeNbVoiesSave is set or the cache is 0.
	 */
	private int nbVoieSaveMax = 0;

    /**
     * Returns 1e9 divided by an estimated shot period, truncated to int, or 100000 when there are
     * no shots. The period sums the digitization delay, 5120 per transfer block, the largest
     * per-shot digitization or reconstruction time, the largest delay sum scaled by 1000, a
     * per-saved-channel cost, autofocus processing time and 100 per summed signal. A margin is
     * then applied. Any exception is wrapped in AppliRuntimeException.
     */
    public int computeFreqMax() {
        double freqMax;
        
        try {
            double delaiMax = -1;
            double delaiSomme = 0;
            int nbVoiesMax = 0;
            if (nbTirs == 0) {
                return 100000;
            }
            // Keeps the largest delay sum over the active shots. The saved-channel count starts at
            // 1 per shot, so a shot with three enabled channels counts 4.
            for (int i=numFirstTir; i<numFirstTir+nbTirs; i++) {
                delaiSomme = ms8dll.getDelaySomme(i);
                if (delaiSomme > delaiMax) {
                    delaiMax = delaiSomme;
                }
                if ((computeNbVoiesSave) ||
                	(nbVoieSaveMax == 0)) {
	                int nbVoiesSave = 1;
	                for (int j=0; j<nbVoies; j++) {
	                    if (getSaveEnable(i,j)) {
	                        nbVoiesSave++;
	                    }
	                }
	                if (nbVoiesSave > nbVoiesMax) {
	                    nbVoiesMax = nbVoiesSave;
	                }
                }
            }
            // Uses the cached count when no recount was requested; otherwise stores the new
            // maximum and clears the recount request.
            if ((!computeNbVoiesSave) &&
                	(nbVoieSaveMax != 0)) {
                nbVoiesMax = nbVoieSaveMax;
            } else {
            	nbVoieSaveMax = nbVoiesMax;
            	computeNbVoiesSave = false;
            }

			delaiMax *= 1000;

	        int nbSommeDDF=0;
	        if (getSignalConstructor(0)!=null)
	             nbSommeDDF = getSignalConstructor(0).getNbSommeParSignal();

	        int nbSommeRecons=0;
	        if (getSignalConstructor(0)!=null){
				nbSommeRecons = getSignalConstructor(0).getNbSignalParTir()-1;
				if (nbSommeRecons<0)
					nbSommeRecons=0;
	        }
	        
	        // With an embedded plugin, saved settings add 160, and extra data adds 10 per whole 32
	        // bytes using integer division: 100 bytes add 30.
	        if (getEmbeddedPlugin() != null) {
				if (saveReg) {
	                delaiMax+=160;
				 } 
	             delaiMax += embeddedPluginDataSupp.getDataSuppSize()/32*10;
            }
			
            double longueurNum = 0.;
            double longueurNumMax = 0.;
            double dureeRecons;
            double dureeDigit = ms8dll.getMaxDigitTime() * 1000.0;
            double dureeLimiteMax=Double.NEGATIVE_INFINITY;
            double nbBlocOfMax = 0.;
            double dureeProcessingSAULMax = 0.;
            double dureeProcessingSAUL = 0.;
            
            for (int i=numFirstTir; i<numFirstTir+nbTirs; i++) {
            	
                // The per-shot reconstruction count, floored at 0, replaces the value computed
                // above before it is used in the block and time estimates.
                nbSommeRecons = getSignalConstructor(0).getNbSignalReconstruitEnSequentiel(i)-1;
                if (nbSommeRecons<0)
					nbSommeRecons=0;
                longueurNum = getLongueurNumerisation(i);

                if (longueurNum>longueurNumMax)
					longueurNumMax = longueurNum;
                
                // Example: 2 reconstructions, longueurNum 10 and pasEch 5 give 2 * (200 +
                // 10*10*100/5) = 4400.
                dureeRecons = nbSommeRecons * (200d + (10. * longueurNum * 100) / pasEch);

                
                // Example: nbVoies 64, nbVoiesMax 3 and no summed signals give 164 + 12*3 = 200
                // bytes, which becomes 1 + 1 + 1 = 3 blocks.
                int nbBloc =(164+(nbVoies/8+4)*nbVoiesMax
                             + (nbVoies+30)*(nbSommeRecons+nbSommeDDF));
                
				// number of 128 byte blocks, rounded up, plus one
				nbBloc = nbBloc / 128 + (nbBloc % 128 != 0 ? 1 : 0) + 1;

				// In swap bank mode, digitization and reconstruction overlap: only a longer
				// reconstruction replaces the digitization time, by 3000 plus 115 percent of it.
				// Otherwise the two times are added.
				double dureeLimite = dureeDigit;
				if (modeSwapBank && (dureeRecons > dureeLimite)) {
					dureeLimite = 3000 + dureeRecons * 1.15;
				}
				if (!modeSwapBank) {
					dureeLimite = dureeDigit + dureeRecons;
				}

				// The block count is taken from the shot with the largest limit time, not as an
				// independent maximum over shots.
				if (dureeLimite > dureeLimiteMax) {
					dureeLimiteMax = dureeLimite;
					nbBlocOfMax = nbBloc;
				}

				if (autoFocusDevice != null) {
					dureeProcessingSAUL = autoFocusDevice.getTimeProcessingSaul(i, pasEch, nbVoies);
				}
				if (dureeProcessingSAUL > dureeProcessingSAULMax) {
					dureeProcessingSAULMax = dureeProcessingSAUL;
				}
			}
 
			int dureeBloc = 5120;
			// Because counting started at 1, a value of 1 means no channel is saved, so the
			// per-channel term is dropped in either mode.
			if (modeSwapBank && nbVoiesMax == 1)
				nbVoiesMax = 0;
			if (!modeSwapBank && nbVoiesMax == 1)
				nbVoiesMax = 0;

			// The per-channel cost uses the longest digitization length over all shots, whichever
			// shot it comes from.
			double periode =
				delayNumerisation
                + nbBlocOfMax*5120
				

                +(dureeLimiteMax)

                + delaiMax

                + nbVoiesMax*(200d + (10. * longueurNumMax * 100) / pasEch)

                + dureeProcessingSAULMax
                ;

            periode += 100*nbSommeDDF;
            
            // Example: a period of 50000 with a 10 percent margin becomes 55000, giving 1e9/55000
            // = 18181 after truncation.
            if (!ApplicationServeur.isOptionDefined("PRF_NoMarge")) {
				periode *= (1 + prfMarge / 100);
			}
			freqMax=1000000000. / periode;
			// The PRF_NoTest application option overrides the estimate with a fixed 30000,
			// independently of the prfNoTest field.
			if (ApplicationServeur.isOptionDefined("PRF_NoTest")) {
				freqMax = 30000;
			}

		} catch (Exception ex) {
			throw new AppliRuntimeException(ex);
		}

		return (int) freqMax;

	}


	/**
	 * Caps the requested frequency by computeFreqMax, retrying that computation once if it yields
	 * 0, then passes it through checkDebit. The loop sets the frequency on shot 0, reads back what
	 * the board accepted, and lowers the request by 100 until the read-back value no longer
	 * exceeds the maximum. If the board turns 18181 into 18200, the next try is 18081. The
	 * accepted value is stored as freqMax and returned.
	 */
	public int checkParam(int freqTirToTest) throws AppliException {

		int f, delta;
		int freqMax = computeFreqMax();
		if (freqMax == 0) {
			freqMax = computeFreqMax();
		}
		f = Math.min(freqMax, freqTirToTest);
		f = checkDebit(f);

		delta = 0;
		int freqBase = f;
		do {
			f = freqBase - delta;
			if (f != freqTirToTest) {
				setFrequenceTir(0, f);
				f = getFrequenceTir(0);
			}
			if (f > freqMax)
				delta += 100;
		} while (f > freqMax);
		
		this.setFreqMax(f);

		return f;
	}

	public int getReadPaquetSize() {
		return 512;
	}
	public int getFreqMax() {
		return freqMax;
	}

	public void setFreqMax(int f) {
		freqMax = f;
	}
	

    public int getCoderTempsPosition(){
        return 0;
    }


    public int getIndiceCodeurTemps () {
        return 256;
    }

    public int getOuvertureCapteur () {
        return nbVoies;
    }

    /**
     * The parent state and the board state are updated together so both agree on temporary mode.
     */
    public void setTemporarySettings(boolean b) throws AppliException {
        super.setTemporarySettings(b);
        ms8dll.setTemporarySettings(b);
    }

    /**
     * Throws ClassCastException if ms8dll does not implement EmbeddedDevice.
     */
    public EmbeddedDevice getEmbeddedDevice() throws AppliException {
        return (EmbeddedDevice) ms8dll;
    }

    protected void doSetNbVoies() throws AppliException {
        ms8dll.setNbChannel(this.nbVoiesDefaut);
    }
    
    public boolean getSaveReglage() { return saveReg; }

	public boolean getDelayEmissionModified() {
        return delayEmissionModified;
    }

	public boolean getDelayReceptionModified() {
        return delayReceptionModified;
    }
    
	public boolean getGainModified() {
        return gainModified;
    }
    
	public void setDelayEmissionModified(boolean b) {
        this.delayEmissionModified = b;
    }
    
	public void setDelayReceptionModified(boolean b) {
        this.delayReceptionModified = b;
    }

	public void setGainModified(boolean b) {
        this.gainModified = b;
    }

	public boolean getDelayEmissionSaved() {
        return delayEmissionSaved;
    }

	public boolean getDelayReceptionSaved() {
        return delayReceptionSaved;
    }
    
	public boolean getGainSaved() {
        return gainSaved;
    }
    
	public void setDelayEmissionSaved(boolean b) {
        this.delayEmissionSaved = b;
    }
    
	public void setDelayReceptionSaved(boolean b) {
        this.delayReceptionSaved = b;
    }

	public void setGainSaved(boolean b) {
        this.gainSaved = b;
    }

    /**
     * Without an embedded plugin, it returns before touching the flags or saveReg, so both keep
     * their previous values. Otherwise saveReg becomes true when any modified flag is set (reglage
     * true) or any saved flag is set (reglage false). For example, only a modified gain with
     * reglage true enables it.
     */
    public void update(boolean reglage) {
        super.update(reglage);
        if (getEmbeddedPlugin() == null) {
            return;
        }
        setDelayEmissionModified(embeddedPluginDataSupp.getDelayEmissionModified());
        setDelayReceptionModified(embeddedPluginDataSupp.getDelayReceptionModified());
        setGainModified(embeddedPluginDataSupp.getGainModified());
        setDelayEmissionSaved(embeddedPluginDataSupp.getDelayEmissionSave());
        setDelayReceptionSaved(embeddedPluginDataSupp.getDelayReceptionSave());
        setGainSaved(embeddedPluginDataSupp.getGainSave());

        saveReg=false;
        if (reglage) {
            if (getDelayEmissionModified() || getDelayReceptionModified() || getGainModified())
                saveReg = true;
        } else {
            if (getDelayEmissionSaved() || getDelayReceptionSaved() || getGainSaved())
                saveReg = true;
        }
    }

	/**
	 * Listeners parallel to getAllPortes() by range and gate index. The next setPorte must find
	 * them in the same shape to detach them from the old gates.
	 */
	private HardGateConverter[][] hgc = null;

	/**
	 * Detaches the old hardware-gate listeners before the parent replaces the gates, then attaches
	 * one converter per new gate, carrying that gate's index, its range's shots and the range
	 * index. Any hardware-gate involvement, old or new, triggers a flush unless packet mode is on.
	 * computeDesc is always set so shot descriptors are rebuilt.
	 */
	public void setPorte(PorteInterface[] p, int numPlage) throws AppliException {
		Porte[][] oldPorte = getAllPortes();

		boolean writeReglage = false;
		if (oldPorte != null && nbHardGate > 0) {
			for (int i = 0; i < oldPorte.length; i++) {
				if (oldPorte[i] != null) {
					int nb = oldPorte[i].length;
					for (int j = 0; j < nb; j++) {
						oldPorte[i][j].removePropertyChangeListener(hgc[i][j]);
					}
				}
			}
			writeReglage = true;
		}

		super.setPorte(p, numPlage);
		
		if (getGateHardMaxNb() > 0) {
			HardGateConverter.resetNbPortesHard(this, nbTirs, getNumPlageMax());
			writeReglage = true;
	
			Porte[][] porte = getAllPortes();
			if (porte != null) {
				hgc = new HardGateConverter[porte.length][];
				int[] tirs;
				for (int indxPlage = 0; indxPlage < porte.length; indxPlage++) {
					if (porte[indxPlage] != null) {
						hgc[indxPlage] = new HardGateConverter[porte[indxPlage].length];
						for (int j = 0; j < porte[indxPlage].length; j++) {
							tirs = getNumTirPlage(indxPlage);
							hgc[indxPlage][j] = new HardGateConverter(this, porte[indxPlage][j], j, tirs, indxPlage);
							porte[indxPlage][j].addPropertyChangeListener(hgc[indxPlage][j]);
						}
					}
				}
			}
		}
		if (writeReglage && !modeReglageParPaquet) {
			writeReglage();
		}
		computeDesc = true;
    }

    /**
     * hgc must have been built by setPorte with hardware gates available; otherwise it is null and
     * the loop throws NullPointerException. Gate counts are reset first so the converters
     * repopulate them.
     */
    public void updatePortes() throws AppliException, PropertyVetoException {
        HardGateConverter.resetNbPortesHard(this, nbTirs, getNbPlage());

        for (int indxPlage = 0; indxPlage < hgc.length; indxPlage++) {
            if (hgc[indxPlage] != null) {
                for (int j = 0; j < hgc[indxPlage].length; j++) {
                    hgc[indxPlage][j].updateGateValues();
                }
            }
        }
    }

    /**
     * Refreshes nbHardGate from the board. On failure the exception is processed and the
     * previously cached count is returned.
     */
    public int getGateHardMaxNb() {
        try {
            nbHardGate = hardGateDll.getNbPortesDispo();
        }
        catch (AppliException ae) {
            ae.process();
        }
        return nbHardGate;
    }

    protected String[] getGateHardModes() {
        return HardGateDll.gatesMode;
    }

	/**
	 * Builds the alarm support lazily and loads its file. Any failure is processed rather than
	 * thrown. The object is kept even if loading failed, and null is returned only if creation
	 * itself failed.
	 */
	public HardAlarm getAlarmAccessor() {
		if (alarmes == null) {
			try {
				createAlarmSupport();
				if (alarmes != null) {
					alarmes.loadFile();
				}
			}
			catch (Exception io) {
				new AppliException(io).process();
			}
		}
		return alarmes;
	}

	/**
	 * Does nothing until alarm support exists.
	 */
	protected void loadPico() throws IOException, MultiMs8Exception {
		if (alarmes != null) {
			alarmes.loadFile();
		}
	}

	/**
	 * At most one gate treatment plugin is allowed; more than one throws. With one, the plugin
	 * supplies the accessor, which must be a HardAlarmExtend or a ClassCastException follows. An
	 * empty plugin array makes listPlugin[0] throw. With no plugin support or a null accessor, the
	 * default HardAlarmExtend is built on ms8dll.
	 */
	protected void createAlarmSupport() {
		PluginsSupport pluginsSupport = ApplicationServeur.getAppliPluginsSupport();
        if (pluginsSupport != null) {
	        GenericPlugin[] listPlugin = pluginsSupport.getService (HardGateTreatmentPlugin.class);
	        if (listPlugin != null) {
	            if (listPlugin.length > 1) {
	                throw new AppliRuntimeException("Erreur : Nombre de plugins non correct.");
	            }
	            alarmes = (HardAlarmExtend) ((HardGateTreatmentPlugin)listPlugin[0]).getHardAlamrAccessor(ms8dll,this);
	        }
        }
        if (alarmes == null) {
            alarmes = new HardAlarmExtend(ms8dll,this);
        }
	}

    /**
     * Pushes board modes to ms8dll before the parent initialisation: attenuator when the EEPROM
     * card revision exceeds 2, extended memory as 0 or 1, swap bank only when the property equals
     * 1 and the mode is enabled, shot mode, averaged summing, and the parallel-reconstruction hex
     * choice. Phase calculation is set to be ignored here; calculPhase turns it on only for its
     * own run. A non-integer modeSwapBank property throws NumberFormatException.
     */
    public int initialize(String f) throws AppliException {
        if ((eprom != null)
            && (eprom.getCarteERRevision() > 2)
            && attenuateurAvailable) {
            hasAttenuateur = true;
        }

        int v;
        String prop = System.getProperty("fr.callarex.deviceextend.MS8UsMDeviceEx.SommeMoyennee");
        boolean moyenne = false;
        try {
            // Boolean.valueOf returns false for a missing property, so averaged summing defaults
            // to off.
            moyenne = Boolean.valueOf(prop).booleanValue();
        } catch (Exception e) {

        }
        if (eprom != null) {
            v=0;
            if (eprom.getExtendedMemory()) {
                v=1;
            }            
            ms8dll.setExtendedMemory(v);
        }
        
        modeSwapBank = false;
        String modeSwap = System.getProperty("fr.callarex.deviceextend.MS8UsMDeviceEx.modeSwapBank");
        if ((modeSwap != null)
            && (Integer.parseInt(modeSwap) == 1)) {
            if (modeSwapBankEnable) {
                modeSwapBank = true;
            }
        }
        setModeSwapBank(modeSwapBank);
        setShotMode();
        ms8dll.setSommeMoyennee(moyenne);
        
        reconstructionParalleleHexoLoaded = false;
        if (reconstructionParalleleEnable) {
            String para = System.getProperty("fr.callarex.deviceextend.MS8UsMDeviceEx.reconstructionParalleleEnable");
	        if (para != null) {
	            try {
	                reconstructionParalleleHexoLoaded = Boolean.valueOf(para).booleanValue();
	            } catch (Exception ex) {
	                new AppliException(ex).process();
	            }
	        }
	        ms8dll.setHexoReconstructionParallele(reconstructionParalleleHexoLoaded);
        }
        
        ms8dll.setIgnoreCalculPhase(true);
        return super.initialize(f);
    }

    /**
     * Registers this device under the next index of a counter kept in system properties: the first
     * call writes entries with index 0 and sets the count to 1. The calibration text is year,
     * month and day, with the stored year offset by 2000 and the stored month shifted up by one.
     */
    public void setProperties(){
        int idx=0;
        if (System.getProperties().getProperty("MS8UsMDeviceExCount")!=null)
            idx = Integer.parseInt(System.getProperties().getProperty("MS8UsMDeviceExCount"));
        System.getProperties().put("MS8UsMDeviceExCount",Integer.toString(idx+1));
        System.getProperties().put("MS8UsMDeviceExName"+idx,"Pocket "+Integer.toString(eprom.serial));
        System.getProperties().put("MS8UsMDeviceExCalibration"+idx,String.format("%04d/%02d/%02d",2000+eprom.anneeEtalonnage,eprom.moisEtalonnage+1,eprom.jourEtalonnage));
    }
    
    /**
     * Defaults to 1. A non-integer TirSurDemande property is processed as an error and the default
     * is kept.
     */
    protected void setShotMode() {
        String modeStr;
        int shotMode=1;
        modeStr = System.getProperty("fr.callarex.deviceextend.MS8UsMDeviceEx.TirSurDemande");
        if (modeStr != null) {
            try {
                shotMode = Integer.parseInt(modeStr);
            }  catch (Exception ex) {
                new AppliException(ex).process();
            }
        }
        
        ms8dll.setShotMode(shotMode);
    }
        
    /**
     * Checks that the CPU and BUS hex files exist, then derives the third file. When hexFileER
     * contains "para_emetrecep" past its first character, everything from that point is replaced
     * by the phase or the bank variant, following the modeSwapBank property;
     * "/hex/para_emetrecep_x.hex" becomes "/hex/para_emetrecep_bank.hex" when the property is 1.
     * Any missing file throws AppliException. The result holds CPU, BUS and the third file, in
     * that order.
     */
    protected String[] getHexoFileName() throws AppliException {
        File file;
        file = new File(hexFileCPU);
        if (!file.exists()) {
            throw new AppliException("Initialisation de la carte impossible, fichier hex précisé inexistant : "
                            + hexFileCPU);
        }
        file = new File(hexFileBUS);
        if (!file.exists()) {
            throw new AppliException("Initialisation de la carte impossible, fichier hex précisé inexistant : "
                            + hexFileBUS);
        }
        
        String fER = hexFileER;
        String modeSwap = System.getProperty("fr.callarex.deviceextend.MS8UsMDeviceEx.modeSwapBank");

        String emetRecepName = "para_emetrecep_phase.hex";
         if ((modeSwap != null)
             && (Integer.parseInt(modeSwap)==1))
             emetRecepName = "para_emetrecep_bank.hex";
         
        int indx = fER.indexOf("para_emetrecep");
        if (indx > 0) {
            fER = fER.substring(0,indx);
            fER += emetRecepName;
        }
        file = new File(fER);
        if (!file.exists()) {
            throw new AppliException("Initialisation de la carte impossible, fichier hex précisé inexistant : "
                            + fER);
        }
        
        String[] tabS = new String[3];
        tabS[0] = hexFileCPU;
        tabS[1] = hexFileBUS;
        tabS[2] = fER;
        return tabS;
    }

    /**
     * Set true by calculPhase's worker thread and polled by its progress thread to end the
     * progress display.
     */
    boolean calculPhaseEnd = false;
    /**
     * Clears alarmes so the next getAlarmAccessor rebuilds the alarm support against the new
     * configuration. Then loads the three hex files and returns configDevice's code. Codes -7, -8,
     * -2 and -1 show a message and end the JVM, -4 runs calculPhase, and all other codes are
     * returned to the caller.
     */
    protected int loadHexo(String f) throws AppliException {
        String[] hexoName = getHexoFileName();

        alarmes = null;
        int err = ms8dll.configDevice(hexoName[0], hexoName[1], hexoName[2]);
        if (!ms8dll.isSimulation()) {
            boolean removeMask = false;
            // Log mask 8 is added only if it was off and removed afterwards, leaving the previous
            // logging configuration unchanged. Standard output is muted only around the launch
            // procedure log.
            if (!Trace.isLogging(8)) {
                Trace.addLogMask(8);
                removeMask = true;
            }
            Trace.setStdOutDisabled(true);
            Trace.logDetail(ms8dll.getLaunchingProcedure());
            Trace.setStdOutDisabled(false);
            if (removeMask) {
                Trace.removeLogMask(8);
            }
        }

        // Codes -7 and -8 use an always-on-top dialog with title, text, button and details taken
        // from the resource bundle.
        if (err == -7) {
			String title = getRes().getString("phasebusfailedTitle");
			String texte = getRes().getString("phasebusfailed");
			String texteButton = getRes().getString("phasebusfailedExit");
			String texteMore = getRes().getString("phasebusfailedMore");

			JDialogAlwaysOnTop.showMessage(650, 150, title, texte, texteButton, texteMore);

			System.exit(0);
        }

        if (err == -8) {
			String title = getRes().getString("phaseerfailedTitle");
			String texte = getRes().getString("phaseerfailed");
			String texteButton = getRes().getString("phaseerfailedExit");
			String texteMore = getRes().getString("phaseerfailedMore");

			JDialogAlwaysOnTop.showMessage(650, 150, title, texte, texteButton, texteMore);

			System.exit(0);
        }

        if (err == -2) {
            MJOptionPane.showMessageDialog(ApplicationServeur.getMainComponent(), getRes().getString("offsetChannels")+"\n"+getRes().getString("contactm2m"));
            System.exit(0);
        }
        
        if (err == -1) {
            MJOptionPane.showMessageDialog(ApplicationServeur.getMainComponent(), getRes().getString("phasefailed")+"\n"+getRes().getString("contactm2m"));
            System.exit(0);
        }

        if (err == -1) {
            MJOptionPane.showMessageDialog(ApplicationServeur.getMainComponent(), getRes().getString("phasefailed")+"\n"+getRes().getString("contactm2m"));
            System.exit(0);
        }
        
        if (err == -4) {
            calculPhase();
        }
        if (!ms8dll.isSimulation()) {
            boolean removeMask = false;
            if (!Trace.isLogging(8)) {
                Trace.addLogMask(8);
                removeMask = true;
            }
            Trace.logDetail(ms8dll.getPhaseResult());
            if (removeMask) {
                Trace.removeLogMask(8);
            }
        }
        
        return err;
    }

    /**
     * Enables phase calculation, runs the worker thread, and blocks on the modal progress monitor
     * until the progress thread closes it, then disables phase calculation again. The progress
     * thread advances one step every 6060 ms, that is 606000/100, so about 606 seconds cover 0 to
     * 99.
     */
    public void calculPhase() {
        ms8dll.setIgnoreCalculPhase(false);
        
        Thread th = new Thread() {
            public void run() {
                try {
                    getHexoFileName();
                } catch (AppliException ae) {
                    ae.process();
                }
                calculPhaseEnd = true;
            }
        };
        th.start();
        
        ModalProgressMonitor progressM = new ModalProgressMonitor(null, getRes().getString("maj_titre"),
                "", getRes().getString("maj"), 0, 100);
        progressM.setMillisToDecideToPopup(0);
        progressM.setMillisToPopup(0);
        progressM.setButtonCancel(false);
        progressM.setMaximum(100);
        progressM.setProgress(1);
        
        Thread th2 = new Thread() {
            public void run() {
                int duree = 606000;
                int progress = 0;
                try {
                    while (!calculPhaseEnd)  {
                    	Thread.sleep(duree/100);
                        // Once progress would pass 100 while the worker is still running, it is
                        // held at 99 until the worker ends.
                        if ((progress == 100) && (!calculPhaseEnd)) {
                            progress = 99;
                        }
                        progressM.setProgress(progress++);
                    }
                }  catch (InterruptedException ie) {
                    new AppliException(ie).process();
                }
                progressM.close();
            }

        };

        th2.start();
        progressM.waitEnd();
        
        ms8dll.setIgnoreCalculPhase(true);
    }


   
    /**
     * A single constructor is created lazily and shared by every salvo index, so numRafale does
     * not change the result and the method never returns null.
     */
    VirtexConstructor constructor = null;
    public SignalConstructor getSignalConstructor(int numRafale) {
        if (constructor == null) {
            constructor = new VirtexConstructor(this);
        }
        return constructor;
    }

  	/**
  	 * Maps zero-based element numbers to zero-based digitization channels. With no wiring table
  	 * the input is copied unchanged. Entries equal to -2, and elements absent from the table, stay
  	 * 0; if several wiring entries share an element, the last one wins. Example: a table entry
  	 * with element 5 on channel 3 turns input 4 into 2. A null input returns null.
  	 */
  	public int[] getHardwareChannelEmission(int[] pastillesEmission) {
  	    if (pastillesEmission == null) {
  	        return null;
  	    }
  	    
  	    CablagePastille[] tabC = mux.getCablagePastilles();
  	    int result[] = new int[pastillesEmission.length];
  	    
  	    if (tabC == null) {
  	        System.arraycopy(pastillesEmission, 0, result, 0, pastillesEmission.length);
  	        
  	    } else {
  	        
  	        for (int i=0; i<pastillesEmission.length; i++) {
  	            if (pastillesEmission[i] != -2) { 
  	                for (int j=0; j<tabC.length; j++) {
  	                    if (tabC[j].getNumero()-1 == pastillesEmission[i]) {
  							result[i] = tabC[j].getVoieNumerisation() - 1;
  	                    }
  	                }
  	            }
  	        }
  	    }
  	    
  	    return result;
  	}
  	
  	/**
  	 * Same mapping as the emission variant, applied to reception elements.
  	 */
  	public int[] getHardwareChannelReception(int[] pastillesReception) {
  	    if (pastillesReception == null) {
  	        return null;
  	    }
  	    
  	    CablagePastille[] tabC = mux.getCablagePastilles();
  	    int result[] = new int[pastillesReception.length];
  	    
  	    if (tabC == null) {
  	        System.arraycopy(pastillesReception, 0, result, 0, pastillesReception.length);
  	        
  	    } else {
  	        
  	        for (int i=0; i<pastillesReception.length; i++) {
  	            if (pastillesReception[i] != -2) { 
  	                for (int j=0; j<tabC.length; j++) {
  	                    if (tabC[j].getNumero()-1 == pastillesReception[i]) {
  							result[i] = tabC[j].getVoieNumerisation() - 1;
  	                    }
  	                }
  	            }
  	        }
  	    }
  	    
  	    return result;
  	}
  	
	/**
	 * FIR filtering, software or hardware, is reported only when the parallel-reconstruction hex
	 * variant is not loaded. The hardware counts below drop to 0 otherwise.
	 */
	public boolean hasFir() {
	    return reconstructionParalleleHexoLoaded == false;
	}
	
	public boolean hasFirHard() {
	    return reconstructionParalleleHexoLoaded == false;
	}

    public int getHardFirFilterCoeffsQty() {
    	if (hasFirHard()) return 16;
        return 0;
    }
    
   	public int getHardFirRAMCoeffsQty() {
   		if (hasFirHard()) return 256;
   		return 0;
   	}

	public void setIsFiltreEnveloppe(int tir, boolean b) throws AppliException {
		ms8dll.setIsFiltreEnveloppe(tir, b);
	}

   	public void setFirCoeffs(double[] coeff) throws AppliException {
   		ms8dll.setFirCoeff(coeff);    
   	}
   	
   	/**
   	 * Unlike setFirCoeffs, hardware coefficients are flushed immediately unless packet mode is on.
   	 */
   	public void setFirCoeffsHard(double[] coeff) throws AppliException {
   		ms8dll.setFirCoeffHard(coeff);
   		if (!modeReglageParPaquet) {
   			writeReglage();
   		}
	}

	public void setFirIndiceCoeffs(int tir, int numPlage) throws AppliException {		
		ms8dll.setFirIndiceCoeffs(tir, numPlage);
	}
	
	public void setFirActif(int tir, boolean actif) throws AppliException {
   	 	ms8dll.setFirActif(tir, actif);
	}


	public void setSoustraction(int tirPrinc, short[] signal) throws AppliException {
		ms8dll.setSoustraction(tirPrinc, signal);
	}

	public String getBaseDir() {
	    return "FullPara";
	}


    /**
     * Error poller state: nbErreur counts recent USB errors, and timeLastFirstError holds the time
     * of the last error seen.
     */
    int nbErreur = 0;	
    long timeLastFirstError = 0;
    
    /**
     * Values for modeSimul, passed to ms8dll.setModeSimulation by setHardwareSimulation.
     */
    static public final int MODE_NO_SIMUL = 0;
    static public final int MODE_SIMUL_IN_FILE = 1;
    static public final int MODE_SIMUL_NO_FILE = 2;
	

    // Polls the USB driver for errors and cancels the pending read when one occurs
    private class ThreadVerifyError extends Thread {
        /**
         * Cleared by arret() or when the poller gives up after an error it cannot recover from.
         */
        boolean isAlive = true;
        /**
         * Every 100 ms, reads the last USB error unless simulating. Errors are ignored while
         * ms8dll.usbError is set. A new error is counted, and the count restarts once errors are
         * more than 10 s apart. A pending read is cancelled under lockReadEncours. Driver versions
         * above 1, where getDriverVersion()/10000 turns 20105 into 2, also set usbError. Each
         * error is logged in hex. With a driver version below 1, or more than five errors within 5
         * s of the previous one, the thread stops, status becomes -1 and a dialog is shown.
         */
        public void run() {
            try {
                while (isAlive) {
                    int lastError=0;
                    if (!ms8dll.isSimulation()) {
                    	lastError = ms8dll.getLastUSBError();
                    }
                    
                    if ((lastError != 0) && !ms8dll.usbError) {
                        nbErreur++;
                        long time = System.currentTimeMillis();
                        boolean showMessage = false;
                        if ((nbErreur > 5) && ((time-timeLastFirstError) < 5000)) {
                            showMessage = true;
                        }
                        if (time-timeLastFirstError > 10000) {
                            nbErreur=0;
                        }
                        timeLastFirstError = time;
                        
                        int driverVersion = ms8dll.getDriverVersion() / 10000;

                        synchronized (ms8dll.lockReadEncours) {
                            if (ms8dll.readEncours) {
                                if (driverVersion > 1) {
                                    ms8dll.usbError = true;
                                }
                                ms8dll.cancelRead();
                            }
                        }
                        
                        Trace.addLogMask(8);
                        Trace.logDetail(getRes().getString("erreur_lecture")+"   Err N°= " +Integer.toHexString(lastError));
                        Trace.removeLogMask(8);
                        if ((driverVersion<1) || showMessage) {
	                        isAlive = false;
	                        status = -1;
	                        String mess =
	                            getRes().getString("erreur_lecture")
	                                + "   Err N°= "+ Integer.toHexString(lastError);
	                        MJOptionPane.showMessageDialog(null, mess);
                        }
                    }
                    Thread.sleep(100);
                }
            } catch (Exception ex) {
                new AppliException(ex).process();
            }
        }

        public void arret() {
            isAlive = false;
        }
        
    }

    public int getStatus() {
        return status;
    }
    
    /**
     * With an embedded plugin, turns settings saving on or off at ms8dll according to saveReg and
     * builds or clears the settings descriptor. It then returns the plugin's descriptors for the
     * shot, prefixed by the settings descriptor when one exists. The plugin's extra size is sent
     * to ms8dll, and a nonzero size requests a settings write. Without a plugin, it clears the
     * descriptor and returns null.
     */
    protected DataDesc[] getEmbeddedDataDescs(int numTir) throws MultiMs8Exception {
        int sizeUSBSupp=0;
        DataDesc[] descs=null;
        if (getEmbeddedPlugin() != null) {
            if (saveReg) {
                ms8dll.setSaveUTSettings(true);
				createEmbeddedDataDescParamsUT();
            } else {
                embeddedDataDescParamsUT = null;
                ms8dll.setSaveUTSettings(false);
            }
            
            DataDesc[] dataDescs = embeddedPluginDataSupp.getDataSuppDescriptor(numTir);
            sizeUSBSupp = embeddedPluginDataSupp.getDataSuppSize();
            
			if (embeddedDataDescParamsUT == null) {
				descs = dataDescs;
			} else {
				DataDesc[] embeddedDataDescsParamsUT = {embeddedDataDescParamsUT};
				descs = DataDesc.concat(embeddedDataDescsParamsUT, dataDescs);
			}
            
            ms8dll.setEmbeddedSizeUsb(numTir, sizeUSBSupp);
            if (sizeUSBSupp > 0) {
                doWriteReglage = true;
            }
        } else{
            embeddedDataDescParamsUT = null;
            ms8dll.setSaveUTSettings(false);
        }

        return descs;
    }

    /**
     * Stores the request and marks descriptors for rebuild before checking availability. Enabling
     * on a device without the mode throws, and disabling there returns quietly. Otherwise both the
     * board and the shared signal constructor are updated, and the constructor recomputes its
     * reconstruction.
     */
    public void setReconstructionParallele(boolean b) throws AppliException {
        computeDesc = true;
        reconstructionParallele = b;
        if (reconstructionParalleleEnable == false) {
            if (b) {
                throw new AppliException("Impossible d'utiliser le mode parallele, appareil non compatible ou erreur de configuration");
            } else {
                return;
            }
        }
    	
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
     * usedFlow is reallocated before the parent handles the new shot count, so every shot's flow
     * choice restarts at 0.
     */
    public void setNbTirs(int s) {
        usedFlow = new int[s];
        super.setNbTirs(s);
    }
    
    /**
     * Enabling applies the choice to every shot, sends it to the board, flushes unless packet mode
     * is on, and clears all saved flags before marking the chosen one. Disabling only clears the
     * chosen flag. A flush failure is wrapped in MultiMs8Exception.
     */
    public void setFluxSaved(int choix, boolean b) throws MultiMs8Exception {
        if (b) {
            for (int i=0; i<nbTirs; i++) {
                usedFlow[i] = choix;
            }
            computeDesc = true;
            ms8dll.setFluxVisualisation(usedFlow);
            try {
				if (!modeReglageParPaquet)
					writeReglage();
            } catch (AppliException ae) {
                throw new MultiMs8Exception(ae);
            }
            for (int numFlow = 0; numFlow<flowSaved.length; numFlow++) {
                flowSaved[numFlow] = false;
            }
        }
    
        flowSaved[choix] = b;
    }

    /**
     * Returns the internal array itself, so changes made by the caller alter this device's state.
     */
    public boolean[] getFluxSaved() {
		return flowSaved;
    }
    
    /**
     * Null whenever saveReg is off. Otherwise the descriptor is built on first use and may still
     * be null when no setting is marked modified.
     */
    public DataDesc getEmbeddedDataDescParamsUT() {
    	if (!saveReg) {
    		return null;
    	}
		if (embeddedDataDescParamsUT == null) {
			createEmbeddedDataDescParamsUT();
		}
   		return embeddedDataDescParamsUT;
    }

    /**
     * Sizes the settings block at 8 bytes per channel, rounded up to whole groups of 32 channels
     * (256 bytes). nbVoies 64 gives 512, and 40 gives 256 + 256 = 512. MultiXBF devices count
     * twice as many channels. The descriptor stays null when no delay or gain is marked modified.
     */
    private void createEmbeddedDataDescParamsUT() {
		embeddedDataDescParamsUT = null;
		int nbModified = 0;
    	if (getDelayEmissionModified()) nbModified++;
    	if (getDelayReceptionModified()) nbModified++;
    	if (getGainModified()) nbModified++;
    	if (nbModified == 0)
        {
            return;
        }
    	
    	
    	int nbVoiesSettings = nbVoies;
    	if (this instanceof MultiXBF) {
    		nbVoiesSettings *= 2;
		}
    	int size_reglages = 8 * ((nbVoiesSettings / 32) * 32);
    	if (nbVoiesSettings % 32 != 0) {
    	    size_reglages += 256;
    	}
		embeddedDataDescParamsUT = new DataDesc();
		embeddedDataDescParamsUT.dataType = 13;
		embeddedDataDescParamsUT.classType = 0;
		embeddedDataDescParamsUT.array = true;
		embeddedDataDescParamsUT.size = size_reglages; 
		embeddedDataDescParamsUT.sizeRef = embeddedDataDescParamsUT.size;
    }
    
    /**
     * Created lazily and bound to ms8dll. computeFreqMax reads the field directly and skips
     * autofocus time until this has run once.
     */
    public AutoFocusDevice getAutoFocusDevice() {
        if (autoFocusDevice == null) {
            autoFocusDevice = new AutoFocusDeviceImpl();
            ((AutoFocusDeviceImpl) autoFocusDevice).setDll(ms8dll);
        }
        
        return autoFocusDevice;
    }
	
	/**
	 * The board is updated before the parent records the same synchronisation.
	 */
	public void setSynchroDacNumerique(int numTir, int numSignal, double debut, double seuil, boolean actif) throws AppliException {
		ms8dll.setDacNumeriqueSynchro(numTir, numSignal, debut, seuil, actif);
		super.setSynchroDacNumerique(numTir, numSignal, debut, seuil, actif);
	}

	public void setSynchroDacNumerique(int numTir, int numSignal, double debut, double fin, double seuil, boolean actif) throws AppliException {
		ms8dll.setDacNumeriqueSynchro(numTir, numSignal, debut, seuil, actif);
		super.setSynchroDacNumerique(numTir, numSignal, debut, seuil, actif);
	}
	
	public void setDacNumeriqueSynchroEmission(int numTir, boolean synchEm) throws AppliException {
        ms8dll.setDacNumeriqueSynchroEmission(numTir, synchEm);
	}

	public boolean isDacNumeriqueSynchro(int numTir, int numSignal) {
		return ms8dll.isDacNumeriqueSynchro(numTir, numSignal);
	}


	public void setDacNumerique(int numTir, int numSignal, double[] gains, double[] longueur) throws AppliException {
		ms8dll.setDacNumerique(numTir, numSignal, gains, longueur);
	}
    
    /**
     * Returns the zero-based channel of the first wiring entry for the element, the element itself
     * when there is no table, and -1 when the element is not wired.
     */
    public int getVoieNumerisationFromPastille(int numPastille){
        CablagePastille[] tabP = mux.getCablagePastilles();
        if (tabP == null) {
            return numPastille;
        }
        
        for (int i=0; i<tabP.length; i++) {
            if (tabP[i].getNumero()-1 == numPastille) {
                return tabP[i].getVoieNumerisation()-1;
            }
        }
        
        return -1;
    }
    
    /**
     * With no ranges defined, the setting applies to every shot. Otherwise it applies to the shots
     * listed for numPlage in plageVector, and an out-of-range numPlage throws. Settings are
     * flushed once unless packet mode is on.
     */
    public void setMoyennageActif(int numPlage, boolean actif) throws AppliException {
        if (plageVector.size()==0) {
            for (int i=0; i<nbTirs; i++) {
                ms8dll.setMoyennageActif(i, actif);
            }
        } else {
            int[] tir = (int[]) plageVector.get(numPlage);
            for (int i=0; i<tir.length; i++) {
                ms8dll.setMoyennageActif(tir[i], actif);
            }
        }
		if (!modeReglageParPaquet)
			writeReglage();
    }

    /**
     * Same range-to-shots dispatch and flush as setMoyennageActif.
     */
    public void setMoyennageNb(int numPlage, int nbIteration) throws AppliException {
        if (plageVector.size()==0) {
            for (int i=0; i<nbTirs; i++) {
                ms8dll.setMoyennageNb(i,nbIteration);
            }
        } else {
            int[] tir = (int[]) plageVector.get(numPlage);
            for (int i=0; i<tir.length; i++) {
                ms8dll.setMoyennageNb(tir[i],nbIteration);
            }
        }
		if (!modeReglageParPaquet)
			writeReglage();
    }
    
    public boolean hasMoyennage() {
        return true;
    }
    
    /**
     * Same range-to-shots dispatch and flush as setMoyennageActif.
     */
    public void setCompressionActif(int numPlage, boolean actif) throws AppliException {
        if (plageVector.size()==0) {
            for (int i=0; i<nbTirs; i++) {
                ms8dll.setCompressionActif(i, actif);
            }
        } else {
            int[] tir = (int[]) plageVector.get(numPlage);
            for (int i=0; i<tir.length; i++) {
                ms8dll.setCompressionActif(tir[i], actif);
            }
        }
		if (!modeReglageParPaquet)
			writeReglage();
    }
    
    /**
     * Board errors are rethrown unchecked as AppliRuntimeException.
     */
    public int getCompressionActif(int numTir) {
        try {
            int actif = ms8dll.getCompressionActif(numTir);
            return actif;
        } catch (MultiMs8Exception me) {
            throw new AppliRuntimeException(me);
        }
    }
    
    public boolean getMoyennageActif(int numTir) {
        try {
            return ms8dll.getMoyennageActif(numTir);
        } catch (MultiMs8Exception me) {
            throw new AppliRuntimeException(me);
        }
    }

    /**
     * Same range-to-shots dispatch and flush as setMoyennageActif.
     */
    public void setTauxRedresseVal(int numPlage, int valTauxR) throws AppliException {
        if (plageVector.size()==0) {
            for (int i=0; i<nbTirs; i++) {
                ms8dll.setTauxRedresseVal(i, valTauxR);
            }
        } else {
            int[] tir = (int[]) plageVector.get(numPlage);
            for (int i=0; i<tir.length; i++) {
                ms8dll.setTauxRedresseVal(tir[i], valTauxR);
            }
        }
		if (!modeReglageParPaquet)
			writeReglage();
    }
    public int getTauxRedresseVal(int numTir) {
        int val = ms8dll.getTauxRedresseVal(numTir);
        return val;
    }

    public boolean hasCompression() {
        return true;
    }

	/**
	 * Stays false once the board's memory-full flag is set, until resetAcquiAllOk clears it.
	 */
	public boolean getAcquiAllOk() {
		return !ms8dll.getFlagMemoryFull();
	}
	
	/**
	 * The parent and the board are updated together; computeFreqMax and configureFooter rely on
	 * numFirstTir.
	 */
	public void setNumFirstTir(int first) {
		super.setNumFirstTir(first);
		ms8dll.setNumFirstTir(first);
	}

    public void resetAcquiAllOk() {
        ms8dll.resetFlagMemoryFull();
    }

    /**
     * Acts only when exactly one acquisition control plugin exposes a non-empty raw data channel
     * vector; more or fewer plugins in a non-null list throw. For a multi-constructor, every shot
     * is switched to flow 0 and every reconstruction sum is saved. In parallel reconstruction
     * mode, only shot 0 keeps its sums saved.
     */
    protected void updateWithRawDataAscanCalibration() throws AppliException {
        boolean updateForRawData = false;
        if (ApplicationServeur.getAppliPluginsSupport() != null) {
            Vector vDataRaw = null;
            GenericPlugin[] listPlugin = ApplicationServeur.getAppliPluginsSupport().
            										getService (AcquisitionControlePlugin.class);
            if (listPlugin != null) {
                if (listPlugin.length != 1) {
                    throw new AppliRuntimeException("Erreur prog: un seul plugin Server autorisé.");
                }
                AcquisitionControlePlugin acquisitionControlePlugin = 
                								(AcquisitionControlePlugin) listPlugin[0];
                vDataRaw = acquisitionControlePlugin.getSocketChannelDataRawVector();
                if (vDataRaw.size()<=0) 
                    vDataRaw = null;
            }
            if (vDataRaw != null) {
                updateForRawData = true;
            }
        } 
            
        if (updateForRawData==false){
            return;
        }            
        
        SignalConstructor sc = getSignalConstructor(0);
        if (sc != null && sc.isMultiConstructor()) {
            for (int i = 0; i<nbTirs; i++) {
            	usedFlow[i] = 0;
            }
            computeDesc = true;
            ms8dll.setFluxVisualisation(usedFlow);
            for (int i=0; i<nbTirs; i++) {
                int nbRec = sc.getNbReconstructions(i);
                for (int numRec=0; numRec<nbRec; numRec++) {                        
                    if ((reconstructionParallele) && (i != 0)) {
                        sc.setSaveSommeEnable(i, numRec, false);
                    } else {
                        sc.setSaveSommeEnable(i, numRec, true);
                    }
                }
            }
        }
    }
    public boolean hasAnalogDacBySalvo(){
        return true;
    }

    public boolean hasAnalogDacSynchroOnSum(){
        return true;
    }
    /**
     * Counts reported by getNbInputs and getNbOutputs.
     */
    protected int nbInput = 16;
    protected int nbOutput = 8;
	public int getNbInputs() {
		return nbInput ;
	}
	public int getNbOutputs() {
		return nbOutput ;
	}
	
	
    /**
     * Board errors are only printed, not rethrown.
     */
    public void setConfigurationCoder(int mode) {
    	try {
    		ms8dll.setConfigurationCoder(mode);
    	} catch (MultiMs8Exception e) {
    	  	e.printStackTrace();
    	}
    	 
    }

    /**
     * Shows an indeterminate modal monitor and blocks in waitEnd while a worker runs the new phase
     * calculation with the current hex files. The worker closes the monitor, then shows a success
     * message, or an error message when the code is -1, on the Swing event thread.
     */
    public void calculPhaseNew() {
		
		ModalProgressMonitor progressM = new ModalProgressMonitor(null, getRes().getString("maj_titre"),
		         "", getRes().getString("majNew"), 0, 100);
		progressM.setMillisToDecideToPopup(0);
		progressM.setMillisToPopup(0);
		progressM.setButtonCancel(false);
		progressM.setMaximum(100);
		progressM.setIndeterminate(true);
		progressM.setProgress(1);
		
		Thread th = new Thread() {
		  public void run() {
		      try {
				String[] hexoName = getHexoFileName();
				int err = ms8dll.calculPhaseNew(hexoName[0], hexoName[1], hexoName[2]); 
				progressM.close();
				
				String message = getRes().getString("cale_horloge_end_succes");
				if (err == -1)
					message = getRes().getString("cale_horloge_end_error");

				String mess =message;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						MJOptionPane.showMessageDialog(null, mess);

					}
				});
		      } catch (AppliException e) {
		    	e.printStackTrace();
		      }
		  }
		};
		th.start();
		progressM.waitEnd();
    }
    
    /**
     * A software thickness manager is initialised and bound to this device before it is returned.
     */
    protected IThicknessManager createThicknessManager() {
    	IThicknessManager thicknessManager = null; 
    	thicknessManager = new SoftwareThicknessManager();
    	((SoftwareThicknessManager)thicknessManager).init();
    	((SoftwareThicknessManager)thicknessManager).setAppareil(this);
    	return thicknessManager;
    	
    }

    /**
     * A configured external synchronisation input (value 0 or more) forces resynchronised mode 1
     * whatever b is.
     */
    public void setDeclenchementTriggerResynch(boolean b) {
        int mode=0;
    	if (synchroExternalInSetting>=0) {
    		b=true;
        }
        if (b)
        	mode=1;
        ms8dll.setShotModeResynch(mode);
    }
    
    /**
     * digitalGainHardware is set true in the constructor, so the gain is normally passed
     * unchanged. Otherwise it is converted by computeCoeffGainNumerique before being sent and
     * flushed.
     */
    public void setGainNumeriqueParSignal(int numTir, int numSignal, double gainNumerique) throws AppliException {
    	double gainBin = gainNumerique;
		if (!digitalGainHardware)  {
			gainBin = computeCoeffGainNumerique(gainBin);
		}
		ms8dll.setGainNumeriqueParSignal(numTir, numSignal, gainBin);
		if (!modeReglageParPaquet) {
			writeReglage();
		}
    }

    /**
     * Defaults to simulation without files until setHardwareSimulation decides.
     */
    private int modeSimul = MODE_SIMUL_NO_FILE;

    /**
     * The simulHardwareInFile option selects file simulation, but real hardware always ends with
     * MODE_NO_SIMUL. The simul and simul/signal folders under the install directory are created
     * one level at a time before the mode and folder are passed to ms8dll. Called at the end of
     * open().
     */
    protected void setHardwareSimulation() {
        if (ApplicationServeur.isOptionDefined("simulHardwareInFile")) {
            modeSimul = MODE_SIMUL_IN_FILE;
        }
        if (!ms8dll.isSimulation()) {
            modeSimul = MODE_NO_SIMUL;
        }
        String simulDirectory = ApplicationServeur.getAppliInstallDir()+"/simul";
        File f = new File(simulDirectory);
        if (!f.exists()) {
            f.mkdir();
        }
        f = new File(simulDirectory+"/signal");
        if (!f.exists()) {
            f.mkdir();
        }
        ms8dll.setModeSimulation(modeSimul, simulDirectory);
    }
}
