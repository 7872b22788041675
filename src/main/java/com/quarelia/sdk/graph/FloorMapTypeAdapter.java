/*
 * Converts a Building to and from a JSON object whose only handled property is the floors map.
 * read resolves each property name to an index through the FieldIndexer. For the matching index it
 * hands the value to the Gson adapter for FloorMapTypeToken, and it skips every other property.
 * write emits the same index through the FieldWriter and lets AdapterResolver choose the adapter
 * that serializes the map.
 */
package com.quarelia.sdk.graph;

import java.util.Map;

import com.google.gson.TypeAdapter;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import app.adapter.AdapterResolver;
import app.adapter.FieldIndexer;
import app.adapter.FieldWriter;
import app.adapter.ReflectiveAdapter;

/**
 * @see Building
 */
public final class FloorMapTypeAdapter extends TypeAdapter implements ReflectiveAdapter {
	private Gson gson;
	private FieldIndexer fieldReader;
	private FieldWriter fieldWriter;

	public FloorMapTypeAdapter(Gson gson, FieldIndexer fieldReader, FieldWriter fieldWriter) {
		this.gson = gson;
		this.fieldReader = fieldReader;
		this.fieldWriter = fieldWriter;
	}
	
	@Override
	public Building read(JsonReader jsonReader) throws IOException {
		if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.skipValue();
            return null;
		}
		
		Building target = new Building();
		Gson gson = this.gson;
		FieldIndexer fieldResolver = this.fieldReader;
		jsonReader.beginObject();
		
		while (jsonReader.hasNext()) {
			int key = fieldResolver.nameIndex(jsonReader);
			boolean isNotNull = jsonReader.peek() != JsonToken.NULL;
			
			switch (key) {
				case 191:
					if (isNotNull) {
						// The token carries the map's generic key and value types, which a plain
						// Map.class lookup would lose. The cast is unchecked, so the adapter found
						// for the token decides the map's runtime class.
						target.floors = (Map<Integer, Floor>) gson.getAdapter(new FloorMapTypeToken()).read(jsonReader);
					} else {
						// The explicit null assignment is paired with the nextNull call below,
						// which consumes the JSON null.
						target.floors = null;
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
		
		Building target = (Building) source;
		
		Gson gson = this.gson;
		FieldWriter fieldResolver = this.fieldWriter;
		jsonWriter.beginObject();
		
		// the field is left out only when it points back at the object itself
		if (target != (Object) target.floors) {
			fieldResolver.writeName(jsonWriter, 191);
			FloorMapTypeToken fieldType = new FloorMapTypeToken();
			Map<Integer, Floor> fieldInstance = target.floors;
			// AdapterResolver.resolve receives both the declared token and the map value itself
			// before the chosen adapter writes the map.
			AdapterResolver.resolve(gson, fieldType, fieldInstance).write(jsonWriter, fieldInstance);
		}
		
		jsonWriter.endObject();
	}
}
