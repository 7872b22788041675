/*
 * Applies a radius result: each graph is requested by id to fill the cache, then the list becomes
 * the manager's nearby graphs and the nearest one is reselected. Error -4 clears both remembered
 * locations and replays the last one, which forces a new request; other codes are ignored.
 */
package com.quarelia.sdk.graph;

import android.location.Location;

final class GraphsLoadListener implements GraphsCallback {
	final GraphManager manager;

	GraphsLoadListener(GraphManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onGraphsLoaded(Graph[] graphs) {
		synchronized (GraphManager.stateLock) {
		for (Graph graph : graphs)
		manager.getGraphById(graph.id, null);

		manager.nearbyGraphs = graphs;
		manager.updateNearestGraph();
		}
	}

	@Override
	public final void onError(int code) {
		switch (code) {
			case -4:
			{
				synchronized (GraphManager.stateLock) {
				// this triggers load from the beginning
				Location location = manager.lastLocation;

				manager.lastLocation = null;
				manager.lastRequestLocation = null;

				manager.onLocationChanged(location);
				}
				return;
			}
		}
	}
}
