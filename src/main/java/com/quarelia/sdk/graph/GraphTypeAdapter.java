/*
 * Converts a SpatialIndex to and from a JSON object with Gson streaming, one member per grid
 * field. Field names travel as numeric indices: read asks the FieldIndexer for the index of each
 * name and switches on it, while write passes the same indices to the FieldWriter, so both sides
 * must agree on every number. Nested grids and the vertex cache are delegated to adapters from the
 * shared Gson instance through per-field TypeToken subclasses. Read accepts members in any order;
 * write emits them in one fixed order.
 */
package com.quarelia.sdk.graph;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;

import app.adapter.AdapterResolver;
import app.adapter.FieldIndexer;
import app.adapter.FieldWriter;
import app.adapter.ReflectiveAdapter;
import com.quarelia.sdk.collections.AdjacencyMap;

public final class GraphTypeAdapter extends TypeAdapter implements ReflectiveAdapter {

    /**
     * Supplies the nested adapters for every grid and the cache, for reading and writing alike.
     */
    private Gson gson;
    /**
     * Maps each incoming JSON name to the integer index that read switches on.
     */
    private FieldIndexer fieldReader;
    /**
     * Writes the JSON name for a given integer index during write.
     */
    private FieldWriter fieldWriter;

    public GraphTypeAdapter(Gson gson, FieldIndexer fieldReader, FieldWriter fieldWriter) {
        this.gson = gson;
        this.fieldReader = fieldReader;
        this.fieldWriter = fieldWriter;
    }

    @Override
    public Object read(JsonReader reader) throws IOException {
        // A JSON null yields a null SpatialIndex; skipValue consumes the null so the reader stays
        // positioned for the caller.
        if (reader.peek() == JsonToken.NULL) {
            reader.skipValue();
            return null;
        }
        // Starts from a new SpatialIndex, so any field whose name is absent from the JSON keeps
        // whatever the no-argument constructor assigns.
        SpatialIndex object = new SpatialIndex();

        Gson gson = this.gson;
        FieldIndexer fieldReader = this.fieldReader;

        reader.beginObject();
        while (reader.hasNext()) {
            int nameIndex = fieldReader.nameIndex(reader);
            // Checked before dispatch so each case can consume an explicit null with nextNull and
            // store null, instead of handing it to a nested adapter.
            boolean isNotNull = reader.peek() != JsonToken.NULL;
            switch (nameIndex) {
                case 32: {
                    if (isNotNull) {
                        // The raw HashMap cast is unchecked; the element types come only from the
                        // VertexGridTypeToken passed to Gson.
                        object.vertexGrid = (HashMap) gson.getAdapter(new VertexGridTypeToken()).read(reader);
                    } else {
                        object.vertexGrid = null;
                        reader.nextNull();
                    }
                    break;
                }

                case 52: {
                    if (isNotNull) {
                        object.pathVertexGrid = (HashMap) gson.getAdapter(new PathVertexGridTypeToken()).read(reader);
                    } else {
                        object.pathVertexGrid = null;
                        reader.nextNull();
                    }
                    break;
                }

                case 62: {
                    // Field index 62 is not mapped to a field; its value is skipped.
                    reader.skipValue();
                    break;
                }

                case 97: {
                    if (isNotNull) {
                        object.areaGrid = (HashMap) gson.getAdapter(new AreaGridTypeToken()).read(reader);
                    } else {
                        object.areaGrid = null;
                        reader.nextNull();
                    }
                    break;
                }

                case 160: {
                    if (isNotNull) {
                        object.magneticVertexGrid = (HashMap) gson.getAdapter(new MagneticVertexGridTypeToken()).read(reader);
                    } else {
                        object.magneticVertexGrid = null;
                        reader.nextNull();
                    }
                    break;
                }

                case 248: {
                    if (isNotNull) {
                        object.linkGrid = (HashMap) gson.getAdapter(new LinkGridTypeToken()).read(reader);
                    } else {
                        object.linkGrid = null;
                        reader.nextNull();
                    }
                    break;
                }

                case 227: {
                    if (isNotNull) {
                        // Unlike the grids, the cache is read as an AdjacencyMap of vertices.
                        object.vertexCache = (AdjacencyMap<Vertex>) gson.getAdapter(new VertexCacheTypeToken()).read(reader);
                    } else {
                        object.vertexCache = null;
                        reader.nextNull();
                    }
                    break;
                }

                // Names with no known index are skipped whole, nested objects included, so extra
                // members do not break parsing.
                default:
                    reader.skipValue();
            }
        }
        // endObject needs every member consumed, which each case ensures by reading, skipping or
        // calling nextNull.
        reader.endObject();
        return object;
    }

