package com.quarelia.sdk.tile;

/**
 * Supplies tile bytes by x, y, zoom and a requested version.
 */
public interface TileSource {
    byte[] getTile(int x, int y, int z, int p);
}
