/*
 * Posted by MapCameraController.animateToTarget to deliver a target position and zoom to the
 * controller's listener.
 */
package com.quarelia.app;

import com.google.android.gms.maps.model.LatLng;

final class CameraCallbackRunnable implements Runnable {
    final MapCameraController owner;
    final LatLng target;
    final float zoom;

    CameraCallbackRunnable(MapCameraController mapCameraController, LatLng latLng, float zoom) {
        this.owner = mapCameraController;
        this.target = latLng;
        this.zoom = zoom;
    }

    public final void run() {
        // Without a listener or a map, the request is dropped and only callbackPending is set; the
        // target and zoom themselves are not kept.
        if (this.owner.listener == null || this.owner.googleMap == null) {
            this.owner.callbackPending = true;
        } else {
            this.owner.listener.onTarget(this.target, this.zoom);
        }
    }
}
