package com.quarelia.sdk.collector;

/**
 * One entry of a collection file. The writer thread writes the type byte and the timestamp, then
 * the record's own bytes, unless isSkipped says the record repeats what was just written.
 */
public interface Record
{
    byte getType();

    long getTimestamp();

    boolean isSkipped();

    void write(RecordFile.ByteWriter writer);
}
