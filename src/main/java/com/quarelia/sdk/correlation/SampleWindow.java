/*
 * Keeps the most recent samples up to a fixed capacity and evicts the oldest first; its methods
 * guard every read and write with lock. add stores copies, snapshot returns them oldest first in a
 * new array, and average returns a coordinates-only sample.
 */
package com.quarelia.sdk.correlation;

import java.util.LinkedList;

public final class SampleWindow {
	public final Object lock = new Object();
	public LinkedList<Sample> samples;
	private int capacity;
	public SampleWindow(int capacity) {
		samples = new LinkedList<Sample>();
		this.capacity = capacity;
	}
	
	public Sample average() {
		synchronized(lock) {
			float xAccum=0f, yAccum=0f, zAccum=0f;
			int n=0;
			for (Sample sample : samples) {
				xAccum+=sample.coordX;
				yAccum+=sample.coordY;
				zAccum+=sample.coordZ;
				n++;
			}
			// An empty window returns null instead of dividing by zero.
			if(n==0) return null;
			return new Sample(xAccum/(float)n, yAccum/(float)n, zAccum/(float)n);
		}
	}
	
	public Sample latest() {
		synchronized(lock) {
			return samples.peekLast();
		}
	}
	
	public Sample[] snapshot() {
		synchronized(lock) {
			Sample[] samples2 = new Sample[samples.size()];
			for(int i=0; i < samples.size(); i++) {
				samples2[i] = samples.get(i);
			}
			return samples2;
		}
	}
	
	public void add(Sample sample) {
		if(sample==null) return;
		synchronized(lock) {
			samples.addLast(new Sample(sample)); //defensive copy
			while(samples.size()>this.capacity) {
				samples.removeFirst();
			}
		}		
	}
}
