/*
 * Tracks the view's zoomLevel as the camera moves, capping the stored value at 18 outdoors and 20
 * indoors.
 */
package com.quarelia.app;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

final class CameraZoomListener implements GoogleMap.OnCameraMoveListener {
    final MapSetupCallback owner;

    CameraZoomListener(MapSetupCallback mapSetupCallback) {
        this.owner = mapSetupCallback;
    }

    @Override
    public final void onCameraMove() {
        WorldMapView view = this.owner.view;
        float maxZoom;
        // indoors the map may zoom in further
        if ((view.currentLocation != null && view.currentLocation.isIndoor() ? 0 : 1) != 0) {
            maxZoom = 18.0F;
        } else {
            maxZoom = 20.0F;
        }
        CameraPosition position = this.owner.view.googleMap.getCameraPosition();
        // Below zoom 14 on both sides, every move is copied. Otherwise zoomLevel changes only on a
        // difference over 0.2, and it then takes the camera zoom capped at maxZoom: a camera zoom
        // of 19.5 outdoors stores 18.
        if (owner.view.zoomLevel < 14.0F && position.zoom < 14.0F) {
            owner.view.zoomLevel = position.zoom;
        } else if (Math.abs(owner.view.zoomLevel - position.zoom) > 0.2D) {
            WorldMapView target = owner.view;
            if (!(position.zoom > maxZoom)) {
                maxZoom = position.zoom;
            }
            target.zoomLevel = maxZoom;
        }
    }
}
