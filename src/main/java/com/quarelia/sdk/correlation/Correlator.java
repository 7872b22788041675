/*
 * Matches a window of realtime samples against one baseline trace by dynamic programming.
 * correlate picks baseline end points that are on the query floor, near the query location and
 * aligned with the query bearing. From each end point, memoBest and computeBest build a chain that
 * steps back one realtime sample and one baseline sample at a time, in baseline order or in
 * reverse, memoized in a cache rebuilt on each call. A chain that falls short of the requested
 * length yields WORST_CASE, and the winner's weight is lowered by historyFactor.
 */
package com.quarelia.sdk.correlation;

import android.location.Location;

import com.quarelia.sdk.geo.AngleMath;
import com.quarelia.sdk.geo.GeoUtils;

import java.util.LinkedList;

public final class Correlator {
	/**
	 * The base line
	 */
	private final Sample[] points;

	//the dimensions of the cache are:
	// i baseline sample # [0-len(points))
	// j realtime sample # [0-len(realtime))
	// k remaining recursion depth
	// l skips still allowed
	// last: direction of travel along the baseline
	private Candidate cache[][][][][];
	private final String name;
	private LinkedList<Integer> recentIndexes;
	/**
	 * Mean latitude and longitude of the baseline, with accuracy holding the farthest sample's
	 * distance from that mean; Localizer uses it to skip distant traces.
	 */
	final Location center;
	Correlator(Trace trace) {
		this.points = trace.points;
		this.name = trace.name;
		recentIndexes = new LinkedList<Integer>();
		this.center = computeCenter();
	}
	
	private Location computeCenter() {
		double lat=0, lng=0;
		for (Sample s: points) {
			Location location = s.toLocation();
			lat+=location.getLatitude();
			lng+=location.getLongitude();
		}
		Location center = new Location("");
		 center.setLatitude(lat/points.length);
		 center.setLongitude(lng/points.length);
		 double radius = 0;
		 for (Sample s: points) {
			 radius = Math.max(GeoUtils.haversineDistance(s.toLocation(), center), radius);
		 }
		 center.setAccuracy((float)radius);
		 return center;
	}
	
	private Candidate memoBest(Sample[] realtime, int i, int j, int k, int l, boolean abm) {
		if(i<0 || i>=points.length
				|| j<0 || j>=realtime.length
				|| k<=0
				|| l<0) return Candidate.WORST_CASE;
		// Slot 0 holds reverse-direction results and slot 1 baseline-order results, so the two
		// walks never share cache entries.
		int ties = abm ? 0 : 1;
		if(cache[i][j][k][l][ties] != null) {
			return cache[i][j][k][l][ties];
		}
		
		Candidate cand = computeBest(realtime, i, j, k, l, abm);
		
		cache[i][j][k][l][ties] = cand;
		
		return cand;

	}
	
	private Candidate computeBest(Sample[] realtime, int i, int j, int k, int l, boolean abm) {
		// With abm true the walk moves to higher baseline indexes while going back in realtime.
		final int direction = (abm ? -1 : 1);
		float item_cost = points[i].distanceTo(realtime[j]);
		
		if(k==1) { // last one, terminate
			return new Candidate(item_cost, points[i], null, name);
		}
		
		// A chain survives only if every step down to k == 1 stays in range, so any real candidate
		// has depth exactly equal to the starting k.
		Candidate direct = memoBest(realtime, i-direction, j-1, k-1, l, abm);
		if(l>0) {
			// A skip moves two baseline samples for one realtime sample and spends one of the l
			// allowances.
			Candidate skip = memoBest(realtime, i-(direction*2), j-1, k-1, l-1, abm);
			if(skip.isBetterThan(direct)) {
				direct = skip;
			}
		}
		if(direct==Candidate.WORST_CASE) return Candidate.WORST_CASE; //the trace is exhausted
		
		return new Candidate(item_cost, points[i], direct, name);
	}
	
