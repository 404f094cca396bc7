package fr.callarex.deviceextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.java.util.DresourceBundle;
import fr.m2m.nativeaccess.GenericNativeDevice;
import fr.callarex.alarminput.AlarmInput;
import fr.callarex.alarminput.Input;
import fr.callarex.deviceinterface.HardAlarm;
import fr.callarex.multims8.MultiMs8Exception;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Keeps ramPPC as a local image of the 256-word PPC RAM. Setters change the image and, unless
 * buffered mode is on, write the whole image at ADRESSE_ECRITURE_RAM_PPC.
 */
public class HardAlarmExtend implements HardAlarm {
    protected GenericNativeDevice ms8dll;
    protected int [] ramPPC = new int[256] ; // this is the shadow of the RAM of the PPC   
    int NB_GATE_MAX = 4 ;

    protected int INPUT_NOT_USED = -1 ;
    int NB_MAX_SEQUENCE_INPUT = 128 ; // number of TTL Inputs, should be equal to number of sequences

    public static boolean DEBUG_PPC = true ;        // must be true when PPC1 must be debugged, otherwise can be set to false
    protected boolean updateHard = true ;
    public static final int SIZE_RAM = 256 ; // mots de 32 bits
    public static int ALARME_NB_MAX = 4 ;
    // the alarm description is a copy of the internal structure in the PPC  
    public static final int ALARME_INACTIVE = 255 ; 

    // registres communs PPC/PC
    public final static int ALARME_SETTINGS_SIZE = 16;

    public final static int OFFSET_MODE = 0 ; 
    public final static int OFFSET_RAZ = 1; 
    public final static int OFFSET_INIT = 2; 
    public final static int OFFSET_NB_SHOT = 3 ; 
    public final static int OFFSET_DELTA_SHOT = 4 ; 
    public final static int OFFSET_NB_SOMMES = 5 ; 
    public final static int OFFSET_NB_PORTES = 6 ; 
    public final static int OFFSET_SIZE_PORTES = 7 ; 
    /**
     * Alarm n's 16-word block starts at word 8 + 16*n. With ALARME_NB_MAX at 4 the blocks fill
     * words 8..71, so the gate offsets start right after, at 72.
     */
    public final static int OFFSET_ALARME_DESC = 8 ; 
    public final static int OFFSET_GATE_DESC = 72 ; 
    /**
     * One word per shot, so shot n is at word 76 + n. With a 256-word image, n must stay below
     * 180.
     */
    public final static int OFFSET_SOMMES_DESC = 76 ; 

    // alarm settings
    public final static int OFFSET_GATE = 0; // Numero of gate to us 0..n-1
    public final static int OFFSET_ANALOGIQUE1 = 1; // numero de la sortie choisie par l'utilisateur pour sortie analogique
    public final static int OFFSET_ANALOGIQUE2 = 2; // seconde sortie analogique de l'alarme
    public final static int OFFSET_TTL1 = 3; // numero de la sortie TTL numero 1 pour l'alarme
    public final static int OFFSET_TTL2 = 4; // numero de la sortie TTL numero 2 pour l'alarme
    public final static int OFFSET_ALTERNANCE = 5;
    public final static int OFFSET_APPARITION = 6; // mode de declenchement de l'alarme
    public final static int OFFSET_LOW_COUNT = 7; // nb impulsions basses parasites acceptees dans la fenetre
    public final static int OFFSET_HIGH_COUNT = 8; // nb impulsions hautes parasites acceptees dans la fenetre (seuil haut)
    public final static int OFFSET_HIGH_THRESHOLD = 9; // valeur du seuil haut
    public final static int OFFSET_LOW_THRESHOLD = 10; // valeur du seuil bas
    public final static int OFFSET_DELAY = 11; // duree de la sortie TTL
    public final static int OFFSET_DELAY_MAX = 12;
    public final static int OFFSET_DATAS = 13; // offset du premier resultat lu par le PPC

    private static final int NB_MAX_ADRESSE_INPUT = 256 ;
    /**
     * Written into OFFSET_NB_SOMMES to mark that sum counts are read per shot from
     * OFFSET_SOMMES_DESC instead of one shared count.
     */
    private final static int SOMMES_DIFFERENTES = 99999999 ;	// Valeur speciale pour le nombre de sommes differents par tir

    // Note : Numero Sortie 0 : pour numero utilisateur 1 et Numero Sortie 47 pour numero utilisateur 48
    protected static final DresourceBundle res = DresourceBundle.getBundle(HardAlarmImpl.class) ;    
    protected static int ADRESSE_ECRITURE_RAM_PPC =  0x0 ;
    protected static final int MAX_SHOT_QTTY = 512 ;

    protected boolean inputUsed = false;
    protected FullParaDevice appareil ;
    private static ThreadSimulPPC threadPPC = null ;
    protected boolean afficheException = true ; 
    protected int memorySize = 4096 ;
    /**
     * Kept as a long because it exceeds Integer.MAX_VALUE. Header addresses in the program file
     * are rebased by subtracting it.
     */
    long adressBase = 4294950912L ;
    long adressOffset ;
    boolean outputSaved = false ;


