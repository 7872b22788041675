/*
 * Text watcher that shows a password field as plain text while it is empty and switches to masked
 * password input once it has content.
 */
package com.quarelia.app;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

final class PasswordToggleWatcher implements TextWatcher {
    final UsesSDKActivity activity;
    final EditText input;

    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    PasswordToggleWatcher(UsesSDKActivity activity, EditText editText) {
        this.activity = activity;
        this.input = editText;
    }

    public final void afterTextChanged(Editable editable) {
        if (editable.length() == 0) {
            // Type 1 is plain text and 129 is the text-password variation. The cursor is reset
            // after each type change: to 0 when the field is empty, otherwise to the end.
            this.input.setInputType(1);
            this.input.setSelection(0);
            return;
        }
        this.input.setInputType(129);
        this.input.setSelection(editable.length());
    }
}
