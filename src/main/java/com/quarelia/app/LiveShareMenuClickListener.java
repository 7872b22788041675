package com.quarelia.app;

import android.view.View;

final class LiveShareMenuClickListener implements View.OnClickListener {
    final UsesSDKActivity activity;

    @Override
    public final void onClick(View v) {
        // The menu collapses before the live-share dialog, so the dialog follows the close.
        this.activity.collapseMainMenu();
        UsesSDKActivity.showLocationDialog(this.activity);
    }

    LiveShareMenuClickListener(UsesSDKActivity activity) {
        this.activity = activity;
    }
}
