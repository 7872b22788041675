/*
 * Bottom-sheet callback that drives the activity's menuBackgroundCover from the sheet, showing it
 * in every state except hidden and fading it as the sheet slides.
 */
package com.quarelia.app;

import android.view.View;

final class BottomSheetFadeCallback extends com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback {
    final UsesSDKActivity activity;

    BottomSheetFadeCallback(UsesSDKActivity usesSDKActivity) {
        this.activity = usesSDKActivity;
    }

    @Override
    public final void onStateChanged(View view, int state) {
        // State 5 is STATE_HIDDEN and maps to visibility 8 (GONE); any other state gives 0
        // (VISIBLE).
        this.activity.menuBackgroundCover.setVisibility(state == 5 ? 8 : 0);
    }

    @Override
    public final void onSlide(View view, float offset) {
        // The slide offset runs from -1 (hidden) to 1 (expanded), so alpha runs from 0 to 1; for
        // example, offset 0 gives alpha 0.5.
        this.activity.menuBackgroundCover.setAlpha((1.0F + offset) / 2.0F);
    }
}
