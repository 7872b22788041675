/*
 * Click handler that collapses the main menu, then fully expands the settings bottom sheet through
 * its BottomSheetBehavior.
 */
package com.quarelia.app;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

final class SelectTabClickListener implements View.OnClickListener {
    final UsesSDKActivity activity;

    @Override
    public final void onClick(View v) {
        this.activity.collapseMainMenu();
        this.activity.settingsSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    SelectTabClickListener(UsesSDKActivity activity) {
        this.activity = activity;
    }
}
