/*
 * Applies a mode change: records the mode, zeroes tickCount so LocationTickTask's five-tick cycle
 * restarts, runs applyMode, then tells the listeners the new mode.
 */
package com.quarelia.sdk;

final class ModeChangeTask implements Runnable {

    final LocationTracker sdk;
    final int mode;

    ModeChangeTask(LocationTracker sdk, int mode) {
        this.sdk = sdk;
        this.mode = mode;
    }

    @Override
    public final synchronized void run() {
        sdk.currentMode = mode;
        sdk.tickCount = 0;
        sdk.applyMode(mode);

        if (sdk.listeners != null) {
            for (NavinServiceListener l : sdk.listeners) {
                l.onCountChanged(mode);
            }
        }
    }
}
