package com.quarelia.app;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

/**
 * Holds only its owner, and is registered as the map click listener by MapSetupCallback. A click
 * does nothing.
 */
final class MapClickListener implements GoogleMap.OnMapClickListener {
    final MapSetupCallback owner;

    MapClickListener(MapSetupCallback mapSetupCallback) {
        this.owner = mapSetupCallback;
    }

    @Override
    public final void onMapClick(LatLng latLng) {
    }
}
