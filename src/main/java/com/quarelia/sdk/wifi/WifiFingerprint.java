/*
 * Keeps one Wi-Fi fingerprint: an optional name, key and location, the scan batches it came from,
 * and a map from BSSID to AccessPoint. The map also serves as the lock for every method that
 * touches it, and a sorted list derived from it is built lazily in getAccessPoints and dropped
 * whenever the map changes. BssidNameMap works in both directions: saveTo registers each access
 * point's BSSID, and renameAll rekeys the map under the names it returns, merging points that end
 * up with the same name.
 */
package com.quarelia.sdk.wifi;

import android.location.Location;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class WifiFingerprint {

    public final ArrayList<ScanBatch> scans;

    public final HashMap<String, AccessPoint> accessPoints;

    public final String name;

    public final String key;

    public final Location location;

    /**
     * Cache of accessPoints sorted highest level first; null means it must be rebuilt, and
     * addReading and renameAll reset it.
     */
    public List<AccessPoint> sortedAccessPoints;

    public WifiFingerprint() {
        // All three descriptive fields are null, so hashCode returns 0.
        this(null, null, null);
    }

    public WifiFingerprint(String name, String key, Location location) {
        this.scans = new ArrayList<>();
        this.accessPoints = new HashMap<>();
        this.name = name;
        this.key = key;
        this.location = location;
    }

    /**
     * e.g. scans with ids 3, 5 and 8 give "3, 5, 8"; no scans give an empty string.
     */
    public static String describeScans(WifiFingerprint wifiFingerprint) {
        int[] seq = new int[wifiFingerprint.scans.size()];
        for (int i = 0; i < wifiFingerprint.scans.size(); ++i) {
            seq[i] = wifiFingerprint.scans.get(i).scanId;
        }

        StringBuilder builder = new StringBuilder();
        for (int sid : seq) {
            builder.append(sid).append(", ");
        }

        if (seq.length > 0) {
            // Remove the last seperator
            builder.delete(builder.length() - 2, builder.length());
        }

        return builder.toString();
    }

    public final Collection<AccessPoint> getAccessPoints() {
        synchronized (this.accessPoints) {
            // Callers get the cached list itself, shared between them; it is rebuilt only after a
            // write has cleared it.
            if (this.sortedAccessPoints == null) {
                this.sortedAccessPoints = new ArrayList<>(this.accessPoints.values());
                // Ordered by AccessPoint.compareTo, so higher levels come first.
                Collections.sort(this.sortedAccessPoints);
            }
            return this.sortedAccessPoints;
        }
    }

    public final void renameAll(BssidNameMap bssidNameMap) {
        synchronized (this.accessPoints) {
            // Save copy of APs
            HashMap<String, AccessPoint> trackers = new HashMap<>(this.accessPoints);
            // Clearing first lets old entries that map to the same new name meet in the rebuilt
            // map.
            this.accessPoints.clear();
            this.sortedAccessPoints = null;

            for (AccessPoint accessPoint : trackers.values()) {
                String newBssid = bssidNameMap.lookupName(accessPoint.bssid, accessPoint.frequency);
                // Looks in the rebuilt map, so a later old point with the same new name is merged
                // into the one already stored.
                AccessPoint other = accessPoints.get(newBssid);

                if (other == null) {
                    // A fresh AccessPoint is created, so the original, still held by the copy,
                    // stays unchanged.
                    accessPoints.put(newBssid, new AccessPoint(
                        this,
                        newBssid,
                        accessPoint.level,
                        accessPoint.count,
                        accessPoint.frequency,
                        (byte) 0
                    ));
                } else {
                    // e.g. two points renamed to one name, at -60 over 3 readings and -70 over 1,
                    // become one point at -62.5 over 4.
                    AccessPoint.merge(other, accessPoint);
                }
            }
        }
    }

    public final void addReading(String bssid, float level, int freq) {
        synchronized (this.accessPoints) {
            // Replaces any existing entry for this BSSID with a fresh one-reading point instead of
            // averaging into it.
            this.accessPoints.put(bssid, new AccessPoint(this, bssid, level, 1, freq, (byte) 0));
            this.sortedAccessPoints = null;
        }
    }

    public final void saveTo(BssidNameMap bssidNameMap) {
        synchronized (this.accessPoints) {
            for (AccessPoint accessPoint : this.accessPoints.values()) {
                // Each BSSID is registered with its own frequency; addBssid skips negative
                // frequencies.
                bssidNameMap.addBssid(accessPoint.bssid, accessPoint.frequency);
            }
        }
    }

    public final AccessPoint getAccessPoint(String bssid) {
        AccessPoint accessPoint;
        synchronized (this.accessPoints) {
            accessPoint = this.accessPoints.get(bssid);
        }
        // Null when the BSSID is not in the map.
        return accessPoint;
    }

    @Override
    public final int hashCode() {
        // Depends only on the key, so every fingerprint without a key hashes to 0.
        return this.key == null ? 0 : this.key.hashCode();
    }

    public final int size() {
        int size;
        synchronized (this.accessPoints) {
            size = this.accessPoints.size();
        }
        return size;
    }
}
