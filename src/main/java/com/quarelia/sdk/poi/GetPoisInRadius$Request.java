package com.quarelia.sdk.poi;

import java.util.Locale;

/**
 * Snapshot of the radius query. hl holds the default locale's language display name, such as
 * "English", not a code.
 */
public class GetPoisInRadius$Request {
   public int floor;
   public String hl;
   public double lat;
   public double lng;
   final GetPoisInRadius this$0;
   public int zoom;

   GetPoisInRadius$Request(GetPoisInRadius task, double lat, double lng, int floor, int zoom) {
      this.this$0 = task;
      this.lat = lat;
      this.lng = lng;
      this.floor = floor;
      this.zoom = zoom;
      this.hl = Locale.getDefault().getDisplayLanguage();
   }
}
