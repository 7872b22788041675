/*
 * Turns a batch of trigger POIs into at most one trigger and one event nearest to a stored
 * location, then dispatches both through PoiManager. Candidates are first filtered by
 * PoiManager.shouldTrigger, then split by isEvent into two independent nearest searches.
 */
package com.quarelia.sdk.poi;

import android.location.Location;

import com.quarelia.sdk.geo.GeoUtils;

public final class NearestTriggerListener implements PoisTriggerListener {
   final Location location;
   final PoiManager manager;

   public NearestTriggerListener(PoiManager manager, Location location) {
      this.manager = manager;
      this.location = location;
   }

   // Picks the nearest qualifying trigger and the nearest qualifying event separately.
   @Override
   public final void onSuccess(POI[] pois) {
      // A null batch returns before dispatching, so observers are not notified at all.
      if(pois == null) {
         return;
      }

      POI nearestTrigger = null;
      double triggerDistance = 3.4028234663852886E38D;
      double eventDistance = 3.4028234663852886E38D;
      POI nearestEvent = null;

      for(POI candidate : pois) {
         if(PoiManager.shouldTrigger(this.manager, candidate)) {
            double distance = GeoUtils.haversineDistance(candidate.getLocation(), this.location);
            if(!candidate.isEvent()) {
               // Strict less-than keeps the first of equally distant candidates; e.g. non-events
               // at distances 120, 40 and 40 leave the first one at 40.
               if(nearestTrigger == null || distance < triggerDistance) {
                  nearestTrigger = candidate;
                  triggerDistance = distance;
               }
            } else if(nearestEvent == null || distance < eventDistance) {
               nearestEvent = candidate;
               eventDistance = distance;
            }
         }
      }

      // Log messages are built but never emitted.
      StringBuilder triggerMessage = new StringBuilder("onSuccess: ");
      triggerMessage.append(nearestTrigger == null ? "null" : nearestTrigger.getId());
      StringBuilder eventMessage = new StringBuilder("onSuccess: ");
      eventMessage.append(nearestEvent == null ? "null" : nearestEvent.getId());
      // Both dispatches run even when nothing qualified, so observers may get onPoi(null).
      PoiManager.dispatchTrigger(this.manager, nearestTrigger);
      PoiManager.dispatchEvent(this.manager, nearestEvent);
   }
}
