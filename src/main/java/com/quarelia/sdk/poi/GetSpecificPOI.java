/*
 * Loads one POI by id on a pooled background thread and reports it on the main thread through a
 * SpecificPoiListener. fetch is package-private and is reached through PoiManager.fetchPoi, which
 * wraps the caller's listener; each call starts an independent task, with no cancelling of earlier
 * ones. doRequest stores the Response for onPostExecute to inspect.
 */
package com.quarelia.sdk.poi;

import android.os.AsyncTask;

import com.quarelia.sdk.NavinApiManager;
import com.quarelia.sdk.SdkInstance;

import java.util.Locale;

public final class GetSpecificPOI extends AsyncTask {
   private SpecificPoiListener listener;
   private Request request;
   private Response response;

   private GetSpecificPOI(String id, SpecificPoiListener listener) {
      this.request = new Request(id);
      this.listener = listener;
   }

   private String doRequest() {
      try {
         NavinApiManager manager = SdkInstance.getApiManager();
         String id = this.request.id;
         String language = NavinApiManager.getLanguageCode();
         this.response = manager.api.poiGet(id, language, manager.packageName, manager.packageSignature);
         // Log message is built but never emitted.
         StringBuilder message = new StringBuilder("success: ");
         message.append(this.response);
      } catch (Exception ignored) {
      }

      return null;
   }

   static void fetch(String id, SpecificPoiListener listener) {
      (new GetSpecificPOI(id, listener)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
   }

   @Override
   protected final Object doInBackground(Object[] params) {
      return this.doRequest();
   }

   @Override
   protected final void onPostExecute(Object result) {
      int state;
      if(this.response != null && this.response.state == 0) {
         // A zero state counts as success even if the response carries a null poi, which is then
         // passed on as is.
         this.listener.onSuccess(this.response.poi);
      } else {
         SpecificPoiListener callback = this.listener;
         if(this.response == null) {
            // -1 stands for no response at all, as distinct from any state the server sent.
            state = -1;
         } else {
            state = this.response.state;
         }

         callback.onError(state);
      }

   }

   public static class Request {
      public String hl;
      public String id;

      Request(String id) {
        this.id = id;
        this.hl = Locale.getDefault().getDisplayLanguage();
      }
   }

   public static class Response {
      public POI poi;
      public int state;
   }
}
