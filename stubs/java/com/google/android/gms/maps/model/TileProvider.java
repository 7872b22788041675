/*
 * Stand-in for the Google Maps SDK for Android (play-services-maps), whose map is drawn by Google
 * Play services, which no host here has. Supplies the tiles of a tile overlay; x and y
 * count tiles from the north-west corner at the given zoom. null means no tile for now.
 */
package com.google.android.gms.maps.model;

public interface TileProvider {
    Tile getTile(int x, int y, int zoom);
}
