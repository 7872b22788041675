/*
 * Sends a list of BSSIDs to the server on the shared AsyncTask thread pool and, on the main
 * thread, passes the returned result strings to a BssidCallback. checkBssids is the entry point.
 * doInBackground stores the API response in a field, and onPostExecute reads it, calling back only
 * when a response exists and its state is 0.
 */
package com.quarelia.sdk.wifi;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.quarelia.sdk.NavinApiManager;
import com.quarelia.sdk.SdkInstance;
import com.quarelia.sdk.geo.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class CheckBssid extends AsyncTask {
    private BssidCallback callback;

    private Response response;

    private Request request;

    private CheckBssid(List<String> bssids, BssidCallback callback) {
        // Request copies the list, so later changes by the caller do not affect what is sent.
        this.request = new Request(bssids);
        this.callback = callback;
    }

    private String executeRequest() {
        try {
            NavinApiManager manager = SdkInstance.getApiManager();
            // The package name and signature go along with the request. Any exception leaves
            // response null, so a failed call produces no callback.
            response = manager.api.fpBssidGet(request, manager.packageName, manager.packageSignature);
        } catch (Exception e) {
        }
        return null;
    }

    public static void checkBssids(List<String> bssids, BssidCallback callback) {
        new CheckBssid(bssids, callback).executeOnExecutor(THREAD_POOL_EXECUTOR, new String[0]);
    }

    @Override // android.os.AsyncTask
    protected final Object doInBackground(Object[] objArr) {
        return executeRequest();
    }

    @Override // android.os.AsyncTask
    protected final void onPostExecute(Object obj) {
        // State 0 is the only value treated as success; any other state, or no response, skips the
        // callback.
        if (response != null && response.state == 0) {
            callback.onResult(response.results);
        }
    }

    public class Request {
        public List<String> bssids;

        Request(List list) {
            this.bssids = new ArrayList(list);
        }

        @Override
        public String toString() {
            // e.g. ["a", "b"] becomes "a,b"; an empty list gives an empty string.
            return TextUtils.join(",", this.bssids);
        }
    }

    public class Response {
        public String[] results;
        public int state;
    }
}
