// Stand-in server for the outside hosts the app calls (see the class comment).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Part of the stand-in server (see Main): the Wayline API, https://api.wayline.example/v5, as
 * NavinApiManager.NavinApiInterface calls it (every call needs the manifest's API key in
 * x-api-key). Graphs, POIs and fingerprint sets come from stubs/data; created POIs, positions,
 * share tokens and uploads are kept while the server runs (uploads also in the configured
 * collectDir).
 */
final class Api {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static List<JsonObject> pois;
    private static int created;
    /** Last reported position of each identity: {lat, lng, floor, graph, time}. */
    private static final Map<String, JsonObject> positions = new HashMap<>();
    /** Share tokens: {owner, name, expires}. */
    private static final Map<String, JsonObject> tokens = new HashMap<>();

    private Api() {
    }

    static void handle(Main.Call call) throws IOException {
        Main.requireApiKey(call);
        if (!call.path.startsWith("/v5/")) {
            throw new Main.Fail(404, "no such path");
        }
        String path = call.path.substring(3);
        if (call.method.equals("GET") && path.startsWith("/fp/sets/")) {
            fingerprintSet(call, path.substring(9));
            return;
        }
        switch (call.method + " " + path) {
            case "GET /config": {
                JsonObject reply = new JsonObject();
                reply.add("config", Main.config().get("deviceConfig"));
                call.reply(reply);
                break;
            }
            case "GET /graph/radius":
                graphsNear(call);
                break;
            case "GET /graph":
                graph(call);
                break;
            case "GET /graph/no-entry":
                noEntryZones(call);
                break;
            case "GET /poi/radius":
            case "GET /poi/triggers":
            case "GET /poi/search":
                findPois(call, path);
                break;
            case "GET /poi": {
                JsonObject reply = state(0);
                reply.add("poi", poi(call.need("id")));
                call.reply(reply);
                break;
            }
            case "PUT /poi":
                createPoi(call);
                break;
            case "GET /directions":
                Routes.directions(call);
                break;
            case "GET /directions/voice":
                Routes.voice(call);
                break;
            case "POST /friends":
                friends(call);
                break;
            case "POST /friends/token":
                shareToken(call);
                break;
            case "GET /fp/bssid":
                graphsOfBssids(call);
                break;
            case "GET /fp/venue":
                venueSummary(call);
                break;
            case "GET /user":
                Accounts.profile(call);
                break;
            case "PUT /collect":
                collect(call);
                break;
            default:
                throw new Main.Fail(404, "no such operation: " + call.method + " " + path);
        }
    }

    static JsonObject state(int state) {
        JsonObject reply = new JsonObject();
        reply.addProperty("state", state);
        return reply;
    }

    private static Venue venue(String id) {
        Venue venue = Venue.byId(id);
        if (venue == null) {
            throw new Main.Fail(404, "no graph " + id);
        }
        return venue;
    }

    /** The graph's header (what /graph/radius lists): id, title, lat, lng, changed, type. */
    private static JsonObject graphHeader(Venue venue) {
        JsonObject header = new JsonObject();
        for (String key : new String[] {"id", "title", "lat", "lng", "changed", "type"}) {
            header.add(key, venue.record.get(key));
        }
        return header;
    }

    private static void graphsNear(Main.Call call) {
        double lat = call.number("lat"), lng = call.number("lng");
        double radius = Main.config().get("graphRadius").getAsDouble();
        List<Venue> near = new ArrayList<>();
        for (Venue venue : Venue.all()) {
            if (venue.distanceTo(lat, lng) <= radius) {
                near.add(venue);
            }
        }
        near.sort(Comparator.comparingDouble(venue -> venue.distanceTo(lat, lng)));
        JsonArray results = new JsonArray();
        for (Venue venue : near) {
            JsonObject result = graphHeader(venue);
            result.add("polygon", venue.polygon());
            result.add("floors", venue.floors);
            results.add(result);
        }
        JsonObject reply = state(0);
        reply.add("results", results);
        reply.addProperty("hits", results.size());
        call.reply(reply);
    }

