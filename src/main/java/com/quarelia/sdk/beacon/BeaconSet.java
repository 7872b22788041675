/*
 * Holds beacons keyed by their identity key, and every access to the map synchronizes on the map.
 * getBeacons returns a copy, so iteration and size never see the map change underneath them.
 * Equality and hash code depend only on id, which is initialised to null here.
 */
package com.quarelia.sdk.beacon;

import android.location.Location;

import okio.ByteString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class BeaconSet implements Iterable<IBeacon> {
    public final String id = null;
    public final String label = null;
    public final Location location = null;
    /**
     * Uses the same key as IBeacon.getKey, so there is one entry per UUID, major and minor.
     */
    final Map<ByteString, IBeacon> beaconsByKey = new HashMap();

    public final List<IBeacon> getBeacons() {
        List arrayList;
        synchronized (this.beaconsByKey) {
            // The values are copied under the lock so callers can iterate over the list without
            // holding it.
            arrayList = new ArrayList(this.beaconsByKey.values());
        }
        return arrayList;
    }

    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        BeaconSet beaconSet = (BeaconSet) o;
        // A null id never matches, so such a set equals only itself.
        if (this.id == null || !this.id.equals(beaconSet.id)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        return this.id == null ? 0 : this.id.hashCode();
    }

    @Override
    public final Iterator<IBeacon> iterator() {
        return getBeacons().iterator();
    }

    public final String toString() {
        return String.format("[%s,%s]", new Object[]{this.id, Integer.valueOf(size())});
    }

    public final int size() {
        int size;
        synchronized (this.beaconsByKey) {
            size = this.beaconsByKey.size();
        }
        return size;
    }
}