	/**
	 * Keeps the last eight winning indexes, newest first, and multiplies by 0.9 for each
	 * consecutive triple whose two steps share a sign and are both under 3. For example,
	 * newest-first 10, 11, 12 gives steps of 1 and 1 and a factor of 0.9; eight entries stepping
	 * steadily give 0.9^6 ≈ 0.53.
	 */
	private synchronized float historyFactor(int recentIndex) {
		float res = 1.0f;
		if(recentIndex>=0) recentIndexes.addFirst(recentIndex);
		while(recentIndexes.size()>8) {
			recentIndexes.removeLast();			
		}
		for(int i=0; i<(recentIndexes.size()-2); i++) {
			int offset1 = recentIndexes.get(i);
			int offset2 = recentIndexes.get(i+1);
			int offset3 = recentIndexes.get(i+2);
			int backDelta = offset3 - offset2; //travel back in time
			int forwardDelta = offset2 - offset1; //forward
			boolean backwardJump = (backDelta > 0 && forwardDelta >0);
			boolean forwardJump = (backDelta < 0 && forwardDelta <0);
			boolean smallTravel = Math.abs(backDelta)<3 && Math.abs(forwardDelta)<3;
			if((backwardJump||forwardJump) && smallTravel) {
				res*=0.9;
			}
		}
		return res;
	}
	
	/**
	 * @return the best candidate over the baseline, or WORST_CASE if none matches
	 */
	synchronized public Candidate correlate(float bearing,
			Sample[] points,
			Location query_loc,
			int query_floor) {
		final int QSize = 21;
		
		// The cache is rebuilt for each call and sized by the current window; the skip dimension
		// has one slot because correlate passes l = 0.
		cache = new Candidate[this.points.length]
				[points.length]
				[QSize]
				[1]
				[2];
		Candidate bestCandidate = Candidate.WORST_CASE;
		int bestDiffIdx = -1;
		
		final int query_start = points.length-1;
		int point_start = this.points.length-2;
		// The chain length is the window size capped at 20; for example, a 12-sample window asks
		// for depth 12 and a 30-sample window for depth 20.
		int point_end = Math.min(query_start+1, QSize-1);
		// Starts at length - 2 because each end point needs the following sample to compute its
		// segment bearing.
		for(int i=point_start; i>=0; i--) {
			Location loc_i = this.points[i].toLocation();
			Location loc_next = this.points[i+1].toLocation();
			if(loc_i.getAltitude() != query_floor) continue;
			double dist_i = GeoUtils.haversineDistance(loc_i, query_loc);
			if(dist_i > query_loc.getAccuracy() * 1.5) continue;
			
			float angle_base = (float)GeoUtils.initialBearing(loc_i, loc_next);
			float angular_diff = AngleMath.angleDifference(bearing, angle_base);
			
			Candidate downstream_candidate = Candidate.WORST_CASE;
			// A difference under 60 tries baseline order and one over 120 tries the reverse walk;
			// anything in between leaves both as WORST_CASE.
			if(angular_diff<60) {
				downstream_candidate = memoBest(points, i, query_start, point_end, 0, false);
			}
			
			Candidate upstream_candidate = Candidate.WORST_CASE;
			if(angular_diff>120) {
				upstream_candidate = memoBest(points, i, query_start, point_end, 0, true);
			}
			
			Candidate candidate = downstream_candidate.isBetterThan(upstream_candidate) 
									? downstream_candidate
									: upstream_candidate;
			
			// Replaces on ties too, so among equal costs the lowest index wins.
			if(!bestCandidate.isBetterThan(candidate)) {
				bestCandidate = candidate;
				bestDiffIdx = i;
			}
		}
		
		if(bestCandidate!=Candidate.WORST_CASE) {
		//apply recent history adjustment
		bestCandidate.weight = historyFactor(bestDiffIdx);
		}
		return bestCandidate;
	}
}
