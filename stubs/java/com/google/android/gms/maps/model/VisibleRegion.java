/*
 * Stand-in for the Google Maps SDK for Android (play-services-maps), whose map is drawn by Google
 * Play services, which no host here has. Two opposite corners of the map view on the ground
 * and the bounds around them; GoogleMap's Projection computes it.
 */
package com.google.android.gms.maps.model;

public final class VisibleRegion {
    public final LatLng nearRight;
    public final LatLng farLeft;
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLng nearRight, LatLng farLeft, LatLngBounds latLngBounds) {
        this.nearRight = nearRight;
        this.farLeft = farLeft;
        this.latLngBounds = latLngBounds;
    }
}
