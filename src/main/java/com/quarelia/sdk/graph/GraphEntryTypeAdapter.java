/*
 * Gson adapter for Area that handles JSON null itself and leaves the object body to Area. read
 * creates an empty Area and calls readJson with the Gson instance, the reader and the
 * FieldIndexer. write passes the writer and the FieldWriter to writeJson. The mapping from indices
 * to fields therefore lives in Area, and the index tables live in the resolvers given to the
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
 * @see Area
 */
public final class GraphEntryTypeAdapter extends TypeAdapter implements ReflectiveAdapter {
    private Gson gson;
    private FieldIndexer fieldReader;
    private FieldWriter fieldWriter;

    public GraphEntryTypeAdapter(Gson gson, FieldIndexer fieldReader, FieldWriter fieldWriter) {
        this.gson = gson;
        this.fieldReader = fieldReader;
        this.fieldWriter = fieldWriter;
    }

    @Override
    public Area read(JsonReader jsonReader) throws IOException {
        if (jsonReader.peek() == JsonToken.NULL) {
            // skipValue consumes the null token, so the reader is past it when null is returned.
            jsonReader.skipValue();
            return null;
        }

        Area target = new Area();
        // No beginObject is called here, so readJson receives the reader still before the object's
        // opening brace.
        target.readJson(gson, jsonReader, fieldReader);
        return target;
    }

    @Override
    public void write(JsonWriter jsonWriter, Object source) throws IOException {
        if (source == null) {
            jsonWriter.nullValue();
            return;
        }

        Area target = (Area) source;
        // Area.writeJson must write the whole object, braces included, since this method adds
        // none.
        target.writeJson(gson, jsonWriter, fieldWriter);
    }
}
