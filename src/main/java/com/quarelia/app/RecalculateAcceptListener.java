/*
 * Yes action of the recalculate prompt. It asks the SDK directions manager to refresh the route
 * and dismisses the popup. The task field is not read here.
 */
package com.quarelia.app;

final class RecalculateAcceptListener implements ResultListener {
    final RecalculateRunnable task;

    @Override
    public final void onResult(PopupBuilder popup) {
        com.quarelia.sdk.SdkInstance.getDirectionsManager().refresh();
        popup.dismiss();
    }

    RecalculateAcceptListener(RecalculateRunnable task) {
        this.task = task;
    }
}
