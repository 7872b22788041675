package com.quarelia.sdk.graph;

import java.util.Map;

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
 * @see Building
 */
public final class FloorMapTypeAdapter extends ah implements UsableAdapter {
	private l gson;
	private FieldIndexer fieldReader;
	private FieldWriter fieldWriter;

	public FloorMapTypeAdapter(l gson, FieldIndexer fieldReader, FieldWriter fieldWriter) {
		this.gson = gson;
		this.fieldReader = fieldReader;
		this.fieldWriter = fieldWriter;
	}
	
	/**
	 * Only index 191 fills a Building; every other name is skipped.
	 */
	@Override
	public Building a(a_2 jsonReader) {
		if (jsonReader.Py() == c_2.NULL) {
            jsonReader.se();
            return null;
		}
		
		Building target = new Building();
		l gson = this.gson;
		FieldIndexer fieldResolver = this.fieldReader;
		jsonReader.rY();
		
		while (jsonReader.hasNext()) {
			int key = fieldResolver.nameIndex(jsonReader);
			boolean isNotNull = jsonReader.Py() != c_2.NULL;
			
			switch (key) {
				case 191:
					if (isNotNull) {
						// A fresh FloorMapTypeToken on each call carries the Map<Integer, Floor>
						// type.
						target.floors = (Map<Integer, Floor>) gson.a(new FloorMapTypeToken()).a(jsonReader);
					} else {
						target.floors = null;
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
	 * A null floors map is still written under index 191; only a self-reference is left out.
	 */
	@Override
	public void a(d_2 jsonWriter, Object source) {
		if (source == null) {
			jsonWriter.PM();
			return;
		}
		
		Building target = (Building) source;
		
		l gson = this.gson;
		FieldWriter fieldResolver = this.fieldWriter;
		jsonWriter.PK();
		
		// the field is left out only when it points back at the object itself
		if (target != (Object) target.floors) {
			fieldResolver.writeName(jsonWriter, 191);
			FloorMapTypeToken fieldType = new FloorMapTypeToken();
			Map<Integer, Floor> fieldInstance = target.floors;
			// resolve takes the token, not a class, so the map's key and value types reach the
			// lookup.
			AdapterResolver.resolve(gson, fieldType, fieldInstance).a(jsonWriter, fieldInstance);
		}
		
		jsonWriter.PL();
	}
}
