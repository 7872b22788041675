/*
 * Holds one RSSI reading for one device id, timestamped so the aggregator can drop it after five
 * seconds.
 */
package com.quarelia.sdk.beacon;

final class BeaconSample {
    final BeaconAggregator owner;
    final long beaconId;
    final long timestamp;
    final float rssi;

    BeaconSample(BeaconAggregator owner, long beaconId, long timestamp, float rssi) {
        this.owner = owner;
        this.beaconId = beaconId;
        this.timestamp = timestamp;
        this.rssi = rssi;
    }
}
