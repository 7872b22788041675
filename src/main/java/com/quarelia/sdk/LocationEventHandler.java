/*
 * Takes the provider callbacks (satellite status, enable toggles, cached, GPS and network fixes)
 * and feeds them into the owning LocationTracker, tagging each fix with a source number: 0 for the
 * cached path, 2 for GPS and 1 for network. Each GPS or network fix first goes to the tracker's
 * LocationStateTracker, then to the optional data collector. Unless that filter reports locked,
 * the fix then goes to owner.processLocation. GPS and network fixes are also written to the
 * cache's preferences under per-provider keys, replacing the previous entry. Apart from a counter
 * of satellite updates, all state lives on the owner.
 */
package com.quarelia.sdk;

import android.location.Location;

import com.quarelia.sdk.contracts.LocationProviderListener;
import com.quarelia.sdk.geo.GeoUtils;
import com.quarelia.sdk.geo.LocationUtils;
import com.quarelia.sdk.geo.model.Triple;
import com.quarelia.sdk.graph.Area;
import com.quarelia.sdk.graph.Graph;
import com.quarelia.sdk.graph.GpsTrapArea;
import com.quarelia.sdk.graph.PathSnapper;

final class LocationEventHandler implements LocationProviderListener {

    final LocationTracker owner;
    /**
     * Counts satellite-status callbacks; it is only incremented and is never read.
     */
    private int signalCount;

    LocationEventHandler(LocationTracker owner) {
        this.owner = owner;
        signalCount = 0;
    }

    @Override
    public final void onSatelliteStatus(SatelliteStatus satelliteInfo) {
        // Kept on the owner so onGpsLocation can check the strong-satellite count in GPS-trap
        // areas.
        owner.signalInfo = satelliteInfo;
        signalCount++;
        // Re-evaluate the last location with the new satellite status.
        LocationStateTracker positionFilter = owner.positionFilter;
        positionFilter.source = satelliteInfo;
        // The last fix is replayed only when the filter is unlocked, has a previous fix and
        // reports high accuracy, so a new satellite status can change how that fix is judged
        // without waiting for the next update.
        if (!positionFilter.isLocked() && positionFilter.lastLocation != null  && positionFilter.hasHighAccuracy()) {
            positionFilter.onLocationUpdate(positionFilter.lastLocation);
        }
    }

    @Override
    public final void onEnabledChanged(boolean enabled) {
        // On re-enable, the scan throttler and the scanner are both stopped and then started
        // again. On disable, nothing is stopped and the listeners are only notified.
        if (enabled) {
            this.owner.mapMatcher.stop();
            this.owner.stopSensors();
            this.owner.mapMatcher.start();
            this.owner.startSensors();
        }

        for (NavinServiceListener l : this.owner.listeners) {
            l.onStateToggled(enabled);
        }
    }

    @Override
    public final void onLocation(Location location) {
        // Prefer the cached location while it agrees with the last GPS and network fixes.
        LastLocationStore locationStore = owner.locationCache;
        // The cache wins only when no stored GPS or network fix is more than 100 m from it or this fix,
        // and either one of those fixes exists or the cache is younger than two hours (7,200,000 ms).
        if (locationStore.lastNavinLocation != null
                && (locationStore.lastGpsLocation == null || !(GeoUtils.haversineDistance(locationStore.lastGpsLocation, location) > 100.0)
                        && !(GeoUtils.haversineDistance(locationStore.lastGpsLocation, locationStore.lastNavinLocation) > 100.0))
                && (locationStore.lastNetworkLocation == null || !(GeoUtils.haversineDistance(locationStore.lastNetworkLocation, location) > 100.0)
                        && !(GeoUtils.haversineDistance(locationStore.lastNetworkLocation, locationStore.lastNavinLocation) > 100.0))
                && (locationStore.lastGpsLocation != null || locationStore.lastNetworkLocation != null
                || locationStore.age < 7200000L)) {

            // The cached object replaces the incoming one, keeping its own accuracy.
            location = locationStore.lastNavinLocation;
        } else {
            // The incoming fix is kept, but with the worst accuracy. Source 0 still always passes
            // processLocation, so the accuracy threshold becomes Float.MAX_VALUE and any later fix
            // can pass.
            location.setAccuracy(Float.MAX_VALUE);
        }
        LocationStateTracker positionFilter = owner.positionFilter;
        positionFilter.setState(locationStore.getIndoorState(), 5);
        positionFilter.claimed = false;

        if (location != null) {
            owner.processLocation(0, location);
            if (owner.dataCollector != null) {
                owner.dataCollector.forwardLocation(0, location);
            }
        }
    }

