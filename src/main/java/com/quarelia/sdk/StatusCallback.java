package com.quarelia.sdk;

/**
 * Same two callbacks as StatusListener: a start notice or an integer error code.
 */
public interface StatusCallback {

    void onStart();

    void onError(int errorCode);

}
