/*
 * Receives the SDK user, stores it on the activity and switches the UI to the logged-in or guest
 * view according to isLoggedIn().
 */
package com.quarelia.app;

import com.quarelia.sdk.UserCallback;
import com.quarelia.sdk.users.User;

final class UserListener implements UserCallback {
    final UsesSDKActivity activity;

    @Override
    public final void onUserReady(User user) {
        // A null user leaves both the stored user and the UI unchanged.
        if (user == null) {
            return;
        }
        activity.user = user;
        if (user.isLoggedIn()) {
            UsesSDKActivity.showLoggedInUser(activity);
        } else {
            UsesSDKActivity.showGuestUser(activity);
        }
    }

    UserListener(UsesSDKActivity activity) {
        this.activity = activity;
    }
}
