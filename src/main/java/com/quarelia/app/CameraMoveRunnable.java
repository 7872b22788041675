/*
 * Posted by MapCameraController.moveCamera, this moves the map camera at once, without animation,
 * to a freshly built CameraPosition and then records the resulting position on the controller.
 */
package com.quarelia.app;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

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
        // googleMap is not re-checked here; moveCamera posts this runnable only when the map was
        // non-null at the time of posting.
        GoogleMap map = this.owner.googleMap;
        CameraPosition.Builder builder = new CameraPosition.Builder();
        builder.target(this.target);
        // Every caller (MapCameraController, CameraFollowLoop) passes the bearing as zoom and the
        // zoom as bearing, so the two are crossed back here.
        builder.bearing(this.zoom);
        builder.tilt(this.tilt);
        // Trace: the controller's constructor calls moveCamera(latLng, 0, 0, 18), so this runnable
        // applies bearing 0, tilt 0 and zoom 18.
        builder.zoom(this.bearing);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(builder.build());
        map.moveCamera(cameraUpdate);
        // Reads the position back from the map rather than keeping the built one, so later reads
        // of cameraPosition see the map's own state.
        this.owner.cameraPosition = this.owner.googleMap.getCameraPosition();
    }
}
