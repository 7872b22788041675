/*
 * Receives each status code SdkInstance broadcasts, and the last one on registration.
 */
package com.quarelia.sdk;

public interface LevelListener {
    void onLevelChanged(int status);
}
