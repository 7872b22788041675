/*
 * Receives the result of a share stop request. On error it re-enables stop and shows a toast. On
 * success it stores an empty token with -100 minutes and refreshes the dialog from the minutes
 * then reported.
 */
package com.quarelia.app.navin;

import android.widget.Toast;

import com.quarelia.sdk.SdkInstance;
import com.quarelia.sdk.friends.TokenListener;

final class ShareStopCallback implements TokenListener {
    final LiveShareFragment liveShareFragment;

    ShareStopCallback(LiveShareFragment l) {
        liveShareFragment = l;
    }

    @Override
    public void onError() {
        liveShareFragment.stopButton.setEnabled(true);
        Toast.makeText(liveShareFragment.getContext(), "Connection error, try again.",
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTokenReceived(String token) {
        SdkInstance.getFriendsManager().setMyToken("", -100);
        liveShareFragment.updateShareState();
    }

}
