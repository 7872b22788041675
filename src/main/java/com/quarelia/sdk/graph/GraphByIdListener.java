/*
 * Completes a by-id graph load: a failure reports the graph as lost, while a success registers the
 * graph in the manager's shared map and reports it to the caller's listener and then the
 * manager's.
 */
package com.quarelia.sdk.graph;

final class GraphByIdListener implements GraphLoadCallback {
	final GraphSelectionListener listener;
	final GraphManager manager;

	GraphByIdListener(GraphManager manager, GraphSelectionListener listener) {
		this.manager = manager;
		this.listener = listener;
	}

	@Override
	public final void onFailure() {
		if (listener != null) {
			listener.onGraphLost();
		}
	}

	@Override
	public final void onLoaded(GetGraphById.Result result) {
		Graph graph = new Graph(result);

		synchronized (GraphManager.graphsLock) {
			// The first registration wins, so every caller gets the same instance for an id even
			// when loads overlap.
			if (manager.graphsById.get(result.id) == null) {
				manager.graphsById.put(result.id, graph);
			} else {
				graph = manager.graphsById.get(result.id);
			}
		}

		if (listener != null)
			listener.onGraphSelected(graph);

		if (manager.listener != null)
			manager.listener.onGraphSelected(graph);
	}

}
