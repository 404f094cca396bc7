/*
 * Stand-in for the Multi2000 / MultiX device libraries (multix_x32, multi2000_mux_x32, multix_BF_x32,
 * multix_pp_x32, multix_Emat_x32, pocket_*_x32 ...): the JNI side of fr.m2m.nativeaccess.GenericNativeDevice,
 * MultixPPNativeAccess, Pocket_8x32NativeAccess and fr.callarex.multims8.HardGateDll.
 * No card is connected: opening a real device fails (no card found); a device opened in simulation
 * is an idle device: it keeps its number of channels and its DMA buffers, accepts every setting and
 * command (0 = success), applies what it is asked (a setter that returns the applied value returns the value
 * it was given: gain, US timer, delays, digitization delay, shot delay, pulse width, emission voltage), reads
 * back what was last set (the digitization length and emission voltage; MultiX++: save raw gate, master mode,
 * sliding average, external synchro divider, reconstruction RAM depth; per shot the digital gain,
 * rectification mode, digitization delay (shot -1: every shot), averaging, compression, rectified rate and
 * channel average enable; per shot and channel the emission and reception delays and elements, the pulse
 * width, the pulse, sum and save enables; its hardware gates and its auto-focus (SAUL) settings), reads 0 for
 * every other value (its RocketIO links are up) and reports data ready at a steady pace.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <unistd.h>

#define NB_SHOT 512 /* tirs dont l'appareil garde les réglages */
#define NB_SAUL_PARAM 15
#define NB_VOIE 256 /* voies de numérisation dont l'appareil garde les réglages */

typedef struct { double retardE, retardR, largeur; int pastilleE, pastilleR; char pulse, somme, save; } Voie;

typedef struct
{
    int nbChannel;
    void *dma;
    double longueur; /* longueur numerisee (us), la seule valeur gardee pour les A-scans simules */
    struct { int active, mode, nbEcho; } gate[NB_SHOT][4]; /* portes hard par tir : ce qu'en a dit le Java */
    int saul[NB_SHOT][NB_SAUL_PARAM]; /* réglages entiers de l'autofocus (SAUL) par tir, rangés comme AutoFocusDeviceImpl */
    double tension, gainNumerique[NB_SHOT]; /* tension d'émission ; gain numérique par tir */
    int redresse[NB_SHOT]; /* mode redressé par tir */
    double retardNum[NB_SHOT]; /* retard de numérisation par tir */
    int moyennage[NB_SHOT], compression[NB_SHOT], tauxRedresse[NB_SHOT], moyenneVoies[NB_SHOT];
    int saveRawGate, modeMaster, slidingAverageNb, synchroExternDivider, ramDepth; /* MultiX++ */
    Voie voie[NB_SHOT][NB_VOIE]; /* réglages de chaque voie de chaque tir */
} Device;

static Device *dev(jlong handle)
{
    return (Device *) (intptr_t) handle;
}

static int shotOk(jlong handle, jint tir)
{
    return dev(handle) != NULL && tir >= 0 && tir < NB_SHOT;
}

/* Réglages d'une voie d'un tir (NULL hors bornes : rien n'est gardé, la lecture rend 0). */
static Voie *voie(jlong handle, jint tir, jint numVoie)
{
    return shotOk(handle, tir) && numVoie >= 0 && numVoie < NB_VOIE ? &dev(handle)->voie[tir][numVoie] : NULL;
}
#define SET_VOIE(champ, val) { Voie *v = voie(p1, p2, p3); if (v != NULL) v->champ = val; }
#define GET_VOIE(champ) { Voie *v = voie(p1, p2, p3); return v == NULL ? 0 : v->champ; }
/* Réglage d'un tir (hors bornes : rien n'est gardé, la lecture rend 0). */
#define SET_TIR(champ, val) { if (shotOk(p1, p2)) dev(p1)->champ[p2] = val; }
#define GET_TIR(champ) { return shotOk(p1, p2) ? dev(p1)->champ[p2] : 0; }

/* Opening: only the simulation opens (returns 0 = card not found otherwise). */
JNIEXPORT jlong JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_openDevice(JNIEnv *env, jobject self, jstring deviceName, jint simul)
{
    if (!simul)
        return 0;
    return (jlong) (intptr_t) calloc(1, sizeof(Device));
}

JNIEXPORT void JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_close(JNIEnv *env, jobject self, jlong handle)
{
    if (dev(handle) != NULL)
    {
        free(dev(handle)->dma);
        free(dev(handle));
    }
}

JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setNbChannel(JNIEnv *env, jobject self, jlong handle, jint nb)
{
    if (dev(handle) == NULL)
        return -1;
    dev(handle)->nbChannel = nb;
    return 0;
}

JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_getNbChannel(JNIEnv *env, jobject self, jlong handle)
{
    return dev(handle) == NULL ? -1 : dev(handle)->nbChannel;
}

/* DMA buffer: a plain memory block of the asked size (never filled: no acquisition). */
JNIEXPORT jlong JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_allocDMA(JNIEnv *env, jobject self, jlong handle, jint size, jintArray realSize)
{
    jint got = 0;
    if (dev(handle) == NULL || size <= 0)
        return 0;
    free(dev(handle)->dma);
    dev(handle)->dma = calloc(1, size);
    if (dev(handle)->dma != NULL)
        got = size;
    (*env)->SetIntArrayRegion(env, realSize, 0, 1, &got);
    return (jlong) (intptr_t) dev(handle)->dma;
}

