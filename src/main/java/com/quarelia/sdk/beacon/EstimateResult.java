/*
 * Pairs an estimated location, which may be null, with the known beacons behind it and the
 * estimator that made it.
 */
package com.quarelia.sdk.beacon;

import android.location.Location;

import java.util.Collection;

public final class EstimateResult {
    public final Collection<IBeacon> beacons;
    public final Location location;
    final LocationEstimator estimator;

    EstimateResult(LocationEstimator estimator, Location location, Collection<IBeacon> collection) {
        this.estimator = estimator;
        this.location = location;
        this.beacons = collection;
    }
}
