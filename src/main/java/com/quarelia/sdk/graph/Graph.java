/*
 * Holds a navigation graph: vertices keyed by name, a list of areas, an optional outline polygon
 * and a SpatialIndex over all of them. Built from a GetGraphById.Result, it parses the JSON data
 * string at once. Built from a GetGraphsInRadius.Result, it keeps only metadata and the outline,
 * so vertices and areas stay null and hasData is false. findArea and findNearestArea answer point
 * queries through the index.
 */
package com.quarelia.sdk.graph;

import android.location.Location;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.quarelia.sdk.geo.LocationUtils;

public class Graph {

    public String id;
    String title;
    Location center;
    long changed;
    public int type;
    String data;
    /**
     * Created by both result constructors; the no-argument constructor leaves it null.
     */
    public SpatialIndex index;

    public Map<String, Vertex> vertices;
    List<Area> areas;

    Polygon polygon;

    public Graph(){}

    public Graph(GetGraphById.Result graph) {
        this(graph.id, graph.title,
                LocationUtils.createFromLatLng(graph.lat, graph.lng),
                graph.changed, graph.type, graph.data
        );
    }

    /**
     * Summary graph: no parse, so vertices and areas remain null and findNearestArea returns null.
     */
    public Graph(GetGraphsInRadius.Result radiusGraph) {
        this.index = new SpatialIndex(this);
        this.id = radiusGraph.id;
        this.title = radiusGraph.title;
        this.center = LocationUtils.createFromLatLng(radiusGraph.lat, radiusGraph.lng);
        this.changed = radiusGraph.changed;
        this.type = radiusGraph.type;
        if (radiusGraph.polygon != null) {
            this.polygon = new Polygon(radiusGraph.polygon);
        }
        this.data = null;
    }

    private Graph(String id, String title, Location center, long changed, int type, String data) {
        this.index = new SpatialIndex(this);
        this.id = id;
        this.title = title;
        this.center = center;
        this.changed = changed;
        this.type = type;
        this.data = data;
        parse();
    }

    /**
     * Order matters: vertices are registered first because edges look up their endpoints by name
     * in the vertices map. Areas must all exist before the final pass that ties them to vertices.
     * Any JSONException becomes a RuntimeException with the message "can't parse graph".
     */
    private void parse() {
        try {
            vertices = new HashMap<>();
            areas = new ArrayList<>();

            JSONObject graph = new JSONObject(data);

            JSONArray vertexArray = graph.getJSONArray("graph_vertices");
            int vertexCount = vertexArray.length();
            for (int i = 0; i < vertexCount; i++) {
                JSONObject vertexObject = vertexArray.getJSONObject(i);
                Vertex vertex = Vertex.parseVertex(id, vertexObject);
                // A later vertex with an already used name replaces the earlier one in the map.
                vertices.put(vertex.name, vertex);
                SpatialIndex.addVertex(index, vertex);
            }
            JSONObject adjacencies = graph.getJSONObject("graph_adjacencies");
            for (Iterator<String> it = adjacencies.keys(); it.hasNext();) {
                String name = it.next();
                Vertex vertex = vertices.get(name);
                if (vertex == null) continue;
                JSONArray edges = adjacencies.getJSONArray(name);
                int edgesCount = edges.length();
                for (int i = 0; i < edgesCount; i++) {
                    JSONObject edgeObject = edges.getJSONObject(i);
                    GraphEdge edge = GraphEdge.fromJson(vertex, edgeObject, vertices);
                    vertex.edges.add(edge);
                    SpatialIndex.addLink(index, edge);
                }
            }

            // Buildings are kept whatever code fromJson gives them, unlike logical areas below.
            JSONArray buildings = graph.optJSONArray("buildings");
            if (buildings != null) {
                int size = buildings.length();
                for (int i = 0; i < size; i++) {
                    Area building = Area.fromJson(buildings.getJSONObject(i), this);
                    areas.add(building);
                    SpatialIndex.addArea(index, building);
                }
            }

            JSONArray areas = graph.optJSONArray("logical_areas");
            if (areas != null) {
                int size = areas.length();
                for (int i = 0; i < size; i++) {
                    Area area = Area.fromJson(areas.getJSONObject(i), this);
                    // Drops logical areas whose type string fromJson didn't recognise.
                    if (area.type == -1) continue;
                    this.areas.add(area);
                    SpatialIndex.addArea(index, area);
                }
            }

            if (graph.has("polygon")) {
                polygon = new Polygon(graph.getJSONArray("polygon"));
            }

            // Only when world_location is present and no building or logical area was read: a
            // synthetic building named after the graph id gets one floor per vertex floor that
            // logical_floors lacks, labelled with its number. For example, vertices on floors 0
            // and 2 with only floor 0 listed add floor 2 as "2".
            if (graph.has("world_location") && this.areas.size() == 0) {
                Building floors = new Building(graph.optJSONObject("logical_floors"));
                for (Vertex vertex : vertices.values()) {
                    int floor = vertex.floor;
                    if (!floors.floors.containsKey(floor))
                        floors.addFloor(floor, String.valueOf(floor));
                }
                // polygon is null when the data has no "polygon" key; this area then stays in
                // areas but addArea leaves it out of the index.
                Area worldBuilding = new Area(id, 0, polygon, floors, this);
                this.areas.add(worldBuilding);
                SpatialIndex.addArea(index, worldBuilding);
            } else if (polygon != null) {
                Area portalArea = new Area(id, 4, polygon, null, this);
                this.areas.add(portalArea);
                SpatialIndex.addArea(index, portalArea);
            }

            // GPS traps collect edges among their tagged vertices; every other area is added to
            // the connections of each vertex whose location lies inside its polygon.
            for (Area area : this.areas) {
                if (area.isGpsTrap()) {
                    String gpsTrapName = area.name;
                    GpsTrapArea trapArea = (GpsTrapArea) area;
                    for (Vertex vertex : vertices.values()) {
                        if (gpsTrapName.equals(vertex.gpsTrap)) trapArea.linkVertex(vertex);
                    }
                } else if (area.type != -1) {
                    for (Vertex vertex : vertices.values()) {
                        if (area.contains(vertex.getLocation())) {
                            vertex.connections.add(area);
                        }
                    }
                }
            }
        } catch(JSONException e) {
            throw new RuntimeException("can't parse graph");
        }
    }

