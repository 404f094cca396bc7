/*
 * Keeps a local int image of the alarm settings for a PP board and copies it into board RAM
 * through the native access objects. The image holds one block of SIZE_ALARM ints for each of the
 * eight alarms, followed by a threshold area. The setters write single slots and push the image at
 * once only while updateHard is true; setBufferedMode(false) pushes everything held back. A
 * programming pass calls startSendParam first, then per shot setNbSignauxTir, the high then low
 * threshold of each sequence, and shotProgamFinished, which moves the threshold cursor to the next
 * shot. loadFile separately loads a hex text image into absolute board RAM.
 */
package fr.callarex.deviceextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.m2m.nativeaccess.GenericNativeDevice;
import fr.m2m.nativeaccess.MultixPPNativeAccess;
import fr.callarex.alarminput.AlarmInput;
import fr.callarex.alarminput.Input;
import fr.callarex.multims8.MultiMs8Exception;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

public class HardAlarmPP extends HardAlarmExtend
{
    MultixPP app;
    MultixPPNativeAccess dllPP;

    /**
     * Indexed by absolute signal number in setInhibitionAlarm, which throws while it is still
     * null.
     */
    int[] inputByShot;

    /**
     * Set true by setGateOffsetpp as soon as one gate offset is not -1, and cleared by
     * startSendParam and resetAll; getAlarmSize returns 0 unless this and alarmReturnEnable are
     * both true.
     */
    boolean alarmActive = false;
    boolean alarmReturnEnable = false;
    
    /**
     * Marker stored in gate slots and indexGateByAlarm entries for shots that have no gate;
     * setGateOffsetpp turns an offset of -1 into it.
     */
    public static final int ALARME_INACTIVE = 65536;
    /**
     * Ints per alarm block. Inside a block the gate uses 0..127 (one per shot), analog and numeric
     * outputs 64 each (128..255), four scalars 256..259, high and low threshold pointers 128 each
     * (260..515), and five scalars 516..520, so the last slot is SIZE_ALARM-1.
     */
    public static final int SIZE_ALARM = 521;
    /**
     * Offset en nombre d'int de la gate en Ram
     */
    public static final int OFFSET_GATE_PP = 0;
    /**
     * Offset en nombre d'int du numero des Analogique par sequences  en Ram
     */
    public static final int OFFSET_ANALOGIQUE_PP = 128;
    /**
     * Offset en nombre d'int du numero des Numerique par sequences  en Ram
     */
    public static final int OFFSET_NUMERIC_PP = 192;
    /**
     * Offset en nombre d'int de l'alternance en Ram
     */
    public static final int OFFSET_ALTERNANCE_PP = 256;
    /**
     * Offset en nombre d'int du mode en Ram
     */
    public static final int OFFSET_APPARITION_PP = 257;
    /**
     * Offset en nombre d'int de nb parasit sur signal low en Ram
     */
    public static final int OFFSET_LOW_COUNT_PP = 258;
    /**
     * Offset en nombre d'int de nb parasit sur signal high en Ram
     */
    public static final int OFFSET_HIGH_COUNT_PP = 259;
    /**
     * Offset en nombre d'int du seuil high en Ram
     */
    public static final int OFFSET_HIGH_THRESHOLD_PP = 260;
    /**
     * Offset en nombre d'int du seuil low en Ram
     */
    public static final int OFFSET_LOW_THRESHOLD_PP = 388;
    /**
     * Offset en nombre d'int de la duree de sortie ttl en Ram
     */
    public static final int OFFSET_DELAY_PP = 516;
    /**
     * Offset en nombre d'int de la duree max de l'alarme en Ram
     */
    public static final int OFFSET_DELAY_MAX_PP = 517;
    /**
     * Offset en nombre d'int de travail de l'alarme par sequence ou global
     */
    public static final int OFFSET_WORK_BY_SEQUENCE = 518;
    /**
     * Offset en nombre d'int du Multi sortir de l'alarme en Ram
     */
    public static final int OFFSET_MULTI_OUTPUT = 519;
    /**
     * Offset en nombre d'int de l'inversion de sortie de l'alarme en Ram
     */
    public static final int OFFSET_INVERS_OUTPUT = 520;
    
    /**
     * Matches the 64-slot spans of the analog and numeric output tables inside an alarm block.
     */
    private static final int NB_SEQUENCE_MAX_ALARME = 64;
    
