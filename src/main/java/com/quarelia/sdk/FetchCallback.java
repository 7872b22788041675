/*
 * Receives the status code and body of an asynchronous fetch, or onError when no result pair came
 * back.
 */
package com.quarelia.sdk;

public interface FetchCallback {
    void onResult(int status, String response);
    void onError();
}
