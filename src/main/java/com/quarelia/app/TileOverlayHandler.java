/*
 * Manages one tile overlay, backed by a CachedTileProvider, on whichever GoogleMap it is given.
 * setMap moves the overlay between maps and then pushes floor into the provider's generation.
 * onTilesChanged clears the tile cache on its first call and does nothing on later calls. All of
 * this runs under one static lock.
 */
package com.quarelia.app;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

public final class TileOverlayHandler implements TileRefreshListener {
    /**
     * Static, so every handler in the process shares this one lock.
     */
    static final Object lock = new Object();
    /**
     * The floor to show; it reaches the provider only when syncFloor runs.
     */
    int floor;
    private GoogleMap map;
    private TileOverlay tileOverlay;
    private boolean released = false;
    private CachedTileProvider tileProvider = new CachedTileProvider(this);

    TileOverlayHandler() {
    }

    @Override
    public final void onTilesChanged() {
        synchronized (lock) {
            if (this.released) {
                return;
            }
            this.released = true;
            if (this.tileOverlay != null) {
                this.tileOverlay.clearTileCache();
            }
        }
    }

    /**
     * Copies floor into the provider's generation before clearing the tile cache. This needs an
     * existing tileOverlay, and setMap calls it only right after adding one.
     */
    final void syncFloor() {
        synchronized (lock) {
            this.tileProvider.generation = this.floor;
            this.tileOverlay.clearTileCache();
        }
    }

    final void setMap(GoogleMap map) {
        synchronized (lock) {
            // Passing the current map again does nothing, so attaching the same map afresh takes a
            // call with null first.
            if (this.map == map) {
                return;
            }
            if (this.tileOverlay != null) {
                this.tileOverlay.remove();
                this.tileOverlay = null;
            }
            this.map = map;
            if (map != null) {
                TileOverlayOptions options = new TileOverlayOptions();
                CachedTileProvider provider = this.tileProvider;
                options.tileProvider(provider);
                // The overlay is added before syncFloor runs, because syncFloor clears this
                // overlay's cache.
                this.tileOverlay = map.addTileOverlay(options);
                syncFloor();
            }
        }
    }
}
