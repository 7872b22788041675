/*
 * Click listener that dismisses the CustomViewDialog it was built with. The activity reference is
 * held, but the click does not use it.
 */
package com.quarelia.app;

import android.view.View;

import com.quarelia.app.dialogs.CustomViewDialog;

final class DialogCloseListener implements View.OnClickListener {
    final UsesSDKActivity activity;
    final CustomViewDialog dialog;

    DialogCloseListener(UsesSDKActivity activity, CustomViewDialog customViewDialog) {
        this.activity = activity;
        this.dialog = customViewDialog;
    }

    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
