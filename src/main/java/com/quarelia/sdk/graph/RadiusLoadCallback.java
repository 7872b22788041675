/*
 * Receives the graphs found within a radius, or an integer error code.
 */
package com.quarelia.sdk.graph;

public interface RadiusLoadCallback {
    void onLoaded(GetGraphsInRadius.Result[] graphs);
    void onError(int errorType);
}
