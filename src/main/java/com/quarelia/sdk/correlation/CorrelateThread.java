/*
 * Carries one correlation query against one Correlator and stores the outcome in result, which
 * Localizer reads after run returns; run passes the trace's samples as realtime input and the
 * speed field, filled from the bearing argument, as the bearing.
 */
package com.quarelia.sdk.correlation;

import android.location.Location;

final class CorrelateThread extends Thread {
	final Localizer owner;
	private Correlator correlator;
	private float speed;
	private Trace trace;
	private Location location;
	private int floor;
	Candidate result;
	
	CorrelateThread(Localizer owner, Correlator correlator,
			float bearing, Trace trace, Location location, int floor) {
		super();
		this.owner = owner;
		this.correlator = correlator;
		this.speed = bearing;
		this.trace = trace;
		this.location = location;
		this.floor = floor;
		this.result = null;
	}
	
	@Override
	public void run() {
		result = correlator.correlate(speed,
										trace.points,
										location,
										floor);
	}
}
