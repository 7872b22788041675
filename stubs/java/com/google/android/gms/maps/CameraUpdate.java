/*
 * Stand-in for the Google Maps SDK for Android (play-services-maps), whose map is drawn by Google
 * Play services, which no host here has. A camera move, applied by GoogleMap.moveCamera.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
