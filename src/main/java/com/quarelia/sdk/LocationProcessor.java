/*
 * Wires positioning together: the constructor builds a PositioningEngine that reports to the host.
 * It registers forwarders on the Wi-Fi throttler, beacon scan manager and heading tracker, and
 * these read this processor's locator and listener when events arrive. The Wi-Fi fingerprint is
 * guarded by this object's monitor, which WifiScanListener shares.
 */
package com.quarelia.sdk;

import android.content.Context;
import android.location.Location;

import com.quarelia.sdk.beacon.ScanManager;
import com.quarelia.sdk.wifi.WifiFingerprint;

final class LocationProcessor {
    PositioningEngine locator      = null;
    LocationProcessorHost   listener     = null;

    WifiScanThrottler        settings;
    ScanManager      motionSource;
    HeadingTracker   headingTracker;

    Location currentLocation;
    Location  lastLocation;
    WifiFingerprint       wifiScan;
    float             maxAccuracy = Float.MAX_VALUE;

    LocationProcessor(Context context, WifiScanThrottler scanMgr, ScanManager sensors,
                      HeadingTracker heading, LocationProcessorHost source) {
        settings = scanMgr;
        motionSource = sensors;
        headingTracker = heading;
        listener = source;
        locator = new PositioningEngine(context, new LocationEventForwarder(this, listener));

        this.settings.listener = new WifiScanListener(this);
        this.motionSource.listener = new SensorEventForwarder(this);
        this.headingTracker.listener = new CompassEventForwarder(this);

        // restart calls onReset on the host without a null check, so the host must be non-null.
        restart();
    }

    final void restart() {
        clearWifiScan();
        if (this.settings.enabled) {
            this.settings.resetBudget();
        }
        this.listener.onReset();
    }

    final void clearWifiScan() {
        synchronized (this) {
            this.wifiScan = null;
        }
    }

    final void setAccuracy(float accuracy) {
        this.maxAccuracy = accuracy;
        // The engine's copy is the one the forwarders pass into queued requests.
        this.locator.accuracy = accuracy;
    }

    final void submitRequest(String requestId) {
        PositioningEngine pe = this.locator;
        FingerprintSetLoader fpLoader = pe.fingerprintLoader;
        new Thread(new FingerprintLoadTask(fpLoader, requestId)).start();
    }

    final void setLastLocation(Location newLocation) {
        if (newLocation != null) {
            // The copy keeps later edits to the caller's object out; a null argument leaves the
            // old value in place.
            this.lastLocation = new Location(newLocation);
        }
    }
}
