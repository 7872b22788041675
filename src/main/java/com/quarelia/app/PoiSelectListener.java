/*
 * Search selection listener. It opens POI details with true as the second argument, while
 * MapCallback passes false.
 */
package com.quarelia.app;

import com.quarelia.app.search.PoiSelectionListener;
import com.quarelia.sdk.poi.POI;

final class PoiSelectListener implements PoiSelectionListener {
    final UsesSDKActivity activity;

    @Override
    public final void onPoiSelected(POI poi) {
        activity.showPoiDetails(poi, true);
    }

    PoiSelectListener(UsesSDKActivity activity) {
        this.activity = activity;
    }
}
