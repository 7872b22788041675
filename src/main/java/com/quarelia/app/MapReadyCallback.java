/*
 * Finishes wiring a newly ready GoogleMap into the WorldMapView. It stores the map on the view and
 * its camera controller, points the camera at the last known position, attaches the altitude
 * overlay, applies the raw map style, and turns off the map's own indoor, building and location
 * features. It then installs the given PoiMarkerManager as the view's POI markers on the same map,
 * and creates and starts the friend marker manager.
 */
package com.quarelia.app;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.quarelia.app.friends.NavinerMarkerManager;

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
        this.view.googleMap = map;
        this.view.cameraController.googleMap = map;
        // The map is stored on the controller first, so updateTarget runs with it already set.
        this.view.cameraController.updateTarget(this.view.lastLatLng);
        this.view.altitudeHelper.setMap(map);
        try {
            // A missing style resource leaves the default map style in place.
            this.view.googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this.view.getContext(), R.raw.map_style));
        } catch (Resources.NotFoundException ignored) {
        }
        // Each step fetches the settings again. The map's own indoor level picker, compass,
        // toolbar and my-location button are turned off.
        UiSettings uiSettings = this.view.googleMap.getUiSettings();
        uiSettings.setIndoorLevelPickerEnabled(false);
        UiSettings uiSettings2 = this.view.googleMap.getUiSettings();
        uiSettings2.setCompassEnabled(false);
        UiSettings uiSettings3 = this.view.googleMap.getUiSettings();
        uiSettings3.setMapToolbarEnabled(false);
        uiSettings3 = this.view.googleMap.getUiSettings();
        uiSettings3.setMyLocationButtonEnabled(false);
        this.view.googleMap.setMyLocationEnabled(false);
        map = this.view.googleMap;
        map.setBuildingsEnabled(false);
        this.view.googleMap.setIndoorEnabled(false);
        // sidePanel becomes the view's poiMarkers and shares its map. The marker manager is
        // created and started last.
        this.view.poiMarkers = this.sidePanel;
        this.sidePanel.googleMap = this.view.googleMap;
        this.view.friendMarkers = new NavinerMarkerManager(this.context, this.view.googleMap);
        this.view.friendMarkers.start();
    }
}
