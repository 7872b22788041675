/*
 * Receives raw scans from its LeScanner, keeps only iBeacon advertisements, and feeds their RSSI
 * to a BeaconAggregator keyed by the address packed as a long. The first advertisement from an
 * address that parses as an iBeacon is cached, and later scans from that address reuse it without
 * reparsing. After each scan, at most once per second, the aggregator's five-second window is
 * collected and handed to the listener. Scanning is stopped when the object is finalized.
 */
package com.quarelia.sdk.beacon;

import android.content.Context;

import com.quarelia.sdk.contracts.ContextContract;
import com.quarelia.sdk.contracts.ResultListener;

import java.util.HashMap;

public final class ScanManager implements ResultListener {
    public BeaconsListener listener;
    public final ContextContract scanner;
    private final Context context;
    private final BeaconAggregator aggregator;
    private long lastNotifyTime = 0;

    public ScanManager(Context context) {
        this.context = context;
        // The listener is null until a caller sets the public field, and until then no set is
        // collected.
        this.listener = listener;
        this.aggregator = new BeaconAggregator();
        this.scanner = new LeScanner(context, this);
    }

    @Override
    public final void onResult(RawScan result) {
        IBeacon beacon;
        BeaconAggregator beaconAggregator = this.aggregator;
        long addressAsLong = result.getAddressAsLong();
        HashMap hashMap = beaconAggregator.beaconsById;
        synchronized (hashMap) {
            // Lookup and insert happen under one lock, so concurrent scans store a single beacon
            // per address.
            beacon = beaconAggregator.beaconsById.get(addressAsLong);
            if (beacon == null) {
                // A failed parse stores nothing, so the next scan from the same address is parsed
                // again.
                beacon = result.parseIBeacon();
                if (beacon != null) {
                    beaconAggregator.beaconsById.put(addressAsLong, beacon);
                }
            }
        }
        if (beacon != null) {
            synchronized (beaconAggregator.samples) {
                beaconAggregator.samples.addLast(new BeaconSample(beaconAggregator, addressAsLong, result.timestamp, (float) result.rssi));
                // evictExpired takes the same lock again, which Java allows because monitors are
                // reentrant.
                beaconAggregator.evictExpired();
            }
        }
        long currentTime = System.currentTimeMillis();
        // Listeners are notified at most once per second.
        if (this.listener != null && currentTime > this.lastNotifyTime + 1000) {
            this.lastNotifyTime = currentTime;
            BeaconSet beacons = this.aggregator.collect();
            this.listener.onBeacons(beacons);
        }
    }

    protected final void finalize() throws Throwable {
        // Stops scanning when the manager is finalized, since the scanner holds this object as its
        // listener.
        this.scanner.stop();
        super.finalize();
    }
}
