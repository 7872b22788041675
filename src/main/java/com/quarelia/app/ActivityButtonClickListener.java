/*
 * Click listener that ignores which view was clicked and always forwards the click to the owning
 * activity's collapseMainMenu.
 */
package com.quarelia.app;

import android.view.View;

final class ActivityButtonClickListener implements View.OnClickListener {
    final UsesSDKActivity activity;

    ActivityButtonClickListener(UsesSDKActivity usesSDKActivity) {
        this.activity = usesSDKActivity;
    }

    public final void onClick(View view) {
        this.activity.collapseMainMenu();
    }
}
