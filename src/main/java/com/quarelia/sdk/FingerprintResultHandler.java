/*
 * Receives loaded fingerprint sets and applies each one on a new thread through ResultApplyTask,
 * so delivery returns without waiting for the trackers to update.
 */
package com.quarelia.sdk;

import com.quarelia.sdk.beacon.IBeacon;
import com.quarelia.sdk.correlation.Trace;
import com.quarelia.sdk.wifi.WifiFingerprint;

import java.util.List;

final class FingerprintResultHandler implements FingerprintSetListener {
    final PositioningEngine engine;
    final PositionCallback callback;


    FingerprintResultHandler(PositioningEngine engine, PositionCallback callback) {
        this.engine = engine;
        this.callback = callback;
    }

    @Override
    public final void onFingerprintsLoaded(
            String key,
            List<WifiFingerprint> aps,
            List<IBeacon> bleBeacons,
            List<Trace> gpsTargets
    ) {
        // Each delivery gets its own thread, so sets that arrive together are applied at the same
        // time. ResultApplyTask locks only the Wi-Fi estimator.
        new Thread(new ResultApplyTask(this, aps, bleBeacons, gpsTargets, key)).start();
    }
}
