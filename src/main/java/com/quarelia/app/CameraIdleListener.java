package com.quarelia.app;

import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.RuntimeRemoteException;

/**
 * On camera idle, passes the bearing and position to the POI handler and marker tracker, then
 * picks the heading marker's icon.
 */
final class CameraIdleListener implements com.google.android.gms.maps.f {
    final MapSetupCallback owner;
    final GoogleMap camera;
    CameraIdleListener(MapSetupCallback mapSetupCallback, GoogleMap map) {
        this.owner = mapSetupCallback;
        this.camera = map;
    }
    @Override
    public final void DM() {
        CameraPosition position = this.camera.getCameraPosition();
        if (owner.view.poiHandler != null) {
            owner.view.poiHandler.setBearing(position.bearing);
        }
        if (owner.view.markerTracker != null) {
            owner.view.markerTracker.cameraPosition = position;
        }
        if (owner.view.headingMarker != null) {
            Marker marker = owner.view.headingMarker;
            // icon variant depends on the zoom level
            BitmapDescriptor icon = owner.view.selfMarkerIcons[position.zoom > 19.0f ? 0 : 1];
            // Index 0 is used above zoom 19 and index 1 at or below it. A null entry clears the
            // icon through b(null).
            try {
                if (icon == null) {
                    marker.bue.b((IObjectWrapper) null);
                } else {
                    IObjectWrapper wrapped = icon.bss;
                    marker.bue.b(wrapped);
                }
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }
    }
}
