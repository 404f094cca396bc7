/*
 * Builds integer band-pass IIR coefficients through the native library. computeCoeff loads the
 * library on first use through init, then clamps the requested cut-off band against the sampling
 * frequency and the static limits. It writes the band it actually uses back into the consign, then
 * calls the native init and coefficient functions and rescales part of the result. Order,
 * response, family and ripple come from instance fields: second-order Butterworth band-pass with 1
 * dB ripple. Failures are reported in a dialog and return null.
 */
package fr.m2m.filtresiir;

import com.sun.jna.Native;

import fr.ralbetor.application.main.ApplicationServeur;
import fr.m2m.javax.swing.MJOptionPane;
import fr.m2m.lib.tools.SystemUtil;

import javax.swing.JOptionPane;

public class FiltresIirComputer
{
    /**
     * When this system property is set, init loads the library by its bare name and leaves
     * jna.library.path untouched.
     */
    public final static String NO_LIBRARY_LOAD_KEY = "fr.m2m.filtresiir.library.no_load";
    FiltreIirNative dllFiltre;
    public final static int TYPEFILTREIIR_FILTRES_IIR_NONE = 0;
    public final static int TYPEFILTREIIR_FILTRES_IIR_PASSE_BANDE = 1;
    public final static int TYPEFILTREIIR_FILTRES_IIR_ENVELOPPE = 2;

    int order = FiltreIirNative.ORDER_2;
    int response = FiltreIirNative.RESPONSE_FILTER_BAND_PASS;
    int type = FiltreIirNative.TYPE_FILTER_IIR_BUTTERWORTH;
    float rippleDb = 1;
    /**
     * The same array is filled and returned on every successful call, so a caller still holding an
     * earlier result sees it overwritten.
     */
    int[] coeffs = new int[11];
    /**
     * Parametre permettant de calcule la fréquence de coupure maximum auquel on n'aura pas de freq coup bas = freq coupe haut
     */
    public static float rapportForFreqMax = 4f;
    public static float frequenceCoupureMin = 0.2f;// Frequence de coupure basse minimum en Mhz
    /**
     * Absolute cap in MHz on the high cut-off, applied after the sampling-ratio limit. Like the
     * other limits it is static and mutable, so changing it affects every instance.
     */
    public static float frequenceCoupureMax = 22f;

    /**
     * The two input cut-offs are read, and the two *Out fields receive the band computeCoeff
     * actually used after clamping.
     */
    public static class FiltresIirConsign
    {
        /**
         * Type de filtre
         */
        public int tyepFiltre;
        /**
         * Frequence de coupure en MHZ
         */
        public double freqCoupureBasMHz;
        /**
         * Frequence de coupure en MHZ
         */
        public double freqCoupureHautMHz;
        /**
         * Frequence de coupure en MHZ
         */
        public double freqCoupureBasMHzOut;
        /**
         * Frequence de coupure en MHZ
         */
        public double freqCoupureHautMHzOut;
    }

    public FiltresIirComputer()
    {

    }

    /**
     * Points jna.library.path at <install dir>/native/iir_filter only for the duration of the
     * load. The previous value is put back only if one existed; otherwise the property stays set
     * to the install path.
     */
    public void init()
    {
        if (System.getProperty(NO_LIBRARY_LOAD_KEY) == null)
        {
            // j'initialise les chemins de lecture de fichier natif dans le repertoire d'installation
            String old = System.getProperty("jna.library.path");
            String path = ApplicationServeur.getAppliInstallDir() + "/native/iir_filter";
            System.setProperty("jna.library.path", path);
            String dllName = "sf1_filter_calc_x64.dll";
            dllName = SystemUtil.getLibraryNameWithOSExpansion(dllName);
            dllFiltre = (FiltreIirNative) Native.loadLibrary(dllName, FiltreIirNative.class);
            if (old != null)
            {
                System.setProperty("jna.library.path", old);
            }
        }
        else
        {
            String dllName = "sf1_filter_calc_x64.dll";
            dllFiltre = (FiltreIirNative) Native.loadLibrary(dllName, FiltreIirNative.class);
        }
    }

