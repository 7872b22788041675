/*
 * Stand-in for the Google Maps SDK for Android (play-services-maps), whose map is drawn by Google
 * Play services, which no host here has. One image tile of a tile overlay; the stand-in draws
 * none, so it keeps nothing of it.
 */
package com.google.android.gms.maps.model;

public final class Tile {
    public Tile(int width, int height, byte[] data) {
    }
}
