/*
 * Stand-in for the Google Maps SDK for Android (play-services-maps), whose map is drawn by Google
 * Play services, which no host here has. A marker on the map, kept as state and never
 * drawn; remove() takes it off its map.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> map;
    private LatLng position;
    private final String title;
    private final String snippet;
    private BitmapDescriptor icon;
    private final float anchorU;
    private final float anchorV;
    private final float zIndex;
    private boolean visible;
    private final boolean flat;
    private float rotation;
    private float alpha = 1.0f;
    private Object tag;

    public Marker(MarkerOptions options, List<Marker> map) {
        if (options.position == null) {
            throw new IllegalArgumentException("no position in marker options");
        }
        this.map = map;
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
        zIndex = options.zIndex;
        visible = options.visible;
        flat = options.flat;
    }

    public void remove() {
        map.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latLng) {
        position = latLng;
    }

    public float getZIndex() {
        return zIndex;
    }

    public String getTitle() {
        return title;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getRotation() {
        return rotation;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    /**
     * The stand-in draws no info window.
     */
    public void showInfoWindow() {
    }
}
