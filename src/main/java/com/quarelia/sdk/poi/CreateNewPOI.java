/*
 * Uploads a POI through the shared API manager on a pooled background thread and reports the
 * outcome on the main thread. create builds and starts the task; doInBackground stores the
 * server's Response in a field, which onPostExecute reads afterwards to choose success or error.
 */
package com.quarelia.sdk.poi;

import android.os.AsyncTask;

import com.quarelia.sdk.NavinApiManager;
import com.quarelia.sdk.SdkInstance;

public final class CreateNewPOI extends AsyncTask {
   private PoiCreateListener listener;
   private POI poi;
   private Response response;

   private CreateNewPOI(POI poi, PoiCreateListener listener) {
      this.poi = poi;
      this.listener = listener;
   }

   private String doRequest() {
      try {
         NavinApiManager manager = SdkInstance.getApiManager();
         // Any exception here is swallowed and leaves response null, which onPostExecute reports
         // as state -1.
         this.response = manager.api.poiPut(this.poi, manager.packageName, manager.packageSignature);
         // Log message is built but never emitted.
         StringBuilder message = new StringBuilder("success: ");
         message.append(this.response);
      } catch (Exception ignored) {
      }

      return null;
   }

   public static void create(POI poi, PoiCreateListener listener) {
      (new CreateNewPOI(poi, listener)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
   }

   @Override
   protected final Object doInBackground(Object[] params) {
      return this.doRequest();
   }

   @Override
   protected final void onPostExecute(Object result) {
      if(this.response != null && this.response.state == 0) {
         // Writes the server-assigned id into the same POI object the caller passed in, before
         // handing it back.
         this.poi.setId(this.response.id);
         this.listener.onSuccess(this.poi);
      } else {
         PoiCreateListener callback = this.listener;
         int state;
         if(this.response == null) {
            state = -1;
         } else {
            state = this.response.state;
         }

         callback.onError(state);
      }

   }

   public static class Response {
      public String id;
      public int state;
   }
}
