/*
 * Loads the graphs around a coordinate on a background thread and hands them to a
 * RadiusLoadCallback, started by the caller through AsyncTask's execute methods. The constructor
 * fixes the request with the caller's seed and a zoom of -1. doInBackground sends latitude,
 * longitude, zoom, seed and the current language code to the API and keeps the Response. If an
 * AmazonClientException is thrown, it records -4. onPostExecute then calls either onLoaded with
 * the result array or onError with a code from the response state or the recorded error.
 * Result.getPolygon turns a result's outline into Location objects.
 */
package com.quarelia.sdk.graph;

import android.location.Location;
import android.os.AsyncTask;

import com.amazonaws.AmazonClientException;
import com.quarelia.sdk.NavinApiManager;
import com.quarelia.sdk.SdkInstance;
import com.quarelia.sdk.geo.LocationUtils;

import java.util.Map;

/**
 * Callbacks come from onPostExecute on the main thread.
 */
public final class GetGraphsInRadius extends AsyncTask<Void, Void, String> {
    private Response response;
    private Request request;
    private RadiusLoadCallback callback;
    /**
     * Starts at -1 and changes only when the client exception is caught. This tells the two kinds
     * of failure apart when no reply came back.
     */
    private int errorCode = -1;

    public GetGraphsInRadius(double lat, double lng, int seed, RadiusLoadCallback callback) {
        super();
        // Every request made through this constructor carries zoom -1.
        request = new Request(lat, lng, -1, seed);
        this.callback = callback;
    }

    private String requestRadius() {
        try {
            NavinApiManager instance = SdkInstance.getApiManager();
            Request request = this.request;

            String languageCode = NavinApiManager.getLanguageCode();
            // AmazonClientException is a RuntimeException subclass, so its catch must come before
            // the general one. Client failures become -4, and all other failures keep -1.
            response = instance.api.graphRadiusGet(request.lat,
                    request.lng,
                    request.zoom,
                    request.seed,
                    languageCode,
                    instance.packageName,
                    instance.packageSignature);
        } catch (AmazonClientException amazonexception) {
            // Reported once from onPostExecute as onError(-4), since response stays null.
            errorCode = -4;
        } catch (Exception exception) {
            // other failures leave the response null
        }

        return null;
    }

    class LatLng {
        float lat;
        float lng;

        LatLng() {
        }

    }

    public class Request {
        public double lat;
        public double lng;
        public int zoom;
        public int seed;

        Request(double lat, double lng, int zoom, int seed) {
            this.lat = lat;
            this.lng = lng;
            this.zoom = zoom;
            this.seed = seed;
        }

    }

    public class Response {
        Result results[];
        int state;
        int hits;

        public Response() {
        }

    }

    public class Result {
        long changed;
        String id;
        float lat;
        float lng;
        String title;
        LatLng polygon[];
        Map<Integer, String> floors;
        int type;

        public Result() {
        }

        /**
         * Returns null when no polygon was sent. Otherwise it returns an array of the same length,
         * holding one Location per point in the original order.
         */
        Location[] getPolygon() {
            if (polygon == null) {
                return null;
            }

            Location[] locations = new Location[polygon.length];
            for (int i = 0; i < locations.length; i++) {
                LatLng item = this.polygon[i];
                // Every element of polygon must be non-null, since its fields are read directly.
                locations[i] = LocationUtils.createFromLatLng(item.lat, item.lng);
            }

            return locations;
        }

    }

    @Override
    protected final String doInBackground(Void... voids) {
        return requestRadius();
    }

    @Override
    protected final void onPostExecute(String s) {
        // Success needs a reply, a non-null results array and state 0, all together. An empty
        // array still counts as success and reaches onLoaded.
        if (response != null && response.results != null &&
                response.state == 0) {
            callback.onLoaded(response.results);
        } else {
            // -1 means no response arrived at all; -4 means a client error.
            int state = errorCode;
            // Example: a reply with state 0 but null results reaches onError(0). With no reply and
            // no client exception, the code is -1.
            if (response != null) {
                state = response.state;
            }
            callback.onError(state);
        }
    }
}
