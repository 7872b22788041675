/*
 * Paces Wi-Fi scans made through a WifiScanner and passes each accepted result to a BssidCollector
 * and, by a posted ScanResultNotifier, to the listener. scheduleNextScan either counts a start,
 * which spends one scanBudget and one scanQuota, or posts a delayed task that calls it again.
 * While scanning, each accepted result calls it once more, which keeps the cycle going. scanBudget
 * starts at 25 and is refilled by resetBudget or refunded for a repeated result, and nothing in
 * this class raises scanQuota back once spent.
 */
package com.quarelia.sdk;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

import com.quarelia.sdk.contracts.EventListener;
import com.quarelia.sdk.contracts.SensorBase;
import com.quarelia.sdk.wifi.BssidCollector;
import com.quarelia.sdk.wifi.ScanBatch;
import com.quarelia.sdk.wifi.WifiScanner;

public final class WifiScanThrottler implements EventListener {

    private final LocationStateTracker config;
    private int retryCount;
    private final SensorBase scanController;
    private boolean throttled;
    private final Handler handler;
    private boolean scanning;
    private int scanCount;
    ScanListener listener;
    private boolean resetPending;
    private int lastHash;
    private long lastHashTime;
    private final BssidCollector collector;
    boolean enabled;
    private long lastScanTime;
    int scanBudget;
    private int scanQuota;
    private final Context context;
    boolean ignoreQuota;

    public WifiScanThrottler(Context context, LocationStateTracker locationStateTracker) {
        super();
        this.retryCount = 0;
        this.scanBudget = 25;
        this.scanQuota = 50;
        this.ignoreQuota = false;
        this.throttled = false;
        this.scanning = false;
        this.enabled = true;
        this.lastScanTime = 0L;
        this.context = context;
        this.config = locationStateTracker;
        this.scanCount = 0;
        this.handler = new Handler();
        this.collector = new BssidCollector();
        this.scanController = new WifiScanner(context, this);
        this.updateThrottleFlag();
    }

    private void updateThrottleFlag() {
        int n = 1;
        int n2;
        // Only SDK levels 28 and 29 can be throttled; on those levels, throttling is on when the
        // global setting is 1 or absent and off for any other value.
        if (Build.VERSION.SDK_INT >= 28 && Build.VERSION.SDK_INT < 30) {
            n2 = 1;
        } else {
            n2 = 0;
        }
        if (n2 != 0) {
            try {
                n = Settings.Global.getInt(this.context.getContentResolver(), "wifi_scan_throttle_enabled");
                n2 = n == 1 ? n : 0;
            }
            catch (Settings.SettingNotFoundException settingNotFoundException) {
                // without the setting, these SDK versions are assumed to throttle
            }
        }
        this.retryCount = 0;
        this.throttled = n2 != 0;
    }

    private synchronized void startScanning() {
        if (!this.scanController.isEnabled()) {
            this.scanController.startSensor();
        }
        this.updateThrottleFlag();
        // A second start while already scanning returns here, so only one scheduling cycle runs.
        if (this.scanning) {
            return;
        }
        this.scanning = true;
        this.scanController.refresh();
        this.scheduleNextScan();
    }

    private void logCount(int n) {
    }

    public final void stop() {
        this.retryCount = 0;
        this.scanning = false;
        this.logCount(this.scanCount);
        this.scanController.stopSensor();
        this.scanning = false;
        this.scanCount = 0;
    }

    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
        this.stop();
    }

    public final synchronized void start() {
        this.scanCount = 0;
        this.logCount(this.scanCount);
        this.startScanning();
    }

    final void scheduleNextScan() {
        boolean bl;
        int n2;
        if (this.throttled) {
            // Milliseconds between scans: 30 seconds when throttled and 1.5 seconds otherwise.
            n2 = 30000;
        } else {
            n2 = 1500;
        }
        synchronized (this) {
            // Scheduling goes on only while scanning, and then only if quota is left, ignoreQuota
            // is set, or the tracker is locked with either SDK level 28 or budget left.
            bl = !this.scanning || this.scanQuota <= 0 && !this.ignoreQuota && (!this.config.isLocked() || Build.VERSION.SDK_INT != 28 && this.scanBudget <= 0) ? false : true;
            if (bl) {
                if (this.lastScanTime + (long)n2 < System.currentTimeMillis()) {
                    if (this.scanController.canStart()) {
                        this.retryCount += 1;
                        this.scanning = true;
                        this.scanBudget -= 1;
                        this.scanQuota -= 1;
                    } else {
                        // While fewer than 8 starts have been counted since the last reset, a
                        // refused start switches to the 30-second interval; in either case a retry
                        // is posted after 30 seconds.
                        if (this.retryCount < 8) {
                            this.throttled = true;
                        }
                        this.handler.postDelayed(new ScanRetryTask(this), Math.round(30000.0f));
                    }
                } else {
                    // The delay is the full interval, not the remainder: with a 1.5-second
                    // interval and a scan 1 second ago, the next check comes 1.5 seconds later.
                    this.handler.postDelayed(new ScanDelayTask(this), Math.round(n2));
                }
            }
            return;
        }
    }

    public final void resetBudget() {
        this.scanBudget = 25;
        // resetPending lets the next result through even when it repeats the previous one within
        // 30 seconds.
        this.resetPending = true;
        this.scheduleNextScan();
    }

    @Override
    public final void onScanResult(ScanBatch scanBatch) {
        int n = scanBatch.hashCode();
        long l = scanBatch.timestamp;
        // Batches with an equal hashCode count as repeats, and lastHashTime stays at the first
        // sighting, so the 30-second window runs from there.
        if (n == this.lastHash) {
            // An identical result is only accepted when a reset is pending and it is recent;
            // otherwise the scan budget is refunded and another scan is scheduled.
            boolean recent = l - this.lastHashTime < 30000L;
            if (!this.resetPending || !recent) {
                this.lastScanTime = l;
                ++this.scanBudget;
                this.scheduleNextScan();
                return;
            }
        } else {
            this.lastHash = n;
            this.lastHashTime = l;
        }
        this.resetPending = false;
        this.collector.onScan(scanBatch);
        ++this.scanCount;
        this.lastScanTime = scanBatch.timestamp;
        if (this.listener != null) {
            this.handler.post(new ScanResultNotifier(this, scanBatch));
        }
        this.logCount(this.scanCount);
        if (this.scanning) {
            this.scheduleNextScan();
        }
    }
}
