/*
 * Notified of graphs fetched by id and of current-graph changes, including to null.
 */
package com.quarelia.sdk.graph;

public interface GraphChangeListener {
	void onGraphSelected(Graph graph);
	void onCurrentGraphChanged(Graph graph);
}
