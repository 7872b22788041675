/*
 * Holds one parse's Wi-Fi fingerprints, beacons and traces. The constructor keeps the given lists
 * by reference.
 */
package com.quarelia.sdk;

import java.util.List;

import com.quarelia.sdk.beacon.IBeacon;
import com.quarelia.sdk.correlation.Trace;
import com.quarelia.sdk.wifi.WifiFingerprint;

public final class ParseResult {
    public final List<WifiFingerprint> aps;
    public final List<IBeacon> beacons;
    public final List<Trace> traces;

    ParseResult(List aps, List beacons, List traces) {
        this.aps = aps;
        this.beacons = beacons;
        this.traces = traces;
    }
}
