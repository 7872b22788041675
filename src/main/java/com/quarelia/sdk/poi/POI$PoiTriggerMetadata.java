package com.quarelia.sdk.poi;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import app.adapter.FieldIndexer;
import app.adapter.FieldWriter;

/**
 * Trigger settings for a POI: an optional image and a navigability flag.
 */
public class POI$PoiTriggerMetadata {

    private String image;
    private boolean isNavigable;
    final POI poi;

    public POI$PoiTriggerMetadata(){
        this.poi = null;
    }

    /**
     * Defaults isNavigable to true. The no-argument constructor leaves it false, so JSON without
     * index 180 gives a result that depends on which constructor created the object.
     */
    public POI$PoiTriggerMetadata(POI poi){
        super();
        this.poi = poi;

        this.image = null;
        this.isNavigable = true;
    }

    public void fromJson(Gson gson, JsonReader reader, FieldIndexer indexer) throws IOException {
        reader.beginObject();

        while(reader.hasNext())
        {
            this.fromJsonField(gson, reader, indexer.nameIndex(reader));
        }

        reader.endObject();
    }

    /**
     * A JSON null under 180 leaves isNavigable unchanged, while a null under 88 clears image. A
     * boolean image is stored as its text.
     */
    protected void fromJsonField(Gson gson, JsonReader reader, int fieldIndex) throws IOException {
        boolean notNull;
        do {
            notNull = reader.peek() != JsonToken.NULL;
        } while(fieldIndex == 62);

        switch (fieldIndex) {
            case 88: {
                if (notNull) {
                    if (reader.peek() != JsonToken.BOOLEAN) {
                        this.image = reader.nextString();
                        return;
                    }

                    this.image = Boolean.toString(reader.nextBoolean());
                    return;
                }

                this.image = null;
                reader.nextNull();
                return;
            }
            case 180: {
                if (notNull) {
                    this.isNavigable = gson.getAdapter(Boolean.class).read(reader);
                    return;
                }

                reader.nextNull();
                return;
            }
            default: {
                reader.skipValue();
                return;
            }
        }
    }

    public String getImage(){
        return this.image;
    }

    public boolean isNavigable(){
        return this.isNavigable;
    }

    public void toJson(Gson gson, JsonWriter writer, FieldWriter fieldWriter) throws IOException {
        writer.beginObject();
        this.toJsonBody(gson, writer, fieldWriter);
        writer.endObject();
    }

    protected void toJsonBody(Gson gson, JsonWriter writer, FieldWriter fieldWriter) throws IOException {
        // this reference check always passes, so the field is written
        if(this != (Object) this.image) {
            fieldWriter.writeName(writer, 88);
            writer.value(this.image);
        }

        fieldWriter.writeName(writer, 180);
        writer.value(this.isNavigable);
    }
}
