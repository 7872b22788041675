/*
 * Turns heading callbacks into positioning work: each heading change that carries a trace is
 * queued on the engine's gpsTracker as a Request. The Request holds the heading, the host's GPS,
 * network and last locations, the engine's accuracy and the host's sensor accuracy. Magnetic
 * accuracy changes go straight to the host, and a null host drops both kinds of event.
 */
package com.quarelia.sdk;

import android.location.Location;

import com.quarelia.sdk.correlation.Localizer;
import com.quarelia.sdk.correlation.Request;
import com.quarelia.sdk.correlation.Trace;

final class CompassEventForwarder implements HeadingListener {
    final LocationProcessor owner;

    CompassEventForwarder(LocationProcessor processor) {
        this.owner = processor;
    }

    @Override
    public final void onHeadingChanged(Trace trace, float heading) {
        // A null trace means the tracker had neither history nor a rotation vector, so there is
        // nothing to correlate.
        if (trace == null) return;
        LocationProcessor processor = this.owner;
        if (processor.listener != null) {
            PositioningEngine engine = processor.locator;
            Location gpsLocation = processor.listener.getGpsLocation();
            Location lastLocation = processor.listener.getLastLocation();
            Location networkLocation = processor.listener.getNetworkLocation();
            int sensorAccuracy = processor.listener.getSensorAccuracy();
            if (trace != null) {
                Localizer localizer = engine.gpsTracker;
                localizer.enqueue(new Request(localizer, trace, heading, gpsLocation, networkLocation, lastLocation, engine.accuracy, sensorAccuracy, (byte) 0));
            }
        }
    }

    @Override
    public final void onAccuracyChanged(int accuracy) {
        LocationProcessorHost source = this.owner.listener;
        if (source != null) {
            source.onMagneticAccuracy(accuracy);
        }
    }
}
