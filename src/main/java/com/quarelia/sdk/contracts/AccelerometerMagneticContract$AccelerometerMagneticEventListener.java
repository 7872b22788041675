package com.quarelia.sdk.contracts;

/**
 * Callbacks from that source: raw axis values, derived orientation, accuracy changes and movement
 * events.
 */
public abstract interface AccelerometerMagneticContract$AccelerometerMagneticEventListener {
    public abstract void onMoved(int item, float value, int status);
    public abstract void onMagneticAccuracyChange(int accuracy);
    public abstract void onAccelerometerValuesReceived(float x, float y, float z);
    public abstract void onMagneticValuesReceived(float x, float y, float z);
    public abstract void onOrientationValuesReceived(float yaw, float pitch, float roll);
}
