/*
 * Represents an immutable iBeacon identity (UUID, major, minor, tx power) plus either a measured
 * RSSI with a sample weight or a known location. Scanned beacons use the RSSI constructor, which
 * gives weight 1. Configured beacons use the location constructor, which gives weight 0 and
 * proximity -1. withRssi merges the two kinds by copying identity and location and applying a new
 * RSSI and weight. getKey builds the identity key lazily and caches it.
 */
package com.quarelia.sdk.beacon;

import android.location.Location;

import okio.Buffer;
import okio.ByteString;
import com.quarelia.sdk.geo.LocationUtils;

import java.util.UUID;

public final class IBeacon implements Comparable {
    public final Location location;
    public final int major;
    public final int minor;
    public final int proximity;
    public final float rssi;
    public final UUID uuid;
    public final int txPower;
    public final int weight;
    private ByteString cachedKey;

    private IBeacon(UUID uuid, int major, int minor, int txPower, float rssi, int weight, Location location) {
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
        this.txPower = txPower;
        this.rssi = rssi;
        this.weight = weight;
        // Stronger signals give a higher proximity weight; -1 when there are no samples.
        this.proximity = this.weight == 0 ? -1 : (rssi < -95.0f ? 0 : (rssi < -80.0f ? 1 : (rssi < -68.0f ? 3 : 6)));
        this.location = location;
    }

    public IBeacon(UUID uuid, int major, int minor, int txPower, int rssi) {
        this(uuid, major, minor, txPower, (float) rssi, 1, null);
    }

    public IBeacon(UUID uuid, int major, int minor, int txPower, Location location) {
        this(uuid, major, minor, txPower, Float.NEGATIVE_INFINITY, 0, location);
    }

    public final synchronized ByteString getKey() {
        if (this.cachedKey != null) {
            return this.cachedKey;
        }
        // The key is 20 bytes: the UUID's high and low longs, then major and minor as shorts. RSSI
        // and location are left out, so every copy of a beacon maps to the same key.
        this.cachedKey = new Buffer().writeLong(this.uuid.getMostSignificantBits()).writeLong(this.uuid.getLeastSignificantBits()).writeShort(this.major).writeShort(this.minor).readByteString();
        return this.cachedKey;
    }

    public final IBeacon withRssi(float rssi, int weight) {
        IBeacon beacon = new IBeacon(this.uuid, this.major, this.minor, this.txPower, rssi, weight, this.location);
        // Reuses the cached key, which may still be null; in that case the copy builds it on its
        // first getKey call.
        beacon.cachedKey = this.cachedKey;
        return beacon;
    }

    public final int compareTo(Object o) {
        // The arguments are reversed so sorting puts the strongest RSSI first, for example -60
        // before -80.
        return Float.compare(((IBeacon) o).rssi, this.rssi);
    }

    public final String toString() {
        return String.format("IBeaconDevice{uuid=%s, major=%s, minor=%s, tx=%s, rssi=%s, rvPower=%s, Location=%s}", new Object[]{this.uuid, Integer.valueOf(this.major), Integer.valueOf(this.minor), Integer.valueOf(this.txPower), Float.valueOf(this.rssi), Integer.valueOf(this.proximity), LocationUtils.formatLocation(this.location)});
    }
}
