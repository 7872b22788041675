// Stand-in for the AWS Mobile SDK for Android, which no registry here serves (see the class comment).
package com.amazonaws;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Stand-in base of the Gson adapters that the shipped build's optimizer made for AWS SDK types;
 * app.adapter.SdkTypeAdapterFactory constructs them, and no JSON of this app holds those types, so
 * they write null and skip what they would read.
 */
public class NoJsonTypeAdapter<T> extends TypeAdapter<T> {

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        out.nullValue();
    }

    @Override
    public T read(JsonReader in) throws IOException {
        in.skipValue();
        return null;
    }
}
