/*
 * Receives a graph found by id, or notice that its load failed.
 */
package com.quarelia.sdk.graph;

public interface GraphSelectionListener {
	void onGraphSelected(Graph g);
	void onGraphLost();
}
