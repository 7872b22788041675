/*
 * Receives the result of a share start request for LiveShareFragment. On error it re-enables the
 * share button and shows a toast. On a token it stores the token with the fragment's selected
 * minutes and passes it to the activity's shareLocationLink. It then refreshes the dialog.
 */
package com.quarelia.app.navin;

import android.widget.Toast;

import com.quarelia.app.UsesSDKActivity;
import com.quarelia.sdk.SdkInstance;
import com.quarelia.sdk.friends.FriendsManager;
import com.quarelia.sdk.friends.TokenListener;

final class ShareStartCallback implements TokenListener {
    final LiveShareFragment liveShareFragment;

    ShareStartCallback(LiveShareFragment l) {
        liveShareFragment = l;
    }

    @Override
    public final void onError() {
        liveShareFragment.shareButton.setEnabled(true);
        Toast.makeText(liveShareFragment.getContext(), "Failed starting share live location.",
                    Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onTokenReceived(String token) {
        FriendsManager friendsManager = SdkInstance.getFriendsManager();
        // Store the token
        friendsManager.setMyToken(token, liveShareFragment.selectedTtl);

        ((UsesSDKActivity) liveShareFragment.getActivity()).shareLocationLink(token);

        liveShareFragment.updateShareState();
    }
}
