/*
 * Switches the animator's image to the finished-calibration drawable and pads it by 30dp on the
 * left and 60dp at top and bottom, with no right padding.
 */
package com.quarelia.app;

import com.quarelia.geo.DisplayUtils;

final class CalibrationDoneRunnable implements Runnable {
    final CalibrationAnimator owner;

    CalibrationDoneRunnable(CalibrationAnimator calibrationAnimator) {
        this.owner = calibrationAnimator;
    }

    public final void run() {
        this.owner.view.imageView.setImageResource(R.drawable.calibration_done);
        int horizontalPadding = DisplayUtils.dpToPx(30);
        int verticalPadding = DisplayUtils.dpToPx(60);
        this.owner.view.imageView.setPadding(horizontalPadding, verticalPadding, 0, verticalPadding);
    }
}
