package com.quarelia.sdk.collector;

import java.util.ArrayList;

/**
 * One Wi-Fi scan, stamped with the scan's time: the level of each access point seen.
 */
public final class WifiScanRecord implements Record
{
    final ArrayList<SignalRecord> signals = new ArrayList<SignalRecord>();
    final AccessPointIndex index;
    final long timestamp;

    public WifiScanRecord(AccessPointIndex index, long scanTime)
    {
        this.index = index;
        this.timestamp = scanTime;
    }

    public final void add(SignalRecord signal)
    {
        this.signals.add(signal);
    }

    @Override
    public final byte getType()
    {
        return 3;
    }

    @Override
    public final long getTimestamp()
    {
        return this.timestamp;
    }

    @Override
    public final boolean isSkipped()
    {
        return false;
    }

    @Override
    public final void write(RecordFile.ByteWriter writer)
    {
        // The count as a short, then per access point its id as a short and its level in whole
        // dBm as a byte.
        writer.writeShort(this.signals.size());
        for (SignalRecord signal : this.signals)
            writer.writeShort(signal.id).writeByte((int)Math.round(signal.level));
    }
}