    /**
     * Leaves appareil null, so initInput, validInputs, getNumInput and setNumSequenceForTir cannot
     * be used on this instance.
     */
    protected HardAlarmExtend(GenericNativeDevice dll) {
        ms8dll = dll ;
    }

    public HardAlarmExtend(GenericNativeDevice dll, FullParaDevice app) {
        this(dll,app,true);
    }
    
    /**
     * DEBUG_PPC is static, so this constructor changes it for every instance.
     */
    protected HardAlarmExtend(GenericNativeDevice dll, FullParaDevice app, boolean debugPPC) {
        ms8dll = dll ;
        appareil = app ;
        DEBUG_PPC = debugPPC;
        if (debugPPC)
        	initThreadDebug() ;
    }
		
	/**
	 * threadPPC is static, so one simulator thread runs per JVM however many instances exist. The
	 * 100 ms pause lets it start, and an interrupted sleep is ignored.
	 */
	public void initThreadDebug() {
		if (DEBUG_PPC) {
		    if (threadPPC==null) {
			    threadPPC = new ThreadSimulPPC() ;
			    threadPPC.setName("Thread Simul PPC");
			    threadPPC.start();
		    } 
		    try {
		    	Thread.sleep(100) ; // gives time to start						        
		    }
		    catch(Exception e) {}
		}    	
	}
    /**
     * This function set the Buffered mode.
     * In buferedmode, register changes are not upadted in hard
     * The hard update may be done by setting bufferedMode to false (so after all changes) 
     * @param buffered
     * @throws AppliException 
     */
    public void setBufferedMode(boolean buffered) throws AppliException {
    	// Turning buffering off pushes the whole image once, so every change made while buffered
    	// reaches the hardware in one write. Turning it on writes nothing.
    	updateHard = !buffered ;
    	if (updateHard)
    		ms8dll.setRamPPC(ADRESSE_ECRITURE_RAM_PPC,ramPPC,0);     	    	
    }

    /**
     * This method loads the PPC program contained in the PPCAlarmFile as defined in the System Property 
     * <I>fr.callarex.multims8.ppcAlarmFileName</I>
     * If the property is not defined or the file does not exist, nothing is done.
     * When the PPC program is loaded, the following .dll functions are called : resetPPC(1) => setRamPPC2 => resetPPC(0)
     * @throws IOException
     * @throws MultiMs8Exception
     */
    public void loadFile() throws IOException,MultiMs8Exception {
    	String fileName = System.getProperty("fr.callarex.multims8.ppcAlarmFileName") ;
        loadFile(fileName);    	
    }
    
    /**
     * A null name or a missing file returns without touching the PPC or the register image.
     */
    protected void loadFile(String fileName) throws IOException,MultiMs8Exception {
        if(fileName == null) return ;
        File file = new File(fileName) ;
        if (!file.exists()) return ; // no file 
        // File exists  some processing is required
        FileReader r = new FileReader(file);
        BufferedReader br = new BufferedReader(r);
        String line = br.readLine() ;
        // On force si la ligne commence par // alors on passe 
        while(line.startsWith("//") || line.length()<2)
            line = br.readLine();
        int numBloc = 0 ;
        int []adresses = new int[8];
        int []memory = new int[memorySize];
        while (line != null ) {
            String adr = line.substring(1) ; // adresse en hexa de depart, les caracteres ecrits sont ensuite des "00 00 FF FF "
            try {
				// Each block starts with a header line whose first character is skipped and whose
				// rest is a hex byte address. It is rebased as address − adressBase +
				// adressOffset, and a header that does not parse becomes a MultiMs8Exception. At
				// most 8 blocks fit in adresses.
				adresses[numBloc] = (int)(Long.parseLong(adr,16) - adressBase + adressOffset); // suppose que l adresses de depart sont sur 32 bits 
            } catch(Exception ex) {
				throw new MultiMs8Exception("Erreur sur loadFile : " + ex.getMessage());
            }
            // Conversion en adresses, la premiere adresse adressOffset est mappee en 0
            int adresseCour = (int)(adresses[numBloc] - adressOffset) / 4;
            line = br.readLine() ;
            while (line != null && !line.startsWith("//")) {
                // The first 4 characters of a data line are skipped. Each byte is two hex digits
                // plus one separator, hence the steps of 3. Four bytes make one word, first pair
                // most significant, so "xxxx 12 34 56 78" gives 0x12345678. When only two bytes
                // remain, the low half is padded with 0000.
                int j = 4 ; // 4 chars sont deja lus in fact (adresses)
                while(j < line.length()){
                    String valL = line.substring(j,j+2);
                    j += 3 ;
                    String val = line.substring(j,j+2);
                    valL = valL.concat(val);
                    j += 3 ;
                    if( j < line.length() ){
                        val = line.substring(j,j+2);
                        valL = valL.concat(val);
                        j += 3 ;
                        val = line.substring(j,j+2);
                        valL = valL.concat(val);
                        j += 3 ;
                    }else
                        valL = valL.concat("0000");
                    // The value is parsed as a long and cast to int so words above 0x7FFFFFFF keep
                    // their bit pattern instead of failing to parse.
                    memory[adresseCour++] = (int)Long.parseLong(valL,16);

                }
                line = br.readLine() ;
            }
            // A line starting with // ends a block. Comment and blank lines before the next header
            // are skipped.
            while( line !=null && ( line.startsWith("//") || line.length()<2 ) )
                line = br.readLine() ;
            numBloc++;
        }

        // The PPC is held in reset while the program image is written, then released. init() then
        // reapplies the input settings and the default register image for the new program.
        ms8dll.resetPPC(1);
        ms8dll.setRamPPC2((int)adressOffset, memory, 0);
        ms8dll.resetPPC(0);
        init() ;

    }
    /**
     * Initialize all values to default:
     *   <UL>
     *   default valid input are set (see initInput() ),
     *   Ram content is set (see initRam())
     *   </UL>   
     * 
     */
    public void init() throws MultiMs8Exception {
    	initInput() ;
        initRam() ;
    }

