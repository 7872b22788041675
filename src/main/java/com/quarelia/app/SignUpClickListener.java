/*
 * Validates the sign-up form and, if every check passes, runs SignUpRunnable on a new thread with
 * a SignUpCallback. Checks run in the order name, email, password length, confirmation, and only
 * the first failure is toasted. A visible progress bar marks a request in flight.
 * SignUpSuccessRunnable or SignUpErrorRunnable later hides it again and restores the submit
 * button, which reopens the form for another click.
 */
package com.quarelia.app;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.quarelia.app.dialogs.CustomViewDialog;
import com.quarelia.app.navin.Analytics;
import com.quarelia.sdk.SdkInstance;
import com.quarelia.sdk.SignUpRunnable;

final class SignUpClickListener implements View.OnClickListener {
    final UsesSDKActivity activity;
    final ProgressBar progressBar;
    final EditText nameField;
    final EditText emailField;
    final EditText passwordField;
    final EditText confirmField;
    final Button submitButton;
    final CustomViewDialog dialog;

    SignUpClickListener(UsesSDKActivity activity, ProgressBar progressBar, EditText nameField, EditText emailField, EditText passwordField, EditText confirmField, Button submitButton, CustomViewDialog dialog) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.nameField = nameField;
        this.emailField = emailField;
        this.passwordField = passwordField;
        this.confirmField = confirmField;
        this.submitButton = submitButton;
        this.dialog = dialog;
    }

    public final synchronized void onClick(View view) {
        // A visible progress bar means a request is already running, so further clicks are
        // ignored.
        if (this.progressBar.getVisibility() == 0) {
            return;
        }
        Analytics.logSignUpClicked(this.activity.currentLocation);
        // All fields are trimmed first. For example, the name "  ab " has length 2 and is
        // rejected, and spaces around a password do not count toward the 8 characters.
        String name = this.nameField.getText().toString().trim();
        String email = this.emailField.getText().toString().trim();
        String password = this.passwordField.getText().toString().trim();
        String confirmation = this.confirmField.getText().toString().trim();
        if (name.length() < 3) {
            Toast.makeText(this.activity.getApplicationContext(), "Name should be longer than 2 letters.", Toast.LENGTH_LONG).show();
        } else if (email.matches("^[a-zA-Z0-9\\.\\-\\_]+@[a-zA-Z0-9\\-\\_]+\\.[a-zA-Z0-9\\.\\-\\_]+$")) {
            if (password.length() < 8) {
                Toast.makeText(this.activity.getApplicationContext(), "Password too short, required at least 8 characters.", Toast.LENGTH_LONG).show();
            } else if (password.equals(confirmation)) {
                // The progress bar is shown before the thread starts, so a second click is
                // rejected by the check at the top.
                this.progressBar.setVisibility(View.VISIBLE);
                this.submitButton.setVisibility(View.GONE);
                new Thread(new SignUpRunnable(SdkInstance.getAuthManager(), name, email, password, new SignUpCallback(this, email))).start();
            } else {
                Toast.makeText(this.activity.getApplicationContext(), "Passwords not match.", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this.activity.getApplicationContext(), "Email address is invalid.", Toast.LENGTH_LONG).show();
        }
    }
}
