/*
 * Passes a found POI to its own callback, separate from the resolver's, but only while the
 * resolver is still in state 0; errors are ignored.
 */
package com.quarelia.app;

import com.quarelia.sdk.poi.POI;
import com.quarelia.sdk.poi.SpecificPoiListener;

final class ShareLocationPoiListener implements SpecificPoiListener {
    final ShareLocationResolver resolver;
    final ShareLocationCallback callback;

    @Override
    public final void onError(int errorCode) {
    }

    @Override
    public final void onSuccess(POI poi) {
        // The state is read without the lock, and a POI that arrives after the resolver has left
        // state 0 is dropped.
        if (this.resolver.state == 0) {
            this.callback.onPoiFound(poi);
        }
    }

    ShareLocationPoiListener(ShareLocationResolver resolver, ShareLocationCallback callback) {
        this.resolver = resolver;
        this.callback = callback;
    }
}
