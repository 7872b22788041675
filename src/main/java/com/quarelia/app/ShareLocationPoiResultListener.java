/*
 * Finishes a POI lookup for a shared-location link. Under the resolver's lock, it stores the
 * outcome and state and notifies the resolver's callback when one is set. It then logs the link
 * text with the POI, or with null on failure.
 */
package com.quarelia.app;

import android.net.Uri;

import com.quarelia.app.navin.Analytics;
import com.quarelia.sdk.poi.POI;
import com.quarelia.sdk.poi.SpecificPoiListener;

final class ShareLocationPoiResultListener implements SpecificPoiListener {
    final ShareLocationResolver resolver;
    final Uri uri;

    @Override
    public final void onError(int errorCode) {
        synchronized (ShareLocationResolver.lock) {
            // State 4 marks failure and state 3 marks a found POI; the error report carries the
            // resolver's query.
            this.resolver.state = 4;
            if (this.resolver.callback != null) {
                this.resolver.callback.onError(this.resolver.query);
            }
        }
        // Logging runs after the lock is released, and uri must be non-null because toString is
        // called on it.
        Analytics.logShareLocationWithPoi(this.uri.toString(), null);
    }

    @Override
    public final void onSuccess(POI poi) {
        synchronized (ShareLocationResolver.lock) {
            this.resolver.resolvedPoi = poi;
            this.resolver.state = 3;
            if (this.resolver.callback != null) {
                this.resolver.callback.onPoiFound(this.resolver.resolvedPoi);
            }
        }
        Analytics.logShareLocationWithPoi(this.uri.toString(), poi);
    }

    ShareLocationPoiResultListener(ShareLocationResolver resolver, Uri uri) {
        this.resolver = resolver;
        this.uri = uri;
    }
}
