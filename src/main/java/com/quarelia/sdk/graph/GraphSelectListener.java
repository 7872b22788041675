/*
 * Applies a by-id selection to the manager: it stores the graph and the area nearest the last
 * location within 15, or clears both when the graph is lost, then notifies the manager's listener.
 */
package com.quarelia.sdk.graph;

final class GraphSelectListener implements GraphSelectionListener {
	final GraphManager manager;

	GraphSelectListener(GraphManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onGraphLost() {
		manager.currentGraph = null;
		manager.currentSnap = null;
		manager.notifyListener();
	}

	@Override
	public final void onGraphSelected(Graph graph) {
		manager.currentGraph = graph;
		manager.currentSnap = graph.findNearestArea(manager.lastLocation, 15.0F);
		manager.notifyListener();
	}
}
