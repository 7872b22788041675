/*
 * Shows or hides the recalculate prompt on the UI thread for DirectionsListener. Its recalcDialog
 * field makes sure only one prompt exists at a time.
 */
package com.quarelia.app;

final class RecalculateRunnable implements Runnable {
    final DirectionsListener outer;
    final boolean show;
    @Override
    public final void run() {
        // A show request while a prompt exists, or a hide request while none exists, does nothing.
        if (show && outer.recalcDialog == null) {
            PopupBuilder popup = outer.activity.popupManager.createPopup()
                    .setMessage(outer.activity.getString(R.string.should_recalculate_message))
                    .setPositiveText(outer.activity.getString(R.string.yes))
                    .setNegativeText(outer.activity.getString(R.string.no));
            // autoDismiss is off; both button listeners call dismiss themselves.
            popup.autoDismiss = false;
            popup.positiveListener = new RecalculateAcceptListener(this);
            popup.negativeListener = new RecalculateConfirmListener(this);
            outer.recalcDialog = popup.show();
        } else if (!show && outer.recalcDialog != null) {
            outer.recalcDialog.dismiss();
            // Clearing the reference lets the next show request build a new prompt.
            outer.recalcDialog = null;
        }
    }

    RecalculateRunnable(DirectionsListener outer, boolean show) {
        this.outer = outer;
        this.show = show;
    }
}
