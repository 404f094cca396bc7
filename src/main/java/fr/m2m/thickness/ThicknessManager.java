/*
 * Turns the thickness, MollyWhooper and diameter settings held by three peer objects into integer
 * parameter blocks and writes them into the device's embedded memory through the native access
 * object. init creates the three peers and must run before setAppareil, which binds the device and
 * its native access object to this manager and to each peer. updateValues then pushes the active
 * flags and per-shot result sizes, zeroes the sizes of shots outside any active range, and fills
 * and writes the three RAM images plus a ratio-to-dB table. Last, it flags the device description
 * for recomputation and writes the settings unless packet mode is on. The RAM arrays are fields,
 * so any word not rewritten keeps the value from an earlier call.
 */
package fr.m2m.thickness;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.m2m.nativeaccess.MultixPPNativeAccess;
import fr.callarex.deviceextend.MS8UsMDeviceEx;
import fr.callarex.deviceextend.MultixPP;
import fr.callarex.porte.Porte;

import java.io.File;

/**
 * Each computing-mode getter below returns the embedded variant unconditionally, whatever the
 * peers' settings.
 */
public class ThicknessManager extends DefaultThicknessManager {

    /**
     * Null until setAppareil runs, so updateValues and the fill methods need setAppareil first.
     */
    MultixPP appareil;

    MultixPPNativeAccess dll;

    /**
     * The three peers are created by init, and each holds a back reference to this manager.
     */
    Thickness epaisseur;

    MollyWhooper defautAdoucis;
    
    Diameter diametre;

    /**
     * Amplitude ratios are stored as ratio times 10000, truncated by the int cast: ratio 0.5012
     * becomes 5011.
     */
    public static final double PRECISION_RATIO_DEFAUT_ADOUCIS = 10000.0;

    /**
     * Decibel magnitudes are stored times 100: 6.5 dB becomes 650.
     */
    public static final double PRECISION_DB_DEFAUT_ADOUCIS = 100.0;

	private static final int PPC_ADRESSE_THICKNESS = 0xA000; // 40960;

	private static final int PPC_ADRESSE_DEFAUT_ADOUCIS = 0x82200;

	private static final int PPC_ADRESSE_DIAMETRE = 0x82A00;

	private static final int SIZE_TABLE_RATIO_TO_DB_START = 100;

	/**
	 * The table address is the MollyWhooper block address plus 512, the length of
	 * ramDefautAdoucis, so the table sits directly after that block; it holds 100 entries.
	 */
	protected static final int PPC_TABLE_RATIO_TO_DB_START = PPC_ADRESSE_DEFAUT_ADOUCIS + 512;

    private static final int PPC_TABLE_RATIO_TO_DB_END = PPC_TABLE_RATIO_TO_DB_START
            + SIZE_TABLE_RATIO_TO_DB_START;

    /**
     * Each image is 512 ints, and a per-shot size lands at its TIR_SIZE base plus the shot offset.
     * The thickness block therefore fits at most 344 shots (512 minus 168), and the other two
     * blocks fit 480 (512 minus 32).
     */
    private static final int THICKNESS_RAM_SIZE = 512;

    private static final int MOLLY_WOOPER_RAM_SIZE = 512;
    
    private static final int DIAMETRE_RAM_SIZE = 512;

    private final int[] ramEpaisseur = new int[THICKNESS_RAM_SIZE];
    
    private final int[] ramDefautAdoucis = new int[MOLLY_WOOPER_RAM_SIZE];
    
    private final int[] ramDiametre = new int[DIAMETRE_RAM_SIZE];

    /**
     * Refilled only when the 5V threshold magnitude exceeds the 0V one; otherwise it keeps its
     * earlier contents.
     */
    private final int[] ramTableRatio = new int[SIZE_TABLE_RATIO_TO_DB_START];

    /**
     * Scale for 16.16 fixed point: 1.5 becomes 98304. The plain int casts used for the diameter
     * fields truncate toward zero.
     */
    public static final int COEFF_FLOAT_TO_INT = 65536;

	protected static final int ADR_OFFSET_PORTE = 0;

	protected static final int ADR_NB_MOY_MIN = 1;

	protected static final int ADR_NB_MOY_MOY = 2;

