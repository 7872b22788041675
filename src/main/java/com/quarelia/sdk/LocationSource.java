/*
 * Bridges Android's LocationManager to one LocationProviderListener. start checks location
 * permission, seeds the listener from the last-known network and GPS fixes and one best-guess
 * onLocation, then subscribes to GPS and network updates every second and to satellite status;
 * stop undoes those registrations. Live fixes arrive through onLocationChanged, and satellite
 * status goes through the adapter the constructor picked for the API level, which also feeds the
 * DataCollector when one exists.
 */
package com.quarelia.sdk;

import android.content.Context;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;

import com.quarelia.sdk.collector.DataCollector;
import com.quarelia.sdk.contracts.LocationProviderListener;
import com.quarelia.sdk.contracts.ProviderBase;
import com.quarelia.sdk.geo.LocationUtils;

/**
 * Feeds GPS and network fixes plus satellite status to one LocationProviderListener. Exactly one of
 * gnssCallback and gpsListener is non-null, chosen by API level.
 */
public final class LocationSource extends ProviderBase implements LocationListener {
    final DataCollector collector;
    private final GnssStatus.Callback gnssCallback;
    private final GpsStatus.Listener gpsListener;
    LocationManager locationManager;

    public LocationSource(Context context, LocationProviderListener locationProviderListener) {
        super(context, locationProviderListener);
        this.locationManager = (LocationManager) context.getSystemService("location");
        // May be null; GnssStatusCallbackAdapter reads it on each status change to decide whether
        // to record.
        this.collector = SdkInstance.getCollector();
        if (Build.VERSION.SDK_INT >= 24) {
            this.gnssCallback = new GnssStatusCallbackAdapter(this, locationProviderListener);
            this.gpsListener = null;
            return;
        }
        this.gpsListener = new LegacyGpsStatusListener(this, locationProviderListener);
        this.gnssCallback = null;
    }

    @Override
    public final void onLocationChanged(Location location) {
        if (location != null && this.listener != null) {
            // Only gps and network fixes are forwarded, GPS to onGpsLocation and network to
            // onNetworkLocation; other providers are ignored.
            if (location.getProvider().equals("gps")) {
                this.listener.onGpsLocation(location);
            } else if (location.getProvider().equals("network")) {
                this.listener.onNetworkLocation(location);
            }
        }
    }

    @Override
    public final void onProviderDisabled(String str) {
        // The provider name is not checked, so enabling or disabling either registered provider
        // reports the same flag.
        if (this.listener != null) {
            this.listener.onEnabledChanged(false);
        }
    }

    @Override
    public final void onProviderEnabled(String str) {
        if (this.listener != null) {
            this.listener.onEnabledChanged(true);
        }
    }

    @Override
    public final void onStatusChanged(String str, int i, Bundle bundle) {
    }

    @Override
    public final void start() {
        // Below API 23 location permissions are granted at install, so the runtime check is
        // skipped; 0 is PackageManager.PERMISSION_GRANTED, and either fine or coarse access is
        // enough.
        if (Build.VERSION.SDK_INT < 23 || this.context.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") == 0 || this.context.checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") == 0) {
            if (this.listener != null) {
                Location networkLocation = this.locationManager.getLastKnownLocation("network");
                if (networkLocation != null) {
                    this.listener.onNetworkLocation(networkLocation);
                }
                Location gpsLocation = null;
                try {
                    gpsLocation = this.locationManager.getLastKnownLocation("gps");
                } catch (SecurityException e) {
                }
                // A GPS fix is only passed on when it is at most ten minutes old.
                if (gpsLocation != null && System.currentTimeMillis() - gpsLocation.getTime() <= 600000) {
                    this.listener.onGpsLocation(gpsLocation);
                }
                Location bestLocation;
                // GPS wins when there is no network fix or the network fix is not newer: network
                // time 1000 and GPS time 900 give 100, so network is chosen, while equal times
                // give 0, so GPS is chosen. The ten-minute limit above does not apply here, so an
                // older GPS fix can still become the best location.
                if (networkLocation == null || (gpsLocation != null && networkLocation.getTime() - gpsLocation.getTime() <= 0)) {
                    bestLocation = gpsLocation;
                } else {
                    bestLocation = networkLocation;
                }
                if (bestLocation == null) {
                    // With no last-known fix at all, the listener still gets one onLocation call,
                    // with a location built at zero coordinates.
                    bestLocation = LocationUtils.createLocation(0.0d, 0.0d, 0.0d, Float.MAX_VALUE);
                } else {
                    // This changes the same Location object already passed to onNetworkLocation or
                    // onGpsLocation above, so the listener sees its altitude set to zero there
                    // too.
                    bestLocation.setAltitude(0.0d);
                }
                this.listener.onLocation(bestLocation);
            }
            if (Build.VERSION.SDK_INT < 23 || this.context.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") == 0 || this.context.checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") == 0) {
                try {
                    // Updates are requested every 1000 ms with a 0 m minimum distance; a provider
                    // the device lacks throws IllegalArgumentException, which only skips that
                    // provider.
                    this.locationManager.requestLocationUpdates("gps", 1000, 0.0f, this);
                } catch (IllegalArgumentException | SecurityException e) {
                }
                try {
                    this.locationManager.requestLocationUpdates("network", 1000, 0.0f, this);
                } catch (IllegalArgumentException e2) {
                }
                try {
                    // The branch uses the same API check as the constructor, so the object
                    // registered here is always the non-null one.
                    if (Build.VERSION.SDK_INT >= 24) {
                        this.locationManager.registerGnssStatusCallback(this.gnssCallback);
                    } else {
                        this.locationManager.addGpsStatusListener(this.gpsListener);
                    }
                } catch (SecurityException e3) {
                }
            }
        }
    }

    @Override
    public final void stop() {
        // Every exception is swallowed, so stop never throws, even when start registered nothing.
        try {
            this.locationManager.removeUpdates(this);
            if (Build.VERSION.SDK_INT >= 24) {
                this.locationManager.unregisterGnssStatusCallback(this.gnssCallback);
            } else {
                this.locationManager.removeGpsStatusListener(this.gpsListener);
            }
        } catch (Exception e) {
        }
    }
}
