package com.quarelia.app;

import com.quarelia.sdk.AuthManager;
import com.quarelia.sdk.SignOutRunnable;
import com.quarelia.sdk.SdkInstance;

/**
 * Starts the sign-out on a new thread and switches the UI to logged-out without waiting for it.
 */
final class LogoutConfirmListener implements ResultListener {
    final UsesSDKActivity activity;

    @Override
    public final void onResult(PopupBuilder popup) {
        AuthManager authManager = SdkInstance.getAuthManager();
        new Thread(new SignOutRunnable(authManager)).start();
        UsesSDKActivity.showGuestUser(activity);
        popup.dismiss();
    }

    LogoutConfirmListener(UsesSDKActivity activity) {
        this.activity = activity;
    }
}
