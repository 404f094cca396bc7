/*
 * Applies depth-dependent gain curves to sampled signals and stores per-shot settings in two maps.
 * Per-shot settings are the active flag, after-gain in dB, sync gate id and compression
 * coefficient; curves are stored per shot/signal pair under ids from getId. setValues builds a
 * curve's linear gain table using the shot's current compression coefficient, and
 * setCoefCompression rebuilds every curve of that shot when the coefficient changes. compute then
 * scales a signal by the curve, and computeGainApres scales it by the shot's after-gain.
 */
package fr.callarex.deviceextend;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public class DacNumSoftImpl
{
    /**
     * Curves keyed by getId strings such as "Shot_3Shot_2"; emptied by reset.
     */
    private HashMap<String, Courbe> mapCourbe = null;

    /**
     * Per-shot settings keyed by absolute shot number, created on demand by every setter.
     */
    private HashMap<Integer, ShotParam> mapShotParam = null;

    private static final String SHOT_PREFIX = "Shot_";

    private static final String SIGNAL_PREFIX = "Shot_";

    /**
     * Settings for one shot; coefCompression starts at -1 and is passed to curves as is until
     * setCoefCompression is called.
     */
    private class ShotParam
    {
        boolean isActif;

        double gainApres;

        String porteSynchroId;

        double coefCompression = -1;
    }

    /**
     * One gain curve: depth points with amplifications in dB, expanded by calculate into a
     * per-sample linear gain table.
     */
    private class Courbe
    {
        private int longueur;

        private double[] gain; // lineaire
        private double[] profondeur;
        private double[] amplification; // en dB

        /**
         * Coefficient the current gain table was built with, so calculate can skip identical
         * requests.
         */
        private double coeffCompressionCour = 0d;

        public Courbe()
        {}

        /**
         * Rebuilds gain so that gain[k] holds the linear gain at integer position d+k. Example:
         * profondeur {100,20,40}, amplification {0,6,12}, coefficient 0.5 give positions
         * {50,60,70}, d=50, f=72, 22 entries.
         */
        private void calculate(double coeffCompression)
        {
            if (coeffCompression == coeffCompressionCour)
            {
                return;
            }
            // Cloned so the stored depths stay relative and the curve can be rebuilt for another
            // coefficient.
            double[] profAbs = profondeur.clone();
            // passage en absolu puis application du facteur de compression
            for (int i = 1; i < longueur; i++)
            {
                // Each later point is an offset from the first point, not from its predecessor.
                profAbs[i] += profAbs[0];
            }

            for (int i = 0; i < longueur; i++)
            {
                profAbs[i] *= coeffCompression;
            }

            // The int casts truncate toward zero; the table spans d up to f-1.
            int f = (int) profAbs[longueur - 1] + 2;
            int d = (int) profAbs[0];

            // Length is held between 2 and 32000; when f is not above d, the loop below fills
            // nothing and both entries stay 0.
            int lng = f - d;
            if (lng <= 0)
            {
                lng = 2;
            }
            if (lng > 32000)
            {
                lng = 32000;
            }
            try
            {
                double[] x = new double[lng];
                int i = d;
                int j = 0;
                while (i < f && j < lng)
                {
                    x[j] = i;
                    i++;
                    j++;
                }

                // Positions outside the first-to-last point range come back as NaN from
                // interpLinear.
                double[] gainTmp = interpLinear(profAbs, amplification, x);
                for (int k = 0; k < lng; k++)
                {
                    // Converts dB to a linear amplitude factor, e.g. 6 dB gives about 1.995.
                    gainTmp[k] = Math.pow(10.0, gainTmp[k] / 20.0);
                }
                gain = Arrays.copyOf(gainTmp, gainTmp.length - 0);
            }
            catch (Exception e)
            {
            }

            // Reached even when the try block failed, so gain then keeps its previous array (null
            // for a new curve) while the coefficient is still recorded.
            coeffCompressionCour = coeffCompression;
        }

        public void set(double[] p, double[] amplitudes, double coeff)
        {
            longueur = p.length;
            profondeur = new double[longueur];
            amplification = new double[longueur];
            System.arraycopy(p, 0, profondeur, 0, longueur);
            System.arraycopy(amplitudes, 0, amplification, 0, longueur);
            // pour fuercer le calcul
            coeffCompressionCour = Double.NaN;

            // NaN compares unequal to every value, so calculate's early return cannot trigger
            // here.
            calculate(coeff);
        }

        /**
         * Multiplies samples in place by gain[i] from index 0; samples beyond the shorter of the
         * table and sizeSignal are left as they are.
         */
        public void compute(short[] signal, int sizeSignal)
        {
            int lngG = gain.length;
            int lngS = sizeSignal;
            int fin = (lngG > lngS) ? lngS : lngG;

            double amp;
            for (int i = 0; i < fin; i++)
            {
                amp = signal[i] * gain[i];
                // Clamped before the cast, because narrowing a large double to short would wrap
                // around; a NaN product passes both tests and casts to 0.
                if (amp < Short.MIN_VALUE)
                {
                    amp = Short.MIN_VALUE;
                }
                if (amp > Short.MAX_VALUE)
                {
                    amp = Short.MAX_VALUE;
                }
                signal[i] = (short) amp;
            }
        }

        /**
         * Scales samples in place by a single dB gain converted to a linear factor, with the same
         * short-range clamping as compute.
         */
        public void computeGainApres(short[] signal, double gainApres, int sizeSignal)
        {
            double gainApresDec = Math.pow(10.0, gainApres / 20.0);
            int lngS = sizeSignal - 1;

            double amp;
            for (int i = 0; i < lngS; i++)
            {
                amp = signal[i] * gainApresDec;
                if (amp < Short.MIN_VALUE)
                {
                    amp = Short.MIN_VALUE;
                }
                if (amp > Short.MAX_VALUE)
                {
                    amp = Short.MAX_VALUE;
                }
                signal[i] = (short) amp;
            }
        }
    }

    /**
     * Starts with empty maps through reset.
     */
    public DacNumSoftImpl(fr.callarex.deviceextend.MS8UsMDeviceEx device)
    {
        reset();
    }

    /**
     * Creates the maps on first use and empties them afterwards, dropping all curves and shot
     * settings.
     */
    public void reset()
    {
        if (mapShotParam == null)
        {
            mapShotParam = new HashMap<Integer, ShotParam>();
        }
        mapShotParam.clear();

        if (mapCourbe == null)
        {
            mapCourbe = new HashMap<String, Courbe>();
        }
        mapCourbe.clear();
    }

    /**
     * True as soon as any stored shot is active; false for an empty map.
     */
    public boolean hasOneActif()
    {
    	Iterator<Integer> it = mapShotParam.keySet().iterator();
    	while (it.hasNext())
    	{
			if (mapShotParam.get(it.next()).isActif)
				return true;
		}
    	return false;
    }
    
    public boolean isActif(int numShotAbsolut)
    {
        ShotParam sp = mapShotParam.get(numShotAbsolut);
        if (sp == null)
        {
            return false;
        }
        return sp.isActif;
    }

    public void setActif(int numShotAbsolut, boolean etat)
    {
        ShotParam sp = mapShotParam.get(numShotAbsolut);
        if (sp == null)
        {
            sp = new ShotParam();
            mapShotParam.put(numShotAbsolut, sp);
        }
        sp.isActif = etat;
    }

    public String getPorteSynchro(int numShotAbsolut)
    {
        ShotParam sp = mapShotParam.get(numShotAbsolut);
        if (sp == null)
        {
            return null;
        }
        return sp.porteSynchroId;
    }

    public void setPorteSynchro(int numShotAbsolut, String porteId)
    {
        ShotParam sp = mapShotParam.get(numShotAbsolut);
        if (sp == null)
        {
            sp = new ShotParam();
            mapShotParam.put(numShotAbsolut, sp);
        }
        sp.porteSynchroId = porteId;
    }

    /**
     * An unknown shot reports 0 dB, which computeGainApres turns into a factor of 1.
     */
    public double getGainApres(int numShotAbsolut)
    {
        ShotParam sp = mapShotParam.get(numShotAbsolut);
        if (sp == null)
        {
            return 0f;
        }
        return sp.gainApres;
    }

    public void setGainApres(int numShotAbsolut, double g)
    {
        ShotParam sp = mapShotParam.get(numShotAbsolut);
        if (sp == null)
        {
            sp = new ShotParam();
            mapShotParam.put(numShotAbsolut, sp);
        }
        sp.gainApres = g;
    }

    /**
     * Rebuilds curves only when the coefficient actually changes; curves added later pick it up in
     * setValues.
     */
    public void setCoefCompression(int numShotAbsolut, double coef)
    {
        ShotParam sp = mapShotParam.get(numShotAbsolut);
        if (sp == null)
        {
            sp = new ShotParam();
            mapShotParam.put(numShotAbsolut, sp);
        }

        sp = mapShotParam.get(numShotAbsolut);

        if (sp.coefCompression != coef)
        {
            sp.coefCompression = coef;

            // Recalculte gain array
            Iterator<String> itCourbes = mapCourbe.keySet().iterator();
            String key = null;
            while (itCourbes.hasNext())
            {
                // Keys starting with "Shot_<n>Shot_" are the curves getId built for this shot;
                // calculate also skips a curve already at this coefficient.
                key = itCourbes.next();

                // Test if it's Rafale's Courbe
                if (key.startsWith(SHOT_PREFIX + numShotAbsolut + SIGNAL_PREFIX))
                {
                    mapCourbe.get(key).calculate(coef);
                }
            }
        }
    }

    /**
     * Replaces or creates the curve for this shot and signal; prof and gain must both hold at
     * least prof.length values, or System.arraycopy throws.
     */
    public void setValues(int numShotAbsolut, int numSignalInSalvo,
            double[] prof, double[] gain)
    {
        Courbe c = null;

        String id = getId(numShotAbsolut, numSignalInSalvo);
        if (!mapCourbe.containsKey(id))
        {
            mapCourbe.put(id, new Courbe());
        }
        c = mapCourbe.get(id);

        ShotParam sp = mapShotParam.get(numShotAbsolut);
        if (sp == null)
        {
            sp = new ShotParam();
            mapShotParam.put(numShotAbsolut, sp);
        }
        // Uses the shot's stored coefficient, -1 if none was set.
        double coeff = sp.coefCompression;

        c.set(prof, gain, coeff);
    }

    /**
     * For example, shot 3 and signal 2 give "Shot_3Shot_2".
     */
    private String getId(int numShotAbsolut, int numSignalInSalvo)
    {
        return SIGNAL_PREFIX + numShotAbsolut + SIGNAL_PREFIX + numSignalInSalvo;
    }

    /**
     * Does nothing when no curve was set for this shot and signal.
     */
    public void compute(int numShotAbsolut, int numSignalInSalvo, short[] signal,
            int sizeSignal)
    {
        String id = getId(numShotAbsolut, numSignalInSalvo);
        if (!mapCourbe.containsKey(id))
        {
            return;
        }

        mapCourbe.get(id).compute(signal, sizeSignal);
    }

    public void computeGainApres(int numShotAbsolut, int numSignalInSalvo,
            short[] signal, int sizeSignal)
    {
        String id = getId(numShotAbsolut, numSignalInSalvo);
        if (!mapCourbe.containsKey(id))
        {
            return;
        }

        // The after-gain is looked up per shot; the curve only needs to exist.
        mapCourbe.get(id).computeGainApres(signal, getGainApres(numShotAbsolut), sizeSignal);
    }

    /**
     * Piecewise-linear interpolation of y at each xi; x must be ascending because it is searched
     * with Arrays.binarySearch.
     */
    public double[] interpLinear(double[] x, double[] y, double[] xi)
            throws IllegalArgumentException
    {

        if (x.length != y.length)
        {
            throw new IllegalArgumentException("X and Y must be the same length");
        }
        if (x.length == 1)
        {
            throw new IllegalArgumentException(
                    "X must contain more than one value");
        }
        // One slope and intercept per segment between neighbouring x points.
        double[] dx = new double[x.length - 1];
        double[] dy = new double[x.length - 1];
        double[] slope = new double[x.length - 1];
        double[] intercept = new double[x.length - 1];

        // Calculate the line equation (i.e. slope and intercept) between each
        // point
        for (int i = 0; i < x.length - 1; i++)
        {
            dx[i] = x[i + 1] - x[i];
            if (dx[i] == 0)
            {
            }
            if (dx[i] < 0)
            {
            }
            dy[i] = y[i + 1] - y[i];
            slope[i] = dy[i] / dx[i];
            intercept[i] = y[i] - x[i] * slope[i];
        }

        // Perform the interpolation here
        double[] yi = new double[xi.length];
        for (int i = 0; i < xi.length; i++)
        {
            // Points outside the x range become NaN rather than being extrapolated.
            if ((xi[i] > x[x.length - 1]) || (xi[i] < x[0]))
            {
                yi[i] = Double.NaN;
            }
            else
            {
                int loc = Arrays.binarySearch(x, xi[i]);
                if (loc < -1)
                {
                    // A missing key returns -(insertion point)-1, so -loc-2 is the segment on its
                    // left: for x {50,60,70} and xi 55, binarySearch returns -2 and segment 0 is
                    // used.
                    loc = -loc - 2;
                    yi[i] = slope[loc] * xi[i] + intercept[loc];
                }
                else
                {
                    // An exact match returns the stored y directly.
                    yi[i] = y[loc];
                }
            }
        }

        return yi;
    }
}
