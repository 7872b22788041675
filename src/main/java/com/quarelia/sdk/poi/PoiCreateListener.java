/*
 * Receives a created POI, or a state code with -1 meaning no response.
 */
package com.quarelia.sdk.poi;

public interface PoiCreateListener {
   void onError(int state);

   void onSuccess(POI poi);
}
