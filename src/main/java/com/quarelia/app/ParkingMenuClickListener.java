package com.quarelia.app;

import android.view.View;

import com.quarelia.app.search.SearchHistoryStore;
import com.quarelia.sdk.poi.POI;

final class ParkingMenuClickListener implements View.OnClickListener {
    final UsesSDKActivity activity;

    @Override
    public final void onClick(View v) {
        this.activity.collapseMainMenu();
        POI parking = SearchHistoryStore.instance.lastParking;
        // Without a saved lastParking the pin-a-location screen opens; otherwise that POI's details are
        // shown with the flag set to true.
        if (parking == null) {
            UsesSDKActivity.showSearchFragment(this.activity);
        } else {
            this.activity.showPoiDetails(parking, true);
        }
    }

    ParkingMenuClickListener(UsesSDKActivity activity) {
        this.activity = activity;
    }
}
