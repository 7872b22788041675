/*
 * Receives a set of averaged beacons, at most once per second from ScanManager.
 */
package com.quarelia.sdk.beacon;

public interface BeaconsListener {
    void onBeacons(BeaconSet beacons);
}
