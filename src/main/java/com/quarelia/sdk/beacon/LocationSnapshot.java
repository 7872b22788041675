/*
 * Bundles a beacon set with the device location, earlier fixes and a confidence value.
 * LocationEstimator.process reads the beacons and the location from it.
 */
package com.quarelia.sdk.beacon;

import android.location.Location;

public final class LocationSnapshot {
    final LocationEstimator estimator;
    BeaconSet beacons;
    Location location;
    private Location lastFix;
    private Location lastLocation;
    float confidence;

    public LocationSnapshot(LocationEstimator estimator, BeaconSet beacons, Location location, Location lastFix, Location lastLocation, float confidence) {
        this.estimator = estimator;
        this.beacons = beacons;
        this.location = location;
        this.lastFix = lastFix;
        this.lastLocation = lastLocation;
        this.confidence = confidence;
    }
}
