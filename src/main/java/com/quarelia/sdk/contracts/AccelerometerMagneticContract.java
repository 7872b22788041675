package com.quarelia.sdk.contracts;

import android.content.Context;

/**
 * Base for a source of accelerometer and magnetic readings that delivers its values to listener.
 */
public abstract class AccelerometerMagneticContract {
    protected Context context;
    public AccelerometerMagneticContract$AccelerometerMagneticEventListener listener;

    public abstract void startAccelerometerMagneticReading();
    public abstract void doUnbindService();
    public AccelerometerMagneticContract(Context paramContext,
                                         AccelerometerMagneticContract$AccelerometerMagneticEventListener paramValueListener)
    {
        this.context = paramContext;
        this.listener = paramValueListener;
    }
}
