/*
 * Folds each Wi-Fi scan into the processor's fingerprint and then reports it to the host. Under
 * the processor's lock it appends the batch, adds or updates an AccessPoint per BSSID, clears the
 * sorted cache and asks the engine to update its fix. It then checks whether any strong reading is
 * close to the level the engine's Wi-Fi tracker expects, and sends that flag to the host with the
 * batch.
 */
package com.quarelia.sdk;

import java.util.Iterator;

import com.quarelia.sdk.wifi.AccessPoint;
import com.quarelia.sdk.wifi.ScanBatch;
import com.quarelia.sdk.wifi.ScanReading;
import com.quarelia.sdk.wifi.WifiFingerprint;

final class WifiScanListener implements ScanListener {
    final LocationProcessor owner;

    WifiScanListener(LocationProcessor processor) {
        this.owner = processor;
    }

    @Override
    public final void onScan(ScanBatch scanBatch) {
        synchronized (this.owner) {
            LocationProcessor processor = this.owner;
            // The fingerprint is created on demand; clearWifiScan sets it to null, so the next
            // scan starts a fresh one.
            if (processor.wifiScan == null) {
                processor.wifiScan = new WifiFingerprint();
            }
            WifiFingerprint fingerprint = this.owner.wifiScan;
            fingerprint.scans.add(scanBatch);
            synchronized (fingerprint.accessPoints) {
                Iterator<ScanReading> readings = scanBatch.iterator();
                while (readings.hasNext()) {
                    ScanReading reading = readings.next();
                    AccessPoint ap = fingerprint.accessPoints.get(reading.bssid);
                    // A first sighting creates the entry from this reading; later readings of the
                    // same BSSID are merged in by addLevel.
                    if (ap == null) {
                        ap = new AccessPoint(fingerprint, reading.bssid, reading.level, 1, reading.frequency, (byte) 0);
                        fingerprint.accessPoints.put(reading.bssid, ap);
                    } else {
                        AccessPoint.addLevel(ap, reading.level);
                    }
                }
                // Reset whenever the map changes, so no sorted copy from before this scan
                // survives.
                fingerprint.sortedAccessPoints = null;
            }
            LocationProcessor processor2 = this.owner;
            LocationProcessorHost source = processor2.listener;
            if (source != null) {
                processor2.locator.updateFix(fingerprint, source.getCurrentLocation(), processor2.listener.getLastLocation(), processor2.listener.getNetworkLocation());
                float minLevelDiff = Float.MAX_VALUE;
                boolean inRange = false;
                Iterator<ScanReading> readings2 = scanBatch.iterator();
                while (readings2.hasNext()) {
                    ScanReading reading = readings2.next();
                    // Only readings of -60 or stronger are compared; weaker ones cannot set the
                    // flag.
                    if (reading.level >= -60) {
                        float expected = processor2.locator.wifiTracker.getApStrength(reading.bssid);
                        // A NaN expectation counts as no data for this BSSID, and the reading is
                        // skipped.
                        if (!Float.isNaN(expected)) {
                            float diff = expected - reading.level;
                            if (diff < minLevelDiff) {
                                minLevelDiff = diff;
                            }
                            // Example: expected -50 and read -58 gives diff 8, which is within 15,
                            // so the flag is set and the loop stops. Expected -40 and read -59
                            // gives 19, which fails; only readings weaker than expected by more
                            // than 15 fail.
                            if (diff <= 15.0f) {
                                inRange = true;
                                break;
                            }
                        }
                    }
                }
                // Sent for every scan while a host is set, with false when no reading qualified.
                processor2.listener.onScanComplete(scanBatch, inRange);
            }
        }
    }
}
