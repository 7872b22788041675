/*
 * Turns SDK directions state changes into UI work. For a new route it fills and shows the
 * directions fragment, draws the path, points the camera controller at the first step and queues
 * the destination with the SDK collector. One second later it recentres the map on the user. Each
 * progress update refreshes the fragment and the camera, and ending states clear everything. Every
 * outcome is reported to the DirectionsCallbacks given at construction.
 */
package com.quarelia.app;

import android.os.Handler;

import com.quarelia.sdk.SdkInstance;
import com.quarelia.sdk.collector.DataCollector;
import com.quarelia.sdk.collector.PoiLocationRecord;
import com.quarelia.sdk.directions.DirectionProgress;
import com.quarelia.sdk.directions.DirectionsManager;
import com.quarelia.sdk.directions.DirectionsState;
import com.quarelia.sdk.directions.Path;
import com.quarelia.sdk.directions.StateListener;
import com.quarelia.sdk.poi.POI;

public final class DirectionsRouteListener implements StateListener {
    final DirectionsFragment fragment;
    final WorldMapView mapView;
    private final Handler handler;
    private final DirectionsCallbacks routeCallbacks;
    boolean routeActive;
    private Path path;
    public DirectionsRouteListener(WorldMapView mapView, DirectionsFragment fragment, DirectionsCallbacks callbacks) {
        this.mapView = mapView;
        routeCallbacks = callbacks;
        this.fragment = fragment;
        handler = new Handler();
        routeActive = false;
    }

    /**
     * Wraps the directions manager's current state in a DirectionsState to ask whether a route is
     * active; a null manager would throw on reading its state.
     */
    public static boolean isRoutingAvailable() {
        DirectionsManager manager = SdkInstance.getDirectionsManager();
        return new DirectionsState(manager, manager.state).isActive();
    }

    /**
     * Shared teardown for statuses 0, 3, 4 and 9 and for routes too short to follow. It drops the
     * path, hides the panel, and removes the lines, path and step guidance from the map.
     */
    private void clearRoute() {
        path = null;
        fragment.hide();
        mapView.removeNavigationLines();
        mapView.setPath((Path) null);
        mapView.cameraController.setDirections(null);
    }

    @Override public final void onStateChanged(DirectionsState state) {
        switch(state.status) {
            case 0:
                clearRoute();
                break;
            case 1: case 8:
                Path newPath = state.getPath();
                // A path with one direction or none has nothing to navigate, so it is reported as
                // empty and torn down instead of shown.
                if(newPath.getDirections().length <= 1) {
                    routeCallbacks.onRouteEmpty();
                    clearRoute();
                    return;
                }
                path = newPath;
                POI destination = state.destination;
                // show navigation UI and draw path on map
                DirectionsFragment frag = fragment;
                frag.path = newPath;
                frag.updateDirection(newPath.getFirstDirection());
                frag.show();
                if(mapView != null && newPath != null) {
                    mapView.setPath(newPath);
                    mapView.cameraController.setDirections(newPath.getFirstDirection());
                }
                (new Handler()).postDelayed(new DelayedMapRefreshTask(this),1000);

                // record the destination with the collector
                DataCollector collector = SdkInstance.getCollector();
                if(!collector.stopped && collector.sink != null) collector.sink.enqueue(new PoiLocationRecord(collector.sink, destination));
                state.getPath();
                routeCallbacks.onRouteReady();
                break;
            case 2:
                DirectionProgress current = state.currentStep;
                (new Object[1])[0] = current.direction.getText();
                fragment.updateDirection(current);

                if(mapView != null) mapView.cameraController.setDirections(current);
                routeCallbacks.onStepUpdate(current);
                // isAnnouncing is passed on every step update, so listeners receive the navigation
                // mode even when it has not changed.
                routeCallbacks.onNavigationModeChanged(state.isAnnouncing());
                break;
            case 3:
                clearRoute();
                routeCallbacks.onRouteCancelled();
                break;
            case 4:
                // Unlike cancel and empty, this reports before clearing, so the callback runs
                // while the path is still on the map.
                routeCallbacks.onDestinationReached(state.destination);
                clearRoute();
                break;
            case 5:
                // Reroute and off-route only notify. The current path and panel stay until status
                // 1 or 8 brings a new path or an ending status clears them.
                routeCallbacks.onReroute();
                break;
            case 9:
                clearRoute();
                routeCallbacks.onRouteEmpty();
                break;
            case 7:
                routeCallbacks.onOffRoute();
                break;
        }
    }
}
