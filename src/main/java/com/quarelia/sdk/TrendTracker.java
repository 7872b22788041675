/*
 * Reports a trend of 1, -1 or 0 from the mean of an integer history, unless a nonzero cached trend
 * overrides it.
 */
package com.quarelia.sdk;

import java.util.LinkedList;

public final class TrendTracker {

    /**
     * The lock is static, so all instances share it.
     */
    static final Object lock = new Object();
    double lastAverage;
    int sampleCount;
    
    public static int maxSamples = 500;
    public static double smallDelta = 0.009;
    public static double largeDelta = 0.05;
    public static int minSamples = 8;
    
    double lastValue;
    LinkedList<Integer> history;
    long lastTimestamp;
    int cachedTrend;

    public TrendTracker() {
        lastValue = Double.NaN;
        lastTimestamp = Long.MIN_VALUE;
        history = new LinkedList<Integer>();
        // The history starts with one zero, so a fresh tracker reports 0.
        history.add(0);
        cachedTrend = 0;
        lastAverage = 0.0;
        sampleCount = 0;
    }

    public final int getTrend() {
        synchronized (lock) {
            if (cachedTrend != 0)
                return cachedTrend;

            float sum = 0;
            for (int i: history)
                sum += i;

            double average = sum / history.size();
            // Example: a history of 1, 1, 1, 0 averages 0.75 and gives 1.
            if (average >= 0.75) {
                return 1;
            } else if (average <= -0.75) {
                return -1;
            }
            
            return 0;
        }
    }
        
}
