/*
 * Refresh hook installed as the calibration popup's contentSlot, which stops the calibration
 * animation thread if one is running.
 */
package com.quarelia.app;

final class CalibrationCancelCallback implements Refreshable {
    final CalibrationPanel panel;
    final UsesSDKActivity activity;

    CalibrationCancelCallback(CalibrationPanel calibrationPanel, UsesSDKActivity usesSDKActivity) {
        this.panel = calibrationPanel;
        this.activity = usesSDKActivity;
    }

    public final void refresh() {
        // Locks on ringView, as CalibrationStartListener does, so a start and a stop cannot
        // interleave. Nulling loaderThread lets the next start create a new thread.
        synchronized (this.panel.ringView) {
            if (this.panel.ringView.loaderThread != null) {
                this.panel.ringView.loaderThread.interrupt();
                this.panel.ringView.loaderThread = null;
            }
        }
    }
}
