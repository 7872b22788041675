/*
 * Opens the add-POI popup on click. It clears the popup's map-issue flag, asks the map for a
 * snapshot that goes to a BitmapCallback bound to the popup, sets the window's soft-input mode and
 * shows the main category list.
 */
package com.quarelia.app;

import android.view.View;

import com.quarelia.app.navin.AddPoiPopupFragment;
import com.quarelia.app.navin.BitmapCallback;

final class AddPoiClickListener implements View.OnClickListener {
    final UsesSDKActivity activity;

    @Override
    public final void onClick(View v) {
        AddPoiPopupFragment popup = activity.addPoiPopup;
        popup.mapIssueVisible = false;
        popup.worldMapView.googleMap.snapshot(new BitmapCallback(popup));
        popup.getActivity().getWindow().setSoftInputMode(32);
        // popupContainer may be null, so it is made visible only when it is set.
        if (popup.popupContainer != null) {
            popup.popupContainer.setVisibility(View.VISIBLE);
        }
        popup.showMainCategories();
    }

    AddPoiClickListener(UsesSDKActivity activity) {
        this.activity = activity;
    }
}
