/*
 * Stand-in for panther_x32 (JNI side of the Panther module classes fr.callarex.panther.drv.PantherModuleUsb,
 * PantherBuildInterval, PantherShotInterval, PantherDDFInterval, PantherTimeInterval, PantherSetting and
 * FSCModuleMock), loaded by JDrvUsbPanther with DriverF1Usb_x32. The modules opened here are the simulated
 * Panthers of the simulation mode (no hardware is ever connected): an idle module, which accepts every
 * setting and command (0 = F1_SUCCESS), reads 0 for every register it is asked and does nothing else.
 * The array readings (get...Native returning int[]) are left out: no Java code calls them.
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_FSCModuleMock_getNumberOfTimeslotsNative(JNIEnv *env, jobject self, jint p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_FSCModuleMock_setNumberOfTimeSlotsNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_getCreateDdfIntervalGroupNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_setDestroyDdfIntervalGroupNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_getFrameAscanBasicOffsetNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_setFrameAscanBasicOffsetNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_getFrameAscanExtendedOffsetNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_setFrameAscanExtendedOffsetNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_getFrameAscanSizeNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_setFrameAscanSizeNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jbyte JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_getSumPsActiveNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_setSumPsActiveNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_setSumChMuxPsNative(JNIEnv *env, jobject self, jint p1, jint p2, jintArray p3) { return 0; }
JNIEXPORT jbyte JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_getSumExtensionNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_setSumExtensionNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_setSumExtensionSourceNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jbyte JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_getSumMuxOutProcessingUnitNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_setSumMuxOutProcessingUnitNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_getSumAscanPointQtyNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_setSumAscanPointQtyNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_setIirEnableNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_setIirMultCoeffNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_setIirCoefNative(JNIEnv *env, jobject self, jint p1, jint p2, jintArray p3) { return 0; }
JNIEXPORT jshort JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_getDigitalGainNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_setDigitalGainNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jbyte JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_getTofCompressionEnableNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_setTofCompressionEnableNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jshort JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_getTofCompressionFactorNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_setTofCompressionFactorNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_setMultiPeakStartNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_setMultiPeakSizeNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_setMultiPeakThresholdNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_setMultiPeakThresholdDecreasingEnableNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_setMultiPeakThresholdDecreasingFactorNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_setMultiPeakSynchronizedNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_setMultiPeakEnableNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_setMultiPeakQtyNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_setMultiPeakDeltaValueNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_setMultiPeakTypeNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_setFrameMultiPeakBasicOffsetNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_setFrameMultiPeakExtendedOffsetNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_setFrameMultiPeakSizeNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_getApplicativeIndexNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_setApplicativeIndexNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_getWindowCutterSampleStartNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_setWindowCutterSampleStartNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_getWindowCutterSampleSizeNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_setWindowCutterSampleSizeNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_getDigitalDacSegmentDepthNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_getDigitalDacSegmentSlopeNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_setDigitalDacSegmentNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3, jint p4, jint p5) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_getDigitalDacSynchroDelayNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_getDigitalDacSynchroDepthNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_setDigitalDacSynchroNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3, jint p4) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_getDigitalDacSynchroThresholdNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_setDigitalDacSynchroThresholdNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_getDigitalDacEnableNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_setDigitalDacEnableNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_getDigitalDacSynchroModeNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_setDigitalDacSynchroModeNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_setSumRedresseNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_setModeEnveloppeNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_setRegisterValueNativeBuild(JNIEnv *env, jobject self, jint p1, jint p2, jint p3, jint p4) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherBuildInterval_setUpSamplingNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherDDFInterval_getDdfIntervalLengthNative(JNIEnv *env, jobject self, jint p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherDDFInterval_setDdfIntervalLengthNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherDDFInterval_setScaleAdjustmentNative(JNIEnv *env, jobject self, jint p1, jint p2, jintArray p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherDDFInterval_setDdfDelayNative(JNIEnv *env, jobject self, jint p1, jint p2, jintArray p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherDDFInterval_setDdfLengthNative(JNIEnv *env, jobject self, jint p1, jint p2, jintArray p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherDDFInterval_setDdfChannelEnableNative(JNIEnv *env, jobject self, jint p1, jint p2, jintArray p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherDDFInterval_setRegisterValueNativeDdf(JNIEnv *env, jobject self, jint p1, jint p2, jint p3, jint p4) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_getMappingRevisionNative(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_createStructGlobaleNative(JNIEnv *env, jobject self, jint p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_openNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_setUSBHandleNative(JNIEnv *env, jobject self, jint p1, jlong p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_resetMemoryNative(JNIEnv *env, jobject self, jint p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_getCommunicationBoardFwVersionNative(JNIEnv *env, jobject self, jint p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_getCommunicationBoardFwVersionTypeNative(JNIEnv *env, jobject self, jint p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_getErBoardFwVersionNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_getErBoardFwVersionTypeNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_setResetERNative(JNIEnv *env, jobject self, jint p1) { return 0; }
JNIEXPORT jbyte JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_getPositiveTransmitterVoltageNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_setPositiveTransmitterVoltageNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jbyte JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_getNegativeTransmitterVoltageNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_setNegativeTransmitterVoltageNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jbyte JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_getPositiveTransmitterVoltageEnableNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_setPositiveTransmitterVoltageEnableNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jbyte JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_getNegativeTransmitterVoltageEnableNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_setNegativeTransmitterVoltageEnableNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jshort JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_getPositiveTransmitterVoltageMeasureNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jshort JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_getNegativeTransmitterVoltageMeasureNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jshort JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_getVoltage24BtMeasureNative(JNIEnv *env, jobject self, jint p1) { return 0; }
JNIEXPORT jshort JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_getVoltage24HtMeasureNative(JNIEnv *env, jobject self, jint p1) { return 0; }
JNIEXPORT jshort JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_getVoltage12Er1MeasureNative(JNIEnv *env, jobject self, jint p1) { return 0; }
JNIEXPORT jshort JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_getVoltage12Er2MeasureNative(JNIEnv *env, jobject self, jint p1) { return 0; }
JNIEXPORT jshort JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_getTemperatureU44Native(JNIEnv *env, jobject self, jint p1) { return 0; }
JNIEXPORT jshort JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_getTemperatureU30Native(JNIEnv *env, jobject self, jint p1) { return 0; }
JNIEXPORT jshort JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_getCommunicationFpgaTemperatureNative(JNIEnv *env, jobject self, jint p1) { return 0; }
JNIEXPORT jshort JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_getCommunicationFpgaVccIntNative(JNIEnv *env, jobject self, jint p1) { return 0; }
JNIEXPORT jshort JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_getCommunicationFpgaVccAuxNative(JNIEnv *env, jobject self, jint p1) { return 0; }
JNIEXPORT jshort JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_getTemperatureU25Native(JNIEnv *env, jobject self, jint p1) { return 0; }
JNIEXPORT jshort JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_getCoderTypeNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_setCoderTypeNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jshort JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_getReverseCoderNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_setRoboxCoderEnableNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_setReverseCoderNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_setResetCoderNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_setResetCoderTimeNative(JNIEnv *env, jobject self, jint p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_setCoderValueNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3, jint p4) { return 0; }
JNIEXPORT jshort JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_getCoderFilterNative(JNIEnv *env, jobject self, jint p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_setCoderFilterNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_setRazCoder3Native(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_setFrontRazCoder3Native(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jshort JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_getSynchInFilterNative(JNIEnv *env, jobject self, jint p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_setSynchInFilterNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jshort JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_getCoderAcqTriggerNative(JNIEnv *env, jobject self, jint p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_setCoderAcqTriggerNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_getCoderAcqStepNative(JNIEnv *env, jobject self, jint p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_setCoderAcqStepNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jshort JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_getCoderSimulNative(JNIEnv *env, jobject self, jint p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_setCoderSimulNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_setLedsUserModeNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_setLedsValueNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_getAnalogFilterNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_setAnalogFilterNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_getAnalogPgaGainControlNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_setAnalogPgaGainControlNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_getAnalogPgaClampLevelNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_setAnalogPgaClampLevelNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_getAnalogAfeAdcNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_setAnalogAfeAdcNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_getReceptionProcessingModeNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_setReceptionProcessingModeNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_getTMReceptionProcessingModeNative(JNIEnv *env, jobject self, jint p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_setTMReceptionProcessingModeNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_getReceptionProbeFreqNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_setReceptionProbeFreqNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_setPuUpsamplingFactorNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_getCreateTimeIntervalNative(JNIEnv *env, jobject self, jint p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_setDestroyTimeIntervalNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_setDestroyAllTimeIntervalsNative(JNIEnv *env, jobject self, jint p1) { return 0; }
JNIEXPORT jbyte JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_getErBoardConnectedNative(JNIEnv *env, jobject self, jint p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_setErBoardConnectedNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jbyte JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_getFrameAscanReturnConditionNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_setFrameAscanReturnConditionNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_getUserDataNative(JNIEnv *env, jobject self, jint p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_setUserDataNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_sendTriggerSoftNative(JNIEnv *env, jobject self, jint p1, jintArray p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_writeFileRegNative(JNIEnv *env, jobject self, jint p1, jstring p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_setFirmwareInitNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_setFirmwareInitERNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_setModeBufferedNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_sendAllMemoryNative(JNIEnv *env, jobject self, jint p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_getFramePrf2TriggerFlagNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_setFramePrf2TriggerFlagNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_getFramePrf1TriggerFlagNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_setFramePrf1TriggerFlagNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_setUserComDebugRegNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jbyte JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_getDeserialiserBitslipEnableNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_setDeserialiserBitslipEnableNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jbyte JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_getAnalogAfeTermEnNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_setAnalogAfeTermEnNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jbyte JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_getAnalogLnaGainNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_setAnalogLnaGainNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jbyte JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_getAnalogAfeGlblTermNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_setAnalogAfeGlblTermNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jbyte JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_getAnalogAfeResTermEnNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_setAnalogAfeResTermEnNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jshort JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_getAnalogAfeResTermValNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_setAnalogAfeResTermValNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jbyte JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_getAnalogAfeLfpNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_setAnalogAfeLfpNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jshort JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_getAnalogAfeDigitalGainNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_setAnalogAfeDigitalGainNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_getAnalogAfeCustomNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_setAnalogAfeCustomNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3, jint p4) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_getFrameSwTriggerFlagNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_setFrameSwTriggerFlagNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_getFrameSyncTriggerFlagNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_setFrameSyncTriggerFlagNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_getFrameMachineTriggerFlagNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_setFrameMachineTriggerFlagNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_setFrameTimeoutCfgNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_resetUBNative(JNIEnv *env, jobject self, jint p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_setTriggerTimeEnableNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_setTriggerTimeStepNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_setForceAFEAlwaysOnNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_setDisableWriteDigitNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_setRegisterValueNativeModule(JNIEnv *env, jobject self, jint p1, jint p2, jint p3, jint p4) { return 0; }
JNIEXPORT jshort JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_getCurrent24BtMeasureNative(JNIEnv *env, jobject self, jint p1) { return 0; }
JNIEXPORT jshort JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_getCurrent24HtMeasureNative(JNIEnv *env, jobject self, jint p1) { return 0; }
JNIEXPORT jshort JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_getCurrent12Er1MeasureNative(JNIEnv *env, jobject self, jint p1) { return 0; }
JNIEXPORT jshort JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_getCurrent12Er2MeasureNative(JNIEnv *env, jobject self, jint p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_adaptReceptionFromProcessingModeNative(JNIEnv *env, jobject self, jint p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_setEnableAverageNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_setModeMasterSlaveNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherModuleUsb_setHTProtectionParamNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3, jint p4, jint p5, jint p6, jint p7) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_getCreateBuildIntervalGroupNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_setDestroyBuildIntervalGroupNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_setShotIntervalDurationNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_getShotIntervalDurationNative(JNIEnv *env, jobject self, jint p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_setAverageQtyNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_setBuildIntervalGroupNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_getBuildIntervalLengthNative(JNIEnv *env, jobject self, jint p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_setBuildIntervalLengthNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_getBuildIntervalDelayNative(JNIEnv *env, jobject self, jint p1) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_setBuildIntervalDelayNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jshort JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_getPulseWidthNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_setPulseWidthNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_setPulseDelayNative(JNIEnv *env, jobject self, jint p1, jint p2, jintArray p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_setPulseEnableChannelNative(JNIEnv *env, jobject self, jint p1, jint p2, jintArray p3) { return 0; }
JNIEXPORT jshort JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_getAnalogGainNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_setAnalogGainNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jbyte JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_getReceptionSubsamplingNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_setReceptionSubsamplingNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_setReceptionDelayNative(JNIEnv *env, jobject self, jint p1, jint p2, jintArray p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_setShotGroupStartShotDelayNative(JNIEnv *env, jobject self, jint p1, jint p2, jintArray p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_setShotGroupDigitDelayNative(JNIEnv *env, jobject self, jint p1, jint p2, jintArray p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_setShotGroupDigitLengthNative(JNIEnv *env, jobject self, jint p1, jint p2, jintArray p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_setShotGroupChannelGroupMuxNative(JNIEnv *env, jobject self, jint p1, jint p2, jintArray p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_setAfeChannelEnableNative(JNIEnv *env, jobject self, jint p1, jint p2, jintArray p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_setShotGroupLinkToPuNative(JNIEnv *env, jobject self, jint p1, jint p2, jintArray p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_setEqualizationDigitalGainNative(JNIEnv *env, jobject self, jint p1, jint p2, jintArray p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_getFrameBasicSizeNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_setFrameBasicSizeNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_getFrameExtendedSizeNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_setFrameExtendedSizeNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_getAnalogDacEnableNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_setAnalogDacEnableNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_getAnalogDacSyncEnableNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_setAnalogDacSyncEnableNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_getAnalogDacSyncThresholdNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_setAnalogDacSyncThresholdNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_getAnalogDacOffsetNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_setAnalogDacOffsetNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_getAnalogDacSyncModeNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_setAnalogDacSyncModeNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_getAnalogDacSyncChannelNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_setAnalogDacSyncChannelNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_getAnalogDacSyncStartNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_setAnalogDacSyncStartNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_getAnalogDacSyncStopNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_setAnalogDacSyncStopNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_getAnalogDacSegmentLengthNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_getAnalogDacSegmentSlopeNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_setAnalogDacSegmentNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3, jint p4, jint p5) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_getBuildQttyNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_setBuildQttyNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jbyte JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_getPulseTypeNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_setPulseTypeNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jbyte JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_getPulseBurstEnableNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_setPulseBurstEnableNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jbyte JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_getPulseBurstQuantityNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_setPulseBurstQuantityNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jbyte JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_getPulseRxOverrideNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_setPulseRxOverrideNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jbyte JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_getPulseClampWidthNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_setPulseClampWidthNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_setAverageEnableNative(JNIEnv *env, jobject self, jint p1, jint p2, jint p3) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherShotInterval_setRegisterValueNativeShot(JNIEnv *env, jobject self, jint p1, jint p2, jint p3, jint p4) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherTimeInterval_getCreateShotIntervalGroupNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherTimeInterval_setDestroyShotIntervalGroupNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
JNIEXPORT jint JNICALL Java_fr_callarex_panther_drv_PantherTimeInterval_setSynchroTypeNative(JNIEnv *env, jobject self, jint p1, jint p2) { return 0; }
