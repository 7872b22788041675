/*
 * Turns beacon scans into positioning work: each non-null BeaconSet is queued on the engine's
 * sensorTracker as a LocationSnapshot. The snapshot carries the host's current, network and last
 * locations and the engine's accuracy. Nothing is queued while the processor has no host.
 */
package com.quarelia.sdk;

import android.location.Location;

import com.quarelia.sdk.beacon.BeaconSet;
import com.quarelia.sdk.beacon.BeaconsListener;
import com.quarelia.sdk.beacon.LocationEstimator;
import com.quarelia.sdk.beacon.LocationSnapshot;

final class SensorEventForwarder implements BeaconsListener {
    final LocationProcessor owner;

    SensorEventForwarder(LocationProcessor processor) {
        this.owner = processor;
    }

    @Override
    public final void onBeacons(BeaconSet beaconSet) {
        // A null set is dropped before any host lookups.
        if (beaconSet == null) return;
        LocationProcessor processor = this.owner;
        if (processor.listener != null) {
            PositioningEngine engine = processor.locator;
            // The locations are read at delivery time, so each snapshot pairs the scan with the
            // host's state at that moment.
            Location currentLocation = processor.listener.getCurrentLocation();
            Location lastLocation = processor.listener.getLastLocation();
            Location networkLocation = processor.listener.getNetworkLocation();
            if (beaconSet != null) {
                LocationEstimator estimator = engine.sensorTracker;
                float accuracy = engine.accuracy;
                estimator.enqueue(new LocationSnapshot(estimator, beaconSet, currentLocation, networkLocation, lastLocation, accuracy));
            }
        }
    }
}
