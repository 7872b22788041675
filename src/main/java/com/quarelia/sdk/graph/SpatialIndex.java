/*
 * Buckets a graph's edges, vertices and areas into integer tiles from GeoUtils.toTileIndex, each
 * grid a column-to-row-to-set map. Graph.parse fills it through the static add methods, and the
 * nearby queries gather the 3×3 block of tiles around a point. Every vertex goes into vertexGrid,
 * and transport vertices or doorway and stairs vertices also go into a separate grid. vertexCache
 * records vertex pairs already indexed, so an edge and its reverse enter linkGrid once.
 */
package com.quarelia.sdk.graph;

import android.location.Location;

import java.util.HashMap;
import java.util.HashSet;

import com.quarelia.sdk.geo.GeoUtils;
import com.quarelia.sdk.collections.AdjacencyMap;

public class SpatialIndex {

    Graph graph;
    HashMap<Integer, HashMap<Integer, HashSet<GraphEdge>>> linkGrid;
    /**
     * Keys each pair under the vertex with the smaller hashCode, so the map is filled only through
     * addLink.
     */
    AdjacencyMap<Vertex> vertexCache;

    HashMap<Integer, HashMap<Integer, HashSet<Vertex>>> vertexGrid;
    public HashMap<Integer, HashMap<Integer, HashSet<Vertex>>> pathVertexGrid;
    public HashMap<Integer, HashMap<Integer, HashSet<Vertex>>> magneticVertexGrid;
    HashMap<Integer, HashMap<Integer, HashSet<Area>>> areaGrid;

    /**
     * Leaves every map null; they must be assigned before any add or query.
     */
    public SpatialIndex(){}

    SpatialIndex(Graph graph) {
        this.graph = graph;
        linkGrid = new HashMap<>();
        vertexCache = new AdjacencyMap<>();

        vertexGrid = new HashMap<>();
        pathVertexGrid = new HashMap<>();
        magneticVertexGrid = new HashMap<>();

        areaGrid = new HashMap<>();
    }

    /**
     * Takes the grid as a parameter so one routine serves vertexGrid, pathVertexGrid and
     * magneticVertexGrid. A point in tile (10, 20) collects tiles x 9 to 11 and y 19 to 21,
     * skipping empty ones, into a fresh set.
     */
    public static HashSet<Vertex> nearbyVertices(
            double lat, double lng,
            HashMap<Integer, HashMap<Integer, HashSet<Vertex>>> vertexIndex
    ) {

        int[] index = GeoUtils.toTileIndex(lat, lng);
        int x = index[0];
        int y = index[1];
        HashSet<Vertex> vertices = new HashSet<>();

        for (int lx = x - 1; lx <= x + 1; lx++) {
            HashMap<Integer, HashSet<Vertex>> column = vertexIndex.get(lx);
            if (column == null) continue;
            for (int ly = y - 1; ly <= y + 1; ly++) {
                HashSet<Vertex> vertexSet = column.get(ly);
                if (vertexSet == null) continue;
                vertices.addAll(vertexSet);
            }
        }

        return vertices;
    }

    // registers the edge once per vertex pair and adds it to every tile its bounding box touches
    static void addLink(SpatialIndex index, GraphEdge edge) {
        AdjacencyMap<Vertex> adjacencyMap = index.vertexCache;
        // Ordering by hashCode makes A→B and B→A share one key, so the reverse edge stops at the
        // failed add and only the first-seen direction is stored; when both hash codes are equal
        // the two directions get different keys and both are stored.
        boolean fromFirst = edge.from.hashCode() < edge.to.hashCode();
        Vertex slot = fromFirst ? edge.from : edge.to;
        Vertex to = fromFirst ? edge.to : edge.from;
        if (!adjacencyMap.adjacency.containsKey(slot)) adjacencyMap.adjacency.put(slot, new HashSet<Vertex>());
        if (!adjacencyMap.adjacency.get(slot).add(to)) return;
        // An edge from tile (3, 5) to tile (5, 4) is stored in x 3 to 5 and y 4 to 5, six tiles,
        // including tiles the segment itself may not cross.
        int[] fromTile = GeoUtils.toTileIndex(edge.from.latitude, edge.from.longitude);
        int[] toTile = GeoUtils.toTileIndex(edge.to.latitude, edge.to.longitude);
        int minX = Math.min(fromTile[0], toTile[0]);
        int maxX = Math.max(fromTile[0], toTile[0]);
        int minY = Math.min(fromTile[1], toTile[1]);
        int maxY = Math.max(fromTile[1], toTile[1]);
        for (int x = minX; x <= maxX; x++) {
            HashMap<Integer, HashSet<GraphEdge>> gridLine = index.linkGrid.get(x);
            if (gridLine == null) {
                gridLine = new HashMap<>();
                index.linkGrid.put(x, gridLine);
            }
            for (int y = minY; y <= maxY; y++) {
                HashSet<GraphEdge> vertexSet = gridLine.get(y);
                if (vertexSet == null) {
                    vertexSet = new HashSet<>();
                    gridLine.put(y, vertexSet);
                }
                vertexSet.add(edge);
            }
        }
    }

