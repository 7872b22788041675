/*
 * Forwards SDK routing events to the activity's dialogs and floor picker. It also holds the state
 * for the recalculate prompt. recalcDialog is the popup that RecalculateRunnable shows.
 * recalcDismissed is set when the user declines that prompt, and it blocks further show or hide
 * requests until the next route is ready.
 */
package com.quarelia.app;

import com.quarelia.sdk.directions.DirectionProgress;
import com.quarelia.sdk.poi.POI;

final class DirectionsListener implements DirectionsCallbacks {
    final UsesSDKActivity activity;

    PopupBuilder recalcDialog;
    boolean recalcDismissed;

    @Override
    public final void onReroute() {
        UsesSDKActivity.showCalculatingDirectionsDialog(activity);
    }

    @Override
    public final void onRouteCancelled() {
        UsesSDKActivity.showDirectionsFailedDialog(activity);
    }

    @Override
    public final void onRouteEmpty() {
        UsesSDKActivity.showAlreadyAtDestinationDialog(activity);
    }

    @Override
    public final void onRouteReady() {
        activity.dismissDirectionsDialog();
        // A newly ready route re-arms the recalculate prompt after the user has declined it.
        recalcDismissed = false;
    }

    @Override
    public final void onOffRoute() {
        UsesSDKActivity.showRecalculatingDirectionsDialog(activity);
    }

    @Override
    public final void onDestinationReached(POI poi) {
        UsesSDKActivity.onDestinationReached(activity, poi);
    }

    @Override
    public final void onStepUpdate(DirectionProgress progress) {
        // An update without a progress or a direction is ignored.
        if (progress == null || progress.direction == null) return;
        // For a get-inside step, the floor picker switches to the step's end altitude rounded to
        // an int. For example, 2.4 gives floor 2 and 2.6 gives floor 3.
        if (progress.direction.isGetInside()) {
            activity.floorsFragment.setFloor((int) Math.round(progress.direction.getEndLocation().getAltitude()), true);
        }
    }

    @Override
    public final synchronized void onNavigationModeChanged(boolean show) {
        if (!recalcDismissed) {
            // The prompt is created or dismissed on the UI thread by RecalculateRunnable. Once
            // declined, no runnable is posted.
            activity.runOnUiThread(new RecalculateRunnable(this, show));
        }
    }

    DirectionsListener(UsesSDKActivity activity) {
        super();
        this.activity = activity;
        this.recalcDialog = null;
        this.recalcDismissed = false;
    }
}
