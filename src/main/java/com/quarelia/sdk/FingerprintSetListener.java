/*
 * Callback for one parsed fingerprint set: its key plus the Wi-Fi fingerprints, beacons and traces
 * decoded from it.
 */
package com.quarelia.sdk;

import com.quarelia.sdk.beacon.IBeacon;
import com.quarelia.sdk.correlation.Trace;
import com.quarelia.sdk.wifi.WifiFingerprint;

import java.util.List;

interface FingerprintSetListener {
    void onFingerprintsLoaded(
            String key,
            List<WifiFingerprint> wifiFingerprints,
            List<IBeacon> bleBeacons,
            List<Trace> gpsTargets
    );
}
