/*
 * Starts and stops Android BLE scanning, delivering results through a LeScanCallback to the given
 * listener. Below API level 21 the manager and callback are null, and start only fetches the
 * collector. Both methods are synchronized. A scanning flag keeps start from registering the
 * callback twice and keeps stop from unregistering when nothing is running. The collector is
 * fetched on each start until a non-null one is obtained, and the callback reads it from there.
 */
package com.quarelia.sdk.beacon;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.os.Build;

import com.quarelia.sdk.SdkInstance;
import com.quarelia.sdk.collector.DataCollector;
import com.quarelia.sdk.contracts.ContextContract;
import com.quarelia.sdk.contracts.ResultListener;

public final class LeScanner extends ContextContract {
    private final BluetoothManager bluetoothManager;
    private final ScanCallback scanCallback;
    private BluetoothLeScanner leScanner;
    private boolean scanning = false;
    DataCollector collector;

    public LeScanner(Context context, ResultListener resultListener) {
        super(context, resultListener);
        if (Build.VERSION.SDK_INT >= 21) {
            // "bluetooth" is the value of Context.BLUETOOTH_SERVICE.
            this.bluetoothManager = (BluetoothManager) context.getSystemService("bluetooth");
            this.scanCallback = new LeScanCallback(this, resultListener);
        } else {
            this.bluetoothManager = null;
            this.scanCallback = null;
        }
    }

    public final synchronized void start() {
        BluetoothAdapter adapter;
        if (this.collector == null) {
            this.collector = SdkInstance.getCollector();
        }
        // Scanning starts only when the API level is at least 21, no scan is running, an adapter
        // exists and a LE scanner can be obtained. The scanner is cached across calls, so later
        // starts skip the adapter lookup for it.
        if (!(Build.VERSION.SDK_INT < 21 || this.scanning || (adapter = this.bluetoothManager.getAdapter()) == null || (this.leScanner == null && (this.leScanner = adapter.getBluetoothLeScanner()) == null))) {
            this.scanning = true;
            this.leScanner.startScan(this.scanCallback);
        }
    }

    public final synchronized void stop() {
        if (Build.VERSION.SDK_INT >= 21 && this.scanning && this.leScanner != null) {
            this.scanning = false;
            // The same callback instance that was passed to startScan is passed here, which is how
            // the platform matches the scan to stop.
            this.leScanner.stopScan(this.scanCallback);
        }
    }
}