    /**
     * Initialize default valid inputs.
     * This function calls validInputs() followed by setInputsEnable() with the inputs usage of the device.
     * If the inputs are not valid, the inputs are not used.
     * @throws MultiMs8Exception
     * 
     */
    @Override
    public void initInput() throws MultiMs8Exception {

    	// When validation fails, the error is reported and inputs are disabled in AlarmInput
    	// itself, so setInputsEnable then receives false.
    	try {
    		validInputs() ;
    	} catch (MultiMs8Exception ex) {
    		ex.process() ;
    		appareil.getAlarmInput().setUseInputs(false);
    	}
    	setInputsEnable(appareil.getAlarmInput().getUseInputs());
    }

    @Override
    public void raz() {
        try {
            // Sets bit 0 of the reset word and writes it. Only the image is then cleared, so the
            // next write, for instance start(), releases the reset. Masking with 0xFE also clears
            // any bits above 7. Re-arming afficheException lets the missing-input warning show
            // again.
            ramPPC[OFFSET_RAZ] |= 1 ;
            ms8dll.setRamPPC(ADRESSE_ECRITURE_RAM_PPC,ramPPC,0);
            ramPPC[OFFSET_RAZ] &= 0xFE ;
            afficheException = true ;
        } catch (Exception e) {}
    }

    @Override
    public void start() {
        try {
            // Clears the reset bit and writes even in buffered mode. Exceptions are ignored.
            ramPPC[OFFSET_RAZ] &= 0xFE ;
            ms8dll.setRamPPC(ADRESSE_ECRITURE_RAM_PPC,ramPPC,0);
            afficheException = true ;
        } catch (Exception e) {}
    }

    protected void validInputs() throws MultiMs8Exception {
        validInputs(appareil.getAlarmInput().getInputs()) ;
    }

    /**
     * Checks that no sequence/gate couple is linked to more than one input.
     * @param tabInput
     * @throws MultiMs8Exception
     */
    protected void validInputs(Input[] tabInput) throws MultiMs8Exception {
        int inputMax = 0 ;
        for (int i=0;i<tabInput.length;i++) {
            if (tabInput[i].getIndiceInput() > inputMax)
                inputMax = tabInput[i].getIndiceInput() ;
        }
        // One flag per (sequence, gate) pair at index sequence*NB_GATE_MAX + gate, so sequence 10
        // with gate 2 is flag 42. Sequence numbers must stay below 256 and gates below 4. Here a
        // range pair [first, last] covers first up to last-1, and a pair claimed twice throws.
        boolean [] sequenceFound = new boolean[NB_MAX_ADRESSE_INPUT*NB_GATE_MAX] ;
        for (int i=0;i<tabInput.length;i++) {
            int [] indiceGate = tabInput[i].getLinkedGates() ;
            int [] tabSeq = tabInput[i].getLinkedSequences() ;
            if (tabSeq != null) {
                for (int j=0;j<tabSeq.length;j++)
                    sequenceFound = validSequence(tabSeq[j],indiceGate,sequenceFound) ;
            }
            int [] tabPlage = tabInput[i].getLinkedSequencePlages() ;
            if (tabPlage != null) {
                if (tabPlage.length%2 != 0)
                    throw new MultiMs8Exception("Bad sequence range definition, last range is not complete") ;
                for (int j=0;j<tabPlage.length;j+=2) {
                    int firstSeq = tabPlage[j] ;
                    int lastSeq = tabPlage[j+1] ;
                    for (int numSeq=firstSeq;numSeq<lastSeq;numSeq++)
                        sequenceFound = validSequence(numSeq,indiceGate,sequenceFound) ;
                }
            }
        }
    }

