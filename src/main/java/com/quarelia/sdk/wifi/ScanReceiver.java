package com.quarelia.sdk.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;

import com.quarelia.sdk.contracts.EventListener;

import java.util.Collection;

/**
 * Keeps its owner so it can read the scanning flag, the WifiManager, the counter and the listener.
 */
final class ScanReceiver extends BroadcastReceiver {
    final WifiScanner owner;

    private ScanReceiver(WifiScanner parent) {
        super();
        this.owner = parent;
    }

    //package-visible entry point used by the owning scanner
    ScanReceiver(WifiScanner parent, byte accessMarker) {
        // accessMarker is ignored. It only gives this constructor a signature distinct from the
        // private one.
        this(parent);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {

        //drop scans that arrive while the receiver is unregistered
        if (!this.owner.scanning) {
            return;
        }

        //get scanResults from system
        Collection<ScanResult> scanResults;
        try {
            scanResults = this.owner.wifiManager.getScanResults();
        } catch (RuntimeException e) {

            //drop scans that fail to load
            return;
        }

        //capture all wifi readings
        this.owner.scanCount++;
        // Wall-clock time when the broadcast is handled, not when the scan ran.
        long scanTime = System.currentTimeMillis();
        // scanCount was raised just above, so the first delivered scan carries 1. Failed loads
        // return earlier and use no number.
        ScanBatch wifiData = new ScanBatch(scanTime, this.owner.scanCount);
        for (ScanResult scanResult : scanResults) {
            ScanReading wifiReading = new ScanReading(wifiData, scanResult, (byte) 0);
            wifiData.readings.add(wifiReading);
        }

        //send wifi data to data listener
        EventListener dataListener = this.owner.listener;
        // An empty result list still reaches the listener, as data with no readings.
        dataListener.onScanResult(wifiData);
    }
}
