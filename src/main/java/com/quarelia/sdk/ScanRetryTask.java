/*
 * Handler callback that calls scheduleNextScan again after the 30-second wait that follows a
 * refused start.
 */
package com.quarelia.sdk;

final class ScanRetryTask
implements Runnable {
    final WifiScanThrottler owner;

    ScanRetryTask(WifiScanThrottler n) {
        this.owner = n;
    }

    @Override
    public final void run() {
        this.owner.scheduleNextScan();
    }
}
