/*
 * Click handler that hides the settings fragment's bottom sheet by moving its BottomSheetBehavior
 * to STATE_HIDDEN; the clicked view is ignored.
 */
package com.quarelia.app;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

final class SettingsButtonClickListener implements android.view.View.OnClickListener {
    final SettingsFragment fragment;

    SettingsButtonClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }
}