	protected static final int ADR_NB_MOY_MAX = 3;

	/**
	 * The per-sequence blocks of 16 words follow each other without gaps: nominal at 4 to 19, min
	 * bound at 20 to 35, max bound at 36 to 51, then filtering pairs at 52 to 83, so 84 is the
	 * first word after them.
	 */
	protected static final int ADR_EP_NOMINALE = 4;

	protected static final int ADR_MARGE_MIN = 20;

	protected static final int ADR_MARGE_MAX = 36;

	/**
	 * Two words per sequence: the filtering margin at the even word and the filtering dynamic at
	 * the next one.
	 */
	protected static final int ADR_FILTRAGE = 52;

	protected static final int ADR_NB_NO_ECHO = 84;

	protected static final int ADR_INPUT_TTL = 85;

	protected static final int ADR_OUTPUT_TTL = 86;
	
	protected static final int UNUSED_CACHE_BAD_1 = 87;

	protected static final int ADR_HAUTEUR_PORTE = 88;

	protected static final int ADR_NB_ECHO = 89;

	protected static final int ADR_DUREE_OUTPUT = 90;

	protected static final int ADR_CFG_GENERALE = 91;

	/**
	 * The 16 per-sequence config words fill 92 to 107. The analog-output min/max scale pairs then
	 * fill 108 to 139, ending just before the mode word at 140.
	 */
	protected static final int ADR_CFG_BY_SEQUENCE = 92;

	protected static final int ADR_CFG_ANALOG_OUTPUT = 108;

	protected static final int ADR_MODE_EPAISSEUR = 140;

	protected static final int ADR_OUTPUT_NO_ECHO = 141;

	protected static final int ADR_TRT_1_LNG_ONDE = 142;

	protected static final int ADR_TRT_1_TOL_LNG_ONDE = 143;

	protected static final int ADR_TRT_1_TOL_EPAISSEUR = 144;

	protected static final int ADR_TRT_1_NB_MES_IDENTIQ = 145;

	protected static final int ADR_TRT_1_PC_DECROISSANT = 146;

	protected static final int ADR_TRT_1_TRT_ECHO_DECR = 147;

	/**
	 * Per-shot result sizes start here, one word per shot, indexed by shot number minus the first
	 * shot number.
	 */
	protected static final int ADR_TIR_SIZE = 168;


    // ---- Molly Whooper info ----
    protected static final int ADR_AD_OFFSET_PORTE = 0;

    /**
     * The MollyWhooper block uses words 0 to 13 for parameters, and its per-shot sizes start at
     * word 32.
     */
    protected static final int ADR_AD_NB_MOY = 1;

    protected static final int ADR_AD_NB_PICS = 2;

    protected static final int ADR_AD_SEUIL_START = 3;

    protected static final int ADR_AD_SEUIL_END = 4;

    protected static final int ADR_AD_DUREE_OUTPUT = 5;
    
    protected static final int ADR_AD_NB_DEPASSEMENT = 6;
    
    protected static final int ADR_AD_SEUIL_DEPASSEMENT = 7;
    
    /**
     * These four words are written only when the 5V threshold magnitude exceeds the 0V magnitude.
     */
    protected static final int ADR_AD_RATIO_0V = 8;
    protected static final int ADR_AD_RATIO_5V = 9;
    protected static final int ADR_AD_DB_0V = 10;
    protected static final int ADR_AD_DB_5V = 11;

    protected static final int ADR_AD_OUTPUT_NUM = 12;
    protected static final int ADR_AD_OUTPUT_ANAL = 13;

    protected static final int ADR_AD_TIR_SIZE = 32;
    
    
    
    // ---- Diameter info ----
    protected static final int ADR_DIAM_OFFSET_PORTE = 0;

    /**
     * The diameter block uses words 0 to 29 for parameters, and its per-shot sizes start at word
     * 32.
     */
    protected static final int ADR_DIAM_NB_MOY = 1;

    protected static final int ADR_DIAM_DIAM_NOMINAL = 2;

    protected static final int ADR_DIAM_MARGE_MIN = 3;

    protected static final int ADR_DIAM_MARGE_MAX = 4;
    
    protected static final int ADR_DIAM_DIAM_REF = 5;
    
