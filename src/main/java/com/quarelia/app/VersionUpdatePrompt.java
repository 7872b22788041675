/*
 * When an update is required, shows a yes/no popup announcing a new version. Yes goes to
 * UpdateAcceptListener, and no goes to UpdateDeclineListener, which finishes the activity.
 */
package com.quarelia.app;

final class VersionUpdatePrompt implements UpdateRequiredCallback {
    final UsesSDKActivity activity;

    VersionUpdatePrompt(UsesSDKActivity activity) {
        this.activity = activity;
    }

    public final void onUpdateRequired() {
        PopupBuilder builder = this.activity.popupManager.createPopup().setMessage(this.activity.getString(R.string.new_version_message)).setPositiveText(this.activity.getString(R.string.yes)).setNegativeText(this.activity.getString(R.string.no));
        // Accept handling goes in positiveListener and decline handling in negativeListener.
        builder.positiveListener = new UpdateAcceptListener(this);
        builder.negativeListener = new UpdateDeclineListener(this);
        builder.autoDismiss = false;
        // Both listeners are attached before show, so the first button press already reaches them.
        builder.show();
    }
}
