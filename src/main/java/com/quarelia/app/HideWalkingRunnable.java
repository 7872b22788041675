/*
 * Delayed task that hides the loading panel. LocationUpdateListener posts it three seconds after
 * showing that panel. It does nothing if the panel is null.
 */
package com.quarelia.app;

import android.view.View;

final class HideWalkingRunnable implements Runnable {
    final LocationUpdateListener outer;
    @Override
    public final void run() {
        if (outer.activity.loadingPanel != null) {
            outer.activity.loadingPanel.setVisibility(View.GONE);
        }
    }

    HideWalkingRunnable(LocationUpdateListener outer) {
        this.outer = outer;
    }
}
