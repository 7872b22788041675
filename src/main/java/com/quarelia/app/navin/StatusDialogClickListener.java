/*
 * Handles OK on the server-status dialog: status 3 clears the server gate and retries the launch,
 * and any other status ends the whole process.
 */
package com.quarelia.app.navin;

import android.content.DialogInterface;

final class StatusDialogClickListener implements DialogInterface.OnClickListener {
    final SplashActivity splashActivity;
    final int status;
    StatusDialogClickListener(SplashActivity splashActivity, int status) {
        this.splashActivity = splashActivity;
        this.status = status;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // An old version may still continue; any other status closes the app.
        if (status == 3) {
            splashActivity.waitingServerStatus = false;
            splashActivity.launchMainActivity();
        } else
            System.exit(0);
    }
}
