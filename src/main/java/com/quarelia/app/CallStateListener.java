/*
 * Reacts to phone call state changes by setting the SDK directions manager's stateSavingDisabled
 * flag.
 */
package com.quarelia.app;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class CallStateListener extends PhoneStateListener {
    final UsesSDKActivity activity;

    @Override
    public final void onCallStateChanged(int state, String incomingNumber) {
        // Any state that no case matches leaves the flag as it was.
        switch (state) {
            // While the phone rings, state saving is disabled whatever the navigation settings
            // say.
            case TelephonyManager.CALL_STATE_RINGING:
                com.quarelia.sdk.SdkInstance.getDirectionsManager().stateSavingDisabled = true;
                break;
            case TelephonyManager.CALL_STATE_IDLE:
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // Off-hook and idle disable state saving unless voice guidance is on.
                com.quarelia.sdk.SdkInstance.getDirectionsManager().stateSavingDisabled = !activity.navigationSettings.voiceGuidance;
                break;
        }
    }

    CallStateListener(UsesSDKActivity activity) {
        super();
        this.activity = activity;
    }
}
