// Stand-in server for the outside hosts the app calls (see the class comment).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.imageio.ImageIO;

/**
 * Part of the stand-in server (see Main): the smaller outside services.
 * - https://status-api.example/v5/status: the status for the "version" header (ServerStatus): 4
 *   below the configured minVersion, else the configured statusCode (0 = running).
 * - https://updates.app.example/versions/<package>: the newest version code (configured "versions").
 * - http://tiles.example/indexes-v2 and /<x>_<y>_<z>_<v>.png: the tile index of the venues' floors
 *   (gzip, the layout TileIndexParser reads) and the tiles, v being the floor: the building in the
 *   floor's colour with its corridors, drawn for the tile.
 * - https://maps.googleapis.com/maps/api/geocode/json (address= or latlng=) and
 *   /maps/api/place/details/json (placeid=): answers from the gazetteer in stubs/data/places.json.
 * - http://api.ipstack.com/check: the caller's position from the IP locations of places.json.
 * The UrlFetcher callers send POST with no body for some of these; any method is accepted.
 */
final class Web {
    private static final int MIN_ZOOM = 14;
    private static final int MAX_ZOOM = 21;

    private Web() {
    }

    static void status(Main.Call call) {
        Main.requireApiKey(call);
        if (!call.path.equals("/v5/status")) {
            throw new Main.Fail(404, "no such path");
        }
        String version = call.header("version");
        if (version == null) {
            throw new Main.Fail(400, "missing version");
        }
        JsonObject config = Main.config();
        int status = Integer.parseInt(version.trim()) < config.get("minVersion").getAsInt() ? 4 : config.get("statusCode").getAsInt();
        call.reply(new JsonPrimitive(status));
    }

    static void latestVersion(Main.Call call) {
        JsonObject versions = Main.config().getAsJsonObject("versions");
        String name = call.path.startsWith("/versions/") ? call.path.substring(10) : "";
        if (!versions.has(name)) {
            throw new Main.Fail(404, "no such package");
        }
        call.reply("text/plain", versions.get(name).getAsString().getBytes(StandardCharsets.UTF_8));
    }

    private static double tileX(double lng, int zoom) {
        return (lng + 180) / 360 * (1 << zoom);
    }

    private static double tileY(double lat, int zoom) {
        double rad = Math.toRadians(lat);
        return (1 - Math.log(Math.tan(rad) + 1 / Math.cos(rad)) / Math.PI) / 2 * (1 << zoom);
    }

    /** Zoom -> x -> y -> floors of the tiles that show part of a venue. */
    private static Map<Integer, Map<Integer, Map<Integer, TreeSet<Integer>>>> tiles() {
        Map<Integer, Map<Integer, Map<Integer, TreeSet<Integer>>>> tiles = new TreeMap<>();
        for (Venue venue : Venue.all()) {
            for (int zoom = MIN_ZOOM; zoom <= MAX_ZOOM; zoom++) {
                double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
                for (double[] point : venue.outline) {
                    minX = Math.min(minX, tileX(point[1], zoom));
                    maxX = Math.max(maxX, tileX(point[1], zoom));
                    minY = Math.min(minY, tileY(point[0], zoom));
                    maxY = Math.max(maxY, tileY(point[0], zoom));
                }
                for (int x = (int) minX; x <= (int) maxX; x++) {
                    for (int y = (int) minY; y <= (int) maxY; y++) {
                        TreeSet<Integer> floors = tiles.computeIfAbsent(zoom, k -> new TreeMap<>()).computeIfAbsent(x, k -> new TreeMap<>())
                                .computeIfAbsent(y, k -> new TreeSet<>());
                        for (String floor : venue.floors.keySet()) {
                            floors.add(Integer.parseInt(floor));
                        }
                    }
                }
            }
        }
        return tiles;
    }