    /**
     * Every vertex enters vertexGrid first, whatever its kind.
     */
    static void addVertex(SpatialIndex index, Vertex vertex) {
        int[] tile = GeoUtils.toTileIndex(vertex.latitude, vertex.longitude);
        int x = tile[0];
        int y = tile[1];

        HashMap<Integer, HashSet<Vertex>> column = index.vertexGrid.get(x);
        if (column == null) {
            column = new HashMap<>();
            index.vertexGrid.put(x, column);
        }
        HashSet<Vertex> vertices = column.get(y);
        if (vertices == null) {
            vertices = new HashSet<>();
            column.put(y, vertices);
        }

        vertices.add(vertex);

        // The transport check comes first, so a vertex that is also a doorway or stairs goes only
        // into the magnetic grid.
        if (vertex.isTransport()) {
            column = index.magneticVertexGrid.get(x);
            if (column == null) {
                column = new HashMap<>();
                index.magneticVertexGrid.put(x, column);
            }
            vertices = column.get(y);
            if (vertices == null) {
                vertices = new HashSet<>();
                column.put(y, vertices);
            }
            vertices.add(vertex);
        } else if (vertex.isDoorway() || vertex.isStairsOrElevator()) {
            column = index.pathVertexGrid.get(x);
            if (column == null) {
                column = new HashMap<>();
                index.pathVertexGrid.put(x, column);
            }
            vertices = column.get(y);
            if (vertices == null) {
                vertices = new HashSet<>();
                column.put(y, vertices);
            }
            vertices.add(vertex);
        }
    }

    // adds the area to every tile covered by its polygon's bounding box
    static void addArea(SpatialIndex index, Area area) {
        Polygon bp = area.polygon;
        // A null polygon or one with fewer than 3 points is not indexed, so nearbyAreas never
        // returns it even if Graph keeps it in its areas list.
        if (bp == null || bp.vertexCount < 3) return;

        Location[] points = bp.points;
        int fromX, toX, fromY, toY;
        // Extreme starting values let the first point set all four bounds.
        fromX = fromY = Integer.MAX_VALUE;
        toX = toY = Integer.MIN_VALUE;
        for (Location point : points) {
            int[] coord = GeoUtils.toTileIndex(point.getLatitude(), point.getLongitude());
            fromX = Math.min(coord[0], fromX);
            toX = Math.max(coord[0], toX);
            fromY = Math.min(coord[1], fromY);
            toY = Math.max(coord[1], toY);
        }

        for (int x = fromX; x <= toX; x++) {
            HashMap<Integer, HashSet<Area>> gridLine = index.areaGrid.get(x);
            if (gridLine == null) {
                gridLine = new HashMap<>();
                index.areaGrid.put(x, gridLine);
            }
            for (int y = fromY; y <= toY; y++) {
                HashSet<Area> areaSet = gridLine.get(y);
                if (areaSet == null) {
                    areaSet = new HashSet<>();
                    gridLine.put(y, areaSet);
                }
                areaSet.add(area);
            }
        }
    }

    /**
     * Same 3×3 gathering over linkGrid; the result is a new set, so changing it leaves the grid
     * untouched.
     */
    public final HashSet<GraphEdge> nearbyLinks(double lat, double lng) {
        int[] index = GeoUtils.toTileIndex(lat, lng);
        int x = index[0];
        int y = index[1];
        HashSet<GraphEdge> links = new HashSet<>();

        for (int lx = x - 1; lx <= x + 1; lx++) {
            HashMap<Integer, HashSet<GraphEdge>> column = linkGrid.get(lx);
            if (column == null) continue;
            for (int ly = y - 1; ly <= y + 1; ly++) {
                HashSet<GraphEdge> edgeSet = column.get(ly);
                if (edgeSet == null) continue;
                links.addAll(edgeSet);
            }
        }

        return links;
    }

    /**
     * Candidate source for Graph.findNearestArea; an area is found from any tile in its bounding
     * box, plus one tile of margin from the neighbourhood.
     */
    public final HashSet<Area> nearbyAreas(double lat, double lng) {
        int[] index = GeoUtils.toTileIndex(lat, lng);
        int x = index[0];
        int y = index[1];
        HashSet<Area> areas = new HashSet<>();

        for (int lx = x - 1; lx <= x + 1; lx++) {
            HashMap<Integer, HashSet<Area>> column = areaGrid.get(lx);
            if (column == null) continue;
            for (int ly = y - 1; ly <= y + 1; ly++) {
                HashSet<Area> areaSet = column.get(ly);
                if (areaSet == null) continue;
                areas.addAll(areaSet);
            }
        }

        return areas;
    }
}
