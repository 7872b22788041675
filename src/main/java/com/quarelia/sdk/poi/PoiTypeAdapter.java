/*
 * Converts POI objects to and from JSON, delegating field-level work to POI.fromJson and
 * POI.toJson with the shared Gson, FieldIndexer and FieldWriter.
 */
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

public final class PoiTypeAdapter extends TypeAdapter implements ReflectiveAdapter {
   private Gson gson;
   private FieldIndexer reader;
   private FieldWriter writer;

   public PoiTypeAdapter(Gson gson, FieldIndexer reader, FieldWriter writer) {
      this.gson = gson;
      this.reader = reader;
      this.writer = writer;
   }

   @Override
   public final Object read(JsonReader in) throws IOException {
      POI poi;
      if(in.peek() == JsonToken.NULL) {
         // A JSON null is consumed and read as a null POI rather than an empty object.
         in.skipValue();
         poi = null;
      } else {
         // Each read builds a fresh POI, which fromJson fills from the current JSON object.
         poi = new POI();
         poi.fromJson(this.gson, in, this.reader);
      }

      return poi;
   }

   @Override
   public final void write(JsonWriter out, Object value) throws IOException {
      if(value == null) {
         out.nullValue();
      } else {
         // Values that are not POI instances make this cast throw ClassCastException.
         POI poi = (POI)value;
         poi.toJson(this.gson, out, this.writer);
      }

   }
}
