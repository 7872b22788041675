/*
 * Passes beacon-based estimates to the position callback as source type 4, with the current
 * estimate sent as both the current and the last location.
 */
package com.quarelia.sdk;

import android.location.Location;

import com.quarelia.sdk.beacon.BeaconEstimateListener;

final class BleTrackerAdapter implements BeaconEstimateListener {
    final PositioningEngine engine;
    final PositionCallback callback;

    BleTrackerAdapter(PositioningEngine engine, PositionCallback callback) {
        this.engine = engine;
        this.callback = callback;
    }

    @Override
    public final void onLocation(Location curLoc, Location nextLoc) {
        // With a null callback the estimate is dropped.
        if (callback != null) {
            callback.onPosition(4, curLoc, nextLoc, curLoc);
        }
    }
}
