package com.quarelia.app;

import android.content.Intent;
import android.net.Uri;

final class UpdateAcceptListener implements ResultListener {
    final VersionUpdatePrompt owner;

    UpdateAcceptListener(VersionUpdatePrompt versionUpdatePrompt) {
        this.owner = versionUpdatePrompt;
    }

    /**
     * Opens the store page of this package; the popup stays, so the app remains blocked until it
     * is updated.
     */
    public final void onResult(PopupBuilder builder) {
        this.owner.activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + this.owner.activity.getPackageName())));
    }
}
