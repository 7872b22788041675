// Stand-in server for the outside hosts the app calls (see the class comment).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

/**
 * Part of the stand-in server (see Main): the routing of the Wayline API. GET /directions computes
 * a route on the venue graph (Dijkstra) between "poi:<id>", "llf:<lat>,<lng>,<floor>",
 * "gp:<graphId>,<vertex>" or "<lat>,<lng>" ends, and answers it in the shape GetDirections reads:
 * steps whose type is the manoeuvre at their end ("go" first, then turns, floor changes,
 * entering or leaving the building, "destination"), with JWT-shaped tts and point names carrying
 * the claims SpeechClip reads. indoorMode follows RouteOptions.toFlags() as the settings sheet sets
 * it: bit 1 avoids stairs, 2 elevators, 4 escalators; an avoided connector is used only where no
 * other way exists.
 * GET /directions/voice answers a short tone clip (WAV) for a prompt; "basic" gives the built-in
 * prompts, keyed by clip name.
 */
final class Routes {
    private static final String[] WINDS = {"north", "north-east", "east", "south-east", "south", "south-west", "west", "north-west"};
    private static final String[] TURNS = {"right", "left", "right-slight", "left-slight", "right-sharp", "left-sharp"};
    private static final String[] CONNECTORS = {"stairs", "elevator", "escalator", "ramp"};
    private static final double WALK = 1.2;
    private static final double DRIVE = 8;

    private Routes() {
    }

    /** A route point: where, on which floor, the graph vertex if it is one, outdoors or not. */
    private static final class Point {
        final double lat;
        final double lng;
        final int floor;
        final Venue.Vertex vertex;
        final boolean outdoor;
        String name;
        Venue venue;

        Point(double lat, double lng, int floor, Venue.Vertex vertex, boolean outdoor) {
            this.lat = lat;
            this.lng = lng;
            this.floor = floor;
            this.vertex = vertex;
            this.outdoor = outdoor;
        }

        JsonArray location() {
            JsonArray location = new JsonArray();
            location.add(lat);
            location.add(lng);
            location.add(floor);
            return location;
        }
    }

    private static Point end(String text) {
        String[] parts = text.substring(text.indexOf(':') + 1).split(",");
        double lat, lng;
        int floor = 0;
        Venue venue = null;
        Venue.Vertex vertex = null;
        String name = null;
        if (text.startsWith("poi:")) {
            JsonObject poi = Api.poi(text.substring(4));
            lat = poi.get("lat").getAsDouble();
            lng = poi.get("lng").getAsDouble();
            floor = poi.get("floor").getAsInt();
            name = poi.get("title").getAsString();
            venue = Venue.byId(poi.get("graph").getAsString());
        } else if (text.startsWith("gp:") && parts.length == 2) {
            venue = Venue.byId(parts[0]);
            vertex = venue == null ? null : venue.vertices.get(parts[1]);
            if (vertex == null) {
                throw new Main.Fail(404, "no vertex " + text);
            }
            lat = vertex.lat;
            lng = vertex.lng;
            floor = vertex.floor;
            name = venue.title;
        } else if (text.startsWith("llf:") && parts.length == 3 || !text.contains(":") && parts.length == 2) {
            lat = Double.parseDouble(parts[0]);
            lng = Double.parseDouble(parts[1]);
            floor = parts.length == 3 ? (int) Math.round(Double.parseDouble(parts[2])) : 0;
        } else {
            throw new Main.Fail(400, "bad route end " + text);
        }
        if (venue == null) {
            venue = Venue.at(lat, lng);
        }
        Point point = new Point(lat, lng, floor, vertex, venue == null);
        point.venue = venue;
        point.name = name != null ? name : String.format("%.5f, %.5f", lat, lng);
        return point;
    }

