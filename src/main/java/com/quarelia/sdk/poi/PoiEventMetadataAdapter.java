package com.quarelia.sdk.poi;

import app.adapter.FieldIndexer;
import app.adapter.FieldWriter;
import app.adapter.ReflectiveAdapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Gson adapter for POI.PoiEventMetadata. The model class parses and writes its own fields.
 */
public final class PoiEventMetadataAdapter extends TypeAdapter implements ReflectiveAdapter {
   private Gson gson;
   private FieldIndexer reader;
   private FieldWriter writer;

   public PoiEventMetadataAdapter(Gson gson, FieldIndexer reader, FieldWriter writer) {
      this.gson = gson;
      this.reader = reader;
      this.writer = writer;
   }

   @Override
   public final Object read(JsonReader in) throws IOException {
      POI.PoiEventMetadata metadata;
      // A JSON null is consumed and yields null, leaving the reader positioned after the value.
      if(in.peek() == JsonToken.NULL) {
         in.skipValue();
         metadata = null;
      } else {
         metadata = new POI.PoiEventMetadata();
         metadata.fromJson(this.gson, in, this.reader);
      }

      return metadata;
   }

   @Override
   public final void write(JsonWriter out, Object value) throws IOException {
      // A null value becomes JSON null. Anything else must be a POI.PoiEventMetadata, or the cast
      // throws.
      if(value == null) {
         out.nullValue();
      } else {
         POI.PoiEventMetadata metadata = (POI.PoiEventMetadata)value;
         metadata.toJson(this.gson, out, this.writer);
      }

   }
}
