/*
 * Callback that receives the POI chosen from search results, called by ResultSelectionTask.
 */
package com.quarelia.app.search;

import com.quarelia.sdk.poi.POI;

public interface PoiSelectionListener {
    void onPoiSelected(POI poi);
}
