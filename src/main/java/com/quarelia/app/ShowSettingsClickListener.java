/*
 * Click handler for one UsesSDKActivity that ends in the logout dialog, opened through a static
 * activity helper rather than an instance method; the clicked view is unused.
 */
package com.quarelia.app;

import android.view.View;

final class ShowSettingsClickListener implements View.OnClickListener {
    final UsesSDKActivity activity;

    @Override
    public final void onClick(View view) {
        // The menu collapses before the logout prompt opens.
        this.activity.collapseMainMenu();
        UsesSDKActivity.showLogoutDialog(this.activity);
    }

    ShowSettingsClickListener(UsesSDKActivity activity) {
        this.activity = activity;
    }
}
