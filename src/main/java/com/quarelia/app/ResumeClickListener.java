/*
 * Click handler that acts only after location permission has been granted. It recentres the map on
 * the user's position and returns the floors view to the location floor.
 */
package com.quarelia.app;

import android.view.View;

final class ResumeClickListener implements View.OnClickListener {
    final UsesSDKActivity activity;

    @Override
    public final void onClick(View v) {
        if (this.activity.locationPermissionGranted) {
            // Each of the two steps is skipped on its own when its view is still null.
            if (this.activity.worldMapView != null) {
                this.activity.worldMapView.centerOnSelf(true);
            }
            if (this.activity.floorsFragment != null) {
                this.activity.floorsFragment.resetToLocationFloor();
            }
        }
    }

    ResumeClickListener(UsesSDKActivity activity) {
        this.activity = activity;
    }
}
