/*
 * Fetches the POIs around a coordinate, floor and zoom level on a pooled background thread and
 * hands them to a PoisRadiusListener on the main thread. The static current field, guarded by the
 * class lock through the synchronized fetch, lets each new fetch cancel the previous unfinished
 * task, so normally only the latest query reports. doInBackground stores the Response, which
 * onPostExecute reads to pick success or error.
 */
package com.quarelia.sdk.poi;

import android.os.AsyncTask;

import com.quarelia.sdk.NavinApiManager;
import com.quarelia.sdk.SdkInstance;

import java.util.Locale;

public final class GetPoisInRadius extends AsyncTask {
   private static GetPoisInRadius current;
   private PoisRadiusListener listener;
   private Request request;
   private Response response;

   private GetPoisInRadius(double lat, double lng, int floor, int zoom, PoisRadiusListener listener) {
      this.request = new Request(lat, lng, floor, zoom);
      this.listener = listener;
   }

   private String doRequest() {
      try {
         NavinApiManager manager = SdkInstance.getApiManager();
         Request request = this.request;
         double lat = request.lat;
         double lng = request.lng;
         int floor = request.floor;
         int zoom = request.zoom;
         // The language is taken from NavinApiManager at request time, not from the hl field
         // stored in the Request.
         String language = NavinApiManager.getLanguageCode();
         this.response = manager.api.poiRadiusGet(lat, lng, floor, zoom, language, manager.packageName, manager.packageSignature);
         // Log message is built but never emitted.
         StringBuilder message = new StringBuilder("success: ");
         message.append(this.response);
      } catch (Exception ignored) {
      }

      return null;
   }

   // Cancels a still running request before starting the new one.
   public static synchronized void fetch(double lat, double lng, int floor, int zoom, PoisRadiusListener listener) {
      if(current != null && current.getStatus() != AsyncTask.Status.FINISHED) {
         // AsyncTask runs onCancelled rather than onPostExecute for a cancelled task, so the
         // superseded listener receives no callback at all.
         current.cancel(true);
      }

      (current = new GetPoisInRadius(lat, lng, floor, zoom, listener)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
   }

   @Override
   protected final Object doInBackground(Object[] params) {
      return this.doRequest();
   }

   @Override
   protected final void onPostExecute(Object result) {
      if(this.response != null && this.response.state == 0) {
         this.listener.onSuccess(this.response.results);
      } else {
         PoisRadiusListener callback = this.listener;
         int state;
         if(this.response == null) {
            // A null response means the call threw or returned nothing and is reported as -1; any
            // non-zero server state is passed through, e.g. state 3 becomes onError(3).
            state = -1;
         } else {
            state = this.response.state;
         }

         callback.onError(state);
      }
   }

   public static class Request {
      public int floor;
      public String hl;
      public double lat;
      public double lng;
      public int zoom;

      Request(double lat, double lng, int floor, int zoom) {
        this.lat = lat;
        this.lng = lng;
        this.floor = floor;
        this.zoom = zoom;
        this.hl = Locale.getDefault().getDisplayLanguage();
      }
   }

   public static class Response {
      public POI[] results;
      public int state;
   }
}
