package com.quarelia.app;

final class ReloadRunnable implements Runnable {
    final UsesSDKActivity activity;

    ReloadRunnable(UsesSDKActivity usesSDKActivity) {
        this.activity = usesSDKActivity;
    }

    public final void run() {
        // Does nothing until the POI sheet exists; content is cleared before the sheet is updated.
        if (this.activity.poiSheet != null) {
            this.activity.clearPoiSheetContent();
            this.activity.poiSheet.bM(6);
        }
    }
}