    private static final int OFFSET_OUTPUT_FORCE = 3072;
    
    private static final int SIZE_PARAM_THRESHOLD = 32000;
    /**
     * Room for the eight alarm blocks, 4168 ints; the threshold area starts right after them,
     * giving SIZE_RAM_PP = 36168 ints.
     */
    private static final int SIZE_PARAM_FIXED = 8*521;
    
    public static final int SIZE_RAM_PP = SIZE_PARAM_FIXED + SIZE_PARAM_THRESHOLD;
    
    /**
     * Nombre max de tirs
     */
    public static final int NB_SHOT_MAX = 128;
    /**
     * Tableau des nbSignaux de chaque tir
     */
    protected int []nbSignauxParTir = new int[NB_SHOT_MAX];
    /**
     * Tableau des parametres de l'alarme
     */
    protected int []ramPPC_PP = new int [SIZE_RAM_PP];
    /**
     * Tableau des tailles des alarmes
     */
    protected int [] ramPPC_SIZE_RESULT = new int [512];

    /**
     * Gate index for each alarm and shot, set by setGateIndex, reset to ALARME_INACTIVE by
     * startSendParam, and sent with the simulation config in writeRamPPC.
     */
    protected int[][] indexGateByAlarm;
    /**
     * Start, inside the threshold area, of the current shot's thresholds; it only grows, by twice
     * the shot's sequence count, in shotProgamFinished.
     */
    int offsetGlobalInRamThreshold = 0;
    /**
     * Number of sequences of the current shot whose low threshold is written; only
     * setLowTresholdpp increments it.
     */
    int offsetLocalInRamThreshold = 0;

    public HardAlarmPP(GenericNativeDevice dll, MultixPP app)
    {
        super(dll, null, false);
        dllPP = (MultixPPNativeAccess)dll;
        // app must be set before the setOutputSaved call below, which calls back into it.
        this.app = app;

        this.memorySize = 65536;
        this.adressOffset = 0xFFFF0000L;
        this.adressBase = 0x0L;
        ALARME_NB_MAX = 8;
        // The shared static limit is set as well, and before indexGateByAlarm is sized from
        // ALARME_NB_MAX.
        HardAlarmImpl.ALARME_NB_MAX = 8;

        DEBUG_PPC = false;
        ADRESSE_ECRITURE_RAM_PPC = 65536;

        String propValue = System.getProperty("fr.callarex.deviceextend.HardAlarmPP.alarmReturnEnable");
        if (propValue != null && propValue.equals("yes"))
            alarmReturnEnable = true;

        indexGateByAlarm = new int[ALARME_NB_MAX][NB_SHOT_MAX];
        try {
            // Pushes the inherited output-saved flag to the device; a failure is handled through
            // process() rather than thrown out of the constructor.
            setOutputSaved(outputSaved);
        } catch (AppliException ae) {
            ae.process();
        }
    }

