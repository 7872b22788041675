/*
 * Forwards both POI-radius callbacks unchanged to the wrapped listener; the callback must be
 * non-null, since each call dereferences it without a check.
 */
package com.quarelia.sdk.poi;

public final class DelegatingPoisListener implements PoisRadiusListener {
   final PoisRadiusListener callback;
   final PoiManager manager;

   public DelegatingPoisListener(PoiManager manager, PoisRadiusListener callback) {
      this.manager = manager;
      this.callback = callback;
   }

   @Override
   public final void onSuccess(POI[] pois) {
      this.callback.onSuccess(pois);
   }

   @Override
   public final void onError(int state) {
      this.callback.onError(state);
   }
}
