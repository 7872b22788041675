/*
 * After a successful sign-up, dismisses the dialog, logs the finish and resets the progress bar
 * and submit button so the listener's in-flight check no longer blocks clicks.
 */
package com.quarelia.app;

import android.view.View;
import com.quarelia.app.navin.Analytics;

final class SignUpSuccessRunnable implements Runnable {
    final SignUpCallback callback;

    SignUpSuccessRunnable(SignUpCallback signUpCallback) {
        this.callback = signUpCallback;
    }

    public final void run() {
        this.callback.owner.dialog.dismiss();
        Analytics.logSignUpFinished();
        this.callback.owner.progressBar.setVisibility(View.GONE);
        this.callback.owner.submitButton.setVisibility(View.VISIBLE);
    }
}
