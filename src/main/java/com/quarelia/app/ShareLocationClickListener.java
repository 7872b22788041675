/*
 * Click handler that collapses the main menu, then starts location sharing through the activity's
 * share resolver using the activity's stored context.
 */
package com.quarelia.app;

import android.view.View;

final class ShareLocationClickListener implements View.OnClickListener {
    final UsesSDKActivity activity;

    @Override
    public final void onClick(View v) {
        this.activity.collapseMainMenu();
        this.activity.shareLocationResolver.share(this.activity.context);
    }

    ShareLocationClickListener(UsesSDKActivity activity) {
        this.activity = activity;
    }
}
