package com.quarelia.sdk.collector;

/**
 * One magnetometer reading, each axis kept with one decimal.
 */
final class OrientationRecord implements Record
{
    final float x;
    final float y;
    final float z;
    final Recorder owner;
    final long timestamp;

    OrientationRecord(Recorder recorder, float x, float y, float z)
    {
        this.owner = recorder;
        this.x = x;
        this.y = y;
        this.z = z;
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public final byte getType()
    {
        return 8;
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
        writer.writeShort(Math.round(10.0F * this.x)).writeShort(Math.round(10.0F * this.y)).writeShort(Math.round(10.0F * this.z));
    }
}
