package com.quarelia.sdk.collector;

import android.location.GnssStatus;

/**
 * The satellites of one GNSS status report.
 */
public final class GnssRecord implements Record
{
    final GnssStatus status;
    final Recorder owner;
    final long timestamp;

    public GnssRecord(Recorder recorder, GnssStatus status)
    {
        this.owner = recorder;
        this.status = status;
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public final byte getType()
    {
        return 7;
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
        // The count, then per satellite its constellation, svid, C/N0 with one decimal and whether
        // it was used in the fix.
        int count = this.status.getSatelliteCount();
        writer.writeByte(count);
        for (int i = 0; i < count; i++)
            writer.writeByte(this.status.getConstellationType(i)).writeShort(this.status.getSvid(i)).writeShort(Math.round(10.0F * this.status.getCn0DbHz(i))).writeByte(this.status.usedInFix(i) ? 1 : 0);
    }
}
