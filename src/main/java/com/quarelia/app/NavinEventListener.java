/*
 * FloorListener that sends a chosen floor to the activity's locationService and passes each
 * floor's enabled state to worldMapView.
 */
package com.quarelia.app;

import com.quarelia.app.navin.FloorListener;

final class NavinEventListener implements FloorListener {
    final UsesSDKActivity activity;

    NavinEventListener(UsesSDKActivity usesSDKActivity) {
        this.activity = usesSDKActivity;
    }

    public final void selectFloor(int floor) {
        // When locationService is null, the floor selection is silently dropped.
        if (this.activity.locationService != null) {
            this.activity.locationService.sendValue(floor);
        }
    }

    public final void setFloorState(int floor, boolean enabled) {
        this.activity.worldMapView.setFloor(floor, enabled);
    }
}
