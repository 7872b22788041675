/*
 * Turns each sensor event, read as a rotation vector, into azimuth, pitch and roll in degrees, and
 * passes them to the manager's listener when one is set.
 */
package com.quarelia.sdk;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

final class OrientationSensorListener implements SensorEventListener {
    final AccelerometerMagneticManager manager;

    OrientationSensorListener(AccelerometerMagneticManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        float[] rotationMatrix = new float[9];
        SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
        float[] orientation = new float[3];
        // getOrientation returns radians, with azimuth and roll in -π..π and pitch in -π/2..π/2,
        // so the degree values span -180..180 and -90..90; π/2, for example, becomes 90.
        SensorManager.getOrientation(rotationMatrix, orientation);
        float azimuth = (float) Math.toDegrees((double) orientation[0]);
        float pitch = (float) Math.toDegrees((double) orientation[1]);
        float roll = (float) Math.toDegrees((double) orientation[2]);
        if (this.manager.listener != null) {
            this.manager.listener.onOrientationValuesReceived(azimuth, pitch, roll);
        }
    }
}
