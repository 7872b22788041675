/*
 * Connects the fingerprint loader and three trackers (Wi-Fi, beacon and trace-based) to one
 * position callback, and starts all three trackers in the constructor. Wi-Fi fixes go through
 * updateFix, which stores the latest fingerprint and locations and queues a PositionFix.
 * refreshLocation replays that stored fix after fingerprint data changes, but only while the fix
 * is at most 10 seconds old.
 */
package com.quarelia.sdk;

import android.content.Context;
import android.location.Location;

import com.quarelia.sdk.beacon.LocationEstimator;
import com.quarelia.sdk.correlation.Localizer;
import com.quarelia.sdk.wifi.WifiFingerprint;

final class PositioningEngine {
    WifiPositionEstimator wifiTracker;
    LocationEstimator sensorTracker;
    Localizer gpsTracker;
    private Location lastLocation;
    private WifiFingerprint lastAp;
    private Location prevLocation;
    private Location nextLocation;
    /**
     * Wall-clock milliseconds of the latest fix from updateFix, or 0 before any fix.
     */
    private long lastFixTime;
    /**
     * Accuracy passed into every queued fix.
     */
    float accuracy;
    Location currentLocation;
    FingerprintSetLoader fingerprintLoader;

    PositioningEngine(Context context, PositionCallback callback) {
        this.fingerprintLoader =
                new FingerprintSetLoader(context, new FingerprintResultHandler(this, callback));

        this.wifiTracker = new WifiPositionEstimator(new WifiTrackerAdapter(this, callback));
        this.sensorTracker = new LocationEstimator(new BleTrackerAdapter(this, callback));
        this.gpsTracker = new Localizer(new GpsTrackerAdapter(this, callback));

        // The trackers start before any fingerprint set has loaded. Their data arrives later
        // through ResultApplyTask.
        this.wifiTracker.start();
        this.sensorTracker.start();
        this.gpsTracker.start();
    }

    private void submitFix(WifiFingerprint ap, Location prevLoc, Location curLoc,  Location nextLoc, float accuracy) {
        PositionFix positionFix =
                new PositionFix(ap, this.currentLocation, prevLoc, curLoc, nextLoc, accuracy);
        this.wifiTracker.enqueue(positionFix);
    }

    final void refreshLocation() {

        // Example: a fix made at t=50000 is replayed by refreshes up to t=60000 and skipped after
        // that.
        if (this.lastAp != null &&
                this.lastLocation != null &&
                this.lastFixTime + 10000 >= System.currentTimeMillis()
        ) {
            long fixTime = this.lastFixTime;
            updateFix(this.lastAp, this.lastLocation, this.prevLocation, this.nextLocation);
            this.lastFixTime = fixTime;
        }
    }

    final void updateFix(WifiFingerprint fix, Location last, Location prevLocation,  Location currentLocation) {
        // A null fingerprint is ignored, and the previous fix stays stored.
        if (fix == null) {
            return;
        }
        // Every call restarts the 10 second window; refreshLocation then restores the original time.
        this.lastFixTime = System.currentTimeMillis();
        this.lastAp = fix;
        // Copied so later changes to the caller's Location do not change the stored fix.
        this.lastLocation = new Location(last);
        this.prevLocation = prevLocation;
        this.nextLocation = currentLocation;
        submitFix(fix, last, prevLocation, currentLocation, this.accuracy);
    }
}
