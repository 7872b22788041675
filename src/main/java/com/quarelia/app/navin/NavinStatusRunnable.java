/*
 * Acts on a server status code for SplashActivity. Status 0 lets the launch go ahead at once. Any
 * other status shows a non-cancelable dialog whose OK button is handled by
 * StatusDialogClickListener with the same status.
 */
package com.quarelia.app.navin;

import android.app.AlertDialog;

import com.quarelia.app.R;

final class NavinStatusRunnable implements Runnable {
    final SplashActivity splashActivity;
    final int status;
    NavinStatusRunnable(SplashActivity splashActivity, int status) {
        this.splashActivity = splashActivity;
        this.status = status;
    }

    @Override
    public final void run() {
        if (status != 0) {
            // Bad connection is the fallback, so codes other than 1 to 4, such as 5 or -1, show
            // that message.
            int resource = R.string.server_status_bad_connection_message;
            switch (status) {
                case 1:
                    resource = R.string.server_status_maintenance_message;
                    break;
                case 2:
                    resource = R.string.server_status_busy_message;
                    break;
                case 3:
                    resource = R.string.server_status_old_version_message;
                    break;
                case 4:
                    resource = R.string.server_status_unsupported_version_message;
                    break;
            }

            // Being non-cancelable, the dialog cannot be dismissed by back or an outside tap, so
            // the user must press OK to continue.
            new AlertDialog.Builder(splashActivity)
                    .setMessage(resource)
                    .setNegativeButton(R.string.ok, new StatusDialogClickListener(splashActivity, status))
                    .setCancelable(false)
                    .create().show();
        } else {
            // Status 0 clears this flag here; status 3 clears it on the dialog's OK.
            splashActivity.waitingServerStatus = false;
            splashActivity.launchMainActivity();
        }
    }
}
