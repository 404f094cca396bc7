/*
 * Rescales the raw amplitude data of each shot so that salvos with auto-gain enabled reach a
 * target level. For each shot, process finds the salvo that holds the shot number. It then reads
 * the hardware gate amplitude samples (data type 14) from the input FIFO buffer and takes as
 * reference the first gate whose echo reaches that gate's height for this shot. From that
 * reference, or else from a default gain in decibels, it derives a single gain and applies it in
 * place to the collected sample positions and to each data type 5 block. Per-salvo settings live
 * in a map that also drives the bypass flag, and init and setUnits must both be called before
 * process reaches a gate height.
 */
package fr.m2m.multi2000.sequencer;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.javax.units.DUnit;
import fr.ralbetor.jdll.ByteBufferUtil;
import fr.ralbetor.plugins.gatesprocessingplugin.gatesdll.GatesDll;
import fr.m2m.m2kapi.acqaccessorextend.DataDesc;
import fr.m2m.multi2000.fifo.ByteBufferFifo;
import fr.callarex.deviceextend.HardDescriptorMultiApp;
import fr.callarex.porte.Porte;

import java.util.ArrayList;
import java.util.HashMap;

public class AutoGainTreatment implements Treatment {
    /** Infos d'Auto-Gain. */
    public class AutoGainTreatmentSalvoSettings {
        private boolean autoGainEnabled;
        private double targetAmplitude;
        private double defaultGain;
        private Porte[] gates;

        public boolean isAutoGainEnabled() {
            return autoGainEnabled;
        }

        /**
         * Also recomputes the owner's bypass flag, so turning any salvo on or off immediately
         * changes whether process searches for the current salvo.
         */
        public void setAutoGainEnabled(boolean autoGainEnabled) {
            this.autoGainEnabled = autoGainEnabled;

            AutoGainTreatment.this.updateBypassSalvoCheck();
        }

        
        public void setTargetAmplitude(double targetAmplitude) {
            this.targetAmplitude = targetAmplitude;
        }

        public double getTargetAmplitude() {
            return targetAmplitude;
        }

        public void setDefaultGain(double defaultGain) {
            this.defaultGain = defaultGain;
        }

        public double getDefaultGain() {
            return defaultGain;
        }

        public void setGates(Porte[] gates) {
            this.gates = gates;
        }

        public Porte[] getGates() {
            return gates;
        }

        /**
         * Private, so instances only come from getSalvoSettings.
         */
        private AutoGainTreatmentSalvoSettings(Porte [] gates, boolean autoGainEnabled, double targetAmplitude, double defaultGain) {
            this.autoGainEnabled = autoGainEnabled;
            this.targetAmplitude = targetAmplitude;
            this.defaultGain = defaultGain;
            this.gates = gates;
        }
    }
    

    
    /** Les infos d'Autogain par salve. */
    private final HashMap<Integer, AutoGainTreatmentSalvoSettings> salvoSettings =
        new HashMap<Integer, AutoGainTreatmentSalvoSettings>();

    /**
     * Creates the settings on first request with no gates, auto-gain off, target 1 and default
     * gain 1, so the result is never null and each map key is a salvo that was asked for at least
     * once.
     */
    public synchronized AutoGainTreatmentSalvoSettings getSalvoSettings (int salvoNumber) {
        if(!salvoSettings.containsKey(salvoNumber)) {
            salvoSettings.put(salvoNumber, new AutoGainTreatmentSalvoSettings(new Porte[0], false, 1, 1));
        }
        return salvoSettings.get(salvoNumber);
    }


    /** Les données reçues. */
    private ByteBufferFifo[] fifoIn;

    /** L'amplitude maximale brute, en points. */
    private final short maxRawAmplitude = 32767;

    /** L'amplitude minimale brute, en points. */
    private final short minRawAmplitude = -32767;

    /** Le descripteur hard.<br/> */
    private HardDescriptorMultiApp desc;

    /** Ignorer les infos de salve ? */
    private boolean bypassSalvoCheck;

    /**
     * The map is still empty, so no salvo is enabled: bypassSalvoCheck starts true and process
     * returns at once until some salvo is enabled.
     */
    public AutoGainTreatment() {
        updateBypassSalvoCheck();
    }

    private DUnit currentHeightBin;

    private DUnit dpcent;

    public void setUnits(DUnit dpcent, DUnit currentHeightBin) {
        this.dpcent = dpcent;
        this.currentHeightBin = currentHeightBin;
    }

