package com.quarelia.app.navin;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quarelia.app.R;

/**
 * Runnable run during startup. Checked whether terms and conditions have been accepted, and
 * either launches the app or a TOC dialog. Skipped if back pressed.
 */
final class TocCheckRunnable implements Runnable {
    final SplashActivity activity;

    TocCheckRunnable(SplashActivity s) {
        activity = s;
    }

    @Override
    public final void run() {
        // Cleared before the back-press check, so the pending flag drops even when startup is
        // skipped.
        activity.startupPending = false;
        if (activity.backPressed) return;
        // Check if the user accepted the terms and conditions
        boolean checkedBefore = activity.prefs.getBoolean("TOC", false);
        // Acceptance is one boolean under "TOC". A missing value counts as not accepted.
        if (checkedBefore) {
            // If he did, launch the app
            activity.waitingTocAccept = false;
            activity.launchMainActivity();
        } else {
            // Otherwise, display the dialog
            SplashActivity a = activity;
            LayoutInflater inflater = a.getLayoutInflater();
            // No parent is passed because the AlertDialog supplies the container.
            View dialogView = inflater.inflate(R.layout.toc_popup, null);
            TextView linkText = (TextView) dialogView.findViewById(R.id.toc_popup_link);
            linkText.setOnClickListener(new TocLinkClickListener(a));

            // Not cancelable, so only the two buttons close the dialog.
            AlertDialog builder = new AlertDialog.Builder(a).setView(dialogView).
                    setPositiveButton("I Agree", new TocAcceptListener(a)).
                    setNegativeButton("Cancel", new TocDeclineListener(a)).
                    setCancelable(false).create();
            // The first-open event below is logged every time the dialog appears, so a user who
            // declined and returns is counted again.
            builder.show();

            // Log as a first time user
            Analytics.logFirstTimeOpenApp();
        }
    }
}
