/*
 * Runs one fetch with retries off the calling thread and hands the outcome to a FetchCallback,
 * which onPostExecute calls on the UI thread.
 */
package com.quarelia.sdk;

import android.os.AsyncTask;
import android.util.Pair;

final class FetchTask extends AsyncTask<Object, Void, Object[]> {
    @Override
    protected final Object[] doInBackground(final Object[] params) {
        // The parameters are [url, callback, post flag], as fetchAsync passes them; slot 0 is
        // overwritten with the result pair, so one array carries both the result and the callback
        // to onPostExecute.
        params[0] = UrlFetcher.fetch((String) params[0],(Boolean) params[2],true);
        return params;
    }

    @Override
    protected final void onPostExecute(final Object[] payload) {
        super.onPostExecute(payload);
        if (payload != null) {
            final Pair<Integer,String> res = (Pair<Integer,String>) payload[0];
            final FetchCallback callback = (FetchCallback) payload[1];
            if (callback != null && res != null) {
                callback.onResult(res.first, res.second);
            } else if (callback != null) {
                callback.onError();
            }
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
