/*
 * Stand-in for the Google Maps SDK for Android (play-services-maps), whose map is drawn by Google
 * Play services, which no host here has. A circle on the map (centre and radius in metres),
 * kept as state and never drawn.
 */
package com.google.android.gms.maps.model;

public final class Circle {
    private LatLng center;
    private double radius;
    private final float strokeWidth;
    private final int strokeColor;
    private final int fillColor;
    private final float zIndex;
    private boolean visible;

    public Circle(CircleOptions options) {
        center = options.center;
        radius = options.radius;
        strokeWidth = options.strokeWidth;
        strokeColor = options.strokeColor;
        fillColor = options.fillColor;
        zIndex = options.zIndex;
        visible = options.visible;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public LatLng getCenter() {
        return center;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
