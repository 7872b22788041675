/*
 * Handler callback that retries scheduleNextScan once the normal scan interval has passed.
 */
package com.quarelia.sdk;

final class ScanDelayTask
implements Runnable {
    final WifiScanThrottler owner;

    ScanDelayTask(WifiScanThrottler n) {
        this.owner = n;
    }

    @Override
    public final void run() {
        this.owner.scheduleNextScan();
    }
}
