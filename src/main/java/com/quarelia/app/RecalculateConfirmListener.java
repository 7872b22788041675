/*
 * No action of the recalculate prompt. It sets recalcDismissed on the DirectionsListener, so later
 * mode changes post no prompt, then dismisses the popup.
 */
package com.quarelia.app;

final class RecalculateConfirmListener implements ResultListener {
    final RecalculateRunnable task;

    @Override
    public final void onResult(PopupBuilder popup) {
        task.outer.recalcDismissed = true;
        popup.dismiss();
    }

    RecalculateConfirmListener(RecalculateRunnable task) {
        this.task = task;
    }
}
