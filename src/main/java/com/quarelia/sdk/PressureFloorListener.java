/*
 * Turns pressure samples into floor changes on the engine's current location. Each sample updates
 * the running average in networkState. Once TrendTracker.maxSamples milliseconds have passed, that
 * average is compared with the previous one, sorted into a trend from -2 to 2 and stored in a
 * bounded history. Inside a building, a nonzero trend snaps the location to a nearby graph vertex
 * through buildingFloors, and buildingFloors.estimateFloor can also move it to another floor. A
 * sample that causes a floor change returns early; the others are recorded to the data collector.
 */
package com.quarelia.sdk;

import android.location.Location;

import com.quarelia.sdk.collector.DataCollector;
import com.quarelia.sdk.collector.PressureRecord;
import com.quarelia.sdk.collector.Recorder;
import com.quarelia.sdk.contracts.ValueListener;
import com.quarelia.sdk.graph.Area;
import com.quarelia.sdk.graph.Graph;
import com.quarelia.sdk.graph.GraphEdge;
import com.quarelia.sdk.graph.Vertex;
import com.quarelia.sdk.geo.GeoUtils;
import com.quarelia.sdk.geo.LocationUtils;

import java.util.Iterator;

/**
 * Pressure data.
 */
final class PressureFloorListener implements ValueListener {

    /**
     * Parent instance.
     */
    final LocationTracker engine;

    /**
     * @param engine Instance of parent
     */
    PressureFloorListener(LocationTracker engine) {
        this.engine = engine;
    }

