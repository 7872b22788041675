/*
 * Handles a PoisRadiusListener result for PoiMarkerManager. On success it passes the POIs through
 * the label, building and marker steps in that order, then calls refresh(). On error it resets the
 * floor.
 */
package com.quarelia.app;

import com.quarelia.sdk.poi.POI;
import com.quarelia.sdk.poi.PoisRadiusListener;

final class PoiDownloadCallback implements PoisRadiusListener {
    final PoiMarkerManager owner;
    final long startTime;

    PoiDownloadCallback(PoiMarkerManager manager, long startTime) {
        owner = manager;
        this.startTime = startTime;
    }

    @Override
    public final void onSuccess(POI[] pois) {
        PoiMarkerManager.measureLabels(owner, pois);
        PoiMarkerManager.updateBuildings(owner, pois);
        PoiMarkerManager.syncMarkers(owner, pois);
        owner.refresh();
    }

    @Override
    public final void onError(int i) {
        PoiMarkerManager.resetFloor(owner);
    }
}
