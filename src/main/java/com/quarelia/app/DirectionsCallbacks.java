/*
 * Callbacks that DirectionsRouteListener raises as a route is built, stepped through, rerouted,
 * cancelled, finished or found empty.
 */
package com.quarelia.app;

import com.quarelia.sdk.directions.DirectionProgress;
import com.quarelia.sdk.poi.POI;

public interface DirectionsCallbacks {
	void onRouteEmpty();

	void onRouteReady();

	void onDestinationReached(POI poi);

	void onNavigationModeChanged(boolean z);

	void onOffRoute();

	void onReroute();

	void onRouteCancelled();

	void onStepUpdate(DirectionProgress directionProgress);
}
