package com.quarelia.sdk.collector;

/**
 * A plain position fix with floor, not tied to a POI.
 */
public final class FloorLocationRecord implements Record
{
    final int floor;
    final float lat;
    final float lng;
    final Recorder owner;
    final long timestamp;

    public FloorLocationRecord(Recorder recorder, float lat, float lng, int floor)
    {
        this.owner = recorder;
        this.lat = lat;
        this.lng = lng;
        this.floor = floor;
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public final byte getType()
    {
        return 22;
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
        // Ten bytes: lat and lng as float bits, then floor narrowed to a short.
        writer.writeInt(Float.floatToIntBits(this.lat)).writeInt(Float.floatToIntBits(this.lng)).writeShort((short)this.floor);
    }
}
