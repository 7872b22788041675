package com.quarelia.sdk.collector;

/**
 * A status code, such as 1 when the app resumes and 2 when it pauses.
 */
public final class ByteRecord implements Record
{
    final byte value;
    final Recorder owner;
    final long timestamp;

    public ByteRecord(Recorder recorder, byte value)
    {
        this.owner = recorder;
        this.value = value;
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public final byte getType()
    {
        return 11;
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
        writer.writeByte(this.value);
    }
}
