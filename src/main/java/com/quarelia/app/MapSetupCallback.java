package com.quarelia.app;

import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.RuntimeRemoteException;

/**
 * Alternative map setup: clears the map, attaches the altitude helper, and registers the marker,
 * click, camera and POI listeners.
 */
final class MapSetupCallback implements OnMapReadyCallback {
    final WorldMapView view;
    MapSetupCallback(WorldMapView view) {
        this.view = view;
    }
    @Override
    public final void onMapReady(GoogleMap map) {
        this.view.googleMap = map;
        try {
            // clear() runs first, so nothing left from earlier use remains when the listeners are
            // attached.
            this.view.googleMap.bsu.clear();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        this.view.altitudeHelper.setMap(map);
        this.view.googleMap.DH();
        GoogleMap googleMap = this.view.googleMap;
        // Each listener gets this callback as owner, giving it access to view. It is wrapped in
        // its adapter before registration. A RemoteException at any step is rethrown as
        // RuntimeRemoteException, and later registrations are skipped.
        MarkerClickListener markerClickListener = new MarkerClickListener(this);
        try {
            googleMap.bsu.a(new com.google.android.gms.maps.ah(markerClickListener));
            googleMap = this.view.googleMap;
            MapLongClickListener mapLongClickListener = new MapLongClickListener(this);
            try {
                googleMap.bsu.a(new com.google.android.gms.maps.ao(mapLongClickListener));
                googleMap = this.view.googleMap;
                MapClickListener mapClickListener = new MapClickListener(this);
                try {
                    googleMap.bsu.a(new com.google.android.gms.maps.an(mapClickListener));
                    this.view.googleMap.DI();
                    googleMap = this.view.googleMap;
                    CameraZoomListener cameraZoomListener = new CameraZoomListener(this);
                    try {
                        googleMap.bsu.a(new com.google.android.gms.maps.am(cameraZoomListener));
                        googleMap = this.view.googleMap;
                        MapPoiClickListener mapPoiClickListener = new MapPoiClickListener(this);
                        try {
                            googleMap.bsu.a(new com.google.android.gms.maps.ak(mapPoiClickListener));
                            googleMap = this.view.googleMap;
                            ViewportUpdateTask viewportUpdateTask = new ViewportUpdateTask(this);
                            try {
                                googleMap.bsu.a(new com.google.android.gms.maps.aj(viewportUpdateTask));
                                googleMap = this.view.googleMap;
                                // Also receives map directly, and reads the camera position from
                                // that map instead of view.googleMap.
                                CameraIdleListener cameraIdleListener = new CameraIdleListener(this, map);
                                try {
                                    googleMap.bsu.a(new com.google.android.gms.maps.al(cameraIdleListener));
                                } catch (RemoteException e) {
                                    throw new RuntimeRemoteException(e);
                                }
                            } catch (RemoteException e) {
                                throw new RuntimeRemoteException(e);
                            }
                        } catch (RemoteException e) {
                            throw new RuntimeRemoteException(e);
                        }
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }
                } catch (RemoteException e) {
                    throw new RuntimeRemoteException(e);
                }
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }
}
