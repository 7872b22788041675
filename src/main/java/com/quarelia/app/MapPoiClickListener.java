package com.quarelia.app;

/**
 * Holds only its owner, and is registered as the POI click listener by MapSetupCallback.
 */
final class MapPoiClickListener implements com.google.android.gms.maps.g {
    final MapSetupCallback owner;

    MapPoiClickListener(MapSetupCallback mapSetupCallback) {
        this.owner = mapSetupCallback;
    }
}
