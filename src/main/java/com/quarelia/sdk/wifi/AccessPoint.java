/*
 * Accumulates signal level readings for one BSSID within a WifiFingerprint as a count-weighted
 * mean, and orders access points by level. addLevel folds in one new reading, merge combines two
 * accumulators, and compareTo makes sorting place higher levels first.
 */
package com.quarelia.sdk.wifi;

public final class AccessPoint implements Comparable {
    /**
     * Number of readings behind level; package-visible so WifiFingerprint can copy it when
     * renaming.
     */
    int count;

    public String bssid;

    public int frequency;

    public float level;

    final WifiFingerprint owner;

    private AccessPoint(WifiFingerprint fingerprint, String id, float level, int count, int frequency) {
        this.owner = fingerprint;
        this.bssid = id;
        this.level = level;
        this.count = count;
        this.frequency = frequency;
    }

    /**
     * Public entry point; the byte argument only selects this overload.
     */
    public AccessPoint(WifiFingerprint wifiFingerprint, String bssid, float level, int count, int frequency, byte unused) {
        this(wifiFingerprint, bssid, level, count, frequency);
    }

    // Running average of the level over all readings
    public static void addLevel(AccessPoint accessPoint, float value) {
        // count++ supplies the old count to the product, then the division reads the new one:
        // level -70 with count 1 plus a reading of -60 gives (-70*1 + -60)/2 = -65 with count 2.
        accessPoint.level = (accessPoint.level * (accessPoint.count++) + value) / accessPoint.count;
    }

    // Merges the readings of other into target, weighted by their counts
    static void merge(AccessPoint target, AccessPoint other) {
        // Example: -60 over 3 readings merged with -70 over 1 gives (-180 - 70)/4 = -62.5 and
        // count 4; if both counts are zero the result is 0/0, which is NaN.
        target.level = (target.level * target.count + other.level * other.count) / (target.count + other.count);
        target.count += other.count;
    }

    @Override
    public final int compareTo(Object obj) {
        if (obj instanceof AccessPoint) {
            // Negated so larger levels sort first; objects that are not AccessPoints compare as
            // equal.
            return -Float.compare(this.level, ((AccessPoint) obj).level);
        }
        return 0;
    }
}
