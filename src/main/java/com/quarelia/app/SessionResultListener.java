/*
 * When a POI category is chosen, it first goes back one step with onBackPressed, then starts POI
 * creation for that category through a static activity helper.
 */
package com.quarelia.app;

import com.quarelia.app.navin.PoiCategory;
import com.quarelia.app.navin.PoiSelectionListener;

final class SessionResultListener implements PoiSelectionListener {
    final UsesSDKActivity activity;

    @Override
    public final void onPoiCategorySelected(PoiCategory category) {
        this.activity.onBackPressed();
        UsesSDKActivity.createPoi(this.activity, category);
    }

    SessionResultListener(UsesSDKActivity activity) {
        this.activity = activity;
    }
}