    /**
     * Returns null for type NONE or on a native error. For the band-pass type it returns the
     * coeffs field. Any other type value, including ENVELOPPE, skips all computation and returns
     * coeffs as they stand, which is either the result of a previous call or all zeros.
     */
    public int[] computeCoeff(FiltresIirConsign consign, double freqNumMhz)
    {
        if (dllFiltre == null)
        {
            init();
        }

        if (consign.tyepFiltre == TYPEFILTREIIR_FILTRES_IIR_NONE)
        {
            // With no filter the requested band passes through unchanged and no coefficients are
            // produced.
            consign.freqCoupureBasMHzOut = consign.freqCoupureBasMHz;
            consign.freqCoupureHautMHzOut = consign.freqCoupureHautMHz;
            return null;
        }
        else if (consign.tyepFiltre == TYPEFILTREIIR_FILTRES_IIR_PASSE_BANDE)
        {
            float fCut1 = (float) consign.freqCoupureBasMHz;
            float fCut2 = (float) consign.freqCoupureHautMHz;
            // Limitation de la frequence de coupure haute par rapport a la frequence d'echantillonnage
            if (fCut2 > freqNumMhz / rapportForFreqMax)
            {
                // Rounds the limit up with ceil. For example, freqNum 50 gives 50/4 = 12.5, so
                // fCut2 becomes 13, slightly above the ratio limit.
                fCut2 = (float) Math.ceil(freqNumMhz / rapportForFreqMax);
            }

            if (fCut2 > frequenceCoupureMax)
            {
                // For example, freqNum 100 gives ceil(25) = 25, which is then capped to 22.
                fCut2 = frequenceCoupureMax;
            }

            if (fCut1 >= fCut2)
            {
                // Keeps the low cut-off 0.1 MHz below the high one. For example, a low of 13
                // against a high of 13 becomes 12.9.
                fCut1 = fCut2 - .1f;
            }

            // Frequence de coupure basse minimum en Mhz
            if (fCut1 < frequenceCoupureMin)
            {
                // Raising the low cut-off to the minimum can bring it up to or past fCut2, which
                // the next check handles.
                fCut1 = frequenceCoupureMin;
            }
            if (fCut2 <= fCut1)
            {
                // For example, a request of 0.1/0.1 with freqNum 10 gives fCut1 ≈ 0, which is
                // raised to 0.2, and fCut2 then becomes 0.3.
                fCut2 = fCut1 + .1f;
            }

            // The band is stored before the native call, so the outputs are updated even when that
            // call fails.
            consign.freqCoupureBasMHzOut = fCut1;
            consign.freqCoupureHautMHzOut = fCut2;

            // Frequence d'echantillonnage limitee a 62.5 MHz
            if (freqNumMhz > 62.5)
            {
                // The cut-off limits above used the unclamped freqNum. With 100 MHz, for example,
                // the high cut-off is limited to 22, while 62.5 is what reaches the library.
                freqNumMhz = 62.5;
            }

            int error = dllFiltre.sf1_filter_Init_Filter(order, response, type, (float) freqNumMhz, fCut1, fCut2, rippleDb);

            if (error < 0)
            {
                MJOptionPane.showMessageDialog(ApplicationServeur.getMainComponent(), "Unable to compute IIR coefficient.\n" + getErrorMessage(error),
                        "Error", JOptionPane.ERROR_MESSAGE);
                return null;
            }
            // This status is checked only after the rescale below, so on failure the array has
            // already been altered when null is returned.
            error = dllFiltre.sf1_filter_Get_Coeff(coeffs);

            // Correction sur le calcul des coefficients IIR :
            // a => (32768 * a) * n I
            // <=>
            // b => (a * n) * (1/32768) I => j'ai reconstitué les coeff au format floatant

            double mult = coeffs[1] / 32768.0;
            // Each scaled entry becomes coeffs[0] * entry / 32768, truncated toward zero. Entries
            // 1 and 2 use coeffs[0], and entries 6 and 7 use coeffs[5]. For example, c0 = 16384
            // and c1 = 65536 give mult 2.0, so c1 becomes 32768.
            coeffs[1] = (int) (coeffs[0] * mult);
            mult = coeffs[2] / 32768.0;
            coeffs[2] = (int) (coeffs[0] * mult);
            mult = coeffs[6] / 32768.0;
            coeffs[6] = (int) (coeffs[5] * mult);
            mult = coeffs[7] / 32768.0;
            coeffs[7] = (int) (coeffs[5] * mult);

            if (error < 0)
            {
                MJOptionPane.showMessageDialog(ApplicationServeur.getMainComponent(), "Unable to compute IIR coefficient" + getErrorMessage(error),
                        "Error", JOptionPane.ERROR_MESSAGE);
                return null;
            }

        }

        return coeffs;
    }

    /**
     * Unknown codes return null, which the caller's string concatenation prints as "null".
     */
    private String getErrorMessage(int errValue)
    {
        switch (errValue)
        {
            case FiltreIirNative.SF1_FILTER_ERROR_WRONG_TYPE:
                return "Error : Wrong type";
            case FiltreIirNative.SF1_FILTER_ERROR_WRONG_RESPONSE:
                return "Error : Wrong response";
            case FiltreIirNative.SF1_FILTER_ERROR_WRONG_ORDER:
                return "Error : Wrong order";
            case FiltreIirNative.SF1_FILTER_ERROR_OUT_OF_RANGE:
                return "Error : Out of Range";
            case FiltreIirNative.SF1_FILTER_ERROR_NOT_INITIALIZED:
                return "Error : Filter not initalized";
            case FiltreIirNative.SF1_FILTER_ERROR_NULL_POINTER:
                return "Error : Null Pointer";
            case FiltreIirNative.SF1_FILTER_SUCCESS:
                return "Success";
            default:
                return null;
        }
    }

}
