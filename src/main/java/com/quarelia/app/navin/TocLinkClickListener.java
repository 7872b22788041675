/*
 * Opens the terms page in a Custom Tab when the link in the terms dialog is tapped.
 */
package com.quarelia.app.navin;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.browser.customtabs.CustomTabsIntent;

final class TocLinkClickListener implements View.OnClickListener {
    final SplashActivity activity;

    TocLinkClickListener(SplashActivity a) {
        activity = a;
    }

    @Override
    public final void onClick(View view) {
        Uri uri = Uri.parse("https://app-terms.example/tac/");
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        CustomTabsIntent customTabsIntent = builder.build();
        // NEW_TASK is needed because the tab is launched from the application context rather than
        // an activity.
        customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        customTabsIntent.launchUrl(activity.getApplicationContext(), uri);
    }
}
