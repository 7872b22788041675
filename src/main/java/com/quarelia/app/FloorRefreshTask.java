/*
 * Refreshes the POI and friend markers for the given floor, passing a null location and NaN, plus
 * -1 as the POI call's last argument.
 */
package com.quarelia.app;

final class FloorRefreshTask implements Runnable {
    final WorldMapView view;
    final int floor;

    FloorRefreshTask(WorldMapView view, int floor) {
        this.view = view;
        this.floor = floor;
    }

    @Override
    public final void run() {
        this.view.poiMarkers.onLocationChanged(null, this.floor, Float.NaN, -1.0f);
        this.view.friendMarkers.updateLocation(null, this.floor, Float.NaN);
    }
}