    static void directions(Main.Call call) {
        Point from = end(call.need("from")), to = end(call.need("to"));
        int flags = call.query.containsKey("indoorMode") ? (int) call.number("indoorMode") : 0;
        boolean driving = "driving".equals(call.query.get("outdoorMode"));
        Venue venue = from.venue != null ? from.venue : to.venue;
        if (from.venue != null && to.venue != null && from.venue != to.venue) {
            call.reply(Api.state(1));
            return;
        }
        List<Point> points = new ArrayList<>();
        if (venue == null) {
            points.add(from);
            points.add(to);
        } else {
            Venue.Vertex start = attach(venue, from), goal = attach(venue, to);
            List<Venue.Vertex> path = shortestPath(start, goal, flags);
            if (path == null) {
                call.reply(Api.state(1));
                return;
            }
            if (from.vertex == null && Venue.distance(from.lat, from.lng, start.lat, start.lng) > 1) {
                points.add(from);
            }
            for (Venue.Vertex vertex : path) {
                points.add(new Point(vertex.lat, vertex.lng, vertex.floor, vertex, false));
            }
            if (to.vertex == null) {
                points.add(to);
            }
        }
        if (points.size() == 1) {
            // both ends on one vertex: a route of no length, still with its destination step
            points.add(points.get(0));
        }
        JsonArray steps = steps(points, venue, from, to, driving);
        double time = 0;
        JsonArray overview = new JsonArray();
        double[] bounds = {90, 180, -90, -180};
        for (int i = 0; i < steps.size(); i++) {
            time += steps.get(i).getAsJsonObject().get("duration").getAsDouble();
        }
        double length = 0;
        for (int i = 0; i < points.size(); i++) {
            Point point = points.get(i);
            overview.add(point.location());
            bounds = new double[] {Math.min(bounds[0], point.lat), Math.min(bounds[1], point.lng), Math.max(bounds[2], point.lat), Math.max(bounds[3], point.lng)};
            length += i == 0 ? 0 : Venue.distance(points.get(i - 1).lat, points.get(i - 1).lng, point.lat, point.lng);
        }
        JsonObject path = new JsonObject();
        JsonArray box = new JsonArray();
        for (double value : bounds) {
            box.add(value);
        }
        path.add("bounds", box);
        path.add("directions", steps);
        path.add("overview", overview);
        path.addProperty("summary", String.format("%s, %d m, %d min", venue == null ? "Outdoor route" : venue.title, Math.round(length), (int) Math.ceil(time / 60)));
        JsonObject info = new JsonObject();
        JsonArray copyrights = new JsonArray();
        copyrights.add("Map data: Wayline sample venue");
        info.add("copyrights", copyrights);
        info.addProperty("totalTime", time);
        JsonObject data = new JsonObject();
        data.add("info", info);
        data.add("startPoint", pointInfo(from));
        data.add("endPoint", pointInfo(to));
        data.add("path", path);
        JsonObject reply = Api.state(0);
        reply.add("data", data);
        call.reply(reply);
    }

    /** The graph vertex a route end joins: its own, the nearest on its floor, or a doorway from outdoors. */
    private static Venue.Vertex attach(Venue venue, Point point) {
        if (point.vertex != null) {
            return point.vertex;
        }
        Venue.Vertex vertex = venue.nearest(point.lat, point.lng, point.floor, point.outdoor);
        return vertex != null ? vertex : venue.nearest(point.lat, point.lng, point.floor, false);
    }

    private static boolean allowed(String connector, int flags) {
        switch (connector) {
            case "stairs":
                return (flags & 1) == 0;
            case "elevator":
                return (flags & 2) == 0;
            case "escalator":
                return (flags & 4) == 0;
            default:
                return true;
        }
    }

    private static List<Venue.Vertex> shortestPath(Venue.Vertex start, Venue.Vertex goal, int flags) {
        Map<Venue.Vertex, Double> cost = new HashMap<>();
        Map<Venue.Vertex, Venue.Vertex> previous = new HashMap<>();
        PriorityQueue<Object[]> queue = new PriorityQueue<>((a, b) -> Double.compare((Double) a[1], (Double) b[1]));
        cost.put(start, 0.0);
        queue.add(new Object[] {start, 0.0});
        while (!queue.isEmpty()) {
            Object[] head = queue.poll();
            Venue.Vertex vertex = (Venue.Vertex) head[0];
            if ((Double) head[1] > cost.get(vertex)) {
                continue;
            }
            if (vertex == goal) {
                List<Venue.Vertex> path = new ArrayList<>();
                for (Venue.Vertex step = goal; step != null; step = previous.get(step)) {
                    path.add(step);
                }
                Collections.reverse(path);
                return path;
            }
            for (Venue.Edge edge : vertex.edges) {
                double weight = edge.weight;
                if (edge.to.floor != vertex.floor && !allowed(vertex.connector(), flags)) {
                    weight += 1000;
                }
                double next = cost.get(vertex) + weight;
                if (next < cost.getOrDefault(edge.to, Double.MAX_VALUE)) {
                    cost.put(edge.to, next);
                    previous.put(edge.to, vertex);
                    queue.add(new Object[] {edge.to, next});
                }
            }
        }
        return null;
    }

    private static double bearing(Point a, Point b) {
        return Venue.bearing(a.lat, a.lng, b.lat, b.lng);
    }

