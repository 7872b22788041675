/*
 * Opens the system location source settings screen. This action never calls dismiss, so it does
 * not close the popup.
 */
package com.quarelia.app;

import android.content.Intent;
import android.provider.Settings;

final class LocationSettingsListener implements ResultListener {
    final UsesSDKActivity activity;

    @Override
    public final void onResult(PopupBuilder popup) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    LocationSettingsListener(UsesSDKActivity activity) {
        this.activity = activity;
    }
}
