/*
 * Stand-in for the Google Maps SDK for Android (play-services-maps), whose map is drawn by Google
 * Play services, which no host here has. A point of interest of the base map; the
 * stand-in's map has none, so none is ever handed out.
 */
package com.google.android.gms.maps.model;

public final class PointOfInterest {
}
