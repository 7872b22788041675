package com.quarelia.app;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;

/**
 * On camera idle, passes the bearing and position to the POI handler and marker tracker, then
 * picks the heading marker's icon.
 */
final class CameraIdleListener implements GoogleMap.OnCameraIdleListener {
    final MapSetupCallback owner;
    final GoogleMap camera;
    CameraIdleListener(MapSetupCallback mapSetupCallback, GoogleMap map) {
        this.owner = mapSetupCallback;
        this.camera = map;
    }
    @Override
    public final void onCameraIdle() {
        CameraPosition position = this.camera.getCameraPosition();
        if (owner.view.poiHandler != null) {
            owner.view.poiHandler.onBearingChanged(position.bearing);
        }
        if (owner.view.cameraController != null) {
            owner.view.cameraController.cameraPosition = position;
        }
        if (owner.view.headingMarker != null) {
            Marker marker = owner.view.headingMarker;
            // icon variant depends on the zoom level
            BitmapDescriptor icon = owner.view.selfMarkerIcons[position.zoom > 19.0f ? 0 : 1];
            // Index 0 is used above zoom 19 and index 1 at or below it. A null entry gives the
            // default marker icon.
            marker.setIcon(icon);
        }
    }
}
