/*
 * Text watcher for a password field. It switches the field between plain and masked input as the
 * content empties or fills.
 */
package com.quarelia.app;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;

final class PasswordWatcher implements TextWatcher {

    final UsesSDKActivity activity;
    final EditText text;
    /**
     * Only afterTextChanged reacts; the other two callbacks are empty.
     */
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    // Plain text while empty so the hint shows, masked once something is typed
    public final void afterTextChanged(Editable s) {
        if (s.length() == 0) {
            this.text.setInputType(InputType.TYPE_CLASS_TEXT);
            // Changing the input type can move the cursor, so it is put back at position 0 when
            // the field is empty.
            this.text.setSelection(0);
        } else {
            // The password variation masks the text only when it is combined with TYPE_CLASS_TEXT.
            this.text.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            // The cursor goes after the last character; for example, with five characters typed it
            // goes to 5.
            this.text.setSelection(s.length());
        }
    }

    PasswordWatcher(UsesSDKActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }
}
