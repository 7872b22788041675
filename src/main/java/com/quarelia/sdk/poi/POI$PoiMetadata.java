package com.quarelia.sdk.poi;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.quarelia.sdk.graph.Building;
import com.quarelia.sdk.graph.Polygon;

import app.adapter.AdapterResolver;
import app.adapter.FieldIndexer;
import app.adapter.FieldWriter;

import java.io.IOException;
import java.util.Map;

/**
 * Metadata holding outline grids, trigger and event details, floor names and a graph id. _polygons
 * and _floors are caches derived from polygon and floors, but they are also read and written, so a
 * reloaded object keeps them.
 */
public class POI$PoiMetadata {

    FloatGrid[] polygon;
    POI$PoiTriggerMetadata trigger;
    POI$PoiEventMetadata event;
    int graphType;
    Map<Integer, String> floors;
    /**
     * Built by getFloors from floors, or restored from JSON under index 89.
     */
    Building _floors;
    /**
     * Built by getPolygons as one Polygon per FloatGrid, in the same order, or restored from JSON
     * under index 170.
     */
    Polygon[] _polygons;

    String graphId;
    final POI poi;

    public POI$PoiMetadata(){
        this.poi = null;
    }

    public POI$PoiMetadata(POI poi){
        super();
        this.poi = poi;
        this.graphType = 0;
    }

    public void fromJson(Gson gson, JsonReader reader, FieldIndexer indexer) throws IOException {
        reader.beginObject();

        while(reader.hasNext()){
            this.fromJsonField(gson, reader, indexer.nameIndex(reader));
        }

        reader.endObject();
    }

    protected void fromJsonField(Gson gson, JsonReader reader, int fieldIndex) throws IOException {
        while (true) {
            boolean notNull = reader.peek() != JsonToken.NULL;
            switch (fieldIndex) {
                case 62: {
                    continue;
                }
                case 89: {
                    if(notNull) {
                        this._floors = (Building) gson.getAdapter(Building.class).read(reader);
                        return;
                    }

                    this._floors = null;
                    reader.nextNull();
                    return;
                }
                case 170: {
                    if(notNull) {
                        this._polygons = (Polygon[]) gson.getAdapter(Polygon[].class).read(reader);
                        return;
                    }

                    this._polygons = null;
                    reader.nextNull();
                    return;
                }
                case 190: {
                    if(notNull) {
                        this.event = (POI$PoiEventMetadata) gson.getAdapter(POI$PoiEventMetadata.class).read(reader);
                        return;
                    }

                    this.event = null;
                    reader.nextNull();
                    return;
                }
                case 200: {
                    if(notNull) {
                        this.trigger = (POI$PoiTriggerMetadata) gson.getAdapter(POI$PoiTriggerMetadata.class).read(reader);
                        return;
                    }

                    this.trigger = null;
                    reader.nextNull();
                    return;
                }
                case 204: {
                    if(notNull) {
                        this.polygon = (FloatGrid[]) gson.getAdapter(FloatGrid[].class).read(reader);
                        return;
                    }

                    this.polygon = null;
                    reader.nextNull();
                    return;
                }
                case 237: {
                    if(notNull) {
                        try {
                            this.graphType = reader.nextInt();
                            return;
                        } catch(NumberFormatException e) {
                            throw new JsonSyntaxException(e);
                        }

                    }

                    reader.nextNull();
                    return;
                }
                case 251: {
                    if(notNull) {
                        if(reader.peek() != JsonToken.BOOLEAN) {
                            this.graphId = reader.nextString();
                            return;
                        }

                        this.graphId = Boolean.toString(reader.nextBoolean());
                        return;
                    }

                    this.graphId = null;
                    reader.nextNull();
                    return;
                }
                case 268: {
                    if(notNull) {
                        // The type token carries the Integer key and String value types that
                        // getFloors passes to addFloor.
                        this.floors = (Map) gson.getAdapter(new IntegerStringMapToken()).read(reader);
                        return;
                    }

                    this.floors = null;
                    reader.nextNull();
                    return;
                }
                default: {
                    reader.skipValue();
                    return;
                }
            }
        }
    }

    public POI$PoiEventMetadata getEvent(){
        return this.event;
    }

    public Building getFloors(){
        // Returns null whenever no floor names were read, even if _floors was restored from JSON.
        if(this.floors == null) {
            return null;
        }

        // Built once; replacing floors afterwards does not rebuild the cache.
        if(this._floors == null) {
            Building building = new Building();
            for(Map.Entry<Integer, String> kv : this.floors.entrySet()) {
                building.addFloor(kv.getKey(), kv.getValue());
            }
            this._floors = building;
        }

        return this._floors;
    }

    public int getGraphType(){
        return this.graphType;
    }

    public Polygon[] getPolygons(){
        // Returns null rather than an empty array when there is no outline, matching
        // POI.getPolygons.
        if(this.polygon == null || this.polygon.length == 0) {
            return null;
        }

        // Built once from each grid's cells, e.g. 2 grids give 2 polygons. Replacing polygon
        // afterwards does not rebuild the cache.
        if(this._polygons == null) {
            this._polygons = new Polygon[this.polygon.length];
            int i;
            for(i = 0; i < this.polygon.length; ++i) {
                this._polygons[i] = new Polygon(this.polygon[i].cells);
            }
        }

        return this._polygons;
    }

    public POI$PoiTriggerMetadata getTrigger(){
        return this.trigger;
    }

    public void toJson(Gson gson, JsonWriter writer, FieldWriter fieldWriter) throws IOException {
        writer.beginObject();
        this.toJsonBody(gson, writer, fieldWriter);
        writer.endObject();
    }

    /**
     * Each index must match fromJsonField: 190 event, 200 trigger, 237 graphType, 204 polygon, 268
     * floors, 251 graphId, 170 _polygons, 89 _floors.
     */
    protected void toJsonBody(Gson gson, JsonWriter writer, FieldWriter fieldWriter) throws IOException {
        // these reference checks always pass, so each field is written
        if (this != (Object) this.event) {
            fieldWriter.writeName(writer, 190);
            AdapterResolver.resolveByClass(gson, POI$PoiEventMetadata.class, this.event).write(writer, this.event);
        }

        if (this != (Object) this.trigger) {
            fieldWriter.writeName(writer, 200);
            AdapterResolver.resolveByClass(gson, POI$PoiTriggerMetadata.class, this.trigger).write(writer, this.trigger);
        }

        fieldWriter.writeName(writer, 237);
        writer.value(this.graphType);

        if (this != (Object) this.polygon) {
            fieldWriter.writeName(writer, 204);
            AdapterResolver.resolveByClass(gson, FloatGrid[].class, this.polygon).write(writer, this.polygon);
        }

        if (this != (Object) this.floors) {
            fieldWriter.writeName(writer, 268);
            AdapterResolver.resolveByType(gson, new IntegerStringMapToken(), this.floors).write(writer, this.floors);
        }

        if (this != (Object) this.graphId) {
            fieldWriter.writeName(writer, 251);
            writer.value(this.graphId);
        }

        if (this != (Object) this._polygons) {
            fieldWriter.writeName(writer, 170);
            AdapterResolver.resolveByClass(gson, Polygon[].class, this._polygons).write(writer, this._polygons);
        }

        if (this != (Object) this._floors) {
            fieldWriter.writeName(writer, 89);
            AdapterResolver.resolveByClass(gson, Building.class, this._floors).write(writer, this._floors);
        }
    }
}