    private static void graph(Main.Call call) {
        Venue venue = venue(call.need("id"));
        JsonObject graph = graphHeader(venue);
        // the SDK reads the graph itself from a string (Graph.parse)
        graph.addProperty("data", venue.record.get("data").toString());
        JsonObject reply = state(0);
        reply.add("graph", graph);
        call.reply(reply);
    }

    private static void noEntryZones(Main.Call call) {
        JsonArray results = new JsonArray();
        for (Venue venue : Venue.all()) {
            if (!venue.record.has("noEntry")) {
                continue;
            }
            for (JsonElement element : venue.record.getAsJsonArray("noEntry")) {
                JsonArray polygon = element.getAsJsonObject().getAsJsonArray("polygon");
                double lat = 0, lng = 0;
                for (JsonElement point : polygon) {
                    lat += point.getAsJsonObject().get("lat").getAsDouble() / polygon.size();
                    lng += point.getAsJsonObject().get("lng").getAsDouble() / polygon.size();
                }
                JsonObject zone = new JsonObject();
                zone.add("center", Venue.latLng(lat, lng));
                zone.add("polygon", polygon);
                zone.add("distance", element.getAsJsonObject().get("distance"));
                results.add(zone);
            }
        }
        JsonObject reply = state(0);
        reply.add("results", results);
        call.reply(reply);
    }

    private static synchronized List<JsonObject> pois() {
        if (pois == null) {
            pois = new ArrayList<>();
            for (JsonElement poi : Main.read("pois.json").getAsJsonArray()) {
                pois.add(complete(poi.getAsJsonObject()));
            }
        }
        return pois;
    }

    /** Fills what the server derives: graphTitle and floorName from the graph, provider, status. */
    private static JsonObject complete(JsonObject poi) {
        String graph = poi.has("graph") ? poi.get("graph").getAsString() : "";
        Venue venue = Venue.byId(graph);
        if (venue != null) {
            poi.addProperty("graphTitle", venue.title);
            poi.addProperty("floorName", venue.floorName(poi.get("floor").getAsInt()));
        }
        if (!poi.has("provider")) {
            poi.addProperty("provider", "navin");
        }
        poi.addProperty("status", 0);
        return poi;
    }

    /** The POI with that id, or a 404. */
    static synchronized JsonObject poi(String id) {
        for (JsonObject poi : pois()) {
            if (poi.get("id").getAsString().equals(id)) {
                return poi;
            }
        }
        throw new Main.Fail(404, "no POI " + id);
    }

    private static double distanceTo(JsonObject poi, double lat, double lng) {
        return Venue.distance(lat, lng, poi.get("lat").getAsDouble(), poi.get("lng").getAsDouble());
    }

    /** Outdoor POIs and buildings show on every floor, the others on their own. */
    private static boolean onFloor(JsonObject poi, int floor) {
        return poi.get("graph").getAsString().isEmpty() || poi.get("phase").getAsInt() == 8 || poi.get("floor").getAsInt() == floor;
    }

    private static void findPois(Main.Call call, String path) {
        double lat = call.number("lat"), lng = call.number("lng");
        List<JsonObject> found = new ArrayList<>();
        synchronized (Api.class) {
            if (path.equals("/poi/search")) {
                String query = call.need("q").toLowerCase();
                for (JsonObject poi : pois()) {
                    if (matches(poi, query, "name", "title")) {
                        found.add(poi);
                    }
                }
                if (Boolean.parseBoolean(call.query.get("external"))) {
                    // places from the gazetteer, as the external (Google) results
                    for (JsonElement element : Main.read("places.json").getAsJsonObject().getAsJsonArray("places")) {
                        JsonObject place = element.getAsJsonObject();
                        if (matches(place, query, "name", "formatted_address")) {
                            found.add(Web.placeAsPoi(place));
                        }
                    }
                }
            } else if (path.equals("/poi/radius")) {
                int floor = (int) call.number("floor");
                int zoom = call.query.containsKey("zoom") ? (int) call.number("zoom") : 0;
                // about half the width of a phone screen's map at that zoom
                double radius = zoom < 1 ? 1000 : 156543.03 * Math.cos(Math.toRadians(lat)) / Math.pow(2, zoom) * 512;
                for (JsonObject poi : pois()) {
                    if (onFloor(poi, floor) && distanceTo(poi, lat, lng) <= radius) {
                        found.add(poi);
                    }
                }
            } else {
                int floor = (int) call.number("floor");
                for (JsonObject poi : pois()) {
                    int triggerRadius = poi.has("triggerRadius") ? poi.get("triggerRadius").getAsInt() : 0;
                    if (triggerRadius > 0 && onFloor(poi, floor) && distanceTo(poi, lat, lng) <= triggerRadius) {
                        found.add(poi);
                    }
                }
            }
        }
        found.sort(Comparator.comparingDouble(poi -> distanceTo(poi, lat, lng)));
        JsonArray results = new JsonArray();
        found.forEach(results::add);
        JsonObject reply = state(0);
        reply.add("results", results);
        call.reply(reply);
    }