JNIEXPORT void JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_freeAllDMABuffer(JNIEnv *env, jobject self, jlong handle)
{
    if (dev(handle) != NULL)
    {
        free(dev(handle)->dma);
        dev(handle)->dma = NULL;
    }
}

/* Everything else: accepted / idle reading (0, empty text), nothing is done, but the settings kept (see the top). */
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_getSettingSize(JNIEnv *env, jobject self, jlong p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_writeSettings(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setUSTimer(JNIEnv *env, jobject self, jlong p1, jint p2) { return p2; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setFreqEch(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_writeBufferDac(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3, jintArray p4) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_writeDacSegment(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3, jint p4, jint p5, jint p6) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setNbSettings(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }
JNIEXPORT void JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_createDefautSettings(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3) { }
JNIEXPORT jdouble JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setGain(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3, jdouble p4) { return p4; }
JNIEXPORT jdouble JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setRetardEmission(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3, jdouble p4) { SET_VOIE(retardE, p4) return p4; }
JNIEXPORT jdouble JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_getRetardEmission(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3) { GET_VOIE(retardE) }
JNIEXPORT jdouble JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setRetardReception(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3, jdouble p4) { SET_VOIE(retardR, p4) return p4; }
JNIEXPORT jdouble JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_getRetardReception(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3) { GET_VOIE(retardR) }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setPastilleEmission(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3, jint p4) { SET_VOIE(pastilleE, p4) return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_getPastilleEmission(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3) { GET_VOIE(pastilleE) }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setPastilleReception(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3, jint p4) { SET_VOIE(pastilleR, p4) return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_getPastilleReception(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3) { GET_VOIE(pastilleR) }
/* Largeur de pulse générale des tirs [first, last[ : chaque voie passe de l'ancienne à la nouvelle, bornée à [min, max]. */
JNIEXPORT jdouble JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_updateLargeurPulseGeneral(JNIEnv *env, jobject self, jlong p1, jint first, jint last, jdouble old, jdouble nouv, jdouble min, jdouble max)
{
    for (int tir = first; tir < last && shotOk(p1, tir); tir++)
        for (int v = 0; v < NB_VOIE; v++)
        {
            double l = dev(p1)->voie[tir][v].largeur - old + nouv;
            dev(p1)->voie[tir][v].largeur = l < min ? min : l > max ? max : l;
        }
    return nouv;
}
JNIEXPORT jdouble JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setLargeurPulse(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3, jdouble p4) { SET_VOIE(largeur, p4) return p4; }
JNIEXPORT jdouble JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_getLargeurPulse(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3) { GET_VOIE(largeur) }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setPulseEnable(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3, jint p4) { SET_VOIE(pulse, p4) return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_getPulseEnable(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3) { GET_VOIE(pulse) }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setSommeEnable(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3, jint p4) { SET_VOIE(somme, p4) return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_getSommeEnable(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3) { GET_VOIE(somme) }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setSaveEnable(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3, jint p4) { SET_VOIE(save, p4) return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setSignalRecSave(JNIEnv *env, jobject self, jlong p1, jint p2, jbyteArray p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_getSaveEnable(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3) { GET_VOIE(save) }
JNIEXPORT jdouble JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setRetardNumerisation(JNIEnv *env, jobject self, jlong p1, jint p2, jdouble p3)
{
    if (p2 >= 0)
        SET_TIR(retardNum, p3)
    else /* tir -1 : tous les tirs */
        for (int tir = 0; shotOk(p1, tir); tir++)
            dev(p1)->retardNum[tir] = p3;
    return p3;
}
JNIEXPORT jdouble JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_getRetardNumerisation(JNIEnv *env, jobject self, jlong p1, jint p2) { GET_TIR(retardNum) }
JNIEXPORT jdouble JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setLongueurNumerisation(JNIEnv *env, jobject self, jlong p1, jint p2, jdouble p3) { return dev(p1) == NULL ? 0 : (dev(p1)->longueur = p3); }
JNIEXPORT jdouble JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_getLongueurNumerisation(JNIEnv *env, jobject self, jlong p1, jint p2) { return dev(p1) == NULL ? 0 : dev(p1)->longueur; }
JNIEXPORT jdouble JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setTensionEmission(JNIEnv *env, jobject self, jlong p1, jdouble p2) { if (dev(p1) != NULL) dev(p1)->tension = p2; return p2; }
JNIEXPORT jdouble JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_getTensionEmission(JNIEnv *env, jobject self, jlong p1) { return dev(p1) == NULL ? 0 : dev(p1)->tension; }
JNIEXPORT jdouble JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_getDelaySomme(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_writeOffsets(JNIEnv *env, jobject self, jlong p1, jintArray p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setCfgRafale(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3, jint p4) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_resetCfgRafale(JNIEnv *env, jobject self, jlong p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_configCodeurDiviseur(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3, jint p4, jint p5) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setCodeurDiviseur(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setGainNumeriqueParSignal(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3, jdouble p4) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setGainNumerique(JNIEnv *env, jobject self, jlong p1, jint p2, jdouble p3) { SET_TIR(gainNumerique, p3) return 0; }
JNIEXPORT jdouble JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_getGainNumerique(JNIEnv *env, jobject self, jlong p1, jint p2) { GET_TIR(gainNumerique) }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setModeRedresse(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3) { SET_TIR(redresse, p3) return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_getModeRedresse(JNIEnv *env, jobject self, jlong p1, jint p2) { GET_TIR(redresse) }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_simulCodeur(JNIEnv *env, jobject self, jlong p1, jintArray p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_razCodeur(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_disableIir(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_loadCodeurDiviseur(JNIEnv *env, jobject self, jlong p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_gestionCodeurDiviseur(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setTemporarySettings(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setEmbeddedSizeUsb(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setSaveUTSettings(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setRamPPC(JNIEnv *env, jobject self, jlong p1, jint p2, jintArray p3, jint p4, jint p5) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setRamPPCByte(JNIEnv *env, jobject self, jlong p1, jint p2, jbyteArray p3, jint p4, jint p5) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_writeRamEmbedded__JI_3BI(JNIEnv *env, jobject self, jlong p1, jint p2, jbyteArray p3, jint p4) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_writeRamEmbedded__JI_3SI(JNIEnv *env, jobject self, jlong p1, jint p2, jshortArray p3, jint p4) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_writeRamEmbedded__JI_3II(JNIEnv *env, jobject self, jlong p1, jint p2, jintArray p3, jint p4) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_writeRamEmbedded__JI_3JI(JNIEnv *env, jobject self, jlong p1, jint p2, jlongArray p3, jint p4) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_writeRamEmbedded__JI_3FI(JNIEnv *env, jobject self, jlong p1, jint p2, jfloatArray p3, jint p4) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_writeRamEmbedded__JI_3DI(JNIEnv *env, jobject self, jlong p1, jint p2, jdoubleArray p3, jint p4) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_readRamEmbedded__JI_3BI(JNIEnv *env, jobject self, jlong p1, jint p2, jbyteArray p3, jint p4) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_readRamEmbedded__JI_3SI(JNIEnv *env, jobject self, jlong p1, jint p2, jshortArray p3, jint p4) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_readRamEmbedded__JI_3II(JNIEnv *env, jobject self, jlong p1, jint p2, jintArray p3, jint p4) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_readRamEmbedded__JI_3JI(JNIEnv *env, jobject self, jlong p1, jint p2, jlongArray p3, jint p4) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_readRamEmbedded__JI_3FI(JNIEnv *env, jobject self, jlong p1, jint p2, jfloatArray p3, jint p4) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_readRamEmbedded__JI_3DI(JNIEnv *env, jobject self, jlong p1, jint p2, jdoubleArray p3, jint p4) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_loadAppliPPC(JNIEnv *env, jobject self, jlong p1, jstring p2, jstring p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_loadConfigPPC(JNIEnv *env, jobject self, jlong p1, jstring p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_loadCalibrationPPC(JNIEnv *env, jobject self, jlong p1, jstring p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_startAppliPPC(JNIEnv *env, jobject self, jlong p1, jint p2, jshortArray p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_stopAppliPPC(JNIEnv *env, jobject self, jlong p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_testAppliPPC(JNIEnv *env, jobject self, jlong p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_sendPPC(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setDacSynchroType(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setDacSynchroEmission(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setDacSynchroStart(JNIEnv *env, jobject self, jlong p1, jdouble p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setDacSynchroStarts(JNIEnv *env, jobject self, jlong p1, jdoubleArray p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setDacSynchroHeight(JNIEnv *env, jobject self, jlong p1, jdouble p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setDacSynchroHeights(JNIEnv *env, jobject self, jlong p1, jdoubleArray p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setDacSynchroChannel(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setDacSynchroChannels(JNIEnv *env, jobject self, jlong p1, jintArray p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setDacSynchroFront(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setDacSynchroFronts(JNIEnv *env, jobject self, jlong p1, jintArray p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setGainsCompensation(JNIEnv *env, jobject self, jlong p1, jdoubleArray p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setPastillesMortes(JNIEnv *env, jobject self, jlong p1, jbyteArray p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setTensionsCompensation(JNIEnv *env, jobject self, jlong p1, jdoubleArray p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_getCurrentTensions(JNIEnv *env, jobject self, jlong p1, jintArray p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setCablagePastilleEm(JNIEnv *env, jobject self, jlong p1, jintArray p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setCablagePastilleRe(JNIEnv *env, jobject self, jlong p1, jintArray p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_readCodeur(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setNbReconstructionForTir(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setReconstruction(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3, jdoubleArray p4, jintArray p5, jint p6, jint p7) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setPastillesReconstruction(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3, jshortArray p4) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setFluxSommes(JNIEnv *env, jobject self, jlong p1, jint p2, jintArray p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setFluxVisualisation(JNIEnv *env, jobject self, jlong p1, jintArray p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setReconstrcutionParallele(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setFirCoeff(JNIEnv *env, jobject self, jlong p1, jdoubleArray p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setFirCoeffHard(JNIEnv *env, jobject self, jlong p1, jdoubleArray p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setFirIndiceCoeffs(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setFirActif(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setSoustraction(JNIEnv *env, jobject self, jlong p1, jint p2, jshortArray p3) { return 0; }
JNIEXPORT void JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setLargeurPulseUnit(JNIEnv *env, jobject self, jlong p1, jdouble p2, jdouble p3, jdouble p4, jdouble p5) { }
JNIEXPORT void JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setLargeurPulseUnits(JNIEnv *env, jobject self, jlong p1, jdoubleArray p2, jdoubleArray p3, jdouble p4, jdouble p5) { }
JNIEXPORT void JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setGainUnit(JNIEnv *env, jobject self, jlong p1, jdouble p2, jdouble p3, jdouble p4, jdouble p5) { }
JNIEXPORT void JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setGainUnits(JNIEnv *env, jobject self, jlong p1, jdoubleArray p2, jdoubleArray p3, jdouble p4, jdouble p5) { }
JNIEXPORT void JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setTensionUnit(JNIEnv *env, jobject self, jlong p1, jdouble p2, jdouble p3, jdouble p4, jdouble p5) { }
JNIEXPORT void JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setTensionPositiveUnit(JNIEnv *env, jobject self, jlong p1, jdouble p2, jdouble p3, jdouble p4, jdouble p5) { }
JNIEXPORT void JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setTensionUnits(JNIEnv *env, jobject self, jlong p1, jdoubleArray p2, jdoubleArray p3, jdouble p4, jdouble p5) { }
JNIEXPORT void JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setTensionPositiveUnits(JNIEnv *env, jobject self, jlong p1, jdoubleArray p2, jdoubleArray p3, jdouble p4, jdouble p5) { }
JNIEXPORT void JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setRetardEmissionUnits(JNIEnv *env, jobject self, jlong p1, jdoubleArray p2, jdoubleArray p3, jdouble p4, jdouble p5) { }
JNIEXPORT void JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setRetardReceptionUnits(JNIEnv *env, jobject self, jlong p1, jdoubleArray p2, jdoubleArray p3, jdouble p4, jdouble p5) { }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setOffsetsEmRe(JNIEnv *env, jobject self, jlong p1, jdouble p2, jdouble p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_getCPUHexoVersion(JNIEnv *env, jobject self, jlong p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setSaveAscan(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setAscansSaveAcqui(JNIEnv *env, jobject self, jlong p1, jbyteArray p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setAscanAcquiSaveTimer(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setPulseBurst(JNIEnv *env, jobject self, jlong p1, jdoubleArray p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setExtendedMemory(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setAttenuateur(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setShotMode(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setShotModeResynch(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }
JNIEXPORT jdouble JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_testDebitUSB(JNIEnv *env, jobject self, jlong p1) { return 0; }
JNIEXPORT jdouble JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_testFullUSB(JNIEnv *env, jobject self, jlong p1) { return 0; }
JNIEXPORT jdouble JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_testFullUSBStop(JNIEnv *env, jobject self, jlong p1) { return 0; }
JNIEXPORT jdouble JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_testFullUSBGetNbReadLast(JNIEnv *env, jobject self, jlong p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_getLastUSBError(JNIEnv *env, jobject self, jlong p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_resetPipe(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_abortPipe(JNIEnv *env, jobject self, jlong p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_resetAll(JNIEnv *env, jobject self, jlong p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_getCurrentFrame(JNIEnv *env, jobject self, jlong p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_getNbDatasToEmptyFifoRead(JNIEnv *env, jobject self, jlong p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_isBlocUsbEmpty(JNIEnv *env, jobject self, jlong p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_resetFifo(JNIEnv *env, jobject self, jlong p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setFiltresActif(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }
JNIEXPORT jdouble JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setShotDelay(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3, jdouble p4) { return p4; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setInputUseForValidGate(JNIEnv *env, jobject self, jlong p1, jintArray p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setAlarmValid(JNIEnv *env, jobject self, jlong p1, jintArray p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_launchSimulPPC(JNIEnv *env, jobject self, jlong p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_stopSimulPPC(JNIEnv *env, jobject self, jlong p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_getOutputPPC(JNIEnv *env, jobject self, jlong p1, jintArray p2, jintArray p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setContextShotOutput(JNIEnv *env, jobject self, jlong p1, jintArray p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setGainSommeEnable(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setDacNumerique(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3, jdoubleArray p4, jdoubleArray p5) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setDacNumeriqueSynchro(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3, jdouble p4, jdouble p5, jint p6) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setDacNumeriqueSynchroEmission(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_isDacNumeriqueSynchro(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_resetPPC(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setModeSwapBank(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_getDriverVersion(JNIEnv *env, jobject self, jlong p1) { return 0; }
JNIEXPORT jstring JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_getPhaseResult(JNIEnv *env, jobject self, jlong p1, jint p2) { return (*env)->NewStringUTF(env, ""); }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_getEpaisseur(JNIEnv *env, jobject self, jlong p1) { return 0; }
JNIEXPORT void JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setModeEsclave(JNIEnv *env, jobject self, jlong p1, jint p2) { }
JNIEXPORT void JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setFrequenceMaitre(JNIEnv *env, jobject self, jlong p1, jint p2) { }
JNIEXPORT jdouble JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_getMaxDigitTime(JNIEnv *env, jobject self, jlong p1) { return 0; }
JNIEXPORT void JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setHexoReconstructionParallele(JNIEnv *env, jobject self, jlong p1, jint p2) { }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setMoyennageActif(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3) { SET_TIR(moyennage, p3) return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_getMoyennageActif(JNIEnv *env, jobject self, jlong p1, jint p2) { GET_TIR(moyennage) }
/* Autofocus (SAUL) : réglages entiers d'un tir (numTir -1 : de tous), relus pour dire si le traitement tourne et
   quelles données il rend (types 0 lois de retard, 1 temps de vol, 2 portes, 3 amplitudes, 4 remise à zéro des lois). */
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setAutoFocusParam(JNIEnv *env, jobject self, jlong p1, jint numTir, jfloatArray p3, jintArray paramInt)
{
    int tir = numTir < 0 ? 0 : numTir, last = numTir < 0 ? NB_SHOT - 1 : numTir;
    if (!shotOk(p1, last))
        return 0;
    for (; tir <= last; tir++)
        (*env)->GetIntArrayRegion(env, paramInt, 0, NB_SAUL_PARAM, dev(p1)->saul[tir]);
    return 0;
}
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_getAutoFocusParamActif(JNIEnv *env, jobject self, jlong p1, jint numTir)
{
    return shotOk(p1, numTir) ? dev(p1)->saul[numTir][0] : 0;
}
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_isSaulDataSupAvailable(JNIEnv *env, jobject self, jlong p1, jint numTir, jint type)
{
    static const int param[] = {7, 8, 9, 13, 11};
    if (!shotOk(p1, numTir) || type < 0 || type > 4)
        return 0;
    return dev(p1)->saul[numTir][0] == 1 && dev(p1)->saul[numTir][param[type]] != 0;
}
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setIsFiltreEnveloppe(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setMoyennageNb(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setCompressionActif(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3) { SET_TIR(compression, p3) return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setTauxRedresseVal(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3) { SET_TIR(tauxRedresse, p3) return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setSignalEmission__J_3D(JNIEnv *env, jobject self, jlong p1, jdoubleArray p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setSignalEmission__JII_3D(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3, jdoubleArray p4) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setSignalEmissionRam(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3, jdoubleArray p4) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setSignalCommun(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setImpedanceType(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setImpedance(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setGainPreampli(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setMoyenneGlissante(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setOffsetCoupureVoies(JNIEnv *env, jobject self, jlong p1, jdoubleArray p2) { return 0; }
JNIEXPORT void JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setTypeMultix(JNIEnv *env, jobject self, jlong p1, jint p2) { }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setTriggerSource(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }
JNIEXPORT void JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setIgnoreCalculPhase(JNIEnv *env, jobject self, jlong p1, jint p2) { }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setTriggerExterneInCoder(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setModeSimulation(JNIEnv *env, jobject self, jlong p1, jint p2, jstring p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_getNbImpulsionTrigger(JNIEnv *env, jobject self, jlong p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_getFlagMemoryFull(JNIEnv *env, jobject self, jlong p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_resetFlagMemoryFull(JNIEnv *env, jobject self, jlong p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_readCodeurDuringAcqui(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_configDeviceMultiXPocket(JNIEnv *env, jobject self, jlong p1, jstring p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_getCompressionActif(JNIEnv *env, jobject self, jlong p1, jint p2) { GET_TIR(compression) }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_getTauxRedresseVal(JNIEnv *env, jobject self, jlong p1, jint p2) { GET_TIR(tauxRedresse) }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_readCodeurTimeDuringAcqui(JNIEnv *env, jobject self, jlong p1) { return 0; }
JNIEXPORT void JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setNumFirstTir(JNIEnv *env, jobject self, jlong p1, jint p2) { }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setNumeroCourbeDac(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setDacSynchroByShot(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setDacSynchroByCourbe(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setConfigurationCoder(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_configureTypeCarteTrigger(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setDacAnaSynchroSomme(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3) { return 0; }
JNIEXPORT jfloat JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_getStartDigit(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setSizeCurveWaveMaster(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }
JNIEXPORT void JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_initGestionPhases(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3, jint p4, jint p5, jint p6, jint p7) { }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_calculPhaseNew(JNIEnv *env, jobject self, jlong p1, jstring p2, jstring p3, jstring p4) { return 0; }
JNIEXPORT void JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_calculPhase32Bits(JNIEnv *env, jobject self, jlong p1, jint p2) { }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_configBattery(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_getBatteryInfos(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_readBattery(JNIEnv *env, jobject self, jlong p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_applySettingsWM(JNIEnv *env, jobject self, jlong p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setAverageChannelEnable(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3) { SET_TIR(moyenneVoies, p3) return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_getAverageChannelEnable(JNIEnv *env, jobject self, jlong p1, jint p2) { GET_TIR(moyenneVoies) }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setAverageChannelValue(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_readStateRollerScan(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setRollerScanSwitchInput(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setRollerScanSwitchTimeLength(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setRunningMode(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3) { return 0; }
JNIEXPORT jstring JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_getLaunchingProcedure(JNIEnv *env, jobject self, jlong p1, jint p2) { return (*env)->NewStringUTF(env, ""); }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_getFrequenceMax(JNIEnv *env, jobject self, jlong p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setPulsePhase(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setInvertPolarityEmissionEmat(JNIEnv *env, jobject self, jlong p1, jintArray p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setInvertPolarityReceptionEmat(JNIEnv *env, jobject self, jlong p1, jintArray p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setTensionMaxUserEmat(JNIEnv *env, jobject self, jlong p1, jdouble p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_resetConsigneTensionEmat(JNIEnv *env, jobject self, jlong p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_inhibProtectionTensionEmat(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setTensionSecurityConsign(JNIEnv *env, jobject self, jlong p1, jdouble p2) { return 0; }
JNIEXPORT jstring JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_getLastErrorMess(JNIEnv *env, jobject self, jlong p1, jint p2) { return (*env)->NewStringUTF(env, ""); }
JNIEXPORT void JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setDoubleErreur(JNIEnv *env, jobject self, jlong p1, jdouble p2) { }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_getLastError(JNIEnv *env, jobject self, jlong p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_configDevice__JLjava_lang_String_2I(JNIEnv *env, jobject self, jlong p1, jstring p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_configDevice__JLjava_lang_String_2Ljava_lang_String_2Ljava_lang_String_2(JNIEnv *env, jobject self, jlong p1, jstring p2, jstring p3, jstring p4) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_flushSettings(JNIEnv *env, jobject self, jlong p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_testHard(JNIEnv *env, jobject self, jlong p1) { return 0; }
JNIEXPORT void JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_startDMA(JNIEnv *env, jobject self, jlong p1) { }
JNIEXPORT void JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_resetDMA(JNIEnv *env, jobject self, jlong p1) { }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_startSequencer(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_restartSequencer(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_readAcqData(JNIEnv *env, jobject self, jlong p1, jlong p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_redresse(JNIEnv *env, jobject self, jlong p1, jobject p2, jobject p3, jint p4, jint p5, jintArray p6) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_getLastSizeReadOK(JNIEnv *env, jobject self, jlong p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_restoreUSBReadPtr(JNIEnv *env, jobject self, jlong p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_readBufferUSB(JNIEnv *env, jobject self, jlong p1, jobject p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_readContinu(JNIEnv *env, jobject self, jlong p1, jobject p2, jint p3, jint p4) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_cancelRead(JNIEnv *env, jobject self, jlong p1) { return 0; }
/* Data ready: a device opened in simulation hands over one 1 MB DMA block every 20 ms (the Java side
   then fills its input FIFO with the simulated shots of HardDescriptorTest); none otherwise. */
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_getNbDataReady(JNIEnv *env, jobject self, jlong handle)
{
    if (dev(handle) == NULL)
        return 0;
    usleep(20000);
    return 1 << 20;
}
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_stopSequencer(JNIEnv *env, jobject self, jlong p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setCacheSettings(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_disableSaveModulo(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_ecrireFichierSimu(JNIEnv *env, jobject self, jlong p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_pause(JNIEnv *env, jobject self, jlong p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_reprise(JNIEnv *env, jobject self, jlong p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setShotConverterExternal__JI(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setShotConverterExternal__J_3I_3I_3I(JNIEnv *env, jobject self, jlong p1, jintArray p2, jintArray p3, jintArray p4) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setNbChannelByShot(JNIEnv *env, jobject self, jlong p1, jintArray p2) { return 0; }
JNIEXPORT jstring JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_getUsbPath(JNIEnv *env, jobject self, jlong p1) { return (*env)->NewStringUTF(env, ""); }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setTypeDetectionRaz(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_setSourceRazCoder8(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_GenericNativeDevice_getGainCorrectedBin(JNIEnv *env, jobject self, jlong p1, jintArray p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_getNbBloc128(JNIEnv *env, jobject self, jlong p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_setOutputValue(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_setSaveOutputEnable(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_setRamPPCAbsolute(JNIEnv *env, jobject self, jlong p1, jint p2, jintArray p3, jint p4) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_setSynchroExterne(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_setModeEntrelace(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_setModeMaster(JNIEnv *env, jobject self, jlong p1, jint p2) { if (dev(p1) != NULL) dev(p1)->modeMaster = p2; return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_getModeMaster(JNIEnv *env, jobject self, jlong p1) { return dev(p1) == NULL ? 0 : dev(p1)->modeMaster; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_setInputValue(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3) { return 0; }
JNIEXPORT void JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_setThicknessActive(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3) { }
JNIEXPORT void JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_setMollyWhooperActive(JNIEnv *env, jobject self, jlong p1, jint p2) { }
JNIEXPORT void JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_setDiameterActive(JNIEnv *env, jobject self, jlong p1, jint p2) { }
JNIEXPORT void JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_setThicknessSize(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3) { }
JNIEXPORT void JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_setMollyWooperSize(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3) { }
JNIEXPORT void JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_setDiameterSize(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3) { }
JNIEXPORT void JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_setAlarmReturnSize(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3) { }
JNIEXPORT void JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_setAlarmReturnEnable(JNIEnv *env, jobject self, jlong p1, jint p2) { }
JNIEXPORT void JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_setAlarmConfigForSimul(JNIEnv *env, jobject self, jlong p1, jint p2, jintArray p3, jint p4, jintArray p5) { }
JNIEXPORT void JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_setModeSlidingAverage(JNIEnv *env, jobject self, jlong p1, jint p2) { }
JNIEXPORT void JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_setSlidingAverageNb(JNIEnv *env, jobject self, jlong p1, jint p2) { if (dev(p1) != NULL) dev(p1)->slidingAverageNb = p2; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_getSlidingAverageNb(JNIEnv *env, jobject self, jlong p1) { return dev(p1) == NULL ? 0 : dev(p1)->slidingAverageNb; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_getSynchroExternDivider(JNIEnv *env, jobject self, jlong p1) { return dev(p1) == NULL ? 0 : dev(p1)->synchroExternDivider; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_setSynchroExternDivider(JNIEnv *env, jobject self, jlong p1, jint p2) { if (dev(p1) != NULL) dev(p1)->synchroExternDivider = p2; return 0; }
JNIEXPORT void JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_setAlarmActive(JNIEnv *env, jobject self, jlong p1, jint p2) { }
JNIEXPORT void JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_setFiltrageAlarmActif(JNIEnv *env, jobject self, jlong p1, jint p2) { }
JNIEXPORT void JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_setByPassPowerPC(JNIEnv *env, jobject self, jlong p1, jint p2) { }
JNIEXPORT jstring JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_getPhaseResult(JNIEnv *env, jobject self, jlong p1, jint p2) { return (*env)->NewStringUTF(env, ""); }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_getSynchroDacNumeriqueSize(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_setReconstructionRamDepth(JNIEnv *env, jobject self, jlong p1, jint p2) { if (dev(p1) != NULL) dev(p1)->ramDepth = p2; return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_getReconstructionRamDepth(JNIEnv *env, jobject self, jlong p1) { return dev(p1) == NULL ? 0 : dev(p1)->ramDepth; }
JNIEXPORT void JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_setNbUniteCalculParCarte(JNIEnv *env, jobject self, jlong p1, jint p2) { }
JNIEXPORT void JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_setNbSomme(JNIEnv *env, jobject self, jlong p1, jint p2) { }
JNIEXPORT void JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_debugTunnel1(JNIEnv *env, jobject self, jlong p1, jstring p2, jint p3) { }
JNIEXPORT void JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_debugTunnel2(JNIEnv *env, jobject self, jlong p1, jstring p2, jint p3, jint p4) { }
JNIEXPORT void JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_debugTunnel3(JNIEnv *env, jobject self, jlong p1, jstring p2, jint p3, jint p4, jint p5) { }
JNIEXPORT void JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_debugTunnel4(JNIEnv *env, jobject self, jlong p1, jstring p2, jint p3, jint p4, jint p5, jint p6) { }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_setModeHDEnable(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_setThicknessThreshold(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_setSaveRawGateEnable(JNIEnv *env, jobject self, jlong p1, jint p2) { if (dev(p1) != NULL) dev(p1)->saveRawGate = p2; return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_getSaveRawGateEnable(JNIEnv *env, jobject self, jlong p1) { return dev(p1) == NULL ? 0 : dev(p1)->saveRawGate; }
JNIEXPORT void JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_setRawParamFileName(JNIEnv *env, jobject self, jlong p1, jstring p2) { }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_validePhases(JNIEnv *env, jobject self, jlong p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_setPPCFlag(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_setTypeDetectionRaz(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_setSourceRazCoder8(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_getGateResultOffset(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3, jint p4) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_getFifoState(JNIEnv *env, jobject self, jlong p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_getSequencerState(JNIEnv *env, jobject self, jlong p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_setOrdreFluxSommes(JNIEnv *env, jobject self, jlong p1, jint p2, jintArray p3) { return 0; }
JNIEXPORT void JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_testRocket(JNIEnv *env, jobject self, jlong p1) { }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_setRocketNbChannel(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_setRocketChannelConfig(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3, jint p4, jintArray p5) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_setRocketChannelSum(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3, jint p4, jint p5, jint p6, jint p7, jint p8) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_setRocketChannelRoutage(JNIEnv *env, jobject self, jlong p1) { return 0; }
/* RocketIO (SATA) link status: 1 = up (the links of a device opened in simulation are up), 0 = down. */
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_getRocketLinkStatus(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3) { return dev(p1) != NULL; }
JNIEXPORT void JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_setTraceUSB(JNIEnv *env, jobject self, jlong p1, jshort p2, jstring p3) { }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_relireFichierSimu(JNIEnv *env, jobject self, jlong p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_ouvrirSimu2(JNIEnv *env, jobject self, jlong p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_closeSimu2(JNIEnv *env, jobject self, jlong p1) { return 0; }
JNIEXPORT void JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_setGenerationAppareil(JNIEnv *env, jobject self, jlong p1, jint p2) { }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_configDevicePP(JNIEnv *env, jobject self, jlong p1, jstring p2, jstring p3, jstring p4, jstring p5) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_getNbOrdreMax(JNIEnv *env, jobject self, jlong p1) { return 0; }
JNIEXPORT void JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_setDebugOrdreEnable(JNIEnv *env, jobject self, jlong p1, jint p2) { }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_fillTabOrdreDebug(JNIEnv *env, jobject self, jlong p1, jintArray p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_computeCRCDebug(JNIEnv *env, jobject self, jlong p1, jintArray p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_computeCRCDebugER(JNIEnv *env, jobject self, jlong p1, jintArray p2, jint p3, jint p4) { return 0; }
JNIEXPORT void JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_setIoRegister(JNIEnv *env, jobject self, jlong p1, jint p2) { }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_setUsedHardFirCoeffQty(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_setInversionPhaseADC(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }
JNIEXPORT void JNICALL Java_fr_m2m_nativeaccess_MultixPPNativeAccess_setTypeUTResult(JNIEnv *env, jobject self, jlong p1, jint p2) { }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_Pocket_18x32NativeAccess_setValueDigitalGainNative(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3, jint p4) { return 0; }
JNIEXPORT void JNICALL Java_fr_m2m_nativeaccess_Pocket_18x32NativeAccess_setValuePulseIterationNative(JNIEnv *env, jobject self, jlong p1, jint p2) { }
JNIEXPORT void JNICALL Java_fr_m2m_nativeaccess_Pocket_18x32NativeAccess_setValuePulseModeNative(JNIEnv *env, jobject self, jlong p1, jint p2) { }
JNIEXPORT jdouble JNICALL Java_fr_m2m_nativeaccess_Pocket_18x32NativeAccess_setValuePulseClampDurationNative(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3, jdouble p4) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_Pocket_18x32NativeAccess_setValueAFENative(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3, jdouble p4) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_Pocket_18x32NativeAccess_setValueBitAFENative(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3, jint p4) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_Pocket_18x32NativeAccess_setAFEConfigNative(JNIEnv *env, jobject self, jlong p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_Pocket_18x32NativeAccess_setCablageMuxExternal(JNIEnv *env, jobject self, jlong p1, jintArray p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_Pocket_18x32NativeAccess_setMuxExternalActif(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_Pocket_18x32NativeAccess_getProbeConnected(JNIEnv *env, jobject self, jlong p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_m2m_nativeaccess_Pocket_18x32NativeAccess_setTmpDirectory(JNIEnv *env, jobject self, jlong p1, jstring p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_multims8_HardGateDll_setGateStart(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3, jdoubleArray p4) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_multims8_HardGateDll_setGateWidth(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3, jdoubleArray p4) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_multims8_HardGateDll_setGateHeight(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3, jdoubleArray p4) { return 0; }
/* Hardware gates (HardGateDll): 4 gates on each of 512 shots. The device keeps for each gate whether it is
   active, its detection mode and its number of echoes, and answers from them the size in bytes of the gate
   results of a shot (type-14 block), the sizes that GateTreatment.computeHardGate reads: echo max 8 bytes
   an echo, first echo 16, multi-echo 4 an echo plus 4 from two echoes on, multi-echo HD 12 more for each
   echo after the second. Starts, widths, heights, synchros, deltaT and signs are accepted; the measured
   values themselves are written into the FIFO by the Java simulation (HardDescriptorTest). */
#define NB_GATE 4

static int gateOk(jlong handle, jint tir, jint porte)
{
    return shotOk(handle, tir) && porte >= 0 && porte < NB_GATE;
}

JNIEXPORT jint JNICALL Java_fr_callarex_multims8_HardGateDll_setGateMode(JNIEnv *env, jobject self, jlong handle, jint tir, jint porte, jint mode)
{
    if (!gateOk(handle, tir, porte))
        return -1;
    dev(handle)->gate[tir][porte].mode = mode;
    return 0;
}

JNIEXPORT jint JNICALL Java_fr_callarex_multims8_HardGateDll_setGateNbEcho(JNIEnv *env, jobject self, jlong handle, jint tir, jint porte, jint nbEcho)
{
    if (!gateOk(handle, tir, porte))
        return -1;
    dev(handle)->gate[tir][porte].nbEcho = nbEcho;
    return 0;
}

JNIEXPORT jint JNICALL Java_fr_callarex_multims8_HardGateDll_setGateSynchro(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3, jint p4) { return 0; }

JNIEXPORT jint JNICALL Java_fr_callarex_multims8_HardGateDll_setGateActive(JNIEnv *env, jobject self, jlong handle, jint tir, jint porte, jint active)
{
    if (!gateOk(handle, tir, porte))
        return -1;
    dev(handle)->gate[tir][porte].active = active;
    return 0;
}

JNIEXPORT jint JNICALL Java_fr_callarex_multims8_HardGateDll_getGateQtty(JNIEnv *env, jobject self, jlong handle)
{
    return dev(handle) == NULL ? 0 : NB_GATE;
}

JNIEXPORT jint JNICALL Java_fr_callarex_multims8_HardGateDll_getGateResultSize(JNIEnv *env, jobject self, jlong handle, jint tir)
{
    int size = 0;
    if (!gateOk(handle, tir, 0))
        return -1;
    for (int porte = 0; porte < NB_GATE; porte++)
    {
        int mode = dev(handle)->gate[tir][porte].mode, nbEcho = dev(handle)->gate[tir][porte].nbEcho;
        if (!dev(handle)->gate[tir][porte].active || nbEcho <= 0)
            continue;
        if (mode == 0)
            size += 8 * nbEcho;
        else if (mode == 1)
            size += 16 * nbEcho;
        else
            size += 4 * nbEcho + (nbEcho >= 2 ? 4 : 0) + (mode == 3 && nbEcho > 2 ? 12 * (nbEcho - 2) : 0);
    }
    return size;
}
JNIEXPORT jint JNICALL Java_fr_callarex_multims8_HardGateDll_setGateDeltaT(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3, jdouble p4) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_multims8_HardGateDll_setGateSigne(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3, jint p4) { return 0; }
