/*
 * Receives the result of creating a POI. An error shows a generic error popup. A success may show
 * a thank-you popup, logs the creation with the chosen category and subcategory, and adds the new
 * POI to the search results.
 */
package com.quarelia.app;

import com.quarelia.app.navin.Analytics;
import com.quarelia.sdk.poi.POI;
import com.quarelia.sdk.poi.PoiCreateListener;

final class AddPoiResultListener implements PoiCreateListener {
    final UsesSDKActivity activity;
    final String category;
    final String subcategory;

    @Override
    public final void onError(int error) {
        activity.popupManager.createPopup().setTitle(activity.getString(R.string.popup_general_error_title)).setMessage(activity.getString(R.string.popup_general_error_text)).show();
    }

    @Override
    public final void onSuccess(POI poi) {
        // The thank-you message shows only while the activity's thankShown flag is false. This
        // listener never changes that flag.
        if (!activity.thankShown) {
            activity.popupManager.createPopup().setMessage(activity.getString(R.string.add_new_poi_thank_popup)).show();
        }

        Analytics.logCreatePoiClicked(activity.currentLocation, category, subcategory);
        activity.searchResultController.addPoi(poi, true);
    }

    AddPoiResultListener(UsesSDKActivity activity, String category, String subcategory) {
        this.activity = activity;
        this.category = category;
        this.subcategory = subcategory;
    }
}
