package com.quarelia.app;

import android.view.View;

import com.quarelia.app.navin.Analytics;

final class SearchClearClickListener implements View.OnClickListener {
    final UsesSDKActivity activity;

    @Override
    public final void onClick(View view) {
        // The destination is cleared first, then the query is emptied and voice search started
        // before logging.
        this.activity.clearDestination();
        this.activity.searchScreen.showSearchWithQuery(null);
        this.activity.searchScreen.startVoiceSearch();
        Analytics.logSignUpClicked(this.activity.currentLocation);
    }

    SearchClearClickListener(UsesSDKActivity activity) {
        this.activity = activity;
    }
}