    protected static final int ADR_DIAM_MARGE_FILTRAGE = 6;
    
    protected static final int ADR_DIAM_DYNAMIQUE_FILTRAGE = 7;
    
    protected static final int ADR_DIAM_NB_NO_ECHO = 8;
    
    protected static final int ADR_DIAM_INPUT_TTL = 9;

    protected static final int ADR_DIAM_OUTPUT_TTL = 10;
    
    protected static final int ADR_DIAM_OUTPUT_ANALOG = 11;

    protected static final int ADR_DIAM_HAUTEUR_PORTE = 12;

    protected static final int ADR_DIAM_NB_ECHO = 13;

    protected static final int ADR_DIAM_DUREE_TTL_OUTPUT = 14;

    protected static final int ADR_DIAM_DUREE_ANALOG_OUTPUT = 15;

    protected static final int ADR_DIAM_VAL_0V = 16;

    protected static final int ADR_DIAM_VAL_5V = 17;
    
    protected static final int ADR_DIAM_CALCUL_HD = 18;
    
    protected static final int ADR_DIAM_OFFSET_ASCAN_HD = 19;
    
    protected static final int ADR_DIAM_SIGNE_CALCUL = 20;
    
    protected static final int ADR_DIAM_X_REF = 21;

    protected static final int ADR_DIAM_RET_NUM = 22;

    protected static final int ADR_DIAM_NEW_ALGO = 23;

    protected static final int ADR_DIAM_COLONNE_EAU_MAX = 24;

    protected static final int ADR_DIAM_TYPE_CALIB = 25;

    protected static final int ADR_DIAM_DUREE_INTER_MOYENNE = 26;

    protected static final int ADR_DIAM_NB_MOYENNE_INST_CALIB = 27;

    protected static final int ADR_DIAM_ECART_MAX_CALIB = 28;

    protected static final int ADR_DIAM_NB_MOYENNE_GLISS_CALIB = 29;

    protected static final int ADR_DIAM_TIR_SIZE = 32;
    
	private Porte[] tabPorte;


	/**
	 * Any device other than a MultixPP is rejected with a runtime exception before any field
	 * changes. It needs init to have run first, since it calls setAppareil on the three peers.
	 */
	public void setAppareil(MS8UsMDeviceEx app) {
		if (!(app instanceof MultixPP))
			throw new AppliRuntimeException("Device not compatible with Thickness measurement.");
		appareil = (MultixPP) app;
		dll = (MultixPPNativeAccess) app.getDll();
		epaisseur.setAppareil(app);
		defautAdoucis.setAppareil(app);
		diametre.setAppareil(app);
	}


	/**
	 * Each call replaces all three peers with fresh ones. After a repeat call, setAppareil must
	 * run again, because the new peers have no device.
	 */
	public void init() {
		epaisseur = new Thickness();
		epaisseur.setPeer(this);
		defautAdoucis = new MollyWhooper();
		defautAdoucis.setPeer(this);
		diametre = new Diameter();
		diametre.setPeer(this);
	}


	@Override
	public Thickness getThickness() {
		return epaisseur;
	}


	@Override
	public MollyWhooper getMollyWhooper() {
		return defautAdoucis;
	}
    
    @Override
	public Diameter getDiameter() {
		return diametre;
	}


	@Override
	public int getResultSize(int numTir) {
		return epaisseur.getResultSize(numTir);
	}


	@Override
	public int getNbThickness(int numTir) {
		return epaisseur.getNbEpaisseur(numTir);
	}


