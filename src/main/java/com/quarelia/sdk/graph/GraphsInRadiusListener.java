/*
 * Turns radius-query results into Graph objects and passes them, or an error code, to the wrapped
 * GraphsCallback, then removes the manager's pending-request entry.
 */
package com.quarelia.sdk.graph;

final class GraphsInRadiusListener implements RadiusLoadCallback {
	private final GraphsCallback callback;
	private final int requestKey;
	final GraphManager manager;

	GraphsInRadiusListener(GraphManager manager, GraphsCallback callback) {
		this.manager = manager;	
		// Matches the single key under which GraphManager stores its pending request.
		this.requestKey = Integer.MIN_VALUE;
		this.callback = callback;
	}

	@Override
	public final void onLoaded(GetGraphsInRadius.Result[] cacheResults) {
		Graph[] graphs = new Graph[cacheResults.length];

		for (int i = 0; i < cacheResults.length; i++)
			graphs[i] = new Graph(cacheResults[i]);

		callback.onGraphsLoaded(graphs);

		synchronized (GraphManager.stateLock) {
			// The entry is removed only after the callback has applied the results.
			manager.pendingRequests.remove(requestKey);
		}
	}

	@Override
	public final void onError(int code) {
		callback.onError(code);

		synchronized (GraphManager.stateLock) {
			manager.pendingRequests.remove(requestKey);	
		}
	}
}