    /**
     * Lines starting with "@" give a hex byte address, and the lines after them give bytes until
     * the next address or "//" line. Only addresses beginning with FF, 30 or 28 are loaded. Bytes
     * go into an int buffer that is written with setRamPPCAbsolute each time a new address lies a
     * full buffer (memorySize ints) or more past the current base, and once more at the end. The
     * load sits between resetPPC(1) and resetPPC(0) and ends with init() and raz().
     */
    @Override
    protected void loadFile(String fileName) throws IOException, MultiMs8Exception
    {
        if(fileName == null)
            return;
        
        File file = new File(fileName);
        if(!file.exists())
            return;

        FileReader r = new FileReader(file);
        BufferedReader br = new BufferedReader(r);
        String line = br.readLine();
        while (line.startsWith("//") || line.length() < 2) {
            line = br.readLine();
        }
        int numBloc = 0;
        long[] adresses = new long[8];
        int[]memory = new int[memorySize];
        boolean useBloc = true;
        ms8dll.resetPPC(1);
        boolean blocEncours = false;
        while (line != null)
        {
            // The current line is taken as an address line; its first character is dropped before
            // parsing as hex.
            String adr = line.substring(1);
            if(adr.startsWith("FF") || adr.startsWith("30") || adr.startsWith("28"))
                useBloc = true;
            else
                useBloc = false;

            int adresseCour = 0;
            try
            {
                long adresseNewBloc = Long.parseLong(adr, 16);
                if(useBloc && blocEncours)
                {
                    // Distance from the current buffer base in ints; at memorySize or more the
                    // buffer is flushed and a new one started.
                    if((adresseNewBloc - adresses[numBloc])/4 >= memorySize)
                    {
                        dllPP.setRamPPCAbsolute((int)adresses[numBloc], memory, 0);
                        numBloc++;
                        // The new base is aligned down to 512 bytes and the remainder becomes the
                        // int index, e.g. 0xFF000210 gives base 0xFF000200 and index 4.
                        adresseCour = (int)(adresseNewBloc % 512);
                        adresseNewBloc -= adresseCour;
                        adresseCour = adresseCour/4;
                        long memoryFullSize = 0x100000000L;
                        // Shrinks the buffer so that base plus buffer bytes stays below 2^32.
                        if(adresseNewBloc + memory.length*4 >= 0x100000000L)
                        {
                            memory = new int[(int)((memoryFullSize-adresseNewBloc)/4)];
                        }
                        Arrays.fill(memory, 0);
                        adresses[numBloc] = adresseNewBloc;
                    }
                    else
                        adresseCour = (int)(adresseNewBloc - adresses[numBloc])/4;
                }
                else
                {
                    // First loaded block, or an address outside the loaded ranges: same 512-byte
                    // alignment as above, with this address as the base.
                    adresseCour = (int)(adresseNewBloc % 512);
                    adresseNewBloc -= adresseCour;
                    adresseCour = adresseCour/4;
                    adresses[numBloc] = adresseNewBloc;
                }
            }
            catch(Exception ex)
            {
                throw new MultiMs8Exception("Erreur sur loadFile : " + ex.getMessage());
            }

            line = br.readLine();
            while (line != null && !line.startsWith("//") && !line.startsWith("@"))
            {
                // Byte tokens are two hex digits with one separator, starting at column 4. Four
                // tokens are joined in file order so the first becomes the most significant byte,
                // e.g. "12 34 56 78" gives 0x12345678. A trailing pair of tokens is padded to
                // 0xABCD0000, and the long-to-int cast keeps the low 32 bits.
                int index = 4;
                if(useBloc)
                {
                    while(index < line.length())
                    {
                        String valL = line.substring(index, index+2);
                        index += 3;
                        String val = line.substring(index, index+2);
                        valL = valL.concat(val);
                        index += 3;
                        if(index < line.length())
                        {
                            val = line.substring(index, index+2);
                            valL = valL.concat(val);
                            index += 3;
                            val = line.substring(index, index+2);
                            valL = valL.concat(val);
                            index += 3;
                        } else {
                            valL = valL.concat("0000");
                        }
                        memory[adresseCour++] = (int)Long.parseLong(valL, 16);
                    }
                }
                line = br.readLine();
            }
            while (line != null && (line.startsWith("//") || line.length() < 2)) {
                line = br.readLine();
            }
            // Later addresses are now placed relative to the open buffer instead of starting a new
            // base.
            if(useBloc)
                blocEncours = true;
        }
        if(blocEncours)
            dllPP.setRamPPCAbsolute((int)adresses[numBloc], memory, 0);

        ms8dll.resetPPC(0);
        init();
        raz();
    }
    
    @Override
    public void init() throws MultiMs8Exception { initInput(); }
    
    /**
     * Must run before a programming pass: the threshold cursors restart at the start of the
     * threshold area and every gate index returns to inactive.
     */
    public void startSendParam()
    {
        offsetGlobalInRamThreshold = 0;
        offsetLocalInRamThreshold = 0;
        alarmActive = false;
        for (int i=0; i<ALARME_NB_MAX; i++)
        {
            int[] tab = indexGateByAlarm[i];
            for (int j=0; j< NB_SHOT_MAX; j++)
                tab[j] = ALARME_INACTIVE;
        }
    }
    
    public void shotProgamFinished()
    {
        // A shot with n sequences uses n high thresholds followed by n low ones, e.g. n=3 from
        // offset 0 uses 0..5 and the next shot starts at 6. This relies on the local count having
        // reached n.
        offsetGlobalInRamThreshold += offsetLocalInRamThreshold*2;
        offsetLocalInRamThreshold = 0;
    }
    
    /**
     * Must be set for a shot before its low thresholds, which are placed n slots after its high
     * thresholds.
     */
    public void setNbSignauxTir(int numTir, int nbSignaux)
    {
        this.nbSignauxParTir[numTir] = nbSignaux;
    }
    