    /**
     * In this method gates are 0-based and a null gate list means all NB_GATE_MAX gates. The same
     * array is filled and returned.
     */
    private boolean [] validSequence(int numSequence, int [] linkedGate, boolean [] sequenceFound) throws MultiMs8Exception {
        if (linkedGate == null) {
            // no gate given : all gates are linked
            linkedGate = new int[NB_GATE_MAX] ;
            for (int numGate=0;numGate<NB_GATE_MAX;numGate++)
                linkedGate[numGate] = numGate ;
        }
        for (int numGate : linkedGate) {
            int indice = numSequence*NB_GATE_MAX + numGate ;
            if (sequenceFound[indice])
                throw new MultiMs8Exception(res.getString("sequence_redefinition") + " " + res.getString("use_ttl_impossible")) ;
            sequenceFound[indice] = true ;
        }
        return sequenceFound ;
    }

    /**
     * <P>
     * This method Set all alarm parameters to default values :<BR>
     * <UL>
     * <LI>For All alarms
     * <UL> 
     * <LI> Gate = 0xFF (ALARME_INACTIVE)
     * <LI> TTL output duration = 2
     * </UL>
     * <LI> Number of sums set to 1
     * </UL>
     * @throws MultiMs8Exception
     */
    public void initRam() throws MultiMs8Exception {
        // raz de tous les offset
        Arrays.fill(ramPPC,0);
        // Gate 255 marks every alarm inactive. Forcing updateHard ends buffered mode, so this
        // write always reaches the hardware. The analog and TTL words are left at 0, not 0xFF.
        ramPPC[0] = 0 ; // Alarm mode
        for (int i=0;i<ALARME_NB_MAX;i++) {
            ramPPC[OFFSET_ALARME_DESC+i*ALARME_SETTINGS_SIZE+OFFSET_GATE] = ALARME_INACTIVE ; // customer gate #
            ramPPC[OFFSET_ALARME_DESC+i*ALARME_SETTINGS_SIZE+OFFSET_DELAY] = 2 ; // TTL output duration
        }
        ramPPC[OFFSET_NB_SOMMES] = 1 ;
        updateHard = true ;
        ms8dll.setRamPPC(ADRESSE_ECRITURE_RAM_PPC,ramPPC,0);     	
    }

    /**
     * Set the analog output number for alarm numAlarm.
     * the numSortie can be 0 for the first analogOuput and 1 for the second one <BR>
     * give no output number or 0 to disable this analog output <BR>
     * In the second analogOutput is disabled, this analog output will take the first's one value. <BR>
     * <BR>If updateHard is on <BR>
     * This function calls the setRamPPC(ADRESSE_ECRITURE_RAM_PPC,ramPPC,0) method  
     * 
     * @param numAlarm the number of the alarm to program (0 to ALARME_NB_MAX-1)
     * @param numSortie : output number (0 for the first analog output; 1 for the second analog output)
     * @param numOutput : analog output number, starting from 1
     * @throws AppliException
     */
    public void setAnalogOutput(int numAlarm, int numSortie, int numOutput) throws AppliException {
        // Output numbers are 1-based, and 0 or less stores 0xFF (unused), so numOutput 3 stores 2.
        // The first output is copied into the second only while the second holds 0xFF. Setting the
        // second to unused copies the first.
        int sortie = numOutput-1 ;
        if (sortie<0) sortie = 0xFF ;
        if (numSortie == 0) {
            ramPPC[OFFSET_ALARME_DESC+16*numAlarm+OFFSET_ANALOGIQUE1] = sortie ;
            if (ramPPC[OFFSET_ALARME_DESC+16*numAlarm+OFFSET_ANALOGIQUE2] == 0xFF)
                ramPPC[OFFSET_ALARME_DESC+16*numAlarm+OFFSET_ANALOGIQUE2] = sortie ;
        }
        else {
            if (sortie == 0xFF) // OUTPUT NOT USED => first output is taken
                sortie = ramPPC[OFFSET_ALARME_DESC+16*numAlarm+OFFSET_ANALOGIQUE1] ;
            ramPPC[OFFSET_ALARME_DESC+16*numAlarm+OFFSET_ANALOGIQUE2] = sortie ;
        }
        if (updateHard)
            ms8dll.setRamPPC(ADRESSE_ECRITURE_RAM_PPC,ramPPC,0);
    }

