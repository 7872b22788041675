/*
 * Adapts a fetch result to LatLngCallback. Fetch errors, an unparsable body, an empty results
 * array or any missing geometry, location, lat or lng key all end in onFailure.
 */
package com.quarelia.app;

import com.google.android.gms.maps.model.LatLng;
import com.quarelia.sdk.FetchCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 응답의 results[0].geometry.location 좌표를 LatLng로 만들어 콜백으로 전달.
final class GeocodeLatLngCallback implements FetchCallback {
	final LatLngCallback locationCallback;

	GeocodeLatLngCallback(LatLngCallback locationCallback) { this.locationCallback = locationCallback; }

	@Override public final void onError() {
		locationCallback.onFailure();
	}

	@Override public final void onResult(int statusCode, String resp) {
		try {
			JSONArray results = (new JSONObject(resp)).getJSONArray("results");
			JSONObject obj = results.getJSONObject(0).getJSONObject("geometry").getJSONObject("location");
			locationCallback.onLocationResolved(new LatLng(obj.getDouble("lat"), obj.getDouble("lng")));
		} catch(JSONException e) {
			locationCallback.onFailure();
		}
	}
}
