/*
 * Converts a GraphEdge to and from JSON without reflection. read maps each property name to an
 * index through the FieldIndexer and fills from, to, weight, context and heuristicCost. Vertices
 * and doubles go to Gson's adapters, context is read with nextInt, and unknown properties are
 * skipped. write emits the same indices through the FieldWriter and uses AdapterResolver for
 * vertices and doubles. Because reading starts from the public no-argument constructor, a
 * heuristicCost absent from the JSON stays 0.0.
 */
package com.quarelia.sdk.graph;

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
 * @see GraphEdge
 */
public final class GraphEdgeTypeAdapter extends TypeAdapter implements ReflectiveAdapter {
	private Gson gson;
	private FieldIndexer fieldReader;
	private FieldWriter fieldWriter;

	public GraphEdgeTypeAdapter(Gson gson, FieldIndexer fieldReader, FieldWriter fieldWriter) {
		this.gson = gson;
		this.fieldReader = fieldReader;
		this.fieldWriter = fieldWriter;
	}

	@Override
	public GraphEdge read(JsonReader jsonReader) throws IOException {
		if (jsonReader.peek() == JsonToken.NULL) {
			jsonReader.skipValue();
			return null;
		}
		
		GraphEdge target = new GraphEdge();
		Gson gson = this.gson;
		FieldIndexer fieldResolver = this.fieldReader;
		jsonReader.beginObject();
		
		while (jsonReader.hasNext()) {
			int key = fieldResolver.nameIndex(jsonReader);
			boolean isNotNull = jsonReader.peek() != JsonToken.NULL;
			
			switch (key) {
				case 77:
					if (isNotNull) {
						// Each endpoint is a nested object decoded by whichever adapter Gson
						// returns for Vertex.
						target.from = (Vertex) gson.getAdapter(Vertex.class).read(jsonReader);
					} else {
						target.from = null;
					}
					break;
					
				case 130:
					if (isNotNull) {
						target.to = (Vertex) gson.getAdapter(Vertex.class).read(jsonReader);
					} else {
						target.to = null;
					}
					break;
					
				case 90:
					if (isNotNull) {
						// The adapter is reached only for non-null tokens, so unboxing into the
						// primitive field cannot meet a null.
						target.weight = (Double) gson.getAdapter(Double.class).read(jsonReader);
					}
					break;
					
				case 154:
					if (isNotNull) {
						try {
							// A non-integer context, such as 2.5, becomes a JsonSyntaxException. A
							// JSON null leaves the field unchanged.
							target.context = jsonReader.nextInt();
						} catch (NumberFormatException ex) {
							throw new JsonSyntaxException(ex);
						}
					} 
					break;
					
				case 257:
					if (isNotNull) {
						// As with weight, a null is never unboxed. A missing or null heuristicCost
						// keeps the constructor's 0.0.
						target.heuristicCost = (Double) gson.getAdapter(Double.class).read(jsonReader);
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
		
		GraphEdge target = (GraphEdge) source;
		
		Gson gson = this.gson;
		FieldWriter fieldResolver = this.fieldWriter;
		
		// Properties are written in a fixed order (from, to, weight, context, heuristicCost), but
		// read accepts any order.
		jsonWriter.beginObject();
		// a field is left out only when it points back at the object itself
		if (target != (Object) target.from) {
			fieldResolver.writeName(jsonWriter, 77);
			AdapterResolver.resolveByClass(gson, Vertex.class, target.from)
							.write(jsonWriter, target.from);
		}
		if (target != (Object) target.to) {
			fieldResolver.writeName(jsonWriter, 130);
			AdapterResolver.resolveByClass(gson, Vertex.class, target.to)
							.write(jsonWriter, target.to);
		}
		
		fieldResolver.writeName(jsonWriter, 90);
		
		// weight is boxed to a Double for AdapterResolver, with double.class given as the declared
		// type.
		Class<?> fieldType = double.class;
		Object fieldValue = target.weight;
		AdapterResolver.resolveByClass(gson, fieldType, fieldValue).write(jsonWriter, fieldValue);
		
		fieldResolver.writeName(jsonWriter, 154);
		// context is written straight as a JSON number, without an adapter lookup.
		jsonWriter.value(target.context);
		
		fieldResolver.writeName(jsonWriter, 257);
		
		fieldType = double.class;
		fieldValue = target.heuristicCost;
		AdapterResolver.resolveByClass(gson, fieldType, fieldValue).write(jsonWriter, fieldValue);
		
		jsonWriter.endObject();
	}	
}
