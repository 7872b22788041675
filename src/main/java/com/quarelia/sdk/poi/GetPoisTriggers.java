/*
 * Fetches trigger POIs near a coordinate and floor on a background thread and delivers them to a
 * PoisTriggerListener on the main thread. Unlike the other fetch tasks it has a public constructor
 * and no static starter, so the caller must run execute or executeOnExecutor itself; PoiManager
 * has a public field of this type.
 */
package com.quarelia.sdk.poi;

import android.os.AsyncTask;

import com.quarelia.sdk.NavinApiManager;
import com.quarelia.sdk.SdkInstance;

import java.util.Locale;

public final class GetPoisTriggers extends AsyncTask {
   private PoisTriggerListener listener;
   private Request request;
   private Response response;

   public GetPoisTriggers(double lat, double lng, int floor, PoisTriggerListener listener) {
      this.request = new Request(lat, lng, floor);
      this.listener = listener;
   }

   private String doRequest() {
      try {
         NavinApiManager manager = SdkInstance.getApiManager();
         Request request = this.request;
         double lat = request.lat;
         double lng = request.lng;
         int floor = request.floor;
         String language = NavinApiManager.getLanguageCode();
         this.response = manager.api.poiTriggersGet(lat, lng, floor, language, manager.packageName, manager.packageSignature);
         // Log message is built but never emitted.
         StringBuilder message = new StringBuilder("success: ");
         message.append(this.response);
      } catch (Exception ignored) {
      }

      return null;
   }

   @Override
   protected final Object doInBackground(Object[] params) {
      return this.doRequest();
   }

   @Override
   protected final void onPostExecute(Object result) {
      // Only success reaches the listener: a thrown call, a null response or a non-zero state ends
      // the task silently, so the listener never sees errors.
      if(this.response != null && this.response.state == 0) {
         this.listener.onSuccess(this.response.results);
      }

   }

   public static class Request {
      public int floor;
      public String hl;
      public double lat;
      public double lng;

      Request(double lat, double lng, int floor) {
        this.lat = lat;
        this.lng = lng;
        this.floor = floor;
        this.hl = Locale.getDefault().getDisplayLanguage();
      }
   }

   public static class Response {
      public POI[] results;
      public int state;
   }
}
