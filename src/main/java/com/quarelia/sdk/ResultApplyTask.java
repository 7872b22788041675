/*
 * Merges one fingerprint set into the engine's trackers, then signals the callback. Wi-Fi
 * fingerprints go into the estimator's filter and lookup maps while holding the estimator's lock.
 * Beacons go to the beacon tracker and traces are indexed by the localizer. The last fix is then
 * replayed, and onRefresh fires last.
 */
package com.quarelia.sdk;

import com.quarelia.sdk.wifi.AccessPoint;
import com.quarelia.sdk.wifi.WifiFingerprint;

import java.util.HashSet;
import java.util.List;

final class ResultApplyTask implements Runnable {
    final FingerprintResultHandler handler;
    final List aps;
    final List bleBeacons;
    final List gpsTargets;
    final String key;

    ResultApplyTask(FingerprintResultHandler handler, List aps, List bleBeacons, List gpsTargets, String key) {
        this.handler = handler;
        this.aps = aps;
        this.bleBeacons = bleBeacons;
        this.gpsTargets = gpsTargets;
        this.key = key;
    }

    @Override
    public final void run() {

        WifiPositionEstimator estimator = handler.engine.wifiTracker;
        List wifiFingerprints = aps;

        // A null or empty fingerprint list skips the Wi-Fi merge, but beacons, traces and the
        // refresh still run.
        if (wifiFingerprints != null && wifiFingerprints.size() != 0) {
            synchronized (estimator) {
                // The first pass saves every fingerprint to the filter. Only then does the second
                // pass rename against that filter.
                for (WifiFingerprint w: (List<WifiFingerprint>)wifiFingerprints) {
                    if (w == null) {
                        continue;
                    }
                    w.saveTo(estimator.filter);
                }
                for (WifiFingerprint fp: (List<WifiFingerprint>)wifiFingerprints) {
                    if (fp == null) {
                        continue;
                    }
                    fp.renameAll(estimator.filter);
                    // A fingerprint whose key is already present replaces the earlier entry in
                    // apMap.
                    estimator.apMap.put(fp.key, fp);
                    for (AccessPoint ap: fp.getAccessPoints()) {
                        String str = ap.bssid;
                        // apSets maps each BSSID to every fingerprint that recorded it, and the
                        // set is created the first time the BSSID appears.
                        HashSet<WifiFingerprint> hashSet = estimator.apSets.get(str);
                        if (hashSet == null) {
                            hashSet = new HashSet<>();
                            estimator.apSets.put(str, hashSet);
                        }
                        hashSet.add(fp);
                        // Example: readings of -70 and then -55 for one BSSID leave -55 stored.
                        float level = ap.level;
                        Float floatOld = estimator.apStrengths.get(str);
                        if (floatOld == null || floatOld < level) { // keep the highest level seen per BSSID
                            estimator.apStrengths.put(str, level);
                        }
                    }
                }
            }
        }

        handler.engine.sensorTracker.addBeacons(bleBeacons);

        handler.engine.gpsTracker.indexTraces(gpsTargets);

        // Queues the last fix again, if it is under 10 seconds old, now that the new fingerprints
        // are in place.
        handler.engine.refreshLocation();

        // onRefresh is called after every apply, even for an empty set.
        if (handler.callback != null) {
            handler.callback.onRefresh();
        }
    }
}
