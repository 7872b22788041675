package com.quarelia.sdk.collector;

/**
 * One smoothed barometer value in hPa, kept whole as float bits.
 */
public final class PressureRecord implements Record
{
    final float value;
    final Recorder owner;
    final long timestamp;

    public PressureRecord(Recorder recorder, float value)
    {
        this.owner = recorder;
        this.value = value;
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public final byte getType()
    {
        return 5;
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
        writer.writeInt(Float.floatToIntBits(this.value));
    }
}
