package com.quarelia.sdk;

/**
 * Receives a start notice, or failure as an integer error code.
 */
public interface StatusListener {

    void onStart();

    void onError(int errorCode);

}
