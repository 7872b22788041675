package com.quarelia.app;

import com.quarelia.app.navin.Analytics;

final class SignUpSuccessRunnable implements Runnable {
    final SignUpCallback callback;

    SignUpSuccessRunnable(SignUpCallback signUpCallback) {
        this.callback = signUpCallback;
    }

    /**
     * Closes the dialog, then returns the progress bar and button to their idle state for any
     * later use.
     */
    public final void run() {
        this.callback.owner.dialog.dismiss();
        Analytics.logSignUpFinished();
        this.callback.owner.progressBar.setVisibility(8);
        this.callback.owner.submitButton.setVisibility(0);
    }
}
