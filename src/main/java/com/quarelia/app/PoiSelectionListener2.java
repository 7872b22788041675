package com.quarelia.app;

import com.quarelia.sdk.poi.POI;

/**
 * Single-method callback that receives one POI.
 */
interface PoiSelectionListener2 {
    void onPoiSelected(POI poi);
}
