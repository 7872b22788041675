/*
 * Stand-in for the native motion library libnavin-sdk (loaded by AccelerometerMagneticManager).
 * On a device it reads the accelerometer and magnetic sensors, detects steps and calls back
 * onMoved, onAccelerometerValuesReceived, onMagneticValuesReceived, onMagneticAccuracy and
 * onOrientationValuesReceived. There are no sensors here: these methods do nothing, and a run
 * feeds motion in by calling those Java callbacks itself.
 */
#include <jni.h>

JNIEXPORT void JNICALL
Java_com_quarelia_sdk_AccelerometerMagneticManager_initAccelerometer(JNIEnv *env, jobject self, jobject manager)
{
}

JNIEXPORT void JNICALL
Java_com_quarelia_sdk_AccelerometerMagneticManager_startReadingAccelerometer(JNIEnv *env, jobject self, jboolean setEventOnStart)
{
}

JNIEXPORT void JNICALL
Java_com_quarelia_sdk_AccelerometerMagneticManager_stopReadingAccelerometer(JNIEnv *env, jobject self)
{
}
