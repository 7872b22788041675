/*
 * Confirmed stop of navigation. It logs the stop with the current location, resets the SDK session
 * and dismisses the popup.
 */
package com.quarelia.app;

import com.quarelia.app.navin.Analytics;

final class StopNavigationConfirmListener implements ResultListener {
    final UsesSDKActivity activity;

    @Override
    public final void onResult(PopupBuilder popup) {
        Analytics.logStoppedNavigation(activity.currentLocation);
        UsesSDKActivity.resetSdkSession();
        popup.dismiss();
    }

    StopNavigationConfirmListener(UsesSDKActivity activity) {
        this.activity = activity;
    }
}