    /**
     * Set the TLL output number for alarm numAlarm.
     * the numTTL can be 0 for the first TTL and 1 for the second one <BR>
     * If the second TTL is disabled, this TTL output will take the first's one value.<BR>
     * give no output number or 0 to disable this TTL output <BR>
     * <BR>
     * This function calls the setRamPPC(ADRESSE_ECRITURE_RAM_PPC,ramPPC,0) method  
     * @param numAlarm the number of the alarm to program (0 to ALARME_NB_MAX-1)
     * @param numTTL : output number of the TTL output(0 or 1)
     * @param numOutput : TTL output number, starting from 1
     * @throws AppliException
     */
    public void setTTLOutput(int numAlarm, int numTTL, int numOutput) throws AppliException {
        // Same rules as the analog outputs: 1-based numbers, 0xFF when unused, and the first
        // output is copied into a second that holds 0xFF.
        int sortie = numOutput-1 ;
        if (sortie<0) sortie = 0xFF ;
        if (numTTL == 0) {
            ramPPC[OFFSET_ALARME_DESC+16*numAlarm+OFFSET_TTL1] = sortie;
            if (ramPPC[OFFSET_ALARME_DESC+16*numAlarm+OFFSET_TTL2] == 0xFF)
                ramPPC[OFFSET_ALARME_DESC+16*numAlarm+OFFSET_TTL2] = sortie;
        }
        else {
            if (sortie == 0xFF) // OUTPUT NOT USED => first output is taken
                sortie = ramPPC[OFFSET_ALARME_DESC+16*numAlarm+OFFSET_TTL1] ;
            ramPPC[OFFSET_ALARME_DESC+16*numAlarm+OFFSET_TTL2] = sortie;
        }
        if (updateHard)
            ms8dll.setRamPPC(ADRESSE_ECRITURE_RAM_PPC,ramPPC,0); 	
    }

    /**
     * Set the time during the TLL output is ON after pulse. 
     * 
     * <BR>
     * This function calls the setRamPPC(ADRESSE_ECRITURE_RAM_PPC,ramPPC,0) method  
     * @param numAlarm the number of the alarm to program (0 to ALARME_NB_MAX-1)
     * @param duration duration
     * @throws AppliException
     */       
    public void setTTLOutputDuration(int numAlarm, int duration) throws AppliException {
        ramPPC[OFFSET_ALARME_DESC+16*numAlarm+OFFSET_DELAY] = duration;
        if (updateHard)
            ms8dll.setRamPPC(ADRESSE_ECRITURE_RAM_PPC,ramPPC,0); 		
    }

    public void setMaxDuration(int numAlarm, int duration) throws AppliException {
        ramPPC[OFFSET_ALARME_DESC+16*numAlarm+OFFSET_DELAY_MAX] = duration;
        if (updateHard)
            ms8dll.setRamPPC(ADRESSE_ECRITURE_RAM_PPC,ramPPC,0); 		
    }  

    /**
     * Set the high threshold to validate alarm pulse. 
     * The value is shifted by 32768 before being written.
     * <BR>
     * This function calls the setRamPPC(ADRESSE_ECRITURE_RAM_PPC,ramPPC,0) method  
     * @param numAlarm the number of the alarm to program (0 to ALARME_NB_MAX-1)
     * @param threshold threshold value
     * @throws AppliException
     */
    public void setHighTreshold(int numAlarm, int threshold) throws AppliException {
        // Shifts a signed value into the unsigned range, so -32768..32767 becomes 0..65535. For
        // example, -100 is stored as 32668.
        threshold += 32768 ; 
        ramPPC[OFFSET_ALARME_DESC+16*numAlarm+OFFSET_HIGH_THRESHOLD] = threshold ;
        if (updateHard)
            ms8dll.setRamPPC(ADRESSE_ECRITURE_RAM_PPC,ramPPC,0);    	
    }

    /**
     * Set the low threshold to validate alarm pulse. 
     * The value is shifted by 32768 before being written.
     * This function calls the setRamPPC(ADRESSE_ECRITURE_RAM_PPC,ramPPC,0) method  
     * @param numAlarm the number of the alarm to program (0 to ALARME_NB_MAX-1)
     * @param threshold threshold value
     * @throws AppliException
     */      
    public void setLowTreshold(int numAlarm, int threshold) throws AppliException {
        threshold += 32768 ; 
        ramPPC[OFFSET_ALARME_DESC+16*numAlarm+OFFSET_LOW_THRESHOLD] = threshold ;
        if (updateHard)
            ms8dll.setRamPPC(ADRESSE_ECRITURE_RAM_PPC,ramPPC,0);    	
    }

    /**
     * Set the number N of parasit count value allowed in the counter when signal is LOW. 
     *  <BR>
     * This function calls the setRamPPC(ADRESSE_ECRITURE_RAM_PPC,ramPPC,0) method  
     * @param numAlarm the number of the alarm to program (0 to ALARME_NB_MAX-1)
     * @param nbCount number of parasit values allowed
     * @throws AppliException
     */      
    public void setLowParasitCount(int numAlarm,int nbCount) throws AppliException {
        ramPPC[OFFSET_ALARME_DESC+16*numAlarm+OFFSET_LOW_COUNT] = nbCount ;
        if (updateHard)
            ms8dll.setRamPPC(ADRESSE_ECRITURE_RAM_PPC,ramPPC,0);    	
    }

