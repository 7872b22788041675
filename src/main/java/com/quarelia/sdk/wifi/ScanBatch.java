/*
 * Groups the readings of one Wi-Fi scan under a timestamp and scan id and makes them iterable.
 * hashCode adds up each reading's hash, so it depends on the contents but not on their order, and
 * the timestamp and scan id play no part in it.
 */
package com.quarelia.sdk.wifi;

import android.os.Build;

import java.util.ArrayList;
import java.util.Iterator;

public final class ScanBatch implements Iterable<ScanReading> {

    public final long timestamp;

    public final int scanId;

    /**
     * ScanReading reads this to decide whether channel width and center frequencies can be taken
     * from a ScanResult.
     */
    static final boolean hasChannelInfo = 23 <= Build.VERSION.SDK_INT; // 23 Marshmallow

    /**
     * Package-visible so BssidCollector can check its size directly.
     */
    final ArrayList<ScanReading> readings = new ArrayList<>();

    public ScanBatch(long timestamp, int scanId) {
        this.timestamp = timestamp;
        this.scanId = scanId;
    }

    @Override
    public final int hashCode() {
        int code = 0;

        Iterator<ScanReading> batch = iterator();
        while (batch.hasNext()) {
            ScanReading reading = batch.next();
            // Plain int addition, so large sums wrap around on overflow.
            code = code + reading.hashCode();
        }
        return code;
    }

    @Override
    public final Iterator<ScanReading> iterator() {
        return this.readings.iterator();
    }
}
