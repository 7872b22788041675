/*
 * Receives each state snapshot, posted through the manager's Handler.
 */
package com.quarelia.sdk.directions;

public interface StateListener {

    void onStateChanged(DirectionsState directionsState);

}
