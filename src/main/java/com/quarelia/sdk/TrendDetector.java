/*
 * getTrend sums the stored samples under this object's lock. It returns 0 when fewer than 6
 * samples are held or the last update is more than 5 s old. Otherwise a sum of at least 0.1 gives
 * 2, at most -0.1 gives 1, and anything between gives 0; six samples of 0.02 sum to 0.12 and give
 * 2.
 */
package com.quarelia.sdk;

import java.util.Iterator;
import java.util.LinkedList;

public final class TrendDetector {
  double lastSample;
  double lastReading;
  long lastUpdateTime;
  LinkedList<Double> samples;
  
  public TrendDetector() {
    this.lastSample = Double.NaN;
    this.lastReading = Double.NaN;
    this.lastUpdateTime = 0L;
    this.samples = new LinkedList<>();
  }
  
  public final int getTrend() {
    synchronized (this) {
      if (this.samples.size() < 6 || this.lastUpdateTime + 5000L < System.currentTimeMillis())
        return 0; 
      double total = 0.0D;
      Iterator<Double> it = this.samples.iterator();
      while (true) {
        boolean hasNext = it.hasNext();
        if (hasNext) {
          Double d = it.next();
          total += d.doubleValue();
          continue;
        } 
        if (total >= 0.1D)
          return 2; 
        if (total <= -0.1D)
          return 1; 
        return 0;
      } 
    } 
  }
}