    @Override
    public void raz() {}
    
    @Override
    public void resetAll() throws AppliException
    {
        // Zeroes the whole image and writes all of it, not the rounded length used by writeRamPPC;
        // gate slots end at 0, and razOffsetGate is what marks them inactive.
        alarmActive = false;
        dllPP.setAlarmActive(alarmActive);
        Arrays.fill(ramPPC_PP, 0);
        ms8dll.setRamPPC(ADRESSE_ECRITURE_RAM_PPC,	 ramPPC_PP, 0);
    }
    
    /**
     * Changes only the local image; nothing reaches the board until the next write.
     */
    public void razOffsetGate()
    {
        for (int numAlarm=0; numAlarm<ALARME_NB_MAX; numAlarm++)
        {
            for (int numShot=0; numShot<NB_SHOT_MAX; numShot++)
            	ramPPC_PP[OFFSET_GATE_PP + numShot + SIZE_ALARM*numAlarm] = ALARME_INACTIVE;
        }
    }

    public void setInhibitionAlarm(int numSignalAbsolu, int numInput) throws AppliException
    {
    	if(inputByShot == null)
            throw new fr.ralbetor.application.errtrace.AppliException("Erreur, le tableau d'entrée est null");
        // The whole table is sent again on each call.
        inputByShot[numSignalAbsolu] = numInput;
        ms8dll.setInputUseForValidGate(inputByShot);
    }

    @Override
    public void setNumSequenceForTir(int[] numSeqBySignal) throws AppliException
    {
        // With inputs in use, a per-gate input table is built from the AlarmInput links and sent,
        // and settings are written unless packet adjust mode is on; otherwise the device gets
        // null. A null table from createInputByGateArray is passed on as is.
        if(inputUsed && numSeqBySignal != null)
        {
            HashMap<Integer, int[]> map = createInputMap(app.getAlarmInput());
            int[] tabInput = createInputByGateArray(numSeqBySignal, map);
            ms8dll.setInputUseForValidGate(tabInput);

            if(!app.getModeReglageParPaquet())
                ms8dll.writeSettings(false);
            return;
        }
        ms8dll.setInputUseForValidGate(null);
    }

    /**
     * Fonction qui s'occupe de creer le tableau d'entrees des gates d'un tir
     * dans le format : 
     * {numInputGate1, numInputGate2, numInputGate3, numInputGate4, ...};
     * avec index de numInputGate = numGate + numSignal*NB_GATE_MAX
     * 
     * @param numSeqBySignal tableau indiquant la sequence liee a chaque signal
     * @param map HashMap de correspondance entre numero de sequence et numero d'entree
     * @return tableau des entrees pour chaque gate de chaque signal, null si erreur
     */
    protected int[] createInputByGateArray(int[] numSeqBySignal, HashMap<Integer, int[]> map)
    {
        // Returns null at the first sequence with no mapping; an empty input gives an empty table.
        int[] tab = new int[numSeqBySignal.length*NB_GATE_MAX];
        int numSignal = 0;
        for(int numSeq : numSeqBySignal)
        {
            int[] inputByGate = map.get(numSeq);
            if(inputByGate == null)
                return null;
            for(int i=0; i<NB_GATE_MAX; i++)
            {
                // Signal s, gate g lands at s*NB_GATE_MAX + g, e.g. signal 1 gate 2 at
                // NB_GATE_MAX+2.
                tab[numSignal*NB_GATE_MAX + i] = inputByGate[i];
            }
            numSignal++;
        }
        return tab;
    }

    @Override
    public void setOutputSaved(boolean b) throws AppliException
    {
        dllPP.setSaveOutputEnable(b);
        // The comparison must come before super.setOutputSaved, which stores the new value.
        if(b != getOutputSaved())
            app.setComputeDesc(true);
        // Settings are rewritten only outside packet mode and when at least one shot exists.
        if(app.getModePaquetEnable() == false && app.getNbShot()>0)
            app.writeReglage();
        super.setOutputSaved(b);
    }

    @Override
    public void setOutputValue(int numOutput, int value) {
        dllPP.setOutputValue(numOutput, value);
    }

    @Override
    public void setTTLOutputByShot(int[] output) throws AppliException {}
    
    @Override
    public boolean getOutputSavedEnabled() { return true; }
    
    @Override
    public boolean getOutputSetEnabled() { return true; }

