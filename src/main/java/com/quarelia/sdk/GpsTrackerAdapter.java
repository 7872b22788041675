/*
 * Passes trace-correlation fixes to the position callback as source type 6, with the fix as both
 * the current and the last location and no previous location.
 */
package com.quarelia.sdk;

import android.location.Location;

import com.quarelia.sdk.correlation.LocalizerListener;

final class GpsTrackerAdapter implements LocalizerListener {
    final PositioningEngine engine;
    final PositionCallback callback;

    GpsTrackerAdapter(PositioningEngine engine, PositionCallback callback) {
        this.engine = engine;
        this.callback = callback;
    }

    @Override
    public final void onLocation(Location last) {
        if (callback != null) {
            callback.onPosition(6, last, null, last);
        }
    }
}
