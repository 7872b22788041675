/*
 * Receives trigger POIs; GetPoisTriggers calls it only on success.
 */
package com.quarelia.sdk.poi;

public interface PoisTriggerListener {
   void onSuccess(POI[] pois);
}
