/*
 * Popup action that selects the given POI in the activity, then dismisses the popup.
 */
package com.quarelia.app;

import com.quarelia.sdk.poi.POI;

final class PoiNavigateListener implements ResultListener {
    final UsesSDKActivity activity;
    final POI poi;

    @Override
    public final void onResult(PopupBuilder popup) {
        activity.selectPoi(poi);
        popup.dismiss();
    }

    PoiNavigateListener(UsesSDKActivity activity, POI poi) {
        this.activity = activity;
        this.poi = poi;
    }
}
