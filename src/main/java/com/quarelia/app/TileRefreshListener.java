/*
 * Notified by CachedTileProvider each time its tile source reports ready.
 */
package com.quarelia.app;

public interface TileRefreshListener {
	void onTilesChanged();
}
