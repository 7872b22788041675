/*
 * Delayed task that wraps a shared coordinate and its given title in a POI with the share-location
 * phase and type. It then opens the POI's details with true as the second argument.
 */
package com.quarelia.app;

import android.location.Location;

import com.quarelia.sdk.poi.POI;

final class SharedTitledCoordinateRunnable implements Runnable {
    final ShareLocationListener outer;
    final Location location;
    final String title;
    @Override
    public final void run() {
        POI poi = new POI(title, location, POI.PHASE_SHARE_LOCATION);
        poi.setType(POI.TYPE_SHARE_LOCATION);
        outer.activity.showPoiDetails(poi, true);
    }

    SharedTitledCoordinateRunnable(ShareLocationListener outer, Location location, String title) {
        this.outer = outer;
        this.location = location;
        this.title = title;
    }
}
