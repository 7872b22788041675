/*
 * Saves the last Navin fix in private SharedPreferences and, on construction, reloads it together
 * with the last GPS and network fixes. Missing keys load as NaN, and a location is rebuilt only
 * when all of its needed coordinates are present. age is measured once at load and decides whether
 * getIndoorState returns the saved indoor flag.
 */
package com.quarelia.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.quarelia.sdk.geo.LocationUtils;

public final class LastLocationStore {
    Location   lastGpsLocation;
    Location   lastNetworkLocation;
    Location   lastNavinLocation;
    long    lastGpsTimestamp;
    long    lastNetworkTimestamp;
    SharedPreferences prefs;
    /**
     * Absolute milliseconds between load time and the saved Navin timestamp; with no timestamp
     * saved it equals the current epoch time, so getIndoorState returns 0.
     */
    long      age;
    private int  lastIndoor;
    private long lastNavinTimestamp;

    LastLocationStore(Context context) {
        this.prefs = context.getSharedPreferences("com.quarelia.sdk", Context.MODE_PRIVATE);
        this.loadLastLocations();
    }

    final void loadLastLocations() {
        Float lat1 = prefs.getFloat("LAST_NAVIN_LOCATION_LAT", Float.NaN);
        Float lng1 = prefs.getFloat("LAST_NAVIN_LOCATION_LNG", Float.NaN);
        Float alt1 = prefs.getFloat("LAST_NAVIN_LOCATION_ALT", Float.NaN);
        Float accuracy = prefs.getFloat("LAST_NAVIN_LOCATION_ACC", Float.NaN);
        this.lastNavinTimestamp = prefs.getLong("LAST_NAVIN_LOCATION_TIMESTAMP", 0L);
        this.lastIndoor = prefs.getInt("LAST_NAVIN_LOCATION_INDOOR", 0);

        Float lat2 = prefs.getFloat("LAST_GPS_LOCATION_LAT", Float.NaN);
        Float lng2 = prefs.getFloat("LAST_GPS_LOCATION_LNG", Float.NaN);
        Float alt2 = prefs.getFloat("LAST_GPS_LOCATION_ALT", Float.NaN);
        Float gpsAccuracy = prefs.getFloat("LAST_GPS_LOCATION_ACC", Float.NaN);
        this.lastGpsTimestamp = prefs.getLong("LAST_GPS_LOCATION_TIMESTAMP", 0L);

        Float lat3 = prefs.getFloat("LAST_NTW_LOCATION_LAT", Float.NaN);
        Float lng3 = prefs.getFloat("LAST_NTW_LOCATION_LNG", Float.NaN);
        Float alt3 = prefs.getFloat("LAST_NTW_LOCATION_ALT", Float.NaN);
        Float netwAccuracy = prefs.getFloat("LAST_NTW_LOCATION_ACC", Float.NaN);
        this.lastNetworkTimestamp = prefs.getLong("LAST_NTW_LOCATION_TIMESTAMP", 0L);

        // The Navin fix also needs a stored altitude and is built with Float.MAX_VALUE as its
        // accuracy.
        if (!Float.isNaN(lat1) && !Float.isNaN(lng1) && !Float.isNaN(alt1)) {
            this.lastNavinLocation = LocationUtils.createLocation(lat1, lng1, alt1, Float.MAX_VALUE);
        }
        // GPS and network fixes need only latitude and longitude.
        if (!Float.isNaN(lat2) && !Float.isNaN(lng2)) {
            this.lastGpsLocation = LocationUtils.createFromLatLng(lat2, lng2);
        }
        if (!Float.isNaN(lat3) && !Float.isNaN(lng3)) {
            this.lastNetworkLocation = LocationUtils.createFromLatLng(lat3, lng3);
        }

        // Example: a fix saved at 1,000,000 ms and loaded at 1,200,000 ms gives age 200,000, which
        // is under the 300,000 limit.
        this.age = Math.abs(System.currentTimeMillis() - this.lastNavinTimestamp);
    }

    /**
     * Returns the stored indoor state if the saved location was less than five minutes old
     * when it was loaded, otherwise 0.
     */
    public final int getIndoorState() {
        return this.age < 300000 ? this.lastIndoor : 0;
    }

    public final void saveLocation(NavinLocation location) {
        // Doubles are cast to float, which keeps about seven significant digits, and the stored
        // timestamp is the save time. apply writes to disk in the background.
        prefs.edit().putFloat("LAST_NAVIN_LOCATION_LAT", (float) location.getLatitude())
                .putFloat("LAST_NAVIN_LOCATION_LNG", (float) location.getLongitude())
                .putFloat("LAST_NAVIN_LOCATION_ALT", (float) location.getAltitude())
                .putFloat("LAST_NAVIN_LOCATION_ACC", location.getAccuracy())
                .putInt("LAST_NAVIN_LOCATION_INDOOR", location.indoorFlag)
                .putLong("LAST_NAVIN_LOCATION_TIMESTAMP", System.currentTimeMillis()).apply();
    }
}
