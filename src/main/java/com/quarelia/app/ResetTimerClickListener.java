package com.quarelia.app;

import android.view.View;

final class ResetTimerClickListener implements View.OnClickListener {
    final UsesSDKActivity activity;

    @Override
    public final void onClick(View v) {
        // Zeroes the controller's camera heading and last move time; it does nothing while
        // worldMapView is null.
        if (this.activity.worldMapView != null) {
            MapCameraController controller = this.activity.worldMapView.cameraController;
            controller.heading = 0.0f;
            controller.lastMoveTime = 0L;
        }
    }

    ResetTimerClickListener(UsesSDKActivity activity) {
        this.activity = activity;
    }
}
