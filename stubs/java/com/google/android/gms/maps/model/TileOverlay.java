/*
 * Stand-in for the Google Maps SDK for Android (play-services-maps), whose map is drawn by Google
 * Play services, which no host here has. A tile overlay that draws nothing but, like the real
 * renderer, asks its TileProvider on a background thread for each tile in view that it has not
 * got yet (at the camera's whole zoom level, 256 dp tiles). A null tile is asked for again later;
 * clearTileCache forgets every tile and asks again.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class TileOverlay {
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "TileOverlay loader");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final TileProvider tileProvider;
    private final GoogleMap map;
    private final List<TileOverlay> overlays;
    private final Set<String> tiles = ConcurrentHashMap.newKeySet();

    public TileOverlay(TileOverlayOptions options, GoogleMap map, List<TileOverlay> overlays) {
        this.tileProvider = options.tileProvider;
        this.map = map;
        this.overlays = overlays;
    }

    public void remove() {
        overlays.remove(this);
    }

    public void clearTileCache() {
        tiles.clear();
        loadTilesInView();
    }

    /**
     * Not in the real SDK: the stand-in GoogleMap calls it after each camera move.
     */
    public void loadTilesInView() {
        if (tileProvider == null || !overlays.contains(this)) {
            return;
        }
        final int zoom = (int) map.getCameraPosition().zoom;
        LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;
        int count = 1 << zoom;
        int west = tileX(bounds.southwest.longitude, count);
        int east = tileX(bounds.northeast.longitude, count);
        if (east < west || bounds.southwest.longitude > bounds.northeast.longitude) {
            east += count;
        }
        east = Math.min(east, west + count - 1);
        int north = tileY(bounds.northeast.latitude, count);
        int south = tileY(bounds.southwest.latitude, count);
        for (int column = west; column <= east; column++) {
            for (int y = north; y <= south; y++) {
                final int x = column % count;
                final int row = y;
                final String key = zoom + "/" + x + "/" + y;
                if (tiles.add(key)) {
                    LOADER.execute(new Runnable() {
                        @Override
                        public void run() {
                            Tile tile = null;
                            try {
                                tile = tileProvider.getTile(x, row, zoom);
                            } catch (RuntimeException ignored) {
                                // A failing provider gives no tile, as null does.
                            }
                            if (tile == null) {
                                tiles.remove(key);
                            }
                        }
                    });
                }
            }
        }
    }

    private static int tileX(double longitude, int count) {
        return Math.min(count - 1, (int) Math.floor((longitude + 180.0) / 360.0 * count));
    }

    private static int tileY(double latitude, int count) {
        double sinLat = Math.sin(Math.toRadians(latitude));
        double y = 0.5 - Math.log((1.0 + sinLat) / (1.0 - sinLat)) / (4.0 * Math.PI);
        return Math.max(0, Math.min(count - 1, (int) Math.floor(y * count)));
    }
}
