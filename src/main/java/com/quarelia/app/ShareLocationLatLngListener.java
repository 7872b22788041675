/*
 * Receives the result of turning an address into coordinates for a ShareLocationResolver. Under
 * the resolver's shared static lock, it moves the resolver to state 2 on success or state 4 on
 * failure. It then reports to the resolver's callback when one is set.
 */
package com.quarelia.app;

import com.google.android.gms.maps.model.LatLng;
import com.quarelia.geo.GeoUtils;

final class ShareLocationLatLngListener implements LatLngCallback {
    final ShareLocationResolver resolver;
    final String address;

    @Override
    public final void onFailure() {
        synchronized (ShareLocationResolver.lock) {
            this.resolver.state = 4;
            if (this.resolver.callback != null) {
                // The failure report carries this listener's address, not the resolver's query.
                this.resolver.callback.onError(this.address);
            }
        }
    }

    @Override
    public final void onLocationResolved(LatLng latLng) {
        // Set before the lock is taken, so the callback invoked under the lock with state 2 sees
        // it.
        this.resolver.resolvedLocation = GeoUtils.latLngToLocation(latLng);

        synchronized (ShareLocationResolver.lock) {
            this.resolver.state = 2;
            if (this.resolver.callback != null) {
                // With no callback set, only the state and the resolved location change.
                this.resolver.callback.onLocationResolved(this.resolver.resolvedLocation, this.resolver.query);
            }
        }
    }

    ShareLocationLatLngListener(ShareLocationResolver resolver, String address) {
        this.resolver = resolver;
        this.address = address;
    }
}