    /**
     * Handles a new sample value.
     *
     * @param value Value.
     */
    @Override
    public final synchronized void onValue(double value) {
        // Without a current location the sample is ignored completely, and not even recorded.
        if (engine.currentLocation == null) {
            return;
        }

        TrendTracker trend = engine.networkState;
        synchronized (TrendTracker.lock) {
            // Incremental mean. An average of 1000.0 over 3 samples plus the value 1004 gives
            // (3000 + 1004) / 4 = 1001.0.
            trend.lastAverage = (trend.lastAverage * (double) trend.sampleCount + value)
                    / (double) (trend.sampleCount + 1);
            trend.sampleCount += 1;
            long thisTime = System.currentTimeMillis();

            if (trend.lastTimestamp + TrendTracker.maxSamples <= thisTime) {
                int state = 0;
                // In the first interval lastValue is NaN, so the state is 0 and the interval only
                // seeds the reference average.
                if (!Double.isNaN(trend.lastValue)) {
                    double upper = TrendTracker.largeDelta * ConfigurationManager.scale;
                    double limit = TrendTracker.smallDelta * ConfigurationManager.scale;
                    // Positive when the average pressure fell since the last interval. Differences
                    // from +largeDelta*scale upward give 2, from smallDelta*scale up to that give
                    // 1, the mirrored band below zero gives -1, anything under -largeDelta*scale
                    // gives -2, and the band around zero gives 0.
                    double difference = trend.lastValue - trend.lastAverage;

                    if (TrendTracker.largeDelta * ConfigurationManager.scale <= difference) {
                        synchronized (TrendTracker.lock) {
                            trend.cachedTrend = 2;
                            state = 2;
                        }
                    } else if (limit <= difference && difference < upper) {
                        state = 1;
                    } else if (-upper <= difference && difference < -limit) {
                        state = -1;
                    } else {
                        if (difference >= -upper) {
                            state = 0;
                        } else {
                            synchronized (TrendTracker.lock) {
                                trend.cachedTrend = -2;
                                state = -2;
                            }
                        }
                    }
                }

                // This interval's average becomes the next reference. The history is kept newest
                // first and trimmed to minSamples entries, and the accumulator starts over.
                trend.lastValue = trend.lastAverage;
                trend.lastTimestamp = thisTime;
                trend.history.addFirst(Integer.valueOf(state));

                while (trend.history.size() > TrendTracker.minSamples) {
                    trend.history.removeLast();
                }

                trend.lastAverage = 0.0D;
                trend.sampleCount = 0;
            }
        }

        int currentTrend = this.engine.networkState.getTrend();
        Area area = this.engine.mapGraph.currentSnap;

        if (area != null && area.isBuilding()) {
            Graph currentGraph = area.graph;

            // After a change marked by unusedFlagH, the first flat trend sends code 13 once and
            // then clears the flag.
            if (currentTrend == 0) {
                if (this.engine.unusedFlagH) {
                    this.engine.notifyLocation(13);
                    this.engine.unusedFlagH = false;
                }
            } else {
                // A strong trend (±2) searches with 3, a weak trend with 14.
                int maxRequiredConnectivity = Math.abs(currentTrend) == 2 ? 3 : 14;
                Vertex vertex = this.engine.buildingFloors.findVertex(currentGraph, this.engine.currentLocation, maxRequiredConnectivity);

                // A vertex more than 10 m away is not used.
                if (vertex != null && GeoUtils.haversineDistance(vertex.getLocation(), this.engine.currentLocation) > 10.0D) {
                    vertex = null;
                }

                int currentFloor = (int) Math.round(this.engine.currentLocation.getAltitude());
                // previousFloor holds the floor left at the last fused change, and Integer.MAX_VALUE
                // means none. When it differs, the first neighbour on the current floor of that
                // floor's vertex is used.
                if (this.engine.previousFloor != Integer.MAX_VALUE && this.engine.previousFloor != currentFloor) {
                    Location primaryLocation = new Location(this.engine.currentLocation);
                    primaryLocation.setAltitude((double) this.engine.previousFloor);
                    Vertex primaryVertex = this.engine.buildingFloors.findVertex(currentGraph, primaryLocation, maxRequiredConnectivity);
                    // The vertex on the previous floor must have edges and lie within 10 m of the
                    // position on that floor.
                    if (primaryVertex != null && primaryVertex.edges.size() > 0 &&
                            GeoUtils.haversineDistance(primaryVertex.getLocation(), primaryLocation) <= 10.0D) {
                        Iterator<GraphEdge> edges = primaryVertex.edges.iterator();

                        // first neighbour that lies on the current floor
                        while (edges.hasNext()) {
                            Vertex target = edges.next().to;
                            if (target != null && target.floor == currentFloor) {
                                vertex = target;
                                break;
                            }
                        }
                    }
                }

                if (vertex != null) {
                    // A strong pressure trend clears the step-based samples, so motionState's
                    // trend starts over.
                    if (Math.abs(currentTrend) == 2) {
                        this.engine.motionState.samples.clear();
                    }

                    LocationTracker.applyFloorState(this.engine, currentTrend);
                    this.engine.lastSensorTime = System.currentTimeMillis();
                    // The location is replaced only when it moves by more than 1e-5 m or changes
                    // floor, so repeated samples at the same vertex send no notification.
                    if (this.engine.currentLocation == null ||
                            GeoUtils.haversineDistance(this.engine.currentLocation, vertex.getLocation()) > 1.0E-5D ||
                            Math.round(this.engine.currentLocation.getAltitude()) != vertex.floor) {
                        this.engine.currentLocation = LocationUtils.createLocationWithAltitude(vertex.latitude, vertex.longitude, vertex.floor);
                        this.engine.setFilteredLocation(this.engine.currentLocation);
                        LocationTracker.notifyLocationChanged(this.engine);
                    }

                    // The pressure-driven move discards the floor votes kept by
                    // NavigationEventListener.
                    if (this.engine.visitedFloors != null) {
                        this.engine.visitedFloors.clear();
                    }

                    this.engine.unusedFlagH = true;
                }
            }



            // At most once every 30 s, the pressure baseline is refreshed. If startTime and
            // lastSensorTime are also older than 30 s and no step trend holds, the floor estimator
            // is reset and, with a locked filter, re-seeded with the old lastPressure. With
            // lastFloorChangeTime 0 and now 31000, the cutoff is 1000 > 0.
            long ACTIVITY_THRESHOLD = 30000L;
            long activityThreshold = System.currentTimeMillis() - ACTIVITY_THRESHOLD;
            if (activityThreshold > this.engine.lastFloorChangeTime) {
                if (activityThreshold > this.engine.startTime && activityThreshold > this.engine.lastSensorTime
                        && this.engine.motionState.getTrend() == 0) {
                    this.engine.buildingFloors.reset(currentGraph);
                    if (this.engine.positionFilter.isLocked()) {
                        this.engine.buildingFloors.estimateFloor(currentGraph, this.engine.currentLocation, (float) this.engine.lastPressure);
                    }
                }

                this.engine.lastPressure = value;
                this.engine.lastFloorChangeTime = System.currentTimeMillis();
            }

            // StepSensorListener.onMoved turns lastReading into per-step deltas.
            this.engine.motionState.lastReading = value;
            // When steps show a trend but pressure does not, the location snaps to a vertex within
            // 6 m, unless it already sits on that vertex (1e-6 m or less away).
            if (this.engine.motionState.getTrend() != 0 && currentTrend == 0) {
                Vertex vertexx = this.engine.buildingFloors.findVertex(currentGraph, this.engine.currentLocation, 4);
                if (vertexx != null) {
                    double dist = GeoUtils.haversineDistance(vertexx.getLocation(), this.engine.currentLocation);
                    if (dist <= 6.0D && dist > 1.0E-6D) {
                        this.engine.currentLocation.setLongitude(vertexx.longitude);
                        this.engine.currentLocation.setLatitude(vertexx.latitude);
                        this.engine.currentLocation.setAltitude((double) vertexx.floor);
                        this.engine.setFilteredLocation(this.engine.currentLocation);
                        LocationTracker.notifyLocationChanged(this.engine);
                    }
                }
            }

            // The floor stays the current one unless a locked filter lets the estimator choose
            // another.
            long fusedFloor = Math.round(this.engine.currentLocation.getAltitude());
            if (this.engine.positionFilter.isLocked()) {
                fusedFloor = this.engine.buildingFloors.estimateFloor(currentGraph, this.engine.currentLocation, (float) value);
            }

            // On a floor change the old floor goes to previousFloor, and the method returns before
            // the sample is recorded.
            if (fusedFloor != (long) ((int) Math.round(this.engine.currentLocation.getAltitude()))) {
                this.engine.previousFloor = (int) Math.round(this.engine.currentLocation.getAltitude());
                this.engine.currentLocation.setAltitude((double) fusedFloor);
                this.engine.setFilteredLocation(this.engine.currentLocation);
                LocationTracker.notifyLocationChanged(this.engine);
                this.engine.unusedFlagH = true;
                return;
            }
        }


        // Reached only outside a building, or when no floor change occurred.
        if (engine.dataCollector != null) {
            DataCollector collector = engine.dataCollector;
            if (!collector.stopped) {
                Recorder recorder = collector.sink;
                if (recorder != null) {
                    recorder.enqueue(new PressureRecord(recorder, (float) value));
                }
            }
        }
    }
}
