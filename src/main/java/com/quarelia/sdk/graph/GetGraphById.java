/*
 * Fetches one graph by id on AsyncTask's thread pool and reports it to a GraphLoadCallback on the
 * main thread. Tasks are created only through load, which ignores a null id, builds a task holding
 * a Request, and starts it. doInBackground stores the API reply in the response field, and
 * onPostExecute reads it afterwards. A null reply or a non-zero state calls onFailure; otherwise
 * onLoaded receives the graph Result.
 */
package com.quarelia.sdk.graph;

import android.os.AsyncTask;

import com.quarelia.sdk.NavinApiManager;
import com.quarelia.sdk.SdkInstance;

import java.util.Locale;

public final class GetGraphById extends AsyncTask<String, Void, String> {
    private Response response;
    private Request request;
    private GraphLoadCallback callback;

    private GetGraphById(String id, GraphLoadCallback callback) {
        super();
        request = new Request(id);
        this.callback = callback;
    }

    private String requestGraph() {
        try {
            NavinApiManager instance = SdkInstance.getApiManager();
            Request request = this.request;
            // The language sent is NavinApiManager.getLanguageCode(), not the display language
            // stored in the Request.
            response = instance.api.graphGet(request.id,
                    NavinApiManager.getLanguageCode(),
                    instance.packageName,
                    instance.packageSignature);
        } catch (Exception exception) {
            // on failure the response stays null
        }

        return null;
    }

    /**
     * The class lock covers only creating and queuing the task; the network call runs outside it.
     */
    public static synchronized void load(String id, GraphLoadCallback callback) {
        if (id == null) {
            return;
        }

        GetGraphById task = new GetGraphById(id, callback);
        // executeOnExecutor with THREAD_POOL_EXECUTOR lets several loads run in parallel, rather
        // than one after another as plain execute would.
        task.executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    class LatLng {
        float lat;
        float lng;

        LatLng() {
        }

    }

    public class Request {
        public String id;
        public String language;

        Request(String id) {
            this.id = id;
            language = Locale.getDefault().getDisplayLanguage();
        }

    }

    public class Response {
        Result graph;
        int state;

        public Response() {
        }

    }

    public class Result {
        long changed;
        String data;
        String id;
        float lat;
        float lng;
        String title;
        int type;

        public Result() {
        }

    }

    @Override
    protected final String doInBackground(String... strings) {
        return requestGraph();
    }

    @Override
    protected final void onPostExecute(String s) {
        // State 0 counts as success. The callback is dereferenced on both paths, so it must not be
        // null.
        if (response == null || response.state != 0)  {
            callback.onFailure();
        } else {
            // No check is made on graph itself, so a reply with state 0 and no graph passes null
            // to onLoaded.
            callback.onLoaded(response.graph);
        }
    }
}
