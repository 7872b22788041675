/*
 * Estimates a location from seen beacons against a table of known beacon positions. addBeacons
 * fills the table by identity key. process takes a LocationSnapshot and matches each seen beacon
 * to a known one, copying the known beacon with the seen RSSI and weight. It then computes a
 * weighted mean position when the proximity mix counts as reliable. A fix goes to the callback
 * with accuracy 3 and the current time, alongside the snapshot's location.
 */
package com.quarelia.sdk.beacon;

import android.location.Location;

import com.quarelia.sdk.QueueWorker;
import okio.ByteString;
import com.quarelia.sdk.geo.LocationUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class LocationEstimator extends QueueWorker {
    private final HashMap<ByteString, IBeacon> beaconsByKey = new HashMap();
    /**
     * May be null, in which case estimates are computed but not reported.
     */
    private final BeaconEstimateListener callback;

    public LocationEstimator(BeaconEstimateListener callback) {
        this.callback = callback;
    }

    /**
     * Returns null unless the reliability rule holds. For example, proximities {3,3} and {1,1,3}
     * pass, while {1,3} and {0,0,1} fail.
     */
    private static Location computeLocation(Collection<IBeacon> beacons) {
        // A fix needs one very close beacon, two close ones, or two distant ones plus a close one.
        boolean reliable = false;
        int beaconsProximity3 = 0;
        int beaconsProximity1 = 0;
        for (IBeacon ibeacon : beacons) {
            // The distant-beacon rule is checked after the loop, so iteration order does not
            // matter.
            if (ibeacon.proximity == 6 || (ibeacon.proximity == 3 && ++beaconsProximity3 >= 2)) {
                reliable = true;
            } else if (ibeacon.proximity == 1) {
                beaconsProximity1++;
            }
        }
        if (beaconsProximity1 >= 2 && beaconsProximity3 > 0) {
            reliable = true;
        }
        if (!reliable) {
            return null;
        }
        float lat = 0.0f;
        float lng = 0.0f;
        float alt = 0.0f;
        int sumWeight = 0;
        for (IBeacon ibeacon2 : beacons) {
            // Proximity-0 beacons are excluded, and beacons that were never seen have weight 0 and
            // add nothing. Each contributing beacon needs a non-null location, which known beacons
            // from the table supply. For example, lat 10 with proximity 6 and weight 2, plus lat
            // 20 with proximity 3 and weight 1, sum to (120+60)/15 = 12.
            if (ibeacon2.proximity != 0) {
                lat = (float) (((double) lat) + (ibeacon2.location.getLatitude() * ((double) ibeacon2.proximity) * ((double) ibeacon2.weight)));
                lng = (float) (((double) lng) + (ibeacon2.location.getLongitude() * ((double) ibeacon2.proximity) * ((double) ibeacon2.weight)));
                double d = ((double) alt) + (ibeacon2.location.getAltitude() * ((double) ibeacon2.proximity) * ((double) ibeacon2.weight));
                sumWeight += ibeacon2.proximity * ibeacon2.weight;
                alt = (float) d;
            }
        }
        float weight = (float) sumWeight;
        // The altitude is rounded to the nearest whole number.
        Location l = LocationUtils.createLocationWithAltitude((double) (lat / weight), (double) (lng / weight), Math.round(alt / weight));
        return l;
    }

    public final void addBeacons(List<IBeacon> beacons) {
        synchronized (this.beaconsByKey) {
            for (IBeacon ibeacon : beacons) {
                ByteString key = ibeacon.getKey();
                // A later beacon with the same key replaces the earlier one.
                this.beaconsByKey.put(key, ibeacon);
            }
        }
    }

    public final void process(Object event) {
        LocationSnapshot snapshot = (LocationSnapshot) event;
        List<IBeacon> ibeacons = snapshot.beacons.getBeacons();
        Location estimatedLocation = null;
        if (ibeacons.size() > 0) {
            // IBeacon does not override equals, so each withRssi copy is a separate element.
            Set<IBeacon> ibeaconsFound = new HashSet();
            for (IBeacon beacon : ibeacons) {
                IBeacon known = beacon;
                IBeacon ibeaconKnown;
                synchronized (this.beaconsByKey) {
                    // Seen beacons without a configured entry are skipped, so only positioned
                    // beacons reach computeLocation.
                    ibeaconKnown = beaconsByKey.get(known.getKey());
                }
                if (ibeaconKnown != null) {
                    ibeaconsFound.add(ibeaconKnown.withRssi(known.rssi, known.weight));
                }
            }
            estimatedLocation = computeLocation(ibeaconsFound);
            EstimateResult result = new EstimateResult(this, estimatedLocation, ibeaconsFound);
        }
        if (estimatedLocation != null) {
            // Android reads accuracy in metres, so every fix claims 3 metres.
            estimatedLocation.setAccuracy(3.0f);
            estimatedLocation.setTime(System.currentTimeMillis());
            if (callback != null) {
                BeaconEstimateListener beaconEstimateListener = this.callback;
                Location location = estimatedLocation;
                Location location2 = snapshot.location;
                beaconEstimateListener.onLocation(location, location2);
            }
        }
    }
}
