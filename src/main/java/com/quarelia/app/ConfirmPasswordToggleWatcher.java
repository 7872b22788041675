/*
 * Text watcher for the password confirmation field that shows plain text while the field is empty
 * and masks the input as a password once anything is typed.
 */
package com.quarelia.app;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

final class ConfirmPasswordToggleWatcher implements TextWatcher {
    final UsesSDKActivity activity;
    final EditText input;

    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    ConfirmPasswordToggleWatcher(UsesSDKActivity activity, EditText editText) {
        this.activity = activity;
        this.input = editText;
    }

    public final void afterTextChanged(Editable editable) {
        if (editable.length() == 0) {
            // Input type 1 is plain text, and 129 (text plus the password variation) masks
            // characters. After each type change, the cursor is placed explicitly: at 0 when the
            // field is empty, otherwise after the last character.
            this.input.setInputType(1);
            this.input.setSelection(0);
            return;
        }
        this.input.setInputType(129);
        this.input.setSelection(editable.length());
    }
}
