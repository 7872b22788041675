package com.quarelia.sdk.collector;

import android.os.AsyncTask;

import com.quarelia.sdk.NavinApiManager;
import com.quarelia.sdk.SdkInstance;

/**
 * Sends one collection file to PUT /collect in the background; on the main thread the callback
 * hears when the server took it (state 0). Any other outcome leaves the file pending.
 */
public final class UploadCollection extends AsyncTask<String, Object, String>
{
    private final UploadCallback callback;
    private final Request request;
    private Response response;

    private UploadCollection(String name, String data, UploadCallback callback)
    {
        this.request = new Request(name, data);
        this.callback = callback;
    }

    /**
     * Exceptions are swallowed; the null response then means no upload.
     */
    private String sendRequest()
    {
        try
        {
            NavinApiManager manager = SdkInstance.getApiManager();
            this.response = manager.api.collectPut(this.request, manager.packageName, manager.packageSignature);
        }
        catch (Exception ex)
        {
            // the file stays pending
        }
        return null;
    }

    static void start(String name, String data, UploadCallback callback)
    {
        new UploadCollection(name, data, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected final String doInBackground(String... params)
    {
        return this.sendRequest();
    }

    @Override
    protected final void onPostExecute(String result)
    {
        if (this.response != null && this.response.state == 0)
            this.callback.onSuccess();
    }

    /**
     * The body: the file's name and its gzipped bytes in Base64 without line breaks.
     */
    public static final class Request
    {
        public String name;
        public String data;

        Request(String name, String data)
        {
            this.name = name;
            this.data = data;
        }
    }

    public static final class Response
    {
        public int state;
    }
}
