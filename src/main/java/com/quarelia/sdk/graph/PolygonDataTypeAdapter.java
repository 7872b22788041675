package com.quarelia.sdk.graph;

import android.location.Location;

import com.google.b.ad;
import com.google.b.ah;
import com.google.b.l;
import com.google.b.d.a_2;
import com.google.b.d.d_2;

import app.adapter.AdapterResolver;
import app.adapter.FieldIndexer;
import app.adapter.FieldWriter;
import app.adapter.json.UsableAdapter;

/**
 * @see Polygon
 */
public final class PolygonDataTypeAdapter extends ah implements UsableAdapter {
	private l gson;
	private FieldIndexer fieldReader;
	private FieldWriter fieldWriter;

	public PolygonDataTypeAdapter(l gson, FieldIndexer fieldReader, FieldWriter fieldWriter) {
		this.gson = gson;
		this.fieldReader = fieldReader;
		this.fieldWriter = fieldWriter;
	}

	/**
	 * Reads a Polygon; a null vertexCount keeps 0, while null points are set null.
	 */
	@Override
	public Polygon a(a_2 polygonReader) {
		if (polygonReader.Py() == com.google.b.d.c_2.NULL) {
            polygonReader.se();
            return null;
		}
		
		Polygon polygon = new Polygon();
		l gson = this.gson;
		FieldIndexer fieldResolver = this.fieldReader;
		polygonReader.rY();
		
		while (polygonReader.hasNext()) {
			int key = fieldResolver.nameIndex(polygonReader);
			boolean isNotNull = polygonReader.Py() != com.google.b.d.c_2.NULL;
			
			switch (key) {
				case 122:
					if (isNotNull) {
						try {
							// vertexCount is read apart from points; nothing here ties it to
							// points.length.
							polygon.vertexCount = polygonReader.PF();
						} catch (NumberFormatException ex) {
							// Rethrown wrapped, keeping the NumberFormatException as cause.
							throw new ad(ex);
						}
					} 
					break;
					
				case 286:
					if (isNotNull) {
						polygon.points = (Location[]) gson.Y(Location[].class).a(polygonReader);
					} else {
						polygon.points = null;
					}
					break;
					
				default:
					polygonReader.se();
					continue;
			}
			
			// a null value of a known field is consumed here
			if (!isNotNull) {
				polygonReader.PC();
			}
		}
		
		polygonReader.rZ();
		return polygon;
	}

	/**
	 * Writes points before vertexCount; the reader accepts either order.
	 */
	@Override
	public void a(d_2 polygonWriter, Object source) {
		if (source == null) {
			polygonWriter.PM();
			return;
		}
		
		Polygon polygon = (Polygon) source;
		l gson = this.gson;
		FieldWriter fieldResolver = this.fieldWriter;
		
		polygonWriter.PK();
		// the field is left out only when it points back at the object itself
		if (polygon != (Object) polygon.points) {
			// Null points are still written under index 286.
			fieldResolver.writeName(polygonWriter, 286);
			Class<Location[]> fieldClass = Location[].class;
			Object fieldInstance = polygon.points;
			AdapterResolver.resolveByClass(gson, fieldClass, fieldInstance).a(polygonWriter, fieldInstance);
		}
		
		fieldResolver.writeName(polygonWriter, 122);
		polygonWriter.a(polygon.vertexCount);
		
		polygonWriter.PL();
	}

}
