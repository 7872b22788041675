/*
 * Confirms the parking spot. It passes the location chosen in ParkingListener to the activity's
 * parking marker update, then dismisses the popup.
 */
package com.quarelia.app;

import android.location.Location;

final class ParkingConfirmListener implements ResultListener {
    final ParkingListener outer;
    final Location location;
    @Override
    public final void onResult(PopupBuilder popup) {
        outer.activity.updateParkingMarker(location);
        popup.dismiss();
    }

    ParkingConfirmListener(ParkingListener outer, Location location) {
        this.outer = outer;
        this.location = location;
    }
}
