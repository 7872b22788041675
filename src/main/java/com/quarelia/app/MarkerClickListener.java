package com.quarelia.app;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.quarelia.sdk.graph.GraphLabel;
import com.quarelia.sdk.poi.POI;

/**
 * Every branch returns true except a POI tag, where WorldMapView.selectPoi decides the result.
 */
final class MarkerClickListener implements GoogleMap.OnMarkerClickListener {
    final MapSetupCallback owner;
    MarkerClickListener(MapSetupCallback mapSetupCallback) {
        this.owner = mapSetupCallback;
    }

    @Override
    public final synchronized boolean onMarkerClick(Marker marker) {
        // Markers whose zIndex is below 10 are consumed with no action.
        if (marker.getZIndex() < 10.0f) {
            return true;
        }
        // GraphLabel tags and markers in extraMarkers both open a POI at the marker's position,
        // using its title.
        if (marker.getTag() != null && marker.getTag() instanceof GraphLabel) {
            this.owner.view.showPoiAt(marker.getPosition(), marker.getTitle(), true);
            return true;
        }
        if (this.owner.view.extraMarkers != null && this.owner.view.extraMarkers.contains(marker)) {
            this.owner.view.showPoiAt(marker.getPosition(), marker.getTitle(), true);
            return true;
        }
        Object tag = marker.getTag();
        if (tag != null && tag instanceof POI) {
            POI poi = (POI) tag;
            return WorldMapView.selectPoi(this.owner.view, poi);
        }
        return true;
    }
}
