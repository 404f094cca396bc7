/*
 * Replacement for GatesDll, the software gate library behind
 * fr.ralbetor.plugins.gatesprocessingplugin.gatesdll.GatesDll (used by GateTreatment, GateTreatmentPanther
 * and AutoGainTreatment). It measures, in a gate of an A-scan of 16-bit samples, the amplitude and the
 * time of flight (sample index) of the echoes, in the modes that GatesDll's constants name, and scales
 * buffer regions by a gain.
 *
 * Result of a measure, one long per echo (as the callers unpack it):
 *   bits 48-63: greatest amplitude in the gate, bits 32-47: amplitude of the echo, bits 0-31: index of
 *   the echo in the buffer (the A-scan buffer is circular: indexes wrap on its length), or the
 *   particular values of GatesDll (no echo: amplitude 2 / distance 32766 ...).
 * An echo is a lobe of the signal: a run of samples at or above the threshold (below it for a negative
 * threshold in the signed modes); its amplitude and time are those of its peak. The "abs" modes work on
 * the absolute value and give back the signed sample. The multi-echo modes take the peaks at any level,
 * at least deltaT samples apart; the gate placement rules they name (constant length, length of the
 * first echo) belong to the caller, which places the gate.
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdlib.h>

#define MODE_ECHO_MAX                0
#define MODE_FIRST_ECHO              1
#define MODE_SEUIL                   2
#define MODE_LAST_ECHO               3
#define MODE_MULTI_ECHO              4
#define MODE_MULTI_ECHO_SYM          5
#define MODE_MULTI_ECHO_MAXFIRST     6
#define MODE_MULTI_ECHO_MAXFIRST_SYM 7
#define MODE_ECHO_MAX_ABS            8
#define MODE_FIRST_ECHO_ABS          9
#define MODE_SEUIL_ABS               10
#define MODE_LAST_ECHO_ABS           11
#define MODE_FIRST_ECHO_CENTER       100
#define MODE_SEUIL_MAX               101
#define MODE_SEUIL_MAX_ABS           102

#define A_AMPLITUDE_PAS_MES                1
#define A_DISTANCE_PAS_MES                 32767
#define A_AMPLITUDE_PAS_ECHO               2
#define A_DISTANCE_PAS_ECHO                32766
#define A_AMPLITUDE_PAS_MES_GATE_TOO_LONG  4
#define A_DISTANCE_PAS_MES_GATE_TOO_LONG   32764

static const char *MODE_NAMES[] = {
    "Echo Max", "First Echo", "Threshold", "Last Echo", "Multi Echo", "Multi Echo Sym",
    "Multi Echo Max First", "Multi Echo Max First Sym", "Echo Max (abs)", "First Echo (abs)",
    "Threshold (abs)", "Last Echo (abs)"
};

typedef struct
{
    const jshort *s; /* samples */
    int n;           /* number of samples of the (circular) buffer */
    int deb, fin;    /* gate, first and last sample (fin may pass the end: it wraps) */
    int useAbs;      /* measure on |s| */
    int negative;    /* signed mode with a negative threshold: the echoes go down */
} Gate;

typedef struct
{
    int pos;
    int amp;
    int key; /* order of the echoes in the result */
} Echo;

static int sampleAt(const Gate *g, int i)
{
    i %= g->n;
    if (i < 0)
        i += g->n;
    return g->s[i];
}

/* Value on which the gate measures (absolute, or turned up for downward echoes). */
static int level(const Gate *g, int i)
{
    int v = sampleAt(g, i);
    if (g->useAbs)
        return abs(v);
    return g->negative ? -v : v;
}

static jlong pack(int amax, int amp, int dist)
{
    return (jlong) (((uint64_t) (uint16_t) amax << 48) | ((uint64_t) (uint16_t) amp << 32) | (uint32_t) dist);
}

static int wrap(const Gate *g, int i)
{
    i %= g->n;
    return i < 0 ? i + g->n : i;
}

/* Greatest level in the gate: its index. */
static int maxIndex(const Gate *g)
{
    int best = g->deb;
    for (int i = g->deb + 1; i <= g->fin; i++)
        if (level(g, i) > level(g, best))
            best = i;
    return best;
}

/* Lobes at or above the threshold, in time order; each given by its peak. */
static int lobes(const Gate *g, int th, Echo *out, int max)
{
    int nb = 0;
    for (int i = g->deb; i <= g->fin; i++)
    {
        if (level(g, i) < th)
            continue;
        int peak = i;
        while (i + 1 <= g->fin && level(g, i + 1) >= th)
        {
            i++;
            if (level(g, i) > level(g, peak))
                peak = i;
        }
        if (nb < max)
        {
            out[nb].pos = peak;
            out[nb].amp = level(g, peak);
        }
        nb++;
    }
    return nb < max ? nb : max;
}

