/*
 * Click handler shared by both calibration buttons. It shows the popup, starts the calibration
 * animation thread unless one is already running, and marks calibration as started so that
 * refreshStatus swaps the buttons.
 */
package com.quarelia.app;

import android.os.Handler;
import android.view.View;

final class CalibrationStartListener implements View.OnClickListener {
    final CalibrationPanel panel;
    final UsesSDKActivity activity;

    CalibrationStartListener(CalibrationPanel calibrationPanel, UsesSDKActivity usesSDKActivity) {
        this.panel = calibrationPanel;
        this.activity = usesSDKActivity;
    }

    public final void onClick(View view) {
        this.panel.dialog.show();
        ImageLoadState ringView = this.panel.ringView;
        // The Handler binds to the clicking thread's looper, so the animator can post view updates
        // back to it.
        Handler uiHandler = new Handler();
        synchronized (ringView) {
            // Under the ringView lock, a non-null loaderThread means an animation is still
            // running, so repeated clicks do not spawn extra threads.
            if (ringView.loaderThread == null) {
                ringView.loaderThread = new Thread(new CalibrationAnimator(ringView, uiHandler));
                ringView.loaderThread.start();
            }
        }
        this.panel.calibrationStarted = true;
        this.panel.refreshStatus();
    }
}
