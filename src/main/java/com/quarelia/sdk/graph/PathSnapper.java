/*
 * Snaps positions onto a graph's edges and onto location paths, matching floors derived from
 * altitude. snapToPath finds the edge nearest the target, walks outward from its snapped point up
 * to BLE_PATH_WALK_RADIUS of path length, and returns the point on that reachable network nearest
 * the origin. nearestSegment gets candidate edges from the graph's spatial index and
 * nearestSegmentIn picks the closest same-floor one; nearestSegmentIndices does the same over
 * consecutive points of a path array.
 */
package com.quarelia.sdk.graph;

import android.location.Location;

import com.quarelia.sdk.geo.LocationUtils;
import com.quarelia.sdk.geo.model.MutablePair;
import com.quarelia.sdk.geo.model.Triple;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import static com.quarelia.sdk.geo.GeoUtils.destinationPoint;
import static com.quarelia.sdk.geo.GeoUtils.haversineDistance;
import static com.quarelia.sdk.geo.GeoUtils.nearestPointOnSegment;
import static com.quarelia.sdk.geo.GeoUtils.vincentyInverse;
import static com.quarelia.sdk.geo.LocationUtils.isAltitudeMissing;

public final class PathSnapper {
	/**
	 * Path length, in haversineDistance units, that snapToPath may walk from the snapped point.
	 */
	private static final double BLE_PATH_WALK_RADIUS = 5.0;

    /**
     * to chooses the starting edge and from chooses where on the reachable paths the result lands;
     * to is returned unchanged when no edge on its floor is found.
     */
    public static Location snapToPath(Location from, Location to, Graph graph, Area area) {
        Triple<Location, Vertex, Vertex> nearest = nearestSegment(to, graph, area);
        
        if (nearest == null)
        	return to;

		// Vertices are queued again whenever a shorter distance is found, so queue order does not
		// change the final distances kept in enqueuedDistances.
		Queue<Vertex> queue = new LinkedList<Vertex>();
		Map<Vertex, Double> enqueuedDistances = new HashMap<Vertex, Double>();
		
		// segments hold edges walked completely inside the radius; changes hold edges that cross
		// it, with the distance still walkable along them.
		ArrayList<MutablePair<Location, Location>> segments = new ArrayList<MutablePair<Location, Location>>();
		ArrayList<Triple<Location, Location, Double>> changes = new ArrayList<Triple<Location, Location, Double>>();

		Location snappedPoint = nearest.first;
		Vertex vertex1 = nearest.second;
		Vertex vertex2 = nearest.third;

		double distance1 = haversineDistance(snappedPoint, vertex1.getLocation());
		double distance2 = haversineDistance(snappedPoint, vertex2.getLocation());

		enqueuedDistances.put(vertex1, distance1);
		// Example: a snapped point 3 from vertex1 and 8 from vertex2 queues vertex1 with segment
		// point to vertex1, while vertex2 gets a change walking 5 toward it.
		if (distance1 < BLE_PATH_WALK_RADIUS) {
			queue.add(vertex1);
			segments.add(new MutablePair<Location, Location>(snappedPoint, vertex1.getLocation()));
		} else {
			changes.add(new Triple<Location, Location, Double>(snappedPoint, vertex1.getLocation(), BLE_PATH_WALK_RADIUS));
		}

		enqueuedDistances.put(vertex2, distance2);
		if (distance2 < BLE_PATH_WALK_RADIUS) {
			queue.add(vertex2);
			segments.add(new MutablePair<Location, Location>(snappedPoint, vertex2.getLocation()));
		} else {
			changes.add(new Triple<Location, Location, Double>(snappedPoint, vertex2.getLocation(), BLE_PATH_WALK_RADIUS));
		}

		while ((vertex1 = queue.poll()) != null) {
			double cost = enqueuedDistances.get(vertex1);
			for (GraphEdge edge : vertex1.edges) {
				Vertex otherVertex = edge.to;
				
				// Edges joining two transport vertices are not walked.
				if (vertex1.isTransport() && otherVertex.isTransport())
					continue;
				
				// The edge length is computed once and stored back on the edge for later calls.
				if (Double.isNaN(edge.heuristicCost))
					edge.heuristicCost = haversineDistance(edge.from.getLocation(), edge.to.getLocation());
				
				double newDistance = cost + edge.heuristicCost;
				
				Double existing = enqueuedDistances.get(otherVertex);
				// Entries added for an earlier, longer distance are kept when a shorter path is
				// found later.
				if ((existing == null) || (existing > newDistance)) {
					enqueuedDistances.put(otherVertex, newDistance);

					if (newDistance < BLE_PATH_WALK_RADIUS) {
						queue.add(otherVertex);
						segments.add(new MutablePair<Location, Location>(vertex1.getLocation(), otherVertex.getLocation()));
					} else {
						// The budget left is radius minus cost, e.g. reaching vertex1 at 3 over an
						// edge of length 4 gives 7, so a change of 2 is walked along it.
						changes.add(new Triple<Location, Location, Double>(vertex1.getLocation(), otherVertex.getLocation(), BLE_PATH_WALK_RADIUS - cost));
					}
				}
			}
		}

		MutablePair<Double, Location> pair = null;

		for (MutablePair<Location, Location> segment : segments) {
			MutablePair<Double, Location> candidate = nearestPointOnSegment(from, segment.first, segment.second);
			
			if ((pair == null) || (candidate.first < pair.first)) {
				pair = candidate;
				// keep the floor encoded in the segment start's altitude
				pair.second.setAltitude(segment.first.getAltitude());
			}
		}

		// Each crossing edge is cut at its walk limit and then treated like a segment from its
		// start to that point.
		for (Triple<Location, Location, Double> change : changes) {
			// Index 0 is the distance and index 1 the bearing. walkEnd is projected from the change
			// start with that bearing by the remaining walk distance.
			double[] bearingDistance = vincentyInverse(change.first, change.second);
			double distance = change.third;
			double bearing = bearingDistance[1];
			Location walkEnd = destinationPoint(change.first, bearing, distance);
			MutablePair<Double, Location> candidate = nearestPointOnSegment(from, change.first, walkEnd);

			if ((pair == null) || (candidate.first < pair.first)) {
				pair = candidate;
				// keep the floor encoded in the segment start's altitude
				pair.second.setAltitude(change.first.getAltitude());
			}
		}
		if (pair == null)
			return to;
		return pair.second;
    }
    
