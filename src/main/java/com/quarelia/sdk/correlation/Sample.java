/*
 * Holds one sample's x, y and z coordinates, which drive matching through the Euclidean
 * distanceTo. Baseline samples also carry a latitude, longitude, floor and id. Realtime samples
 * have NaN latitude and longitude, so toLocation returns null for them, while baseline samples get
 * a lazily built, cached Location.
 */
package com.quarelia.sdk.correlation;

import android.location.Location;

public final class Sample {
	public final int sampleId;
	public final float coordX;
	public final float coordY;
	public final float coordZ;
	public final float lat;
	public final float lng;
	public final int floor;
	private Location _location;
	
	/*
	 * Used for temporary/realtime samples, therefore only includes x,y,z coordinates (necessary for correlation) 
	 */
	public Sample(float coordX, float coordY, float coordZ) {
		this(-1, coordX, coordY, coordZ, Float.NaN, Float.NaN, 0);
	}
	
	/* 
	 * Used for samples that include actual locations on the map and a floor.
	 */
	public Sample(int sampleId, float coordX, float coordY, float coordZ, float lat, float lng, int floor) {
		this.sampleId = sampleId; 
		this.coordX = coordX;
		this.coordY = coordY;
		this.coordZ = coordZ;
		this.lat=lat;
		this.lng=lng;
		this.floor=floor;
	}
	
	public Sample(Sample other) {
		this(other.sampleId, other.coordX, other.coordY, other.coordZ, other.lat, other.lng, other.floor);
	}
	
	public float distanceTo(Sample sample) {
		return (float)Math.sqrt(Math.pow(coordX - sample.coordX, 2) + Math.pow(coordY - sample.coordY, 2) + Math.pow(coordZ - sample.coordZ, 2));
	}
	
	/**
	 * Synchronized so that the cached Location is built once. Callers share that instance, which
	 * is why Candidate copies it before changing it. Altitude holds the floor, which correlate
	 * compares with the query floor.
	 */
	public synchronized Location toLocation() {
		if(Float.isNaN(lat) || Float.isNaN(lng)) return null;
		if(_location!=null) return _location;
		Location location = new Location("");
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setAltitude(floor);
		location.setAccuracy(10);
		_location = location;
		return location;
	}
	
	@Override
	public String toString() {
		if(Float.isNaN(lat) || Float.isNaN(lng)) {
			return String.format("%.3f,%.3f,%.3f", coordX, coordY, coordZ);
		} else {
			return String.format("%.3f,%.3f,%.3f <%.3f,%.3f,%d> (%s)", coordX, coordY, coordZ, lat, lng, floor, sampleId);
		}
	}
}
