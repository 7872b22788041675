/*
 * Indexes baseline traces by site and floor. For each Request it runs every nearby Correlator on
 * the request's floor across all sites, keeps the plausible candidates and sorts them by weighted
 * cost. The best one goes into a ring buffer of recent winners. A location reaches the listener
 * only when those recent winners share a trace, lie within 3 of each other by haversine distance
 * and show steady sample progress.
 */
package com.quarelia.sdk.correlation;

import android.location.Location;

import com.quarelia.sdk.QueueWorker;
import com.quarelia.sdk.geo.GeoUtils;
import com.quarelia.sdk.collections.CircularBuffer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class Localizer extends QueueWorker {
	/**
	 * Maps site id to floor to correlators; a trace that spans several floors shares one
	 * Correlator across each floor's list.
	 */
	private final ConcurrentHashMap<String, ConcurrentHashMap<Integer,ArrayList<Correlator>>> buckets;
	private CircularBuffer<Candidate> recent;
	private final LocalizerListener listener;
	
	public Localizer(LocalizerListener listener) {
		this.buckets = new ConcurrentHashMap<String, ConcurrentHashMap<Integer,ArrayList<Correlator>>>();
		recent = new CircularBuffer<Candidate>();
		this.listener = listener;
	}
	
	public void indexTraces(List<Trace> traces) {
		for(Trace trace : traces) {
			if(trace==null) continue;
			Sample[] pointsA = trace.points;
			int points = (pointsA!=null ? trace.points.length : 0);
			if(points <= 0) continue;
			
			// ConcurrentHashMap rejects null keys, so a trace needs a site id before it is
			// indexed.
			String siteId = trace.siteId;

			if(!buckets.containsKey(siteId)) {
				 buckets.put(siteId, new ConcurrentHashMap<Integer,ArrayList<Correlator>>());
			}

			HashSet<Integer> locationKeys = new HashSet<Integer>();
			for (Sample point : pointsA) {
				locationKeys.add(point.floor);
			}
			
			Correlator correlator = new Correlator(trace);

			ConcurrentHashMap<Integer, ArrayList<Correlator>> siteBuckets = buckets.get(siteId);
			
			//index by floor
			for (Integer key : locationKeys) {
				if(!siteBuckets.containsKey(key)) {
					siteBuckets.put(key, new ArrayList<Correlator>());
				}
				
	            siteBuckets.get(key).add(correlator);
			}
		}
	}

	@Override
	public void process(Object bucket) {
		Request request = (Request)bucket;
		Trace trace = request.trace;
		float bearing = request.speed;
		Location location = request.location;
		int floor = request.floor;
		List<Candidate> localCandidates = new ArrayList<Candidate>();
		List<CorrelateThread> threads = new ArrayList<CorrelateThread>();
		if(location==null) return;

		for(ConcurrentHashMap<Integer, ArrayList<Correlator>> map : this.buckets.values()) {
			ArrayList<Correlator> potentialCorrelators = map.get(floor);
			if(potentialCorrelators!=null) {
				for(Correlator correlator : potentialCorrelators) {
					// Example: a query accuracy of 10 and a trace radius of 30 give (15 + 30) *
					// 1.2 = 54.
					double radius = (location.getAccuracy() * 1.5 + correlator.center.getAccuracy()) * 1.2f;
					double distance = GeoUtils.haversineDistance(correlator.center, location);
					boolean localize = distance <= radius;
					if(localize) {
						CorrelateThread correlateThread = new CorrelateThread(this, correlator,
								bearing, trace, location, floor);
						correlateThread.run();
						threads.add(correlateThread);
					}
				}
			}
		}
		for (CorrelateThread thread : threads) {
			try {
				thread.join();	
				Candidate res = thread.result;
				// Depth equals the window length capped at 20, so depth >= 6 needs at least six
				// realtime samples; the matched point must also lie within 1.5 times the query
				// accuracy.
				boolean accept = res != Candidate.WORST_CASE &&
						res.depth >= 6
						&& GeoUtils.haversineDistance(location, res.getLocation()) < location.getAccuracy()*1.5;

				if(accept) {
					localCandidates.add(res);
				}
			} catch (InterruptedException e) {
			}
		}
		// compareTo orders better candidates first, so index 0 has the lowest weighted cost.
		Collections.sort(localCandidates);

		if(localCandidates.size()>0) {
			Candidate best = localCandidates.get(0);
			//push into the ring buffer, marking it full once it wraps around
			recent.buffer[recent.head] = best;
			recent.head = (recent.head + 1) % recent.buffer.length;
			recent.full = recent.full || recent.head == 0;
			boolean reject = (this.recent.size()<5); //require 5 recent entries for a good leader
			if(!reject) {
				int recentStepCost = 0;
				for(int i=0; i<this.recent.size()-1; i++) {
					Candidate a = this.recent.get(i);
					Candidate b = this.recent.get(i+1);
					boolean differentTrace = !a.name.equals(b.name);
					if(differentTrace) {
						reject = true;
						break;
					}
					else {
						double counterInertia = GeoUtils.haversineDistance(a.getLocation(), b.getLocation());
						boolean inconsistent = counterInertia>3.0;
						if(inconsistent) {
							reject = true;
							break;
						}
					}
					
					// Each pair adds +1 or -1 according to the sign of its sample id change; the
					// scan stops at the first pair whose id is unchanged.
					int sampleDiff = a.point.sampleId - b.point.sampleId;
					if(sampleDiff!=0) {
						recentStepCost += sampleDiff>0 ? 1 : -1;						
					} else {
						break;
					}
				}
				
				// With five entries there are at most four pairs, so all four must change id in
				// the same direction to reach a magnitude of 4.
				if(Math.abs(recentStepCost)<4) { //bit of progress expected
					reject = true;
				}
			}
			
			if(!reject) {				
				if(this.listener!=null) {
					Location loc = best.getLocation();

					this.listener.onLocation(loc);
				}
			}
		}
	}
}
