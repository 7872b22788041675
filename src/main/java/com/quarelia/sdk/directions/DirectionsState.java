/*
 * Holds the navigation status code together with the route, current progress, destination and
 * announce flag. Every change goes through updateState, which overwrites all five fields, gives a
 * shallow copy to the speech store and posts the same copy to the listener. Codes by setter: 0
 * reset, 2 advance, 4 notifyDestinationReached, 5 notifyLoading, 7 notifyRerouting and 9
 * notifyArrived, while ManagerRouteCallback sets 1, 8 and 3.
 */
package com.quarelia.sdk.directions;

import com.quarelia.sdk.poi.POI;

public final class DirectionsState {
    final DirectionsManager manager;
    public int status;
    GetDirections.Routing routing;
    public DirectionProgress currentStep;
    public POI destination;
    private boolean announce;
    
    DirectionsState(DirectionsManager mgr) {
        manager = mgr;
    }
    
    /**
     * Copies field references only, so the snapshot shares its routing and step objects with the
     * live state.
     */
    public DirectionsState(DirectionsManager mgr, DirectionsState oldState) {
        manager = mgr;
        status = oldState.status;
        routing = oldState.routing;
        currentStep = oldState.currentStep;
        destination = oldState.destination;
        announce = oldState.announce;
    }

    public final boolean isActive() {
        return status == 2 || status == 1 || status == 8;
    }

    /**
     * Keeps routing and destination but clears the step. Status 7 is not active, so updateLocation
     * stops advancing until a reply sets 8.
     */
    final void notifyRerouting() {
        synchronized (this) {
            updateState(7, routing, null, destination, false);
        }
    }
    
    final void notifyArrived() {
        synchronized (this) {
            // Clears the destination as well, which makes ManagerRouteCallback drop a route reply
            // that arrives later.
            updateState(9, null, null, null, false);
        }
    }

    final void notifyDestinationReached() {
        synchronized (this) {
            updateState(4, null, routing.path.getLastDirection(), destination, false);
        }
    }
    
    public final Path getPath() {
        if (routing == null) {
            return null;
        }
        return routing.path;
    }

    public final GetDirections.PointInfo getEndPoint() {
        if (routing == null) {
            return null;
        }
        return routing.endPoint;
    }

    public final boolean isAnnouncing() {
        return isActive() && announce;
    }

    final void reset() {
        synchronized (this) {
            updateState(0, null, null, null, false);
        }
    }

    final void advance(DirectionProgress ndir, boolean shouldAnnounce) {
        synchronized (this) {
            if (!isActive()) {
                return;
            }
            updateState(2, routing, ndir, destination, shouldAnnounce);
        }
    }
    
    /**
     * Not synchronized itself; every caller in these files holds the lock on this state. The
     * snapshot is taken after the fields are written, so the speech store and the listener see the
     * new values.
     */
    final void updateState(int newState, GetDirections.Routing newRouting, DirectionProgress newStep, POI poi, boolean shouldAnnounce) {
        status = newState;
        routing = newRouting;
        currentStep = newStep;
        destination = poi;
        announce = shouldAnnounce;
        
        DirectionsManager mgr = manager;
        DirectionsState stateSnapshot = new DirectionsState(manager, this);
        if (!mgr.stateSavingDisabled)
            mgr.stateStore.onStateChanged(stateSnapshot);
        mgr.handler.post(new StateNotifier(mgr, stateSnapshot));
    }

    final void notifyLoading(POI poi) {
        synchronized (this) {
            updateState(5, null, null, poi, false);
        }
    }
}
