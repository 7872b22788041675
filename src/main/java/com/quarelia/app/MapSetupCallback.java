/*
 * Resets a ready GoogleMap for the view and registers the app's listeners on it for marker clicks,
 * long clicks, clicks, camera moves, POI clicks, camera changes and camera idle. It clears the
 * map, re-adds the altitude overlay, and keeps indoor maps and the my-location layer off.
 */
package com.quarelia.app;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

final class MapSetupCallback implements OnMapReadyCallback {
    final WorldMapView view;
    MapSetupCallback(WorldMapView view) {
        this.view = view;
    }
    @Override
    public final void onMapReady(GoogleMap map) {
        this.view.googleMap = map;
        // GoogleMap.clear removes every marker, overlay and shape the map held, so everything
        // drawn before must be added again.
        this.view.googleMap.clear();
        // clear() also took away the overlay MapReadyCallback added; letting go of it makes setMap add it again.
        this.view.altitudeHelper.setMap(null);
        this.view.altitudeHelper.setMap(map);
        this.view.googleMap.setIndoorEnabled(false);
        GoogleMap googleMap = this.view.googleMap;
        // Each listener gets this callback as owner, giving it access to view.
        MarkerClickListener markerClickListener = new MarkerClickListener(this);
        googleMap.setOnMarkerClickListener(markerClickListener);
        googleMap = this.view.googleMap;
        MapLongClickListener mapLongClickListener = new MapLongClickListener(this);
        googleMap.setOnMapLongClickListener(mapLongClickListener);
        googleMap = this.view.googleMap;
        MapClickListener mapClickListener = new MapClickListener(this);
        googleMap.setOnMapClickListener(mapClickListener);
        this.view.googleMap.setMyLocationEnabled(false);
        googleMap = this.view.googleMap;
        CameraZoomListener cameraZoomListener = new CameraZoomListener(this);
        googleMap.setOnCameraMoveListener(cameraZoomListener);
        googleMap = this.view.googleMap;
        MapPoiClickListener mapPoiClickListener = new MapPoiClickListener(this);
        googleMap.setOnPoiClickListener(mapPoiClickListener);
        googleMap = this.view.googleMap;
        ViewportUpdateTask viewportUpdateTask = new ViewportUpdateTask(this);
        // ViewportUpdateTask receives the camera-change events and, after its debouncing, asks the
        // view to refresh its location.
        googleMap.setOnCameraChangeListener(viewportUpdateTask);
        googleMap = this.view.googleMap;
        // Only the idle listener keeps the map itself, so that it can read the camera position
        // once movement stops.
        CameraIdleListener cameraIdleListener = new CameraIdleListener(this, map);
        googleMap.setOnCameraIdleListener(cameraIdleListener);
    }
}
