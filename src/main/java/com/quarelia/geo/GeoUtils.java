/*
 * Converts between Maps LatLng and android Location so the SDK's GeoUtils routines can compute
 * offsets, distances and bearings for LatLng values.
 */
package com.quarelia.geo;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

public final class GeoUtils {
    /**
     * A null Location gives a null LatLng.
     */
    public static LatLng locationToLatLng(Location location) {
        if (location != null) {
            return new LatLng(location.getLatitude(), location.getLongitude());
        }
        return null;
    }

    /**
     * d and d2 are passed unchanged to destinationPoint, which defines their meaning.
     */
    public static LatLng offset(LatLng latLng, double d, double d2) {
        return locationToLatLng(com.quarelia.sdk.geo.GeoUtils.destinationPoint(latLngToLocation(latLng), d, d2));
    }

    public static double distance(LatLng latLng, LatLng latLng2) {
        return com.quarelia.sdk.geo.GeoUtils.haversineDistance(latLngToLocation(latLng), latLngToLocation(latLng2));
    }

    public static double heading(LatLng latLng, LatLng latLng2) {
        return com.quarelia.sdk.geo.GeoUtils.initialBearing(latLngToLocation(latLng), latLngToLocation(latLng2));
    }

    public static Location latLngToLocation(LatLng latLng) {
        // Uses an empty provider name and sets only latitude and longitude.
        Location location = new Location("");
        location.setLatitude(latLng.latitude);
        location.setLongitude(latLng.longitude);
        return location;
    }
}
