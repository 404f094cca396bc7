/*
 * Turns numeric order codes into readable names. Order kinds have int codes with matching name
 * strings. Per-kind name arrays are indexed by sub-order number, so
 * ORDRE_CPU_NAME[NUM_ORDRE_CPU_SYNCHRO] is "ORDRE SYNCHRO". getOrdreUT names a UT address: fixed
 * addresses come from a switch, addresses 6 to 30 cycle through six gate parameter names, and any
 * other value comes back as hexadecimal text.
 */
package fr.m2m.multi2000.firmwaretools;

public class MultiXPPOrdreDefine
{
    /**
     * Code 6 has no constant here, and TYPE_ORDRE_FIN_NAME below has no matching code.
     */
    public static final int TYPE_ORDRE_CPU          = 0;
    public static final int TYPE_ORDRE_REGLAGE      = 1;
    public static final int TYPE_ORDRE_DIGIT_ADD    = 2;
    public static final int TYPE_ORDRE_SUM          = 3;
    public static final int TYPE_ORDRE_ROUTAGE      = 4;
    public static final int TYPE_ORDRE_PORTE        = 5;
    public static final int TYPE_ORDRE_NOP          = 7;

    public static final String TYPE_ORDRE_CPU_NAME          = "ORDRE CPU";
    public static final String TYPE_ORDRE_REGLAGE_NAME      = "ORDRE REGLAGE";
    public static final String TYPE_ORDRE_DIGIT_ADD_NAME    = "ORDRE DIGIT";
    public static final String TYPE_ORDRE_SUM_NAME          = "ORDRE SUM";
    public static final String TYPE_ORDRE_ROUTAGE_NAME      = "ORDRE ROUTAGE";
    public static final String TYPE_ORDRE_PORTE_NAME        = "ORDRE UT";
    public static final String TYPE_ORDRE_NOP_NAME          = "ORDRE NOP";
    public static final String TYPE_ORDRE_FIN_NAME          = "ORDRE FIN";


    /**
     * These values are used directly as indexes into ORDRE_CPU_NAME; no sub-order 0 is defined.
     */
    public static final int NUM_ORDRE_CPU_JUMP          = 1;
    public static final int NUM_ORDRE_CPU_MARQUEUR      = 2;
    public static final int NUM_ORDRE_CPU_CPU           = 3;
    public static final int NUM_ORDRE_CPU_SYNCHRO       = 4;
    public static final int NUM_ORDRE_CPU_SIZE_REGLAGE  = 5;
    public static final int NUM_ORDRE_CPU_PTR_RAM       = 6;
    public static final int NUM_ORDRE_CPU_SIMUL         = 7;

    /**
     * Index 0 holds a generic label so that each NUM_ORDRE_CPU_ value from 1 to 7 lands on its own
     * name; index 7 is the last, so a larger value throws ArrayIndexOutOfBoundsException.
     */
    public static final  String [] ORDRE_CPU_NAME = {   "ORDRE CPU" ,
                                        "ORDRE JUMP" ,
                                        "ORDRE MARQUEUR",
                                        "ORDRE CPU",
                                        "ORDRE SYNCHRO",
                                        "ORDRE SIZE REGLAGE",
                                        "ORDRE PTR RAM",
                                        "ORDRE SIMUL"
                                    };


    /**
     * Eight entries indexed by synchro sub-code; indexes 0 and 4 have no name and read UNKNOWN.
     */
    public static final String [] ORDRE_CPU_SYNCHRO_NAME = { "UNKNOWN",
                                                             "SYNCHRO_TYPE_CPT_DATA",
                                                             "SYNCRO_TYPE_COMP",
                                                             "SYNCRO_TYPE_SOURCE",
                                                             "UNKNOWN",
                                                             "SYNCHRO_LOAD_DELAY_COMPTEUR",
                                                             "SYNCHRO_LOAD_INTER_SYNCHRO",
                                                             "SYNCHRO_LOAD_COMPTEUR_DIGIT"
                                                           };

    /**
     * Seven entries for indexes 0 to 6, with index 1 reading UNKNOWN.
     */
    public static final String [] ORDRE_CPU_PTR_RAM_NAME = { "PTR_RAM_TAILLE_GLOBALE_1_LSB",
                                                             "UNKNOWN",
                                                             "PTR_RAM_INC_PTR_GLOBAL",
                                                             "PTR_RAM_INC_DATA_ACQUISE",
                                                             "PTR_RAM_TAILLE_GLOBALE_2_LSB",
                                                             "TAILLE_POINTEUR_GLOBAL_1_MSB",
                                                             "TAILLE_POINTEUR_GLOBAL_2_MSB"
                                                           };

