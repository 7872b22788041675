/*
 * Area subclass for GPS trap areas (code 5) that also collects graph edges joining two vertices
 * tagged with this area's name. Graph.parse creates it through Area.fromJson and then calls
 * linkVertex for the matching vertices. The links set is read and written under property index 277
 * alongside the base fields.
 */
package com.quarelia.sdk.graph;

import java.io.IOException;
import java.util.HashSet;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import app.adapter.AdapterResolver;
import app.adapter.FieldIndexer;
import app.adapter.FieldWriter;

public class GpsTrapArea extends Area {

    /**
     * Null after the no-argument constructor until readFields assigns it.
     */
    public HashSet<GraphEdge> links;

    public GpsTrapArea() {}

    GpsTrapArea(String name, int type, Polygon polygon, Building floors, Graph graph) {
        super(name, type, polygon, floors, graph);
        links = new HashSet<>();
    }

    /**
     * Handles index 277 itself and passes every other index to Area.readField, so all fields share
     * one object loop.
     */
    public final void readFields(Gson gson, JsonReader anArray, FieldIndexer indexer) throws IOException {
        int nameIndex;
        anArray.beginObject();
        while (anArray.hasNext()) {
            nameIndex = indexer.nameIndex(anArray);
            boolean isNotNull = anArray.peek() != JsonToken.NULL;
            switch (nameIndex) {
                case 277:
                    if (isNotNull) {
                        links = gson.getAdapter(new LinkSetTypeToken()).read(anArray);
                    } else {
                        links = null;
                        anArray.nextNull();
                    }
                    break;
                default:
                    super.readField(gson, anArray, nameIndex);
            }
        }
        anArray.endObject();
    }

    /**
     * Adds an edge only when the vertex and the edge target both carry this name in gpsTrap, and
     * skips edges with a null target. For example, with name "T", an edge from a "T" vertex to an
     * untagged vertex is ignored.
     */
    final void linkVertex(Vertex vertex) {
        String gpsTrap = name;
        if (!gpsTrap.equals(vertex.gpsTrap)) return;
        for (GraphEdge edge : vertex.edges) {
            if (edge.to != null && gpsTrap.equals(edge.to.gpsTrap)) {
                links.add(edge);
            }
        }
    }

    /**
     * Writes links first, then the base fields, inside one object.
     */
    public final void writeWithLinks(Gson gson, JsonWriter jsonWriter, FieldWriter field) throws IOException {
        jsonWriter.beginObject();
        field.writeName(jsonWriter, 277);
        AdapterResolver.resolve(gson, new LinkSetTypeToken(), links).write(jsonWriter, links);
        writeFields(gson, jsonWriter, field);
        jsonWriter.endObject();
    }
}
