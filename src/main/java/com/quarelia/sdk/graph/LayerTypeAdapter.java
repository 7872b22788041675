/*
 * Converts a Graph layer to and from a JSON object using Gson streaming, with field names carried
 * as numeric indices resolved by a FieldIndexer on read and emitted by a FieldWriter on write.
 * Scalar fields are read directly from the JsonReader, while the center, polygon, area list,
 * vertex map and nested SpatialIndex are delegated to adapters from the shared Gson instance. Read
 * takes members in any order and skips unknown ones; write emits a fixed order in which changed
 * and type are always present.
 */
package com.quarelia.sdk.graph;

import android.location.Location;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import app.adapter.AdapterResolver;
import app.adapter.FieldIndexer;
import app.adapter.FieldWriter;
import app.adapter.ReflectiveAdapter;

public final class LayerTypeAdapter extends TypeAdapter implements ReflectiveAdapter {

    /**
     * The shared Gson instance that supplies every nested adapter, from Long to SpatialIndex.
     */
    private Gson gson;
    private FieldIndexer fieldReader;
    private FieldWriter fieldWriter;

    public LayerTypeAdapter(Gson gson, FieldIndexer fieldReader, FieldWriter fieldWriter) {
        this.gson = gson;
        this.fieldReader = fieldReader;
        this.fieldWriter = fieldWriter;
    }

    @Override
    public Object read(JsonReader reader) throws IOException {
        // A JSON null produces a null Graph after consuming the token.
        if (reader.peek() == JsonToken.NULL) {
            reader.skipValue();
            return null;
        }
        // Fields missing from the JSON keep the values the Graph no-argument constructor gives
        // them.
        Graph object = new Graph();

        Gson gson = this.gson;
        FieldIndexer fieldReader = this.fieldReader;

        reader.beginObject();
        while (reader.hasNext()) {
            int nameIndex = fieldReader.nameIndex(reader);
            // Peeked once per member so each case can either parse a value or consume an explicit
            // null.
            boolean isNotNull = reader.peek() != JsonToken.NULL;
            switch (nameIndex) {
                case 102: {
                    if (isNotNull) {
                        // Read through the boxed Long adapter; a JSON null leaves changed
                        // untouched rather than clearing it, since the null branch only consumes
                        // the token.
                        object.changed = (Long) gson.getAdapter(Long.class).read(reader);
                    } else {
                        reader.nextNull();
                    }
                    break;
                }

                case 147: {
                    if (isNotNull) {
                        try {
                            // nextInt accepts an integer number or a numeric string and throws
                            // NumberFormatException for values like 1.5; that is rethrown as
                            // JsonSyntaxException so callers see one parse error type.
                            object.type = reader.nextInt();
                        } catch (NumberFormatException e) {
                            throw new JsonSyntaxException(e);
                        }
                    } else {
                        reader.nextNull();
                    }
                    break;
                }

                case 155: {
                    if (isNotNull) {
                        // A boolean id is stored as the text true or false, and nextString returns
                        // a number in its literal text, so numeric ids arrive as strings.
                        object.id = reader.peek() != JsonToken.BOOLEAN ? reader.nextString() : Boolean.toString(reader.nextBoolean());
                    } else {
                        object.id = null;
                        reader.nextNull();
                    }
                    break;
                }

                case 109: {
                    if (isNotNull) {
                        object.title = reader.peek() != JsonToken.BOOLEAN ? reader.nextString() : Boolean.toString(reader.nextBoolean());
                    } else {
                        object.title = null;
                        reader.nextNull();
                    }
                    break;
                }

                case 204: {
                    if (isNotNull) {
                        object.polygon = (Polygon) gson.getAdapter(Polygon.class).read(reader);
                    } else {
                        object.polygon = null;
                        reader.nextNull();
                    }
                    break;
                }

                case 215: {
                    if (isNotNull) {
                        // Same coercion as id: booleans and numbers become text.
                        object.data = reader.peek() != JsonToken.BOOLEAN ? reader.nextString() : Boolean.toString(reader.nextBoolean());
                    } else {
                        object.data = null;
                        reader.nextNull();
                    }
                    break;
                }

                case 120: {
                    if (isNotNull) {
                        object.center = (Location) gson.getAdapter(Location.class).read(reader);
                    } else {
                        object.center = null;
                        reader.nextNull();
                    }
                    break;
                }

                case 209: {
                    if (isNotNull) {
                        // The nested index is a SpatialIndex, the type GraphTypeAdapter reads and
                        // writes, obtained here by class from Gson.
                        object.index = (SpatialIndex) gson.getAdapter(SpatialIndex.class).read(reader);
                    } else {
                        object.index = null;
                        reader.nextNull();
                    }
                    break;
                }

                case 206: {
                    if (isNotNull) {
                        // GraphListType supplies the generic List<Area> type; the cast to
                        // List<Area> is unchecked.
                        object.areas = (List<Area>) gson.getAdapter(new GraphListType()).read(reader);
                    } else {
                        object.areas = null;
                        reader.nextNull();
                    }
                    break;
                }

                case 31: {
                    if (isNotNull) {
                        // EdgeMapType supplies the generic type for the map of vertices keyed by
                        // string.
                        object.vertices = (Map<String, Vertex>) gson.getAdapter(new EdgeMapType()).read(reader);
                    } else {
                        object.vertices = null;
                        reader.nextNull();
                    }
                    break;
                }

                // Unknown indices are skipped whole, so extra members, nested or not, do not stop
                // the read.
                default:
                    reader.skipValue();
            }
        }
        reader.endObject();
        return object;
    }

