// Stand-in server for the outside hosts the app calls (see the class comment).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in server (see Main): a venue of stubs/data/graphs.json, read the way the SDK
 * reads its graph data (graph_vertices, graph_adjacencies, buildings), plus the geometry the
 * server's answers need.
 */
final class Venue {
    private static List<Venue> all;

    final JsonObject record;
    final String id;
    final String title;
    final Map<String, Vertex> vertices = new LinkedHashMap<>();
    /** The building outline as {lat, lng} pairs. */
    final List<double[]> outline = new ArrayList<>();
    /** Floor level to floor name. */
    final JsonObject floors;

    static final class Vertex {
        final String name;
        final double lat;
        final double lng;
        final int floor;
        final int type;
        final List<Edge> edges = new ArrayList<>();

        Vertex(JsonObject json) {
            name = json.get("vertex_name").getAsString();
            lng = json.get("vertex_x").getAsDouble();
            lat = json.get("vertex_y").getAsDouble();
            floor = (int) Math.round(json.get("vertex_z").getAsDouble());
            type = json.has("vertex_type") ? json.get("vertex_type").getAsInt() : 0;
        }

        /** Doorways, as the SDK's Vertex.isDoorway. */
        boolean isDoorway() {
            return type == 9 || type == 11 || type == 32 || type == 34;
        }

        /** Floor connectors (the SDK's transport vertices): 3 elevator, 4 stairs, 5 escalator, 14 ramp. */
        String connector() {
            switch (type) {
                case 3:
                    return "elevator";
                case 5:
                    return "escalator";
                case 14:
                    return "ramp";
                default:
                    return "stairs";
            }
        }
    }

    static final class Edge {
        final Vertex to;
        final double weight;

        Edge(Vertex to, double weight) {
            this.to = to;
            this.weight = weight;
        }
    }

    private Venue(JsonObject record) {
        this.record = record;
        id = record.get("id").getAsString();
        title = record.get("title").getAsString();
        JsonObject data = record.getAsJsonObject("data");
        for (JsonElement element : data.getAsJsonArray("graph_vertices")) {
            Vertex vertex = new Vertex(element.getAsJsonObject());
            vertices.put(vertex.name, vertex);
        }
        for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject("graph_adjacencies").entrySet()) {
            Vertex from = vertices.get(entry.getKey());
            for (JsonElement element : entry.getValue().getAsJsonArray()) {
                JsonObject edge = element.getAsJsonObject();
                Vertex to = vertices.get(edge.get("edge_target").getAsString());
                if (from != null && to != null) {
                    double weight = edge.has("edge_weight") ? edge.get("edge_weight").getAsDouble() : 0;
                    from.edges.add(new Edge(to, weight > 0 ? weight : distance(from.lat, from.lng, to.lat, to.lng)));
                }
            }
        }
        JsonObject building = data.getAsJsonArray("buildings").get(0).getAsJsonObject();
        for (JsonElement point : building.getAsJsonArray("points")) {
            outline.add(new double[] {point.getAsJsonObject().get("lat").getAsDouble(), point.getAsJsonObject().get("lng").getAsDouble()});
        }
        floors = building.getAsJsonObject("floors");
    }

    static synchronized List<Venue> all() {
        if (all == null) {
            List<Venue> venues = new ArrayList<>();
            for (JsonElement record : Main.read("graphs.json").getAsJsonArray()) {
                venues.add(new Venue(record.getAsJsonObject()));
            }
            all = Collections.unmodifiableList(venues);
        }
        return all;
    }

    static Venue byId(String id) {
        for (Venue venue : all()) {
            if (venue.id.equals(id)) {
                return venue;
            }
        }
        return null;
    }

    /** The venue whose building holds the point, or null. */
    static Venue at(double lat, double lng) {
        for (Venue venue : all()) {
            if (venue.contains(lat, lng)) {
                return venue;
            }
        }
        return null;
    }

    String floorName(int floor) {
        return floors.has(String.valueOf(floor)) ? floors.get(String.valueOf(floor)).getAsString() : String.valueOf(floor);
    }

    JsonArray polygon() {
        JsonArray polygon = new JsonArray();
        for (double[] point : outline) {
            polygon.add(latLng(point[0], point[1]));
        }
        return polygon;
    }

    /** Even-odd test of the point against the building outline. */
    boolean contains(double lat, double lng) {
        boolean inside = false;
        for (int i = 0, j = outline.size() - 1; i < outline.size(); j = i++) {
            double[] a = outline.get(i);
            double[] b = outline.get(j);
            if ((a[1] > lng) != (b[1] > lng) && lat < (b[0] - a[0]) * (lng - a[1]) / (b[1] - a[1]) + a[0]) {
                inside = !inside;
            }
        }
        return inside;
    }

    /** Metres from the point to the building, 0 inside. */
    double distanceTo(double lat, double lng) {
        if (contains(lat, lng)) {
            return 0;
        }
        double best = Double.MAX_VALUE;
        double scale = Math.cos(Math.toRadians(lat));
        for (int i = 0; i < outline.size(); i++) {
            double[] a = outline.get(i);
            double[] b = outline.get((i + 1) % outline.size());
            // nearest point of the side, on a local flat projection
            double ax = (a[1] - lng) * scale, ay = a[0] - lat, bx = (b[1] - lng) * scale, by = b[0] - lat;
            double dx = bx - ax, dy = by - ay;
            double t = dx == 0 && dy == 0 ? 0 : Math.max(0, Math.min(1, -(ax * dx + ay * dy) / (dx * dx + dy * dy)));
            best = Math.min(best, distance(lat, lng, a[0] + t * (b[0] - a[0]), a[1] + t * (b[1] - a[1])));
        }
        return best;
    }

    /** The nearest vertex on the floor (any floor if none there), doorways only if asked. */
    Vertex nearest(double lat, double lng, int floor, boolean doorway) {
        Vertex best = null;
        double bestCost = Double.MAX_VALUE;
        for (Vertex vertex : vertices.values()) {
            if (doorway && !vertex.isDoorway()) {
                continue;
            }
            double cost = distance(lat, lng, vertex.lat, vertex.lng) + (vertex.floor == floor ? 0 : 1e6);
            if (cost < bestCost) {
                bestCost = cost;
                best = vertex;
            }
        }
        return best;
    }

    static JsonObject latLng(double lat, double lng) {
        JsonObject point = new JsonObject();
        point.addProperty("lat", lat);
        point.addProperty("lng", lng);
        return point;
    }

    /** Haversine distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(Math.min(1, a)));
    }

    /** Initial bearing in degrees, 0 north, clockwise. */
    static double bearing(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dl = Math.toRadians(lng2 - lng1);
        double y = Math.sin(dl) * Math.cos(p2), x = Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }
}
