package com.quarelia.sdk.contracts;

import android.content.Context;

/**
 * Base for a source of accelerometer and magnetic readings that delivers its values to listener.
 */
public abstract class AccelerometerMagneticContract {
    protected Context context;
    public AccelerometerMagneticEventListener listener;

    public abstract void startAccelerometerMagneticReading();
    public abstract void doUnbindService();
    public AccelerometerMagneticContract(Context paramContext,
                                         AccelerometerMagneticEventListener paramValueListener)
    {
        this.context = paramContext;
        this.listener = paramValueListener;
    }

    /**
     * Callbacks from that source: raw axis values, derived orientation, accuracy changes and movement
     * events.
     */
    public abstract interface AccelerometerMagneticEventListener {
        public abstract void onMoved(int item, float value, int status);
        public abstract void onMagneticAccuracyChange(int accuracy);
        public abstract void onAccelerometerValuesReceived(float x, float y, float z);
        public abstract void onMagneticValuesReceived(float x, float y, float z);
        public abstract void onOrientationValuesReceived(float yaw, float pitch, float roll);
    }
}