    static void tile(Main.Call call) throws IOException {
        Map<Integer, Map<Integer, Map<Integer, TreeSet<Integer>>>> tiles = tiles();
        if (call.path.equals("/indexes-v2")) {
            // repeat {i8 zoom; repeat {i32 x; repeat {i32 y; i8 floors...; -128}; -1}; -1}
            ByteArrayOutputStream index = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(index);
            for (Map.Entry<Integer, Map<Integer, Map<Integer, TreeSet<Integer>>>> zoom : tiles.entrySet()) {
                out.writeByte(zoom.getKey());
                for (Map.Entry<Integer, Map<Integer, TreeSet<Integer>>> x : zoom.getValue().entrySet()) {
                    out.writeInt(x.getKey());
                    for (Map.Entry<Integer, TreeSet<Integer>> y : x.getValue().entrySet()) {
                        out.writeInt(y.getKey());
                        for (int floor : y.getValue()) {
                            out.writeByte(floor);
                        }
                        out.writeByte(Byte.MIN_VALUE);
                    }
                    out.writeInt(-1);
                }
                out.writeInt(-1);
            }
            call.reply("application/octet-stream", Api.gzip(index.toByteArray()));
            return;
        }
        String[] key = call.path.matches("/-?\\d+_-?\\d+_\\d+_-?\\d+\\.png") ? call.path.substring(1, call.path.length() - 4).split("_") : null;
        int x = key == null ? 0 : Integer.parseInt(key[0]), y = key == null ? 0 : Integer.parseInt(key[1]);
        int zoom = key == null ? 0 : Integer.parseInt(key[2]), floor = key == null ? 0 : Integer.parseInt(key[3]);
        if (key == null || !tiles.containsKey(zoom) || !tiles.get(zoom).containsKey(x) || !tiles.get(zoom).get(x).containsKey(y)
                || !tiles.get(zoom).get(x).get(y).contains(floor)) {
            throw new Main.Fail(404, "no such tile");
        }
        BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        JsonObject colors = Main.config().getAsJsonObject("floorColors");
        for (Venue venue : Venue.all()) {
            if (!venue.floors.has(String.valueOf(floor))) {
                continue;
            }
            Path2D outline = new Path2D.Double();
            for (double[] point : venue.outline) {
                double px = (tileX(point[1], zoom) - x) * 256, py = (tileY(point[0], zoom) - y) * 256;
                if (outline.getCurrentPoint() == null) {
                    outline.moveTo(px, py);
                } else {
                    outline.lineTo(px, py);
                }
            }
            outline.closePath();
            Color color = Color.decode(colors.has(String.valueOf(floor)) ? colors.get(String.valueOf(floor)).getAsString() : "#888888");
            graphics.setColor(color);
            graphics.fill(outline);
            graphics.setColor(color.darker());
            graphics.setStroke(new BasicStroke(2));
            graphics.draw(outline);
            // the corridors of the floor
            graphics.setColor(Color.WHITE);
            graphics.setStroke(new BasicStroke(Math.max(1, 1 << Math.max(0, zoom - 18))));
            for (Venue.Vertex vertex : venue.vertices.values()) {
                for (Venue.Edge edge : vertex.edges) {
                    if (vertex.floor == floor && edge.to.floor == floor) {
                        graphics.drawLine((int) ((tileX(vertex.lng, zoom) - x) * 256), (int) ((tileY(vertex.lat, zoom) - y) * 256),
                                (int) ((tileX(edge.to.lng, zoom) - x) * 256), (int) ((tileY(edge.to.lat, zoom) - y) * 256));
                    }
                }
            }
        }
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        call.reply("image/png", png.toByteArray());
    }

    private static JsonArray places() {
        return Main.read("places.json").getAsJsonObject().getAsJsonArray("places");
    }

    private static JsonObject geometry(JsonObject place) {
        JsonObject geometry = new JsonObject();
        geometry.add("location", Venue.latLng(place.get("lat").getAsDouble(), place.get("lng").getAsDouble()));
        return geometry;
    }