    /**
     * Set the number N of parasit count value allowed in the counter when signal is HIGH. 
     *  <BR>
     * This function calls the setRamPPC(ADRESSE_ECRITURE_RAM_PPC,ramPPC,0) method  
     * @param numAlarm the number of the alarm to program (0 to ALARME_NB_MAX-1)
     * @param nbCount number of parasit values allowed
     * @throws AppliException
     */   
    public void setHighParasitCount(int numAlarm, int nbCount) throws AppliException {
        ramPPC[OFFSET_ALARME_DESC+16*numAlarm+OFFSET_HIGH_COUNT] = nbCount ;
        if (updateHard)
            ms8dll.setRamPPC(ADRESSE_ECRITURE_RAM_PPC,ramPPC,0);    	
    }

    /**
     *  set the offset of the first data read by the PPC
     */
    public void setOffsetRead(int numAlarm, int offset) throws AppliException {
        ramPPC[OFFSET_ALARME_DESC+16*numAlarm+OFFSET_DATAS] = offset ;
        if (updateHard)
            ms8dll.setRamPPC(ADRESSE_ECRITURE_RAM_PPC,ramPPC,0);     	
    }

    /**     
     * Set the Gate number for numAlarm Alarm. <BR>
     * When the alarm has no more to be used call setNumGate(numAlarm,-1) so the gate number is ALARME_INACTIVE<BR>
     * <BR>
     * This function calls the setRamPPC(ADRESSE_ECRITURE_RAM_PPC,ramPPC,0) method  
     * @param numAlarm the number of the alarm to program (0 to ALARME_NB_MAX-1)
     * @param numGate  the gate number to link from 0 to NbMaxGate-1  
     * @throws AppliException
     */       
    public void setNumGate(int numAlarm,int numGate) throws AppliException {
        if (numGate<0) numGate = ALARME_INACTIVE ; // if (-1) we desactivate the alarm => write FF in the gatemap
        ramPPC[OFFSET_ALARME_DESC+16*numAlarm+OFFSET_GATE] = numGate ;
        if (updateHard)
            ms8dll.setRamPPC(ADRESSE_ECRITURE_RAM_PPC,ramPPC,0);    	
    }
    /**     
     * Set the Offset used in the gated sequence.  Warning : the User calculates the offset himself
     * <P>
     * This function calls the setRamPPC(ADRESSE_ECRITURE_RAM_PPC,ramPPC,0) method when updateHard is on.
     * @param numGate the number of the gate to program (0 to NbMaxGate-1)
     * @param offset : offset in the buffer
     * @throws AppliException
     */
    public void setGateOffset(int numGate, int offset) throws AppliException {
        // numGate must stay within 0..NB_GATE_MAX-1, since gate 4 would land on the first per-shot
        // sum word (76).
        ramPPC[OFFSET_GATE_DESC+numGate] = offset ;
        if (updateHard)
            ms8dll.setRamPPC(ADRESSE_ECRITURE_RAM_PPC,ramPPC,0);    	
    }

    /** 
     * @param numAlarm
     * @param alternance
     * @throws AppliException
     */
    public void setAlternance(int numAlarm, int alternance) throws AppliException {
        ramPPC[OFFSET_ALARME_DESC+16*numAlarm+OFFSET_ALTERNANCE] = alternance ;
        if (updateHard)
            ms8dll.setRamPPC(ADRESSE_ECRITURE_RAM_PPC,ramPPC,0);    	
    }

    /**
     * Set the alarm appearance mode. <p>
     * This function calls the setRamPPC(ADRESSE_ECRITURE_RAM_PPC,ramPPC,0) method
     * @param numAlarm the number of the alarm to program (0 to ALARME_NB_MAX-1)
     * @param mode appearance mode
     */
    public void setMode(int numAlarm, int mode) throws AppliException {
        ramPPC[OFFSET_ALARME_DESC+16*numAlarm+OFFSET_APPARITION] = mode ;
        if (updateHard)
            ms8dll.setRamPPC(ADRESSE_ECRITURE_RAM_PPC,ramPPC,0);    	
    }

    /** 
     * Programme le nombre de somme que l on voit pour le shot demande
     * @param numShot le numero du tir, ou -1 pour tous les tirs
     * @param nbSomme : nombre de somme 
     * @throws AppliException
     */
    @Override
	public void setNbSommesInShot(int numShot, int nbSomme) throws AppliException {
        // Options : 
        // Si on programe -1, tous les shots auront x sommes
        // ramPPC[OFFSET_NB_SOMMES] = SOMMES_DIFFERENTES si on n est pas dans cette option
	    if (numShot == -1) {
	        // -1 sets one shared count, with 0 raised to 1. Any other shot number switches the
	        // whole device to per-shot counts, which are not raised from 0. Only a later call with
	        // -1 returns to the shared count.
	        if (nbSomme==0) nbSomme = 1 ;// Force au moins une somme
	        ramPPC[OFFSET_NB_SOMMES] = nbSomme ;	        
	    }
	    else {
	        ramPPC[OFFSET_NB_SOMMES] = SOMMES_DIFFERENTES ;
	        ramPPC[OFFSET_SOMMES_DESC+numShot] = nbSomme ;
	    }
        if (updateHard)
            ms8dll.setRamPPC(ADRESSE_ECRITURE_RAM_PPC,ramPPC,0);    	
    }


