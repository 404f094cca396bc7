/*
 * Replacement for sf1_filter_calc_x64, the IIR coefficient library behind fr.m2m.filtresiir.FiltreIirNative
 * (JNA, loaded by FiltresIirComputer from <install>/native/iir_filter).
 * sf1_filter_Init_Filter designs a Butterworth band-pass filter (order 1 or 2 of the low-pass prototype,
 * that is one or two biquad sections) by the bilinear transform with pre-warped cut-off frequencies;
 * sf1_filter_Get_Coeff gives its coefficients in the integer form that FiltresIirComputer rescales:
 *   section k (k = 0, 1) at [5k .. 5k+4]: b0, b1/b0, b2/b0, a1, a2, each times 32768 (Q15)
 *   (the transfer function of a section is (b0 + b1 z^-1 + b2 z^-2) / (1 + a1 z^-1 + a2 z^-2));
 *   [10]: number of fraction bits of the coefficients (15).
 * A missing second section (order 1) is a pass-through (b0 = 1). The gain is 1 at the centre frequency,
 * shared equally by the sections.
 */
#include <complex.h>
#include <math.h>
#include <stddef.h>

#define ORDER_1 1
#define ORDER_2 2
#define RESPONSE_FILTER_BAND_PASS 2
#define TYPE_FILTER_IIR_BUTTERWORTH 3

#define SF1_FILTER_SUCCESS                0
#define SF1_FILTER_ERROR_WRONG_TYPE      -1
#define SF1_FILTER_ERROR_WRONG_RESPONSE  -2
#define SF1_FILTER_ERROR_WRONG_ORDER     -3
#define SF1_FILTER_ERROR_OUT_OF_RANGE    -4
#define SF1_FILTER_ERROR_NOT_INITIALIZED -5
#define SF1_FILTER_ERROR_NULL_POINTER    -6

#define FRACTION_BITS 15
#define NB_COEFFS 11

/* Sections of the last designed filter: b0, b1, b2, a1, a2 each. */
static double sections[2][5];
static int initialized = 0;

/* Section with zeros at z = 1 and z = -1 and the pole pair of the analog pole s (bilinear transform). */
static void bandPassSection(double complex s, double fs, double *sec)
{
    double complex z = (2.0 * fs + s) / (2.0 * fs - s);
    sec[0] = 1.0;
    sec[1] = 0.0;
    sec[2] = -1.0;
    sec[3] = -2.0 * creal(z);
    sec[4] = creal(z * conj(z));
}

static double complex sectionResponse(const double *sec, double complex zInv)
{
    return (sec[0] + sec[1] * zInv + sec[2] * zInv * zInv) / (1.0 + sec[3] * zInv + sec[4] * zInv * zInv);
}

int sf1_filter_Init_Filter(int order, int response, int type, float freq_num, float freq_cut_low, float freq_cut_high, float ripple_dB)
{
    double fs = freq_num;
    double w1, w2, w0, bw, omega0, gain;
    double complex zInv, h = 1.0;
    int nbSections = order;

    if (type != TYPE_FILTER_IIR_BUTTERWORTH)
        return SF1_FILTER_ERROR_WRONG_TYPE;
    if (response != RESPONSE_FILTER_BAND_PASS)
        return SF1_FILTER_ERROR_WRONG_RESPONSE;
    if (order != ORDER_1 && order != ORDER_2)
        return SF1_FILTER_ERROR_WRONG_ORDER;
    if (!(fs > 0) || !(freq_cut_low > 0) || !(freq_cut_high > freq_cut_low) || !(freq_cut_high < fs / 2))
        return SF1_FILTER_ERROR_OUT_OF_RANGE;

    /* pre-warped analog band edges, centre and width */
    w1 = 2.0 * fs * tan(M_PI * freq_cut_low / fs);
    w2 = 2.0 * fs * tan(M_PI * freq_cut_high / fs);
    w0 = sqrt(w1 * w2);
    bw = w2 - w1;

    for (int k = 0; k < 2; k++)
    {
        if (k >= nbSections)
        {
            double through[5] = { 1.0, 0.0, 0.0, 0.0, 0.0 };
            for (int i = 0; i < 5; i++)
                sections[k][i] = through[i];
            continue;
        }
        /* pole of the low-pass prototype (upper half plane), then one of its two band-pass poles:
           s^2 - p.bw.s + w0^2 = 0; the other band-pass pole of the pair goes to the other section */
        double complex p = order == ORDER_1 ? -1.0 : cexp(I * M_PI * 3.0 / 4.0);
        double complex root = csqrt(p * p * bw * bw - 4.0 * w0 * w0);
        double complex s = (p * bw + (k == 0 ? root : -root)) / 2.0;
        bandPassSection(s, fs, sections[k]);
    }

    /* unit gain at the centre frequency, shared by the sections */
    omega0 = 2.0 * atan(w0 / (2.0 * fs));
    zInv = cexp(-I * omega0);
    for (int k = 0; k < nbSections; k++)
        h *= sectionResponse(sections[k], zInv);
    gain = pow(1.0 / cabs(h), 1.0 / nbSections);
    for (int k = 0; k < nbSections; k++)
        for (int i = 0; i < 3; i++)
            sections[k][i] *= gain;

    initialized = 1;
    return SF1_FILTER_SUCCESS;
}

int sf1_filter_Get_Coeff(int *coeffs)
{
    if (coeffs == NULL)
        return SF1_FILTER_ERROR_NULL_POINTER;
    if (!initialized)
        return SF1_FILTER_ERROR_NOT_INITIALIZED;
    for (int k = 0; k < 2; k++)
    {
        const double *sec = sections[k];
        double scaled[5] = { sec[0], sec[1] / sec[0], sec[2] / sec[0], sec[3], sec[4] };
        for (int i = 0; i < 5; i++)
            coeffs[5 * k + i] = (int) lround(scaled[i] * (1 << FRACTION_BITS));
    }
    coeffs[NB_COEFFS - 1] = FRACTION_BITS;
    return SF1_FILTER_SUCCESS;
}
