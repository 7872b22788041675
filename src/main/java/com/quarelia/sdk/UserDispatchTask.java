/*
 * Runnable that hands one User to the AuthManager's listener. The listener is read when the task
 * runs, not when it is created, and without a listener the user is dropped.
 */
package com.quarelia.sdk;

import com.quarelia.sdk.users.User;

final class UserDispatchTask implements Runnable {
    final com.quarelia.sdk.AuthManager manager;
    final User             user;
    
    UserDispatchTask(com.quarelia.sdk.AuthManager mgr, User u) {
        this.manager = mgr;
        this.user = u;
    }

    @Override
    public final void run() {
        UserCallback callback = this.manager.listener;
        if (callback != null) {
            callback.onUserReady(this.user);
        }
    }
}
