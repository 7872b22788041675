/*
 * Finishes the activity when the popup reports a result. The popup argument is not used.
 */
package com.quarelia.app;

final class FinishDialogListener implements ResultListener {
    final UsesSDKActivity activity;

    @Override
    public final void onResult(PopupBuilder popup) {
        activity.finish();
    }

    FinishDialogListener(UsesSDKActivity activity) {
        this.activity = activity;
    }
}