/* Peaks at any level (local maxima, the first sample of a plateau), at least deltaT apart (the greater one stays). */
static int peaks(const Gate *g, int deltaT, Echo *out, int max)
{
    int nb = 0;
    for (int i = g->deb; i <= g->fin; i++)
    {
        int v = level(g, i);
        if (v <= level(g, i - 1) || v < level(g, i + 1))
            continue;
        if (nb > 0 && i - out[nb - 1].pos < deltaT)
        {
            if (v > out[nb - 1].amp)
            {
                out[nb - 1].pos = i;
                out[nb - 1].amp = v;
            }
            continue;
        }
        if (nb == max)
            break;
        out[nb].pos = i;
        out[nb].amp = v;
        nb++;
    }
    return nb;
}

static int byKey(const void *a, const void *b)
{
    const Echo *x = a, *y = b;
    return x->key != y->key ? (x->key < y->key ? -1 : 1) : x->pos - y->pos;
}

/* Measure of the gate [deb, fin] of the samples s (n samples, circular) in a mode. */
static void measure(int mode, const jshort *s, int n, int deb, int fin, int seuil, int nbEcho, int deltaT, jlong *result)
{
    Gate g = { s, n, deb, fin, 0, 0 };
    int th, nb = 0, amax;
    Echo *echoes;

    if (nbEcho <= 0)
        return;
    for (int e = 0; e < nbEcho; e++)
        result[e] = pack(A_AMPLITUDE_PAS_MES, A_AMPLITUDE_PAS_MES, A_DISTANCE_PAS_MES);
    if (fin < deb)
        return;
    if (fin - deb + 1 > n)
    {
        for (int e = 0; e < nbEcho; e++)
            result[e] = pack(A_AMPLITUDE_PAS_MES_GATE_TOO_LONG, A_AMPLITUDE_PAS_MES_GATE_TOO_LONG, A_DISTANCE_PAS_MES_GATE_TOO_LONG);
        return;
    }
    g.useAbs = mode == MODE_ECHO_MAX_ABS || mode == MODE_FIRST_ECHO_ABS || mode == MODE_SEUIL_ABS
            || mode == MODE_LAST_ECHO_ABS || mode == MODE_SEUIL_MAX_ABS;
    g.negative = !g.useAbs && seuil < 0;
    th = abs(seuil);
    amax = sampleAt(&g, maxIndex(&g));

    echoes = calloc(fin - deb + 2, sizeof(Echo));
    switch (mode)
    {
        case MODE_ECHO_MAX:
        case MODE_ECHO_MAX_ABS:
            echoes[0].pos = maxIndex(&g);
            nb = 1;
            break;
        case MODE_FIRST_ECHO:
        case MODE_FIRST_ECHO_ABS:
        case MODE_FIRST_ECHO_CENTER: /* the recentring on a template is left to the caller: first echo */
            nb = lobes(&g, th, echoes, nbEcho);
            break;
        case MODE_LAST_ECHO:
        case MODE_LAST_ECHO_ABS:
            nb = lobes(&g, th, echoes, fin - deb + 1);
            for (int e = 0; e < nb / 2; e++)
            {
                Echo t = echoes[e];
                echoes[e] = echoes[nb - 1 - e];
                echoes[nb - 1 - e] = t;
            }
            break;
        case MODE_SEUIL:
        case MODE_SEUIL_ABS:
        case MODE_SEUIL_MAX:
        case MODE_SEUIL_MAX_ABS:
            for (int i = deb; i <= fin; i++)
                if (level(&g, i) >= th)
                {
                    echoes[0].pos = i;
                    nb = 1;
                    break;
                }
            break;
        case MODE_MULTI_ECHO:
        case MODE_MULTI_ECHO_SYM:
        case MODE_MULTI_ECHO_MAXFIRST:
        case MODE_MULTI_ECHO_MAXFIRST_SYM:
            /* greatest echo first, or (SYM) the echo nearest to the middle of the gate first */
            nb = peaks(&g, deltaT, echoes, fin - deb + 1);
            for (int e = 0; e < nb; e++)
                echoes[e].key = mode == MODE_MULTI_ECHO_SYM || mode == MODE_MULTI_ECHO_MAXFIRST_SYM
                        ? abs(2 * echoes[e].pos - (deb + fin)) : -echoes[e].amp;
            qsort(echoes, nb, sizeof(Echo), byKey);
            break;
        default:
            free(echoes);
            return; /* mode unknown: no measure */
    }

    for (int e = 0; e < nbEcho; e++)
    {
        if (e < nb)
        {
            int amp = mode == MODE_SEUIL_MAX || mode == MODE_SEUIL_MAX_ABS ? amax : sampleAt(&g, echoes[e].pos);
            result[e] = pack(amax, amp, wrap(&g, echoes[e].pos));
        }
        else
        {
            result[e] = pack(amax, A_AMPLITUDE_PAS_ECHO, A_DISTANCE_PAS_ECHO);
        }
    }
    free(echoes);
}

