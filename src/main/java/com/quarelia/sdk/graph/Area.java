/*
 * Models a named polygon region of a navigation graph, tagged with an integer kind code. fromJson
 * builds one from an org.json object, and Graph.parse calls it for buildings and logical areas.
 * readJson/readField and writeJson/writeFields move the same five fields through Gson streaming,
 * keyed by numeric property indices from FieldIndexer and FieldWriter. Point containment and
 * distance go to the Polygon, and equality and hashing use only the name.
 */
package com.quarelia.sdk.graph;

import android.location.Location;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import app.adapter.AdapterResolver;
import app.adapter.FieldIndexer;
import app.adapter.FieldWriter;

import com.quarelia.sdk.geo.LocationUtils;

public class Area {
    /**
     * Kind code: fromJson sets 0 for building, 1 magnetic, 2 lexical, 3 structure, 5 GPS trap and
     * -1 for an unrecognised type string; Graph.parse also builds areas with 4 for its portal
     * polygon.
     */
    int type;
    String name;
    Polygon polygon;

    /**
     * Set only for buildings: a JSON object with no "type" key, or the synthetic world building
     * Graph.parse creates; null for every other kind.
     */
    public Building floors;

    public Graph graph;

    public Area(){}

    Area(String name, int type, Polygon polygon, Building floors, Graph graph) {
        this.name = name;
        this.type = type;
        this.polygon = polygon;
        this.floors = floors;
        this.graph = graph;
    }

    /**
     * Requires "name" and "points", each point an object with "lat" and "lng"; a missing key
     * throws JSONException. For example "type":"structure" gives code 3 and a plain Area, while
     * "type":"foo" gives -1, which Graph.parse drops for logical areas.
     */
    static Area fromJson(JSONObject areaJson, Graph graph) throws JSONException {
        String name = areaJson.getString("name");

        JSONArray pointsArray = areaJson.getJSONArray("points");
        int size = pointsArray.length();
        Location[] points = new Location[size];
        for (int i = 0; i < size; i++) {
            JSONObject pointJson = pointsArray.getJSONObject(i);
            points[i] = LocationUtils.createFromLatLng(
                    pointJson.getDouble("lat"), pointJson.getDouble("lng")
            );
        }
        Polygon polygon = new Polygon(points);
        // A missing "type" key yields null here and marks the area as a building, which then needs
        // a "floors" object or fromJson throws.
        String type = areaJson.optString("type", null);
        int typeInt = -1;
        Building floors = null;
        if (type == null) {
            floors = new Building(areaJson.getJSONObject("floors"));
            typeInt = 0;
        } else if (type.equals("magnetic")) {
            typeInt = 1;
        } else if (type.equals("lexical")) {
            typeInt = 2;
        } else if (type.equals("structure")) {
            typeInt = 3;
        } else if (type.equals("gps_trap")) {
            typeInt = 5;
        }
        // Only code 5 gets the subclass, whose links set Graph.parse later fills through
        // linkVertex.
        if (typeInt == 5) {
            return new GpsTrapArea(name, typeInt, polygon, floors, graph);
        } else {
            return new Area(name, typeInt, polygon, floors, graph);
        }
    }

    public final boolean isBuilding() {
        return type == 0;
    }

    public final boolean isMagnetic() {
        return type == 1;
    }

    public final boolean isStructure() {
        return type == 3;
    }

    public final boolean isGpsTrap() {
        return type == 5;
    }

