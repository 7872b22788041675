package com.quarelia.app;

/**
 * Holds only its owner, and is registered as the map click listener by MapSetupCallback.
 */
final class MapClickListener implements com.google.android.gms.maps.h {
    final MapSetupCallback owner;

    MapClickListener(MapSetupCallback mapSetupCallback) {
        this.owner = mapSetupCallback;
    }
}
