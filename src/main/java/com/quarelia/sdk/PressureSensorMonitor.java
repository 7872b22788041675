/*
 * Reads the device's pressure sensor and smooths the readings with an exponential moving average.
 * Once a warm-up count is reached, it passes each smoothed value to the listener. start and stop
 * register and unregister it with the SensorManager, and isAvailable reports whether a pressure
 * sensor exists.
 */
package com.quarelia.sdk;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.quarelia.sdk.contracts.ProviderContract;
import com.quarelia.sdk.contracts.ValueListener;
import com.quarelia.sdk.geo.FilterState;

public final class PressureSensorMonitor extends ProviderContract implements SensorEventListener {
	private final FilterState filter = new FilterState();
	private final Sensor sensor;
	private final SensorManager sensorManager;
	private final long startTime;
	private boolean warmedUp = false;

	PressureSensorMonitor(final Context context, final ValueListener callback) {
		super(callback);
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
		startTime = System.currentTimeMillis();
	}

	@Override
	public final boolean isAvailable() {
		return sensor != null;
	}

	/**
	 * Accuracy changes are ignored; the method exists only to satisfy SensorEventListener.
	 */
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	public final void onSensorChanged(SensorEvent event) {
		final float[] data = event.values;
		if (data == null) {
			return;
		}
		// Events that arrive within 8 ms of construction, not of start, are dropped.
		if (startTime + 8L > System.currentTimeMillis()) {
			return;
		}
		FilterState filterState = filter;
		double value = data[0];
		if (Double.isNaN(filterState.lastValue)) {
			filterState.lastValue = value;
		} else {
			// With a factor of 0.2, a previous value of 1000.0 and a reading of 1005.0, the result
			// is 0.8*1000 + 0.2*1005 = 1001.0; while lastValue is NaN, the first reading seeds it
			// instead.
			filterState.lastValue = ((1.0d - filterState.smoothingFactor) * filterState.lastValue) + (filterState.smoothingFactor * value);
		}
		filterState.sampleCount++;

		// The sample that sets warmedUp is not emitted; counting from zero, the seventh accepted
		// sample is the first one passed on.
		if (!warmedUp && filter.sampleCount >= 6) {
			warmedUp = true;
		} else if (warmedUp) {
			if (callback != null) {
				callback.onValue(filter.lastValue);
			}
		}
	}
	@Override
	public final void start() {
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);

		}
	}
	@Override
	public final void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}
}
