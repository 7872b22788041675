package com.quarelia.app;

import android.view.View;

final class SelectTabClickListener implements View.OnClickListener {
    final UsesSDKActivity activity;

    @Override
    public final void onClick(View v) {
        this.activity.collapseMainMenu();
        // The menu collapses first, then the settings sheet is set to state 3.
        this.activity.settingsSheet.setState(3);
    }

    SelectTabClickListener(UsesSDKActivity activity) {
        this.activity = activity;
    }
}
