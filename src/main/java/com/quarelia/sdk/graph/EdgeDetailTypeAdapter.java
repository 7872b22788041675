package com.quarelia.sdk.graph;

import com.google.b.ad;
import com.google.b.ah;
import com.google.b.l;
import com.google.b.d.a_2;
import com.google.b.d.c_2;
import com.google.b.d.d_2;

import app.adapter.FieldIndexer;
import app.adapter.FieldWriter;
import app.adapter.json.UsableAdapter;

/**
 * @see Floor
 */
public final class EdgeDetailTypeAdapter extends ah implements UsableAdapter {
	private l gson;
	private FieldIndexer fieldReader;
	private FieldWriter fieldWriter;

	public EdgeDetailTypeAdapter(l gson, FieldIndexer fieldReader, FieldWriter fieldWriter) {
		this.gson = gson;
		this.fieldReader = fieldReader;
		this.fieldWriter = fieldWriter;
	}
	
	/**
	 * Reads a Floor; a null level keeps the default 0.
	 */
	@Override
	public Floor a(a_2 jsonReader) {
		if (jsonReader.Py() == c_2.NULL) {
            jsonReader.se();
            return null;
		}
		
		Floor target = new Floor();
		FieldIndexer fieldResolver = this.fieldReader;
		jsonReader.rY();
		
		while (jsonReader.hasNext()) {
			int key = fieldResolver.nameIndex(jsonReader);
			boolean isNotNull = jsonReader.Py() != c_2.NULL;
			
			switch (key) {
				case 56:
					if (isNotNull) {
						try {
							target.level = jsonReader.PF();
						} catch (NumberFormatException ex) {
							throw new ad(ex);
						}
					} 
					break;
					
				// The continue bypasses the trailing null step, as for unknown names.
				case 62:
					// this index has no field in the floor; its value is skipped
					jsonReader.se();
					continue;
					
				case 85:
					if (isNotNull) {
						// A boolean value is stored as text, "true" or "false".
						if (jsonReader.Py() != c_2.BOOLEAN) {
							target.name = jsonReader.sc();
						} else {
							target.name = Boolean.toString(jsonReader.PB());
						}
					} else {
						target.name = null;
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
	 * level is always written; index 62 never is, so its value does not round-trip.
	 */
	@Override
	public void a(d_2 jsonWriter, Object source) {
		if (source == null) {
			jsonWriter.PM();
			return;
		}
		
		Floor target = (Floor) source;
		
		FieldWriter fieldResolver = this.fieldWriter;
		jsonWriter.PK();
		
		fieldResolver.writeName(jsonWriter, 56);
		jsonWriter.a(target.level);
		
		// the field is left out only when it points back at the object itself
		if (target != (Object) target.name) {
            // A null name is still written under its index.
            fieldResolver.writeName(jsonWriter, 85);
            jsonWriter.eh(target.name);
		}
		
		jsonWriter.PL();
	}
}
