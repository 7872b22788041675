/*
 * Points the view's camera controller at the view's lastLatLng; DefaultLocationChecker posts this
 * task to its handler after storing that position.
 */
package com.quarelia.app;

final class MarkerRefreshTask implements Runnable {
    final DefaultLocationChecker parent;
    MarkerRefreshTask(DefaultLocationChecker parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        this.parent.view.cameraController.updateTarget(this.parent.view.lastLatLng);
    }
}
