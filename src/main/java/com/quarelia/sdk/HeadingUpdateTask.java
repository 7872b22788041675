/*
 * Runnable that gives one heading to the tracker's listener together with a fresh buildSnapshot
 * result; with no listener set it does nothing.
 */
package com.quarelia.sdk;

final class HeadingUpdateTask implements Runnable {
    final HeadingTracker owner;
    final float    heading;

    HeadingUpdateTask(HeadingTracker compass, float newHeading) {
        this.owner = compass;
        this.heading = newHeading;
    }

    @Override
    public final void run() {
        if (this.owner.listener != null) {
            this.owner.listener.onHeadingChanged(this.owner.buildSnapshot(), this.heading);
        }
    }
}
