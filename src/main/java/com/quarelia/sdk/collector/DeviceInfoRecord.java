package com.quarelia.sdk.collector;

/**
 * Names a BLE device the first time a session sees it, or after it is renamed, under the id its
 * samples use.
 */
public final class DeviceInfoRecord implements Record
{
    final int id;
    final String address;
    final String name;
    final DeviceRegistry registry;
    final long timestamp;

    public DeviceInfoRecord(DeviceRegistry registry, int id, String address, String name)
    {
        this.registry = registry;
        this.id = id;
        this.address = address;
        this.name = name;
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public final byte getType()
    {
        return 13;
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
        // Id as a short, then address and name, each ended by a zero byte.
        writer.writeShort(this.id).writeBytes(this.address.getBytes()).writeByte(0).writeBytes(this.name.getBytes()).writeByte(0);
    }
}
