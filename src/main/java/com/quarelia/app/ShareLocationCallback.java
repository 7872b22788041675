/*
 * Reports the progress of a shared-location lookup: a resolved or updated location, a found POI,
 * status text, or an error.
 */
package com.quarelia.app;

import android.location.Location;

import com.quarelia.sdk.poi.POI;

public interface ShareLocationCallback {
    void onLocationResolved(Location location, String str);

    void onLocationUpdated(Location location);

    void onError(String str);

    void onStatus(String str);

    void onPoiFound(POI poi);
}
