/*
 * Background loop that renders a fresh bitmap about every 15 ms. Each bitmap holds a background
 * image centred in the view and a marker image that traces a figure-eight around it. The drawing
 * runs on whatever thread executes run(), and each finished bitmap is passed to the handler inside
 * a BitmapSetRunnable. On every pass it reads the view size and the state field of the shared
 * ImageLoadState.
 */
package com.quarelia.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;

// Draws the calibration animation frame by frame until the state becomes 3.
final class CalibrationAnimator implements Runnable {
    /**
     * Animation position; it moves forward by one for each drawn frame only.
     */
    int frame;
    final ImageLoadState view;
    final Handler handler;

    @Override
    public final void run() {
        while (true) {
            int width = this.view.imageView.getWidth();
            int height = this.view.imageView.getHeight();
            // A view that has not been laid out reports size 0, so nothing is drawn and frame
            // stays put.
            if (width != 0 && height != 0) {
                if (this.view.state != 3) {
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    Drawable bgDrawable = this.view.imageView.getContext().getDrawable(R.drawable.calibration_bg);
                    float widthF = width;
                    // The background spans 10% to 90% of the width, its height is 60% of that
                    // span, and it is centred vertically. For example, width 1000 and height 1600
                    // give left 100, right 900, height 480 and top 560.
                    int bgLeft = (int) (0.1f * widthF);
                    int bgRight = (int) (widthF * 0.9f);
                    float bgWidth = (float) (bgRight - bgLeft);
                    int bgHeight = (int) (0.6f * bgWidth);
                    int bgTop = (int) ((height - bgHeight) * 0.5f);
                    bgDrawable.setBounds(bgLeft, bgTop, bgRight, bgTop + bgHeight);
                    bgDrawable.draw(canvas);

                    // With the same numbers, halfBgWidth is 400, radiusX is 200 and halfBgHeight
                    // is 240, so the two lobes are centred 200 px on either side of x 500.
                    int halfBgWidth = (int) (bgWidth * 0.5f);
                    int radiusX = (int) (halfBgWidth * 0.5f);
                    float bgHeightF = bgHeight;
                    int halfBgHeight = (int) (bgHeightF * 0.5f);

                    // Each 300-frame cycle is split into two 150-frame halves. For example, frame
                    // 420 gives phase 120, phaseIdx 0 and phaseFrame 120.
                    int phase = this.frame % 300;
                    int phaseIdx = phase / 150;
                    int phaseFrame = this.frame % 150;

                    double angle;
                    int direction;
                    // For a non-negative frame, phaseIdx is only 0 or 1, so this direction-0
                    // branch can be reached only when frame is negative.
                    if (phaseIdx < 0 || phaseIdx >= 8) {
                        angle = 0.0d;
                        direction = 0;
                    } else if (phaseIdx % 2 == 0) {
                        direction = 1;
                        // phaseFrame 0 to 149 maps to -180° up to 177.6° in steps of 2.4°, which
                        // is almost one full turn per half-cycle.
                        angle = Math.toRadians((((float) phaseFrame) * 2.4f) - 180.0f);
                    } else {
                        direction = -1;
                        angle = Math.toRadians((((float) phaseFrame) * 2.4f) - 180.0f);
                    }

                    int offset = radiusX * direction;
                    // Shifting the circle by ±radiusX makes each half-cycle start and end at the
                    // background centre. For direction 1, x is 500 at -180° and 900 at 0°
                    // (phaseFrame 75).
                    int x = bgLeft + halfBgWidth + offset + (int) (offset * Math.cos(angle));
                    // Screen y grows downward, so a negative sine puts the marker below the
                    // centre. Near phaseFrame 37 the angle is about -90° and y is near bgTop+480.
                    int y = bgTop + halfBgHeight - (int) (halfBgHeight * Math.sin(angle));

                    int deltaDrawable;
                    // The marker image changes at phaseFrame 38, 75 and 113. The right-hand lobe
                    // also uses calibration_8 below frame 23 and calibration_2 from 23 to 37.
                    if (direction == 1) {
                        if (phaseFrame >= 23) {
                            if (phaseFrame < 38) {
                                deltaDrawable = R.drawable.calibration_2;
                            } else if (phaseFrame < 75) {
                                deltaDrawable = R.drawable.calibration_3;
                            } else if (phaseFrame < 113) {
                                deltaDrawable = R.drawable.calibration_4;
                            } else {
                                deltaDrawable = R.drawable.calibration_5;
                            }
                        } else {
                            deltaDrawable = R.drawable.calibration_8;
                        }
                    } else if (direction == -1) {
                        if (phaseFrame < 38) {
                            deltaDrawable = R.drawable.calibration_5;
                        } else if (phaseFrame < 75) {
                            deltaDrawable = R.drawable.calibration_6;
                        } else if (phaseFrame < 113) {
                            deltaDrawable = R.drawable.calibration_7;
                        } else {
                            deltaDrawable = R.drawable.calibration_8;
                        }
                    } else {
                        deltaDrawable = R.drawable.calibration_1;
                    }

                    Drawable frameDrawable = this.view.imageView.getContext().getDrawable(deltaDrawable);
                    // The marker is a square whose side is 70% of the background height. A height
                    // of 480 gives a side of 336, so halfFrame is 168.
                    int halfFrame = (int) (((float) ((int) (bgHeightF * 0.7f))) * 0.5f);
                    frameDrawable.setBounds(x - halfFrame, y - halfFrame, x + halfFrame, y + halfFrame);
                    frameDrawable.draw(canvas);
                    this.frame++;

                    Handler targetHandler = this.handler;
                    // A new bitmap is created for every frame and handed to the posted runnable;
                    // this loop never uses it again.
                    BitmapSetRunnable runnable = new BitmapSetRunnable(this, bitmap);
                    targetHandler.post(runnable);
                } else {
                    // While state is 3, nothing is drawn and a CalibrationDoneRunnable is posted
                    // on every 15 ms pass.
                    Handler targetHandler = this.handler;
                    CalibrationDoneRunnable runnable = new CalibrationDoneRunnable(this);
                    targetHandler.post(runnable);
                }
            }

            // The loop returns only from here, when the sleep is interrupted.
            try {
                Thread.sleep(15);
            } catch (final InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Because frame starts at 0, the first drawn frame starts the right-hand lobe at the
     * background centre.
     */
    CalibrationAnimator(ImageLoadState imageLoadState, Handler handler) {
        this.view = imageLoadState;
        this.handler = handler;
        this.frame = 0;
    }
}
