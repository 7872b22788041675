/*
 * Receives nearby POIs, or a state code where -1 means no response.
 */
package com.quarelia.sdk.poi;

public interface PoisRadiusListener {
   void onError(int state);

   void onSuccess(POI[] pois);
}
