/*
 * Delayed task that wraps a shared coordinate in a POI named by the pinned-location string. It
 * marks the POI with the share-location phase and type and opens its details.
 */
package com.quarelia.app;

import android.location.Location;

import com.quarelia.sdk.poi.POI;

final class SharedCoordinateRunnable implements Runnable {
    final ShareLocationListener outer;
    final Location location;
    @Override
    public final void run() {
        POI poi = new POI(outer.activity.getString(R.string.pinned_location), location, POI.PHASE_SHARE_LOCATION);
        poi.setType(POI.TYPE_SHARE_LOCATION);
        outer.activity.showPoiDetails(poi, true);
    }

    SharedCoordinateRunnable(ShareLocationListener outer, Location location) {
        this.outer = outer;
        this.location = location;
    }
}
