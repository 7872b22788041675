package com.quarelia.app;

import android.view.View;
import android.widget.EditText;

import com.quarelia.app.dialogs.CustomViewDialog;
import com.quarelia.app.dialogs.DialogListener;

/**
 * Submits the typed text and closes the dialog. The listener is cleared first, so dismiss() notifies
 * no listener.
 */
final class CreateAccountClickListener implements View.OnClickListener {
    final UsesSDKActivity activity;
    final EditText field;
    final DialogListener none;
    final CustomViewDialog dialog;

    @Override
    public final void onClick(View v) {
        UsesSDKActivity.showSignUpDialog(activity, field.getText().toString(), none);
        dialog.listener = null;
        dialog.dismiss();
    }

    CreateAccountClickListener(UsesSDKActivity activity, EditText text, CustomViewDialog dialog) {
        this.activity = activity;
        this.field = text;
        // Always null; showSignUpDialog receives no listener from this path.
        this.none = null;
        this.dialog = dialog;
    }
}
