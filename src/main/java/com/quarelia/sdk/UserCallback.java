/*
 * Receives a User when AuthManager's UserDispatchTask delivers it.
 */
package com.quarelia.sdk;

import com.quarelia.sdk.users.User;

public interface UserCallback {

    void onUserReady(User user);
}
