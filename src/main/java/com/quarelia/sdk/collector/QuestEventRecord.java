package com.quarelia.sdk.collector;

/**
 * A quest event: the quest id and the event id.
 */
public final class QuestEventRecord implements Record
{
    final int questId;
    final String eventId;
    final Recorder owner;
    final long timestamp;

    public QuestEventRecord(Recorder recorder, int questId, String eventId)
    {
        this.owner = recorder;
        this.questId = questId;
        this.eventId = eventId;
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public final byte getType()
    {
        return 12;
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
        // The id as an int, then the event id's bytes and a zero byte; a null event id writes only
        // the zero.
        writer.writeInt(this.questId);
        if (this.eventId != null)
            writer.writeBytes(this.eventId.getBytes());
        writer.writeByte(0);
    }
}
