/*
 * Click handler that opens the search screen, clears the current destination and logs a
 * search-button event with the current location.
 */
package com.quarelia.app;

import android.view.View;

import com.quarelia.app.navin.Analytics;

final class SearchConfirmClickListener implements View.OnClickListener {
    final UsesSDKActivity activity;

    @Override
    public final void onClick(View view) {
        // With an active destination, the search bar text is read as the prefilled query before
        // clearDestination runs; otherwise the query is null.
        this.activity.searchScreen.showSearchWithQuery(this.activity.destinationActive ? this.activity.searchBarText.getText().toString() : null);
        this.activity.clearDestination();
        Analytics.logSearchButtonClicked(this.activity.currentLocation);
    }

    SearchConfirmClickListener(UsesSDKActivity activity) {
        this.activity = activity;
    }
}
