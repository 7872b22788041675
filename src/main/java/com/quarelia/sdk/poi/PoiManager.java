/*
 * Decides which trigger POIs may fire and fans the chosen ones out to observers and the quest
 * manager. Firing history lives in the TRIGGER_HISTORY preferences, keyed by POI id with the last
 * fire time in milliseconds; shouldTrigger reads it and dispatchTrigger writes it. Observers are
 * kept in the listeners list, which dispatchTrigger iterates while holding that list's monitor.
 */
package com.quarelia.sdk.poi;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.quarelia.sdk.collector.DataCollector;
import com.quarelia.sdk.quest.QuestManager;

import java.util.ArrayList;
import java.util.List;

public final class PoiManager {
   public static final Object lock = new Object();
   final DataCollector collector;
   public Location lastLocation;
   public final List<PoiObserver> listeners;
   final QuestManager questManager;
   final SharedPreferences sp;
   public GetPoisTriggers triggers;

   public PoiManager(Context context, DataCollector collector, QuestManager questManager) {
      this.collector = collector;
      this.questManager = questManager;
      this.sp = context.getSharedPreferences("TRIGGER_HISTORY", Context.MODE_PRIVATE);
      this.listeners = new ArrayList<>();
   }

   // Events always qualify; other triggers only if they have never fired before.
   static boolean shouldTrigger(PoiManager manager, POI poi) {
      // Alerts, non-trigger POIs and POIs without an id never qualify.
      if(poi != null && poi.isTrigger() && poi.getId() != null && !poi.isAlert()) {
         if(poi.isEvent()) {
            return true;
         }

         String id = poi.getId();
         // -1 is the default returned for a missing key, meaning this id has never fired.
         if(manager.sp.getLong(id, -1L) == -1L) {
            return true;
         }
      }

      return false;
   }

   // Notifies the observers and records when the POI fired.
   static void dispatchTrigger(PoiManager manager, POI poi) {
      synchronized(manager.listeners) {
         for(PoiObserver observer : manager.listeners) {
            observer.onPoi(poi);
         }
      }

      // A null POI still reaches observers but writes no history.
      if(poi != null && poi.getId() != null) {
         manager.sp.edit().putLong(poi.getId(), System.currentTimeMillis()).apply();
      }
   }

   static void dispatchEvent(PoiManager manager, POI poi) {
      if(manager.questManager != null) {
         manager.questManager.setEvent(poi);
      }
   }

   public static List<POI> searchPois(Location location, String query) {
      // Blocks the calling thread until the search request returns.
      return SearchPOIs.search(location, query);
   }

   public final void fetchPoi(String id, SpecificPoiListener listener) {
      GetSpecificPOI.fetch(id, new DelegatingSpecificPoiListener(this, listener));
   }
}
