package com.quarelia.sdk.graph;

import com.google.b.ad;
import com.google.b.ah;
import com.google.b.l;
import com.google.b.d.a_2;
import com.google.b.d.c_2;
import com.google.b.d.d_2;

import app.adapter.AdapterResolver;
import app.adapter.FieldIndexer;
import app.adapter.FieldWriter;
import app.adapter.json.UsableAdapter;

/**
 * @see GraphEdge
 */
public final class GraphEdgeTypeAdapter extends ah implements UsableAdapter {
	private l gson;
	private FieldIndexer fieldReader;
	private FieldWriter fieldWriter;

	public GraphEdgeTypeAdapter(l gson, FieldIndexer fieldReader, FieldWriter fieldWriter) {
		this.gson = gson;
		this.fieldReader = fieldReader;
		this.fieldWriter = fieldWriter;
	}

	/**
	 * Fields may come in any order; unknown names take the default branch, whose continue also
	 * bypasses the trailing null step.
	 */
	@Override
	public GraphEdge a(a_2 jsonReader) {
		if (jsonReader.Py() == c_2.NULL) {
			jsonReader.se();
			return null;
		}
		
		// Built with the public constructor, so an absent heuristic cost reads 0.0, not NaN.
		GraphEdge target = new GraphEdge();
		l gson = this.gson;
		FieldIndexer fieldResolver = this.fieldReader;
		jsonReader.rY();
		
		while (jsonReader.hasNext()) {
			// These indices must match the ones the writer uses for the same field.
			int key = fieldResolver.nameIndex(jsonReader);
			boolean isNotNull = jsonReader.Py() != c_2.NULL;
			
			switch (key) {
				case 77:
					if (isNotNull) {
						target.from = (Vertex) gson.Y(Vertex.class).a(jsonReader);
					} else {
						target.from = null;
					}
					break;
					
				case 130:
					if (isNotNull) {
						target.to = (Vertex) gson.Y(Vertex.class).a(jsonReader);
					} else {
						target.to = null;
					}
					break;
					
				// A null leaves weight unchanged, unlike from and to, which are set null.
				case 90:
					if (isNotNull) {
						target.weight = (Double) gson.Y(Double.class).a(jsonReader);
					}
					break;
					
				case 154:
					if (isNotNull) {
						try {
							target.context = jsonReader.PF();
						} catch (NumberFormatException ex) {
							// Rethrown wrapped, keeping the NumberFormatException as cause.
							throw new ad(ex);
						}
					} 
					break;
					
				case 257:
					if (isNotNull) {
						target.heuristicCost = (Double) gson.Y(Double.class).a(jsonReader);
					} 
					break;
					
				default:
					jsonReader.se();
					continue;
				}
			
			// a null value of a known field is consumed here
			if (!isNotNull) {
				jsonReader.PC();
			}
		}
		
		jsonReader.rZ();
		return target;
	}

	/**
	 * Writes from, to, weight, context and heuristicCost in that order; weight and cost always go
	 * out, NaN included.
	 */
	@Override
	public void a(d_2 jsonWriter, Object source) {
		if (source == null) {
			jsonWriter.PM();
			return;
		}
		
		GraphEdge target = (GraphEdge) source;
		
		l gson = this.gson;
		FieldWriter fieldResolver = this.fieldWriter;
		
		jsonWriter.PK();
		// a field is left out only when it points back at the object itself
		if (target != (Object) target.from) {
			fieldResolver.writeName(jsonWriter, 77);
			AdapterResolver.resolveByClass(gson, Vertex.class, target.from)
							.a(jsonWriter, target.from);
		}
		if (target != (Object) target.to) {
			fieldResolver.writeName(jsonWriter, 130);
			AdapterResolver.resolveByClass(gson, Vertex.class, target.to)
							.a(jsonWriter, target.to);
		}
		
		fieldResolver.writeName(jsonWriter, 90);
		
		Class<?> fieldType = double.class;
		// Boxed to Double so resolveByClass can be given an Object value.
		Object fieldValue = target.weight;
		AdapterResolver.resolveByClass(gson, fieldType, fieldValue).a(jsonWriter, fieldValue);
		
		fieldResolver.writeName(jsonWriter, 154);
		jsonWriter.a(target.context);
		
		fieldResolver.writeName(jsonWriter, 257);
		
		fieldType = double.class;
		fieldValue = target.heuristicCost;
		AdapterResolver.resolveByClass(gson, fieldType, fieldValue).a(jsonWriter, fieldValue);
		
		jsonWriter.PL();
	}	
}