    /**
     * True only for graphs built from a GetGraphById.Result, since the radius constructor sets
     * data to null.
     */
    public final boolean hasData() {
        return data != null;
    }

    @Override
    public String toString() {
        return String.format("Graph: %s", id);
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hashCode both rest on id alone.
        if (!(o instanceof Graph) || o == null) return false;
        Graph other = (Graph) o;
        return other.id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    // logic ------------------------------------------------------------------------------------------------
    public final Area findArea(Location point) {
        // Uses a fixed search limit of 15 in the units Polygon.distanceTo returns.
        return findNearestArea(point, 15f);
    }

    /**
     * Only areas in the 3×3 tile neighbourhood are candidates. A non-portal area containing the
     * point is returned at once, whichever the set yields first. Otherwise the closest non-portal
     * area within maxDist wins, and the portal is the last resort. For example, with maxDist 15, a
     * building 10 away is returned, while at 20 the result is the portal if it contains or is
     * within 15 of the point, else null.
     */
    public final Area findNearestArea(Location point, float maxDist) {
        if (areas == null) return null;
        double minDist = Double.MAX_VALUE;
        Area nearest = null;
        Area portal = null;

        HashSet<Area> areas = index.nearbyAreas(point.getLatitude(), point.getLongitude());
        for (Area area : areas) {
            if (area.type == 4) {
                portal = area;
                continue;
            }
            if (area.contains(point)) {
                return area;
            }
            double distance = area.distanceTo(point);
            if (distance < minDist) {
                minDist = distance;
                nearest = area;
            }
        }

        if (minDist <= maxDist) return nearest;
        if (portal != null && (portal.contains(point) || portal.distanceTo(point) <= maxDist))
            return portal;
        return null;
    }

    // computational part -----------------------------------------------------------------------------------------------------
    public final boolean contains(Location point) {
        // Needs an outline; a radius-built graph has one only if its result carried a polygon.
        return polygon.contains(point);
    }

    public final float distanceTo(Location point) {
        return polygon.distanceTo(point);
    }
}
