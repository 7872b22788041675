package com.quarelia.sdk.collector;

/**
 * The level of one access point in a Wi-Fi scan, by the access point's id.
 */
public final class SignalRecord
{
    final AccessPointIndex index;
    final int id;
    final double level;

    public SignalRecord(AccessPointIndex index, int id, double level)
    {
        this.index = index;
        this.id = id;
        this.level = level;
    }
}
