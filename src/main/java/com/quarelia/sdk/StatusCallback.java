package com.quarelia.sdk;

/**
 * Same two callbacks as StatusListener: a success notice or an integer error code.
 */
public interface StatusCallback {

    void onSuccess();

    void onError(int errorCode);

}
