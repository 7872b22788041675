/*
 * Converts a Polygon to and from JSON using index-based field resolution. While reading, the
 * FieldIndexer turns each property name into an index. vertexCount is filled with nextInt and
 * points through Gson's Location[] adapter, and other properties are skipped. write emits points
 * first and then vertexCount through the FieldWriter. vertexCount is taken as sent rather than
 * derived from the array, so the two values can disagree.
 */
package com.quarelia.sdk.graph;

import android.location.Location;

import com.google.gson.JsonSyntaxException;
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
 * @see Polygon
 */
public final class PolygonDataTypeAdapter extends TypeAdapter implements ReflectiveAdapter {
	private Gson gson;
	private FieldIndexer fieldReader;
	private FieldWriter fieldWriter;

	public PolygonDataTypeAdapter(Gson gson, FieldIndexer fieldReader, FieldWriter fieldWriter) {
		this.gson = gson;
		this.fieldReader = fieldReader;
		this.fieldWriter = fieldWriter;
	}

	@Override
	public Polygon read(JsonReader polygonReader) throws IOException {
		if (polygonReader.peek() == JsonToken.NULL) {
            polygonReader.skipValue();
            return null;
		}
		
		Polygon polygon = new Polygon();
		Gson gson = this.gson;
		FieldIndexer fieldResolver = this.fieldReader;
		polygonReader.beginObject();
		
		while (polygonReader.hasNext()) {
			int key = fieldResolver.nameIndex(polygonReader);
			// The peek happens after the name is consumed. A known field holding null therefore
			// leaves its null token for the nextNull call after the switch.
			boolean isNotNull = polygonReader.peek() != JsonToken.NULL;
			
			switch (key) {
				case 122:
					if (isNotNull) {
						try {
							// A non-integer count, such as 3.5, is rethrown as
							// JsonSyntaxException. A null count leaves the field unchanged.
							polygon.vertexCount = polygonReader.nextInt();
						} catch (NumberFormatException ex) {
							throw new JsonSyntaxException(ex);
						}
					} 
					break;
					
				case 286:
					if (isNotNull) {
						// The array adapter decodes each element with the adapter Gson returns for
						// Location.
						polygon.points = (Location[]) gson.getAdapter(Location[].class).read(polygonReader);
					} else {
						polygon.points = null;
					}
					break;
					
				default:
					polygonReader.skipValue();
					continue;
			}
			
			// a null value of a known field is consumed here
			if (!isNotNull) {
				polygonReader.nextNull();
			}
		}
		
		polygonReader.endObject();
		return polygon;
	}

	@Override
	public void write(JsonWriter polygonWriter, Object source) throws IOException {
		if (source == null) {
			polygonWriter.nullValue();
			return;
		}
		
		Polygon polygon = (Polygon) source;
		Gson gson = this.gson;
		FieldWriter fieldResolver = this.fieldWriter;
		
		polygonWriter.beginObject();
		// the field is left out only when it points back at the object itself
		if (polygon != (Object) polygon.points) {
			fieldResolver.writeName(polygonWriter, 286);
			Class<Location[]> fieldClass = Location[].class;
			Object fieldInstance = polygon.points;
			// AdapterResolver receives the value as well as the declared Location[] class before
			// the chosen adapter writes it.
			AdapterResolver.resolveByClass(gson, fieldClass, fieldInstance).write(polygonWriter, fieldInstance);
		}
		
		fieldResolver.writeName(polygonWriter, 122);
		// vertexCount is written straight as a JSON number, with no adapter lookup.
		polygonWriter.value(polygon.vertexCount);
		
		polygonWriter.endObject();
	}

}
