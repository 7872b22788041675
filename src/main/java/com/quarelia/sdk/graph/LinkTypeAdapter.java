/*
 * Gson adapter for GpsTrapArea that handles JSON null itself and leaves the rest to the object.
 * read creates an empty GpsTrapArea and calls readFields with the Gson instance, the reader and
 * the FieldIndexer. write hands the writer and the FieldWriter to writeWithLinks. The field
 * mapping sits in GpsTrapArea, while the index tables come from the resolvers given to the
 * constructor.
 */
package com.quarelia.sdk.graph;

import com.google.gson.TypeAdapter;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import app.adapter.FieldIndexer;
import app.adapter.FieldWriter;
import app.adapter.ReflectiveAdapter;

/**
 * @see GpsTrapArea
 */
public final class LinkTypeAdapter extends TypeAdapter implements ReflectiveAdapter {
    private Gson gson;
    private FieldIndexer fieldReader;
    private FieldWriter fieldWriter;

    public LinkTypeAdapter(Gson gson, FieldIndexer fieldReader, FieldWriter fieldWriter) {
        this.gson = gson;
        this.fieldReader = fieldReader;
        this.fieldWriter = fieldWriter;
    }

    @Override
    public GpsTrapArea read(JsonReader jsonReader) throws IOException {
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.skipValue();
            return null;
        }

        GpsTrapArea target = new GpsTrapArea();
        // readFields receives the reader before the object's opening brace, because beginObject is
        // not called here.
        target.readFields(gson, jsonReader, fieldReader);
        return target;
    }

    @Override
    public void write(JsonWriter jsonWriter, Object source) throws IOException {
        if (source == null) {
            jsonWriter.nullValue();
            return;
        }

        GpsTrapArea target = (GpsTrapArea) source;
        // writeWithLinks must emit the complete object, since this method writes no braces.
        target.writeWithLinks(gson, jsonWriter, fieldWriter);
    }
}