    /** 
     * 
     * Programme le nombre de shots de la sequence.
     * L'ecart entre shots est calcule par division de 255 par (nbShot-1)
     * @param nbShot : nombre de shot de la sequence
     * @throws AppliException
     */
    public void setNbShot(int nbShot) throws AppliException {
        // Integer division, so 4 shots give 85, 2 shots give 255 and 512 shots give 0. Zero or one
        // shot gives 0.
        ramPPC[OFFSET_NB_SHOT] = nbShot ;
        int delta = 0 ;
        if (nbShot>1)
            delta = 255 / (nbShot-1) ;
        ramPPC[OFFSET_DELTA_SHOT] = delta ;
        if (updateHard)
            ms8dll.setRamPPC(ADRESSE_ECRITURE_RAM_PPC,ramPPC,0);         	
    }

    /**
     * Set how many gates are defined
     * @param nbGate 
     * @throws AppliException
     */
    public void setNbGate(int nbGate) throws AppliException {
        ramPPC[OFFSET_NB_PORTES] = nbGate ;
        if (updateHard)
            ms8dll.setRamPPC(ADRESSE_ECRITURE_RAM_PPC,ramPPC,0);    	
    }


    /**
     * Set the gate size. The gate size is rounded up to a multiple of 32 <BR>
     * @param size gate size
     * @throws AppliException
     */
	
    public void setGateSize(int size) throws AppliException {
        // Rounds up to a multiple of 32, so 33 becomes 64 and 64 stays 64. A size of 0 overwrites
        // the whole reset word with 1, not only bit 0.
        if( size%32 != 0 ) size = (size/32 +1)*32;
        ramPPC[OFFSET_SIZE_PORTES] = size ;
        if (size == 0) {
            ramPPC[OFFSET_RAZ]	= 1 ;    // Disable the function if the gate size is set to 0
        }
        if (updateHard)
            ms8dll.setRamPPC(ADRESSE_ECRITURE_RAM_PPC,ramPPC,0);    	
    }

    /**
     * This Method enables the input usage.
     * @param used is true when the input are enabled, 
     * @throws MultiMs8Exception
     */
    public void setInputsEnable(boolean used) throws MultiMs8Exception {
        inputUsed = used ;
    }

    /**
     * Lance un tir de la serie en utilisant la bonne porte (seulement dans le mode InputUsed)
     * @param numSeqByTir 
     * @throws AppliException
     */
    public void  setNumSequenceForTir(int [] numSeqByTir) throws AppliException{
        // Maps every shot's sequence to its 0-based input index. A sequence with no input gets
        // 0xFF and raises one warning, which stays silenced until raz() or start(). Settings are
        // written at once unless the device is in packet adjustment mode. With inputs disabled or
        // a null array, null is passed instead.
        if(inputUsed && (numSeqByTir != null)) {
            int []inputByShot = new int[numSeqByTir.length];
            boolean throwException = false;
            for (int i=0;i<numSeqByTir.length;i++) {
                int numSeq = numSeqByTir[i] ;
                int numInput = getNumInput(numSeq) ;
                if( numInput < 0) {
                    numInput = 0xFF;
                    throwException = true;
                }
                inputByShot[i] = numInput ;

            }
            if(throwException && afficheException) {
                new AppliException(res.getString("use_ttl_impossible")).process();
                afficheException = false ;
            }
            ms8dll.setInputUseForValidGate(inputByShot) ;
            if (!appareil.getModeReglageParPaquet())
            	ms8dll.writeSettings(false) ;
        }else
            ms8dll.setInputUseForValidGate(null) ;

    }

    /** Valide ou invalide les differentes ALARMES en allant modifier la Ram du PPC*/
    public void setAlarmValid(int [][]alarmValid) throws AppliException{
        // on reconstitue la bonne ram a envoyer
        int [] alarmByShot = new int[alarmValid[0].length] ;
        // alarmValid is indexed [alarm][shot], and alarm j sets bit j of the shot's word. For
        // example, alarms 0 and 2 valid on a shot gives 5. Entries are expected to be 0 or 1, and
        // alarmValid[0] fixes the number of shots.
        for(int i=0;i<alarmByShot.length;i++) {	  ////boucle sur les tirs
            int val=0;
            for(int j=0;j<alarmValid.length;j++) {//////////////////boucle sur les ALARMES
                val |= (alarmValid[j][i]<<j) ;
            }
            alarmByShot[i] = val ;
        }
        ms8dll.setAlarmValid(alarmByShot) ;
    } // end of setAlarmValid

