/*
 * Callbacks for the info drawer's four buttons; only cancel-parking receives no POI.
 */
package com.quarelia.app;

import com.quarelia.sdk.poi.POI;

public interface PoiDrawerListener {
    public void onCancelParkingClicked();

    public void onNavigateClicked(POI poi);

    public void onImHereClicked(POI poi);

    public void onShareClicked(POI poi);
}
