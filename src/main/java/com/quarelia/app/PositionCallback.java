/*
 * Receives a target position together with a bearing.
 */
package com.quarelia.app;

import com.google.android.gms.maps.model.LatLng;

public interface PositionCallback {
    void onTarget(LatLng latLng, float bearing);
}
