package com.quarelia.app;

import com.quarelia.sdk.poi.POI;

/**
 * Receives the picked POI and each new camera bearing.
 */
interface PoiSelectionListener {
    void onPoiSelected(POI poi);
    void onBearingChanged(float bearing);
}
