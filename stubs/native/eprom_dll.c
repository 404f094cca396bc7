/*
 * Stand-in for EpromDll (JNI side of fr.m2m.multi2000.eprom.EpromNative): the EEPROM access of the
 * Multi2000 / Panther devices over USB. No device is ever connected here: detection finds none,
 * so the application goes to its simulation paths. Calls on an EEPROM handle (none can exist,
 * the simulated EEPROMs have handle 0) read nothing and write nothing.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

/* Table of EEPROM handles, filled by the detection (always empty here). */
JNIEXPORT jlong JNICALL Java_fr_m2m_multi2000_eprom_EpromNative_allocateEpromArray(JNIEnv *env, jobject self, jint size)
{
    return (jlong) (intptr_t) calloc(size > 0 ? size : 1, sizeof(void *));
}

/* Physical detection: no device connected. */
JNIEXPORT jint JNICALL Java_fr_m2m_multi2000_eprom_EpromNative_detectHardware(JNIEnv *env, jobject self, jlong handle, jint count)
{
    return 0;
}

JNIEXPORT jlong JNICALL Java_fr_m2m_multi2000_eprom_EpromNative_getEpromHandle(JNIEnv *env, jobject self, jlong handlePointer, jint index)
{
    void **table = (void **) (intptr_t) handlePointer;
    return table == NULL || index < 0 ? 0 : (jlong) (intptr_t) table[index];
}

/* Calls on an EEPROM: there is none, nothing is read or written. */
JNIEXPORT void JNICALL Java_fr_m2m_multi2000_eprom_EpromNative_fillOffsetGain(JNIEnv *env, jobject self, jlong p1, jint p2, jbyteArray p3, jint p4) { }
JNIEXPORT void JNICALL Java_fr_m2m_multi2000_eprom_EpromNative_readGainCorrected8x32v2(JNIEnv *env, jobject self, jlong p1, jbyteArray p2, jint p3) { }
JNIEXPORT void JNICALL Java_fr_m2m_multi2000_eprom_EpromNative_writeOffsetGainFull(JNIEnv *env, jobject self, jlong p1, jbyteArray p2, jint p3) { }
JNIEXPORT void JNICALL Java_fr_m2m_multi2000_eprom_EpromNative_writeGainCorrected8x32v2(JNIEnv *env, jobject self, jlong p1, jbyteArray p2, jint p3) { }
JNIEXPORT void JNICALL Java_fr_m2m_multi2000_eprom_EpromNative_fillEpromTab(JNIEnv *env, jobject self, jlong p1, jbyteArray p2) { }
JNIEXPORT void JNICALL Java_fr_m2m_multi2000_eprom_EpromNative_fillEpromFromTab(JNIEnv *env, jobject self, jlong p1, jbyteArray p2) { }
JNIEXPORT void JNICALL Java_fr_m2m_multi2000_eprom_EpromNative_writeOffsetPulse(JNIEnv *env, jobject self, jlong p1, jbyteArray p2) { }
JNIEXPORT void JNICALL Java_fr_m2m_multi2000_eprom_EpromNative_readOffsetPulse(JNIEnv *env, jobject self, jlong p1, jbyteArray p2) { }
JNIEXPORT void JNICALL Java_fr_m2m_multi2000_eprom_EpromNative_erasePhase(JNIEnv *env, jobject self, jlong p1, jbyteArray p2) { }
JNIEXPORT void JNICALL Java_fr_m2m_multi2000_eprom_EpromNative_razEprom(JNIEnv *env, jobject self, jlong p1) { }
JNIEXPORT jint JNICALL Java_fr_m2m_multi2000_eprom_EpromNative_getProductId(JNIEnv *env, jobject self, jlong p1) { return 0; }
JNIEXPORT jstring JNICALL Java_fr_m2m_multi2000_eprom_EpromNative_getDeviceName(JNIEnv *env, jobject self, jlong p1) { return (*env)->NewStringUTF(env, ""); }
JNIEXPORT jint JNICALL Java_fr_m2m_multi2000_eprom_EpromNative_writeBuffer(JNIEnv *env, jobject self, jlong p1, jbyteArray p2, jint p3, jint p4, jint p5) { return 0; }
