/*
 * Click handler that collapses the main menu of the UsesSDKActivity it was built with; the clicked
 * view is ignored.
 */
package com.quarelia.app;

import android.view.View;

final class CloseOverlayClickListener implements View.OnClickListener {
    final UsesSDKActivity activity;

    @Override
    public final void onClick(View v) {
        this.activity.collapseMainMenu();
    }

    CloseOverlayClickListener(UsesSDKActivity activity) {
        this.activity = activity;
    }
}
