/*
 * Map callbacks for the activity. It keeps the north button rotated against the map bearing and
 * opens POI details when a POI is tapped.
 */
package com.quarelia.app;

import com.quarelia.sdk.poi.POI;

final class MapCallback implements PoiSelectionListener {
    final UsesSDKActivity activity;

    @Override
    public final void onBearingChanged(float bearing) {
        if (activity.northButton != null) {
            // Rotating by the negative bearing cancels the map's rotation. For example, a bearing
            // of 90 turns the button to -90.
            activity.northButton.setRotation(-bearing);
        }
    }

    @Override
    public final void onPoiSelected(POI poi) {
        // Map selections are ignored while the search fragment is present.
        if (activity.searchFragment != null) {
            return;
        }
        activity.showPoiDetails(poi, false);
    }

    MapCallback(UsesSDKActivity activity) {
        this.activity = activity;
    }
}
