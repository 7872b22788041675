/*
 * Positive action of the floor suggestion popup. It sends the suggested floor number to the
 * activity's location service, then dismisses the popup.
 */
package com.quarelia.app;

final class FloorConfirmListener implements ResultListener {
    final LocationUpdateListener outer;
    final int floor;
    @Override
    public final void onResult(PopupBuilder popup) {
        outer.activity.locationService.sendValue(floor);
        popup.dismiss();
    }

    FloorConfirmListener(LocationUpdateListener outer, int floor) {
        this.outer = outer;
        this.floor = floor;
    }
}
