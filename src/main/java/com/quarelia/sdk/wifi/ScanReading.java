/*
 * Immutable copy of one Android ScanResult tied to its ScanBatch. Channel width and the two center
 * frequencies are copied only where ScanBatch.hasChannelInfo is true and set to -1 otherwise.
 */
package com.quarelia.sdk.wifi;

import android.net.wifi.ScanResult;

public final class ScanReading {
    final ScanBatch batch;

    public final String bssid;

    public final String ssid;

    public final int frequency;

    public final int level;

    public final int centerFreq0;

    public final int centerFreq1;

    public final int channelWidth;

    private ScanReading(ScanBatch scanBatch, String bssid, String ssid, int level, int frequency, int channelWidth, int centerFreq0, int centerFreq1) {
        this.batch = scanBatch;
        this.bssid = bssid;
        this.ssid = ssid;
        this.level = level;
        this.frequency = frequency;
        this.channelWidth = channelWidth;
        this.centerFreq0 = centerFreq0;
        this.centerFreq1 = centerFreq1;
    }

    /**
     * BSSID, SSID, level and frequency are copied on every API level; only the channel fields
     * depend on the version check.
     */
    private ScanReading(ScanBatch scanBatch, ScanResult scanResult) {
        this(scanBatch, scanResult.BSSID, scanResult.SSID, scanResult.level, scanResult.frequency,
            // channelWidth was introduced in Marshmallow
            ScanBatch.hasChannelInfo ? scanResult.channelWidth : -1,
            // centerFreq0 was introduced in Marshmallow
            ScanBatch.hasChannelInfo ? scanResult.centerFreq0 : -1,
            // centerFreq1 was introduced in Marshmallow
            ScanBatch.hasChannelInfo ? scanResult.centerFreq1 : -1);
    }

    /**
     * Package-visible entry point; the byte argument only selects this overload.
     */
    ScanReading(ScanBatch scanBatch, ScanResult scanResult, byte unused) {
        this(scanBatch, scanResult);
    }

    @Override
    public final int hashCode() {
        // Adds the level to the BSSID hash, so the same BSSID at -60 and -61 hashes one apart.
        // equals is not overridden, so hash-based collections still compare readings by identity.
        return this.bssid.hashCode() + this.level;
    }
}
