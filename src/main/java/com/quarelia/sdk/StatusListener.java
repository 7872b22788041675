package com.quarelia.sdk;

/**
 * Receives a success notice, or failure as an integer error code.
 */
public interface StatusListener {

    void onSuccess();

    void onError(int errorCode);

}
