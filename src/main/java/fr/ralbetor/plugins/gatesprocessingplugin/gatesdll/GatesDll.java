package fr.ralbetor.plugins.gatesprocessingplugin.gatesdll;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.java.util.DresourceBundle;

import java.nio.ByteBuffer;

/**
 * Declaration des methodes natives et interfaces
 */
public final class GatesDll
{
    /**
     * Supplies the localised text for getParticularValueStr.
     */
    private static DresourceBundle res = DresourceBundle.getBundle(GatesDll.class);

    public native void crash();

    // Nombre de modes geres par la dll (modes 0 a nbMode - 1)
    public final static int nbMode = 12;

    /**
     * Native modes are 0 to nbMode - 1 and must stay contiguous, because isModeSoft compares
     * against nbMode.
     */
    public static final short MODE_ECHO_MAX = 0; ///< gate around maximum value
    public static final short MODE_FIRST_ECHO = (short) 1; ///< gate starting at the first echo >= threshold
    public static final short MODE_SEUIL = (short) 2; ///< gate as a threshold gate
    public static final short MODE_LAST_ECHO = (short) 3; ///< gate starting at the last echo >= threshold
    public static final short MODE_MULTI_ECHO = (short) 4; ///< give back the max echo of all echoes (at any level), start and end of gate is set to have a constant length in us
    public static final short MODE_MULTI_ECHO_SYM = (short) 5; ///< gives the top echo in term of position in the middle of the gate (with a constant length in us) (with disponibility, Dmax...)
    public static final short MODE_MULTI_ECHO_MAXFIRST = (short) 6; ///< give back the max echo of all echoes (at any level), start and end of gate is set to have the same length than the length of first echo of the gate in us (position of the middle of the gate corresponds to the biggest echo)
    public static final short MODE_MULTI_ECHO_MAXFIRST_SYM = (short) 7; ///< gives the top echo in term of position in the middle of the gate, the length of the gate is the same than the length of first echo in the gate (in us)
    public static final short MODE_ECHO_MAX_ABS = (short) 8; ///< gate around maximum value with abs (Mode JR)
    public static final short MODE_FIRST_ECHO_ABS = (short) 9; ///< gate starting at the first echo with abs value >= threshold (Mode JR)
    public static final short MODE_SEUIL_ABS = (short) 10; ///< gate as a threshold abs gate (Mode JR)
    public static final short MODE_LAST_ECHO_ABS = (short) 11; ///< gate starting at the last echo with abs value >= threshold (Mode JR)


    // Introduction d'un premier mode Java
    private final static short FIRST_MODE_SPECIFIC = 100;

    /**
     * Java-side modes start at FIRST_MODE_SPECIFIC. Values 12 to 99 belong to neither range.
     */
    public final static short MODE_FIRST_ECHO_CENTER = 100; ///< use MODE_FIRST_ECHO then recenter the gate (using template)
    public final static short MODE_SEUIL_MAX = 101; ///< Use Seuil_abs then use first echo + maximum in the gate
    public final static short MODE_SEUIL_MAX_ABS = 102; ///< Use Seuil_abs then use first echo + maximum in the gate (with abs value)


    /**
     * Created on the first getInstance call, then reused.
     */
    private static GatesDll gatesDll = null;

    public final static int MAX_GATE_NB = 20;


    private GatesDll()
    {
    }

    public static GatesDll getInstance()
    {
        if (gatesDll == null)
        {
            gatesDll = new GatesDll();
        }
        return gatesDll;
    }

    /**
     * @param buffer                       ADBuffer brut
     * @param channel                      voie
     * @param image_length                 image_length
     * @param image_encodage_bytes_by_word image_encodage_bytes_by_word
     * @param size                         taille
     * @param max                          max of scale
     * @param min                          min of scale
     * @param max_compute                  max computed
     */
    public native void scaleBuffer(ByteBuffer buffer, int channel, int image_length, int image_encodage_bytes_by_word, int size,
                                   double max, int min[], int[] max_compute);

    public native void computeGate(short mode, ByteBuffer buffer, int channel, int mininun,
                                   short seuil, short nbEcho, short reglageAScanMemoryMode, long value[]);

    public native void computeGateShort(short mode, short tabAscanShort[], int channel,
                                        int minimun, short seuil, short nbGates,
                                        short reglageAScanMemoryMode, long value[]);

    public native String[] getAvailableModeName();


    /**
     * Each amplitude code pairs with a distance code so that the two add up to 32768, e.g. 2 +
     * 32766. Keep that pairing when adding codes.
     */
    public final static short A_AMPLITUDE_PAS_ECHO = 2;
    public final static short A_DISTANCE_PAS_ECHO = 32766;

    public final static short A_AMPLITUDE_PAS_MES = 1;
    public final static short A_DISTANCE_PAS_MES = 32767;

    public final static short A_AMPLITUDE_SYNCHRO_LOST = 3;
    public final static short A_DISTANCE_SYNCHRO_LOST = 32765;

    public final static short A_AMPLITUDE_PAS_MES_GATE_TOO_LONG = 4;
    public final static short A_DISTANCE_PAS_MES_GATE_TOO_LONG = 32764;

    public final static short A_AMPLITUDE_PAS_MES_GATE_NOT_VALID = 5;
    public final static short A_DISTANCE_PAS_MES_GATE_NOT_VALID = 32763;

