/*
 * Stand-in for the Google Maps SDK for Android (play-services-maps), whose map is drawn by Google
 * Play services, which no host here has. Converts between the map view's pixels and LatLng with Web
 * Mercator math: at zoom 0 the world is one 256 dp square, doubling with each zoom level; the
 * camera target is the view's centre and the bearing turns the map. Tilt is not drawn, so it is
 * left out (the view is seen from straight above).
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private static final double MAX_LATITUDE = 85.05112877980658;
    private final double worldSize;
    private final double centerX;
    private final double centerY;
    private final double cos;
    private final double sin;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.worldSize = 256.0 * density * Math.pow(2.0, camera.zoom);
        this.centerX = worldX(camera.target);
        this.centerY = worldY(camera.target);
        double bearing = Math.toRadians(camera.bearing);
        this.cos = Math.cos(bearing);
        this.sin = Math.sin(bearing);
        this.width = width;
        this.height = height;
    }

    private double worldX(LatLng latLng) {
        return (latLng.longitude + 180.0) / 360.0 * worldSize;
    }

    private double worldY(LatLng latLng) {
        double sinLat = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latLng.latitude))));
        return (0.5 - Math.log((1.0 + sinLat) / (1.0 - sinLat)) / (4.0 * Math.PI)) * worldSize;
    }

    /**
     * The point is taken on the copy of the world nearest the camera target.
     */
    public Point toScreenLocation(LatLng location) {
        double dx = worldX(location) - centerX;
        dx -= Math.rint(dx / worldSize) * worldSize;
        double dy = worldY(location) - centerY;
        // Bearing b means the compass direction b points up the screen.
        double x = dx * cos + dy * sin;
        double y = -dx * sin + dy * cos;
        return new Point((int) Math.round(width / 2.0 + x), (int) Math.round(height / 2.0 + y));
    }

    public LatLng fromScreenLocation(Point point) {
        return fromScreen(point.x, point.y);
    }

    LatLng fromScreen(double screenX, double screenY) {
        double x = screenX - width / 2.0;
        double y = screenY - height / 2.0;
        double wx = centerX + x * cos - y * sin;
        double wy = Math.max(0.0, Math.min(worldSize, centerY + x * sin + y * cos));
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * wy / worldSize))));
        return new LatLng(latitude, wx / worldSize * 360.0 - 180.0);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng farLeft = fromScreen(0, 0);
        LatLng farRight = fromScreen(width, 0);
        LatLng nearLeft = fromScreen(0, height);
        LatLng nearRight = fromScreen(width, height);
        LatLngBounds bounds = LatLngBounds.builder().include(farLeft).include(farRight).include(nearLeft).include(nearRight).build();
        return new VisibleRegion(nearRight, farLeft, bounds);
    }
}
