/*
 * Positive action of the shared-location friend popup. It adds the friend token to the SDK friends
 * manager's token collection, saves the tokens and then dismisses the popup.
 */
package com.quarelia.app;

import com.quarelia.sdk.SdkInstance;
import com.quarelia.sdk.friends.FriendsManager;

final class AddFriendListener implements ResultListener {
    final ShareLocationListener outer;
    final String token;
    @Override
    public final void onResult(PopupBuilder popup) {
        FriendsManager friends = SdkInstance.getFriendsManager();
        final String tokenValue = this.token;
        // The add and the save both run under the shared PREFS_LOCK, so any code that locks on it
        // sees them as one step.
        synchronized (FriendsManager.PREFS_LOCK) {
            friends.tokens.add(tokenValue);
            friends.saveTokens();
        }
        popup.dismiss();
    }

    AddFriendListener(ShareLocationListener outer, String token) {
        this.outer = outer;
        this.token = token;
    }
}
