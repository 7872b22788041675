/*
 * Receives the outcome of one GetDirections request on the main thread.
 */
package com.quarelia.sdk.directions;

public interface RouteCallback {
    void onError();

    void onRoute(GetDirections.Routing routing);
}
