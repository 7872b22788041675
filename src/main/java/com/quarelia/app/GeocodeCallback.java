/*
 * Receives the reverse-geocoding result for a long-pressed point and shows a POI there. Its title
 * is the resolved address or, on failure, the coordinates written as "latitude,longitude".
 */
package com.quarelia.app;

import com.google.android.gms.maps.model.LatLng;

final class GeocodeCallback implements AddressCallback {
    final MapLongClickListener owner;
    final LatLng latLng;
    GeocodeCallback(MapLongClickListener mapLongClickListener, LatLng latLng) {
        this.owner = mapLongClickListener;
        this.latLng = latLng;
    }

    @Override
    public final void onFailure() {
        LatLng latLng = this.latLng;
        this.owner.owner.view.showPoiAt(latLng, new StringBuilder().append(latLng.latitude).append(",").append(latLng.longitude).toString(), false);
    }

    @Override
    public final void onAddressResolved(String str) {
        this.owner.owner.view.showPoiAt(this.latLng, str, false);
    }
}
