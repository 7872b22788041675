package com.quarelia.sdk.collector;

/**
 * One BLE device of a registry: its id, last name and the hash of the last raw record written.
 */
public final class DeviceEntry
{
    final DeviceRegistry registry;
    public int id;
    public String name;
    public int lastRecordHash;

    public DeviceEntry(DeviceRegistry registry)
    {
        this.registry = registry;
    }
}
