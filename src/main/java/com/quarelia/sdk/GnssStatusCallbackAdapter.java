/*
 * Receives GNSS status updates on API 24 and later, once LocationSource.start has registered it.
 * Each satellite change is first queued as a raw GnssRecord when the owner's collector exists, is
 * not stopped and has a sink, and is then summarised into a SatelliteStatus for the listener; the
 * other callbacks do nothing.
 */
package com.quarelia.sdk;

import android.location.GnssStatus;

import com.quarelia.sdk.collector.DataCollector;
import com.quarelia.sdk.collector.GnssRecord;
import com.quarelia.sdk.collector.Recorder;
import com.quarelia.sdk.contracts.LocationProviderListener;

final class GnssStatusCallbackAdapter extends GnssStatus.Callback {
    final LocationProviderListener listener;
    final LocationSource owner;

    GnssStatusCallbackAdapter(LocationSource locationSource, LocationProviderListener locationProviderListener) {
        this.owner = locationSource;
        this.listener = locationProviderListener;
    }

    @Override
    public final void onFirstFix(int i) {
    }

    @Override
    public final void onSatelliteStatusChanged(GnssStatus gnssStatus) {
        DataCollector dataCollector = this.owner.collector;
        // The collector may be null, so recording is optional, while the listener forward below
        // happens on every call.
        if (dataCollector != null && !dataCollector.stopped) {
            Recorder recorder = dataCollector.sink;
            if (recorder != null) {
                recorder.enqueue(new GnssRecord(recorder, gnssStatus));
            }
        }
        SatelliteStatus satelliteStatus = new SatelliteStatus(gnssStatus);
        this.listener.onSatelliteStatus(satelliteStatus);
    }

    @Override
    public final void onStarted() {
    }

    @Override
    public final void onStopped() {
    }
}