    /**
     * Exceptions from the native calls or the fill methods are caught below, so callers get no
     * exception.
     */
    public void updateValues() {
        try {
            dll.setThicknessActive(epaisseur.getActif(), epaisseur.getDebug());
            dll.setMollyWhooperActive(defautAdoucis.getActif());
            dll.setDiameterActive(diametre.isActif());

            // The flags are indexed by shot number minus numFirst. Every shot returned by
            // getNumTirPlage must lie in numFirst to numFirst plus getNbTirs minus 1, or the
            // indexing throws ArrayIndexOutOfBoundsException.
            boolean tirUsedEp[] = new boolean[appareil.getNbTirs()];
            boolean tirUsedAd[] = new boolean[appareil.getNbTirs()];
            boolean tirUsedDiam[] = new boolean[appareil.getNbTirs()];

            int	numFirst = appareil.getNumFirstTir();

            if (epaisseur.getActif()) {
                int plages[] = epaisseur.getPlages();
                if (plages != null) {
                    for (int i = 0; i < plages.length; i++) {
                        int tirs[] = appareil.getNumTirPlage(plages[i]);
                        if (tirs != null) {
                            for (int j = 0; j < tirs.length; j++) {
                                tirUsedEp[tirs[j] - numFirst] = true;
                                int size = epaisseur.getResultSize(tirs[j]);
                                dll.setThicknessSize(tirs[j], size);
								// The native call gets the full size, but the RAM image gets size
								// / 4 truncated: 100 becomes 25, and 102 also becomes 25.
								ramEpaisseur[ADR_TIR_SIZE + tirs[j] - numFirst] = size / 4;
                            }
                        }
                    }
                }
            }
            if (defautAdoucis.getActif()) {
                int plages[] = defautAdoucis.getActivePlages();
                if (plages != null) {
                    for (int i = 0; i < plages.length; i++) {
                        int tirs[] = appareil.getNumTirPlage(plages[i]);
                        if (tirs != null) {
                            for (int j = 0; j < tirs.length; j++) {
                                tirUsedAd[tirs[j] - numFirst] = true;
                                int size = defautAdoucis.getResultSize(tirs[j]);
                                dll.setMollyWooperSize(tirs[j], size);
								// Same quarter-size rule as for thickness: a MollyWhooper size of
								// 64 is stored as 16.
								ramDefautAdoucis[ADR_AD_TIR_SIZE + tirs[j]-numFirst] = size / 4;
                            }
                        }
                    }
                }
            }
            if (diametre.isActif()) {
                int plages[] = diametre.getPlages();
                if(plages != null) {
                	for(int i =0; i < plages.length; i++) {
                		int tirs[] = appareil.getNumTirPlage(plages[i]);
						if (tirs != null) {
                			for (int j = 0; j < tirs.length; j++) {
                				tirUsedDiam[tirs[j] - numFirst] = true;
								int size = diametre.getResultSize(tirs[j]);
								dll.setDiameterSize(tirs[j], size);
								// Same quarter-size rule: a diameter size of 40 is stored as 10.
								ramDiametre[ADR_DIAM_TIR_SIZE + tirs[j] - numFirst] = size / 4;
							}
						}
					}
				}
			}

			// Shots not covered by any active range get a zero result size
			for (int i = 0; i < tirUsedEp.length; i++) {
				// Zeroing applies only to active measurements. An inactive one keeps whatever
				// per-shot words an earlier call left in its RAM image.
				if (epaisseur.getActif() && !tirUsedEp[i]) {
					dll.setThicknessSize(numFirst + i, 0);
					ramEpaisseur[ADR_TIR_SIZE + i] = 0;
				}
				if (defautAdoucis.getActif() && !tirUsedAd[i]) {
					dll.setMollyWooperSize(numFirst + i, 0);
					ramDefautAdoucis[ADR_AD_TIR_SIZE + i] = 0;
				}
				if (diametre.isActif() && !tirUsedDiam[i]) {
					dll.setDiameterSize(numFirst + i, 0);
					ramDiametre[ADR_DIAM_TIR_SIZE + i] = 0;
				}
			}
			// Runs after the per-shot sizes are set above, so those words go out together with the
			// parameter blocks.
			fillRamEmbedded();
			appareil.setComputeDesc(true);
			// In packet mode the settings are not written here.
			if (!appareil.getModePaquetEnable()) appareil.writeReglage();
        } catch (AppliException ae) {
            // A failure stops the sequence at that step, so later blocks, the compute flag and the
            // settings write are skipped.
            ae.process();
        }
	}


