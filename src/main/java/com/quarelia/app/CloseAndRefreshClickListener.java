package com.quarelia.app;

import android.view.View;

final class CloseAndRefreshClickListener implements View.OnClickListener {
    final UsesSDKActivity activity;

    @Override
    public final void onClick(View v) {
        // The menu collapses before the map refresh, so the refresh follows the close.
        this.activity.collapseMainMenu();
        UsesSDKActivity.showLocationDialog(this.activity);
    }

    CloseAndRefreshClickListener(UsesSDKActivity activity) {
        this.activity = activity;
    }
}
