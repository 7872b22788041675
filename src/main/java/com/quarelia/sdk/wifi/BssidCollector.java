/*
 * Gathers distinct BSSIDs from successive Wi-Fi scan batches and periodically sends all of those
 * collected so far to the server through CheckBssid, with BssidResultHandler handling the reply.
 * onScan is synchronized because it changes the scan counter and both sets.
 */
package com.quarelia.sdk.wifi;

import android.os.Build;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public final class BssidCollector {
    private int scanCount = 1;
    private Set<String> seenThisRound = new HashSet();
    private Set<String> pendingBssids = new HashSet();

    public final synchronized void onScan(ScanBatch batch) {
        // How many scans pass between two server checks
        int threshold;
        if (Build.VERSION.SDK_INT > 27) {
            threshold = 1;
        } else {
            // On API 28 and later every scan triggers a check. Earlier versions check every second
            // scan while the count is below ten, then every tenth, e.g. scans 2, 4, 6, 8, then 10,
            // 20, 30.
            threshold = scanCount < 10 ? 2 : 10;
        }

        // Empty batches return before scanCount is incremented, so they do not advance the
        // schedule.
        if (batch.readings.size() == 0) {
            return;
        }

        for (ScanReading reading : batch) {
            // seenThisRound only removes duplicates within this batch; pendingBssids keeps every
            // BSSID across calls.
            if (!seenThisRound.contains(reading.bssid)) {
                pendingBssids.add(reading.bssid);
                seenThisRound.add(reading.bssid);
            }
        }

        if (scanCount % threshold == 0) {
            // The set is copied so the background request gets its own list while later scans keep
            // adding to the set.
            ArrayList<String> latestResult = new ArrayList<>(pendingBssids);
            if (latestResult.size() > 0) {
                BssidCallback handler = new BssidResultHandler(this);
                CheckBssid.checkBssids(latestResult, handler);
            }
        }
        // Reset here, so the next batch starts with an empty set.
        seenThisRound = new HashSet();
        scanCount++;
    }
}
