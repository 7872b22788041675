/*
 * Listener for the negative choice of the update prompt; it finishes the activity that showed the
 * prompt.
 */
package com.quarelia.app;

final class UpdateDeclineListener implements ResultListener {
    final VersionUpdatePrompt owner;

    UpdateDeclineListener(VersionUpdatePrompt versionUpdatePrompt) {
        this.owner = versionUpdatePrompt;
    }

    public final void onResult(PopupBuilder builder) {
        this.owner.activity.finish();
    }
}
