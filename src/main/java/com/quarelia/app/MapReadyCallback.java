package com.quarelia.app;

import android.content.Context;
import android.content.res.Resources;
import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.quarelia.app.friends.NavinerMarkerManager;

/**
 * On map ready, hands the map to the view's helpers, applies the style and UI settings, then
 * starts the marker manager.
 */
final class MapReadyCallback implements OnMapReadyCallback {
    final WorldMapView view;
    final PoiMarkerManager sidePanel;
    final Context context;
    MapReadyCallback(WorldMapView view, PoiMarkerManager sidePanel, Context ctx) {
        this.view = view;
        this.sidePanel = sidePanel;
        this.context = ctx;
    }

    @Override
    public final void onMapReady(GoogleMap map) {
        // The map references are set first, so that updateTarget and setMap below work against the
        // new map.
        this.view.googleMap = map;
        this.view.markerTracker.googleMap = map;
        this.view.markerTracker.updateTarget(this.view.lastLatLng);
        this.view.altitudeHelper.setMap(map);
        try {
            // A missing style resource is ignored, and the map keeps its default style.
            this.view.googleMap.setMapStyle(MapStyleOptions.aQ(this.view.getContext()));
        } catch (Resources.NotFoundException ignored) {
        }
        // Each step fetches the settings again. A RemoteException from any step is rethrown as
        // RuntimeRemoteException, and every later step is skipped.
        UiSettings uiSettings = this.view.googleMap.getUiSettings();
        try {
            uiSettings.bts.DV();
            UiSettings uiSettings2 = this.view.googleMap.getUiSettings();
            try {
                uiSettings2.bts.DT();
                UiSettings uiSettings3 = this.view.googleMap.getUiSettings();
                try {
                    uiSettings3.bts.DW();
                    uiSettings3 = this.view.googleMap.getUiSettings();
                    try {
                        uiSettings3.bts.DU();
                        this.view.googleMap.DI();
                        map = this.view.googleMap;
                        try {
                            map.bsu.DR();
                            this.view.googleMap.DH();
                            // sidePanel becomes the view's poiReceiver and shares its map. The
                            // marker manager is created and started only after every earlier call
                            // has succeeded.
                            this.view.poiReceiver = this.sidePanel;
                            this.sidePanel.googleMap = this.view.googleMap;
                            this.view.locationTracker = new NavinerMarkerManager(this.context, this.view.googleMap);
                            this.view.locationTracker.start();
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
