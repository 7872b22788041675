package com.quarelia.app;

import android.view.View;

/**
 * Hides the search bar while the directions panel shows and shows it again when the panel hides. The
 * panel's stop and menu buttons go to the activity.
 */
final class SearchBarVisibilityListener implements NavigationEvents {
    final UsesSDKActivity activity;

    @Override
    public final void onStopClicked() {
        activity.showStopNavigationDialog();
    }

    @Override
    public final void onMenuClicked() {
        UsesSDKActivity.openMainMenu(activity);
    }

    @Override
    public final void onDirectionsShown() {
        // Invisible rather than gone, so the container keeps its layout space while the panel shows.
        activity.findViewById(R.id.search_bar_container).setVisibility(View.INVISIBLE);
        activity.guidelineController.setHidden(true);
    }

    @Override
    public final void onDirectionsHidden() {
        activity.findViewById(R.id.search_bar_container).setVisibility(View.VISIBLE);
        activity.guidelineController.setHidden(false);
    }

    SearchBarVisibilityListener(UsesSDKActivity activity) {
        this.activity = activity;
    }
}
