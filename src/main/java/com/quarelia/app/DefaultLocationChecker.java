/*
 * Fetches a rough location from a web lookup. On an HTTP 200 reply it stores the latitude and
 * longitude as the view's lastLatLng, then posts a MarkerRefreshTask to the handler so the camera
 * target is updated on the handler's thread.
 */
package com.quarelia.app;

import android.os.Handler;
import android.util.Pair;

import com.google.android.gms.maps.model.LatLng;
import com.quarelia.sdk.UrlFetcher;

import org.json.JSONException;
import org.json.JSONObject;

final class DefaultLocationChecker implements Runnable {
    final WorldMapView view;
    final Handler handler;
    DefaultLocationChecker(WorldMapView view, Handler handler) {
        this.view = view;
        this.handler = handler;
    }

    @Override
    public final void run() {
        Pair<Integer, String> fetch = UrlFetcher.fetch("http://api.ipstack.com/check?access_key=YOUR_IPSTACK_ACCESS_KEY", true, false);
        // Any other status, or a reply without numeric latitude and longitude, leaves lastLatLng
        // as it was.
        if (fetch.first == 200) {
            try {
                JSONObject json = new JSONObject(fetch.second);
                double latitude = json.getDouble("latitude");
                double longitude = json.getDouble("longitude");
                this.view.lastLatLng = new LatLng(latitude, longitude);
                this.handler.post(new MarkerRefreshTask(this));
            } catch (JSONException e) {
            }
        } else {
        }
    }
}