    /**
     * Synchronized, so overlapping GPS callbacks run the read and overwrite of the stored GPS fix
     * one at a time.
     */
    @Override
    public final synchronized void onGpsLocation(Location location) {
        LastLocationStore locationStore = owner.locationCache;
        // The previously stored GPS fix is read with NaN defaults for missing keys.
        // lastGpsTimestamp becomes 0 when nothing was stored.
        Float lat = locationStore.prefs.getFloat("LAST_GPS_LOCATION_LAT",Float.NaN);
        Float lon = locationStore.prefs.getFloat("LAST_GPS_LOCATION_LNG", Float.NaN);
        Float alt = locationStore.prefs.getFloat("LAST_GPS_LOCATION_ALT",Float.NaN);
        Float acc = locationStore.prefs.getFloat("LAST_GPS_LOCATION_ACC", Float.NaN);
        locationStore.lastGpsTimestamp = locationStore.prefs.getLong("LAST_GPS_LOCATION_TIMESTAMP", 0L);

        LocationUtils.createTimedLocation(lat, lon, alt, acc, locationStore.lastGpsTimestamp);
        // All five keys are overwritten in one asynchronous apply(), with the coordinates narrowed
        // to float.
        locationStore.prefs.edit().putFloat("LAST_GPS_LOCATION_LAT", (float) location.getLatitude()).putFloat("LAST_GPS_LOCATION_LNG", (float) location.getLongitude()).putFloat("LAST_GPS_LOCATION_ALT", (float) location.getAltitude()).putFloat("LAST_GPS_LOCATION_ACC", location.getAccuracy()).putLong("LAST_GPS_LOCATION_TIMESTAMP", location.getTime()).apply();
        // A copy is stored, so the altitude cleared below, or a snapped replacement, does not
        // change owner.gpsLocation.
        owner.gpsLocation = new Location(location);
        owner.positionFilter.evaluateLocation(location);


        if (owner.dataCollector != null) {
            owner.dataCollector.forwardLocation(2, location);
        }

        // While the filter is locked, a GPS fix only updates the filter and the collector.
        // Otherwise it is processed only once lastNetworkTime is at least 20,000 ms old.
        if (owner.positionFilter.isLocked()) {
            return;
        } else if ((owner.lastNetworkTime + 20000) <= System.currentTimeMillis()) {
            Location sensorLocation = location;
            Graph currentGraph = owner.mapGraph.currentGraph;
            Area area;
            if (currentGraph != null) {
                area = currentGraph.findNearestArea(sensorLocation, 0.0f);
                if (area != null) {
                    // Magnetic areas drop the fix while lastBuildingTime is under 60 s old or the
                    // accuracy is worse than 8 m. For example, 12 m is always dropped, while 5 m
                    // passes once lastBuildingTime is over a minute old.
                    if (area.isMagnetic() && (owner.lastBuildingTime + 60000 > System.currentTimeMillis() || sensorLocation.getAccuracy() > 8.0f)) {
                        return;
                    } else if (area.isGpsTrap() && owner.signalInfo != null && owner.signalInfo.strongCount <= 8) {
                        Triple best = PathSnapper.nearestSegmentIn(sensorLocation, ((GpsTrapArea) area).links);
                        if (best == null) {
                            return;
                        } else {
                            sensorLocation = (Location) best.first;
                        }
                    }
                }
            }
            // Altitude is cleared before processing; processLocation always accepts source 2.
            sensorLocation.setAltitude(0.0);
            owner.processLocation(2, sensorLocation);
        }
    }

    @Override
    public final void onNetworkLocation(Location location) {

        LastLocationStore locationStore = owner.locationCache;
        Float lat = locationStore.prefs.getFloat("LAST_NTW_LOCATION_LAT", Float.NaN);
        Float lon = locationStore.prefs.getFloat("LAST_NTW_LOCATION_LNG", Float.NaN);
        Float alt = locationStore.prefs.getFloat("LAST_NTW_LOCATION_ALT", Float.NaN);
        Float acc = locationStore.prefs.getFloat("LAST_NTW_LOCATION_ACC", Float.NaN);
        // Same read-then-overwrite of the stored fix as for GPS, under the network keys.
        locationStore.lastNetworkTimestamp = locationStore.prefs.getLong("LAST_NTW_LOCATION_TIMESTAMP", 0L);

        LocationUtils.createTimedLocation(lat, lon, alt, acc, locationStore.lastNetworkTimestamp);

        locationStore.prefs.edit().putFloat("LAST_NTW_LOCATION_LAT", (float) location.getLatitude()).putFloat("LAST_NTW_LOCATION_LNG", (float) location.getLongitude()).putFloat("LAST_NTW_LOCATION_ALT", (float) location.getAltitude()).putFloat("LAST_NTW_LOCATION_ACC", location.getAccuracy()).putLong("LAST_NTW_LOCATION_TIMESTAMP", location.getTime()).apply();

        // Network fixes go to onLocationUpdate, while GPS fixes go to evaluateLocation.
        owner.positionFilter.onLocationUpdate(location);

        if (owner.dataCollector != null) {
            owner.dataCollector.forwardLocation(1, location);
        }
        // The same object is stored, not a copy, so the altitude cleared below also shows in
        // owner.networkLocation.
        owner.networkLocation = location;

        // In processLocation, source 1 passes only if 1.5 × accuracy is below the threshold. For
        // example, 20 m passes a 40 m threshold (30 < 40), but 30 m does not (45).
        if (!owner.positionFilter.isLocked()) {
            location.setAltitude(0.0);
            owner.processLocation(1, location);
            return;
        }
    }
}
