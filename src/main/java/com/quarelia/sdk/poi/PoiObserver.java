/*
 * Receives each POI dispatched by PoiManager.dispatchTrigger, which may be null.
 */
package com.quarelia.sdk.poi;

public interface PoiObserver {
   void onPoi(POI poi);
}