    private static boolean matches(JsonObject item, String query, String... keys) {
        for (String key : keys) {
            if (item.has(key) && !item.get(key).isJsonNull() && item.get(key).getAsString().toLowerCase().contains(query)) {
                return true;
            }
        }
        return false;
    }

    private static void createPoi(Main.Call call) {
        JsonObject body = call.json();
        double lat = body.get("lat").getAsDouble(), lng = body.get("lng").getAsDouble();
        String title = body.has("title") && !body.get("title").isJsonNull() ? body.get("title").getAsString() : null;
        if (Math.abs(lat) > 90 || Math.abs(lng) > 180 || (lat == 0 && lng == 0) || title == null || title.isEmpty()) {
            throw new Main.Fail(400, "a POI needs a title and a position");
        }
        JsonObject poi = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : body.entrySet()) {
            // the device's own state (_location, favorites, navigation) stays on the device
            if (!entry.getKey().startsWith("_") && !entry.getKey().matches("poiOnGraph|favorite|isAddedForNavigation")) {
                poi.add(entry.getKey(), entry.getValue());
            }
        }
        String graph = poi.has("graph") && !poi.get("graph").isJsonNull() ? poi.get("graph").getAsString() : "";
        if (!graph.isEmpty()) {
            venue(graph);
        }
        poi.addProperty("graph", graph);
        if (!poi.has("floor")) {
            poi.addProperty("floor", 0);
        }
        if (!poi.has("name") || poi.get("name").isJsonNull()) {
            poi.addProperty("name", title);
        }
        if (!poi.has("created") || poi.get("created").getAsLong() == 0) {
            poi.addProperty("created", System.currentTimeMillis());
        }
        if (!poi.has("phase")) {
            poi.addProperty("phase", 0);
        }
        poi.addProperty("creator", call.header("x-identity-id"));
        poi.remove("provider");
        String id;
        synchronized (Api.class) {
            id = "u" + (++created);
            poi.addProperty("id", id);
            pois().add(complete(poi));
        }
        JsonObject reply = state(0);
        reply.addProperty("id", id);
        call.reply(reply);
    }

    private static JsonObject naviner(String user, JsonObject position, int type) {
        JsonObject naviner = new JsonObject();
        naviner.addProperty("user", user);
        for (String key : new String[] {"lat", "lng", "floor", "graph"}) {
            naviner.add(key, position.get(key));
        }
        naviner.addProperty("type", type);
        return naviner;
    }

    private static String identity(Main.Call call) {
        String identityId = call.header("x-identity-id");
        if (identityId == null || identityId.isEmpty()) {
            throw new Main.Fail(401, "no identity");
        }
        return identityId;
    }

    /** Records the caller's position; answers the users near the view and the shared positions. */
    private static void friends(Main.Call call) {
        String me = identity(call);
        JsonObject body = call.json();
        long now = System.currentTimeMillis();
        JsonObject position = new JsonObject();
        position.addProperty("lat", body.get("lat").getAsDouble());
        position.addProperty("lng", body.get("lng").getAsDouble());
        position.addProperty("floor", body.has("f") ? body.get("f").getAsInt() : 0);
        position.addProperty("graph", body.has("graph") && !body.get("graph").isJsonNull() ? body.get("graph").getAsString() : "");
        position.addProperty("time", now);
        double viewLat = body.has("vlat") ? body.get("vlat").getAsDouble() : position.get("lat").getAsDouble();
        double viewLng = body.has("vlng") ? body.get("vlng").getAsDouble() : position.get("lng").getAsDouble();
        double radius = Main.config().get("friendsRadius").getAsDouble();
        long fresh = Main.config().get("friendsSeconds").getAsLong() * 1000;
        JsonArray naviners = new JsonArray(), friends = new JsonArray(), invalidate = new JsonArray();
        for (JsonElement seed : Main.read("accounts.json").getAsJsonObject().getAsJsonArray("naviners")) {
            JsonObject user = seed.getAsJsonObject();
            if (Venue.distance(viewLat, viewLng, user.get("lat").getAsDouble(), user.get("lng").getAsDouble()) <= radius) {
                naviners.add(naviner(user.get("user").getAsString(), user, user.get("type").getAsInt()));
            }
        }
        synchronized (Api.class) {
            positions.put(me, position);
            for (Map.Entry<String, JsonObject> entry : positions.entrySet()) {
                JsonObject other = entry.getValue();
                if (!entry.getKey().equals(me) && other.get("time").getAsLong() + fresh >= now
                        && Venue.distance(viewLat, viewLng, other.get("lat").getAsDouble(), other.get("lng").getAsDouble()) <= radius) {
                    String nickName = Accounts.nickName(entry.getKey());
                    naviners.add(naviner(nickName == null ? "Naviner" : nickName, other, 0));
                }
            }
            if (body.has("tokens") && body.get("tokens").isJsonArray()) {
                for (JsonElement element : body.getAsJsonArray("tokens")) {
                    JsonObject token = tokens.get(element.getAsString());
                    if (token == null || token.get("expires").getAsLong() < now) {
                        invalidate.add(element);
                    } else if (positions.containsKey(token.get("owner").getAsString())) {
                        friends.add(naviner(token.get("name").getAsString(), positions.get(token.get("owner").getAsString()), 2));
                    }
                }
            }
        }
        JsonObject reply = state(0);
        reply.add("naviners", naviners);
        reply.add("friends", friends);
        reply.add("invalidate", invalidate);
        call.reply(reply);
    }

    /** A token that shares the caller's position for ttl minutes; ttl -100 ends the caller's tokens. */
    private static void shareToken(Main.Call call) {
        String me = identity(call);
        JsonObject body = call.json();
        int ttl = body.get("ttl").getAsInt();
        JsonObject reply = state(0);
        synchronized (Api.class) {
            if (ttl == -100) {
                tokens.values().removeIf(token -> token.get("owner").getAsString().equals(me));
                reply.addProperty("token", "");
            } else if (ttl > 0) {
                String id = Long.toString(RANDOM.nextLong() & Long.MAX_VALUE, 36);
                String nickName = Accounts.nickName(me);
                JsonObject token = new JsonObject();
                token.addProperty("owner", me);
                token.addProperty("name", body.has("name") && !body.get("name").isJsonNull() ? body.get("name").getAsString()
                        : nickName == null ? "Naviner" : nickName);
                token.addProperty("expires", System.currentTimeMillis() + ttl * 60000L);
                tokens.put(id, token);
                reply.addProperty("token", id);
            } else {
                throw new Main.Fail(400, "bad ttl " + ttl);
            }
        }
        call.reply(reply);
    }

    private static JsonObject fingerprints(String graphId) {
        JsonObject sets = Main.read("fingerprints.json").getAsJsonObject();
        return sets.has(graphId) ? sets.getAsJsonObject(graphId) : null;
    }

    private static void graphsOfBssids(Main.Call call) {
        List<String> seen = new ArrayList<>();
        for (String bssid : call.need("bssid").toLowerCase().split(",")) {
            seen.add(bssid.trim());
        }
        JsonArray results = new JsonArray();
        for (Map.Entry<String, JsonElement> set : Main.read("fingerprints.json").getAsJsonObject().entrySet()) {
            int matched = 0;
            for (JsonElement accessPoint : set.getValue().getAsJsonObject().getAsJsonArray("accessPoints")) {
                matched += seen.contains(accessPoint.getAsJsonObject().get("mac").getAsString().toLowerCase()) ? 1 : 0;
            }
            if (matched > 0) {
                results.add(set.getKey() + "____" + matched);
            }
        }
        JsonObject reply = state(0);
        reply.add("results", results);
        call.reply(reply);
    }

    private static void venueSummary(Main.Call call) {
        Venue venue = venue(call.need("id"));
        JsonObject set = fingerprints(venue.id);
        JsonObject data = graphHeader(venue);
        data.add("floors", venue.floors);
        data.addProperty("kind", call.query.get("type"));
        if (set != null) {
            JsonArray macs = new JsonArray();
            set.getAsJsonArray("accessPoints").forEach(accessPoint -> macs.add(accessPoint.getAsJsonObject().get("mac")));
            data.add("accessPoints", macs);
            data.addProperty("fingerprints", set.getAsJsonArray("spots").size());
            data.addProperty("traces", set.getAsJsonArray("traces").size());
            data.addProperty("beacons", set.getAsJsonArray("beacons").size());
        }
        JsonObject reply = state(0);
        reply.add("data", data);
        call.reply(reply);
    }

    /**
     * The venue's fingerprint set in the binary layout FingerprintParser reads, gzipped, Base64:
     * "FP", header block (u8 length: u8 version 1, i64 timestamp, name, 0), then sections of
     * u8 tag, u8 header length + header, i64 body length + body (all big-endian): 0 access points
     * (header: record size; records: 6-byte MAC, i16 channel), 1 fingerprints (header: key size,
     * reading size; per spot: key i64 node id, f32 lat, f32 lng, varint floor; u8 count; readings
     * u16 access point index, u16 -RSSI*10), 6 traces (header: key size, sample size; per trace:
     * key, u8 count; samples f32 lat, f32 lng, varint floor, f32 x, y, z), 7 iBeacons (header: record
     * size; records i64 id, i64 and i64 UUID halves, u16 major, u16 minor, i32 tx power, f32 lat,
     * f32 lng, varint floor). Fixed-size keys and records are padded after their fields.
     */
    private static void fingerprintSet(Main.Call call, String graphId) throws IOException {
        Venue venue = venue(graphId);
        JsonObject set = fingerprints(graphId);
        if (set == null) {
            throw new Main.Fail(404, "no fingerprints for " + graphId);
        }
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(file);
        out.writeBytes("FP");
        Block header = new Block();
        header.writeByte(1);
        header.writeLong(set.get("timestamp").getAsLong());
        header.write(set.get("name").getAsString().getBytes(StandardCharsets.UTF_8));
        header.writeByte(0);
        out.writeByte(header.size());
        header.writeTo(out);

        Block accessPoints = new Block();
        for (JsonElement element : set.getAsJsonArray("accessPoints")) {
            for (String part : element.getAsJsonObject().get("mac").getAsString().split(":")) {
                accessPoints.writeByte(Integer.parseInt(part, 16));
            }
            accessPoints.writeShort(element.getAsJsonObject().get("channel").getAsInt());
        }
        section(out, 0, new int[] {8}, accessPoints);

        Block spots = new Block();
        for (JsonElement element : set.getAsJsonArray("spots")) {
            Venue.Vertex vertex = venue.vertices.get(element.getAsJsonObject().get("vertex").getAsString());
            Block key = new Block();
            key.writeLong(Long.parseLong(vertex.name));
            location(key, vertex.lat, vertex.lng, vertex.floor);
            key.pad(21).writeTo(spots);
            JsonArray rssi = element.getAsJsonObject().getAsJsonArray("rssi");
            Block readings = new Block();
            int count = 0;
            for (int i = 0; i < rssi.size(); i++) {
                if (!rssi.get(i).isJsonNull()) {
                    readings.writeShort(i);
                    readings.writeShort((int) Math.round(-rssi.get(i).getAsDouble() * 10));
                    count++;
                }
            }
            spots.writeByte(count);
            readings.writeTo(spots);
        }
        section(out, 1, new int[] {21, 4}, spots);

        Block traces = new Block();
        int index = 0;
        for (JsonElement trace : set.getAsJsonArray("traces")) {
            traces.writeInt(index++);
            traces.writeByte(trace.getAsJsonArray().size());
            for (JsonElement element : trace.getAsJsonArray()) {
                JsonArray sample = element.getAsJsonArray();
                Block record = new Block();
                location(record, sample.get(0).getAsDouble(), sample.get(1).getAsDouble(), sample.get(2).getAsInt());
                for (int i = 3; i < 6; i++) {
                    record.writeFloat(sample.get(i).getAsFloat());
                }
                record.pad(25).writeTo(traces);
            }
        }
        section(out, 6, new int[] {4, 25}, traces);

        Block beacons = new Block();
        index = 0;
        for (JsonElement element : set.getAsJsonArray("beacons")) {
            JsonObject beacon = element.getAsJsonObject();
            Venue.Vertex vertex = venue.vertices.get(beacon.get("vertex").getAsString());
            UUID uuid = UUID.fromString(beacon.get("uuid").getAsString());
            Block record = new Block();
            record.writeLong(index++);
            record.writeLong(uuid.getMostSignificantBits());
            record.writeLong(uuid.getLeastSignificantBits());
            record.writeShort(beacon.get("major").getAsInt());
            record.writeShort(beacon.get("minor").getAsInt());
            record.writeInt(beacon.get("txPower").getAsInt());
            location(record, vertex.lat, vertex.lng, vertex.floor);
            record.pad(45).writeTo(beacons);
        }
        section(out, 7, new int[] {45}, beacons);

        JsonObject reply = state(0);
        reply.addProperty("data", Base64.getEncoder().encodeToString(gzip(file.toByteArray())));
        call.reply(reply);
    }

    private static void location(Block block, double lat, double lng, int floor) throws IOException {
        block.writeFloat((float) lat);
        block.writeFloat((float) lng);
        // unsigned LEB128 of the int's bits, as StreamReaders.readVarInt reads it
        int bits = floor;
        do {
            int b = bits & 0x7f;
            bits >>>= 7;
            block.writeByte(bits != 0 ? b | 0x80 : b);
        } while (bits != 0);
    }

    private static void section(DataOutputStream out, int tag, int[] sizes, Block body) throws IOException {
        out.writeByte(tag);
        out.writeByte(sizes.length);
        for (int size : sizes) {
            out.writeByte(size);
        }
        out.writeLong(body.size());
        body.writeTo(out);
    }

    static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (OutputStream out = new GZIPOutputStream(buffer)) {
            out.write(data);
        }
        return buffer.toByteArray();
    }

    /** A big-endian byte block. */
    private static final class Block extends DataOutputStream {
        Block() {
            super(new ByteArrayOutputStream());
        }

        /** Zero bytes up to the fixed size of a key or record. */
        Block pad(int size) throws IOException {
            while (size() < size) {
                writeByte(0);
            }
            return this;
        }

        void writeTo(OutputStream target) throws IOException {
            ((ByteArrayOutputStream) out).writeTo(target);
        }
    }

    /** PUT /collect: {name: "C_<ms>", data: Base64 of the gzipped collection}; {state: 0} once stored. */
    private static void collect(Main.Call call) throws IOException {
        JsonObject body = call.json();
        String name = body.get("name").getAsString();
        if (!name.matches("[A-Za-z0-9_.-]{1,100}")) {
            throw new Main.Fail(400, "bad name");
        }
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(body.get("data").getAsString());
            new GZIPInputStream(new ByteArrayInputStream(data)).transferTo(OutputStream.nullOutputStream());
        } catch (IllegalArgumentException | IOException e) {
            throw new Main.Fail(400, "data is not Base64 of gzip: " + e.getMessage());
        }
        File dir = new File(Main.config().get("collectDir").getAsString());
        dir.mkdirs();
        Files.write(new File(dir, name + ".gz").toPath(), data);
        call.reply(state(0));
    }
}
