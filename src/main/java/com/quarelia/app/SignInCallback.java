package com.quarelia.app;

import com.quarelia.sdk.StatusListener;

/**
 * Both outcomes are posted to the UI thread, whatever thread they arrive on.
 */
final class SignInCallback implements StatusListener {
    final SignInRunnable outer;

    @Override
    public final void onSuccess() {
        this.outer.outer.activity.runOnUiThread(new SignInSuccessRunnable(this));
    }

    @Override
    public final void onError(int errorCode) {
        this.outer.outer.activity.runOnUiThread(new LoginErrorRunnable(this, errorCode));
    }

    SignInCallback(SignInRunnable outer) {
        this.outer = outer;
    }
}