    @Override
    public void write(JsonWriter writer, Object input) throws IOException {
        if (input == null) {
            writer.nullValue();
            return;
        }
        // Any input that is not a SpatialIndex fails here with ClassCastException.
        SpatialIndex object = (SpatialIndex) input;
        Gson gson = this.gson;
        FieldWriter fieldWriter = this.fieldWriter;

        writer.beginObject();
        // The guard passes unless the field refers to the object itself, so a null grid still has
        // its name written and is handed to the resolved adapter.
        if ((Object) object != object.linkGrid) {
            fieldWriter.writeName(writer, 248);
            LinkGridTypeToken linkGridType = new LinkGridTypeToken();
            HashMap<Integer, HashMap<Integer, HashSet<GraphEdge>>> linkGrid = object.linkGrid;
            {
                // Resolves the adapter from both the declared token and the actual value before
                // writing the field.
                TypeAdapter typeAdapter = AdapterResolver.resolve(gson, linkGridType, linkGrid);
                typeAdapter.write(writer, linkGrid);
            }
        }

        // The vertex cache is written second, right after the link grid; the read side does not
        // depend on this order.
        if ((Object) object != object.vertexCache) {
            fieldWriter.writeName(writer, 227);
            VertexCacheTypeToken vertexCacheType = new VertexCacheTypeToken();
            AdjacencyMap<Vertex> vertexCache = object.vertexCache;
            {
                TypeAdapter typeAdapter = AdapterResolver.resolve(gson, vertexCacheType, vertexCache);
                typeAdapter.write(writer, vertexCache);
            }
        }

        if ((Object) object != object.vertexGrid) {
            fieldWriter.writeName(writer, 32);
            VertexGridTypeToken vertexGridType = new VertexGridTypeToken();
            HashMap<Integer, HashMap<Integer, HashSet<Vertex>>> vertexGrid = object.vertexGrid;
            {
                TypeAdapter typeAdapter = AdapterResolver.resolve(gson, vertexGridType, vertexGrid);
                typeAdapter.write(writer, vertexGrid);
            }
        }

        if ((Object) object != object.pathVertexGrid) {
            fieldWriter.writeName(writer, 52);
            PathVertexGridTypeToken pathVertexGridType = new PathVertexGridTypeToken();
            HashMap<Integer, HashMap<Integer, HashSet<Vertex>>> pathVertexGrid = object.pathVertexGrid;
            {
                TypeAdapter typeAdapter = AdapterResolver.resolve(gson, pathVertexGridType, pathVertexGrid);
                typeAdapter.write(writer, pathVertexGrid);
            }
        }

        if ((Object) object != object.magneticVertexGrid) {
            fieldWriter.writeName(writer, 160);
            MagneticVertexGridTypeToken magneticVertexGridType = new MagneticVertexGridTypeToken();
            HashMap<Integer, HashMap<Integer, HashSet<Vertex>>> magneticVertexGrid = object.magneticVertexGrid;
            {
                TypeAdapter typeAdapter = AdapterResolver.resolve(gson, magneticVertexGridType, magneticVertexGrid);
                typeAdapter.write(writer, magneticVertexGrid);
            }
        }

        if ((Object) object != object.areaGrid) {
            fieldWriter.writeName(writer, 97);
            AreaGridTypeToken areaGridType = new AreaGridTypeToken();
            HashMap<Integer, HashMap<Integer, HashSet<Area>>> areaGrid = object.areaGrid;
            {
                TypeAdapter typeAdapter = AdapterResolver.resolve(gson, areaGridType, areaGrid);
                typeAdapter.write(writer, areaGrid);
            }
        }
        // Closes the object after all six named fields; index 62, which read skips, is never
        // written.
        writer.endObject();

    }

}
