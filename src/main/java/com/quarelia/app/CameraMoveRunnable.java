package com.quarelia.app;

import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

/**
 * Applies one camera move on the handler's thread, then refreshes the cached camera position.
 */
final class CameraMoveRunnable implements Runnable {
    final MapCameraController owner;
    final LatLng target;
    final float zoom;
    final float tilt;
    final float bearing;

    CameraMoveRunnable(MapCameraController mapCameraController, LatLng latLng, float zoom, float tilt, float bearing) {
        this.owner = mapCameraController;
        this.target = latLng;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    public final void run() {
        com.google.android.gms.maps.c_2 map = this.owner.googleMap;
        com.google.android.gms.maps.model.c_2 builder = new com.google.android.gms.maps.model.c_2();
        builder.btw = this.target;
        builder.btz = this.zoom;
        builder.bty = this.tilt;
        builder.btx = this.bearing;
        com.google.android.gms.maps.a_2 cameraUpdate = com.google.android.gms.maps.b_2.a(builder.Eb());
        try {
            // run() cannot throw checked exceptions, so the RemoteException is rethrown wrapped.
            map.bsu.d(cameraUpdate.bss);
        } catch (RemoteException remoteException) {
            throw new com.google.android.gms.maps.model.h(remoteException);
        }
        // Re-read after the move so later zoom logic sees the new camera.
        this.owner.cameraPosition = this.owner.googleMap.DG();
    }
}
