package com.quarelia.sdk.tile;

/**
 * Called once the tile index is loaded and tile requests can succeed.
 */
public interface TileListener {
    void onReady();
}
