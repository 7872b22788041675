/*
 * Runnable that reports an accuracy change to the tracker's listener only while its id still
 * equals the tracker's requestId, so tasks made for an earlier id do nothing.
 */
package com.quarelia.sdk;

final class MagneticAccuracyTask implements Runnable {

    final int           requestId;
    final HeadingTracker owner;

    MagneticAccuracyTask(HeadingTracker compass, int id) {
        this.owner = compass;
        this.requestId = id;
    }

    @Override
    public final void run() {
        HeadingListener headingListener = this.owner.listener;
        if (headingListener != null && this.requestId == this.owner.requestId) {
            headingListener.onAccuracyChanged(this.requestId);
        }
    }
}
