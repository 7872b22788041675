/*
 * Finishes the activity when the popup reports a result. The popup argument is not used.
 */
package com.quarelia.app;

final class ExitDialogListener implements ResultListener {
    final UsesSDKActivity activity;
    @Override
    public final void onResult(PopupBuilder popup) {
        activity.finish();
    }

    ExitDialogListener(UsesSDKActivity activity) {
        this.activity = activity;
    }
}
