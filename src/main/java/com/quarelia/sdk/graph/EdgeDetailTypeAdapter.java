/*
 * Converts a Floor to and from a JSON object without reflection. While reading, the FieldIndexer
 * turns each property name into an integer index, and a switch copies the matching value into
 * level or name. Indices the switch does not handle, and the one it lists without a field, are
 * skipped. write emits the same indices through the FieldWriter, so a Floor round-trips only if
 * both resolvers share one index table.
 */
package com.quarelia.sdk.graph;

import com.google.gson.JsonSyntaxException;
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
 * @see Floor
 */
public final class EdgeDetailTypeAdapter extends TypeAdapter implements ReflectiveAdapter {
	private Gson gson;
	private FieldIndexer fieldReader;
	private FieldWriter fieldWriter;

	public EdgeDetailTypeAdapter(Gson gson, FieldIndexer fieldReader, FieldWriter fieldWriter) {
		this.gson = gson;
		this.fieldReader = fieldReader;
		this.fieldWriter = fieldWriter;
	}
	
	@Override
	public Floor read(JsonReader jsonReader) throws IOException {
		if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.skipValue();
            return null;
		}
		
		Floor target = new Floor();
		FieldIndexer fieldResolver = this.fieldReader;
		jsonReader.beginObject();
		
		while (jsonReader.hasNext()) {
			int key = fieldResolver.nameIndex(jsonReader);
			// The peek must come after nameIndex has consumed the name and before the value is
			// read. For a known field holding JSON null, the null token is left in place for the
			// nextNull call after the switch.
			boolean isNotNull = jsonReader.peek() != JsonToken.NULL;
			
			switch (key) {
				case 56:
					if (isNotNull) {
						try {
							// nextInt also accepts a quoted integer. A value such as 1.5 throws
							// NumberFormatException, which is rethrown as JsonSyntaxException so
							// Gson callers see a parse error. A null level leaves the field
							// untouched.
							target.level = jsonReader.nextInt();
						} catch (NumberFormatException ex) {
							throw new JsonSyntaxException(ex);
						}
					} 
					break;
					
				case 62:
					// this index has no field in the floor; its value is skipped
					jsonReader.skipValue();
					// continue bypasses the nextNull check, because skipValue has already consumed
					// the value, null or not.
					continue;
					
				case 85:
					if (isNotNull) {
						// A boolean token is kept as its text, so true becomes "true". nextString
						// returns strings, and numbers as their literal text.
						if (jsonReader.peek() != JsonToken.BOOLEAN) {
							target.name = jsonReader.nextString();
						} else {
							target.name = Boolean.toString(jsonReader.nextBoolean());
						}
					} else {
						target.name = null;
					}
					break;
					
				default:
					jsonReader.skipValue();
					continue;
			}
			
			// a null value of a known field is consumed here
			if (!isNotNull) {
				jsonReader.nextNull();
			}
		}
		
		jsonReader.endObject();
		return target;
	}

	@Override
	public void write(JsonWriter jsonWriter, Object source) throws IOException {
		if (source == null) {
			jsonWriter.nullValue();
			return;
		}
		
		Floor target = (Floor) source;
		
		FieldWriter fieldResolver = this.fieldWriter;
		jsonWriter.beginObject();
		
		// level is written on every call, so a Floor whose level was never set still emits the
		// field's default value.
		fieldResolver.writeName(jsonWriter, 56);
		jsonWriter.value(target.level);
		
		// the field is left out only when it points back at the object itself
		if (target != (Object) target.name) {
            fieldResolver.writeName(jsonWriter, 85);
            jsonWriter.value(target.name);
		}
		
		jsonWriter.endObject();
	}
}
