package com.quarelia.app;

import com.quarelia.sdk.AuthManager;
import com.quarelia.sdk.DeviceSyncRunnable;
import com.quarelia.sdk.SdkInstance;

/**
 * Starts a device sync on a new thread and switches the UI to logged-out without waiting for the
 * sync.
 */
final class LoginPromptListener implements ResultListener {
    final UsesSDKActivity activity;

    @Override
    public final void onResult(PopupBuilder popup) {
        AuthManager authManager = SdkInstance.getAuthManager();
        new Thread(new DeviceSyncRunnable(authManager)).start();
        UsesSDKActivity.showGuestUser(activity);
        popup.dismiss();
    }

    LoginPromptListener(UsesSDKActivity activity) {
        this.activity = activity;
    }
}
