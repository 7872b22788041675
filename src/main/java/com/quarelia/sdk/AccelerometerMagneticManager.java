/*
 * Passes accelerometer, magnetic, movement and orientation readings to a listener. Readings come
 * from native code in the navin-sdk library and, when the device has one, from the rotation vector
 * sensor. startAccelerometerMagneticReading starts both sources. Native orientation values are
 * forwarded only when no rotation vector sensor exists. Each forwarding method does nothing while
 * listener is null.
 */
package com.quarelia.sdk;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

import com.quarelia.sdk.contracts.AccelerometerMagneticContract;

public class AccelerometerMagneticManager extends AccelerometerMagneticContract {
    /**
     * -1 matches no real accuracy, so the first report always goes through.
     */
    private int lastAccuracy = -1;
    private long lastAccuracyTime = 0;
    private final SensorEventListener sensorListener = new OrientationSensorListener(this);
    private final SensorManager sensorManager;
    private final Sensor orientationSensor;

    static {
        // Loaded when the class initializes, before any native method can run.
        System.loadLibrary("navin-sdk");
    }

    public AccelerometerMagneticManager(Context context, AccelerometerMagneticEventListener listener) {
        super(context, listener);
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Null when the device lacks a rotation vector sensor; this null decides both registration
        // and orientation forwarding.
        orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
    }

    /**
     * True only when the manufacturer string matches exactly and the API level is 24 or higher;
     * passed to startReadingAccelerometer.
     */
    public static boolean shouldSetEventOnStart() {
        return Build.MANUFACTURER.equals("samsung") && Build.VERSION.SDK_INT >= 24;
    }

    @Override
    public void doUnbindService() {
        stopReadingAccelerometer();
    }

    public native void initAccelerometer(AccelerometerMagneticManager manager);

    public void onAccelerometerValuesReceived(float x, float y, float z) {
        if (listener != null) {
            listener.onAccelerometerValuesReceived(x, y, z);
        }
    }

    // Reports the accuracy when it changes, otherwise at most every 10 seconds
    public void onMagneticAccuracy(int accuracy) {
        long currentTime = System.currentTimeMillis();
        // Example: accuracy 2 is reported at time 0, and another 2 at 5000 ms is dropped. A 2 at
        // 10001 ms is reported again, but not at exactly 10000 ms, because the comparison is
        // strict.
        if (accuracy != lastAccuracy || lastAccuracyTime + 10000 < currentTime) {
            lastAccuracy = accuracy;
            lastAccuracyTime = currentTime;
            if (listener != null) {
                listener.onMagneticAccuracyChange(accuracy);
            }
        }
    }

    public void onMagneticValuesReceived(float x, float y, float z) {
        if (listener != null) {
            listener.onMagneticValuesReceived(x, y, z);
        }
    }

    public void onMoved(int eventType, float x, int y) {
        reportMoved(eventType, x, y);
    }

    public void onOrientationValuesReceived(float mx, float my, float mz) {
        reportOrientationValues(mx, my, mz);
    }

    /**
     * A lone heading is sent as the first value, with 0 for the other two.
     */
    public void onOrientationValuesRecord(float heading) {
        reportOrientationValues(heading, 0.0f, 0.0f);
    }

    public void reportMoved(int eventType, float x, int y) {
        if (listener != null) {
            listener.onMoved(eventType, x, y);
        }
    }

    // Only forwarded when no rotation vector sensor is available
    public void reportOrientationValues(float mx, float my, float mz) {
        if (orientationSensor == null && listener != null) {
            listener.onOrientationValuesReceived(mx, my, mz);
        }
    }

    @Override
    public void startAccelerometerMagneticReading() {
        // initAccelerometer hands this instance to native code before reading starts.
        initAccelerometer(this);
        startReadingAccelerometer(shouldSetEventOnStart());
        if (orientationSensor != null) {
            sensorManager.registerListener(sensorListener, orientationSensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public native void startReadingAccelerometer(boolean setEventOnStart);

    public void stopAccelerometerMagneticReading() {
        // Stops both sources that startAccelerometerMagneticReading started.
        stopReadingAccelerometer();
        sensorManager.unregisterListener(sensorListener);
    }

    public native void stopReadingAccelerometer();
}
