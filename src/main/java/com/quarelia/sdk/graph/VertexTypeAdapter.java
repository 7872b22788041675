/*
 * Converts a Vertex to and from a JSON object with Gson streaming. Field names are numeric
 * indices: read resolves each name through the FieldIndexer and switches on it, and write emits
 * the same indices through the FieldWriter. Scalars are read straight from the JsonReader or
 * through boxed Gson adapters, while the cached location, edge list and connection set go to
 * nested adapters. Read tolerates any member order and unknown members; write emits a fixed order
 * with all five primitive fields always present.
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
import java.util.HashSet;
import java.util.LinkedList;

import app.adapter.AdapterResolver;
import app.adapter.FieldIndexer;
import app.adapter.FieldWriter;
import app.adapter.ReflectiveAdapter;

public final class VertexTypeAdapter extends TypeAdapter implements ReflectiveAdapter {

    /**
     * Shared Gson instance supplying the Location, Double, Float and collection adapters.
     */
    private Gson gson;
    private FieldIndexer fieldReader;
    private FieldWriter fieldWriter;

    public VertexTypeAdapter(Gson gson, FieldIndexer fieldReader, FieldWriter fieldWriter) {
        this.gson = gson;
        this.fieldReader = fieldReader;
        this.fieldWriter = fieldWriter;
    }

    @Override
    public Object read(JsonReader reader) throws IOException {
        // A JSON null gives a null Vertex once the token is consumed.
        if (reader.peek() == JsonToken.NULL) {
            reader.skipValue();
            return null;
        }
        // Built with the no-argument constructor, so edges and connections stay null unless their
        // members appear in the JSON, unlike vertices from parseVertex.
        Vertex object = new Vertex();

        Gson gson = this.gson;
        FieldIndexer fieldReader = this.fieldReader;

        reader.beginObject();
        while (reader.hasNext()) {
            int nameIndex = fieldReader.nameIndex(reader);
            // Read before dispatch so each case can consume an explicit null itself.
            boolean isNotNull = reader.peek() != JsonToken.NULL;
            switch (nameIndex) {
                case 251: {
                    if (isNotNull) {
                        // Booleans become the text true or false, and nextString yields numbers as
                        // their literal text.
                        object.graphId = reader.peek() != JsonToken.BOOLEAN ? reader.nextString() : Boolean.toString(reader.nextBoolean());
                    } else {
                        object.graphId = null;
                        reader.nextNull();
                    }
                    break;
                }

                case 235: {
                    if (isNotNull) {
                        // Reading the cached location here means getLocation returns it as is
                        // instead of building one from latitude, longitude and floor.
                        object._location = (Location) gson.getAdapter(Location.class).read(reader);
                    } else {
                        object._location = null;
                        reader.nextNull();
                    }
                    break;
                }

                case 107: {
                    if (isNotNull) {
                        object.gpsTrap = reader.peek() != JsonToken.BOOLEAN ? reader.nextString() : Boolean.toString(reader.nextBoolean());
                    } else {
                        object.gpsTrap = null;
                        reader.nextNull();
                    }
                    break;
                }

                case 147: {
                    if (isNotNull) {
                        try {
                            // nextInt parses integer numbers or numeric strings; a fractional or
                            // non-numeric value throws NumberFormatException, rethrown as
                            // JsonSyntaxException.
                            object.type = reader.nextInt();
                        } catch (NumberFormatException e) {
                            throw new JsonSyntaxException(e);
                        }
                    } else {
                        // For primitive fields a JSON null is only consumed and the field keeps
                        // its default, so type stays 0.
                        reader.nextNull();
                    }
                    break;
                }

                case 277: {
                    if (isNotNull) {
                        object.edges = (LinkedList<GraphEdge>) gson.getAdapter(new EdgeListTypeToken()).read(reader);
                    } else {
                        object.edges = null;
                        reader.nextNull();
                    }
                    break;
                }

                case 272: {
                    if (isNotNull) {
                        try {
                            object.floor = reader.nextInt();
                        } catch (NumberFormatException e) {
                            throw new JsonSyntaxException(e);
                        }
                    } else {
                        reader.nextNull();
                    }
                    break;
                }

                case 34: {
                    if (isNotNull) {
                        // Read through Gson's Double adapter and unboxed; a JSON null takes the
                        // else branch, so unboxing never sees null.
                        object.latitude = (Double) gson.getAdapter(Double.class).read(reader);
                    } else {
                        reader.nextNull();
                    }
                    break;
                }

                case 98: {
                    if (isNotNull) {
                        object.name = reader.peek() != JsonToken.BOOLEAN ? reader.nextString() : Boolean.toString(reader.nextBoolean());
                    } else {
                        object.name = null;
                        reader.nextNull();
                    }
                    break;
                }

                case 206: {
                    if (isNotNull) {
                        // Index 206 is also the index LayerTypeAdapter uses for a graph's areas.
                        object.connections = (HashSet<Area>) gson.getAdapter(new ConnectionSetTypeToken()).read(reader);
                    } else {
                        object.connections = null;
                        reader.nextNull();
                    }
                    break;
                }

                case 74: {
                    if (isNotNull) {
                        // Same pattern as latitude: a present value is unboxed from Float, a null
                        // leaves barometric at its default 0.
                        object.barometric = (Float) gson.getAdapter(Float.class).read(reader);
                    } else {
                        reader.nextNull();
                    }
                    break;
                }

                case 234: {
                    if (isNotNull) {
                        object.longitude = (Double) gson.getAdapter(Double.class).read(reader);
                    } else {
                        reader.nextNull();
                    }
                    break;
                }

                // Unknown indices are skipped whole, nested values included.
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
        // Non-Vertex input fails with ClassCastException.
        Vertex object = (Vertex) input;
        Gson gson = this.gson;
        FieldWriter fieldWriter = this.fieldWriter;

        writer.beginObject();
        // The guard passes unless name is the object itself, so a null name writes its index
        // followed by a JSON null.
        if ((Object) object != object.name) {
            fieldWriter.writeName(writer, 98);
            writer.value(object.name);
        }
        // type, latitude, longitude, floor and barometric have no guard and appear in every
        // output.
        fieldWriter.writeName(writer, 147);
        writer.value(object.type);
        fieldWriter.writeName(writer, 34);
        // The adapter is resolved from the primitive class while the value is boxed, so latitude
        // 48.1 passes as a Double to an adapter found for double.class.
        Class<Double> latitudeType = double.class;
        Double latitude = object.latitude;
        {
            TypeAdapter typeAdapter = AdapterResolver.resolveByClass(gson, latitudeType, latitude);
            typeAdapter.write(writer, latitude);
        }
        fieldWriter.writeName(writer, 234);
        Class<Double> longitudeType = double.class;
        Double longitude = object.longitude;
        {
            TypeAdapter typeAdapter = AdapterResolver.resolveByClass(gson, longitudeType, longitude);
            typeAdapter.write(writer, longitude);
        }
        fieldWriter.writeName(writer, 272);
        writer.value(object.floor);
        fieldWriter.writeName(writer, 74);
        Class<Float> barometricType = float.class;
        Float barometric = object.barometric;
        {
            TypeAdapter typeAdapter = AdapterResolver.resolveByClass(gson, barometricType, barometric);
            typeAdapter.write(writer, barometric);
        }
        if ((Object) object != object.graphId) {
            fieldWriter.writeName(writer, 251);
            writer.value(object.graphId);
        }
        if ((Object) object != object.gpsTrap) {
            fieldWriter.writeName(writer, 107);
            writer.value(object.gpsTrap);
        }
        // Writing the cached location keeps it across a round trip, so getLocation after reading
        // does not recompute it; if it was never computed, null is passed to the adapter.
        if ((Object) object != object._location) {
            fieldWriter.writeName(writer, 235);
            Class<Location> locationType = Location.class;
            Location location = object._location;
            {
                TypeAdapter typeAdapter = AdapterResolver.resolveByClass(gson, locationType, location);
                typeAdapter.write(writer, location);
            }
        }

        // Edges and connections use generic type tokens with AdapterResolver.resolve; scalars with
        // plain classes use resolveByClass.
        if ((Object) object != object.edges) {
            fieldWriter.writeName(writer, 277);
            EdgeListTypeToken edgesType = new EdgeListTypeToken();
            LinkedList<GraphEdge> edges = object.edges;
            {
                TypeAdapter typeAdapter = AdapterResolver.resolve(gson, edgesType, edges);
                typeAdapter.write(writer, edges);
            }
        }
        if ((Object) object != object.connections) {
            fieldWriter.writeName(writer, 206);
            ConnectionSetTypeToken connectionsType = new ConnectionSetTypeToken();
            HashSet<Area> connections = object.connections;
            {
                TypeAdapter typeAdapter = AdapterResolver.resolve(gson, connectionsType, connections);
                typeAdapter.write(writer, connections);
            }
        }

        // Closes the object after eleven named fields, the same eleven indices read handles.
        writer.endObject();

    }
}
