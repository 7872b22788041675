/*
 * Receives either a fetched single-graph result or a failure with no detail.
 */
package com.quarelia.sdk.graph;

public interface GraphLoadCallback {
    void onLoaded(GetGraphById.Result graphs);
    void onFailure();
}
