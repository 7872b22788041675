package com.quarelia.app;

/**
 * Hides the search bar while directions are paused and shows it again when they resume. Start and
 * stop go to the activity.
 */
final class SearchBarVisibilityListener implements NavigationEvents {
    final UsesSDKActivity activity;

    @Override
    public final void onDirectionsStart() {
        activity.showStopNavigationDialog();
    }

    @Override
    public final void onDirectionsStop() {
        UsesSDKActivity.openMainMenu(activity);
    }

    @Override
    public final void onDirectionsPause() {
        // Invisible rather than gone, so the container keeps its layout space while paused.
        activity.findViewById(R.id.search_bar_container).setVisibility(4);
        activity.guidelineController.setHidden(true);
    }

    @Override
    public final void onDirectionsResume() {
        activity.findViewById(R.id.search_bar_container).setVisibility(0);
        activity.guidelineController.setHidden(false);
    }

    SearchBarVisibilityListener(UsesSDKActivity activity) {
        this.activity = activity;
    }
}
