/*
 * Runs the step that puts a bitmap into the calibration view's image and sets its padding to zero,
 * so the image uses the whole view area.
 */
package com.quarelia.app;

import android.graphics.Bitmap;

final class BitmapSetRunnable implements Runnable {
    final CalibrationAnimator outer;
    final Bitmap bitmap;
    @Override
    public final void run() {
        outer.view.imageView.setImageBitmap(bitmap);
        outer.view.imageView.setPadding(0, 0, 0, 0);
    }

    BitmapSetRunnable(CalibrationAnimator outer, Bitmap bitmap) {
        this.outer = outer;
        this.bitmap = bitmap;
    }
}
