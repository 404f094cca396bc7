/*
 * Adapts generic acquisition-device settings to calls on the ms8dll object, and uses the mux for
 * unit conversions and limits. Settings are grouped by plage: plageVector maps each plage number
 * to its tir numbers. The per-plage arrays gainGeneral, gainNumerique and largeurPulseGenerale
 * hold general values, and per-tir, per-voie gain and pulse width are stored relative to them.
 * Setters write settings at once, or, while modeReglageParPaquet is true, leave them for
 * writeReglage or flushSettings. addPlage must run before any plage setter because it sizes those
 * arrays, and setNbTirs must run before setGain because it allocates tabGainElem.
 */
package fr.callarex.deviceextend;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.application.plugin.GenericPlugin;
import fr.ralbetor.application.plugin.PluginsSupport;
import fr.ralbetor.java.util.DresourceBundle;
import fr.ralbetor.ndt.pluginsinterfaces.IAdaptiveProcessingPlugin;
import fr.ralbetor.units.DoubleRange;
import fr.m2m.javax.swing.MJOptionPane;
import fr.m2m.m2kapi.acqaccessorextend.DataDesc;
import fr.m2m.multi2000.autotestschassis.AutotestsChassis;
import fr.m2m.multi2000.autotestschassis.AutotestschassisFactory;
import fr.m2m.multi2000.autotestschassis.SimpleTest;
import fr.m2m.multi2000.autotestschassisextend.ISimpleTestExecute;
import fr.m2m.multi2000.autotestschassisextend.SimpleTestEx;
import fr.m2m.multi2000.sequencer.Coder;
import fr.m2m.multi2000.sequencer.test.HardDescriptorTest;
import fr.callarex.deviceinterface.ParamDef;
import fr.callarex.multims8.MultiMs8Exception;
import fr.callarex.multiplexeur.Multiplexeur;