    @Override
    public void initInput() throws MultiMs8Exception
    {
        try
        {
            validInputs();
        }
        catch (MultiMs8Exception ex)
        {
            // A validation failure turns inputs off in AlarmInput, and that state is still applied
            // below.
            ex.process();
            app.getAlarmInput().setUseInputs(false);
        }
        setInputsEnable(app.getAlarmInput().getUseInputs());
    }

    @Override
    protected void validInputs() throws MultiMs8Exception
    {
        validInputs(app.getAlarmInput().getInputs());
    }

    /**
     * Linked sequences and input indices are 1-based while numSeq and the result are 0-based, e.g.
     * numSeq 4 matches a linked 5 and an input with index 2 gives 1. The first match wins; -1
     * means none.
     */
    @Override
    protected int getNumInput(int numSeq) throws AppliException
    {
        int numInput = -1;
        AlarmInput ai = app.getAlarmInput();
        Input[] tabInput = ai.getInputs();
        for (int i=0; i<tabInput.length; i++)
        {
            int []tabS = tabInput[i].getLinkedSequences();
            for (int j=0; j<tabS.length; j++)
            {
                if (tabS[j]-1 == numSeq)
                {
                    return tabInput[i].getIndiceInput()-1;
                }
            }
        }
        return -1;
    }
    
    public void setAlarmReturnEnable(boolean enable) throws AppliException
    {
    	dllPP.setAlarmReturnEnable(enable);
        alarmReturnEnable = enable;
        // Size table entries are in ints, the byte size divided by 4.
        for (int i=0; i<app.getNbTirs(); i++)
            ramPPC_SIZE_RESULT[i] = getAlarmReturnSize(i)/4;
        app.setComputeDesc(true);
        // Writes even in buffered mode, so the new return sizes reach the board.
        writeRamPPC();
    }
    
    public boolean getAlarmReturnEnable() { return alarmReturnEnable; }
    
    public void setGateOffsetpp(int numShot, int offset, int numAlarm) throws AppliException
    {
        // -1 means no gate for this shot; any other offset marks the unit active.
        if(offset == -1)
            offset = ALARME_INACTIVE;
        else
            alarmActive = true;
        
        ramPPC_PP[OFFSET_GATE_PP + numShot + SIZE_ALARM*numAlarm] = offset;
        // Refreshes this shot's entry in ramPPC_SIZE_RESULT.
        getAlarmReturnSize(numShot); // juste pour remplir le tableau des tailles
        if(updateHard)
            writeRamPPC();
    }
    
    public void setHighTresholdpp(int numShot, int numSequence, int threshold, int numAlarm) throws AppliException
    {
        // For sequence 0 the alarm's pointer for this shot records where the shot's thresholds
        // start in the threshold area. The value slot depends only on the cursors, not on
        // numAlarm.
        if(numSequence == 0)
            ramPPC_PP[OFFSET_HIGH_THRESHOLD_PP + numShot + SIZE_ALARM*numAlarm] = offsetGlobalInRamThreshold + offsetLocalInRamThreshold;
        ramPPC_PP[SIZE_PARAM_FIXED + offsetGlobalInRamThreshold + offsetLocalInRamThreshold] = threshold;
        if(updateHard)
            writeRamPPC();
    }
    
    public void setLowTresholdpp(int numShot, int numSequence, int threshold, int numAlarm) throws AppliException
    {
        // Low thresholds sit nbSignauxParTir[numShot] slots after the high ones. The cursor moves
        // here, so each sequence's high threshold must be set before its low one.
        if(numSequence == 0)
            ramPPC_PP[OFFSET_LOW_THRESHOLD_PP + numShot + SIZE_ALARM*numAlarm] = offsetGlobalInRamThreshold + offsetLocalInRamThreshold + nbSignauxParTir[numShot];
        ramPPC_PP[SIZE_PARAM_FIXED + nbSignauxParTir[numShot] + offsetGlobalInRamThreshold + offsetLocalInRamThreshold] = threshold;
        offsetLocalInRamThreshold++;
        if(updateHard)
            writeRamPPC();
    }

    public void setLowParasitCountpp(int numAlarm, int nbCount) throws AppliException
    {
        ramPPC_PP[SIZE_ALARM*numAlarm + OFFSET_LOW_COUNT_PP] = nbCount;
        if(updateHard)
            writeRamPPC();
    }
    
