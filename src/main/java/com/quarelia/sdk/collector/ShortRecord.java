package com.quarelia.sdk.collector;

/**
 * A floor chosen by hand.
 */
public final class ShortRecord implements Record
{
    final short value;
    final Recorder owner;
    final long timestamp;

    public ShortRecord(Recorder recorder, short value)
    {
        this.owner = recorder;
        this.value = value;
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public final byte getType()
    {
        return 10;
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
        writer.writeShort(this.value);
    }
}
