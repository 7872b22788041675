/*
 * Passes each camera target and zoom to the map view's updatePosition, dropping calls that arrive
 * before googleMap is set.
 */
package com.quarelia.app;

import com.google.android.gms.maps.model.LatLng;

// googleMap이 준비된 경우에만 대상 위치를 갱신하는 리스너.
final class MapCameraListener implements PositionCallback {
    final WorldMapView mapView;
    MapCameraListener(WorldMapView mapView) { this.mapView = mapView; }
    @Override public final void onTarget(LatLng latLng, float zoom) {
        if(mapView.googleMap == null) return;
        mapView.updatePosition(latLng, zoom);
    }
}
