package com.quarelia.app;

/**
 * Runs layoutMarkers while holding polygonLock, so polygon updates never overlap with other
 * holders of that lock.
 */
final class PoiRefreshRunnable implements Runnable {
    final PoiMarkerManager owner;

    PoiRefreshRunnable(PoiMarkerManager poiMarkerManager) {
        owner = poiMarkerManager;
    }

    @Override
    public final void run() {
        PoiMarkerManager poiMarkerManager = owner;
        synchronized (poiMarkerManager.polygonLock) {
            PoiMarkerManager.layoutMarkers(poiMarkerManager);
        }
    }
}
