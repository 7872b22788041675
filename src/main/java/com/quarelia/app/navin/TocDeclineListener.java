/*
 * Negative button of the terms dialog: declining finishes SplashActivity instead of launching the
 * app.
 */
package com.quarelia.app.navin;

import android.content.DialogInterface;

final class TocDeclineListener implements DialogInterface.OnClickListener {
    final SplashActivity activity;

    TocDeclineListener(SplashActivity a) {
        activity = a;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // If one cancels, exit the app
        activity.finish();
    }
}
