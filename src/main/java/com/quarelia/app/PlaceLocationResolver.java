/*
 * Looks up a place id through the Places details endpoint, asking only for geometry, and turns
 * result.geometry.location into a Location. The fetch returns its response directly, so the call
 * waits for the network.
 */
package com.quarelia.app;

import android.location.Location;
import android.util.Pair;

import com.quarelia.sdk.UrlFetcher;
import com.quarelia.sdk.geo.LocationUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class PlaceLocationResolver {
    public static Location getPlaceLocation(String placeId) {
        double lat = Double.NaN;
        Location result = null;
        if(placeId != null) {
            Pair<Integer, String> resp = UrlFetcher.fetch(String.format("https://maps.googleapis.com/maps/api/place/details/json?placeid=%s&fields=geometry&key=%s", new Object[]{placeId, "YOUR_API_KEY"}), true, true);
            double lng = Double.NaN;
            if(resp.first == 200)
                try {
                    JSONObject loc = (new JSONObject(resp.second)).optJSONObject("result").optJSONObject("geometry").optJSONObject("location");
                    lat = loc.optDouble("lat", Double.NaN);
                    lng = loc.optDouble("lng", Double.NaN);
                    // Returns null for a null id, a non-200 status, a missing result, geometry or
                    // location object (the null dereference is caught), or a missing or
                    // non-numeric coordinate.
                    if(Double.isNaN(lat) || Double.isNaN(lng)) return result;
                    result = LocationUtils.createFromLatLng(lat, lng);
                    return result;
                }
                catch(JSONException | NullPointerException ignored) { }
        }
        return result;
    }
}
