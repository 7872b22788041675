/*
 * Holds public mutable fields; lastValue starts NaN, sampleCount zero.
 */
package com.quarelia.sdk.geo;

public final class FilterState {
    public double lastValue = Double.NaN;

    public double smoothingFactor = 0.1;

    public int sampleCount = 0;
}
