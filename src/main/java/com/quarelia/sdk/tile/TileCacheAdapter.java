/*
 * Exposes a TileCache to callers only through TileSource, forwarding each tile request unchanged.
 */
package com.quarelia.sdk.tile;

final class TileCacheAdapter implements TileSource {
    final TileCache cache;

    TileCacheAdapter(TileCache cache) {
        this.cache = cache;
    }

    @Override
    public final byte[] getTile(int x, int y, int z, int v) {
        return cache.getTile(x, y, z, v);
    }
}
