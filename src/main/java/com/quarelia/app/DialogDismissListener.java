/*
 * Dismisses the location-error popup and clears the activity's locationErrorPopup reference, so
 * the activity no longer holds a closed dialog.
 */
package com.quarelia.app;

final class DialogDismissListener implements ResultListener {
    final UsesSDKActivity activity;

    @Override
    public final void onResult(PopupBuilder popup) {
        popup.dismiss();
        activity.locationErrorPopup = null;
    }

    DialogDismissListener(UsesSDKActivity activity) {
        this.activity = activity;
    }
}