    /**
     * The flag is true only when no stored salvo has auto-gain on; settings added later through
     * getSalvoSettings start disabled and leave it unchanged until their setter runs.
     */
    private void updateBypassSalvoCheck() {
        boolean settingActive = false;
        for(AutoGainTreatmentSalvoSettings salvoSetting: salvoSettings.values()) {
            if(salvoSetting.autoGainEnabled) {
                settingActive = true;
                break;
            }
        }
        bypassSalvoCheck = !settingActive;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void init(ByteBufferFifo[] fifoIn, FifoOut[] fifoOut,
            DataRegister reg, HardDescriptorContainer desc, Sequencer seq) {
        // The cast requires the container to be a HardDescriptorMultiApp, otherwise a
        // ClassCastException is thrown.
        this.fifoIn = fifoIn;
        this.desc = (HardDescriptorMultiApp)desc;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void process(ShotDesc currentShotDesc, int numFifoIn) throws AppliException {
        Integer salvoNumber = null;

        // Shot counts per salvo gathered during the search, reused later to compute the shot
        // offset without asking the descriptor again.
        HashMap<Integer, Integer> shotCount = new HashMap<Integer, Integer>();

        // Détermine la salve en cours, sauf si aucune salve n'a d'autogain.
        if(!bypassSalvoCheck) {
            // The break below only leaves the inner loop, so every salvo is still counted, and if
            // several contain the shot, the last one visited is kept.
            for(Integer testSalvoNumber: salvoSettings.keySet()) {
                if (testSalvoNumber == null)
                    continue;
                // Salvos for which the descriptor returns null are skipped and not counted.
                int[] shotNumbers = desc.getNumTirPlage(testSalvoNumber);
                if (shotNumbers == null)
                    continue;
                shotCount.put(testSalvoNumber, shotNumbers.length);
                for(int shotNumber: shotNumbers) {
                    if (shotNumber == currentShotDesc.numTir) {
                        salvoNumber = testSalvoNumber;
                        break;
                    }
                }
            }
        }

        // Aucune salve trouvée : inutile d'aller plus loin.
        if(salvoNumber == null)
            return;

        // This local shadows the map field from here on and holds the found salvo's settings.
        AutoGainTreatmentSalvoSettings salvoSettings = getSalvoSettings(salvoNumber);

        // Inactif pour cette salve.
        if(!salvoSettings.autoGainEnabled)
            return;

        DataDesc[] tabD = currentShotDesc.datasDesc;

        ArrayList<Integer> amplificationTargetOffsets = new ArrayList<Integer>();
        ArrayList<Integer> amplificationTargetSizes = new ArrayList<Integer>();

        Short maximumAmplitude = null;
        Integer shotOffset = null;

        // Bytes per short, 2, used to turn sample indexes into byte offsets in the buffer.
        int shortSize = Short.SIZE/Byte.SIZE;

        // Parcours des datas reçues, recherche des données brutes et des max.
        for (int numData=0; numData<tabD.length; numData++) {
            if (tabD[numData].dataType == 14) {
                // Pile d'amplitudes liées.
                if((salvoSettings.gates != null)) {
                    // The block size is in bytes, so halving it gives the number of 16-bit
                    // samples; for example, 48 bytes give 24 samples.
                    int size = tabD[numData].size/2;
                    short [] data = new short[size];
                    ByteBufferUtil.get(data, 0, size, fifoIn[numFifoIn].buff, tabD[numData].offset);
                    
                    int offset = 0;
                    // offset walks the samples gate by gate in array order, so the gate order must
                    // match the block layout; null and soft-mode gates use no samples.
                    for(Porte gate: salvoSettings.gates) {
                        if(gate == null || GatesDll.isModeSoft(gate.getMode()))
                            continue;
                        
                        // Hardware modes start at 12: mode 12 maps to 0, 13 maps to 1, and any
                        // other mode takes the default branch.
                        int modeHard = gate.getMode() - 12;
                        
                        int nbEcho = gate.getNbEcho();
                        Short amplitude = null;
                        for(int numEcho = 0; numEcho < nbEcho; numEcho++) {
                            // Mode 0 uses four samples per echo; the larger absolute value of
                            // samples 0 and 2 is the amplitude, and both are marked for scaling,
                            // so samples 100 and -300 give 300.
                            if(modeHard == 0) {
                                    amplitude = (short) Math.abs(data[offset]);
                                    if (Math.abs(data[offset + 2]) > Math.abs(data[offset]))
                                        amplitude = (short) Math.abs(data[offset + 2]);
                                    amplificationTargetOffsets.add(tabD[numData].offset + (offset * shortSize));
                                    amplificationTargetSizes.add(shortSize);
                                    amplificationTargetOffsets.add(tabD[numData].offset + ((offset + 2) * shortSize));
                                    amplificationTargetSizes.add(shortSize);
                                    offset += 4;
                            } else if(modeHard == 1) {
                                amplitude = (short) Math.abs(data[offset + 6]);
                                amplificationTargetOffsets.add(tabD[numData].offset + ((offset + 6) * shortSize));
                                amplificationTargetSizes.add(shortSize);
                                offset += 8;
                            } else {
                                amplitude = (short) Math.abs(data[offset]);
                                amplificationTargetOffsets.add(tabD[numData].offset + (offset * shortSize));
                                amplificationTargetSizes.add(shortSize);
                                offset += 2;
                                
                                if(numEcho == 2)
                                    offset += 2;
                                if(numEcho == 1 && nbEcho == 2)
                                    offset += 2;
                            }
                        }
                        
                        // Only the last echo's amplitude is tested, and only until a reference is
                        // found; amplitudes from 0 to 6 points are ignored.
                        if(amplitude != null && maximumAmplitude == null)
                            if(amplitude < 0 || amplitude > 6) {
                                // Computed once per call as the total shots of all salvos numbered
                                // below the current one; for example, salvos 0 and 1 with 10 and 5
                                // shots give 15.
                                if(shotOffset == null) {
                                    shotOffset = 0;
                                    
                                    for(int testSalvoNumber = 0; testSalvoNumber < salvoNumber; testSalvoNumber++) {
                                        if(shotCount.containsKey(testSalvoNumber))
                                            shotOffset += shotCount.get(testSalvoNumber);
                                        else if(desc.getNumTirPlage(testSalvoNumber) != null)
                                            shotOffset += desc.getNumTirPlage(testSalvoNumber).length;
                                    }
                                }
                                
                                // Numéro du tir relatif au premier tir de la salve.
                                int relativeShotNumber = currentShotDesc.numTir - shotOffset;
                                
                                // Gate heights are indexed by shot within the salvo; a shot
                                // outside the array gives no reference for this gate.
                                if(relativeShotNumber >= 0 && relativeShotNumber < gate.getHauteurs().length) {
                                    double gateHeight = gate.getHauteurs()[relativeShotNumber];
                                
                                    // Hauteur de porte convertie en points.
                                    try { gateHeight = dpcent.convertTo(gateHeight, currentHeightBin); }
                                    catch (ucar.units.ConversionException ce) { throw new fr.ralbetor.application.errtrace.AppliRuntimeException(ce); }
                                    
                                    // The gate counts as reached when its height in points does
                                    // not exceed the amplitude.
                                    if(gateHeight <= amplitude)
                                        maximumAmplitude = amplitude;
                                }
                            }
                    }
                }
            }
            // Type 5 blocks are scaled whole, whether or not a reference amplitude was found.
            if (tabD[numData].dataType == 5) {
                // Ces données sont amplifiées en entier.
                amplificationTargetOffsets.add(tabD[numData].offset);
                amplificationTargetSizes.add(tabD[numData].size);
            }
        }
        
        // The default gain is in decibels: 0 dB gives 1, 6 dB about 1.995, and 20 dB gives 10.
        double gain = Math.pow(10, salvoSettings.defaultGain/20);

        // With a reference, the gain maps it to targetAmplitude percent of full scale; target 80
        // and amplitude 16000 give 0.8 × 32767 / 16000 ≈ 1.638.
        if(maximumAmplitude != null)
            gain = salvoSettings.getTargetAmplitude()/100.0 * maxRawAmplitude / maximumAmplitude;

        // Avec un gain de 1, inutile de parcourir les données pour changer leurs valeurs.
        if (gain != 1) {
            // The lists are unboxed into parallel arrays, where entry i of each gives one region's
            // byte offset and byte length.
            int [] amplificationTargetSizeArray = new int[amplificationTargetSizes.size()];
            int [] amplificationTargetOffsetArray = new int[amplificationTargetOffsets.size()];
            for(int amplificationTargetIndex = 0; amplificationTargetIndex < amplificationTargetOffsets.size(); amplificationTargetIndex++) {
                amplificationTargetSizeArray[amplificationTargetIndex] = amplificationTargetSizes.get(amplificationTargetIndex);
                amplificationTargetOffsetArray[amplificationTargetIndex] = amplificationTargetOffsets.get(amplificationTargetIndex);
            }
    
            // Scales in place in the input FIFO buffer, passing ±32767 as the raw amplitude
            // limits.
            GatesDll.getInstance().scaleBuffer(fifoIn[numFifoIn].buff, 0, 6, minRawAmplitude, maxRawAmplitude, gain, amplificationTargetOffsetArray, amplificationTargetSizeArray);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void stop() {

    }
}