	private void fillRamEmbedded() throws AppliException {
		// With the modeRaw option, any existing raw file is deleted and its path is handed to the
		// native access object before the three blocks are written.
		if (ApplicationServeur.isOptionDefined("modeRaw")) {
			File file = new File(ApplicationServeur.getAppliTmpDir() + "/param_datas.raw");
			if (file.exists()) file.delete();
			dll.setRawParamFileName(file.getPath());
		}
		fillRamEpaisseur();
		fillRamDefaultAdoucis();
		fillRamDiametre();
    }

   
    private void fillRamEpaisseur() throws AppliException {
    	// 65536 passes through unchanged. Any other offset is divided by 4 with truncation: 202
    	// becomes 50.
    	int offset = epaisseur.getOffsetPorte();
    	if (offset != 65536)
    		offset /= 4;
        ramEpaisseur[ADR_OFFSET_PORTE] = offset;

        ramEpaisseur[ADR_NB_MOY_MIN] = epaisseur.getNbMoyenneForMin();
        ramEpaisseur[ADR_NB_MOY_MOY] = epaisseur.getNbMoyenneForMoy();
        ramEpaisseur[ADR_NB_MOY_MAX] = epaisseur.getNbMoyenneForMax();

		// Sixteen sequences, matching the 16-word spacing of the nominal and margin blocks.
		final int nbSequenceParam = 16;
		for (int numS = 0; numS < nbSequenceParam; numS++) {
			ramEpaisseur[ADR_EP_NOMINALE + numS] =
					epaisseur.getValueInPointEmbeddedFloor(epaisseur.getEpaisseurNominale(numS) * COEFF_FLOAT_TO_INT);

			// The min bound is nominal minus margin: nominal 10.0 with margin 0.5 gives 9.5 times
			// 65536, which is 622592, before the Ceil conversion. The max bound instead adds its
			// margin and uses the Floor variant.
			ramEpaisseur[ADR_MARGE_MIN + numS] =
					epaisseur.getValueInPointEmbeddedCeil((epaisseur.getEpaisseurNominale(numS) - epaisseur.getMargeMin(numS)) * COEFF_FLOAT_TO_INT);

			ramEpaisseur[ADR_MARGE_MAX + numS] =
					epaisseur.getValueInPointEmbeddedFloor((epaisseur.getEpaisseurNominale(numS) + epaisseur.getMargeMax(numS)) * COEFF_FLOAT_TO_INT);

			ramEpaisseur[ADR_FILTRAGE + 2 * numS] =
					epaisseur.getValueInPointEmbeddedFloor(epaisseur.getMargeFiltrage(numS) * COEFF_FLOAT_TO_INT);

			ramEpaisseur[ADR_FILTRAGE + 2 * numS + 1] =
					epaisseur.getValueInPointEmbeddedFloor(epaisseur.getDynamiqueFiltrage(numS) * COEFF_FLOAT_TO_INT);
		}

        ramEpaisseur[ADR_INPUT_TTL] = epaisseur.getInputTTL();

		int ValOutputTTL = epaisseur.getOutputTTL();
		// -1 replaces the configured TTL output whenever the output is inactive.
		if (!epaisseur.getOutputActive()) ValOutputTTL = -1;
		ramEpaisseur[ADR_OUTPUT_TTL] = ValOutputTTL;

        ramEpaisseur[ADR_MODE_EPAISSEUR] = epaisseur.getModeEpaisseur();
        ramEpaisseur[ADR_HAUTEUR_PORTE] = epaisseur.getHauteurPorte();
        ramEpaisseur[ADR_NB_ECHO] = epaisseur.getNbEchos();
        ramEpaisseur[ADR_DUREE_OUTPUT] = epaisseur.getOutputDuration();
        ramEpaisseur[ADR_NB_NO_ECHO] = epaisseur.getNoEchoCount();
        ramEpaisseur[ADR_CFG_GENERALE] = epaisseur.computeConfigGeneralValue();
        ramEpaisseur[ADR_OUTPUT_NO_ECHO] = epaisseur.getOutputTTLNoEcho();

        // Both results are truncated by the int casts. A quotient of 12.8 with a tolerance factor
        // of 0.1 stores 12 and 1, since 1.28 truncates to 1.
        float lngOnde = appareil.getFrequenceNum() / epaisseur.getLngOnde();
        float tolLngOnde = lngOnde * epaisseur.getTolLngOnde();
        ramEpaisseur[ADR_TRT_1_LNG_ONDE] = (int) lngOnde;
        ramEpaisseur[ADR_TRT_1_TOL_LNG_ONDE] = (int) tolLngOnde;

        ramEpaisseur[ADR_TRT_1_TOL_EPAISSEUR] = (int)epaisseur.getTolEpaisseur();
        ramEpaisseur[ADR_TRT_1_NB_MES_IDENTIQ] = epaisseur.getnbMesIdentique();
        // Written as the constant 2, whatever the peer's settings.
        ramEpaisseur[ADR_TRT_1_PC_DECROISSANT] = 2;
        ramEpaisseur[ADR_TRT_1_TRT_ECHO_DECR] = (epaisseur.getTrtEchoDecroissance()) ? 1 : 0;


		for (int numS = 0; numS < nbSequenceParam; numS++) {
			ramEpaisseur[ADR_CFG_BY_SEQUENCE + numS] = epaisseur.getCfgBySeq(numS);

			// The min scale goes through the Ceil variant and the max scale through the Floor
			// variant, the same pairing as the min and max bounds above.
			ramEpaisseur[ADR_CFG_ANALOG_OUTPUT + 2 * numS] =
					epaisseur.getValueInPointEmbeddedCeil(epaisseur.getMinScaleValue(numS) * COEFF_FLOAT_TO_INT);

			ramEpaisseur[ADR_CFG_ANALOG_OUTPUT + 2 * numS + 1] =
					epaisseur.getValueInPointEmbeddedFloor(epaisseur.getMaxScaleValue(numS) * COEFF_FLOAT_TO_INT);
		}

        // Writes the whole 512-word image, including the per-shot size words set by updateValues.
        appareil.getDll().setRamPPC(PPC_ADRESSE_THICKNESS, ramEpaisseur, 0);
    }


