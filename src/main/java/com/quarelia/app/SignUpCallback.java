/*
 * StatusCallback for the sign-up request that hands success and error back to the activity's UI
 * thread through runOnUiThread. Success is wrapped in SignUpSuccessRunnable and error in
 * SignUpErrorRunnable.
 */
package com.quarelia.app;

import com.quarelia.sdk.StatusCallback;

final class SignUpCallback implements StatusCallback {
    final SignUpClickListener owner;
    final String email;

    SignUpCallback(SignUpClickListener signUpClickListener, String email) {
        this.owner = signUpClickListener;
        this.email = email;
    }

    public final void onSuccess() {
        this.owner.activity.runOnUiThread(new SignUpSuccessRunnable(this));
    }

    public final void onError(int errorCode) {
        this.owner.activity.runOnUiThread(new SignUpErrorRunnable(this, errorCode));
    }
}
