package com.quarelia.app;

import android.location.Location;

import com.quarelia.app.navin.Analytics;
import com.quarelia.sdk.poi.POI;

final class PoiActionListener implements PoiDrawerListener {
    final UsesSDKActivity activity;

    PoiActionListener(UsesSDKActivity usesSDKActivity) {
        this.activity = usesSDKActivity;
    }

    public final void onCancelParkingClicked() {
        this.activity.clearDestination();
        this.activity.resetParkingMenu();
    }

    public final void onNavigateClicked(POI poi) {
        this.activity.clearDestination();
        this.activity.selectPoi(poi);
    }

    public final void onImHereClicked(POI poi) {
        this.activity.clearDestination();
        UsesSDKActivity activity = this.activity;
        Location location = poi.getLocation();
        // Without a location service the location is dropped, even though clearDestination has
        // already run.
        if (activity.locationService != null) {
            activity.locationService.sendMessage(8198, location);
        }
    }

    public final void onShareClicked(POI poi) {
        this.activity.clearDestination();
        ShareLocationResolver.share(this.activity.context, poi);
        Analytics.logShareDestinationOnArrival(poi);
    }
}
