/*
 * Carries one accepted scan batch to the throttler's listener when the handler runs it, so
 * delivery is kept out of the result callback.
 */
package com.quarelia.sdk;

import com.quarelia.sdk.wifi.ScanBatch;

final class ScanResultNotifier implements Runnable {
    final ScanBatch result;
    final WifiScanThrottler owner;

    ScanResultNotifier(WifiScanThrottler n, ScanBatch wiFiScanResult) {
        this.owner = n;
        this.result = wiFiScanResult;
    }

    @Override
    public final void run() {
        this.owner.listener.onScan(this.result);
    }
}
