/*
 * Drives turn-by-turn navigation. A destination, option or mode change starts a route request, and
 * each new device location is snapped onto the active route and turned into progress, arrival or
 * an announce flag, with every outcome written through DirectionsState. The public entry points
 * lock the state object. Route replies come back through ManagerRouteCallback, which feeds the
 * stored location back into updateLocation.
 */
package com.quarelia.sdk.directions;

import android.content.Context;
import android.location.Location;
import android.os.Handler;

import com.quarelia.sdk.NavinLocation;
import com.quarelia.sdk.directions.speech.SpeechPlayer;
import com.quarelia.sdk.poi.POI;

public final class DirectionsManager {
    public final DirectionsState state;
    public StateListener listener;
    public SpeechPlayer stateStore;
    public long lastRouteTime;
    public String travelMode;
    public boolean stateSavingDisabled;
    NavinLocation currentLocation;
    private RouteOptions options;
    private boolean needsRefresh;
    private Location nextPoint;
    /**
     * The Handler is created on the constructing thread, so that thread needs a Looper, and state
     * notifications are posted to it.
     */
    Handler handler;

    public DirectionsManager(Context context) {
        options = new RouteOptions();
        travelMode = "walking";
        needsRefresh = false;
        stateSavingDisabled = false;
        nextPoint = null;
        handler = new Handler();
        state = new DirectionsState(this);
        stateStore = new SpeechPlayer(context);
    }

    /**
     * Clears needsRefresh first, and sets the status to rerouting (7) or loading (5) before the
     * asynchronous request goes out.
     */
    private void fetchRoute(boolean rerouting, POI poi) {
        needsRefresh = false;
        if (rerouting)
            state.notifyRerouting();
        else {
            state.notifyLoading(poi);
        }
        GetDirections.execute(currentLocation, poi, options, travelMode, new ManagerRouteCallback(this, rerouting));
    }

    public final void refresh() {
        synchronized (state) {
            // Refetches toward the same destination when the last advance set the announce flag,
            // or when options or travel mode changed while a route is active (status 1, 2 or 8).
            if (state.isAnnouncing() || (state.isActive() && needsRefresh)) {
                fetchRoute(true, state.destination);
            }
            return;
        }
    }

    public final void setOptions(RouteOptions rop) {
        options = rop;
        needsRefresh = true;
        refresh();
    }

    public final void setTravelMode(String mode) {
        travelMode = mode;
        needsRefresh = true;
        refresh();
    }

    public final void updateLocation(NavinLocation location) {
        synchronized (state) {
            if (location == null) {
                return;
            }

            // Works on a copy of the location, and skips fixes less than 0.0001 from the last one
            // so that repeated fixes do not recompute progress.
            NavinLocation newLocation = new NavinLocation(location);
            float curLocDist = (currentLocation == null) ? 0.0f : currentLocation.distanceTo(newLocation);
            if (currentLocation != null && curLocDist < 0.0001f) {
                return;
            }

            currentLocation = newLocation;
            if (!state.isActive()) {
                //device's location has changed but direction is not active
                nextPoint = null;
                return;
            }

            ////
            // device's location has changed
            // update direction progress
            ///

            DirectionProgress nextStep = state.getPath().getNextDirection(newLocation);
            if (nextStep == null) {
                nextPoint = null;
                return;
            }

            nextPoint = nextStep.nearestPoint;
            float nearestPointDist = newLocation.distanceTo(nextStep.nearestPoint);

            // Arrival needs all three: a destination step, a device that is outdoors or on the
            // floor given by the end location's rounded altitude, and less than 5 left in the
            // step. For example, a destination step with 3.2 left on the same floor is reached;
            // with 6.0 left it only advances.
            if (!nextStep.direction.isDestination()
                || (Math.round(nextStep.direction.getEndLocation().getAltitude()) != newLocation.getFloor()
                && newLocation.isIndoor())
                || !(nextStep.stepDistanceLeft < 5.0)) {

                // Announcing needs 10000 ms since lastRouteTime and a snapped point more than 10
                // away, and outdoors more than 20 away, so 15 away sets it indoors but not
                // outdoors. A set flag makes isAnnouncing true, and the next refresh reroutes.
                boolean announce = lastRouteTime + 10000 <= System.currentTimeMillis() && nearestPointDist > 10.0f
                        && (newLocation.isIndoor() || nearestPointDist > 20.0f);

                state.advance(nextStep, announce);
            } else {
                state.notifyDestinationReached();
            }
        }
    }

    public final void updateDestination(POI poi) {
        synchronized (state) {
            if (poi != null) {
                if (currentLocation == null) {
                    return;
                }
                // The 5-unit arrival check applies only outdoors or on the same floor; otherwise
                // the route is fetched.
                if (poi.isOutdoor() || poi.getFloor() == currentLocation.getFloor()) {
                    if (poi.getLocation().distanceTo(currentLocation) < 5F) {
                        state.notifyArrived();
                        return;
                    }
                }
                fetchRoute(false, poi);
            } else {
                state.reset();
            }
        }
    }

}
