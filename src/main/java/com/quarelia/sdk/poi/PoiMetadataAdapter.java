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
 * Gson adapter for POI.PoiMetadata. The model class reads and writes its own fields.
 */
public final class PoiMetadataAdapter extends TypeAdapter implements ReflectiveAdapter {
   private Gson gson;
   private FieldIndexer reader;
   private FieldWriter writer;

   public PoiMetadataAdapter(Gson gson, FieldIndexer reader, FieldWriter writer) {
      this.gson = gson;
      this.reader = reader;
      this.writer = writer;
   }

   @Override
   public final Object read(JsonReader in) throws IOException {
      POI.PoiMetadata metadata;
      // A JSON null is consumed and yields null, so the stream stays aligned.
      if(in.peek() == JsonToken.NULL) {
         in.skipValue();
         metadata = null;
      } else {
         metadata = new POI.PoiMetadata();
         metadata.fromJson(this.gson, in, this.reader);
      }

      return metadata;
   }

   @Override
   public final void write(JsonWriter out, Object value) throws IOException {
      // A null value becomes JSON null. Other values must be POI.PoiMetadata, or the cast throws.
      if(value == null) {
         out.nullValue();
      } else {
         POI.PoiMetadata metadata = (POI.PoiMetadata)value;
         metadata.toJson(this.gson, out, this.writer);
      }

   }
}
