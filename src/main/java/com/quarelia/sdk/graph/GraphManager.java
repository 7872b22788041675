/*
 * Tracks which nearby graph contains or lies near the user. onLocationChanged records each
 * location and, unless it is within 20 of the last request point, starts a radius request whose
 * graphs reach GraphsLoadListener. updateNearestGraph then picks a graph, and setCurrentGraph
 * selects it through getGraphById, whose result GraphSelectListener stores with the snapped area
 * before notifying the listener. graphsLock guards the id cache; stateLock guards the location,
 * request and selection state.
 */
package com.quarelia.sdk.graph;

import android.location.Location;

import java.util.HashMap;

import static com.quarelia.sdk.geo.GeoUtils.haversineDistance;

public final class GraphManager {
	static final Object graphsLock = new Object();
	static final Object stateLock = new Object();
	
	public Area currentSnap;
	public Graph currentGraph;
	Graph[] nearbyGraphs;

	// String = graphId
	HashMap<String, Graph> graphsById = new HashMap<String, Graph>();

	GraphChangeListener listener;

	// random per instance, sent with every radius request
	private int seed = (int) (Math.random() * Integer.MAX_VALUE);

	/**
	 * Only the key Integer.MIN_VALUE is used, so at most one radius request is tracked and a newer
	 * request cancels the older one.
	 */
	HashMap<Integer, GetGraphsInRadius> pendingRequests = new HashMap<Integer, GetGraphsInRadius>();
	
	Location lastRequestLocation;
	Location lastLocation;
	
	private GraphsCallback loadCallback = new GraphsLoadListener(this);
	
	public final Graph[] getNearbyGraphs() {
		synchronized (graphsLock) {
			if (nearbyGraphs == null)
				return null;
			
			// Each entry is swapped for the cached instance with the same id when there is one, so
			// callers see the graph loaded by id rather than the raw radius result.
			Graph[] newGraphs = new Graph[nearbyGraphs.length];
			for (int i = 0; i < nearbyGraphs.length; i++) {
				Graph graph = nearbyGraphs[i];
				Graph newGraph = graphsById.get(graph.id);
				newGraphs[i] = (newGraph != null)? newGraph: graph;
			}
			
			return newGraphs;
		}
	}
	
	public final Graph getGraphById(String graphId, GraphSelectionListener externalListener) {
		Graph graph;
		synchronized (graphsLock) {
			graph = graphsById.get(graphId);
		}

		if (graph != null) {
			if (externalListener != null)
				externalListener.onGraphSelected(graph);
			if (listener != null)
				listener.onGraphSelected(graph);
			return graph;
		}
		
		// Not cached: null is returned now, and both listeners are called later by
		// GraphByIdListener.
		GetGraphById.load(graphId, new GraphByIdListener(this, externalListener));
		return null;
	}
	
	public final void setListener(GraphChangeListener listener) {
		this.listener = listener;
		if (listener != null)
			listener.onCurrentGraphChanged(currentGraph);
	}
	
	final void notifyListener() {
		synchronized (stateLock) {
			if (listener != null)
				listener.onCurrentGraphChanged(currentGraph);
		}
	}
	
	final void updateNearestGraph() {
		synchronized (stateLock) {
			Location location = lastLocation;
			
			if ((nearbyGraphs == null) || (nearbyGraphs.length == 0)) {
				setCurrentGraph(null);
				return;
			}
			
			Graph nearest = null;
			double minDistance = Double.MAX_VALUE;
			for (Graph graph : nearbyGraphs) {
				if (graph.contains(location)) {
					setCurrentGraph(graph);
					return;
				}
				
				double distance = graph.distanceTo(location);
				if (distance < minDistance) {
					minDistance = distance;
					nearest = graph;
				}
			}

			// No graph contains the location, so the closest is used only up to 15, e.g. a nearest
			// distance of 12 selects it while 16 clears the current graph.
			if (minDistance > 15.0) {
				setCurrentGraph(null);
			} else {
				setCurrentGraph(nearest);
			}
		}
	}

	private void setCurrentGraph(Graph graph) {
		synchronized (stateLock) {
			// Clearing an already empty selection sends no notification.
			if ((graph == null) && (currentGraph == null))
				return;
			
			if (graph == null) {
				currentGraph = null;
				currentSnap = null;
				notifyListener();
				return;
			}
			
			getGraphById(graph.id, new GraphSelectListener(this));
		}
	}

	public final synchronized void onLocationChanged(Location location) {
		synchronized (stateLock) {
			if (location == null)
				return;
			
			lastLocation = location;
			// Within 20 of the last request point the loaded nearby graphs are reused and only
			// reselected; the first location always starts a request.
			if ((lastRequestLocation != null) && (haversineDistance(lastRequestLocation, location) < 20.0)) {
				updateNearestGraph();
				return;
			}
			
			lastRequestLocation = location;
			
			RadiusLoadCallback callback = new GraphsInRadiusListener(this, loadCallback);
			GetGraphsInRadius task = new GetGraphsInRadius(location.getLatitude(), location.getLongitude(), seed, callback);

			synchronized (stateLock) {
				GetGraphsInRadius oldTask = pendingRequests.get(Integer.MIN_VALUE);
				if (oldTask != null) {
					oldTask.cancel(true);
				}
				pendingRequests.put(Integer.MIN_VALUE, task);
				task.execute();
			}
		}
	}

}
