/*
 * Snapshot of one Wi-Fi fix queued to the estimator: the matched fingerprint, several locations
 * and an accuracy.
 */
package com.quarelia.sdk;

import android.location.Location;

import com.quarelia.sdk.wifi.WifiFingerprint;

final class PositionFix {
    WifiFingerprint ap;
    Location currentLocation;
    Location fixLocation;
    Location lastLocation;
    Location nextLocation;
    float accuracy;

    PositionFix(WifiFingerprint apLoc, Location curLoc, Location lastFix ,  Location nextLoc, Location prevLoc,  float uncertaintyMeters) {
        this.accuracy = -1.0f;
        this.ap = apLoc;
        this.currentLocation = curLoc;
        this.nextLocation = nextLoc;
        this.lastLocation = prevLoc;
        // The last fix is copied, so later changes to the caller's Location do not alter this
        // snapshot. The other locations are kept by reference.
        if (lastFix != null) {
            this.fixLocation = new Location(lastFix);
        }
        this.accuracy = uncertaintyMeters;
    }
}
