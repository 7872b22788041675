/*
 * Records acceptance of the terms under the TOC preference key, clears SplashActivity's terms gate
 * and retries the launch.
 */
package com.quarelia.app.navin;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class TocAcceptListener implements DialogInterface.OnClickListener {
    final SplashActivity splashActivity;
    TocAcceptListener(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = splashActivity.prefs.edit();
        editor.putBoolean("TOC", true);
        // commit writes synchronously, so the flag is stored before the launch can finish the
        // activity.
        editor.commit();
        splashActivity.waitingTocAccept = false;
        splashActivity.launchMainActivity();
    }
}
