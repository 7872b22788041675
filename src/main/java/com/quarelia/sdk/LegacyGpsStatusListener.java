/*
 * Serves as the satellite callback that LocationSource registers below API 24. Whatever event code
 * arrives, it re-reads the current GpsStatus from the owner's LocationManager and forwards a
 * SatelliteStatus only when satellites are present.
 */
package com.quarelia.sdk;

import android.location.GpsStatus;

import com.quarelia.sdk.contracts.LocationProviderListener;

final class LegacyGpsStatusListener implements GpsStatus.Listener {
    final LocationProviderListener listener;
    final LocationSource owner;

    LegacyGpsStatusListener(LocationSource locationSource, LocationProviderListener locationProviderListener) {
        this.owner = locationSource;
        this.listener = locationProviderListener;
    }

    @Override
    public final void onGpsStatusChanged(int i) {
        // Without location permission getGpsStatus throws SecurityException, which is swallowed,
        // so that event is dropped.
        try {
            GpsStatus gpsStatus = this.owner.locationManager.getGpsStatus(null);
            if (gpsStatus != null && gpsStatus.getSatellites() != null) {
                SatelliteStatus satelliteStatus = new SatelliteStatus(gpsStatus);
                this.listener.onSatelliteStatus(satelliteStatus);
            }
        } catch (SecurityException e) {
        }
    }
}