    @Override
    public String toString() {
        return String.valueOf(name);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Area area = (Area) o;
        // Equality rests on the name alone and needs a non-null name; hashCode follows the same
        // rule, so areas of different kinds with one name collide in sets.
        return name.equals(area.name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    /**
     * Expects the reader at an object start; each property name becomes an index through
     * FieldIndexer, and readField consumes its value.
     */
    public final void readJson(Gson gson, JsonReader anArray, FieldIndexer indexer) throws IOException {
        anArray.beginObject();
        while (anArray.hasNext()) {
            readField(gson, anArray, indexer.nameIndex(anArray));
        }
        anArray.endObject();
    }

    /**
     * Index 14 is polygon, 94 graph, 125 name, 147 type and 268 floors; any other index is
     * skipped, so unknown properties are tolerated. It is protected so GpsTrapArea can hand over
     * the indices it doesn't handle.
     */
    protected final void readField(Gson gson, JsonReader aCharsequence, int nameIndex) throws IOException {
        boolean isNotNull = aCharsequence.peek() != JsonToken.NULL;
        switch (nameIndex) {
            case 14:
            if (isNotNull) {
                polygon = gson.getAdapter(Polygon.class).read(aCharsequence);
            } else {
                polygon = null;
                aCharsequence.nextNull();
            }
            break;
            case 94:
            if (isNotNull) {
                graph = gson.getAdapter(Graph.class).read(aCharsequence);
            } else {
                graph = null;
                aCharsequence.nextNull();
            }
            break;
            case 125:
            if (isNotNull) {
                // A boolean name is stored as its text "true" or "false"; other non-null tokens go
                // through nextString.
                if (aCharsequence.peek() != JsonToken.BOOLEAN) {
                    name = aCharsequence.nextString();
                } else {
                    name = Boolean.toString(aCharsequence.nextBoolean());
                }
            } else {
                name = null;
                aCharsequence.nextNull();
            }
            break;
            case 147:
            if (isNotNull) {
                // A non-integer value is rethrown as JsonSyntaxException, and a JSON null leaves
                // type at its previous value because an int field has no null.
                try {
                    type = aCharsequence.nextInt();
                } catch (NumberFormatException e) {
                    throw new JsonSyntaxException(e);
                }
            } else {
                aCharsequence.nextNull();
            }
            break;
            case 268:
            if (isNotNull) {
                floors = gson.getAdapter(Building.class).read(aCharsequence);
            } else {
                floors = null;
                aCharsequence.nextNull();
            }
            break;
            default:
            aCharsequence.skipValue();
            break;
        }

    }

    /**
     * Wraps writeFields in one JSON object; GpsTrapArea uses writeFields directly so it can add
     * its own field first.
     */
    public final void writeJson(Gson gson, JsonWriter jsonWriter, FieldWriter writer) throws IOException {

        jsonWriter.beginObject();
        writeFields(gson, jsonWriter, writer);
        jsonWriter.endObject();
    }

    /**
     * Writes name, type, polygon, floors and graph under the same indices readField dispatches on,
     * so the output reads back through readField.
     */
    protected final void writeFields(Gson gson, JsonWriter aJsonWriter, FieldWriter field) throws IOException {
        field.writeName(aJsonWriter, 125);
        aJsonWriter.value(name);
        field.writeName(aJsonWriter, 147);
        aJsonWriter.value(type);
        field.writeName(aJsonWriter, 14);
        AdapterResolver.resolveByClass(gson, Polygon.class, polygon).write(aJsonWriter, polygon);
        field.writeName(aJsonWriter, 268);
        AdapterResolver.resolveByClass(gson, Building.class, floors).write(aJsonWriter, floors);
        field.writeName(aJsonWriter, 94);
        AdapterResolver.resolveByClass(gson, Graph.class, graph).write(aJsonWriter, graph);
    }

    /**
     * Returns search when the building has a nearest floor for it, otherwise 0; an area without
     * floors, such as any non-building, always gives 0.
     */
    public final int validFloor(int search) {
        if (floors == null) return 0;
        return floors.getNearestFloor(search) == null ? 0 : search;
    }

    // computational ones ----------------------------------------------------------------------------------------------

    public final boolean contains(Location point) {
        // Needs polygon to be set; an Area read with a null polygon throws here and in distanceTo.
        return polygon.contains(point);
    }

    public final float distanceTo(Location point) {
        return polygon.distanceTo(point);
    }
}
