/*
 * Looks up a polygon for one coordinate on an AsyncTask background thread, using the shared API
 * manager. The constructor stores the latitude, the longitude and the device's display language in
 * a Request. doInBackground sends these to the API, along with the package name and signature, and
 * keeps the reply in the response field. Any exception is swallowed and leaves that field null.
 */
package com.quarelia.sdk.graph;

import android.os.AsyncTask;

import com.quarelia.sdk.NavinApiManager;
import com.quarelia.sdk.SdkInstance;

import java.util.Locale;

public final class CheckInOsmPolygon extends AsyncTask<Void, Void, String> {
    private Response response;
    private Request request;

    public CheckInOsmPolygon(double lat, double lng) {
        this.request = new Request(lat, lng);
    }

    private String requestPolygon() {
        try {
            NavinApiManager instance = SdkInstance.getApiManager();
            Request request = this.request;
            response = instance.api.osmPolygonGet(request.lat, request.lng, request.language,
                    instance.packageName, instance.packageSignature);
        } catch (Exception exception) {
            // on failure the response stays null
        }

        // The task's result is always null, so onPostExecute receives null whatever the API
        // returned.
        return null;
    }

    public class Request {
        public double lat;
        public double lng;
        public String language;

        Request(double lat, double lng) {
            this.lat = lat;
            this.lng = lng;
            // getDisplayLanguage gives the language's name as shown in the current locale, not a
            // language code.
            language = Locale.getDefault().getDisplayLanguage();
        }

    }

    public class Response {
        public String name;
        public int state;

        public Response() {
        }

    }

    @Override
    protected final String doInBackground(Void avoid[]) {
        return requestPolygon();
    }

    @Override
    protected final void onPostExecute(String s) {
    }
}
