/*
 * UI-thread work after a successful sign-in. It closes the login dialog, shows a long success
 * toast and logs the login event, reaching the dialog and activity through three outer fields.
 */
package com.quarelia.app;

import android.widget.Toast;

import com.quarelia.app.navin.Analytics;

final class SignInSuccessRunnable implements Runnable {
    final SignInCallback outer;

    @Override
    public final void run() {
        outer.outer.outer.dialog.dismiss();
        Toast.makeText(outer.outer.outer.activity, R.string.sign_in_secceed_message, Toast.LENGTH_LONG).show();
        outer.outer.outer.userField.getText();
        Analytics.logUserLoggedIn();
    }

    SignInSuccessRunnable(SignInCallback outer) {
        this.outer = outer;
    }
}
