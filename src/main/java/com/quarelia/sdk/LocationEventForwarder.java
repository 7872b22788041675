/*
 * Passes engine results to the host: positions become onLocationEvent calls with the same four
 * arguments, and onRefresh becomes onFinished. It keeps the host given at construction, not the
 * processor's current listener.
 */
package com.quarelia.sdk;

import android.location.Location;

final class LocationEventForwarder implements PositionCallback {
    final LocationProcessor processor;
    final LocationProcessorHost   listener;

    LocationEventForwarder(LocationProcessor proc, LocationProcessorHost source) {
        this.processor = proc;
        this.listener = source;
    }

    @Override
    public final void onRefresh() {
        if (this.listener != null) {
            this.listener.onFinished();
        }
    }

    @Override
    public final void onPosition(int posType, Location location, Location prevLocation, Location baseLocation) {
        if (this.listener != null) {
            this.listener.onLocationEvent(posType, location, prevLocation, baseLocation);
        }
    }
}
