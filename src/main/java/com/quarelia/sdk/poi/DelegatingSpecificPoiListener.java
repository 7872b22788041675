/*
 * Forwards single-POI results unchanged to the wrapped listener; PoiManager.fetchPoi wraps callers
 * with it, and a null callback fails on the first result.
 */
package com.quarelia.sdk.poi;

final class DelegatingSpecificPoiListener implements SpecificPoiListener {
   final SpecificPoiListener callback;
   final PoiManager manager;

   DelegatingSpecificPoiListener(PoiManager manager, SpecificPoiListener callback) {
      this.manager = manager;
      this.callback = callback;
   }

   @Override
   public final void onError(int state) {
      this.callback.onError(state);
   }

   @Override
   public final void onSuccess(POI poi) {
      this.callback.onSuccess(poi);
   }
}
