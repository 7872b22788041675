package com.quarelia.app;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.PointOfInterest;

/**
 * Holds only its owner, and is registered as the POI click listener by MapSetupCallback. A click
 * does nothing.
 */
final class MapPoiClickListener implements GoogleMap.OnPoiClickListener {
    final MapSetupCallback owner;

    MapPoiClickListener(MapSetupCallback mapSetupCallback) {
        this.owner = mapSetupCallback;
    }

    @Override
    public final void onPoiClick(PointOfInterest poi) {
    }
}
