/*
 * Runnable that refreshes every NavinerMarker while holding NavinerMarkerManager.LOCK, so it
 * cannot interleave with onFriendsUpdated changing the markers map.
 */
package com.quarelia.app.friends;

final class MarkerRefreshTask implements Runnable {
    final NavinerMarkerManager owner;

    MarkerRefreshTask(NavinerMarkerManager manager) {
        owner = manager;
    }

    @Override
    public void run() {
        synchronized (NavinerMarkerManager.LOCK) {
            for (NavinerMarker naviner : owner.markers.values()) {
                naviner.refresh();
            }
        }
    }
}
