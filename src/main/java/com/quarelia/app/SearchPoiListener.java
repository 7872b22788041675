/*
 * Forwards a POI chosen as nearest to the floors fragment; the selection is dropped while no
 * floors fragment exists.
 */
package com.quarelia.app;

import com.quarelia.sdk.poi.POI;

final class SearchPoiListener implements NearestPoiListener {
    final UsesSDKActivity activity;

    @Override
    public final void onPoiSelected(POI poi) {
        if (this.activity.floorsFragment != null) {
            this.activity.floorsFragment.setPoi(poi);
        }
    }

    SearchPoiListener(UsesSDKActivity activity) {
        this.activity = activity;
    }
}
