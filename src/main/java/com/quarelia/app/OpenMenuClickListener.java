/*
 * Click handler that opens the main menu through the static UsesSDKActivity.openMainMenu helper;
 * the clicked view is unused.
 */
package com.quarelia.app;

import android.view.View;

final class OpenMenuClickListener implements View.OnClickListener {
    final UsesSDKActivity activity;

    @Override
    public final void onClick(View v) {
        UsesSDKActivity.openMainMenu(this.activity);
    }

    OpenMenuClickListener(UsesSDKActivity activity) {
        this.activity = activity;
    }
}
