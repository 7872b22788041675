/*
 * Background task that asks the server for venue data by venue id and type and stores the reply in
 * a VenueResponse field. Any exception from the request is swallowed, which leaves the response
 * null, and onPostExecute does nothing with the result.
 */
package com.quarelia.sdk.wifi;

import android.os.AsyncTask;

import com.quarelia.sdk.NavinApiManager;
import com.quarelia.sdk.SdkInstance;

public final class VenueFetcher extends AsyncTask {

    private String type;

    private String venueId;

    private VenueResponse response;

    private String executeRequest() {
        try {
            NavinApiManager manager = SdkInstance.getApiManager();
            // Sends the package name and signature along with the query, as CheckBssid does.
            this.response = manager.api.fpVenueGet(this.venueId, this.type, manager.packageName, manager.packageSignature);
        } catch (Exception e) {
        }
        return null;
    }

    @Override // android.os.AsyncTask
    protected final Object doInBackground(Object[] objArr) {
        return executeRequest();
    }

    @Override // android.os.AsyncTask
    protected final void onPostExecute(Object obj) {
    }
}
