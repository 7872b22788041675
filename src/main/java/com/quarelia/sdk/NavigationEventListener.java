/*
 * Connects a LocationProcessorHost to the LocationTracker engine. The getters hand out the
 * engine's stored locations, and the callbacks write scan, location and magnetic-accuracy events
 * back into engine state. Wi-Fi scans become recorder entries, and each access point gets a
 * running id from the shared AccessPointIndex. onLocationEvent filters location events by source
 * type and shifts a fix by the displacement from lastKnownLocation to pressureLocation. It then
 * votes on the floor through visitedFloors, using hasFrequentFloor and findFrequentFloor, and
 * passes accepted fixes to engine.processLocation.
 */
package com.quarelia.sdk;

import android.location.Location;
import android.os.Build;

import com.quarelia.sdk.collector.AccessPointIndex;
import com.quarelia.sdk.collector.AccessPointRecord;
import com.quarelia.sdk.collector.DataCollector;
import com.quarelia.sdk.collector.FloorLocationRecord;
import com.quarelia.sdk.collector.MagneticAccuracyRecord;
import com.quarelia.sdk.collector.Recorder;
import com.quarelia.sdk.collector.SignalRecord;
import com.quarelia.sdk.collector.WifiScanRecord;
import com.quarelia.sdk.graph.Area;
import com.quarelia.sdk.geo.GeoUtils;
import com.quarelia.sdk.collections.NumericHistory;
import com.quarelia.sdk.wifi.ScanBatch;
import com.quarelia.sdk.wifi.ScanReading;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * Callback listener.
 */
final class NavigationEventListener implements LocationProcessorHost {

    /**
     * Parent instance.
     */
    final LocationTracker engine;

    /**
     * @param engine Instance of parent.
     */
    NavigationEventListener(LocationTracker engine) {
        this.engine = engine;
    }

    /**
     * Find location.
     *
     * @return Location.
     */
    @Override
    public final Location getGpsLocation() {
        // Returns engine.currentLocation, not gpsLocation. Elsewhere in this class the rounded
        // altitude of currentLocation is read as the floor number.
        return engine.currentLocation;
    }

    /**
     * Current floor, rounded from the altitude of the current location.
     *
     * @return Floor, or 0 without a current location
     */
    @Override
    public final int getSensorAccuracy() {
        // The floor is the altitude rounded to the nearest integer, so an altitude of 2.6 gives
        // floor 3.
        return engine.currentLocation == null ? 0 : (int) Math.round(engine.currentLocation.getAltitude());
    }

    /**
     * Callback when position is reset.
     */
    @Override
    public final synchronized void onReset() {
        // The filtered location snaps back to currentLocation before the dispatch, so the position
        // sent out is the reset position.
        engine.setFilteredLocation(engine.currentLocation);
        engine.dispatchLocation(9, engine.filteredLocation, engine.lastBearing);
    }

    @Override
    public final void onFinished() {
        // The map matcher's scan budget is refilled to 50 before the next scan is scheduled.
        engine.mapMatcher.scanBudget = 50;
        engine.mapMatcher.scheduleNextScan();
    }

    /**
     * Current location-providing method.
     */
    @Override
    public final Location getCurrentLocation() {
        // Returns the dead-reckoned position, which StepSensorListener.onMoved advances on each
        // step.
        return engine.lastKnownLocation;
    }

    /**
     * Last known location.
     */
    @Override
    public final Location getLastLocation() {
        return engine.gpsLocation;
    }

    /**
     * Last Network Location
     */
    @Override
    public final Location getNetworkLocation() {
        return engine.networkLocation;
    }


    /**
     * Records the scan only when a collector exists, is not stopped and has a sink. The quota flag
     * is applied to positionFilter whether or not anything is recorded.
     */
    @Override
    public final void onScanComplete(ScanBatch scanBatch, boolean skippedForQuota) {
        if (engine.dataCollector != null) {
            DataCollector collector = engine.dataCollector;
            if (!collector.stopped) {
                Recorder recorder = collector.sink;
                if (recorder != null) {
                    AccessPointIndex index = recorder.accessPoints;
                    long timestamp = scanBatch.timestamp;
                    // A batch timestamp of 0 falls back to the wall clock, so every record carries
                    // a time.
                    long scanTime = timestamp == 0L ? System.currentTimeMillis() : timestamp;
                    WifiScanRecord scanRecord = new WifiScanRecord(index, scanTime);
                    for (ScanReading entry : scanBatch) {
                        String bssid = entry.bssid;
                        String ssid = entry.ssid;
                        int frequency = entry.frequency;
                        int channelWidth = entry.channelWidth;
                        int centerFreq0 = entry.centerFreq0;
                        int centerFreq1 = entry.centerFreq1;
                        // The key is the BSSID followed by the SSID, so the same BSSID seen under
                        // a different SSID gets its own id.
                        String key = bssid.concat(ssid);
                        double level = entry.level;
                        boolean isNew;
                        int id;
                        // each access point gets a running id the first time it is seen
                        synchronized (index.lock) {
                            // The check and the increment happen together under index.lock, so two
                            // concurrent scans cannot hand out the same id or give one key two
                            // ids. If lastId is 7, a new key gets 8.
                            boolean known = index.ids.containsKey(key);
                            isNew = true;
                            if (known) {
                                id = index.ids.get(key).intValue();
                                isNew = false;
                            } else {
                                index.lastId++;
                                id = index.lastId;
                                index.ids.put(key, id);
                            }
                        }
                        // An AccessPointRecord is queued only the first time a key is seen. Later
                        // signal records refer to it by id alone.
                        if (isNew) {
                            index.recorder.enqueue(new AccessPointRecord(index, id, bssid, ssid,
                                    frequency, channelWidth, centerFreq0, centerFreq1));
                        }
                        scanRecord.add(new SignalRecord(index, id, level));
                    }
                    // The scan record is queued after the loop, so any new access point records it
                    // references come before it in the queue.
                    index.recorder.enqueue(scanRecord);
                }
            }
        }

        // suppressed always takes the quota flag of the most recent scan.
        if (engine.positionFilter != null)
            engine.positionFilter.suppressed = skippedForQuota;
    }

