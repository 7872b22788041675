/*
 * Handles a long press on the map. When the press lands on a known POI, a new long-click POI is
 * built at the pressed point on the current floor, taking the found POI's title and graph, and it
 * is handed to the POI handler. Elsewhere the press starts an asynchronous reverse-geocoding
 * request in the device language, and GeocodeCallback shows the answer.
 */
package com.quarelia.app;

import android.location.Location;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.quarelia.sdk.UrlFetcher;
import com.quarelia.sdk.geo.LocationUtils;
import com.quarelia.sdk.graph.Building;
import com.quarelia.sdk.graph.Floor;
import com.quarelia.sdk.poi.POI;

import java.util.Locale;

final class MapLongClickListener implements GoogleMap.OnMapLongClickListener {
    final MapSetupCallback owner;

    MapLongClickListener(MapSetupCallback mapSetupCallback) {
        this.owner = mapSetupCallback;
    }

    @Override
    public final void onMapLongClick(LatLng latLng) {
        Location createFromLatLng = LocationUtils.createFromLatLng(latLng.latitude, latLng.longitude);
        Floor floor;
        POI findPoiAt = this.owner.view.poiMarkers.findPoiAt(createFromLatLng);
        if (findPoiAt != null) {
            // The altitude holds the current floor number, not a height.
            createFromLatLng.setAltitude((double) this.owner.view.currentFloor);
            POI poi = new POI(findPoiAt.getTitle(), findPoiAt.getGraph(), createFromLatLng, POI.TYPE_LONG_CLICK);
            poi.setPhase(POI.PHASE_GOOGLE);
            Building floors = findPoiAt.getFloors();
            if (floors == null) {
                floor = null;
            } else {
                floor = floors.getFloor(this.owner.view.currentFloor);
            }
            // The floor name comes from the building when it knows the current floor; otherwise
            // the floor number is written as text, so floor 2 becomes "2".
            poi.setFloorName(floor == null ? String.valueOf(this.owner.view.currentFloor) : floor.name);
            poi.setGraphTitle(findPoiAt.getTitle());
            this.owner.view.poiHandler.onPoiSelected(poi);
            return;
        }
        GeocodeCallback geocodeCallback = new GeocodeCallback(this, latLng);
        // The language code, such as "en", is sent with the request so that the address text can
        // come back in the device language.
        String language = Locale.getDefault().getLanguage();
        StringBuilder stringBuilder = new StringBuilder("https://maps.googleapis.com/maps/api/geocode/json?latlng=");
        stringBuilder.append(latLng.latitude);
        stringBuilder.append(",");
        stringBuilder.append(latLng.longitude);
        stringBuilder.append("&language=");
        stringBuilder.append(language);
        stringBuilder.append("&key=");
        stringBuilder.append("YOUR_GOOGLE_MAPS_API_KEY");
        UrlFetcher.fetchAsync(new ReverseGeocodeCallback(geocodeCallback), stringBuilder.toString(), true);
    }
}
