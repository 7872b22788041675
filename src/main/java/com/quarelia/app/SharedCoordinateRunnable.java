package com.quarelia.app;

import android.location.Location;

import com.quarelia.sdk.poi.POI;

/**
 * Shows an untitled shared coordinate as a POI named with the pinned-location string.
 */
final class SharedCoordinateRunnable implements Runnable {
    final ShareLocationListener outer;
    final Location location;
    @Override
    public final void run() {
        // Type 99 is passed both to the constructor and to setType.
        POI poi = new POI(outer.activity.getString(R.string.pinned_location), location, 99);
        poi.setType(99);
        outer.activity.showPoiDetails(poi, true);
    }

    SharedCoordinateRunnable(ShareLocationListener outer, Location location) {
        this.outer = outer;
        this.location = location;
    }
}
