/*
 * Holds a sample array together with the site id and name that Localizer uses to bucket and
 * compare traces.
 */
package com.quarelia.sdk.correlation;

public final class Trace {
	public String siteId;
	public String name;
	Sample[] points;
	public Trace(Sample[] points) {
		this.points = points;
	}
	@Override
	public String toString() { 
		StringBuilder sb = new StringBuilder();
		sb.append(name==null?"null":name).append(": ");
		for (Sample p : points) {
			sb.append(p).append("\n");
		}
		return sb.toString();
	}
}