	/**
	 * Falls back to currentArea's graph when none is given; only edges the index returns for
	 * from's coordinates are considered.
	 */
	public static Triple<Location, Vertex, Vertex> nearestSegment(Location from, Graph _graph, Area currentArea) {
		Graph graph = _graph;
		if (graph == null)
			graph = currentArea.graph;

		Collection<GraphEdge> candidates = graph.index.nearbyLinks(from.getLatitude(), from.getLongitude());

		return nearestSegmentIn(from, candidates);
	}
	

	public static Triple<Location, Vertex, Vertex> nearestSegmentIn(Location from, Collection<GraphEdge> candidates) {
		Triple<Location, Vertex, Vertex> found = null;
		
		MutablePair<Double, Location> nearest = null;
		Vertex startVertex = null;
		Vertex finishVertex = null;
		
		// the altitude carries the floor number
		long round = Math.round(from.getAltitude());
	
		for (GraphEdge edge : candidates) {
			Vertex v1 = edge.from;
			Vertex v2 = edge.to;
			
			// Campus vertices match any floor; other ends must equal the rounded altitude, e.g. an
			// altitude of 2.4 keeps only floor-2 ends.
			if (!v1.isCampus() && (v1.floor != round))
				continue;
			if (!v2.isCampus() && (v2.floor != round))
				continue;
			
			Location location1 = v1.getLocation();
			Location location2 = v2.getLocation();
			MutablePair<Double, Location> candidate = nearestPointOnSegment(from, location1, location2);
			if ((nearest == null) || (candidate.first < nearest.first)) {
				nearest = candidate;
				startVertex = v1;
				finishVertex = v2;
			}
		}

		if (nearest != null) {
			// The snapped point takes the query's altitude so that it stays on the same floor.
			nearest.second.setAltitude(from.getAltitude());
			
			double d1 = haversineDistance(startVertex.getLocation(), from);
			double d2 = haversineDistance(finishVertex.getLocation(), from);
			
			// The end nearer to from, not to the snapped point, becomes the second element, the
			// one snapToPath starts walking from.
			if (d1 < d2) {
				found = new Triple<Location, Vertex, Vertex>(nearest.second, startVertex, finishVertex);
			} else {
				found = new Triple<Location, Vertex, Vertex>(nearest.second, finishVertex, startVertex);
			}
		}

		return found;
	}

	/**
	 * Returns {snapped Location, Integer index, Integer index}, or null when no segment matches or
	 * the path has fewer than two points; floors are compared only when both the point and that
	 * end carry an altitude.
	 */
	public static Object[] nearestSegmentIndices(Location point, Location[] path) {
		MutablePair<Double, Location> nearest = null;
		Location location1 = null;
		Location location2 = null; 
		
		int index1 = 0;
		int index2 = 0; 
		
		boolean originAltitudeIsNull = isAltitudeMissing(point);
		int originFloor = LocationUtils.getFloorLevel(point);

		for (int i = 0; i < path.length - 1; i++) {
			Location start = path[i];
			
			boolean startAltitudeIsNull = isAltitudeMissing(start);
			int startFloor = LocationUtils.getFloorLevel(start);
			
			if (!originAltitudeIsNull && !startAltitudeIsNull) {
				if (originFloor != startFloor)
					continue;
			}
			
			Location finish = path[i + 1];
			
			boolean finishAltitudeIsNull = isAltitudeMissing(finish);
			int finishFloor = LocationUtils.getFloorLevel(finish);
			
			if (!originAltitudeIsNull && !finishAltitudeIsNull) {
				if (originFloor != finishFloor)
					continue;
			}
			
			MutablePair<Double, Location> candidate = nearestPointOnSegment(point, start, finish);

			if ((nearest == null) || (candidate.first < nearest.first)) {
				nearest = candidate;
				index1 = i;
				index2 = i + 1;
				location1 = start;
				location2 = finish;
			}
		}

		if (nearest != null) {
			nearest.second.setAltitude(point.getAltitude());

			Object[] alt = {null, null, null};
			alt[0] = nearest.second;
			
			Location location = nearest.second;
			
			// Unlike nearestSegmentIn, ends are ranked by distance from the snapped point, and a
			// tie keeps index1 first.
			double distance1 = haversineDistance(location, location1);
			double distance2 = haversineDistance(location, location2);
			
			// the segment end nearer to the snapped point comes first
			if (distance1 > distance2) {
				alt[1] = index2;
				alt[2] = index1;
			} else {
				alt[1] = index1;
				alt[2] = index2;
			}

			return alt;
		} else {
			return null;
		}
	}

}
