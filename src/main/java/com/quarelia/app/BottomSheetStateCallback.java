/*
 * Keeps the activity's GuidelineController in step with a bottom sheet, and each callback
 * recomputes the guideline. Slides feed in the sheet's top edge, and state changes mark the sheet
 * as expanded in every state except hidden.
 */
package com.quarelia.app;

import android.view.View;

final class BottomSheetStateCallback extends com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback {
    final UsesSDKActivity activity;

    BottomSheetStateCallback(UsesSDKActivity usesSDKActivity) {
        this.activity = usesSDKActivity;
    }

    @Override
    public final void onStateChanged(View view, int state) {
        GuidelineController guidelineController = this.activity.guidelineController;
        guidelineController.sheetExpanded = state != 5;
        guidelineController.updateGuidelines();
        // Hiding the sheet (state 5, STATE_HIDDEN) while a destination is active clears that
        // destination, so closing the sheet also ends it.
        if (this.activity.destinationActive && state == 5) {
            this.activity.clearDestination();
        }
    }

    @Override
    public final void onSlide(View view, float offset) {
        GuidelineController guidelineController = this.activity.guidelineController;
        // sheetTop must be stored before updateGuidelines runs, because that method reads it
        // whenever sheetExpanded is true.
        guidelineController.sheetTop = view.getTop();
        guidelineController.updateGuidelines();
    }
}