    private void fillRamDefaultAdoucis() throws AppliException {
        double valSeuil = defautAdoucis.getSeuil0V();

        // The sign of the stored threshold is ignored: 6 and -6 both become -6 dB, then ratio
        // 0.5012, then 5011.
        valSeuil = -Math.abs(valSeuil);

        valSeuil = convertDbToRatio(valSeuil);

        ramDefautAdoucis[ADR_AD_SEUIL_START] = (int) (valSeuil * PRECISION_RATIO_DEFAUT_ADOUCIS);

        ramDefautAdoucis[ADR_AD_NB_PICS] = defautAdoucis.getNbEcho();

        valSeuil = defautAdoucis.getSeuil5V();

        valSeuil = -Math.abs(valSeuil);

        valSeuil = convertDbToRatio(valSeuil);

        ramDefautAdoucis[ADR_AD_SEUIL_END] = (int) (valSeuil * PRECISION_RATIO_DEFAUT_ADOUCIS);

        ramDefautAdoucis[ADR_AD_NB_MOY] = defautAdoucis.getNbrMoyGlissante();

        ramDefautAdoucis[ADR_AD_NB_DEPASSEMENT] = defautAdoucis.getNbrDepassement();

        // Same offset rule as thickness: 65536 is kept, and other values are quartered.
        int offsetPorte = defautAdoucis.getoffsetPorte();

        if (offsetPorte != 65536)
            offsetPorte /= 4;

        ramDefautAdoucis[ADR_AD_OFFSET_PORTE] = offsetPorte;
        
        valSeuil = defautAdoucis.getSeuilDepassement();
        
        valSeuil = -Math.abs(valSeuil);
        
        valSeuil = convertDbToRatio(valSeuil);
        
        ramDefautAdoucis[ADR_AD_SEUIL_DEPASSEMENT] = (int) (valSeuil * PRECISION_RATIO_DEFAUT_ADOUCIS);

        // The int cast drops any fractional part of the hold time.
        ramDefautAdoucis[ADR_AD_DUREE_OUTPUT] = (int) defautAdoucis.getTpsMaintient();

        ramDefautAdoucis[ADR_AD_OUTPUT_NUM] = defautAdoucis.getSortieNum();

        ramDefautAdoucis[ADR_AD_OUTPUT_ANAL] = defautAdoucis.getSortieAnalogique();
        
        double db0V = Math.abs(defautAdoucis.getSeuil0V());
        double db5V = Math.abs(defautAdoucis.getSeuil5V());

        // Otherwise the ratio and dB words and the table keep earlier values (zeros at first), and
        // the table is not sent.
        if (db5V > db0V) {
        	double ratio0V = convertDbToRatio(-db0V);
        	double ratio5V = convertDbToRatio(-db5V);
        	
        	ramDefautAdoucis[ADR_AD_DB_0V] = (int) (db0V * PRECISION_DB_DEFAUT_ADOUCIS);
        	ramDefautAdoucis[ADR_AD_DB_5V] = (int) (db5V * PRECISION_DB_DEFAUT_ADOUCIS);
        	
        	ramDefautAdoucis[ADR_AD_RATIO_0V] =  (int) (ratio0V * PRECISION_RATIO_DEFAUT_ADOUCIS);
        	ramDefautAdoucis[ADR_AD_RATIO_5V] =  (int) (ratio5V * PRECISION_RATIO_DEFAUT_ADOUCIS);

            // Ratio -> dB lookup table, sampled between the 0V and 5V ratios
            double ratio = ratio0V;
            // The step is negative, so samples run downward from ratio0V. With 100 samples the
            // last is ratio0V minus 99 steps, one step short of ratio5V.
            double ratioStep = -Math.abs(ratio0V - ratio5V) / SIZE_TABLE_RATIO_TO_DB_START;

            for (int i = 0; i < SIZE_TABLE_RATIO_TO_DB_START; i++) {
                double dbValue = convertRatioToDb(ratio);

				// Example with thresholds of 6 and 20 dB: ratio0V is about 0.5012 and the step
				// about -0.004012. Entry 0 stores 600, and entry 99 (ratio about 0.104, 19.66 dB)
				// stores about 1965.
				ramTableRatio[i] = (int) (Math.abs(dbValue) * 100);

                ratio += ratioStep;
            }

            appareil.getDll().setRamPPC(PPC_TABLE_RATIO_TO_DB_START, ramTableRatio, 0);
        }

        // The parameter block is written after the table, and in both branches.
        appareil.getDll().setRamPPC(PPC_ADRESSE_DEFAUT_ADOUCIS, ramDefautAdoucis, 0);
    }

