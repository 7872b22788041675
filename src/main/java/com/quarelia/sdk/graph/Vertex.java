/*
 * Models one graph vertex with position, floor, barometric reading, type code, edges and area
 * connections. parseVertex builds a fully initialised vertex from a JSON record, while the
 * no-argument constructor leaves edges and connections null; equality uses only the name.
 */
package com.quarelia.sdk.graph;

import android.location.Location;

import com.quarelia.sdk.geo.LocationUtils;

import java.util.HashSet;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class Vertex {
	/**
	 * The floor of the vertex
	 */
	public int floor;
	/**
	 * The graph of the vertex
	 */
	public String graphId;
	public String gpsTrap;
	public LinkedList<GraphEdge> edges;
	public double longitude;
	public String name;
	public double latitude;
	public float barometric;
	public int type;
	/**
	 * Filled by getLocation or a deserialiser; once set it is not recomputed when latitude,
	 * longitude or floor change.
	 */
	Location _location;
	HashSet<Area> connections;

	public Vertex() {
	}

	private Vertex(String name, int type, double latitude, double longitude, int floor, float barometric, String graph,
				   String gpsTrap) {
		this.edges = new LinkedList<GraphEdge>();
		this.connections = new HashSet<Area>();

		this.name = name;
		this.type = type;
		this.latitude = latitude;
		this.longitude = longitude;
		this.floor = floor;
		this.barometric = barometric;
		this.graphId = graph;
		this.gpsTrap = gpsTrap;
	}

	/**
	 * Returns null instead of throwing when vertex_name or a coordinate is missing, or a
	 * coordinate is not numeric; vertex_x becomes longitude and vertex_y latitude.
	 */
	static Vertex parseVertex(String graph, JSONObject v) {
		try {
			String vertexName = v.getString("vertex_name");
			int vertexType = v.optInt("vertex_type", 0);
			double lon = v.getDouble("vertex_x");
			double lat = v.getDouble("vertex_y");
			double z = v.getDouble("vertex_z");
			// Rounds the height to the nearest floor: 2.6 gives 3, and -0.5 gives 0 because
			// Math.round rounds halves upward.
			int zlevel = (int) Math.round(z);
			double d = v.optDouble("barometric", Double.NaN);
			// A missing barometric value stays NaN after the float cast.
			float barometric = (float) d;

			String gps_trap = v.optString("gps_trap", null);

			return new Vertex(vertexName, vertexType, lat, lon, zlevel, barometric, graph, gps_trap);
		} catch (JSONException e) {
			return null;
		}
	}

	public final boolean isTransport() {
		return this.type == 14
				|| this.type == 3
				|| this.type == 4
				|| this.type == 5;
	}

	public final boolean isDoorway() {
		return this.type == 9 || this.type == 11
				|| this.type == 32 || this.type == 34;
	}

	public final boolean isStairsOrElevator() {
		switch (this.type) {
			case 9:
			case 10:
			case 32:
			case 33:
				return true;
		}
		return false;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Vertex vertex = (Vertex) o;

		// Requires a non-null name, as hashCode does; vertices with the same name are equal
		// whatever their other fields.
		return name.equals(vertex.name);

	}

	/**
	 * Returns the location.
	 */
	public final Location getLocation() {
		if (_location == null) {
			_location = LocationUtils.createLocationWithAltitude(latitude,
					longitude, floor);
		}
		return _location;
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	/**
	 * Returns true if the vertex is of a campus
	 */
	public final boolean isCampus() {
		// Inclusive range: types 30 through 39 count as campus.
		return (type >= 30 && type <= 39);
	}

	@Override
	public String toString() {
		return String.format("Vertex: %s, %s, %s, %s, %s, %s",
				name, type, latitude, longitude, floor, barometric);
	}
}
