/*
 * Positions the activity's bottomPartGuideline from three inputs: sheetTop and sheetExpanded,
 * which BottomSheetStateCallback sets, and hidden, which setHidden sets.
 */
package com.quarelia.app;

import com.quarelia.geo.DisplayUtils;

final class GuidelineController {
    final UsesSDKActivity activity;
    int sheetTop = 0;
    boolean sheetExpanded = false;
    boolean hidden = false;

    GuidelineController(UsesSDKActivity usesSDKActivity) {
        this.activity = usesSDKActivity;
    }

    final void setHidden(boolean hidden) {
        this.hidden = hidden;
        updateGuidelines();
    }

    final void updateGuidelines() {
        // An expanded sheet takes priority and pins the guideline sheetTop pixels from the top.
        // Passing -1 clears the other anchor, since a guideline uses either begin or end.
        if (this.sheetExpanded) {
            this.activity.bottomPartGuideline.setGuidelineEnd(-1);
            this.activity.bottomPartGuideline.setGuidelineBegin(this.sheetTop);
        } else if (this.hidden) {
            this.activity.bottomPartGuideline.setGuidelineBegin(-1);
            this.activity.bottomPartGuideline.setGuidelineEnd(DisplayUtils.dpToPx(80));
        } else {
            this.activity.bottomPartGuideline.setGuidelineBegin(-1);
            this.activity.bottomPartGuideline.setGuidelineEnd(0);
        }
    }
}
