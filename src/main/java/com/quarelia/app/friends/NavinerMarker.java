/*
 * Holds the map state for one friend. MarkerOptions always keep the latest position and icon,
 * while a drawn Marker exists only while the friend is visible. update copies in the new floor and
 * position, and marks the marker dirty when the position moved. refresh then adds, moves or
 * removes the drawn Marker using the owner's last floor, zoom and location.
 */
package com.quarelia.app.friends;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.quarelia.geo.GeoUtils;
import com.quarelia.sdk.friends.Naviner;

final class NavinerMarker {
    final NavinerMarkerManager owner;
    int floor;
    int type;
    Marker marker;
    MarkerOptions options;
    boolean dirty;

    NavinerMarker(NavinerMarkerManager owner, Naviner naviner) {
        this.owner = owner;
        String user = naviner.getUser();
        type = naviner.getType();
        int markerIndex;
        if (naviner.isShared()) {
            markerIndex = NavinerMarkerManager.sharedIconIndex;
        } else if (naviner.isDev()) {
            markerIndex = NavinerMarkerManager.devIconIndex;
        } else {
            // Shared and dev users get the last two icons. Everyone else is hashed into the eight
            // palette colours, so a given user keeps the same colour; for example, hash -13 gives
            // 13 % 8 = 5, which is purple.
            markerIndex = Math.abs(user.hashCode()) % NavinerMarkerManager.paletteSize;
        }
        MarkerOptions markerOptions = new MarkerOptions();
        // Non-shared friends get the generic title rather than their user name.
        markerOptions.title(naviner.isShared() ? user : "Navinner");
        markerOptions.icon(NavinerMarkerManager.markerIcons[markerIndex]);
        markerOptions.position(new LatLng(naviner.getLat(), naviner.getLng()));
        options = markerOptions;
        floor = naviner.getFloor();
        dirty = false;
    }

    /**
     * Visible only on the owner's floor, at zoom 14 or more, and within the distance limit for the
     * zoom's floor index. For example, zoom 17.6 uses index 17, which is 5000.
     */
    private boolean isVisibleOnMap() {
        boolean isSameFloor = floor == owner.lastFloor;
        boolean isZoomedEnough = owner.lastZoom >= 14.0f;
        return isSameFloor && isZoomedEnough
                && com.quarelia.sdk.geo.GeoUtils.haversineDistance(GeoUtils.latLngToLocation(options.getPosition()), owner.lastLocation)
                <= owner.refreshDistances[(int) Math.floor(owner.lastZoom)];
    }

    public void update(Naviner naviner) {
        int naviner_floor = naviner.getFloor();
        // A floor change does not set dirty: floor only decides visibility in refresh, not the
        // drawn position.
        if (floor != naviner_floor) {
            floor = naviner_floor;
        }
        LatLng latLng = new LatLng(naviner.getLat(), naviner.getLng());
        LatLng old_latLng = options.getPosition();
        // Moves under 1e-8 degrees are ignored, which avoids needless setPosition calls.
        if (Math.abs(old_latLng.latitude - latLng.latitude) > 1e-8 || Math.abs(old_latLng.longitude - latLng.longitude) > 1e-8) {
            options.position(latLng);
            dirty = true;
        }
    }

    public void refresh() {
        boolean naviner_visible = isVisibleOnMap();
        // A new Marker is built from options, so it already carries the latest position.
        // Share-type markers open their info window, which shows the user name set as title.
        if (naviner_visible && marker == null) {
            marker = owner.map.addMarker(options);
            if (type == Naviner.TYPE_SHARE) {
                marker.showInfoWindow();
            }
        } else if (naviner_visible && dirty) {
            marker.setPosition(options.getPosition());
            dirty = false;
        } else if (!naviner_visible && marker != null) {
            marker.remove();
            marker = null;
        }
    }
}