    private static JsonObject result(JsonObject place) {
        JsonObject result = new JsonObject();
        result.add("place_id", place.get("place_id"));
        result.add("name", place.get("name"));
        result.add("formatted_address", place.get("formatted_address"));
        result.add("geometry", geometry(place));
        return result;
    }

    /** A gazetteer place as an external POI (SearchPOIs with external=true). */
    static JsonObject placeAsPoi(JsonObject place) {
        JsonObject poi = new JsonObject();
        poi.add("id", place.get("place_id"));
        poi.add("name", place.get("name"));
        poi.add("title", place.get("name"));
        poi.add("address", place.get("formatted_address"));
        poi.add("lat", place.get("lat"));
        poi.add("lng", place.get("lng"));
        poi.addProperty("floor", 0);
        poi.addProperty("graph", "");
        poi.addProperty("ntype", 41);
        poi.addProperty("phase", 97);
        poi.addProperty("provider", "google");
        poi.addProperty("status", 0);
        return poi;
    }

    static void google(Main.Call call) {
        JsonObject reply = new JsonObject();
        if (call.path.equals("/maps/api/geocode/json")) {
            List<JsonObject> found = new ArrayList<>();
            if (call.query.containsKey("address")) {
                // every word of the address must appear in the place's name or address
                String[] words = call.need("address").toLowerCase().split("[^\\p{L}\\p{N}]+");
                for (JsonElement element : places()) {
                    String text = (element.getAsJsonObject().get("name").getAsString() + " "
                            + element.getAsJsonObject().get("formatted_address").getAsString()).toLowerCase();
                    boolean all = true;
                    for (String word : words) {
                        all &= text.contains(word);
                    }
                    if (all) {
                        found.add(element.getAsJsonObject());
                    }
                }
            } else {
                String[] latLng = call.need("latlng").split(",");
                double lat = Double.parseDouble(latLng[0]), lng = Double.parseDouble(latLng[1]);
                for (JsonElement element : places()) {
                    if (distance(element.getAsJsonObject(), lat, lng) <= 2000) {
                        found.add(element.getAsJsonObject());
                    }
                }
                found.sort((a, b) -> Double.compare(distance(a, lat, lng), distance(b, lat, lng)));
            }
            JsonArray results = new JsonArray();
            for (JsonObject place : found) {
                JsonObject result = result(place);
                result.remove("name");
                results.add(result);
            }
            reply.add("results", results);
            reply.addProperty("status", results.size() == 0 ? "ZERO_RESULTS" : "OK");
        } else if (call.path.equals("/maps/api/place/details/json")) {
            String id = call.need("placeid");
            for (JsonElement element : places()) {
                if (element.getAsJsonObject().get("place_id").getAsString().equals(id)) {
                    reply.add("result", result(element.getAsJsonObject()));
                }
            }
            if (!reply.has("result")) {
                throw new Main.Fail(404, "NOT_FOUND");
            }
            reply.addProperty("status", "OK");
        } else {
            throw new Main.Fail(404, "no such path");
        }
        call.reply(reply);
    }

    private static double distance(JsonObject place, double lat, double lng) {
        return Venue.distance(lat, lng, place.get("lat").getAsDouble(), place.get("lng").getAsDouble());
    }

    static void ipLocation(Main.Call call) {
        if (!call.path.equals("/check")) {
            throw new Main.Fail(404, "no such path");
        }
        String ip = call.exchange.getRemoteAddress().getAddress().getHostAddress();
        for (JsonElement element : Main.read("places.json").getAsJsonObject().getAsJsonArray("ipLocations")) {
            JsonObject location = element.getAsJsonObject();
            if (ip.startsWith(location.get("prefix").getAsString())) {
                JsonObject reply = location.deepCopy();
                reply.remove("prefix");
                reply.addProperty("ip", ip);
                call.reply(reply);
                return;
            }
        }
        throw new Main.Fail(404, "no location for " + ip);
    }
}
