/*
 * Periodic tick that bumps the tracker's tickCount, fires onReset on the state manager's listener
 * every fifth tick, and on each tick resets the settings budget and clears the stored Wi-Fi scan.
 */
package com.quarelia.sdk;

final class LocationTickTask implements Runnable {

    final LocationTracker tracker;

    LocationTickTask(LocationTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final synchronized void run() {
        tracker.tickCount++;
        // ModeChangeTask zeroes tickCount, so this five-tick cycle restarts after each mode
        // change.
        if (tracker.tickCount % 5 == 0 && tracker.stateManager != null) {
            tracker.stateManager.listener.onReset();
        }

        if (tracker.stateManager != null) {
            if (tracker.stateManager.settings != null) {
                tracker.stateManager.settings.resetBudget();
            }
            tracker.stateManager.clearWifiScan();
        }
    }
}