    /** The turn from heading a to heading b, -180..180, positive clockwise (to the right). */
    private static double turn(double a, double b) {
        double angle = (b - a + 540) % 360 - 180;
        return angle == -180 ? 180 : angle;
    }

    private static String side(double angle) {
        return angle >= 30 ? "right" : angle <= -30 ? "left" : "ahead";
    }

    private static JsonArray steps(List<Point> points, Venue venue, Point from, Point to, boolean driving) {
        JsonArray steps = new JsonArray();
        int n = points.size();
        int firstVertex = points.get(0).vertex != null ? 0 : 1, lastVertex = points.get(n - 1).vertex != null ? n - 1 : n - 2;
        double heading = n > 1 ? bearing(points.get(0), points.get(1)) : 0;
        String wind = WINDS[(int) Math.round(heading / 45) % 8];
        steps.add(step("go", wind, null, null, points.subList(0, 1), 0, points.get(0).outdoor, driving, "Head " + wind));
        int start = 0;
        for (int i = 1; i < n; i++) {
            Point here = points.get(i), before = points.get(i - 1);
            Point next = i + 1 < n ? points.get(i + 1) : null;
            double angle = next == null || before.floor != here.floor || next.floor != here.floor ? 0 : turn(bearing(before, here), bearing(here, next));
            String type = null, side = null, text;
            JsonObject claims = new JsonObject();
            double extra = 0;
            if (next == null) {
                type = "destination";
                side = n > 2 && points.get(n - 3).floor == here.floor && before.floor == here.floor
                        ? side(turn(bearing(points.get(n - 3), before), bearing(before, here))) : "ahead";
                text = "Arrive at " + to.name + (side.equals("ahead") ? ", ahead" : ", on your " + side);
                if (!here.outdoor) {
                    claims.addProperty("floor", venue.floorName(here.floor));
                }
            } else if (next.floor != here.floor) {
                String connector = here.vertex.connector();
                type = connector + (next.floor > here.floor ? "-up" : "-down");
                claims.addProperty("floor", venue.floorName(next.floor));
                text = "Take the " + connector + (next.floor > here.floor ? " up" : " down") + " to " + venue.floorName(next.floor);
                extra = connector.equals("elevator") ? 30 : 15 * Math.abs(next.floor - here.floor);
            } else if (i == firstVertex && from.outdoor || i == lastVertex && to.outdoor) {
                type = from.outdoor && i == firstVertex ? "go-indoor" : "go-outdoor";
                side = side(angle);
                claims.addProperty("building", venue.title);
                text = (type.equals("go-indoor") ? "Enter " : "Leave ") + venue.title + (side.equals("ahead") ? "" : " on your " + side);
            } else if (here.vertex != null && i != lastVertex && Math.abs(angle) >= 30) {
                type = TURNS[(angle > 0 ? 0 : 1) + (Math.abs(angle) < 60 ? 2 : Math.abs(angle) > 135 ? 4 : 0)];
                text = "Turn " + type.replace("-slight", " slightly").replace("-sharp", " sharply").replaceFirst("^(\\w+) (\\w+)$", "$2 $1");
            } else {
                continue;
            }
            JsonObject step = step(type, null, side, claims.size() == 0 ? null : Accounts.sign(claims), points.subList(start, i + 1), extra,
                    before.outdoor || here.outdoor && next == null, driving, text);
            steps.add(step);
            start = next != null && next.floor != here.floor ? i + 1 : i;
        }
        return steps;
    }

    private static JsonObject step(String type, String wind, String side, String tts, List<Point> line, double extra, boolean outdoor, boolean driving, String text) {
        JsonArray polyline = new JsonArray();
        double distance = 0;
        for (int i = 0; i < line.size(); i++) {
            polyline.add(line.get(i).location());
            distance += i == 0 ? 0 : Venue.distance(line.get(i - 1).lat, line.get(i - 1).lng, line.get(i).lat, line.get(i).lng);
        }
        Point last = line.get(line.size() - 1);
        JsonObject step = new JsonObject();
        step.addProperty("distance", distance);
        step.addProperty("duration", distance / (outdoor && driving ? DRIVE : WALK) + extra);
        step.addProperty("type", type);
        step.addProperty("text", text);
        step.addProperty("html", text.replaceFirst("^(\\S+)", "<b>$1</b>"));
        step.add("startLocation", line.get(0).location());
        step.add("endLocation", last.location());
        step.add("polyline", polyline);
        step.addProperty("windDirection", wind);
        step.addProperty("floor", last.floor);
        step.addProperty("side", side);
        step.addProperty("travelMode", !outdoor ? "walking-indoor" : driving ? "driving-car" : "walking-outdoor");
        step.addProperty("tts", tts);
        return step;
    }

