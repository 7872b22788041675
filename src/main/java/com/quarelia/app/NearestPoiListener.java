/*
 * Callback interface that hands a single selected POI to its implementer.
 */
package com.quarelia.app;

import com.quarelia.sdk.poi.POI;

interface NearestPoiListener {
    void onPoiSelected(POI poi);
}
