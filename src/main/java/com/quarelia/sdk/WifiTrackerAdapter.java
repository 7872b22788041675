/*
 * Passes Wi-Fi estimator results to the position callback as source type 3, with its three
 * locations in the order they were received.
 */
package com.quarelia.sdk;

import android.location.Location;

final class WifiTrackerAdapter implements PositionListener {
    final PositioningEngine engine;
    final PositionCallback callback;

    WifiTrackerAdapter(PositioningEngine engine, PositionCallback callback) {
        this.engine = engine;
        this.callback = callback;
    }

    @Override
    public final void onLocationsEstimated(Location prevLoc, Location currentLoc, Location nextLoc) {
        // With a null callback the result is dropped.
        if (callback != null) {
            callback.onPosition(3, prevLoc, currentLoc, nextLoc);
        }
    }
}
