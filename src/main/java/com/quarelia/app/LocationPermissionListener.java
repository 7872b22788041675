/*
 * Popup action that asks for fine location permission and then dismisses the popup.
 */
package com.quarelia.app;

import android.Manifest;
import android.os.Build;

final class LocationPermissionListener implements ResultListener {
    final UsesSDKActivity activity;

    @Override
    public final void onResult(PopupBuilder popup) {
        // Runtime permission requests exist only from API 23 (M) on. On older versions only the
        // popup closes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request code 0 identifies this request in the permission result callback.
            activity.requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        }
        popup.dismiss();
    }

    LocationPermissionListener(UsesSDKActivity activity) {
        this.activity = activity;
    }
}
