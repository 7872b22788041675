/*
 * Lets a LocationProcessor and its forwarders report resets, scans and fixes, and read the
 * current, last, GPS and network locations and sensor accuracy.
 */
package com.quarelia.sdk;

import android.location.Location;

import com.quarelia.sdk.wifi.ScanBatch;

interface LocationProcessorHost {

    void onReset();

    void onFinished();

    void onScanComplete(ScanBatch scanResult, boolean atKnownPosition);

    void onLocationEvent(int posType, Location location, Location prevLocation, Location baseLocation);

    Location getLastLocation();

    Location getGpsLocation();

    Location getNetworkLocation();

    Location getCurrentLocation();

    void onMagneticAccuracy(int accuracy);

    int getSensorAccuracy();
}