/* computeGate(mode, buffer, first sample, last sample, threshold, nbEcho, deltaT, results) on a direct buffer. */
JNIEXPORT void JNICALL Java_fr_ralbetor_plugins_gatesprocessingplugin_gatesdll_GatesDll_computeGate(JNIEnv *env, jobject self,
        jshort mode, jobject buffer, jint deb, jint fin, jshort seuil, jshort nbEcho, jshort deltaT, jlongArray value)
{
    const jshort *s = (*env)->GetDirectBufferAddress(env, buffer);
    jlong n = (*env)->GetDirectBufferCapacity(env, buffer) / 2;
    jsize nbRes = (*env)->GetArrayLength(env, value);
    jlong *res;

    if (s == NULL || n <= 0)
    {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalArgumentException"), "GatesDll: direct buffer expected");
        return;
    }
    if (nbEcho > nbRes)
        nbEcho = nbRes;
    res = (*env)->GetLongArrayElements(env, value, NULL);
    measure(mode, s, (int) n, deb, fin, seuil, nbEcho, deltaT, res);
    (*env)->ReleaseLongArrayElements(env, value, res, 0);
}

/* Same measure on an A-scan given as a short array. */
JNIEXPORT void JNICALL Java_fr_ralbetor_plugins_gatesprocessingplugin_gatesdll_GatesDll_computeGateShort(JNIEnv *env, jobject self,
        jshort mode, jshortArray tabAscan, jint deb, jint fin, jshort seuil, jshort nbEcho, jshort deltaT, jlongArray value)
{
    jsize n = (*env)->GetArrayLength(env, tabAscan);
    jsize nbRes = (*env)->GetArrayLength(env, value);
    jshort *s;
    jlong *res;

    if (n <= 0)
        return;
    if (nbEcho > nbRes)
        nbEcho = nbRes;
    s = (*env)->GetShortArrayElements(env, tabAscan, NULL);
    res = (*env)->GetLongArrayElements(env, value, NULL);
    measure(mode, s, n, deb, fin, seuil, nbEcho, deltaT, res);
    (*env)->ReleaseLongArrayElements(env, value, res, 0);
    (*env)->ReleaseShortArrayElements(env, tabAscan, s, JNI_ABORT);
}

/*
 * scaleBuffer(buffer, base offset, (unused), min, max, gain, offsets[], sizes[]) as AutoGainTreatment calls it:
 * each region (byte offset from the base, size in bytes) of 16-bit samples is multiplied by the gain and
 * clipped to [min, max]. Offsets wrap on the buffer capacity (circular FIFO).
 */
JNIEXPORT void JNICALL Java_fr_ralbetor_plugins_gatesprocessingplugin_gatesdll_GatesDll_scaleBuffer(JNIEnv *env, jobject self,
        jobject buffer, jint base, jint unused, jint min, jint max, jdouble gain, jintArray offsets, jintArray sizes)
{
    uint8_t *b = (*env)->GetDirectBufferAddress(env, buffer);
    jlong capacity = (*env)->GetDirectBufferCapacity(env, buffer);
    jsize nb = (*env)->GetArrayLength(env, offsets);
    jint *off, *size;

    if (b == NULL || capacity < 2)
    {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalArgumentException"), "GatesDll: direct buffer expected");
        return;
    }
    off = (*env)->GetIntArrayElements(env, offsets, NULL);
    size = (*env)->GetIntArrayElements(env, sizes, NULL);
    for (jsize r = 0; r < nb; r++)
    {
        for (jint k = 0; k + 1 < size[r]; k += 2)
        {
            jlong at = ((jlong) base + off[r] + k) % capacity;
            jshort *p = (jshort *) (b + at);
            double v = floor(*p * gain + 0.5);
            *p = (jshort) (v > max ? max : v < min ? min : v);
        }
    }
    (*env)->ReleaseIntArrayElements(env, sizes, size, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, offsets, off, JNI_ABORT);
}

/* Names of the modes measured here (modes 0 to GatesDll.nbMode - 1). */
JNIEXPORT jobjectArray JNICALL Java_fr_ralbetor_plugins_gatesprocessingplugin_gatesdll_GatesDll_getAvailableModeName(JNIEnv *env, jobject self)
{
    int nb = sizeof(MODE_NAMES) / sizeof(MODE_NAMES[0]);
    jobjectArray names = (*env)->NewObjectArray(env, nb, (*env)->FindClass(env, "java/lang/String"), NULL);
    for (int i = 0; i < nb; i++)
        (*env)->SetObjectArrayElement(env, names, i, (*env)->NewStringUTF(env, MODE_NAMES[i]));
    return names;
}