    @Override
    public void write(JsonWriter writer, Object input) throws IOException {
        if (input == null) {
            writer.nullValue();
            return;
        }
        // Any non-Graph input fails here with ClassCastException.
        Graph object = (Graph) input;
        Gson gson = this.gson;
        FieldWriter fieldWriter = this.fieldWriter;

        writer.beginObject();
        // The guard passes unless the field is the object itself, so a null id still writes its
        // name followed by a JSON null value.
        if ((Object) object != object.id) {
            fieldWriter.writeName(writer, 155);
            writer.value(object.id);
        }
        if ((Object) object != object.title) {
            fieldWriter.writeName(writer, 109);
            writer.value(object.title);
        }
        if ((Object) object != object.center) {
            fieldWriter.writeName(writer, 120);
            Class<Location> centerType = Location.class;
            Location center = object.center;
            {
                TypeAdapter typeAdapter = AdapterResolver.resolveByClass(gson, centerType, center);
                typeAdapter.write(writer, center);
            }
        }
        // changed and type are written with no guard, so every output carries both; changed is
        // held as a Long and goes through an adapter resolved from long.class.
        fieldWriter.writeName(writer, 102);
        Class<Long> changedType = long.class;
        Long changed = object.changed;
        {
            TypeAdapter typeAdapter = AdapterResolver.resolveByClass(gson, changedType, changed);
            typeAdapter.write(writer, changed);
        }
        fieldWriter.writeName(writer, 147);
        writer.value(object.type);
        if ((Object) object != object.polygon) {
            fieldWriter.writeName(writer, 204);
            Class<Polygon> polygonType = Polygon.class;
            Polygon polygon = object.polygon;
            {
                TypeAdapter typeAdapter = AdapterResolver.resolveByClass(gson, polygonType, polygon);
                typeAdapter.write(writer, polygon);
            }
        }
        if ((Object) object != object.data) {
            fieldWriter.writeName(writer, 215);
            writer.value(object.data);
        }

        // The areas list and vertex map use generic-type tokens with AdapterResolver.resolve,
        // while class-typed fields use resolveByClass.
        if ((Object) object != object.areas) {
            fieldWriter.writeName(writer, 206);
            GraphListType areasType = new GraphListType();
            List<Area> areas = object.areas;
            {
                TypeAdapter typeAdapter = AdapterResolver.resolve(gson, areasType, areas);
                typeAdapter.write(writer, areas);
            }
        }
        if ((Object) object != object.vertices) {
            fieldWriter.writeName(writer, 31);
            EdgeMapType verticesType = new EdgeMapType();
            Map<String, Vertex> vertices = object.vertices;
            {
                TypeAdapter typeAdapter = AdapterResolver.resolve(gson, verticesType, vertices);
                typeAdapter.write(writer, vertices);
            }
        }

        // The spatial index is written last, after the vertices, though read accepts it at any
        // position.
        if ((Object) object != object.index) {
            fieldWriter.writeName(writer, 209);
            Class<SpatialIndex> indexType = SpatialIndex.class;
            SpatialIndex index = object.index;
            {
                TypeAdapter typeAdapter = AdapterResolver.resolveByClass(gson, indexType, index);
                typeAdapter.write(writer, index);
            }
        }
        // Closes the object after ten named fields; read handles the same ten indices.
        writer.endObject();

    }
}
