package com.quarelia.sdk.collector;

import java.util.HashMap;

/**
 * The BLE devices seen in one session, by address; the scan callback numbers them from 1 under
 * lock and writes their records through writer.
 */
public final class DeviceRegistry
{
    public final Object lock = new Object();
    public final HashMap<String, DeviceEntry> devicesByAddress = new HashMap<String, DeviceEntry>();
    public int deviceCount;
    public final Recorder writer;

    DeviceRegistry(Recorder recorder)
    {
        this.writer = recorder;
    }
}