    private void fillRamDiametre() throws AppliException {

    	int offsetPorte = diametre.getOffsetPorte();

    	// Same rule as the other blocks: 65536 is kept, and any other offset is divided by 4.
    	if (offsetPorte != 65536)
    		offsetPorte /= 4;

        ramDiametre[ADR_DIAM_HAUTEUR_PORTE]          = diametre.getHauteurPorte();
        ramDiametre[ADR_DIAM_OFFSET_PORTE]           = offsetPorte;
        ramDiametre[ADR_DIAM_NB_ECHO]                = diametre.getNbEchos();
        // For example, a nominal diameter of 25.4 gives 25.4 times 65536, which is 1664614.4,
        // stored as 1664614.
        ramDiametre[ADR_DIAM_DIAM_NOMINAL]           = (int) (diametre.getDiametreNominale() * COEFF_FLOAT_TO_INT);
        ramDiametre[ADR_DIAM_MARGE_MIN]              = (int) (diametre.getMargeMin() * COEFF_FLOAT_TO_INT);
        ramDiametre[ADR_DIAM_MARGE_MAX]              = (int) (diametre.getMargeMax() * COEFF_FLOAT_TO_INT);
        ramDiametre[ADR_DIAM_DIAM_REF]               = (int) (diametre.getDiametreReference() * COEFF_FLOAT_TO_INT);
        ramDiametre[ADR_DIAM_NB_MOY]                 = diametre.getNbMoyenne();
        ramDiametre[ADR_DIAM_DYNAMIQUE_FILTRAGE]     = (int) (diametre.getDynamiqueFiltrage() * COEFF_FLOAT_TO_INT);
        ramDiametre[ADR_DIAM_MARGE_FILTRAGE]         = (int) (diametre.getMargeFiltrage() * COEFF_FLOAT_TO_INT);
        ramDiametre[ADR_DIAM_OUTPUT_ANALOG]          = diametre.getAnalogOutput();
        ramDiametre[ADR_DIAM_VAL_0V]                 = (int) (diametre.getVal_0V() * COEFF_FLOAT_TO_INT);
        ramDiametre[ADR_DIAM_VAL_5V]                 = (int) (diametre.getVal_5V() * COEFF_FLOAT_TO_INT);
        ramDiametre[ADR_DIAM_OUTPUT_TTL]             = diametre.getTTLOutput();
        ramDiametre[ADR_DIAM_CALCUL_HD]              = diametre.isCalculHDEnable() ? 0x01 : 0x00;
        // The HD A-scan offset and the no-echo count (20) are fixed values, independent of the
        // diameter settings.
        ramDiametre[ADR_DIAM_OFFSET_ASCAN_HD]        = 0;
        ramDiametre[ADR_DIAM_DUREE_TTL_OUTPUT]       = diametre.getDureeTTL();
        ramDiametre[ADR_DIAM_DUREE_ANALOG_OUTPUT]    = diametre.getDureeAnalog();
        ramDiametre[ADR_DIAM_NB_NO_ECHO]             = 20;
        ramDiametre[ADR_DIAM_SIGNE_CALCUL]           = diametre.getSigneCalcul();
        ramDiametre[ADR_DIAM_X_REF]                  = (int) (diametre.getXReference() * COEFF_FLOAT_TO_INT);
        ramDiametre[ADR_DIAM_RET_NUM]                = (int) (diametre.getRetardNum() * COEFF_FLOAT_TO_INT);
        ramDiametre[ADR_DIAM_NEW_ALGO]               = diametre.getNewAlgo() ? 1 : 0;
        ramDiametre[ADR_DIAM_COLONNE_EAU_MAX]        = (int) (diametre.getColonneEauMax() * COEFF_FLOAT_TO_INT);
        ramDiametre[ADR_DIAM_TYPE_CALIB]             = diametre.getCalibreType();
        ramDiametre[ADR_DIAM_DUREE_INTER_MOYENNE]    = diametre.getDureeInterMoyennage();
        ramDiametre[ADR_DIAM_NB_MOYENNE_INST_CALIB]  = diametre.getNbMoyenneInstCalib();
        ramDiametre[ADR_DIAM_ECART_MAX_CALIB]        = (int) (diametre.getEcartMaxDuringCalib() * COEFF_FLOAT_TO_INT);
        ramDiametre[ADR_DIAM_NB_MOYENNE_GLISS_CALIB] = diametre.getNbMoyenneGlissCalib();
        
        // Writes the whole image, including the per-shot sizes filled by updateValues.
        appareil.getDll().setRamPPC(PPC_ADRESSE_DIAMETRE, ramDiametre, 0);
    }

