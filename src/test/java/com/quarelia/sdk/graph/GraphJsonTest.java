package com.quarelia.sdk.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.quarelia.sdk.geo.LocationUtils;
import com.quarelia.sdk.geo.model.Triple;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.adapter.SdkTypeAdapterFactory;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GraphJsonTest {
    // the API client's Gson
    private final Gson gson = new GsonBuilder().registerTypeAdapterFactory(new SdkTypeAdapterFactory()).create();

    // a-b-c on floor 0 in an L, d above c on floor 1; c and d lie in the gps trap "lot"
    private static final String DATA = "{\"graph_vertices\":["
            + "{\"vertex_name\":\"a\",\"vertex_x\":34.0,\"vertex_y\":32.0,\"vertex_z\":0},"
            + "{\"vertex_name\":\"b\",\"vertex_x\":34.0002,\"vertex_y\":32.0,\"vertex_z\":0},"
            + "{\"vertex_name\":\"c\",\"vertex_x\":34.0002,\"vertex_y\":32.0002,\"vertex_z\":0,\"gps_trap\":\"lot\"},"
            + "{\"vertex_name\":\"d\",\"vertex_x\":34.0002,\"vertex_y\":32.0002,\"vertex_z\":1,\"gps_trap\":\"lot\"}],"
            + "\"graph_adjacencies\":{\"a\":[{\"edge_target\":\"b\",\"edge_weight\":20}],"
            + "\"b\":[{\"edge_target\":\"a\"},{\"edge_target\":\"c\"}],\"c\":[{\"edge_target\":\"b\"},"
            + "{\"edge_target\":\"d\",\"edge_context\":1}],\"d\":[{\"edge_target\":\"c\"}],\"x\":[{\"edge_target\":\"a\"}]},"
            + "\"buildings\":[{\"name\":\"Mall\",\"points\":[{\"lat\":31.9999,\"lng\":33.9999},"
            + "{\"lat\":31.9999,\"lng\":34.0003},{\"lat\":32.0003,\"lng\":34.0003},{\"lat\":32.0003,\"lng\":33.9999}],"
            + "\"floors\":{\"0\":\"Ground\",\"1\":\"First\"}}],"
            + "\"logical_areas\":[{\"name\":\"lot\",\"type\":\"gps_trap\",\"points\":[{\"lat\":32.0001,\"lng\":34.0001},"
            + "{\"lat\":32.0001,\"lng\":34.0003},{\"lat\":32.0003,\"lng\":34.0003}]},"
            + "{\"name\":\"odd\",\"type\":\"unknown\",\"points\":[]}]}";

    @Test
    public void graphReplyDataBuildsTheGraphThatSnappingWalks() {
        JsonObject result = new JsonObject();
        result.addProperty("id", "g1");
        result.addProperty("title", "Mall");
        result.addProperty("lat", 32.0001);
        result.addProperty("lng", 34.0001);
        result.addProperty("data", DATA);
        JsonObject reply = new JsonObject();
        reply.addProperty("state", 0);
        reply.add("graph", result);
        GetGraphById.Response response = gson.fromJson(reply, GetGraphById.Response.class);
        GraphManager manager = new GraphManager();
        manager.lastLocation = LocationUtils.createLocationWithAltitude(32.00001, 34.00015, 0);

        new GraphByIdListener(manager, new GraphSelectListener(manager)).onLoaded(response.graph);

        Graph graph = manager.currentGraph;
        Area building = manager.currentSnap;
        assertEquals(4, graph.vertices.size());
        assertSame(graph.vertices.get("b"), graph.vertices.get("a").edges.get(0).to);
        assertEquals("Mall", building.name);
        assertTrue(building.isBuilding());
        assertEquals("First", building.floors.getNearestFloor(1).name);
        Triple<Location, Vertex, Vertex> snap = PathSnapper.nearestSegment(manager.lastLocation, graph, building);
        assertEquals(32.0, snap.first.getLatitude(), 1e-6);
        assertEquals(34.00015, snap.first.getLongitude(), 1e-6);
        assertSame(graph.vertices.get("b"), snap.second);
        assertSame(graph.vertices.get("a"), snap.third);
        // the walk from the snapped point, 4.7 m from b, goes up the edge b-c toward this point only
        // by the 0.3 m left of its 5 m radius
        Location walked = PathSnapper.snapToPath(LocationUtils.createFromLatLng(32.0001, 34.00025),
                manager.lastLocation, graph, building);
        assertEquals(32.0000026, walked.getLatitude(), 1e-7);
        assertEquals(34.0002, walked.getLongitude(), 1e-6);
    }

    @Test
    public void snappingKeepsToTheFloorAndGpsTrapsLinkOnlyTheirVertices() {
        Graph graph = new Graph(gson.fromJson("{\"id\":\"g1\",\"data\":" + gson.toJson(DATA) + "}",
                GetGraphById.Result.class));
        Location upstairs = LocationUtils.createLocationWithAltitude(32.00001, 34.00015, 1);

        assertNull(PathSnapper.nearestSegment(upstairs, graph, null));
        assertEquals(2, graph.areas.size());
        GpsTrapArea lot = (GpsTrapArea) graph.areas.get(1);
        // c-d and d-c are one link, and b-c stays out because b is not in the trap
        assertEquals(1, lot.links.size());
        assertTrue(lot.links.contains(graph.vertices.get("d").edges.get(0)));
    }

    @Test
    public void worldLocationGraphGetsOneBuildingCoveringEveryVertexFloor() {
        Graph graph = new Graph(gson.fromJson("{\"id\":\"g2\",\"data\":" + gson.toJson(
                "{\"world_location\":{},\"logical_floors\":{\"0\":\"Lobby\"},\"graph_adjacencies\":{},"
                + "\"polygon\":[{\"lat\":31.9,\"lng\":33.9},{\"lat\":31.9,\"lng\":34.1},{\"lat\":32.1,\"lng\":34.1}],"
                + "\"graph_vertices\":[{\"vertex_name\":\"a\",\"vertex_x\":34.0,\"vertex_y\":32.0,\"vertex_z\":0},"
                + "{\"vertex_name\":\"b\",\"vertex_x\":34.0,\"vertex_y\":32.0,\"vertex_z\":3}]}") + "}",
                GetGraphById.Result.class));

        assertEquals(1, graph.areas.size());
        Area building = graph.areas.get(0);
        assertEquals("g2", building.name);
        assertTrue(building.isBuilding());
        assertEquals("Lobby", building.floors.getFloor(0).name);
        assertEquals("3", building.floors.getFloor(3).name);
    }
}