    /**
     * Both bounds are exclusive: amplitudes 1 to 5 and distances 32763 to 32767 are particular.
     * The distance upper bound is an int because 32768 does not fit in a short.
     */
    public final static short A_AMPLITUDE_PARTICULAR_VALUES_LOWER = 0;
    public final static short A_AMPLITUDE_PARTICULAR_VALUES_UPPER = 6;
    public final static short A_DISTANCE_PARTICULAR_VALUES_LOWER = 32762;
    public final static int A_DISTANCE_PARTICULAR_VALUES_UPPER = 32768;

    /**
     * Any double strictly between the bounds matches, fractions such as 2.5 included.
     */
    public static boolean isAmplitudeParticularValue(double amplitude)
    {
        if ((amplitude > A_AMPLITUDE_PARTICULAR_VALUES_LOWER) && (amplitude < A_AMPLITUDE_PARTICULAR_VALUES_UPPER))
        {
            return true;
        }
        return false;
    }

    public static boolean isDistanceParticularValue(double distance)
    {
        if ((distance > A_DISTANCE_PARTICULAR_VALUES_LOWER) && (distance < A_DISTANCE_PARTICULAR_VALUES_UPPER))
        {
            return true;
        }
        return false;
    }

    /**
     * Returns the partner code in the other domain. One switch handles both directions because the
     * amplitude and distance ranges do not overlap. Any other value throws.
     */
    public static short getAmplitudeDistanceAlternativeParticularValue(short particularValue) throws AppliException
    {
        switch (particularValue)
        {
            case A_AMPLITUDE_PAS_MES:
                return A_DISTANCE_PAS_MES;

            case A_AMPLITUDE_PAS_MES_GATE_TOO_LONG:
                return A_DISTANCE_PAS_MES_GATE_TOO_LONG;

            case A_AMPLITUDE_PAS_ECHO:
                return A_DISTANCE_PAS_ECHO;

            case A_AMPLITUDE_SYNCHRO_LOST:
                return A_DISTANCE_SYNCHRO_LOST;

            case A_DISTANCE_PAS_MES:
                return A_AMPLITUDE_PAS_MES;

            case A_DISTANCE_PAS_MES_GATE_TOO_LONG:
                return A_AMPLITUDE_PAS_MES_GATE_TOO_LONG;

            case A_DISTANCE_PAS_ECHO:
                return A_AMPLITUDE_PAS_ECHO;

            case A_DISTANCE_SYNCHRO_LOST:
                return A_AMPLITUDE_SYNCHRO_LOST;

            case A_AMPLITUDE_PAS_MES_GATE_NOT_VALID:
                return A_DISTANCE_PAS_MES_GATE_NOT_VALID;

            case A_DISTANCE_PAS_MES_GATE_NOT_VALID:
                return A_AMPLITUDE_PAS_MES_GATE_NOT_VALID;

            default:
                throw new AppliException("unexpected amplitude or distance particular value : " + particularValue);
        }
    }

    public static boolean isAbsolu(int mode)
    {
        // Only the four native *_ABS modes count. The Java mode MODE_SEUIL_MAX_ABS returns false.
        if ((mode == GatesDll.MODE_ECHO_MAX_ABS) || (mode == GatesDll.MODE_FIRST_ECHO_ABS) ||
                (mode == GatesDll.MODE_LAST_ECHO_ABS) || (mode == GatesDll.MODE_SEUIL_ABS))
        {
            return true;
        }
        return false;
    }

    // Indique si le mode est un mode de la dll ou un mode specifique Java
    public static boolean isModeSoft(int mode)
    {
        // Also true for negative modes, since only the upper bound is checked.
        if (mode < GatesDll.nbMode)
        {
            return true;
        }
        if (mode >= GatesDll.FIRST_MODE_SPECIFIC)
        {
            return true;
        }
        return false;
    }

    /**
     * An unknown value throws IllegalStateException, unlike the AppliException thrown by the
     * mapping above.
     */
    public static String getParticularValueStr(short particularValue)
    {
        String key = null;
        switch (particularValue)
        {
            case A_DISTANCE_PAS_ECHO:
                key = "ParticularValueDistancePasEcho";
                break;

            case A_DISTANCE_PAS_MES:
                key = "ParticularValueDistancePasMes";
                break;

            case A_DISTANCE_SYNCHRO_LOST:
                key = "ParticularValueDistanceSynchroLost";
                break;

            case A_DISTANCE_PAS_MES_GATE_TOO_LONG:
                key = "ParticularValueDistancePasMesGateTooLong";
                break;

            case A_DISTANCE_PAS_MES_GATE_NOT_VALID:
                key = "ParticularValueDistancePasMesGateNotValid";
                break;

            case A_AMPLITUDE_PAS_MES:
                key = "ParticularValueAmplitudePasMes";
                break;

            case A_AMPLITUDE_PAS_ECHO:
                key = "ParticularValueAmplitudePasEcho";
                break;

            case A_AMPLITUDE_SYNCHRO_LOST:
                key = "ParticularValueAmplitudeSynchroLost";
                break;

            case A_AMPLITUDE_PAS_MES_GATE_TOO_LONG:
                key = "ParticularValueAmplitudePasMesGateTooLong";
                break;

            case A_AMPLITUDE_PAS_MES_GATE_NOT_VALID:
                key = "ParticularValueAmplitudePasMesGateNotValid";
                break;

            default:
                throw new IllegalStateException("unexpected particular value : " + particularValue);
        }
        return res.getString(key);
    }
}
