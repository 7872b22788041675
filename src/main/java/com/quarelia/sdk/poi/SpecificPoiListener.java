/*
 * Receives one fetched POI, or a state code with -1 meaning no response.
 */
package com.quarelia.sdk.poi;

public interface SpecificPoiListener {
   void onError(int state);

   void onSuccess(POI poi);
}
