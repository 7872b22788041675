/*
 * Background task that calls the SDK sign-in with the captured name and password. SignInCallback
 * receives the outcome and reaches the dialog through this task.
 */
package com.quarelia.app;

import com.quarelia.sdk.SdkInstance;

final class SignInRunnable implements Runnable {
    final SignInButtonClickListener outer;
    final String user;
    final String pass;
    public final void run() {
        SdkInstance.getAuthManager().signIn(user, pass, new SignInCallback(this));
    }

    SignInRunnable(SignInButtonClickListener outer, String user, String pass) {
        this.outer = outer;
        this.user = user;
        this.pass = pass;
    }
}
