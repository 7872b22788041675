package com.quarelia.app;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

final class ReloadRunnable implements Runnable {
    final UsesSDKActivity activity;

    ReloadRunnable(UsesSDKActivity usesSDKActivity) {
        this.activity = usesSDKActivity;
    }

    public final void run() {
        // Does nothing until the POI sheet exists; marks the destination, then updates the sheet.
        if (this.activity.poiSheet != null) {
            UsesSDKActivity.markDestinationActive(this.activity);
            this.activity.poiSheet.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
        }
    }
}
