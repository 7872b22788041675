/*
 * Click handler that collapses the main menu, then opens the privacy-policy page in a Custom Tab
 * with the builder's default look.
 */
package com.quarelia.app;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.browser.customtabs.CustomTabsIntent;

final class OpenPrivacyClickListener implements View.OnClickListener {
    final UsesSDKActivity activity;

    @Override
    public final void onClick(View view) {
        this.activity.collapseMainMenu();
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        // The tab is launched from the application context rather than an activity, and Android
        // allows that only with FLAG_ACTIVITY_NEW_TASK.
        customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        customTabsIntent.launchUrl(this.activity.getApplicationContext(), Uri.parse("https://maps-app.example/privacypolicy/"));
    }

    OpenPrivacyClickListener(UsesSDKActivity activity) {
        this.activity = activity;
    }
}
