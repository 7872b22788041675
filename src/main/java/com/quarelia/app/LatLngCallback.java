package com.quarelia.app;

import com.google.android.gms.maps.model.LatLng;

/**
 * GeocodeLatLngCallback reports fetch errors and malformed responses through onFailure.
 */
public interface LatLngCallback {
	void onLocationResolved(LatLng latLng);

	void onFailure();
}
