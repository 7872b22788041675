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
 * Gson adapter for POI.PoiTriggerMetadata. The model class parses and writes its own fields.
 */
public final class PoiTriggerMetadataAdapter extends TypeAdapter implements ReflectiveAdapter {
   private Gson gson;
   private FieldIndexer reader;
   private FieldWriter writer;

   public PoiTriggerMetadataAdapter(Gson gson, FieldIndexer reader, FieldWriter writer) {
      this.gson = gson;
      this.reader = reader;
      this.writer = writer;
   }

   @Override
   public final Object read(JsonReader in) throws IOException {
      POI.PoiTriggerMetadata metadata;
      // A JSON null is consumed and yields null, so the reader stays positioned after the value.
      if(in.peek() == JsonToken.NULL) {
         in.skipValue();
         metadata = null;
      } else {
         metadata = new POI.PoiTriggerMetadata();
         metadata.fromJson(this.gson, in, this.reader);
      }

      return metadata;
   }

   @Override
   public final void write(JsonWriter out, Object value) throws IOException {
      // A null value becomes JSON null. Anything else must be a POI.PoiTriggerMetadata, or the
      // cast throws.
      if(value == null) {
         out.nullValue();
      } else {
         POI.PoiTriggerMetadata metadata = (POI.PoiTriggerMetadata)value;
         metadata.toJson(this.gson, out, this.writer);
      }

   }
}
