/*
 * Keeps two sample windows and turns each heading update into a Trace for the listener.
 * onHeadingUpdate adds the short window's average to the long window, which is private and filled
 * only there. It then runs HeadingUpdateTask on the calling thread, and that task calls
 * buildSnapshot.
 */
package com.quarelia.sdk;

import android.os.Build;

import com.quarelia.sdk.correlation.Sample;
import com.quarelia.sdk.correlation.SampleWindow;
import com.quarelia.sdk.correlation.Trace;
import com.quarelia.sdk.geo.AngleMath;

public final class HeadingTracker {
    HeadingListener listener;


    int requestId = -1;

    float heading;
    private final float threshold = 110.0f;

    SampleWindow shortHistory = new SampleWindow(50);
    private SampleWindow longHistory = new SampleWindow(20);

    final Object lock = new Object();

    float[] rotationVector;


    public final Trace buildSnapshot() {
        if (!this.longHistory.samples.isEmpty()) {
            synchronized (this.lock) {
                Sample[] samples = this.longHistory.snapshot();
                return new Trace(samples);
            }
        } else if (this.rotationVector != null) {
            float[] vector = this.rotationVector;
            Sample[] samples = new Sample[]{new Sample(vector[0], vector[1], vector[2])};
            return new Trace(samples);
        } else {
            return null;
        }
    }

    final synchronized void onHeadingUpdate(float currentHeading) {
        // On API level 27 and below the long window stays empty, so buildSnapshot falls back to
        // the rotation vector or null.
        if (Build.VERSION.SDK_INT <= 27) {
            return;
        }

        // A swing above the threshold empties the long window, so the next trace holds only
        // averages taken after the swing.
        if (AngleMath.angleDifference(currentHeading, this.heading) > this.threshold) {
            SampleWindow window = this.longHistory;
            synchronized (window.lock) {
                window.samples.clear();
            }
        }
        this.heading = currentHeading;
        this.longHistory.add(this.shortHistory.average());

        new HeadingUpdateTask(this, currentHeading).run();
    }
}
