/*
 * Sign-in button handler for the login dialog. It reads the name and password, and only when both
 * are non-empty it swaps the label and button for a progress bar and runs SignInRunnable on a new
 * thread. That runnable and the callbacks after it reach the dialog, the fields and the activity
 * through this object's fields.
 */
package com.quarelia.app;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quarelia.app.dialogs.CustomViewDialog;

final class SignInButtonClickListener implements View.OnClickListener {
    final UsesSDKActivity activity;
    final EditText userField;
    final EditText passField;
    final ProgressBar progress;
    final TextView label;
    final Button button;
    final CustomViewDialog dialog;

    /**
     * Synchronized, so the progress check and the thread start happen as one step for taps on this
     * listener.
     */
    public final synchronized void onClick(View v) {
        v.requestFocus();
        activity.hideKeyboard(v);
        String name = this.userField.getText().toString();
        String pass = this.passField.getText().toString();
        // An empty name or password does nothing and shows no message.
        if (name.length() != 0 && pass.length() != 0) {
            // A visible progress bar means a sign-in is already running, so repeated taps start no
            // second thread.
            if (this.progress.getVisibility() != View.VISIBLE) {
                this.label.setVisibility(View.INVISIBLE);
                this.button.setVisibility(View.INVISIBLE);
                this.progress.setVisibility(View.VISIBLE);
                new Thread(new SignInRunnable(this, name, pass)).start();
            }
        }
    }

    SignInButtonClickListener(UsesSDKActivity activity, EditText text, EditText text1, ProgressBar bar, TextView view, Button btn, CustomViewDialog dialog) {
        this.activity = activity;
        this.userField = text;
        this.passField = text1;
        this.progress = bar;
        this.label = view;
        this.button = btn;
        this.dialog = dialog;
    }
}
