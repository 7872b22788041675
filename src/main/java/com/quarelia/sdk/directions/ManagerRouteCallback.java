/*
 * Applies a route reply to the manager's state. An error sets status 3 and clears everything. A
 * first route sets status 1 with the path's first step, and a recalculated route sets status 8
 * with no step. The stored device location is then run again, so progress is computed at once.
 */
package com.quarelia.sdk.directions;

final class ManagerRouteCallback implements RouteCallback {
    final DirectionsManager manager;
    final boolean recalculating;

    ManagerRouteCallback(DirectionsManager mgr, boolean rec) {
        manager = mgr;
        recalculating = rec;
    }

    @Override
    public final void onError() {
        synchronized (manager.state) {
            manager.state.updateState(3, null, null, null, false);
        }
    }

    @Override
    public final void onRoute(GetDirections.Routing o) {
        // A reply that lands after reset, error or arrival has no route left to apply.
        if (manager.state.destination == null || manager.state.status == 4) {
            return;
        }
        manager.state.routing = o;
        if (recalculating) {
            synchronized (manager.state) {
                manager.state.updateState(8, o, null, manager.state.destination, false);
            }
        } else {
            synchronized (manager.state) {
                manager.state.updateState(1, o, o.path.getFirstDirection(), manager.state.destination, false);
            }
        }
        manager.updateLocation(manager.currentLocation);
    }
}
