/*
 * Handles sensor callbacks for the LocationTracker. Magnetic samples set the heading tracker's
 * accuracy state, and orientation values feed the smoothed heading. Each step event in onMoved
 * marks motion, runs a LocationTickTask and turns the latest pressure reading into a clamped
 * per-step delta for motionState. While a stairs trend holds it snaps to a nearby graph vertex;
 * otherwise it moves lastKnownLocation and filteredLocation forward by 1.4 m per step. The lock
 * passed in guards the replacement of filteredLocation.
 */
package com.quarelia.sdk;

import android.location.Location;

import com.quarelia.sdk.collector.DataCollector;
import com.quarelia.sdk.collector.EventDispatchTask;
import com.quarelia.sdk.contracts.AccelerometerMagneticContract;
import com.quarelia.sdk.graph.Graph;
import com.quarelia.sdk.graph.Vertex;
import com.quarelia.sdk.correlation.Sample;
import com.quarelia.sdk.geo.GeoUtils;

final class StepSensorListener implements AccelerometerMagneticContract.AccelerometerMagneticEventListener {
    private long lastStepTime;
    private int stepOffset;

    /**
     * Parent instance.
     */
    final LocationTracker engine;

    /**
     * Shared with the creator; held while onMoved replaces engine.filteredLocation.
     */
    final Object lock;

    StepSensorListener(LocationTracker engine, Object lock) {
        this.engine = engine;
        this.lock = lock;
        lastStepTime = 0L;
        stepOffset = 0;
    }

    @Override
    public final void onAccelerometerValuesReceived(float zAccel, float xAccel, float yAccel) { }

    @Override
    public final void onMagneticAccuracyChange(int sensorMode) { }

    @Override
    public final void onMagneticValuesReceived(float x, float y, float z) {
        if (engine.sensorState != null) {
            HeadingTracker sensors = engine.sensorState;
            synchronized (sensors.lock) {
                sensors.rotationVector = new float[]{x, y, z};
                sensors.shortHistory.add(new Sample(x, y, z));
                Sample current = sensors.shortHistory.latest();
                if (current != null) {
                    float[] currentValues = {current.coordX, current.coordY, current.coordZ};
                    // 3 while the latest sample lies inside the expected box, 1 otherwise
                    boolean isWithinRange = (float) -5 <= currentValues[0] && currentValues[0] <= (float) 10
                            && (float) 12 <= currentValues[1] && currentValues[1] <= (float) 45
                            && (float) 10 <= currentValues[2] && currentValues[2] <= (float) 60;
                    int requestId = isWithinRange ? 3 : 1;

                    // A MagneticAccuracyTask thread starts only when the state changes between 1
                    // and 3, not on every sample.
                    if (sensors.requestId != requestId) {
                        sensors.requestId = requestId;
                        (new Thread(new MagneticAccuracyTask(sensors, requestId))).start();
                    }
                }
            }
        }

        if (engine.dataCollector != null)
            engine.dataCollector.updateAccelerometerMagnetic(x, y, z);
    }

    @Override
    public final void onOrientationValuesReceived(float x, float y, float z) {
        // The heading smoother receives the raw azimuth, and lastAzimuth keeps the unsmoothed
        // value.
        engine.smoothHeading(x);
        engine.lastAzimuth = x;

        if (engine.dataCollector != null)
            engine.dataCollector.updateOrientation(x, y, z);
    }