    public void setHighParasitCountpp(int numAlarm, int nbCount) throws AppliException
    {
        ramPPC_PP[SIZE_ALARM*numAlarm + OFFSET_HIGH_COUNT_PP] = nbCount;
        if(updateHard)
            writeRamPPC();
    }
    
    public void setAlternancepp(int numAlarm, int alternance) throws AppliException
    {
        ramPPC_PP[OFFSET_ALTERNANCE_PP + SIZE_ALARM*numAlarm] = alternance;
        if(updateHard)
            writeRamPPC();
    }
    
    public void setModepp(int numAlarm, int mode) throws AppliException
    {
        ramPPC_PP[OFFSET_APPARITION_PP + SIZE_ALARM*numAlarm] = mode;
        if(updateHard)
            writeRamPPC();
    }
    
    @Override
    public void setMaxDuration(int numAlarm, int duration) throws AppliException
    {
        setMaxDurationpp(numAlarm, duration);
    }
    
    public void setMaxDurationpp(int numAlarm, int duration) throws AppliException
    {
        // The stored value is the duration plus one; the same holds for the TTL output duration
        // below.
        ramPPC_PP[OFFSET_DELAY_MAX_PP + SIZE_ALARM*numAlarm] = duration + 1;
        if(updateHard)
            writeRamPPC();
    }
    
    @Override
    public void setTTLOutputDuration(int numAlarm, int duration) throws AppliException
    {
        setTTLOutputDurationpp(numAlarm, duration);
    }
    
    public void setTTLOutputDurationpp(int numAlarm, int duration) throws AppliException
    {
        ramPPC_PP[OFFSET_DELAY_PP + SIZE_ALARM*numAlarm] = duration + 1;
        if(updateHard)
            writeRamPPC();
    }
    
    public void setNumOutputpp(int numSeq, int numOutput, int numAlarm) throws AppliException
    {
        ramPPC_PP[OFFSET_NUMERIC_PP + numSeq + SIZE_ALARM*numAlarm] = numOutput;
        if(updateHard)
            writeRamPPC();
    }
    
    public void setAnalogOutputpp(int numSeq, int numOutput, int numAlarm) throws AppliException
    {
        ramPPC_PP[OFFSET_ANALOGIQUE_PP + numSeq + SIZE_ALARM*numAlarm] = numOutput;
        if(updateHard)
            writeRamPPC();
    }
    
    public void setMultiOutputpp(int numAlarm, int multiOutput) throws AppliException
    {
        ramPPC_PP[OFFSET_MULTI_OUTPUT + SIZE_ALARM*numAlarm] = multiOutput;
        if(updateHard)
            writeRamPPC();
    }
    
    public void setWorkBySequence(int numAlarm, int workBySequence) throws AppliException
    {
        ramPPC_PP[OFFSET_WORK_BY_SEQUENCE + SIZE_ALARM*numAlarm] = workBySequence;
        if(updateHard)
            writeRamPPC();
    }
    
    public void setInversOutputpp(int numAlarm, int inversOutput) throws AppliException
    {
        ramPPC_PP[OFFSET_INVERS_OUTPUT + SIZE_ALARM*numAlarm] = inversOutput;
        if(updateHard)
            writeRamPPC();
    }
    
    @Override
    public void setBufferedMode(boolean buffered) throws AppliException
    {
        // Buffered mode only suspends writes; leaving it sends the active flag and the whole image
        // at once.
        updateHard = !buffered;
        if(updateHard)
        {
            dllPP.setAlarmActive(alarmActive);
            writeRamPPC();
        }
    }

    @Override
    public void setNbSommesInShot(int numShot, int nbSomme) throws AppliException {}
    
    @Override
    public void start(){}

    public void setFiltrageAlarmEnable(boolean enable)
    {
        dllPP.setFiltrageAlarmActif(enable);
    }