    /** Retourne le numero d'entree correspondant a la sequence demandee*/
    protected int getNumInput(int numSeq) throws AppliException {
        int numInput = -1 ;
        AlarmInput ai = appareil.getAlarmInput() ;
        Input[] tabInput = ai.getInputs() ;
        // Note : on peut avoir plusieurs sequences associees a un input
        for (int i=0;i<tabInput.length;i++) {
            int [] tabS = tabInput[i].getLinkedSequences() ;
            int [] tabP = tabInput[i].getLinkedSequencePlages() ;
            if (tabP != null)
                for(int j=0;j+1<tabP.length;j+=2)
                    if(tabP[j]-1<=numSeq && numSeq<=tabP[j+1]-1) return tabInput[i].getIndiceInput()-1 ;
            if (tabS == null) continue ;
            for(int j=0;j<tabS.length;j++)
                if(tabS[j]-1==numSeq) return tabInput[i].getIndiceInput()-1 ;
        }
        return -1;

    }

    /** This method gives the TTL output context of each shot to the device.
     *  
     * @param output the value of the context. position n is equal to shot number n.
     */
    public void setTTLOutputByShot(int [] output) throws AppliException {
        ms8dll.setContextShotOutput(output) ;
    }


    private class ThreadSimulPPC extends Thread {
		@Override
		public void run() {
			try {
				ms8dll.launchSimulPPC() ;
			} catch(Exception ex) {new AppliException(ex).process() ;}

		}

	}

	public void frequenceTirChanged() throws AppliException {		
	}

    public boolean getOutputSaved() {
        return outputSaved;
    }
    public void setOutputSaved(boolean b) throws AppliException {
        outputSaved = b ;
        // Marks the device description for recomputation.
        if (appareil != null)
        	appareil.computeDesc = true ;

    }

    public boolean getOutputSavedEnabled() {
        return false ;
    }

    public boolean getOutputSetEnabled()  {
        return false ;
    }

    public void setOutputValue(int numOutput, int value) {
        throw new AppliRuntimeException("Fonction non supportée.") ;
    }

    public boolean hasThreadPPC() {
        if(threadPPC != null) {
            return true ;
        }
        return false ;
    }

    /**
     * Maps each 0-based sequence to NB_GATE_MAX entries, one per gate, holding the 0-based input
     * index or INPUT_NOT_USED. Ranges here include their last sequence. An input listed later
     * overwrites an earlier one for the same sequence and gate.
     */
    public HashMap<Integer,int []> createInputMap(AlarmInput ai) {
        // on cree un hashmap sequence -> int [] to have the link between the input and the sequence
        HashMap <Integer,int []> mapSequence = new HashMap<Integer,int []>(16) ;

        Input[] tabInput = ai.getInputs() ;
        for(Input input : tabInput) {
            int indiceInput =  input.getIndiceInput() ;
            if (input.getLinkedSequences() != null) {
                for(int numSeq:input.getLinkedSequences()) {
                    addSequence(mapSequence,numSeq, indiceInput,input.getLinkedGates()) ;
                }
            }
            if (input.getLinkedSequencePlages() != null) {
                if(input.getLinkedSequencePlagesLength()%2 != 0)
                    throw new AppliRuntimeException("AlarmInput.xml : bad sequence plage definition. Check parameter linkedSequencePlage") ;
                int [] plages = input.getLinkedSequencePlages() ;
                for (int indiceSeq=0;indiceSeq<plages.length;indiceSeq+=2) {
                    int sequenceDeb  = plages[indiceSeq];
                    int sequenceFin  = plages[indiceSeq+1];
                    for (int numSeq=sequenceDeb;numSeq<=sequenceFin;numSeq++)
                        addSequence(mapSequence,numSeq,indiceInput,input.getLinkedGates()) ;
                }
            }

        } //for
        return mapSequence;
    }

    /** 
     * use by createInputMap
     * @param mapSequence
     * @param numSequence
     * @param indiceInput
     * @param indiceGate
     * @return
     */
    protected HashMap <Integer,int []> addSequence(HashMap <Integer,int []> mapSequence,int numSequence,int indiceInput,int [] indiceGate) {
        // Converts sequence and input to 0-based. Gates here are 1-based (1..NB_GATE_MAX), a null
        // list means all gates, and any gate outside that range throws.
        numSequence--;
        indiceInput--;
        int [] tab = mapSequence.get(numSequence) ;
        if (tab == null) {
            tab = new int [NB_GATE_MAX] ;
            Arrays.fill(tab,INPUT_NOT_USED) ;
            mapSequence.put(numSequence,tab) ;
        }
        if (indiceGate == null) {
            indiceGate = new int[NB_GATE_MAX] ;
            for(int i=0;i<indiceGate.length;i++)
                indiceGate[i] = i+1 ;
        }

        for(int gate : indiceGate) {
            if (gate<1 || gate>NB_GATE_MAX)
                throw new AppliRuntimeException("Bad gate number : "+gate) ;

            tab[gate-1] = indiceInput ;
        }
        return mapSequence;
    }

    public void setModeBank(boolean b) {
        // bank mode is bit 1 of register 0
        if (b) ramPPC[0] |= 0x2 ;
        else ramPPC[0] &= (0xFFFD) ;
    }

    public void resetAll() throws AppliException {
    }	

    public int getMaxShotAvailable() {
        return MAX_SHOT_QTTY ;
    }


}
