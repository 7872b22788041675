// Stand-in for the AWS Mobile SDK for Android, which no registry here serves (see the class comment).
package com.amazonaws.logging;

import app.adapter.FieldIndexer;
import app.adapter.FieldWriter;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Stand-in for the Gson adapter that the shipped build's optimizer made for the AWS SDK's ApacheCommonsLogging;
 * app.adapter.SdkTypeAdapterFactory constructs it, and no JSON of this app holds that type.
 */
public class OptimizedApacheCommonsLoggingTypeAdapter extends TypeAdapter<ApacheCommonsLogging> {

    public OptimizedApacheCommonsLoggingTypeAdapter(Gson gson, FieldIndexer reader, FieldWriter writer) {
    }

    @Override
    public void write(JsonWriter out, ApacheCommonsLogging value) throws IOException {
        out.nullValue();
    }

    @Override
    public ApacheCommonsLogging read(JsonReader in) throws IOException {
        in.skipValue();
        return null;
    }
}
