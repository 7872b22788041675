package com.quarelia.app;

import android.view.View;

final class ResetTimerClickListener implements View.OnClickListener {
    final UsesSDKActivity activity;

    @Override
    public final void onClick(View v) {
        // Zeroes the controller's smoothed heading and last update time; it does nothing while
        // worldMapView is null.
        if (this.activity.worldMapView != null) {
            MapCameraController controller = this.activity.worldMapView.cameraController;
            controller.smoothedHeading = 0.0f;
            controller.lastUpdateTime = 0L;
        }
    }

    ResetTimerClickListener(UsesSDKActivity activity) {
        this.activity = activity;
    }
}