	/**
	 * Only thickness and MollyWhooper have such accessors; diameter state is read through
	 * getDiameter.
	 */
	public boolean getActifThickness() {
		return epaisseur.getActif();
	}


	public boolean getActifMollyWooper() {
		return defautAdoucis.getActif();
	}


	@Override
    public IThicknessManager.THICKNESS_COMPUTING_MODE getThicknessComputingMode() {
        return IThicknessManager.THICKNESS_COMPUTING_MODE.EMBEDDED_THICKNESS;
    }


	@Override
    public IThicknessManager.MOLLY_WHOOPER_STATE getMollyWhooperState() {
        return IThicknessManager.MOLLY_WHOOPER_STATE.EMBEDDED_MOLLY_WHOOPER;
    }
    
    @Override
    public IThicknessManager.DIAMETRE_COMPUTING_MODE getDiametreComputingMode() {
        return IThicknessManager.DIAMETRE_COMPUTING_MODE.EMBEDDED_DIAMETRE;
    }


	/**
	 * Computes 10 to the power dB/20 via exp and log. -20 dB gives 0.1, -6 dB gives about 0.5012,
	 * and 0 dB gives 1. Nothing in the computation throws AppliException.
	 */
	public double convertDbToRatio(double dB) throws AppliException {
        double ratio;

        ratio = Math.exp((dB / 20) * Math.log(10));

        return ratio;
    }


    /**
     * Computes 20 times log10 of the ratio: 0.1 gives -20. A ratio of 0 gives negative infinity,
     * and a negative ratio gives NaN.
     */
    public double convertRatioToDb(double ratio) {
        double db;

        db = 20 * Math.log(ratio) / Math.log(10);

        return db;
    }
}