    @Override
    public final void onLocationEvent(int sourceType, Location location, Location pressureLocation, Location otherLocation) {
        // Source 6 skips all filtering below: accuracy is fixed at 2.0, the fix is processed at
        // once, and lastBuildingTime is stamped.
        if (sourceType == 6) {
            location.setAccuracy(2.0F);
            engine.processLocation(sourceType, location);
            engine.lastBuildingTime = System.currentTimeMillis();
            return;
        }

        // lastNetworkTime is stamped even when the event is dropped. A source-4 event is dropped
        // within 10000 ms of the last source-3 sample; for example, lastSampleTime 1000 and now
        // 9000 give 11000 > 9000, so it is dropped.
        if (sourceType == 4) {
            engine.lastNetworkTime = System.currentTimeMillis();
            if (engine.lastSampleTime + 10000L > engine.lastNetworkTime) {
                return;
            }
        }

        // Source 3 stamps lastSampleTime, which gates source 4 above. It records a floor location
        // and must then pass the accuracy and lock checks.
        if (sourceType == 3) {
            engine.lastSampleTime = System.currentTimeMillis();
            if (engine.dataCollector != null) {
                DataCollector collector = engine.dataCollector;
                if (!collector.stopped) {
                    Recorder recorder = collector.sink;
                    if (recorder != null) {
                        float latitude = (float) location.getLatitude();
                        float longitude = (float) location.getLongitude();
                        int floor = (int) Math.round(location.getAltitude());
                        recorder.enqueue(new FloorLocationRecord(recorder, latitude, longitude, floor));
                    }
                }
            }

            // accuracyThreshold grows by 0.04 per step in StepSensorListener.onMoved. Source-3
            // events are accepted only once it has reached 2.0.
            if (engine.accuracyThreshold < 2.0F) {
                return;
            }

            if (!engine.positionFilter.hasLowAccuracy())
                engine.positionFilter.setState(1, 1);

            // A source-3 event continues only with a locked filter. Together with the next check,
            // this means source 3 is never processed in mode 1.
            if (!engine.positionFilter.isLocked()) {
                return;
            }
        }

        // In mode 1 a locked filter stops every remaining source.
        if (engine.currentMode == 1 && engine.positionFilter.isLocked()) {
            return;
        }

        // While motionState reports any trend other than 0, location events are dropped.
        if (engine.motionState.getTrend() != 0) {
            return;
        }

        // Only sources 3 and 4 are positioned; other sources end here without effect. The
        // displacement from lastKnownLocation to pressureLocation is applied to location. If
        // pressureLocation lies 5 m north of lastKnownLocation, the result lies 5 m north of
        // location.
        if (sourceType == 3 || sourceType == 4) {
            Location positionedLocation = GeoUtils.destinationPoint(location,
                    GeoUtils.initialBearing(engine.lastKnownLocation, pressureLocation),
                    GeoUtils.haversineDistance(engine.lastKnownLocation, pressureLocation));
            positionedLocation.setAccuracy(2.0F);
            Area area = engine.mapGraph.currentSnap;

            // A successful claim restarts floor voting by discarding the history. Without a claim,
            // the fix keeps the engine's current floor.
            if (engine.positionFilter.tryClaim()) {
                engine.unusedFlagJ = true;
                engine.visitedFloors = null;
            } else {
                positionedLocation.setAltitude(engine.currentLocation.getAltitude());
            }

            engine.lastBearing = location.getAltitude();

            if (engine.visitedFloors == null) {
                engine.visitedFloors = new NumericHistory<>();
            }

            // otherLocation's rounded altitude, passed through area.validFloor, is added as one
            // floor vote, but only inside a building.
            if (otherLocation != null && area != null && area.isBuilding()) {
                NumericHistory<Integer> newMatchedFloor = engine.visitedFloors;
                newMatchedFloor.add(area.validFloor((int) Math.round(otherLocation.getAltitude())));
            }

            /**
             * Candidate Match
             */
            NumericHistory<Integer> matchedFloors = engine.visitedFloors;
            // Counts votes per floor. For example, the history [2, 2, 3] gives {2=2, 3=1}.
            HashMap<Integer, Integer> match = new HashMap();
            Iterator<Integer> it = matchedFloors.iterator();

            int count;

            while (it.hasNext()) {
                Integer currentIndex = it.next();
                count = match.containsKey(currentIndex) ? match.get(currentIndex) : 0;
                match.put(currentIndex, count + 1);
            }

            // A floor qualifies with at least this many votes (5, or 2 on API level 28 and up), or
            // with more than half of the history. With 6 votes in total and a threshold of 5, a
            // floor with 4 votes qualifies because 4 > 6/2.
            count = 5;

            if (Build.VERSION.SDK_INT >= 28) {
                count = 2;
            }

            boolean hasFrequency = hasFrequentFloor(match, count);

            boolean floormatched = true;

            // Voting runs only when networkState shows no trend and fusionContract is available.
            // Otherwise the event is dropped after the altitude handling below.
            if (engine.networkState.getTrend() == 0 || !engine.fusionContract.isAvailable()) {
                if (area == null || !area.isBuilding() || !hasFrequency) {
                    floormatched = true;
                } else {
                    // findFrequentFloor returns the first qualifying floor in HashMap order, which
                    // is not necessarily the one with the most votes.
                    int foundFloor = findFrequentFloor(match, count);
                    foundFloor = area.validFloor(foundFloor);
                    // Only the vote threshold is checked here, not the majority rule. The engine
                    // switches floor only when the voted floor differs from the current one.
                    if (match.containsKey(foundFloor) && match.get(foundFloor) >= count
                            && foundFloor != Math.round(engine.currentLocation.getAltitude())) {
                        engine.updateFloorFromSensor(foundFloor);
                    }

                    // An event whose own floor differs from the voted floor is not processed.
                    if (area.validFloor((int) Math.round(location.getAltitude())) != foundFloor) {
                        floormatched = false;
                    }
                }
            } else {
                floormatched = false;
            }

            // After a claim, the fix takes the floor of the last entry in the history. The flag
            // stays set until a building area and at least one vote are present.
            if (engine.unusedFlagJ) {
                if (engine.visitedFloors.size() > 0) {
                    if (area != null && area.isBuilding()) {
                        LinkedList<Integer> floorgroupaltitude = engine.visitedFloors.getItems();
                        positionedLocation.setAltitude(area.validFloor(
                                Math.round(floorgroupaltitude.get(floorgroupaltitude.size() - 1))));
                        engine.unusedFlagJ = false;
                    }
                }
            }

            if (!floormatched) {
                return;
            }

            if (Double.isNaN(engine.lastBearing)) {
                engine.lastBearing = location.getAltitude();
            }

            engine.processLocation(sourceType, positionedLocation);
        }
    }

