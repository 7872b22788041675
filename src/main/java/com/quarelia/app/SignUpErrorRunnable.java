/*
 * Reports a failed sign-up. One specific error code gets the email-already-in-use message and any
 * other code a generic failure message. It then logs the finish and swaps the progress bar back
 * for the submit button so the form can be sent again.
 */
package com.quarelia.app;

import android.view.View;
import android.widget.Toast;

import com.quarelia.app.navin.Analytics;

final class SignUpErrorRunnable implements Runnable {
    final SignUpCallback callback;
    final int resultCode;

    SignUpErrorRunnable(SignUpCallback signUpCallback, int resultCode) {
        this.callback = signUpCallback;
        this.resultCode = resultCode;
    }

    public final void run() {
        String string;
        if (this.resultCode == 262146) {
            string = this.callback.owner.activity.getString(R.string.email_already_in_use);
        } else {
            string = this.callback.owner.activity.getString(R.string.login_responce_something_went_wrong);
        }
        Toast.makeText(this.callback.owner.activity.getApplicationContext(), string, Toast.LENGTH_LONG).show();
        Analytics.logSignUpFinished();
        // Hiding the progress bar re-enables SignUpClickListener, which ignores clicks while the
        // bar is visible.
        this.callback.owner.progressBar.setVisibility(View.GONE);
        this.callback.owner.submitButton.setVisibility(View.VISIBLE);
    }
}
