/*
 * Represents one scored match between recent realtime samples and a baseline trace as a linked
 * chain, each link pointing to the candidate for the preceding sample. The constructor folds the
 * previous link's cost into a depth-weighted mean, so cost is the average sample distance along
 * the chain. getWeightedCost scales it by the weight that Correlator sets, and isBetterThan and
 * compareTo put lower weighted cost first and WORST_CASE last.
 */
package com.quarelia.sdk.correlation;

import android.location.Location;

public final class Candidate implements Comparable {
	/**
	 * Sentinel for no match; its point is null, so getLocation must not be called on it.
	 */
	public static final Candidate WORST_CASE = new Candidate(Float.MAX_VALUE, null, null, null);
	
	private float cost;
	float weight;
	/**
	 * The number of points used to compute this candidate
	 */
	int depth;
	/**
	 * The corresponding point in the baseline
	 */
	Sample point;
	/**
	 * The previous candidate, part of this candidate's path
	 */
	private Candidate previous;
	/**
	 * The name of the baseline
	 */
	String name;
	private long timestamp;
	Candidate(float cost, Sample point, Candidate previous, String name) {
		super();
		this.point = point;
		this.previous = previous;
		this.name = name;
		this.cost = cost;
		this.depth = 1;
		weight = 1;
		this.timestamp = System.currentTimeMillis();
		
		if(previous!=null) {
			// Example: a previous link with depth 2 and cost 4, plus an item cost of 1, gives
			// depth 3 and cost (1 + 4*2)/3 = 3.
			this.depth+=previous.depth;
			
			//combine the costs
			this.cost = (this.cost + previous.cost*previous.depth)/depth;
		}
	}
	
	public float getWeightedCost() {
		return cost * weight;
	}
	
	public boolean isBetterThan(Candidate otherCandidate) {
		if(this==WORST_CASE) return false;
		if(otherCandidate==null || otherCandidate==WORST_CASE) return true;
		
		return this.getWeightedCost() < otherCandidate.getWeightedCost();
	}
	
	@Override
	public int compareTo(Object another) {
		Candidate otherCandidate = (Candidate)another;
		if(otherCandidate == this) {
			return 0;
		}
		if(otherCandidate !=null && isBetterThan(otherCandidate)) {
			return -1;
		}
		if(otherCandidate == null || otherCandidate.isBetterThan(this)) {
			return 1;
		}
		return 0;
	}
	
	public Location getLocation() {
		// Copies the sample's cached Location so that setting accuracy and time here leaves the
		// instance shared by Sample.toLocation unchanged; accuracy carries the weighted cost.
		Location loc = new Location(point.toLocation());
		loc.setAccuracy(getWeightedCost());
		loc.setTime(timestamp);
		return loc;
	}
	
	@Override
	public String toString() {
		if(this==WORST_CASE) return "WORSE CASE";
		String res;
		res = String.format("%.3f - %d - %s", cost, depth, name);
		
		Location thisPoint = (point==null) ? null : point.toLocation();
		if(thisPoint==null) return res;
		res = String.format("%s <%.3f,%.3f,%.3f>", res, thisPoint.getLatitude(), thisPoint.getLongitude(), thisPoint.getAltitude());
		
		return res;
	}
}
