/*
 * Runnable that passes one location, with the map's current floor, to the POI markers (with zoom
 * and tilt) and to the friend markers (with zoom only). The floor is read when run executes, not
 * when the task is built.
 */
package com.quarelia.app;

import android.location.Location;

// 위치와 현재 층 정보를 POI 수신기와 위치 추적기에 전달하는 task.
final class CameraTargetUpdateTask implements Runnable {
    final WorldMapView mapView;
    final Location location;
    final float zoom;
    final float tilt;

    CameraTargetUpdateTask(WorldMapView mapView, Location location, float zoom, float tilt) {
        this.mapView = mapView;
        this.location = location;
        this.zoom = zoom;
        this.tilt = tilt;
    }

    @Override
    public final void run() {
        mapView.poiMarkers.onLocationChanged(location, mapView.currentFloor, zoom, tilt);
        mapView.friendMarkers.updateLocation(location, mapView.currentFloor, zoom);
    }
}