    /**
     * Sixteen entries, one for each index 0 to 15.
     */
    public static final String [] ORDRE_DIGIT_ORDRE_NAME = { "SEQ_DIGIT_LOAD_DELAY_DIGIT",
                                                             "SEQ_DIGIT_LOAD_LONG_DIGIT" ,
                                                             "SEQ_DIGIT_US_CONFIG_DAC",
                                                             "SEQ_DIGIT_TRIG",
                                                             "SEQ_DIGIT_LOAD_LONG_SOMME",
                                                             "SEQ_DELAY_PRF",
                                                             "SEQ_ADD_LOAD_STATUS_TEMPORAIRE",
                                                             "SEQ_ADD_LOAD_POINTEUR_VOIE_0_15",
                                                             "SEQ_DIGIT_LOAD_DELAY_VOIE_0_15",
                                                             "SEQ_ENABLE_ELEMENT_16_31",
                                                             "SEQ_ADD_RESET_ALL_POINTEUR(UNUSED)",
                                                             "SEQ_ENABLE_ELEMENT_0_15",
                                                             "SEQ_ADD_LOAD_POINTEUR_VOIE_16_31",
                                                             "SEQ_DIGIT_LOAD_DELAY_VOIE_16_31",
                                                             "SEQ_DIGIT_OFFSET",
                                                             "SEQ_CONFIG_DELAY_PRF" };

    /**
     * Five entries, for indexes 0 to 4.
     */
    public static final String [] ORDRE_ROUTAGE_ORDRE_NAME = { "ROUTAGE_LONGUEUR",
                                                               "ROUTAGE_ADRESSE_RELATIVE" ,
                                                               "ROUTAGE_SOURCE",
                                                               "ROUTAGE_SYNCHRO",
                                                               "ROUTAGE_TYPE" };

    /**
     * Nine entries, for indexes 0 to 8.
     */
    public static final String [] ORDRE_SUM_ORDRE_NAME = {      "SEQ_SUM_CONFIG_CHAIN_LSB",
                                                                 "SEQ_SUM_CONFIG_CHAIN_MSB",
                                                                 "SEQ_SUM_CONFIG_INDICE_SUM",
                                                                 "SEQ_SUM_CONFIG_INDICE_UNITE_TRAITEMENT",
                                                                 "SEQ_SUM_CONFIG_MOYENNAGE_COUPLAGE",
                                                                 "SEQ_SUM_CONFIG_ECHANTLLONNAGE",
                                                                 "SEQ_SUM_DATA_MUX_UNITE_TRAITEMENT",
                                                                 "SEQ_UT_SETTING_LOAD",
                                                                 "SUM_ENABLE_MASK"
                                                            };



    /**
     * Fixed UT addresses, private and matched only by the first switch in getOrdreUT.
     */
    private static final int ADRESSE_RESET_AND_CFG_SRC      = 0x00;
    private static final int ADRESSE_LONGUEUR_NUM           = 0x01;
    private static final int ADRESSE_OFFSET_DETECTION       = 0x02;
    private static final int ADRESSE_PICS_SAVE              = 0x03;
    private static final int ADRESSE_SEUIL_PLUS             = 0x04;
    private static final int ADRESSE_SEUIL_MOINS            = 0x05;
    private static final int ADRESSE_CONFIG_PORTE_TTL       = 0x1F;
    private static final int ADRESSE_DELTA_PIC_1            = 0x28;
    private static final int ADRESSE_DELTA_PIC_2            = 0x29;
    private static final int ADRESSE_DELTA_PIC_3            = 0x30;
    private static final int ADRESSE_DELTA_PIC_4            = 0x31;
    private static final int ADRESSE_COEFF                  = 0x32;
    private static final int ADRESSE_WINDOW_CUTTER_START    = 0x33;
    private static final int ADRESSE_WINDOW_CUTTER_STOP     = 0x34;
    private static final int ADRESSE_COMPRESSION_FACTOR     = 0x35;
    private static final int ADRESSE_AVERAGE_PARAMETERS     = 0x36;
    private static final int ADRESSE_BYPASS_PROCESSES       = 0x37;

    /**
     * Only the exact base value of DEPTH and SLOPE gets a name; addresses above a base fall
     * through to the hex text.
     */
    private static final int ADRESSE_BASE_DAC_NUMERIQUE_DEPTH   = 0xC0;
    private static final int ADRESSE_BASE_DAC_NUMERIQUE_SLOPE   = 0xE0;
    private static final int ADRESSE_DAC_NUMERIQUE_SYNCHRO_BLANKING = 0x80;
    private static final int ADRESSE_DAC_NUMERIQUE_SYNCHRO_THRESHOLD = 0x81;
    private static final int ADRESSE_DAC_NUMERIQUE_SYNCHRO_MODE = 0x82;
    private static final int ADRESSE_DAC_NUMERIQUE_SYNCHRO_WIDTH = 0x83;

