package com.quarelia.sdk.collector;

/**
 * A change of the magnetic accuracy class (1 or 3).
 */
public final class MagneticAccuracyRecord implements Record
{
    final int accuracy;
    final Recorder owner;
    final long timestamp;

    public MagneticAccuracyRecord(Recorder recorder, int accuracy)
    {
        this.owner = recorder;
        this.accuracy = accuracy;
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public final byte getType()
    {
        return 6;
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
        writer.writeByte(this.accuracy);
    }
}
