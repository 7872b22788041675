/*
 * Receives a beacon-based location estimate paired with the snapshot's own location.
 */
package com.quarelia.sdk.beacon;

import android.location.Location;

public interface BeaconEstimateListener {
    void onLocation(Location location, Location location2);
}