    /**
     * Callback step.
     */
    @Override
    public final void onMoved(int stepCount, float bearing, int floorCount) {
        // sampleCount accumulates steps. The offset below is used only after more than 3 steps.
        engine.sampleCount += stepCount;
        long currentTime = System.currentTimeMillis();

        if (engine.dataCollector != null) {
            DataCollector collector = engine.dataCollector;
            if (!collector.stopped)
                (new Thread(new EventDispatchTask(collector, stepCount, bearing))).start();
        }

        // A position within 1e-4 degrees of (0, 0) counts as having no fix. The step is still
        // counted and dispatched to the collector, but nothing moves.
        if (Math.abs(engine.currentLocation.getLatitude()) < 1.0E-4
                && Math.abs(engine.currentLocation.getLongitude()) < 1.0E-4) {
            return;
        }

        ThrottledNotifier detector = engine.motionDetector;
        // Any step marks the detector as moving and restarts its 3000 ms timeout.
        // notifyCallback fires only on the idle-to-moving change.
        synchronized (ThrottledNotifier.LOCK) {
            boolean wasIdle = detector.count == 0;
            detector.count = 1;
            detector.lastTime = System.currentTimeMillis();
            detector.handler.removeCallbacks(detector.notifierTask);
            detector.handler.postDelayed(detector.notifierTask, 3000L);
            if (wasIdle) {
                detector.notifyCallback();
            }
        }

        // Runs on the calling thread, not on a new one.
        new LocationTickTask(engine).run();

        // Each step discards the floor votes kept by NavigationEventListener.
        if (engine.visitedFloors != null)
            engine.visitedFloors.clear();

        TrendDetector stairs = engine.motionState;
        synchronized (stairs) {
            double reading = stairs.lastReading;
            // At most 7 samples are kept: one is removed when there are more than 6, then the new
            // one is added.
            if (stairs.samples.size() > 6) {
                stairs.samples.removeLast();
            }
            if (!Double.isNaN(reading)) {
                // The first reading seeds lastSample, so the first delta is 0.
                if (Double.isNaN(stairs.lastSample)) {
                    stairs.lastSample = reading;
                }
                // change since the previous step, clamped to about +-0.09
                double delta = stairs.lastSample - reading;
                double clamped = -0.09000000000000001;
                // For example, lastSample 1013.20 and reading 1013.05 give a delta of 0.15, which
                // is clamped to 0.09; a delta of -0.02 is kept as it is.
                if (delta > 0.09000000000000001) {
                    clamped = 0.09000000000000001;
                } else if (!(delta < -0.09000000000000001)) {
                    clamped = delta;
                }
                stairs.samples.addFirst(clamped);
                stairs.lastUpdateTime = System.currentTimeMillis();
                Object[] logArgs = new Object[2];
                String trendName;
                switch (stairs.getTrend()) {
                    case 0:
                        trendName = "NO_STAIRS";
                        break;
                    case 1:
                        trendName = "STAIRS_DOWN";
                        break;
                    case 2:
                        trendName = "STAIRS_UP";
                        break;
                    default:
                        trendName = "UNKNOWN";
                        break;
                }
                logArgs[0] = trendName;
                logArgs[1] = clamped;
                // The current reading becomes the reference for the next step's delta.
                stairs.lastSample = reading;
            }
        }

        TrendTracker trend = engine.networkState;
        synchronized (TrendTracker.lock) {
            // Each step clears networkState's cached trend.
            trend.cachedTrend = 0;
        }

        if (engine.sensorState != null)
            engine.sensorState.onHeadingUpdate(bearing);

        // While a stairs trend holds, snapping to a vertex within 6 m replaces the step advance.
        // The early return skips the updates to maxFloor, accuracyThreshold and lastStepBearing.
        if (engine.motionState.getTrend() != 0) {
            Graph currentGraph = engine.mapGraph.currentGraph;

            if (currentGraph != null && currentGraph.hasData()) {
                Vertex vertex = engine.buildingFloors.findVertex(currentGraph, engine.currentLocation, 4);

                if (vertex != null
                        && GeoUtils.haversineDistance(vertex.getLocation(), engine.currentLocation) <= (double) 6) {
                    engine.currentLocation.setLongitude(vertex.longitude);
                    engine.currentLocation.setLatitude(vertex.latitude);
                    engine.currentLocation.setAltitude(vertex.floor);
                    engine.setFilteredLocation(engine.currentLocation);

                    LocationTracker.notifyLocationChanged(engine);
                    return;
                }
            }
        }

        engine.maxFloor = floorCount;

        engine.firstFix = true;
        lastStepTime = currentTime;

        int offset = 0;
        if (engine.sampleCount > 3) {
            offset = stepOffset;
        }

        if (engine.lastKnownLocation != null) {
            Location location;
            // With a nonzero offset, the position first backs up offset*1.4 m along the previous
            // bearing and then advances (offset + stepCount)*1.4 m along the new one. With offset
            // 1 and 2 steps east, it goes back 1.4 m and then forward 4.2 m east.
            if (offset == 0) {
                location = engine.lastKnownLocation;
            } else {
                location = GeoUtils.destinationPoint(engine.lastKnownLocation,
                        engine.lastStepBearing,
                        -offset * 1.4F);
            }

            location = GeoUtils.destinationPoint(location,
                    bearing, (offset + stepCount) * 1.4F);
            location.setAltitude(engine.lastAltitude);
            engine.lastKnownLocation = location;
        }

        if (engine.filteredLocation != null) {

            Location location;
            // filteredLocation is replaced under the shared lock, so a reader holding that lock
            // never sees it half updated.
            synchronized (this.lock) {
                if (offset == 0) {
                    location = engine.filteredLocation;
                } else {
                    location = GeoUtils.destinationPoint(engine.filteredLocation,
                            engine.lastStepBearing,
                            -offset * 1.4F);
                }

                location = GeoUtils.destinationPoint(location,
                        bearing, (offset + stepCount) * 1.4F);
                location.setAltitude(engine.currentLocation.getAltitude());
                engine.filteredLocation = location;
            }

            engine.filteredLocation.setAltitude(engine.currentLocation.getAltitude());
            engine.updateLocation(9);
        }

        // Stored for the next step's back-up.
        engine.lastStepBearing = bearing;
        // Each step adds 0.04, and NavigationEventListener accepts source-3 events only once the
        // total reaches 2.0; for example, 3 steps add 0.12.
        engine.accuracyThreshold = engine.accuracyThreshold + (float) stepCount * 0.04F;
    }
}
