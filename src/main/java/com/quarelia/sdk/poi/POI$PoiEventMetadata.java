package com.quarelia.sdk.poi;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import app.adapter.FieldIndexer;
import app.adapter.FieldWriter;

/**
 * Event details, read and written under index 190 of POI$PoiMetadata. All fields are strings and
 * exposed only through getters.
 */
public class POI$PoiEventMetadata {
    private String eventId;
    private String image;
    private String link;
    private String navigationGuide;
    private String prize;
    private String title;
    /**
     * Set only by the one-argument constructor; null otherwise.
     */
    final POI poi;
    public POI$PoiEventMetadata(){ this.poi = null; }
    public POI$PoiEventMetadata(POI poi){ super(); this.poi = poi; }

    public void fromJson(Gson gson, JsonReader reader, FieldIndexer indexer) throws IOException {
        reader.beginObject();

        while(reader.hasNext())
        {
            this.fromJsonField(gson, reader, indexer.nameIndex(reader));
        }

        reader.endObject();
    }

    /**
     * Each branch consumes exactly one value: a JSON boolean is stored as its text, a JSON null
     * clears the field, and unknown indexes are skipped. 109 is the same index POI uses for its
     * title.
     */
    protected void fromJsonField(Gson gson, JsonReader reader, int fieldIndex) throws IOException {
        while (true) {
            boolean notNull = reader.peek() != JsonToken.NULL;

            switch (fieldIndex) {
                case 27: {
                    if (notNull) {
                        if (reader.peek() != JsonToken.BOOLEAN) {
                            this.navigationGuide = reader.nextString();
                            return;
                        }

                        this.navigationGuide = Boolean.toString(reader.nextBoolean());
                        return;
                    }

                    this.navigationGuide = null;
                    reader.nextNull();
                    return;
                }
                case 37: {
                    if (notNull) {
                        if (reader.peek() != JsonToken.BOOLEAN) {
                            this.prize = reader.nextString();
                            return;
                        }

                        this.prize = Boolean.toString(reader.nextBoolean());
                        return;
                    }

                    this.prize = null;
                    reader.nextNull();
                    return;
                }
                case 62: {
                    continue;
                }
                case 87: {
                    if (notNull) {
                        if (reader.peek() != JsonToken.BOOLEAN) {
                            this.eventId = reader.nextString();
                            return;
                        }

                        this.eventId = Boolean.toString(reader.nextBoolean());
                        return;
                    }

                    this.eventId = null;
                    reader.nextNull();
                    return;
                }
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
                case 109: {
                    if (notNull) {
                        if (reader.peek() != JsonToken.BOOLEAN) {
                            this.title = reader.nextString();
                            return;
                        }

                        this.title = Boolean.toString(reader.nextBoolean());
                        return;
                    }

                    this.title = null;
                    reader.nextNull();
                    return;
                }
                case 264: {
                    if (notNull) {
                        if (reader.peek() != JsonToken.BOOLEAN) {
                            this.link = reader.nextString();
                            return;
                        }

                        this.link = Boolean.toString(reader.nextBoolean());
                        return;
                    }

                    this.link = null;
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

    public String getEventId(){
        return this.eventId;
    }

    public String getImage(){
        return this.image;
    }

    public String getLink(){
        return this.link;
    }

    public String getNavigationGuide(){
        return this.navigationGuide;
    }

    public String getPrize(){
        return this.prize;
    }

    public String getTitle(){
        return this.title;
    }

    public void toJson(Gson gson, JsonWriter writer, FieldWriter fieldWriter) throws IOException {
        writer.beginObject();
        this.toJsonBody(gson, writer, fieldWriter);
        writer.endObject();
    }

    /**
     * Each index must match fromJsonField: 87 eventId, 27 navigationGuide, 88 image, 37 prize, 264
     * link, 109 title. Null strings are written as JSON null.
     */
    protected void toJsonBody(Gson gson, JsonWriter writer, FieldWriter fieldWriter) throws IOException {
        // these reference checks always pass, so each field is written
        if(this != (Object) this.eventId) {
            fieldWriter.writeName(writer, 87);
            writer.value(this.eventId);
        }

        if(this != (Object) this.navigationGuide) {
            fieldWriter.writeName(writer, 27);
            writer.value(this.navigationGuide);
        }

        if(this != (Object) this.image) {
            fieldWriter.writeName(writer, 88);
            writer.value(this.image);
        }

        if(this != (Object) this.prize) {
            fieldWriter.writeName(writer, 37);
            writer.value(this.prize);
        }

        if(this != (Object) this.link) {
            fieldWriter.writeName(writer, 264);
            writer.value(this.link);
        }

        if(this != (Object) this.title) {
            fieldWriter.writeName(writer, 109);
            writer.value(this.title);
        }
    }
}
