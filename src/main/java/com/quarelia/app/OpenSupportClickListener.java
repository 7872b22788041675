package com.quarelia.app;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.browser.customtabs.CustomTabsIntent;

final class OpenSupportClickListener implements View.OnClickListener {
    final UsesSDKActivity activity;

    @Override
    public final void onClick(View view) {
        this.activity.collapseMainMenu();
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        // The tab is launched from the application context, so it needs FLAG_ACTIVITY_NEW_TASK.
        customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        customTabsIntent.launchUrl(this.activity.getApplicationContext(), Uri.parse("https://maps-app.example/support/"));
    }

    OpenSupportClickListener(UsesSDKActivity activity) {
        this.activity = activity;
    }
}
