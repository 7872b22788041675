/*
 * Serves map tiles to Google Maps from the SDK tile cache. The provider registers itself as a
 * cache listener to obtain its tile source, retrying that registration on later tile requests
 * while the store is unavailable, and forwards cache readiness to a TileRefreshListener. getTile
 * returns null whenever there is no source or no bytes.
 */
package com.quarelia.app;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;
import com.quarelia.sdk.SdkInstance;
import com.quarelia.sdk.tile.TileCache;
import com.quarelia.sdk.tile.TileListener;
import com.quarelia.sdk.tile.TileSource;

public final class CachedTileProvider implements TileProvider, TileListener {
	private TileSource tileSource;
	private TileRefreshListener refreshListener;
	/**
	 * Passed to getTile; if it changes during a fetch, getTile discards that result and fetches again.
	 */
	int generation = 0;
	private boolean active = true;

	CachedTileProvider(TileRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		initTileSource();
	}

	private void initTileSource() {
		TileCache cache = SdkInstance.getDataStore();
		if(cache != null) tileSource = cache.addListener(this);
	}

	@Override public final void onReady() {
		if(refreshListener != null) refreshListener.onTilesChanged();
	}

	@Override public final Tile getTile(int x, int y, int zoom) {
		if(!active) return null;
		while(true) {
			int startGeneration = generation;
			TileSource source;
			// Only the lazy registration and the read of tileSource are locked; the fetch runs
			// outside the lock, so threads fetching tiles are not queued behind one another.
			synchronized(this) {
				if(tileSource == null) initTileSource();
				source = tileSource;
			}
			if(source == null) return null;
			byte[] tileBytes = source.getTile(x, y, zoom, generation);
			// retry if the generation changed during the fetch
			if(startGeneration != generation) continue;
			if(tileBytes == null) return null;
			return new Tile(512, 512, tileBytes);
		}
	}
}
