/*
 * Searches POIs by text near a location. search builds the task and calls doRequest directly on
 * the caller's thread, then converts the stored Response into a list; search never starts the
 * AsyncTask path, and onPostExecute does nothing.
 */
package com.quarelia.sdk.poi;

import android.location.Location;
import android.os.AsyncTask;

import com.quarelia.sdk.NavinApiManager;
import com.quarelia.sdk.SdkInstance;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class SearchPOIs extends AsyncTask {
   private PoiFilter filter;
   private Request request;
   private Response response;

   private SearchPOIs(double lat, double lng, String query) {
      this.request = new Request(lat, lng, query);
      this.filter = null;
   }

   private String doRequest() {
      try {
         NavinApiManager manager = SdkInstance.getApiManager();
         Request request = this.request;
         double lat = request.lat;
         double lng = request.lng;
         String query = request.q;
         boolean external = request.external;
         // The language comes from NavinApiManager, not from the hl field.
         String language = NavinApiManager.getLanguageCode();
         this.response = manager.api.poiSearchGet(lat, lng, query, external, language, manager.packageName, manager.packageSignature);
         // Log message is built but never emitted.
         StringBuilder message = new StringBuilder("success: ");
         message.append(this.response);
      } catch (Exception ignored) {
      }

      return null;
   }

   // Runs the search synchronously on the calling thread.
   static List<POI> search(Location location, String query) {
      // location must be non-null; its latitude and longitude are read immediately.
      SearchPOIs task = new SearchPOIs(location.getLatitude(), location.getLongitude(), query);
      task.doRequest();
      List<POI> pois;
      // Any thrown exception, null response, null results or non-zero state yields an empty list,
      // never null.
      if(task.response != null && task.response.results != null && task.response.state == 0) {
         pois = new ArrayList<>();
         POI[] results = task.response.results;
         int length = results.length;

         for(int i = 0; i < length; ++i) {
            POI poi = results[i];
            // Null array entries are dropped; e.g. results of [a, null, b] give the list [a, b].
            if(poi != null) {
               pois.add(poi);
            }
         }
      } else {
         pois = new ArrayList<>();
      }

      return pois;
   }

   @Override
   protected final Object doInBackground(Object[] params) {
      return this.doRequest();
   }

   @Override
   protected final void onPostExecute(Object result) {
   }

   public static class Request {
      public boolean external;
      public String hl;
      public double lat;
      public double lng;
      public String q;

      Request(double lat, double lng, String q) {
        this.lat = lat;
        this.lng = lng;
        this.q = q;
        // Every search requests external results; no other code here changes this flag.
        this.external = true;
        this.hl = Locale.getDefault().getDisplayLanguage();
      }
   }

   public static class Response {
      public POI[] results;
      public int state;
   }
}
