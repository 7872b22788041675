/*
 * Keeps recent per-device RSSI samples and turns them into averaged beacon sets. Samples are
 * appended in arrival order to a shared list and dropped once they are more than five seconds old.
 * Parsed beacons are held in a separate map keyed by a long device id. collect evicts stale
 * samples and groups the rest by id while holding the samples lock. It then builds a BeaconSet
 * outside that lock with one entry per id, carrying the mean RSSI and the sample count as weight.
 */
package com.quarelia.sdk.beacon;

import com.quarelia.sdk.geo.ListMath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

final class BeaconAggregator {
    /**
     * Holds the parsed beacon for each device id; callers guard it by synchronizing on the map
     * itself.
     */
    final HashMap<Long, IBeacon> beaconsById = new HashMap();
    /**
     * Kept oldest first, so eviction only has to look at the head.
     */
    final LinkedList<BeaconSample> samples = new LinkedList();

    // Drops samples older than five seconds.
    final void evictExpired() {
        synchronized (this.samples) {
            // Stops at the first fresh sample, which relies on timestamps growing along the list.
            while (!this.samples.isEmpty() && ((BeaconSample) this.samples.getFirst()).timestamp + 5000 < System.currentTimeMillis()) {
                this.samples.removeFirst();
            }
        }
    }

    public final BeaconSet collect() {
        Map<Long, ArrayList<Float>> temp;
        // Holding the lock while grouping keeps appends from other threads away from the iterator.
        synchronized (this.samples) {
            evictExpired();
            temp = new HashMap();
            Iterator it = this.samples.iterator();
            while (it.hasNext()) {
                BeaconSample sample = (BeaconSample) it.next();
                ArrayList<Float> rssis = (ArrayList) temp.get(Long.valueOf(sample.beaconId));
                if (rssis == null) {
                    rssis = new ArrayList();
                    temp.put(Long.valueOf(sample.beaconId), rssis);
                }
                rssis.add(Float.valueOf(sample.rssi));
            }
        }
        BeaconSet result = new BeaconSet();
        for (Map.Entry<Long, ArrayList<Float>> entry : temp.entrySet()) {
            ArrayList<Float> rssis = (ArrayList) entry.getValue();
            // For example, samples of -70 and -80 give -75 with a weight of 2.
            float avgRssi = ListMath.sumFloats(rssis) / ((float) rssis.size());
            // The copy keeps the stored beacon's identity, location and cached key, and only the
            // RSSI and weight change.
            IBeacon beacon = ((IBeacon) this.beaconsById.get((Long) entry.getKey())).withRssi(avgRssi, rssis.size());
            synchronized (result.beaconsByKey) {
                result.beaconsByKey.put(beacon.getKey(), beacon);
            }
        }
        return result;
    }
}
