package com.quarelia.sdk.collector;

/**
 * One BLE sighting: the device id, its RSSI and, when it changed, its raw advertising record.
 */
public final class ScanSample implements Record
{
    final int id;
    final int rssi;
    final byte[] scanRecord;
    final DeviceRegistry registry;
    final long timestamp;

    public ScanSample(DeviceRegistry registry, int id, int rssi, byte[] scanRecord, long time)
    {
        this.registry = registry;
        this.id = id;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
        this.timestamp = time;
    }

    @Override
    public final byte getType()
    {
        return 14;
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
        // Id as a short, RSSI as a byte, then the record's length as a short and its bytes; an
        // unchanged record is written as length 0.
        writer.writeShort(this.id).writeByte(this.rssi);
        if (this.scanRecord == null)
            writer.writeShort(0);
        else
            writer.writeShort(this.scanRecord.length).writeBytes(this.scanRecord);
    }
}