    private static JsonObject pointInfo(Point point) {
        JsonObject info = new JsonObject();
        info.addProperty("name", point.name);
        info.addProperty("graph", point.outdoor ? "" : point.venue.id);
        if (!point.outdoor) {
            JsonObject graph = new JsonObject(), floor = new JsonObject();
            graph.addProperty("graph", point.venue.title);
            floor.addProperty("floor", point.venue.floorName(point.floor));
            info.addProperty("graphTitle", Accounts.sign(graph));
            info.addProperty("floorName", Accounts.sign(floor));
        }
        info.add("location", point.location());
        return info;
    }

    /** GET /directions/voice?text=<clip path>&hl, header token: {state, data: Base64 WAV}. */
    static void voice(Main.Call call) {
        String path = call.need("text");
        JsonObject reply = Api.state(0);
        if (path.equals("basic")) {
            JsonObject clips = new JsonObject();
            for (String key : basicPrompts()) {
                clips.addProperty(key, Base64.getEncoder().encodeToString(clip(key.replace('-', ' '))));
            }
            reply.addProperty("data", Base64.getEncoder().encodeToString(clips.toString().getBytes(StandardCharsets.UTF_8)));
        } else {
            reply.addProperty("data", Base64.getEncoder().encodeToString(clip(prompt(path, call.header("token")))));
        }
        call.reply(reply);
    }

    /** The built-in clips SpeechClip may ask for the steps this server makes. */
    private static List<String> basicPrompts() {
        List<String> keys = new ArrayList<>(List.of("lets-go", "reached-destination", "will-reach", "and-then", "return", "go-indoor", "go-outdoor"));
        for (String wind : WINDS) {
            keys.add("go-" + wind);
        }
        keys.addAll(List.of(TURNS));
        for (String side : new String[] {"left", "right", "ahead"}) {
            keys.add("destination-" + side);
            keys.add("destination-inside-" + side);
        }
        for (String side : new String[] {"left", "right"}) {
            keys.add("go-indoor-" + side);
            keys.add("go-outdoor-" + side);
            for (String connector : CONNECTORS) {
                keys.add(connector + "-" + side);
            }
        }
        return keys;
    }

    /** The words of a downloaded clip: from its path and the claims of the token this server signed. */
    private static String prompt(String path, String token) {
        if (path.matches("next_\\d+_m")) {
            return "in " + path.split("_")[1] + " meters";
        }
        JsonObject claims = Accounts.verify(token);
        if (claims == null) {
            throw new Main.Fail(401, "invalid token for " + path);
        }
        String floor = claims.has("floor") ? claims.get("floor").getAsString() : "";
        if (path.equals("destination-in") && claims.has("graph")) {
            return "your destination is in " + claims.get("graph").getAsString();
        } else if (path.equals("at-floor") && claims.has("floor")) {
            return "on floor " + floor;
        } else if (path.equals("text") && claims.has("text")) {
            return claims.get("text").getAsString();
        } else if (path.matches("exit-(right|left|toward_.+)") && claims.has("floor")) {
            return path.replace('-', ' ').replace('_', ' ') + " to floor " + floor;
        } else if (path.matches("use-(" + String.join("|", CONNECTORS) + ")-(up|down)") && claims.has("floor")) {
            return "take the " + path.substring(4).replace('-', ' ') + " to floor " + floor;
        }
        throw new Main.Fail(404, "no prompt " + path);
    }

    /** A short 8 kHz 8-bit mono WAV: one tone per word, its pitch from the word. */
    static byte[] clip(String words) {
        ByteArrayOutputStream samples = new ByteArrayOutputStream();
        for (String word : words.trim().split("\\s+")) {
            double frequency = 300 + Math.floorMod(word.hashCode(), 600);
            for (int i = 0; i < 400; i++) {
                samples.write(i < 320 ? (int) (128 + 40 * Math.sin(2 * Math.PI * frequency * i / 8000)) : 128);
            }
        }
        int size = samples.size();
        ByteArrayOutputStream wav = new ByteArrayOutputStream();
        wav.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        little(wav, 36 + size, 4);
        wav.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        little(wav, 16, 4);
        little(wav, 1, 2);
        little(wav, 1, 2);
        little(wav, 8000, 4);
        little(wav, 8000, 4);
        little(wav, 1, 2);
        little(wav, 8, 2);
        wav.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        little(wav, size, 4);
        wav.writeBytes(samples.toByteArray());
        return wav.toByteArray();
    }

    private static void little(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(value >>> (8 * i));
        }
    }
}
