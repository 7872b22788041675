/*
 * Converts FloatGrid objects to and from JSON objects whose single known member carries the cells
 * array. Member names are mapped to integer indexes by the FieldIndexer when reading and written
 * from an index by the FieldWriter, while the nested float[][] is handled by Gson's own array
 * adapter.
 */
package com.quarelia.sdk.poi;

import app.adapter.AdapterResolver;
import app.adapter.FieldIndexer;
import app.adapter.FieldWriter;
import app.adapter.ReflectiveAdapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class PoiGridAdapter extends TypeAdapter implements ReflectiveAdapter {
   private Gson gson;
   private FieldIndexer reader;
   private FieldWriter writer;

   public PoiGridAdapter(Gson gson, FieldIndexer reader, FieldWriter writer) {
      this.gson = gson;
      this.reader = reader;
      this.writer = writer;
   }

   @Override
   public final Object read(JsonReader in) throws IOException {
      FloatGrid grid;
      if(in.peek() == JsonToken.NULL) {
         in.skipValue();
         grid = null;
      } else {
         grid = new FloatGrid();
         Gson gson = this.gson;
         FieldIndexer reader = this.reader;
         in.beginObject();

         while(in.hasNext()) {
            // nameIndex consumes the member name, so the value is next in the stream for peek and
            // the switch.
            int fieldIndex = reader.nameIndex(in);
            boolean notNull;
            if(in.peek() != JsonToken.NULL) {
               notNull = true;
            } else {
               notNull = false;
            }

            // Field index 286 identifies the cells field; everything else is skipped.
            switch(fieldIndex) {
            case 286:
               if(notNull) {
                  grid.cells = gson.getAdapter(float[][].class).read(in);
                  break;
               }

               grid.cells = null;
               // A JSON null must still be consumed with nextNull, or the next hasNext would see
               // an unread value.
               in.nextNull();
               break;
            default:
               // Unknown members are skipped, so extra fields in the JSON do not break parsing.
               in.skipValue();
            }
         }

         in.endObject();
      }

      return grid;
   }

   @Override
   public final void write(JsonWriter out, Object value) throws IOException {
      if(value == null) {
         out.nullValue();
      } else {
         FloatGrid grid = (FloatGrid)value;
         Gson gson = this.gson;
         FieldWriter writer = this.writer;
         out.beginObject();
         // The cells name is written on every call, including when cells is null.
         writer.writeName(out, 286);
         float[][] cells = grid.cells;
         AdapterResolver.resolveByClass(gson, float[][].class, cells).write(out, cells);
         out.endObject();
      }

   }
}
