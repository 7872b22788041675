/*
 * Maps a location and a barometric reading to a floor using the transport vertices of a graph. On
 * first use, resolveFloor groups every transport vertex by floor. It then finds the transport
 * vertex on the location's rounded floor within 18 of the position. When that vertex is new, it
 * rebuilds a floor-to-barometric table from the transport network reachable from it, shifted so
 * the current floor equals the reading, and returns the floor whose table value is nearest the
 * reading. findNearestOfType searches the vertices visited by the last rebuild, so it returns null
 * until a rebuild has happened.
 */
package com.quarelia.sdk;

import android.location.Location;

import com.quarelia.sdk.graph.Graph;
import com.quarelia.sdk.graph.GraphEdge;
import com.quarelia.sdk.graph.Vertex;
import com.quarelia.sdk.geo.GeoUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

final class PassableFloorResolver {

    /**
     * Distance limit, in haversineDistance units, used both for the nearest-vertex search and for
     * seeding nearby vertices during a rebuild.
     */
    private final int maxDistance = 18;
    
    final Graph graph;
    final NodeCache owner;
    Map<Long, Float> floorOffsets;
    boolean floorTrackingActive;
    Map<Long, List<Vertex>> nodesByFloor;
    List<Vertex> visitedNodes;
    
    PassableFloorResolver(NodeCache ref, Graph g) {
        owner = ref;
        floorTrackingActive = true;
        graph = g;
    }

    // Collects the floors reachable from the node and shifts their barometric values so that the
    // given floor matches the current reading.
    private void adjustFloorOffsets(Vertex node, long floor, float offset) {
        synchronized (this) {
            floorOffsets = new HashMap<Long, Float>();
            visitedNodes = new LinkedList<Vertex>();

            // Other transport vertices on this floor within 18 also seed the walk, so nearby
            // vertices not linked to this one contribute their floors too.
            for (Vertex n: nodesByFloor.get(floor)) {
                double distance = GeoUtils.haversineDistance(n.getLocation(), node.getLocation());

                if (n != node && distance < maxDistance)
                    collectConnected(n, null);
            }

            // The starting vertex is walked last, and it is skipped if a neighbour's walk already
            // reached it.
            collectConnected(node, null);

            if (!floorOffsets.containsKey(floor))
                return;

            // Example: a table value of 1000.5 for this floor and a reading of 1000.0 give diff
            // 0.5, and every floor's value drops by 0.5.
            float diff = (float) floorOffsets.get(floor) - offset;
            
            for (Map.Entry<Long, Float> e: floorOffsets.entrySet()) {
                floorOffsets.put(e.getKey(), e.getValue() - diff);
            }

        }
    }
    
    private void collectConnected(Vertex node, Vertex from) {
        synchronized (this) {
            if (node == null) return;

            long floor = node.floor;
            
            if (visitedNodes.contains(node))
                return;

            visitedNodes.add(node);
            
            // A floor reached through several vertices keeps the barometric value of the last one
            // visited.
            floorOffsets.put(floor, node.barometric);
            
            for (GraphEdge edge: node.edges) {
                Vertex to = edge.to;
                // Skipping the vertex just left avoids the immediate back edge, visitedNodes stops
                // longer cycles, and only transport neighbours are followed.
                if (to == null || to == from)
                    continue;
                if (to.isTransport())
                    collectConnected(to, node);
            }
        }
    }

    private Vertex findNearestNode(Location loc) {
                                      double nearestDist = Float.MAX_VALUE;
        Vertex nearestNode = null;

        long floor = Math.round(loc.getAltitude());

        synchronized (this) {
            
            if (nodesByFloor == null || !nodesByFloor.containsKey(floor)) {
                return null;
            }
            for (Vertex node: nodesByFloor.get(floor)) {
                double dist = GeoUtils.haversineDistance(node.getLocation(), loc);
                if (dist < nearestDist) {
                    nearestDist = dist;
                    nearestNode = node;
                }
            }
        }
        // The distance must be strictly under 18; with no vertices on the floor, nearestDist stays
        // at Float.MAX_VALUE and null is returned.
        if (maxDistance > nearestDist) {
            return nearestNode;
        } else {
            return null;
        }
    }
    
    // Returns the floor whose barometric value is closest to the given reading.
    final long resolveFloor(Location loc, float pressure) {
        long floor = Math.round(loc.getAltitude());
        
        synchronized (this) {
            if (!floorTrackingActive) {
                return floor;
            }
            
            if (nodesByFloor == null) {
                synchronized (this) {
                    nodesByFloor = new HashMap<Long, List<Vertex>>();

                    for (Vertex vertex: graph.vertices.values()) {
                        if (vertex.isTransport()) {
                            long vertexFloor = vertex.floor;
                            if (!nodesByFloor.containsKey(vertexFloor))
                                nodesByFloor.put(vertexFloor, new LinkedList<Vertex>());

                            nodesByFloor.get(vertexFloor).add(vertex);
                        }
                    }
                }
            }
            Vertex nearest = findNearestNode(loc);
            
            // A vertex already in the last walk reuses the existing table, and with no vertex
            // nearby and no table yet, the rounded altitude is returned as is.
            if (nearest != null && (visitedNodes == null || !visitedNodes.contains(nearest))) {
                adjustFloorOffsets(nearest, floor, pressure);
            } else if (floorOffsets == null) {
                return floor;
            }
            
            float minDiff = Float.MAX_VALUE;
            for (Map.Entry<Long, Float> entry: floorOffsets.entrySet()) {
                float diff = Math.abs(pressure - (float) entry.getValue());
                
                if (minDiff > diff)  {
                    minDiff = diff;
                    floor = entry.getKey();
                }
            }
      
            return floor;
        }
    }
    
    final Vertex findNearestOfType(Location loc, int type) {
        synchronized (this) {
            if (visitedNodes == null || visitedNodes.size() == 0)
                return null;

            Vertex foundNode = null;
            float bestDiff = Float.MAX_VALUE;
            int heightLevel = (int)Math.round(loc.getAltitude());

            for (Vertex v: visitedNodes) {
                if (v.type == type) {
                    // Ties keep the first matching vertex in visit order.
                    float diff = Math.abs(v.floor - heightLevel);
                    if (diff < bestDiff) {
                        foundNode = v;
                        bestDiff = diff;
                    }
                }
            }

            return foundNode;
        }
    }
}