import java.nio.BufferOverflowException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class MS8UsMDevice_1_0Ex extends MS8UsMDeviceEx {
    /**
     * Resource bundle for the localized messages and for the device name read in the constructor;
     * getRes() exposes it.
     */
    private static final DresourceBundle res = DresourceBundle.getBundle(MS8UsMDevice_1_0Ex.class);
    private final static int DAC_SEGMENT_MIN_SIZE = 4;	// en centiemes de microseconde
    private final static int DAC_SEGMENT_MAX_SIZE = 16300;	// en centiemes de microseconde
    private final static double DAC_PENTE_MAX = 80.0;	// dB/us
    /**
     * Binary DAC rest level. setDac overwrites it with the binary value of the curve's first
     * amplitude and ends every curve with a ramp back to it.
     */
    protected int DAC_INACTIVE = 128;
    /**
     * Fixed-point scale of a DAC slope: a slope in binary units per hundredth of microsecond is
     * multiplied by this and rounded to give the hardware increment.
     */
    protected double coeffPenteDac = 16777216.0;	//(2^24)
    /**
     * Upper bound kept on every segment end value in setDac, by lowering the slope one hardware
     * step at a time.
     */
    protected int maxDacBinaire = 254;
    /**
     * Sampling step set in setFrequenceNumerisaton as frequenceNumBase divided by the requested
     * frequency, rounded. computeFreqMax also divides the one-shot delay by it.
     */
    protected int pasEch = 1;
    /**
     * Single shot frequency for the whole device. Zero means unset, and initParameters then uses
     * 1000.
     */
    protected int frequenceTir = 0;
    /**
     * Device-wide emission tension. It is shared by all plages and reset to 0 by removeAllPlage.
     */
    protected double tensionEmmissionGeneral = 0.0;
    /**
     * General pulse width per plage, indexed by plage number and resized in addPlage. Per-voie
     * widths are exchanged relative to it.
     */
    protected double[] largeurPulseGenerale;
    protected int largeurPulseMax = 255;
    private boolean traceHard = false;
    protected boolean doubleDigit; // doubleDigit=true si il y a le codage gain numerique sur 2 octets
    /**
     * Coefficient given to every voie by writeOffsetEmission.
     */
    protected double retardEmissionScale = 2.5E-3;
    /**
     * Cache for getTabVoiesElFromVoiesSave. It is rebuilt when tabSaveChanged is set or when
     * nbVoies times nbTirs no longer matches its length.
     */
    protected short tabVoiesElFromVoiesSave[] = null;
    protected boolean tabSaveChanged = true;
    protected boolean freqNumSet = false;
    /**
     * Absolute analog gain per tir and voie, with the plage general gain included. The row is
     * numTir minus numFirstTir. setNbTirs reallocates it, so stored gains are lost whenever the
     * tir count changes.
     */
    protected double tabGainElem[][] = null;
    protected ParamDef largeurPulseDef = new ParamDef();
    protected ParamDef gainDef = new ParamDef();
    protected ParamDef retardRecepDef = new ParamDef();
    protected ParamDef tensionDef = new ParamDef();
    protected ParamDef retardNumDef = new ParamDef();
    protected ParamDef longueurNumDef = new ParamDef();
    protected ParamDef frequenceDef = new ParamDef();
    /**
     * Upper bound passed with every emission delay unit table.
     */
    protected double delayEmissionMax = 20.0;
    /**
     * Added to DAC targets and used as the lower clamp in setDac, which sets it to 0 before use.
     */
    protected int offsetDac = 1;
    /**
     * The index is the plage number and the entry is the array of its tir numbers. Null entries
     * are gaps, left when addPlage receives a number beyond the current size.
     */
    protected Vector<int[]> plageVector = new Vector<int[]>();
    /**
     * Set by addPlage and removeAllPlage, and cleared by getPlageModifiedSinceLastCall.
     */
    protected boolean plageModified = true;
    protected double[] gainGeneral = null;
    protected double[] gainNumerique = null;
    protected boolean hasCodeurDirectionnel;
    /**
     * Filled lazily by getCodersTempsMeca.
     */
    protected Coder[] tabCoder;

    public MS8UsMDevice_1_0Ex() {
        this(null);
    }

    /**
     * Without a mux, the analog gain limits stay as inherited and the digital gain range defaults
     * to [0 48]. With a mux, the analog limits are snapped to the hardware gain grid by getGainHW.
     */
    public MS8UsMDevice_1_0Ex(Multiplexeur mux) {
        this.mux = mux;
        double gainNumeriqueMin = 0;
        double gainNumeriqueMax = 48;
        if (mux != null) {
            gainMinDB = mux.getGainMin();
            gainMinDB = getGainHW(gainMinDB);

            gainMaxDB = mux.getGainMax();
            gainMaxDB = getGainHW(gainMaxDB);
            gainNumeriqueMin = mux.getGainNumeriqueMin();
            gainNumeriqueMax = mux.getGainNumeriqueMax();
        }
        // DoubleRange parses bracketed text such as "[0.0 48.0]". If it throws AppliError, the
        // trace is printed and dataRangeDigitalGain is left unchanged.
        StringBuilder builder = new StringBuilder();
        builder.append("[").append(gainNumeriqueMin).append(" ").append(gainNumeriqueMax).append("]");
        try {
            dataRangeDigitalGain = new DoubleRange(builder.toString());
        } catch (AppliError e) {
            e.printStackTrace();
        }
        // traceHard is read once, here, and enables console traces in setGain and
        // setRetardReception.
        traceHard = ApplicationServeur.isOptionDefined("traceHard");
        if (traceHard) System.out.println("Tracé hard activé");
        name = getRes().getString("LecoeurName");
    }

    /**
     * Snaps a gain in dB to the nearest value the hardware can encode, which is offset plus an
     * integer times coeff. Example: offset 0, coeff 0.5 and gain 20.3 give bin round(40.6) = 41,
     * so 20.5 is returned. Requires a non-null mux.
     */
    private double getGainHW(double gain) {
        double offset = mux.getOffsetGain();
        double coeff = mux.getCoeffGain();
        long bin = Math.round((gain - offset) / coeff);
        gain = offset + bin * coeff;
        return gain;
    }

    public int getHeaderSize(int numTir) {
        return 64;
    }

    public void open() throws AppliException {
        super.open();
        creerBufferReglage(nbTirs);
    }

    /**
     * Records the tir count and sizes the ms8dll settings buffer. On MultiMs8Exception with a
     * positive count, it shows an error dialog and ends the JVM. With zero tirs the exception is
     * ignored.
     */
    protected void creerBufferReglage(int nbSeq) {
        nbTirs = nbSeq;
        try {
            ms8dll.setNbSettings(nbSeq);
        } catch (MultiMs8Exception me) {
            if (nbSeq > 0) {
                MJOptionPane.showMessageDialog(null, me.getMessage() + "Change the JVM memory size and restart the M2M application.\n", "Environment error", MJOptionPane.ERROR_MESSAGE);
                System.exit(-1);
            }
        }
    }

    /**
     * Converts a DAC curve, given as positions in microseconds and amplitudes in dB, into ramp
     * segments in the DAC buffer of curve numCourbe. Both arrays are changed in place: pos entries
     * move to respect the segment length limits, and ampl entries become the amplitudes the
     * hardware actually reaches. ampl must have at least as many entries as pos. Up to 31 segments
     * come from the points, one returns to the rest level, and flat segments pad the rest of the
     * buffer.
     */
    public void setDac(double[] pos, double[] ampl, int numCourbe) throws AppliException {
        int nbSeg = 0;
        // 32 positions give 31 curve segments, plus the return segment.
        if (pos.length > 32) {
            throw new AppliException("Le nombre de segments est limité à 32");
        }
        double coeffdB = getDac().getMemTodBCoeff();
        double offsetdB = getDac().getMemTodBOffset();
        double amplInit = ampl[0];
        double coeffPente = coeffPenteDac;
        // Example: offsetdB 0, coeffdB 0.5 and ampl[0] = 10 dB give ampl0Bin 20, which also
        // becomes DAC_INACTIVE.
        double ampl0Bin = (int) Math.round((amplInit - offsetdB) / coeffdB);
        DAC_INACTIVE = (int) (ampl0Bin + 0.5);
        boolean penteNulle = true;
        offsetDac = 0;
        double[] amplMem = new double[ampl.length];
        System.arraycopy(ampl, 0, amplMem, 0, ampl.length);
        for (int i = 0; i < pos.length - 1; i++) {
            // Example: positions 0 and 2 µs give 200. Lengths are clamped to [4, 16300], and the
            // next position is moved to match.
            int longueur = (int) ((pos[i + 1] - pos[i]) * 100.0); //[pos] en microsecondes, longueur en centemes de microsecondes
            if (longueur < DAC_SEGMENT_MIN_SIZE) {
                longueur = DAC_SEGMENT_MIN_SIZE;
                pos[i + 1] = pos[i] + ((double) DAC_SEGMENT_MIN_SIZE) / 100;
            }
            if (longueur > DAC_SEGMENT_MAX_SIZE) {
                longueur = DAC_SEGMENT_MAX_SIZE;
                pos[i + 1] = pos[i] + ((double) DAC_SEGMENT_MAX_SIZE) / 100;
            }
            double ampl1Bin = (int) Math.round((amplMem[i + 1] - offsetdB) / coeffdB);
            // Once any target exceeds the rest level, penteNulle stays false for all later
            // segments.
            if (ampl1Bin > DAC_INACTIVE) penteNulle = false;
            if (!penteNulle) ampl1Bin = ampl1Bin + offsetDac;
            // Continuing the example, a target of 20 dB gives ampl1Bin 40 and a slope of (40 - 20)
            // / 200 = 0.1. Times 2^24 that is 1677721.6, so the increment is 1677722. penteHard is
            // that divided by 2^24, and valF is about 40.0000048.
            double pente = (ampl1Bin - ampl0Bin) / longueur;
            pente = pente * coeffPente;
            int increment = (int) Math.round(pente);
            double penteHard = increment;
            penteHard = penteHard / coeffPente;
            double valF = ampl0Bin + penteHard * longueur;
            if (Double.isNaN(valF)) {
                valF = ampl0Bin + penteHard * longueur;
            }
            double penteInitiale = penteHard;
            // Rounding can push the end value out of the DAC range. For a slope that started
            // positive, the slope is reduced one hardware step at a time until the end is at most
            // maxDacBinaire. The next loop does the same for negative slopes against offsetDac.
            while (valF > maxDacBinaire && penteInitiale > 0.0) {
                penteHard = penteHard - 1.0 / coeffPente;
                increment--;
                valF = ampl0Bin + penteHard * longueur;
            }
            while (valF < offsetDac && penteInitiale < 0.0) {
                penteHard = penteHard + 1.0 / coeffPente;
                increment++;
                valF = ampl0Bin + penteHard * longueur;
            }
            // The buffer receives the negated increment and the length minus one.
            getDac().addSegmentToBuffer(nbSeg++, -increment, longueur - 1, 0, numCourbe);
            double valueToConvert = valF - offsetDac;
            if (valueToConvert < 0) {
                valueToConvert = 0.0;
            }
            // The reached amplitude is written back in dB, about 20.0000024 dB in the example. The
            // next segment starts from the reached binary value, not the requested one.
            amplMem[i + 1] = valueToConvert * coeffdB + offsetdB;
            if (Double.isNaN(amplMem[i + 1])) {
                amplMem[i + 1] = valueToConvert * coeffdB + offsetdB;
            }
            ampl0Bin = valF;
        }
        // The return segment's length is the level gap in dB covered at DAC_PENTE_MAX dB/µs, with
        // a minimum of 20 hundredths. Example: going from 40 back to 20 gives diff 20 and diffdB
        // 10. 10 / 80 = 0.125 µs, which rounds to 13 and is raised to 20. The slope is -1 times
        // 2^24, ceil gives -16777216, and valF is exactly 20.
        double diff = Math.abs(DAC_INACTIVE - ampl0Bin);
        double diffdB = diff * coeffdB + offsetdB;
        double longueurD = diffdB / DAC_PENTE_MAX;
        int longueur = (int) Math.round(longueurD * 100.0);
        if (longueur < 0) {
            longueur = -longueur;
        }
        if (longueur < 20) {
            longueur = 20;
        }
        double pente = (DAC_INACTIVE - ampl0Bin) / longueur;
        pente = pente * coeffPente;
        int increment;
        double penteHard;
        // Floor for rising slopes and ceil for falling ones both truncate toward zero, so the ramp
        // never passes the rest level.
        if (pente > 0) {
            increment = (int) Math.floor(pente);
            penteHard = increment;
        } else {
            increment = (int) Math.ceil(pente);
            penteHard = increment;
        }
        penteHard = penteHard / coeffPente;
        double valF = ampl0Bin + penteHard * longueur;
        // When the truncated slope stops short of the rest level, the segment is shortened by 2.
        if (valF < DAC_INACTIVE) {
            longueur -= 2;
        }
        // This segment carries the flush flag when its index is 30 or more, which happens when 31
        // or 32 positions were given.
        getDac().addSegmentToBuffer(nbSeg, -increment, longueur - 1, nbSeg >= 30 ? 1 : 0, numCourbe);
        nbSeg++;
        // Pads with flat segments (increment 0, written length 7) up to index 30, which carries
        // the flush flag. Example: 3 positions give curve segments 0 and 1, the return segment at
        // 2, and padding from 3 to 30.
        for (int i = nbSeg; i < 31; i++) {
            int flush = 0;
            if (i == 30) {
                flush = 1;
            }
            getDac().addSegmentToBuffer(nbSeg++, 0, 7, flush, numCourbe);
        }
        System.arraycopy(amplMem, 0, ampl, 0, ampl.length);
    }

    /**
     * Example: base 100e6 and a request of 30e6 give pasEch round(3.33) = 3 and a real frequency
     * of 33.33e6. That real frequency is passed on and returned. The signal constructor rebuilds
     * only when it differs from the previous frequency.
     */
    public double setFrequenceNumerisaton(int numPlage, double frequence) throws AppliException {
        freqNumSet = true;
        pasEch = (int) Math.round(frequenceNumBase / frequence);
        double freqReelle = frequenceNumBase / pasEch;
        double oldFreq = frequenceNum;

        super.setFrequenceNumerisaton(numPlage, freqReelle);

        ms8dll.setFreqEch(pasEch);
        if (oldFreq != freqReelle && getSignalConstructor(numPlage) != null) {
            getSignalConstructor(numPlage).updateReconstruction();
        }

        return freqReelle;
    }

    /**
     * The sequencer is started last, after the inherited start, the DMA reset and start, the time
     * coder reset and the alarm start. started becomes true only if none of these throws.
     */
    public void doStart(int mode) throws AppliException {
        super.start(mode);
        ms8dll.resetDMA();
        ms8dll.startDMA();
        int cpt = getIndiceCodeurTemps();
        ms8dll.razCodeur(cpt);
        if (getAlarmAccessor() != null) {
            getAlarmAccessor().start();
        }
        ms8dll.startSequenceur(mode);
        started = true;
    }

    /**
     * The sequencer is stopped only after a completed doStart. The alarm reset and the exit from
     * acquisition mode on each plage's signal constructor run whenever the device is initialized,
     * even if it never started.
     */
    public void stop() throws AppliException {
        if (started) {
            started = false;
            ms8dll.stopSequenceur();
        }
        if (initialized) {
            if (getAlarmAccessor() != null) {
                getAlarmAccessor().raz();
            }
            for (int i = 0; i < getNbPlage(); i++) {
                if (getSignalConstructor(i) != null) {
                    getSignalConstructor(i).setModeAcquisition(false);
                }
            }
        }
    }

    /**
     * Both branches resize the settings buffer. A non-zero count reallocates tabGainElem with
     * every gain at zero; zero drops it along with all plage definitions.
     */
    public void setNbTirs(int s) {
        super.setNbTirs(s);
        if (nbTirs != 0) {
            creerBufferReglage(s);
            computeNbVoiesSave = true;
            tabGainElem = new double[s][nbVoies];
        } else {
            creerBufferReglage(s);
            tabGainElem = null;
            plageVector.clear();
        }
    }

    /**
     * Requires ms8dll to be loaded. setUSTimer's return value replaces the shot frequency, and all
     * 2048 DAC buffer words are set to 128. If a native method cannot be linked, the device is
     * closed and the error is rethrown as AppliException.
     */
    public void initParameters() throws AppliException {
        if (ms8dll == null) {
            throw new AppliException("Driver non chargé, écriture dans la carte MS8 impossible");
        }
        try {
            if (frequenceTir == 0) {
                frequenceTir = 1000;
            }
            frequenceTir = ms8dll.setUSTimer(frequenceTir);
            // Init DAC
            int buff[] = new int[2048];
            for (int idac = 0; idac < 2048; idac++) {
                buff[idac] = 128;
            }
            ms8dll.writeBufferDac(0, 0, buff);
        } catch (UnsatisfiedLinkError err) {
            try {
                close();
            } catch (AppliException ae) {
                throw ae;
            }
            throw new AppliException(err);
        }
    }

    /**
     * One frequency serves every plage, so numPlage is not used. checkParam may lower the value
     * and then call this method again with it; that nested call ends when checkParam returns its
     * input unchanged.
     */
    public void setFrequenceTir(int numPlage, int frequence) throws AppliException {
        frequenceTir = frequence;
        int freqReelle = checkParam(frequenceTir);
        frequenceTir = ms8dll.setUSTimer(freqReelle);
    }

    public int getFrequenceTir(int numPlage) {
        return frequenceTir;
    }

    /**
     * getIndexPlageValid skips null entries, so each defined plage is visited once, in index
     * order, and its stored general gain is sent again.
     */
    public void sendAllGain() throws AppliException {
        int nbPlage = getNbPlage();
        int indexPlage = 0;
        for (int i = 0; i < nbPlage; i++) {
            indexPlage = getIndexPlageValid(indexPlage);
            setGainGeneral(indexPlage, gainGeneral[indexPlage]);
            indexPlage++;
        }
    }

    /**
     * The tension is device-wide, so every defined plage sends the same value again.
     */
    public void sendAllTensions() throws AppliException {
        int nbPlage = getNbPlage();
        int indexPlage = 0;
        for (int i = 0; i < nbPlage; i++) {
            indexPlage = getIndexPlageValid(indexPlage);
            double tens = getTensionEmmissionGeneral(indexPlage);
            setTensionGenerale(indexPlage, tens);
            indexPlage++;
        }
    }

    /**
     * Applies a new general gain to every tir of the plage. gainGeneral[numPlage] is reset to the
     * previous value before each tir, so every tir computes its voie gains against the same base.
     * Afterwards it holds the result of the last tir. Outside package mode, parameter sending is
     * opened before and closed after.
     */
    public double setGainGeneral(int numPlage, double gain) throws AppliException {
        boolean doWrite = false;
        double result = 0;
        if (!modeReglageParPaquet) {
            startSendParam();
            doWrite = true;
        }
        int[] tir = getNumTirPlage(numPlage);
        double oldGain = gainGeneral[numPlage];
        for (int i = 0; i < tir.length; i++) {
            gainGeneral[numPlage] = oldGain;
            result = setGainGeneralTir(gainGeneral[numPlage], tir[i], gain);
        }
        if (doWrite) stopSendParam();
        gainGeneral[numPlage] = result;
        return result;
    }

    public boolean hasDoubleDigit() {
        return doubleDigit;
    }

    /**
     * Shifts every voie gain of the tir by the change in general gain, keeping each voie's own
     * offset. Example: stored 30, previous general 20 and new 25 give offset 10 and target 35; if
     * the hardware returns 35, gainRes is 25. A target outside [gainMinDB, gainMaxDB] is stored
     * but not sent. A requested gain outside those limits changes nothing and returns the previous
     * general gain.
     */
    public double setGainGeneralTir(double gainGeneralPlage, int numTir, double gain) throws AppliException {
        if (gain < gainMinDB || gain > gainMaxDB) {
            return gainGeneralPlage; // on applique pas le nouveau gain si la nouvelle valeur ne rentre pas dans les limites de gain
        }
        boolean oldReglageParPaquet = modeReglageParPaquet;
        if (numTir == -1) { // cette fonction ne doit pas etre appele si numTir=-1
            throw new RuntimeException("Bad call to setGainGeneralTir");
        }

        double gainRes = gain;
        // numTir is absolute, while the rows of tabGainElem start at numFirstTir.
        double[] tabGainElemTir = tabGainElem[numTir - numFirstTir];
        for (int i = 0; i < nbVoies; i++) {
            double oldGain = tabGainElemTir[i] - gainGeneralPlage;
            double newGain = oldGain + gain;
            tabGainElemTir[i] = newGain;
            if (newGain >= gainMinDB && newGain <= gainMaxDB) {
                try {
                    gainRes = ms8dll.setGain(numTir, i, newGain);
                } catch (BufferOverflowException boe) {
                    gainRes = ms8dll.setGain(numTir, i, newGain);
                }
                tabGainElemTir[i] = gainRes;
                gainRes -= oldGain;
            }
        }
        if (!modeReglageParPaquet)
            ms8dll.writeSettings(false);
        return gainRes;
    }

    /**
     * Looks up the plage that holds the tir, so the tir must belong to a plage.
     */
    public double getGainGeneral(int numTir) {
        int numPlage = getPlageFromTir(numTir);
        return gainGeneral[numPlage];
    }
    /***************************************** methode de gestion des Plages *******************************/

    public int getPlageFromTir(int numTir) {
        // Linear search of every plage. Returns the first plage whose tir array holds numTir, or
        // -1 if none does.
        int nbPlage = plageVector.size();
        for (int i = 0; i < nbPlage; i++) {
            int tabTir[] = plageVector.get(i);
            if (tabTir != null)
                for (int j = 0; j < tabTir.length; j++) {
                    if (tabTir[j] == numTir) {
                        return i;
                    }
                }
        }
        return -1;
    }

    /**
     * Returns current if its entry is non-null, otherwise the next non-null index after it, or -1
     * when the end is reached. Example: entries [null, A, null, B] map 0 to 1 and 2 to 3.
     */
    public int getIndexPlageValid(int current) {
        while (plageVector.get(current) == null) {
            if ((++current) >= plageVector.size()) {
                return -1;
            }
        }
        return current;
    }

    /**
     * Retourne la valeur du pas de réglage du gain en dB
     */
    public double getGainStep() {
        // This is the same step getGainHW uses to snap gains.
        return mux.getCoeffGain();
    }

    /**
     * Value setTensionGenerale uses when the request exceeds the maximum. Subclasses can override
     * it.
     */
    protected double getTensionIfTooHigh() {
        return mux.getTensionMax();
    }


    /**
     * Clamps to the mux tension limits, keeps one device-wide value whatever numPlage is, and
     * returns the clamped value.
     */
    public double setTensionGenerale(int numPlage, double tension) throws AppliException {
        if (tension < mux.getTensionMin()) {
            tension = mux.getTensionMin();
        }
        if (tension > mux.getTensionMax()) {
            tension = getTensionIfTooHigh();
        }
        tensionEmmissionGeneral = tension;

        try {
            ms8dll.setTensionEmission(tensionEmmissionGeneral);
        } catch (BufferOverflowException boe) {
            ms8dll.setTensionEmission(tensionEmmissionGeneral);
        }
        return tension;
    }

    /**
     * Per-tir tension is not supported here, and the call does nothing.
     */
    public void setTensionEmmissionGeneral(int numTir, double tension) throws AppliException {
    }

    public double getTensionEmmissionGeneral(int numTir) {
        return tensionEmmissionGeneral;
    }

    /**
     * Applique la largeur de pulse générale à tous les tirs de la plage.
     */
    public double setLargeurPulseGenerale(int numPlage, double newLargeurGeneral) throws AppliException {
        // Rounds to the pulse grid, then clamps to largeurPulseDef. Package mode with settings
        // caching is forced so every tir's update leaves in a single flush, and the previous mode
        // is restored afterwards. ms8dll receives the first tir and one past the last tir of the
        // plage, together with the old and new general widths.
        newLargeurGeneral = testLargeurPulse(newLargeurGeneral);
        if (newLargeurGeneral < largeurPulseDef.minValue) {
            newLargeurGeneral = largeurPulseDef.minValue;
        }
        if (newLargeurGeneral > largeurPulseDef.maxValue) {
            newLargeurGeneral = largeurPulseDef.maxValue;
        }
        boolean oldReglageParPaquet = modeReglageParPaquet;
        modeReglageParPaquet = true;
        if (!oldReglageParPaquet) ms8dll.setCacheSettings(true);
        int[] tabTir = plageVector.get(numPlage);
        int first = tabTir[0];
        int last = tabTir[tabTir.length - 1] + 1;
        ms8dll.updateLargeurPulseGeneral(first, last, largeurPulseGenerale[numPlage], newLargeurGeneral, largeurPulseDef.minValue, largeurPulseDef.maxValue);
        largeurPulseGenerale[numPlage] = newLargeurGeneral;

        modeReglageParPaquet = oldReglageParPaquet;
        if (!oldReglageParPaquet) ms8dll.flushSettings();

        return largeurPulseGenerale[numPlage];
    }

    /**
     * Arrondit la largeur de pulse demandée au pas de réglage du multiplexeur.
     *
     * @param newLargeurGeneral
     * @return la largeur de pulse réellement calculée
     */
    public double testLargeurPulse(double newLargeurGeneral) {
        // Rounds the width to offset plus a whole multiple of the pulse scale, half away from
        // zero. For mux types 7, 10, 8 and 5 the offset is the mux pulse offset; for other types
        // 7.5 is added. Example: other type, offset 10, scale 5, request 50 give offset 17.5, res
        // 6.5, resBin 7 and result 52.5. With res -1.6, the negative branch gives (int)(-2.1) =
        // -2.
        double val = newLargeurGeneral;
        double pulseOffset = mux.getPulseOffset();
        double pulseCoeff = mux.getPulseScale();
        if (mux.getType() == 7 || mux.getType() == 10
                || mux.getType() == 8 || mux.getType() == 5) {
            pulseOffset = pulseOffset + 0;
        } else {
            pulseOffset = pulseOffset + 7.5;
        }
        double res = (newLargeurGeneral - pulseOffset) / pulseCoeff;
        int resBin = (int) (res + 0.5);
        if (res < 0) {
            resBin = (int) (res - 0.5);
        }
        val = pulseOffset + resBin * pulseCoeff;
        return val;
    }

    public ParamDef getLargeurPulseUnitDef() {
        return largeurPulseDef;
    }

    public ParamDef getGainAnalogUnitDef() {
        return gainDef;
    }

    public ParamDef getRetardReceptionUnitDef() {
        return retardRecepDef;
    }

    /**
     * The maximum scales with the ratio of base to current sampling frequency; a base twice fNum
     * gives 1310. The call changes the shared longueurNumDef.
     */
    public ParamDef getLongueurNumUnitDef() {
        int fNum = getFrequenceNum();
        longueurNumDef.maxValue = 655 * (frequenceNumBase / fNum);
        return longueurNumDef;
    }

    public ParamDef getRetardNumUnitDef() {
        return retardNumDef;
    }

    public ParamDef getTensionUnitDef() {
        return tensionDef;
    }

    public ParamDef getFrequenceUnitDef() {
        return frequenceDef;
    }

    /**
     * Returns the plage's general width, not a per-tir value.
     */
    public double getLargeurPulseGenerale(int numTir) {
        int numPlage = getPlageFromTir(numTir);
        return largeurPulseGenerale[numPlage];
    }

    /**
     * The mode goes to tirs 0 to nbTirs-1 when there are no plages, or when indexing the plage or
     * writing throws IndexOutOfBoundsException or BufferOverflowException. Returns the mode read
     * back from the plage's first tir, or from tir 0 without plages. The descriptor is marked for
     * recomputation.
     */
    public boolean setModeRedresse(int numPlage, boolean mode) throws AppliException {
        boolean oldMode = modeReglageParPaquet;
        if (!modeReglageParPaquet) {
            startSendParam();
        }
        try {
            if (plageVector.size() == 0) {
                for (int i = 0; i < nbTirs; i++) {
                    ms8dll.setModeRedresse(i, mode);
                }
            } else {
                int[] tir = plageVector.get(numPlage);
                for (int i = 0; i < tir.length; i++) {
                    ms8dll.setModeRedresse(tir[i], mode);
                }
            }
        } catch (IndexOutOfBoundsException io) {
            for (int i = 0; i < nbTirs; i++) {
                ms8dll.setModeRedresse(i, mode);
            }
        } catch (BufferOverflowException boe) {
            for (int i = 0; i < nbTirs; i++) {
                ms8dll.setModeRedresse(i, mode);
            }
        }
        if (!oldMode) {
            stopSendParam();
        }
        computeDesc = true;
        if (plageVector.size() == 0) return ms8dll.getModeRedresse(0);
        try {
            int[] tir = plageVector.get(numPlage);
            return ms8dll.getModeRedresse(tir[0]);
        } catch (IndexOutOfBoundsException io) {
            return ms8dll.getModeRedresse(0);
        }
    }

    public boolean getModeRedresse(int numTir) {
        try {
            return ms8dll.getModeRedresse(numTir);
        } catch (MultiMs8Exception me) {
            throw new AppliRuntimeException(me);
        }
    }

    /**
     * Negative lengths are rejected. Each tir's write returns the length actually set, and that
     * value is passed on to the next tir. Reconstruction is refreshed only when some tir's length
     * changed. Without plages, or on IndexOutOfBoundsException or BufferOverflowException, the
     * length is sent with tir index -1. Returns the value read back from the plage's first tir, or
     * from tir 0.
     */
    public double setLongueurNumerisation(int numPlage, double longueur) throws AppliException {
        if (longueur < 0) {
            throw new AppliException("Erreur sur setLongueurNumerisation  : longueur négative, réglage impossible \n - longueur : " + longueur);
        }
        boolean oldMode = modeReglageParPaquet;
        boolean change = false;
        if (!modeReglageParPaquet) {
            startSendParam();
        }
        try {
            if (plageVector.size() == 0) {
                ms8dll.setLongueurNumerisation(-1, longueur);
            } else {
                int[] tir = plageVector.get(numPlage);
                for (int i = 0; i < tir.length; i++) {
                    double old = ms8dll.getLongueurNumerisation(tir[i]);
                    longueur = ms8dll.setLongueurNumerisation(tir[i], longueur);
                    if (old != longueur) change = true;
                }
            }
        } catch (IndexOutOfBoundsException io) {
            ms8dll.setLongueurNumerisation(-1, longueur);
        } catch (BufferOverflowException boe) {
            ms8dll.setLongueurNumerisation(-1, longueur);
        }
        if (change && getSignalConstructor(numPlage) != null) {
            getSignalConstructor(numPlage).updateReconstruction();
        }
        if (!oldMode) {
            stopSendParam();
        }
        computeDesc = true;
        if (plageVector.size() == 0) return ms8dll.getLongueurNumerisation(0);
        int[] tir = plageVector.get(numPlage);
        return ms8dll.getLongueurNumerisation(tir[0]);
    }

    /**
     * Point count: the length times frequenceNum times 1e-6, rounded. Example: 10.24 at 100e6
     * gives 1024.
     */
    public int getLongueurNumerisationPoint(int numTir) {
        double longueur = getLongueurNumerisation(numTir);
        longueur = longueur * (frequenceNum * 1e-6);
        return (int) Math.round(longueur);
    }

    /**
     * Index i holds tir numFirstTir + i.
     */
    public int[] getLongueurNumerisationPoint() {
        int[] ln = new int[nbTirs];
        for (int numTir = 0; numTir < nbTirs; numTir++)
            ln[numTir] = getLongueurNumerisationPoint(numFirstTir + numTir);
        return ln;
    }

    /**
     * Rounds the stored length to a whole number of 32-point blocks at frequenceNum, then converts
     * back. Example: frequenceNum 100e6 and a stored 10.1 give 1010 points, or 31.56 blocks. That
     * rounds to 32 blocks, 1024 points, returned as 10.24.
     */
    public double getLongueurNumerisation(int numTir) {
        try {
            double longueur = ms8dll.getLongueurNumerisation(numTir);
            longueur = longueur * (frequenceNum * 1e-6);
            longueur = longueur / 32.0;
            longueur = Math.round(longueur);   // on recalcule la longueur a partir du nb de points
            longueur = (int) (longueur * 32.0);
            longueur = longueur / (frequenceNum * 1e-6);
            return longueur;
        } catch (MultiMs8Exception me) {
            throw new AppliRuntimeException(me);
        }
    }

/**
 * @param numTir
 * @param numVoie
 * @param gain : gain analogique à appliquer, sans le gain global. Le gain global est ajouté dans la methode.
 */
    public synchronized double setGain(int numTir, int numVoie, double gain) throws AppliException {
        // The plage general gain is added, and the sum is stored, sent and replaced by what the
        // hardware reports. A sum above gainMaxDB is refused. A sum below gainMinDB is refused
        // too, unless the sum or the general gain is zero. A refused call returns the current
        // relative gain.
        int numPlage = getPlageFromTir(numTir);
        gain = gainGeneral[numPlage] + gain;
        if (numVoie < 0) {
            throw new AppliException("Erreur sur setGain : Voie électronique négative, réglage impossible \n"
                    + " Tir : " + numTir + "  Voie électronique : " + numVoie);
        }
        if (gain < gainMinDB && gain != 0.0 && gainGeneral[numPlage] != 0.0) {
            return getGain(numTir, numVoie);
        }
        if (gain > gainMaxDB) {
            return getGain(numTir, numVoie);
        }
        if (traceHard) {
            System.out.println("Chgt Gain : tir= " + numTir + "  voie= " + numVoie + "   - gain= " + gain);
        }
        tabGainElem[numTir - numFirstTir][numVoie] = gain;
        try {
            gain = ms8dll.setGain(numTir, numVoie, gain);
        } catch (BufferOverflowException boe) {
            gain = ms8dll.setGain(numTir, numVoie, gain);
        }
        tabGainElem[numTir - numFirstTir][numVoie] = gain;
        return getGain(numTir, numVoie);

    }

    /**
     * Relative gain: the stored absolute gain minus the plage general gain.
     */
    public double getGain(int numTir, int numVoie) {
        int numPlage = getPlageFromTir(numTir);
        return tabGainElem[numTir - numFirstTir][numVoie] - gainGeneral[numPlage];
    }

    /**
     * Stores the value for the plage and sends it to each of its tirs. When digitalGainHardware is
     * false, computeCoeffGainNumerique converts it first. Outside package mode, writeReglage sends
     * the settings. The request itself is returned, not a read-back value.
     */
    public double setGainNumerique(int numPlage, double value) throws AppliException {
        gainNumerique[numPlage] = value;
        int[] tir = getNumTirPlage(numPlage);
        double gainBin = value;
        if (!digitalGainHardware) gainBin = computeCoeffGainNumerique(value);
        for (int i = 0; i < tir.length; i++) {
            ms8dll.setGainNumerique(tir[i], gainBin);
        }
        if (!modeReglageParPaquet) {
            writeReglage();
        }
        return value;
    }

    public double getGainNumerique(int numPlage) throws AppliException {
        return gainNumerique[numPlage];
    }

    /**
     * Same conversion as setGainNumerique, for one tir; the per-plage gainNumerique array is not
     * updated.
     */
    public double setGainNumeriqueTir(int numTir, double gainNumerique) throws AppliException {
        double gainBin = gainNumerique;
        if (!digitalGainHardware) gainBin = computeCoeffGainNumerique(gainNumerique);
        ms8dll.setGainNumerique(numTir, gainBin);
        if (!modeReglageParPaquet) {
            writeReglage();
        }
        return gainNumerique;
    }

    /**
     * Sends the delay directly, without the voie and delay checks of setRetardEmission.
     */
    public double setRetardEmissionDetail(int numPlage, int numTir, int numVoie, double retard) throws AppliException {
        return ms8dll.setRetardEmission(numTir, numVoie, retard);
    }

    /**
     * Returns the array it was given, not the values the hardware reports.
     */
    public double[] setRetardEmissionDetail(int numPlage, int numTir, double retard[]) throws AppliException {
        for (int i = 0; i < retard.length; i++) {
            setRetardEmissionDetail(numPlage, numTir, i, retard[i]);
        }
        return retard;
    }

    /**
     * A negative voie or delay is rejected, and a MultiMs8Exception from the driver is wrapped in
     * AppliException.
     */
    public double setRetardEmission(int numTir, int numVoie, double retard) throws AppliException {
        try {
            if (numVoie < 0) {
                throw new AppliException("Erreur sur setRetardEmission : Voie électronique négative, réglage impossible \n"
                        + " Tir : " + numTir + "  Voie électronique : " + numVoie);
            }
            if (retard < 0) {
                throw new AppliException(getRes().getFormattedString("retardEmissionDatarangeError", new String[]{Integer.toString(numTir), Integer.toString(numVoie), Double.toString(retard)}));
            }

            try {
                return ms8dll.setRetardEmission(numTir, numVoie, retard);
            } catch (BufferOverflowException boe) {
                return ms8dll.setRetardEmission(numTir, numVoie, retard);
            }
        } catch (MultiMs8Exception me) {
            throw new AppliException(me);
        }
    }

    public double getRetardEmission(int numTir, int numVoie) {
        try {
            return ms8dll.getRetardEmission(numTir, numVoie);
        } catch (MultiMs8Exception me) {
            throw new AppliRuntimeException(me);
        }
    }

    /**
     * Same checks as setRetardEmission, plus the optional trace enabled by traceHard.
     */
    public double setRetardReception(int numTir, int numVoie, double retard) throws AppliException {
        if (numVoie < 0) {
            throw new AppliException("Erreur sur setRetardReception : Voie électronique négative, réglage impossible \n"
                    + " Tir : " + numTir + "  Voie électronique : " + numVoie);
        }
        if (retard < 0) {
            throw new AppliException(getRes().getFormattedString("retardReceptionDatarangeError", new String[]{Integer.toString(numTir), Integer.toString(numVoie), Double.toString(retard)}));
        }
        if (traceHard) {
            System.out.println("Chgt retardR : tir= " + numTir + "  voie= " + numVoie + "   - retard= " + retard);
        }
        try {
            return ms8dll.setRetardReception(numTir, numVoie, retard);
        } catch (BufferOverflowException boe) {
            return ms8dll.setRetardReception(numTir, numVoie, retard);
        }
    }

    public double getRetardReception(int numTir, int numVoie) {
        try {
            return ms8dll.getRetardReception(numTir, numVoie);
        } catch (MultiMs8Exception me) {
            throw new AppliRuntimeException(me);
        }
    }


    protected boolean computeNbVoiesSave = true;

    /**
     * numTir -1 applies the setting to every tir by recursion. numVoie -1 fills every voie of the
     * tir's row, at logical index electronic index plus 1, leaving column 0 as it is. ms8dll then
     * receives numVoie as given, -1 included. Both dirty flags are raised so cached save tables
     * are rebuilt.
     */
    public void setSaveEnable(int numTir, int numVoie, boolean save) throws AppliException {
        tabSaveChanged = true;
        computeNbVoiesSave = true;
        if (numTir == -1) {
            for (int i = 0; i < nbTirs; i++) {
                setSaveEnable(numFirstTir + i, numVoie, save);
            }
            return;
        }
        if (numVoie == -1) {
            for (int i = 0; i < nbVoies; i++) {
                saveEnable[numTir - numFirstTir][i + 1] = save; // on recopie la valeur a toutes les voies electroniques
            }
        } else {
            saveEnable[numTir - numFirstTir][numVoie + 1] = save; // indice voie logique = indice voie electronique + 1
        }
        try {
            ms8dll.setSaveEnable(numTir, numVoie, save);
        } catch (BufferOverflowException boe) {
            ms8dll.setSaveEnable(numTir, numVoie, save);
        }
    }

    public boolean getSaveEnable(int numTir, int numVoie) {
        try {
            return ms8dll.getSaveEnable(numTir, numVoie);
        } catch (MultiMs8Exception me) {
            throw new AppliRuntimeException(me);
        }
    }

    public void setSommeEnable(int numTir, int numVoie, boolean somme) throws AppliException {
        try {
            if (numVoie < 0) {
                throw new AppliException("Erreur sur setSommeEnable : Voie électronique négative, réglage impossible \n"
                        + " Tir : " + numTir + "  Voie électronique : " + numVoie);
            }
            try {
                ms8dll.setSommeEnable(numTir, numVoie, somme);
            } catch (BufferOverflowException boe) {
                ms8dll.setSommeEnable(numTir, numVoie, somme);
            }
        } catch (MultiMs8Exception me) {
            throw new AppliException(me);
        }
    }

    public boolean getSommeEnable(int numTir, int numVoie) {
        try {
            return ms8dll.getSommeEnable(numTir, numVoie);
        } catch (MultiMs8Exception me) {
            throw new AppliRuntimeException(me);
        }
    }

    public void setPulseEnable(int numTir, int numVoie, boolean pulse) throws AppliException {
        if (numVoie < 0) {
            throw new AppliException("Erreur sur setPulseEnable : Voie électronique négative, réglage impossible \n"
                    + " Tir : " + numTir + "  Voie électronique : " + numVoie);
        }
        try {
            ms8dll.setPulseEnable(numTir, numVoie, pulse);
        } catch (BufferOverflowException boe) {
            ms8dll.setPulseEnable(numTir, numVoie, pulse);
        }
    }

    public boolean getPulseEnable(int numTir, int numVoie) {
        try {
            return ms8dll.getPulseEnable(numTir, numVoie);
        } catch (MultiMs8Exception me) {
            throw new AppliRuntimeException(me);
        }
    }

    /**
     * largeur is relative to the plage general width. The absolute value is clamped to
     * largeurPulseDef, sent, and returned relative again, so a clamped request returns a different
     * value. The clamped value is returned, not the hardware's.
     */
    public double setLargeurPulseDetail(int numPlage, int numTir, int numVoie, double largeur) throws AppliException {
        try {
            largeur = largeur + largeurPulseGenerale[numPlage];
            if (numVoie < 0) {
                throw new AppliException("Erreur sur setLargeurPulse : Voie électronique négative, réglage impossible \n"
                        + " Tir : " + numTir + "  Voie électronique : " + numVoie + " - Largeur : " + largeur);
            }
            if (largeur < largeurPulseDef.minValue) largeur = largeurPulseDef.minValue;
            if (largeur > largeurPulseDef.maxValue) largeur = largeurPulseDef.maxValue;
            try {
                ms8dll.setLargeurPulse(numTir, numVoie, largeur);
            } catch (BufferOverflowException boe) {
                ms8dll.setLargeurPulse(numTir, numVoie, largeur);
            }
            return largeur - largeurPulseGenerale[numPlage];
        } catch (MultiMs8Exception me) {
            throw new AppliException(me);
        }
    }

    public double getLargeurPulseDetail(int numPlage, int numTir, int numVoie) {
        try {
            return ms8dll.getLargeurPulse(numTir, numVoie);
        } catch (MultiMs8Exception me) {
            throw new AppliRuntimeException(me);
        }
    }

    /**
     * Voie i of the tir receives largeur[i]. The array is overwritten with the relative values
     * after clamping, and then returned.
     */
    public double[] setLargeurPulseDetail(int numPlage, int numTir, double largeur[]) throws AppliException {
        try {
            for (int i = 0; i < largeur.length; i++) {
                double largeurDetail = largeur[i] + largeurPulseGenerale[numPlage];
                if (largeurDetail < largeurPulseDef.minValue) largeurDetail = largeurPulseDef.minValue;
                if (largeurDetail > largeurPulseDef.maxValue) largeurDetail = largeurPulseDef.maxValue;
                try {
                    ms8dll.setLargeurPulse(numTir, i, largeurDetail);
                } catch (BufferOverflowException boe) {
                    ms8dll.setLargeurPulse(numTir, i, largeurDetail);
                }
                largeur[i] = largeurDetail - largeurPulseGenerale[numPlage];
            }
            return largeur;
        } catch (MultiMs8Exception me) {
            throw new AppliException(me);
        }
    }

    /**
     * Unlike setLargeurPulseDetail, this finds the plage from the tir and keeps the value the
     * hardware returns. Example: general 50, request 5 and maximum 52 send 52, and return 2 if the
     * hardware accepts it.
     */
    public double setLargeurPulse(int numTir, int numVoie, double largeur) throws AppliException {
        try {
            int numPlage = getPlageFromTir(numTir);
            largeur = largeur + largeurPulseGenerale[numPlage];
            if (largeur < largeurPulseDef.minValue) largeur = largeurPulseDef.minValue;
            if (largeur > largeurPulseDef.maxValue) largeur = largeurPulseDef.maxValue;

            if (numVoie < 0) {
                throw new AppliException("Erreur sur setLargeurPulse : Voie électronique négative, réglage impossible \n"
                        + " Tir : " + numTir + "  Voie électronique : " + numVoie + " - Largeur : " + largeur);
            }

            try {
                largeur = ms8dll.setLargeurPulse(numTir, numVoie, largeur);
            } catch (BufferOverflowException boe) {
                largeur = ms8dll.setLargeurPulse(numTir, numVoie, largeur);
            }
            return largeur - largeurPulseGenerale[numPlage];
        } catch (MultiMs8Exception me) {
            throw new AppliException(me);
        }
    }

    /**
     * The hardware width minus the general width of the tir's plage.
     */
    public double getLargeurPulse(int numTir, int numVoie) {
        try {
            int numPlage = getPlageFromTir(numTir);
            return ms8dll.getLargeurPulse(numTir, numVoie) - largeurPulseGenerale[numPlage];
        } catch (MultiMs8Exception me) {
            throw new AppliRuntimeException(me);
        }
    }

    /**
     * numPastilleEmission -2 selects the lowest number not used by any voie of the tir, and any
     * other negative value is rejected. Outside package mode the settings are written at once.
     */
    public void setPastilleEmission(int numTir, int numVoie, int numPastilleEmission) throws AppliException {
        try {
            if (numVoie < 0) {
                throw new AppliException(getRes().getFormattedString("emissionChannelDatarangeError1", new String[]{Integer.toString(numTir), Integer.toString(numVoie), Integer.toString(numPastilleEmission)}));
            }
            if (numPastilleEmission == -2) {
                //==UNUSED PASTILLE Emission
                numPastilleEmission = chercheVoieEmissionLibre(numTir);
            }
            if (numPastilleEmission < 0) {
                throw new AppliException(getRes().getFormattedString("emissionChannelDatarangeError2", new String[]{Integer.toString(numTir), Integer.toString(numVoie), Integer.toString(numPastilleEmission)}));
            }
            try {
                ms8dll.setPastilleEmission(numTir, numVoie, numPastilleEmission);
            } catch (BufferOverflowException boe) {
                ms8dll.setPastilleEmission(numTir, numVoie, numPastilleEmission);
            }
            if (!modeReglageParPaquet) {
                writeReglage();
            }
        } catch (MultiMs8Exception me) {
            throw new AppliException(me);
        }
    }

    /**
     * Entries of -2 are replaced in the array by the chosen number. The free number is searched
     * again for each voie, after the earlier voies of the array were sent. Unlike the single-voie
     * form, no writeReglage is done.
     */
    public void setPastilleEmission(int numTir, int numPastilleEmission[]) throws AppliException {
        try {
            for (int numVoie = 0; numVoie < numPastilleEmission.length; numVoie++) {
                if (numVoie < 0) {
                    throw new AppliException(getRes().getFormattedString("emissionChannelDatarangeError1", new String[]{Integer.toString(numTir), Integer.toString(numVoie), Integer.toString(numPastilleEmission[numVoie])}));
                }
                if (numPastilleEmission[numVoie] == -2) {
                    //==UNUSED PASTILLE Emission
                    numPastilleEmission[numVoie] = chercheVoieEmissionLibre(numTir);
                }
                if (numPastilleEmission[numVoie] < 0) {
                    throw new AppliException(getRes().getFormattedString("emissionChannelDatarangeError2", new String[]{Integer.toString(numTir), Integer.toString(numVoie), Integer.toString(numPastilleEmission[numVoie])}));
                }
                try {
                    ms8dll.setPastilleEmission(numTir, numVoie, numPastilleEmission[numVoie]);
                } catch (BufferOverflowException boe) {
                    ms8dll.setPastilleEmission(numTir, numVoie, numPastilleEmission[numVoie]);
                }
            }
            return;
        } catch (MultiMs8Exception me) {
            throw new AppliException(me);
        }
    }

    /**
     * Returns the smallest number that getVoieEmission reports for none of the tir's voies.
     * Example: voies using 0, 1 and 3 give 2. The loop ends because nbVoies voies can hold at most
     * nbVoies distinct numbers.
     */
    private int chercheVoieEmissionLibre(int numTir) {
        int numP = 0;
        while (true) {
            boolean libre = true;
            for (int i = 0; i < nbVoies; i++) {
                if (getVoieEmission(numTir, i) == numP) {
                    libre = false;
                }
            }
            if (libre) {
                return numP;
            }
            numP++;
        }
    }

    public int getVoieEmission(int numTir, int numVoie) {
        try {
            return ms8dll.getPastilleEmission(numTir, numVoie);
        } catch (MultiMs8Exception me) {
            throw new AppliRuntimeException(me);
        }
    }

    /**
     * Same rules as setPastilleEmission, but without writeReglage.
     */
    public void setPastilleReception(int numTir, int numVoie, int pastilleReception) throws AppliException {
        try {
            if (numVoie < 0) {
                throw new AppliException(getRes().getFormattedString("receptionChannelDatarangeError1", new String[]{Integer.toString(numTir), Integer.toString(numVoie), Integer.toString(pastilleReception)}));
            }
            if (pastilleReception == -2) {
                //==UNUSED PASTILLE RECEPTION
                pastilleReception = chercheVoieReceptionLibre(numTir);
            }
            if (pastilleReception < 0) {
                throw new AppliException(getRes().getFormattedString("receptionChannelDatarangeError2", new String[]{Integer.toString(numTir), Integer.toString(numVoie), Integer.toString(pastilleReception)}));
            }
            try {
                ms8dll.setPastilleReception(numTir, numVoie, pastilleReception);
            } catch (BufferOverflowException boe) {
                ms8dll.setPastilleReception(numTir, numVoie, pastilleReception);
            }
        } catch (MultiMs8Exception me) {
            throw new AppliException(me);
        }
    }

    public void setPastilleReception(int numTir, int[] pastilleReception) throws AppliException {
        try {
            for (int numVoie = 0; numVoie < pastilleReception.length; numVoie++) {
                if (numVoie < 0) {
                    throw new AppliException(getRes().getFormattedString("receptionChannelDatarangeError1", new String[]{Integer.toString(numTir), Integer.toString(numVoie), Integer.toString(pastilleReception[numVoie])}));
                }
                if (pastilleReception[numVoie] == -2) {
                    //==UNUSED PASTILLE RECEPTION
                    pastilleReception[numVoie] = chercheVoieReceptionLibre(numTir);
                }
                if (pastilleReception[numVoie] < 0) {
                    throw new AppliException(getRes().getFormattedString("receptionChannelDatarangeError2", new String[]{Integer.toString(numTir), Integer.toString(numVoie), Integer.toString(pastilleReception[numVoie])}));
                }
                try {
                    ms8dll.setPastilleReception(numTir, numVoie, pastilleReception[numVoie]);
                } catch (BufferOverflowException boe) {
                    ms8dll.setPastilleReception(numTir, numVoie, pastilleReception[numVoie]);
                }
            }
        } catch (MultiMs8Exception me) {
            throw new AppliException(me);
        }
    }

    /**
     * Same search as chercheVoieEmissionLibre, over reception numbers.
     */
    protected int chercheVoieReceptionLibre(int numTir) {
        int numP = 0;
        while (true) {
            boolean libre = true;
            for (int i = 0; i < nbVoies; i++) {
                if (getVoieReception(numTir, i) == numP) {
                    libre = false;
                }
            }
            if (libre) {
                return numP;
            }
            numP++;
        }
    }

    public int getVoieReception(int numTir, int numVoie) {
        try {
            return ms8dll.getPastilleReception(numTir, numVoie);
        } catch (MultiMs8Exception me) {
            throw new AppliRuntimeException(me);
        }
    }


    protected int[] getBlocEmission(int numTir, int numVoieNumerisation) {
        return null;
    }

    protected void setBlocEmission(int numTir, int numVoieNumerisation, int bloc[]) {
    }

    protected int[] getBlocReception(int numTir, int numVoieNumerisation) {
        return null;
    }

    protected void setBlocReception(int numTir, int numVoieNumerisation, int bloc[]) {

    }


    protected Double getOffsetGain() {
        return new Double(mux.getOffsetGain());
    }

    protected Double getCoeffGain() {
        return new Double(mux.getCoeffGain());
    }

    protected Double getPulseScale() {
        return new Double(largeurPulseDef.scale);
    }

    /**
     * Leaves package mode after writing, so later setters write immediately again.
     */
    public void writeReglage() throws AppliException {
        try {
            ms8dll.writeSettings(false);
            modeReglageParPaquet = false;
        } catch (MultiMs8Exception me) {
            throw new AppliException(me);
        }
    }

    /**
     * Builds one row of nbVoies entries per tir, starting from tir 0: the electronic indices of
     * saved voies in order, then -1. Example: 4 voies with voies 1 and 3 saved give 1, 3, -1, -1.
     */
    public short[] getTabVoiesElFromVoiesSave(int numTir) {
        if (tabVoiesElFromVoiesSave == null || tabVoiesElFromVoiesSave.length != (nbVoies * nbTirs)) {
            tabVoiesElFromVoiesSave = new short[nbVoies * nbTirs];
            tabSaveChanged = true;
        }
        if (tabSaveChanged) {
            for (int tir = 0; tir < nbTirs; tir++) {
                int nbSave = 0;
                for (int i = 0; i < nbVoies; i++) {
                    if (getSaveEnable(tir, i)) {
                        tabVoiesElFromVoiesSave[(tir * nbVoies) + nbSave++] = (short) i;
                    }
                }
                for (int i = nbSave; i < nbVoies; i++) {
                    tabVoiesElFromVoiesSave[(tir * nbVoies) + i] = -1;
                }
            }
            tabSaveChanged = false;
        }
        return tabVoiesElFromVoiesSave;
    }

    /**
     * Truncates the maximum down to a multiple of the scale. Example: maximum 80.3 and scale 0.5
     * give (int)160.6 = 160, so 80.0.
     */
    protected void initGainDef() {
        gainDef.offset = mux.getOffsetGain();
        gainDef.scale = mux.getCoeffGain();
        gainDef.minValue = mux.getGainMin();
        gainDef.maxValue = mux.getGainMax();
        gainDef.maxValue = ((int) (gainDef.maxValue / gainDef.scale)) * gainDef.scale;
    }

    protected void initRetardRecepDef() {
        retardRecepDef.offset = 0.0;
        retardRecepDef.scale = 2.5;
        retardRecepDef.minValue = 0.0;
        retardRecepDef.maxValue = 65535.0;
    }

    /**
     * Same truncation as initGainDef, applied to the pulse maximum.
     */
    protected void initPulseDef() {
        largeurPulseDef.offset = mux.getPulseOffset();
        largeurPulseDef.scale = mux.getPulseScale();
        largeurPulseDef.minValue = mux.getPulseMin();
        largeurPulseDef.maxValue = mux.getPulseMax();
        largeurPulseDef.maxValue = (((int) (largeurPulseDef.maxValue / largeurPulseDef.scale)) * largeurPulseDef.scale);
    }

    /**
     * Uses the mux's per-element pulse tables, with the tension limits, when they exist. Otherwise
     * it writes the single unit from largeurPulseDef, so initPulseDef must run first.
     */
    protected void writePulseDef() throws AppliException {
        double[] offsetsPulse = mux.getOffsetPulsesElems();
        double[] coeffsPulse = mux.getCoeffPulsesElems();
        if (offsetsPulse != null) {
            ms8dll.setLargeurPulseUnits(offsetsPulse, coeffsPulse, mux.getTensionMin(), mux.getTensionMax());
        } else {
            ms8dll.setLargeurPulseUnit(largeurPulseDef.offset, largeurPulseDef.scale, largeurPulseDef.minValue, largeurPulseDef.maxValue);
        }
    }

    /**
     * Per-voie offsets come from the EPROM bytes as 2.5 times the byte divided by 1000; a byte of
     * 4 gives 0.01. Java bytes are signed, so offsets range from -0.32 to 0.3175. Voies beyond the
     * table get offset 0. Every voie uses retardEmissionScale and the range 0 to delayEmissionMax.
     */
    protected void writeOffsetEmission() throws AppliException {
        byte[] tabOffset = eprom.getOffsetPulseVoie();
        double[] offsetsVoies = new double[nbVoies];
        double[] coeffsVoies = new double[nbVoies];
        int size = nbVoies;
        if (tabOffset.length < nbVoies) {
            size = tabOffset.length;
        }
        for (int i = 0; i < size; i++) {
            offsetsVoies[i] = 2.5 * tabOffset[i] / 1000.0;
            coeffsVoies[i] = retardEmissionScale;
        }
        for (int i = size; i < nbVoies; i++) {
            offsetsVoies[i] = 0.0;
            coeffsVoies[i] = retardEmissionScale;
        }
        ms8dll.setRetardEmissionUnits(offsetsVoies, coeffsVoies, 0.0, delayEmissionMax);
    }

    protected void initTensionDef() {
        tensionDef.offset = mux.getOffsetHT();
        tensionDef.scale = mux.getCoeffHT();
        tensionDef.minValue = mux.getTensionMin();
        tensionDef.maxValue = mux.getTensionMax();
    }

    protected void initFrequenceDef() {
        frequenceDef.offset = 0.0;
        frequenceDef.scale = 1.0;
        frequenceDef.minValue = 10.0;
        frequenceDef.maxValue = 29999.0;
    }

    protected void initRetardNumDef() {
        retardNumDef.offset = 0.0;
        retardNumDef.scale = 0.01;
        retardNumDef.minValue = 0.0;
        retardNumDef.maxValue = 1310.0;
    }

    /**
     * getLongueurNumUnitDef later rewrites maxValue for the current sampling frequency.
     */
    protected void initLongueurNumDef() {
        longueurNumDef.offset = 0.0;
        longueurNumDef.scale = 0.32;
        longueurNumDef.minValue = 0.32;
        longueurNumDef.maxValue = 655.0;
    }

    /**
     * Gain is not set up here; initialize calls initGainDef on its own.
     */
    protected void initUnitsDef() {
        initPulseDef();
        initRetardRecepDef();
        initFrequenceDef();
        initTensionDef();
        initRetardNumDef();
        initLongueurNumDef();
    }

    /**
     * Order: delay offsets, unit definitions, pulse units, the reception delay definition, EPROM
     * emission delay units, then gain, tension and per-element emission delay units, and last the
     * inherited initialization. Per-element emission delay tables from the mux replace the units
     * written by writeOffsetEmission.
     */
    public int initialize(String f) throws AppliException {
        freqNumSet = false;
        ms8dll.setOffsetsEmRe(mux.getOffsetRetardEmission(), mux.getOffsetRetardReception());
        initUnitsDef();
        writePulseDef();
        initRetardRecepDef();
        writeOffsetEmission();
        initGainDef();
        double[] offsets = mux.getOffsetGainsElems();
        double[] scales = mux.getCoeffGainsElems();
        if (offsets != null) {
            ms8dll.setGainUnits(offsets, scales, gainDef.minValue, gainDef.maxValue);
        } else {
            ms8dll.setGainUnit(gainDef.offset, gainDef.scale, gainDef.minValue, gainDef.maxValue);
        }
        double[] coeffsTension = mux.getCoeffHTElems();
        double[] offsetsTension = mux.getOffsetHTElems();
        if (offsetsTension != null) {
            // The mux tension tables are inverted: coefficient 2 and offset 10 give offsetReel -5
            // and coeffReel 0.5.
            double[] coeffReel = new double[coeffsTension.length];
            double[] offsetReel = new double[coeffsTension.length];
            for (int i = 0; i < coeffReel.length; i++) {
                offsetReel[i] = -offsetsTension[i] / coeffsTension[i];
                coeffReel[i] = 1.0 / coeffsTension[i];
            }
            ms8dll.setTensionUnits(offsetReel, coeffReel, mux.getTensionMin(), mux.getTensionMax());
        } else {
            doSetTensionUnit();
        }

        double[] offsetsRetard = mux.getOffsetRetardsEmissionElems();
        double[] coeffsRetard = mux.getCoeffRetardsEmissionElems();
        if (offsetsRetard != null)
            ms8dll.setRetardEmissionUnits(offsetsRetard, coeffsRetard, 0.0, delayEmissionMax);
        return super.initialize(f);
    }

    /**
     * Same inversion as in initialize, applied to the single mux coefficient and offset.
     */
    protected void doSetTensionUnit() throws AppliException {
        double coeffInit = mux.getCoeffHT();
        double offsetInit = mux.getOffsetHT();
        double offsetReel = -offsetInit / coeffInit;
        double coeffReel = 1.0 / coeffInit;
        ms8dll.setTensionUnit(offsetReel, coeffReel, mux.getTensionMin(), mux.getTensionMax());
    }

    /**
     * Counts the voies of tir 0 that have saving enabled.
     */
    public int getNbVoiesSave(int numTir) {
        int nbVoieSave = 0;
        for (int i = 0; i < nbVoies; i++) {
            if (getSaveEnable(0, i)) nbVoieSave++;
        }
        return nbVoieSave;
    }

    /**
     * Estimates the highest shot frequency. The period adds delayNumerisation, the largest
     * digitization delay and length each times 1000, and a fixed 1000 term. It also adds the
     * largest saved-voie count times a one-shot delay that grows with length and shrinks with
     * pasEch. The sum is scaled by 1.1, and the result is 1e9 divided by that period, truncated.
     * Example: a period of 1,000,000 gives 1000.
     */
    public int computeFreqMax() {
        double delaiMax = 1.0; // minimum 1ms pour acquisition toutes boucle (Seq3)
        int nbVoiesMax = 0;
        for (int i = 0; i < nbTirs; i++) {
            int nbVoiesSave = 0;
            for (int j = 0; j < nbVoies; j++) {
                if (getSaveEnable(i, j)) nbVoiesSave++;
            }
            if (nbVoiesSave > nbVoiesMax) nbVoiesMax = nbVoiesSave;
        }
        delaiMax = delaiMax * 1000;
        double maxLongueurNum = 0;
        for (int i = 0; i < nbTirs; i++) {
            if (getLongueurNumerisation(i) > maxLongueurNum) {
                maxLongueurNum = getLongueurNumerisation(i);
            }
        }
        double maxRetardNum = 0;
        for (int i = 0; i < nbTirs; i++) {
            if (getRetardNumerisation(i) > maxRetardNum) {
                maxRetardNum = getRetardNumerisation(i);
            }
        }

        double delaiOneShot = 14600.0 * maxLongueurNum * 100.0 / pasEch;
        double periode = delayNumerisation + (maxRetardNum * 1000) + (maxLongueurNum * 1000) + delaiMax + nbVoiesMax * delaiOneShot / 1024.0;
        periode = periode * 1.1;
        double freqMax = 1e9 / periode;
        return (int) freqMax;
    }

    /**
     * Takes the smaller of the request and computeFreqMax, then applies checkDebit. When the
     * result differs from the request, it is applied through setFrequenceTir before being
     * returned.
     */
    public int checkParam(int freqTirToTest) throws AppliException {
        int freqMax = computeFreqMax();
        int fTir = Math.min(freqTirToTest, freqMax);
        fTir = checkDebit(fTir);
        if (fTir != freqTirToTest) {
            setFrequenceTir(0, fTir);
        }
        return fTir;
    }
    /**************************  classes de gestions des plages ************************************************/

    public void addPlage(int numPlage, int[] numTirPhysique) {
        // Example: numPlage 3 on an empty vector: setSize(3) adds three null entries, and add puts
        // the array at index 3. The three per-plage arrays are then reallocated to the new size,
        // keeping their old values, while new plages start at 0.
        if (numPlage > plageVector.size()) {
            plageVector.setSize(numPlage);
        }
        if (numPlage < plageVector.size()) {
            plageVector.set(numPlage, numTirPhysique);
        } else {
            plageVector.add(numPlage, numTirPhysique);
        }
        double oldG[] = gainGeneral;
        gainGeneral = new double[plageVector.size()];
        int nbRaf = gainGeneral.length;
        if (oldG != null) {
            nbRaf = Math.min(nbRaf, oldG.length);
        }
        if (oldG != null) {
            System.arraycopy(oldG, 0, gainGeneral, 0, nbRaf);
        }

        oldG = gainNumerique;
        gainNumerique = new double[plageVector.size()];
        if (oldG != null) {
            System.arraycopy(oldG, 0, gainNumerique, 0, nbRaf);
        }

        double oldLargeur[] = largeurPulseGenerale;
        largeurPulseGenerale = new double[plageVector.size()];
        if (oldLargeur != null) {
            System.arraycopy(oldLargeur, 0, largeurPulseGenerale, 0, nbRaf);
        }
        plageModified = true;
    }

    //cette methode doit reinitialiser tous les tirs et plage (meme le gain!)
    public void removeAllPlage() throws AppliException {
        // The per-plage arrays become null, so plage setters need a new addPlage first.
        super.removeAllPlage();
        plageVector.clear();
        gainGeneral = null;
        gainNumerique = null;
        plageModified = true;
        tensionEmmissionGeneral = 0.0;
        largeurPulseGenerale = null;
    }

    //Retourne un tableau contenant les tirs contenu dans la plage.
    public int[] getNumTirPlage(int numPlage) {
        // Returns null for an out-of-range number or a gap.
        if (numPlage < 0 || numPlage >= plageVector.size()) return null;
        if (plageVector.get(numPlage) == null) return null;
        return (int[]) plageVector.get(numPlage);
    }

    //Retourne le nombre de plages
    public int getNbPlage() {
        // Counts only defined plages. With entries [null, A, null, B] this gives 2, while
        // getNumPlageMax gives 4 and getPlagesIndex gives 1 and 3.
        int nbPlage = 0;
        int vSize = plageVector.size();
        for (int i = 0; i < vSize; i++) {
            if (plageVector.get(i) != null) nbPlage++;
        }
        return nbPlage;
    }

    public int getNumPlageMax() throws AppliException {
        int numMax = 0;
        int vSize = plageVector.size();
        for (int i = 0; i < vSize; i++) {
            if (plageVector.get(i) != null) numMax = i + 1;
        }
        return numMax;
    }

    public int[] getPlagesIndex() {
        int vSize = plageVector.size();
        int[] plageId = new int[getNbPlage()];
        int numPlageInterne = 0;
        for (int i = 0; i < vSize; i++) {
            if (plageVector.get(i) != null) plageId[numPlageInterne++] = i;
        }
        return plageId;
    }

    /**
     * Read and clear: only the first caller after a change sees true.
     */
    public boolean getPlageModifiedSinceLastCall() {
        boolean result = plageModified;
        plageModified = false;
        return result;
    }

    public double getRetardNumerisation(int numTir) {
        try {
            return ms8dll.getRetardNumerisation(numTir);
        } catch (MultiMs8Exception me) {
            throw new AppliRuntimeException(me);
        }
    }

    /**
     * Converts to points the same way as getLongueurNumerisationPoint, but without the 32-point
     * rounding.
     */
    public int getRetardNumerisationPoint(int numTir) {
        double retard = getRetardNumerisation(numTir);
        retard = retard * (frequenceNum * 1e-6);
        return (int) Math.round(retard);
    }

    /**
     * Index i holds tir i; unlike getLongueurNumerisationPoint(), numFirstTir is not added.
     */
    public int[] getRetardNumerisationPoint() {
        int re[] = new int[nbTirs];
        for (int numTir = 0; numTir < nbTirs; numTir++)
            re[numTir] = getRetardNumerisationPoint(numTir);
        return re;
    }

    /**
     * Works like setLongueurNumerisation, but groups the writes with settings caching and a flush.
     * It refreshes reconstruction on every call, and retries flushSettings once on
     * BufferOverflowException.
     */
    public double setRetardNumerisation(int numPlage, double retard) throws AppliException {

        boolean oldReglageParPaquet = modeReglageParPaquet;
        modeReglageParPaquet = true;
        if (!oldReglageParPaquet) {
            ms8dll.setCacheSettings(true);
        }
        try {
            if (plageVector.size() == 0) {
                ms8dll.setRetardNumerisation(-1, retard);
            } else {
                int[] tir = plageVector.get(numPlage);
                for (int i = 0; i < tir.length; i++) {
                    ms8dll.setRetardNumerisation(tir[i], retard);
                }
            }
        } catch (IndexOutOfBoundsException io) {
            ms8dll.setRetardNumerisation(-1, retard);
        } catch (BufferOverflowException boe) {
            ms8dll.setRetardNumerisation(-1, retard);
        }

        if (getSignalConstructor(numPlage) != null)
            getSignalConstructor(numPlage).updateReconstruction();

        modeReglageParPaquet = oldReglageParPaquet;
        if (!modeReglageParPaquet) {
            try {
                ms8dll.flushSettings();
            } catch (BufferOverflowException boe) {
                ms8dll.flushSettings();
            }
        }
        computeDesc = true;
        if (plageVector.size() == 0) return ms8dll.getRetardNumerisation(0);
        int[] tir = plageVector.get(numPlage);
        return ms8dll.getRetardNumerisation(tir[0]);
    }

    public double[] setShotDelay(int numTir, double[] delay) throws AppliException {
        return delay;
    }

    public double setShotDelayChannel(int numTir, int numVoie, double delay) throws AppliException {
        return delay;
    }

    public DataDesc getEmbeddedDataDescParamsUT() {
        return null;
    }

    public int getNbSleepControle() {
        return 1;
    }

    public boolean getSimulDatas() {
        return false;
    }

    public boolean hasMoyennage() {
        return false;
    }

    public int[] getElementaryAverageValues() {
        return null;
    }

    /**
     * Marks the descriptor for recomputation whatever actif is.
     */
    public void computeDesc(boolean actif) {
        computeDesc = true;
    }

    private boolean oldSynchro = false;

    /**
     * The descriptor is marked for recomputation only when actif changes from the previous call.
     */
    public void setSynchroDacNumerique(int numTir, int numSignal, double debut, double seuil, boolean actif) throws AppliException {
        if (actif != oldSynchro) {
            computeDesc = true;
            oldSynchro = actif;
        }
    }

    public void setDacNumeriqueSynchroEmission(int numTir, boolean synchEm) throws AppliException {
    }

    public boolean getAcquiAllOk() {
        return true;
    }

    public void resetAcquiAllOk() {
    }

    public boolean hasCompression() {
        return false;
    }

    public int getCompressionActif(int numSequence) {
        return 0;
    }

    public int getTauxRedresseVal(int numSequence) {
        return 0;
    }

    public boolean isSimulation() {
        return ms8dll.isSimulation();
    }

    public int getNumFirstShot() {
        return numFirstTir;
    }

    public void setFluxSaved(int numFlux, boolean saved) throws MultiMs8Exception {
    }


    public boolean[] getFluxSaved() {
        return null;
    }

    public boolean hasAnalogDacBySalvo() {
        return false;
    }

    public void setConfigurationCoder(int mode) {
    }

    /**
     * Forwarded only when the driver is loaded.
     */
    public void initGestionPhases(int loadCpu, int loadBus, int loadEr, int computeCpuBus, int computeBusEr, int computePhases1632Bits) throws MultiMs8Exception {
        if (ms8dll != null) {
            ms8dll.initGestionPhases(loadCpu, loadBus, loadEr, computeCpuBus, computeBusEr, computePhases1632Bits);
        }
    }

    public void applySettingsWM() throws MultiMs8Exception {
        if (ms8dll != null) {
            ms8dll.applySettingsWM();
        }
    }

    public boolean hasSynchroReception() {
        return true;
    }

    public boolean getMoyennageActif(int numSequence) {
        return false;
    }

    public boolean hasCodeurDirectionnel() {
        return hasCodeurDirectionnel;
    }

    public boolean hasAnalogDacSynchroOnSum() {
        return false;
    }

    public boolean hasDDFInParallelMode() {
        return false;
    }

    public boolean getSaveAlwaysDacSynchroValue() {
        return false;
    }

    public void setAverageChannelEnable(int numPlage, boolean enable) throws AppliException {
        if (plageVector.size() == 0) {
            for (int i = 0; i < nbTirs; i++) {
                ms8dll.setAverageChannelEnable(i, enable);
            }
        } else {
            int[] tir = plageVector.get(numPlage);
            for (int i = 0; i < tir.length; i++) {
                ms8dll.setAverageChannelEnable(tir[i], enable);
            }
        }
        if (!modeReglageParPaquet) {
            writeReglage();
        }
    }

    public void setAverageChannelValue(int numPlage, int nbIteration) throws AppliException {
        if (plageVector.size() == 0) {
            for (int i = 0; i < nbTirs; i++) {
                ms8dll.setAverageChannelValue(i, nbIteration);
            }
        } else {
            int[] tir = plageVector.get(numPlage);
            for (int i = 0; i < tir.length; i++) {
                ms8dll.setAverageChannelValue(tir[i], nbIteration);
            }
        }
        if (!modeReglageParPaquet) {
            writeReglage();
        }
    }

    public boolean hasElementaryAverageFilter() {
        return false;
    }

    //Correction offset retard émission
    public double getOffsetRetardEmission() {
        double offset = 0.0;
        if (mux != null) {
            offset = mux.getOffsetRetardEmission();
        }
        return offset;
    }

    //Correction offset retard réception
    public double getOffsetRetardReception() {
        double offset = 0.0;
        if (mux != null) {
            offset = mux.getOffsetRetardReception();
        }
        return offset;
    }

    /**
     * True only when an active adaptive-processing plugin exists and the device qualifies. Only
     * types 13, 3 and 6 can qualify. With an EPROM present, type 13 or a true isSimulation
     * parameter qualifies; otherwise CPU board revision 3 does. The system property
     * reconstructionParalleleEnable set to true disqualifies, and any exception during the checks
     * counts as not qualified.
     */
    public boolean isAdaptiveProcessingEnabled() {
        boolean isPluginEnabled = hasPluginAdaptiveProcessing();
        boolean isGoodDevice = false;

        if (this.getType() == 13 || this.getType() == 3 || this.getType() == 6) {
            try {
                if (this.eprom != null) {
                    if (((Boolean) getParam("isSimulation")) || this.getType() == 13) {
                        isGoodDevice = true;
                    }
                    else if (eprom.getCarteCPURevision() == 3) {
                        isGoodDevice = true;
                    }
                }
                String para = System.getProperty("fr.callarex.deviceextend.MS8UsMDeviceEx.reconstructionParalleleEnable");
                if (para != null) {
                    if (Boolean.valueOf(para).booleanValue()) {
                        isGoodDevice = false;
                    }
                }
            } catch (Exception ex) {
                isGoodDevice = false;
            }
        }

        if ((isPluginEnabled) && (isGoodDevice)) {
            return true;
        } else {
            return false;
        }
    }

    protected boolean hasPluginAdaptiveProcessing() {
        boolean hasPluginAdaptiveProcessing = getAdaptativeProcessingPlugin() != null;
        return hasPluginAdaptiveProcessing;
    }

    /**
     * Only the first registered service is considered, and only while its isActif returns true.
     */
    protected IAdaptiveProcessingPlugin getAdaptativeProcessingPlugin() {
        PluginsSupport pluginsSupport = ApplicationServeur.getAppliPluginsSupport();
        if (pluginsSupport != null) {
            GenericPlugin[] listPlugin = pluginsSupport.getService(IAdaptiveProcessingPlugin.class);
            if (listPlugin != null) {
                if (((IAdaptiveProcessingPlugin) listPlugin[0]).isActif()) {
                    return (IAdaptiveProcessingPlugin) listPlugin[0];
                }
            }
        }
        return null;
    }

    public int getPasEch() {
        return pasEch;
    }

    public void setGainNumeriqueParSignal(int numTir, int numSignal, double gainNumerique) throws AppliException {
    }

    public void setDeclenchementTriggerResynch(boolean b) {

    }

    public boolean hasNoiseCancelation() {
        return false;
    }

    public void setNoiseCancelation(boolean active, float threshold) {

    }

    public int getCountCoders() {
        // il y a obligatoirement 1 codeur en temps
        return getNbCoderMeca() + 1;
    }

    public void setSynchroDacNumerique(int numTir, int numSignal, double debut, double fin, double seuil, boolean actif) throws AppliException {
    }


    //----------------------------------------------------------------------------
    //            ~ nouvelle methode pour la gestion des autotests           ||
    //----------------------------------------------------------------------------
    /** liste des autotests a faire au demarrage */
    protected AutotestsChassis autotestsBoot = null;
    /** liste des autotests completes */
    protected AutotestsChassis autotestsFull = null;

    /**
     * Methode appelee pour les tests au boot et complets 
     */
    private void executeAutotests(AutotestsChassis l) {
        // Clears done on every test first, so tests disabled for this run show as not done. Each
        // enabled test is timestamped before it runs, then gets its result and detail. Every test
        // must be a SimpleTestEx. An empty list returns without changes.
        DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        if (l.getSimpleTestsLength() == 0) return;

        for (SimpleTest t : l.getSimpleTests())
            t.setDone(false);

        for (SimpleTest t : l.getSimpleTests()) {
            if (!t.getEnable()) continue;
            ISimpleTestExecute execute = ((SimpleTestEx) t).getExecutor();
            t.setTimestamp(df.format(new Date()));
            t.setDone(true);
            t.setResult(execute.execute(this));
            t.setResultDetail(execute.getResults());
        }
    }

    /**
     * accesseur boolean, a priori vrai si la methode {@link #executeAutotestsFull()} est definie 
     */
    public boolean hasAutoTests() {
        // Returns false here, even though autotest lists can be set and run.
        return false;
    }

    
    public String getAutotestsBootResults() {
        return getAutotestsResults(autotestsBoot);
    }

    /** {@inheritDoc} 
     */
    public String getAutotestsFullResults() {
        return getAutotestsResults(autotestsFull);
    }

    /**
     * donne les resultats d'un test
     * */
    private String getAutotestsResults(AutotestsChassis l) {
        // Builds one block per test: name, timestamp, OUI or NON for the result, description,
        // arguments separated by spaces when present, and the result detail. An empty list gives
        // an empty string, and the list must not be null.
        if (l.getSimpleTestsLength() == 0) return "";

        StringBuilder sb = new StringBuilder();
        for (SimpleTest s : l.getSimpleTests()) {
            sb.append("\n") ;
            sb.append(s.getName()) ;
            sb.append("\n\tHorodatage: ");
            sb.append(s.getTimestamp()) ;
            sb.append("\n\tCorrect   : ");
            sb.append(s.getResult() ? "OUI" : "NON");
            sb.append("\n\tDétails   : ");  sb.append(s.getDescription());
            if (s.getArguments() != null) {
                sb.append("\n\tArguments : ");
                for (String a : s.getArguments()) {
                    sb.append(a);
                    sb.append(" ");
                }
            }
            sb.append(s.getResultDetail());
            sb.append("\n\t");
        }
        return sb.toString();
    }

//----------------------------------------------------------------------------
//                        ~ Accesseurs & Mutateurs ~
//----------------------------------------------------------------------------

    /** {@inheritDoc} 
     */
    public void executeAutotestsBoot() {
        executeAutotests(autotestsBoot);
    }

    /** {@inheritDoc}
     */
    public void executeAutotestsFull() {
        executeAutotests(autotestsFull);
    }
    
    /** {@inheritDoc}
     */
    public void setAutotestsBoot(AutotestsChassis l) {
        autotestsBoot = l;
    }
    
    /** {@inheritDoc}
     */
    public void setAutotestsFull(AutotestsChassis l) {
        autotestsFull = l;
    }
    
    /** {@inheritDoc}
     */
    public AutotestsChassis getAutotestsBoot() {
        return autotestsBoot;
    }
    
    /** {@inheritDoc}
     */
    public AutotestsChassis getAutotestsFull() {
        return autotestsFull;
    }
     /** {@inheritDoc}
     */
    public AutotestsChassis getAutotestsPossibilities() {
        // Offers a single test that loads a configuration. It is enabled, non-blocking, and takes
        // one argument for the full file name.
        AutotestsChassis l = AutotestschassisFactory.createAutotestsChassis();
        SimpleTest st = AutotestschassisFactory.createSimpleTest();
        st.setName("Chargement config");
        st.setEnable(true);
        st.setBlocking(false);
        st.setDescription("Lecture d'une configuration");
        st.setDelegateClassName("fr.callarex.application.AutotestsLoadConfig"); 
        st.setArguments(new String[] { "Nom de fichier complet" });
        l.addSimpleTests(st); 
        
        return l;
    }

    /**
     * La variable {@link #res} en accés public
     */
    public static DresourceBundle getRes() {
        return res;
    }

    @SuppressWarnings("boxing")
    public void setProperties() {
    }

    /**
     * Coders are created once from getCoderType and cached, so later changes to the coder types
     * are not picked up.
     */
    public Coder[] getCodersTempsMeca() {
        if (tabCoder == null) {
            String[] tabType = getCoderType();
            tabCoder = new Coder[tabType.length];
            for (int i = 0; i < tabType.length; i++) {
                tabCoder[i] = createCoder(tabType[i]);
            }
        }
        return tabCoder;
    }

    public void setRetardParSignal(int numTir, int numSignal, double retard) throws AppliException {
    }

    public boolean hasModeMixte() {
        return false;
    }

    /**
     * Méthode d'accès public au gain numérique par voie.
     *
     * @return un tableau de double correspondant au gain numérique, ou null si le gain numérique appliqué aux voies n'est
     *         pas modifiable
     */
    public double[] getEqualizationDigitalGain() throws AppliException {
        return null;
    }

    public void setEqualizationDigitalGain(int numPlage, double[] gain) throws AppliException {
    }

    /**
     * Acts only in simulation, where it passes the coder positions to the test hardware
     * descriptor.
     */
    public void setAcquisitionStart(int[] posCoder) {
        if (ms8dll.isSimulation()) {
            HardDescriptorTest.getInstance().setAcquisitionStart(posCoder);
        }
    }

    /**
     * Donne la pente min d'un segment du DAC numérique pour la fréquence de numérisation donnée
     *
     * @param freqNum
     */
    public double getDacNumeriqueSlopeMin(double freqNum) {
        // Scales a fixed slope by freqNum over the base frequency, so half the base frequency
        // halves it. getDacNumeriqueSlopeMax scales 319 the same way, giving 159.5 at half the
        // base.
        double coeff = freqNum / getFrequenceNumBase();
        double slopeCoeff = 1.220703125e-05 * coeff;
        return slopeCoeff;
    }

    public double getDacNumeriqueSlopeMax(double freqNum) {
        double coeff = freqNum / getFrequenceNumBase();
        double penteMax = 319.0 * coeff;
        return penteMax;
    }

    /**
     * @return la pente min en dB/us
     */
    public double getDacAnalogiqueSlopeMin() {
        // maxDacBinaire divided by coeffPenteDac: 254 / 2^24, about 1.514e-5.
        return (double) maxDacBinaire / coeffPenteDac;
    }

    /**
     * @return la pente max en dB/us
     */
    public double getDacAnalogiqueSlopeMax() {
        return DAC_PENTE_MAX;
    }
}