    /**
     * Returns the name for an exact address match. Otherwise addresses 6 to 30 map to gate
     * parameters in six-address blocks, and every other value is returned as lowercase hex.
     */
    public static final String getOrdreUT ( int val )
    {

        // Exact matches run first, so a named address such as 0x01 or 0x30 never reaches the block
        // arithmetic or the hex fallback.
        switch ( val ) {
            case ADRESSE_RESET_AND_CFG_SRC      : return  "ADR_RESET_AND_CFG_SRC";    
            case ADRESSE_LONGUEUR_NUM           : return  "ADR_LONGUEUR_NUM"; 
            case ADRESSE_OFFSET_DETECTION       : return  "ADR_OFFSET_DETECTION";      
            case ADRESSE_PICS_SAVE              : return  "ADR_PICS_SAVE";           
            case ADRESSE_SEUIL_PLUS             : return  "ADR_SEUIL_PLUS";            
            case ADRESSE_SEUIL_MOINS            : return  "ADR_SEUIL_MOINS";         
            case ADRESSE_CONFIG_PORTE_TTL       : return  "CONFIG_PORTE_TTL";       
            case ADRESSE_DELTA_PIC_1            : return  "ADR_DELTA_PIC_1";          
            case ADRESSE_DELTA_PIC_2            : return  "ADR_DELTA_PIC_2";       
            case ADRESSE_DELTA_PIC_3            : return  "ADR_DELTA_PIC_3";     
            case ADRESSE_DELTA_PIC_4            : return  "ADR_DELTA_PIC_4";   
            case ADRESSE_COEFF                  : return  "ADRESSE_COEFF";              
            case ADRESSE_WINDOW_CUTTER_START    : return  "ADR_W_CUTTER_START";  
            case ADRESSE_WINDOW_CUTTER_STOP     : return  "ADR_W_CUTTER_STOP";  
            case ADRESSE_COMPRESSION_FACTOR     : return  "ADR_COMPRESSION_FACTOR"; 
            case ADRESSE_AVERAGE_PARAMETERS     : return  "ADR_AVRAGE_PARAM";    
            case ADRESSE_BYPASS_PROCESSES       : return  "ADR_BYPASS_PROCESSES";    



            case ADRESSE_BASE_DAC_NUMERIQUE_DEPTH : return  "ADR_DAC_NUM_DEPTH";
            case ADRESSE_BASE_DAC_NUMERIQUE_SLOPE : return  "ADR_DAC_NUM_SLOPE";
            case ADRESSE_DAC_NUMERIQUE_SYNCHRO_BLANKING : return  "ADR_DAC_NUM_SYNCHRO_BLANKING";
            case ADRESSE_DAC_NUMERIQUE_SYNCHRO_THRESHOLD : return  "ADR_DAC_NUM_SYNCHRO_THRESHOLD";
            case ADRESSE_DAC_NUMERIQUE_SYNCHRO_MODE : return  "ADR_DAC_NUM_SYNCHRO_MODE";
            case ADRESSE_DAC_NUMERIQUE_SYNCHRO_WIDTH : return  "ADR_DAC_NUM_SYNCHRO_WIDTH";
            default :
                break;
        }
            // Position of a parameter inside one six-address gate block, as computed below.
            final int OFFSET_SEUIL_PLUS = 0;
            final int OFFSET_SEUIL_MOINS = 1;
            final int OFFSET_DEBUT = 2;
            final int OFFSET_FIN = 3;
            final int OFFSET_CONFIG = 4;
            final int OFFSET_CONFIG_NB_PICS = 5;
        

        // Only unmatched values 0 to 5 and from 0x1F (31) upward reach here, along with negatives.
        // Long.toHexString widens the int, so -1 gives sixteen f digits.
        if ( ( val <= ADRESSE_SEUIL_MOINS ) || ( val >= ADRESSE_CONFIG_PORTE_TTL) )
            return Long.toHexString ( val);
        else {
            // Maps 6..30 onto block offsets 0..5, so every case below is reachable. Example: 16
            // gives (16 - 6) % 6 = 4, PORTE_CONFIG; 30 gives 24 % 6 = 0, PORTE_SEUIL_PLUS.
            val =  ( val - 6 ) % 6;
            switch ( val ) {
                case OFFSET_SEUIL_PLUS : return "PORTE_SEUIL_PLUS";
                case OFFSET_SEUIL_MOINS: return "PORTE_SEUIL_MOINS";
                case OFFSET_DEBUT:       return "PORTE_DEBUT";
                case OFFSET_FIN:         return "PORTE_FIN";
                case OFFSET_CONFIG:      return "PORTE_CONFIG";
                case OFFSET_CONFIG_NB_PICS : return "PORTE_NB_PIC";
                default  : break;
            }
        }
        return Long.toHexString ( val );
    }
}
