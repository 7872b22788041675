/*
 * Runs Wi-Fi scanning: refresh registers the ScanReceiver for scan-results broadcasts and sets
 * scanning, and canStart requests a scan. The receiver reads scanning, wifiManager and scanCount
 * from this object and turns each broadcast into a numbered batch. stopSensor unregisters and
 * clears scanning, so later broadcasts are dropped until refresh runs again.
 */
package com.quarelia.sdk.wifi;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.quarelia.sdk.contracts.EventListener;
import com.quarelia.sdk.contracts.SensorBase;

public final class WifiScanner extends SensorBase {
    private final ScanReceiver scanReceiver;
    final WifiManager wifiManager;
    boolean scanning;
    int scanCount;

    public WifiScanner(Context context, EventListener dataListener) {
        super(context, dataListener);
        this.scanReceiver = new ScanReceiver(this, (byte) 0);
        this.scanning = false;
        this.scanCount = 0;
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public final boolean canStart() {
        // True means the scan request was accepted; results arrive later by broadcast.
        return wifiManager.startScan();
    }

    @Override
    public final void stopSensor() {

        try {
            this.context.unregisterReceiver(this.scanReceiver);
            // Cleared only after a successful unregister; if it throws, scanning keeps its value.
            this.scanning = false;
        } catch (IllegalArgumentException e) {
            //receiver was not registered
        }
    }

    @Override
    public final void startSensor() {

        this.wifiManager.setWifiEnabled(true);
    }

    @Override
    public final void refresh() {

        //register the receiver only when it is not registered yet
        if (!scanning) {
            IntentFilter scanFilter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            this.context.registerReceiver(this.scanReceiver, scanFilter);
            scanning = true;
        }
    }

    @Override
    public final boolean isEnabled() {
        return this.wifiManager.isWifiEnabled();
    }

}
