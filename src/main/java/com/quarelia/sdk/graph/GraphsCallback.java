/*
 * Callback pair: onGraphsLoaded gets a Graph array, and onError gets an integer code.
 */
package com.quarelia.sdk.graph;

public interface GraphsCallback {
    void onGraphsLoaded(Graph[] graphs);

    void onError(int code);
}