    private void writeRamPPC() throws AppliException
    {
        // Fixed blocks plus thresholds written so far, rounded up to a multiple of 128 ints, e.g.
        // 4168 with no thresholds becomes 4224.
        int size = SIZE_PARAM_FIXED + offsetGlobalInRamThreshold;
        if(size%128 != 0)
            size = (size/128 + 1)*128;
        ms8dll.setRamPPCLimit(ADRESSE_ECRITURE_RAM_PPC, ramPPC_PP, size, 0);
        // The 512-int size table goes to its own address after the parameters.
        ms8dll.setRamPPCLimit(0x14800, ramPPC_SIZE_RESULT, 512, 0);
        dllPP.setAlarmReturnEnable(alarmReturnEnable);
        if(alarmReturnEnable)
        {
            int []outputBySeq = new int[NB_SEQUENCE_MAX_ALARME];

            int nbShot = app.getNbTirs();
            if(nbShot>0)
            {
                boolean[] tirUsedAlarm = new boolean [nbShot];
                int numFirst = app.getNumFirstTir();
                int[] plages = app.getPlagesIndex();
                if(plages != null)
                {
                    // For each shot of each range, the return size is sent; shot numbers are
                    // offset by getNumFirstTir to index tirUsedAlarm.
                    for (int i=0; i<plages.length; i++)
                    {
                        int[] tirs = app.getNumTirPlage(plages[i]);
                        if(tirs != null)
                        {
                            for (int idTir=0; idTir<tirs.length; idTir++)
                            {
                                tirUsedAlarm[tirs[idTir] - numFirst] = true;
                                size = getAlarmReturnSize(tirs[idTir]);
                                dllPP.setAlarmReturnSize(tirs[idTir], size);
                            }
                        }
                    }
                }
            }
            for (int i = 0; i <ALARME_NB_MAX; i++)
            {
                int modeApp = ramPPC_PP[OFFSET_APPARITION_PP + SIZE_ALARM*i];
                int inverted = ramPPC_PP[OFFSET_INVERS_OUTPUT + SIZE_ALARM*i];
                for (int numSeq = 0; numSeq < NB_SEQUENCE_MAX_ALARME; numSeq++)
                {
                    outputBySeq[numSeq] = ramPPC_PP[OFFSET_NUMERIC_PP + SIZE_ALARM*i + numSeq];
                }
                
                // The sent inversion flag combines mode and invert slot: mode 1 inverts when the
                // invert slot is 0; any other mode inverts when it is 1.
                int alarmInverted = 0;
                if(modeApp==1)
                {
                    if(inverted==0)
                        alarmInverted = 1;
                }
                else
                {
                    if(inverted==1)
                        alarmInverted = 1;
                }
                dllPP.setAlarmConfigForSimul(i, indexGateByAlarm[i], alarmInverted, outputBySeq);
            }
        }
    }
    
    /**
     * All alarms share the size of alarm 0, e.g. 60 signals give 12 bytes each and 96 in all,
     * stored as 24 ints. When return is disabled the entry is cleared, if in range, and 0 is
     * returned.
     */
    public int getAlarmReturnSize(int numTir)
    {
        if(!alarmReturnEnable)
        {
            if (numTir<ramPPC_SIZE_RESULT.length)
                ramPPC_SIZE_RESULT[numTir] = 0;
            return 0;
        }
        
        // Meme taille pour toutes les alarmes
        int sizeAlarm = getAlarmSize(numTir, 0); // taille au 1er alarme
        int size = sizeAlarm * ALARME_NB_MAX;
        ramPPC_SIZE_RESULT[numTir] = size/4;
        return size;
    }

    /**
     * Signal count comes from signal constructor 0. Under 24 sequences gives 4 bytes without
     * touching the table; 24 gives 4 + ceil(0/32)*4 = 4, and 25 gives 8. getAlarmReturnSize
     * overwrites the table entry this writes.
     */
    public int getAlarmSize(int numTir, int numAlarm)
    {
        if(alarmReturnEnable && alarmActive)
        {
            // 4 octets pour les 24 premieres sequences, puis 4 octets par tranche de 32 sequences
            int size, nbSequence = app.getSignalConstructor(0).getNbSignauxTotalDansTir(numTir);
            if(nbSequence < 24)
                return 4;
            size = (int)Math.ceil((nbSequence - 24) / 32.0);
            size = 4+ size*4;
            ramPPC_SIZE_RESULT[numTir] = size/4;
            return size;
        }
        return 0;
    }

    /**
     * Stored locally only; it reaches the device with the next writeRamPPC while alarm return is
     * enabled.
     */
    public void setGateIndex(int numAlarm, int numShot, int indexGate) {
        indexGateByAlarm[numAlarm][numShot] = indexGate;
    }
    
    /**
     * Equals the 128 gate slots of each alarm block.
     */
    @Override
    public int getMaxShotAvailable() { return NB_SHOT_MAX; }
}
