/*
 * Applies a new location to the view. Outdoors with a route loaded, the fix is snapped onto the
 * nearest route segment when it is close enough, and the marker heading then takes that segment's
 * direction. The adjusted location becomes the view's current location, then the self markers are
 * redrawn and the camera is recentred on the user.
 */
package com.quarelia.app;

import android.location.Location;

import com.quarelia.sdk.NavinLocation;
import com.quarelia.sdk.SdkInstance;
import com.quarelia.sdk.geo.GeoUtils;
import com.quarelia.sdk.graph.PathSnapper;

final class LocationUpdateTask implements Runnable {
    final WorldMapView view;
    final NavinLocation location;

    LocationUpdateTask(WorldMapView view, NavinLocation location) {
        this.view = view;
        this.location = location;
    }

    @Override
    public final synchronized void run() {
        if (location != null && view.googleMap != null) {
            // Snapping works on a new NavinLocation built from the given one, not on the given
            // object.
            NavinLocation navinLocation = new NavinLocation(location);
            // NaN heading means no route segment direction was found.
            float f = Float.NaN;
            if (this.view.routeLocations != null && !this.location.isIndoor()) {
                try {
                    Object[] segment = PathSnapper.nearestSegmentIndices(navinLocation, view.routeLocations);
                    Location snapped;
                    // With no nearest segment, the fix stays where it is and the heading stays
                    // NaN.
                    if (segment == null) {
                        snapped = null;
                    } else {
                        snapped = (Location) segment[0];
                    }
                    // The snapping radius is 20 in driving mode and 10 otherwise, raised to the
                    // fix's accuracy when that is larger: an accuracy of 15 on foot allows 15.
                    int i = "driving".equals(SdkInstance.getDirectionsManager().travelMode) ? 20 : 10;
                    if (snapped != null && GeoUtils.haversineDistance(snapped, navinLocation) <= ((double) Math.max(i, navinLocation.getAccuracy()))) {
                        navinLocation.setLatitude(snapped.getLatitude());
                        navinLocation.setLongitude(snapped.getLongitude());
                        int endIndex = (Integer) segment[1];
                        int startIndex = (Integer) segment[2];
                        // order the segment so the bearing runs from the lower to the higher index
                        if (endIndex <= startIndex) {
                            int swap = endIndex;
                            endIndex = startIndex;
                            startIndex = swap;
                        }
                        f = (float) GeoUtils.initialBearing(view.routeLocations[startIndex], view.routeLocations[endIndex]);
                    }
                } catch (NullPointerException | IndexOutOfBoundsException ignored) {
                }
            }
            this.view.currentLocation = navinLocation;
            this.view.markerHeading = f;
            this.view.updateSelfMarkers();
            this.view.centerOnSelf(false);
        }
    }
}
