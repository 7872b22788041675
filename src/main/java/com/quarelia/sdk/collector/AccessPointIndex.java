package com.quarelia.sdk.collector;

import java.util.HashMap;

/**
 * Running ids of the access points seen in one session, keyed by BSSID followed by SSID. Ids start
 * at 1; the callers read and grow the map under lock.
 */
public final class AccessPointIndex
{
    public final Object lock = new Object();
    public final HashMap<String, Integer> ids = new HashMap<String, Integer>();
    public int lastId;
    public final Recorder recorder;

    AccessPointIndex(Recorder recorder)
    {
        this.recorder = recorder;
    }
}
