/*
 * Bundles the inputs for one Localizer.process call: the realtime trace, a bearing carried in
 * speed, the query location and the floor.
 */
package com.quarelia.sdk.correlation;

import android.location.Location;

/**
 * Parameters for one estimate; fields are package-private and read by Localizer.process.
 */
public final class Request {
	final Localizer owner;
	Trace trace;
	/**
	 * Passed to Correlator.correlate as the bearing that is checked against baseline segment
	 * bearings.
	 */
	float speed;
	Location lastFix;
	/**
	 * Must be non-null for process to do anything; its accuracy scales every search radius.
	 */
	Location location;
	Location hint;
	float spread;
	int floor;
	private Request(Localizer owner, Trace trace, float speed, Location lastFix,
			Location location, Location hint, float spread, int floor) {
		this.owner=owner;
		this.trace = trace;
		this.speed = speed;
		this.lastFix = lastFix;
		this.location = location;
		this.hint = hint;
		this.spread = spread;
		this.floor = floor;
	}

	public Request(Localizer owner, Trace trace, float speed, Location lastFix,
			Location location, Location hint, float spread, int floor, byte marker) {
		this(owner, trace, speed, lastFix, location, hint, spread, floor);
	}
}
