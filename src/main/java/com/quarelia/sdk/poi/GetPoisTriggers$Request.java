package com.quarelia.sdk.poi;

import java.util.Locale;

/**
 * Snapshot of the trigger query. hl is the default locale's language display name.
 */
public class GetPoisTriggers$Request {
   public int floor;
   public String hl;
   public double lat;
   public double lng;
   final GetPoisTriggers this$0;

   GetPoisTriggers$Request(GetPoisTriggers task, double lat, double lng, int floor) {
      this.this$0 = task;
      this.lat = lat;
      this.lng = lng;
      this.floor = floor;
      this.hl = Locale.getDefault().getDisplayLanguage();
   }
}
