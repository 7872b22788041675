package com.quarelia.sdk.collector;

/**
 * A numbered sample carrying one float value.
 */
final class ValueRecord implements Record
{
    final int number;
    final Recorder owner;
    final long timestamp;
    final float value;

    ValueRecord(Recorder paramRecorder, int paramInt, float paramFloat)
    {
        this.owner = paramRecorder;
        this.number = paramInt;
        this.value = paramFloat;
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public final byte getType()
    {
        return 1;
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
        // Number goes out as one byte; value keeps one decimal as a short, so 23.46 becomes 235.
        writer.writeByte(this.number).writeShort(Math.round(10.0F * this.value));
    }
}
