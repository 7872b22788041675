/*
 * Reads a number from a fetch response and calls the update callback only for status 200 with a
 * body that trims to an integer above the threshold. Errors, other statuses and non-numeric bodies
 * do nothing.
 */
package com.quarelia.app;

import com.quarelia.sdk.FetchCallback;

final class VersionCheckListener implements FetchCallback {
    final UpdateRequiredCallback callback;

    @Override
    public final void onError() {
    }

    @Override
    public final void onResult(int responseCode, String responseText) {
        if (responseText != null && responseCode == 200) {
            // For example, a body of " 98\n" trims to 98 and triggers the callback, while "97" or
            // "v98" returns without calling it.
            try {
                // Only a server value above 97 asks for an update.
                if (Integer.parseInt(responseText.trim()) <= 97) {
                    return;
                }
            } catch (NumberFormatException e) {
                return;
            }
            this.callback.onUpdateRequired();
        }
    }

    VersionCheckListener(UpdateRequiredCallback callback) {
        this.callback = callback;
    }
}