    @Override
    public final void onMagneticAccuracy(int accuracy) {
        // Every registered listener is told of the accuracy first; the value is then recorded if a
        // collector is active.
        if (engine.listeners != null) {
            Iterator iterator = engine.listeners.iterator();

            while (iterator.hasNext()) {
                NavinServiceListener listener = (NavinServiceListener) iterator.next();
                listener.onStatusChanged(accuracy);
            }
        }

        if (engine.dataCollector != null) {
            DataCollector collector = engine.dataCollector;
            if (!collector.stopped) {
                Recorder recorder = collector.sink;
                if (recorder != null) {
                    recorder.enqueue(new MagneticAccuracyRecord(recorder, accuracy));
                }
            }
        }
    }

    /**
     * Returns the key of the first entry whose count reaches stepIndex or exceeds half the history
     * size, and 0 when none does. Because 0 can also be a real floor, the caller checks
     * hasFrequentFloor first.
     */
    private int findFrequentFloor(HashMap<Integer, Integer> candidates, int stepIndex) {
        int maxIndex = 0;

        Iterator<Map.Entry<Integer, Integer>> entries = candidates.entrySet().iterator();

        Map.Entry<Integer, Integer> entry;
        do {
            if (!entries.hasNext()) {
                return 0;
            }

            entry = entries.next();
        }
        while (entry.getValue() < stepIndex
                && entry.getValue() <= engine.visitedFloors
                .size() / 2);

        maxIndex = entry.getKey().intValue();
        return maxIndex;
    }

    /**
     * Uses the same rule as findFrequentFloor. It checks every entry and returns true if any one
     * qualifies.
     */
    private boolean hasFrequentFloor(HashMap<Integer, Integer> candidates, int stepIndex) {
        boolean floorExists = false;
        Iterator<Map.Entry<Integer, Integer>> entries = candidates.entrySet().iterator();

        while (entries.hasNext()) {
            Map.Entry<Integer, Integer> entry = entries.next();
            if (entry.getValue() >= stepIndex
                    || entry.getValue() > engine.visitedFloors
                    .size() / 2) {
                floorExists = true;
            }
        }

        return floorExists;
    }
}
