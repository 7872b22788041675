package com.quarelia.sdk.poi;

import java.util.Locale;

/**
 * Search query snapshot. external starts true, and hl is the default locale's language display
 * name.
 */
public class SearchPOIs$Request {
   public boolean external;
   public String hl;
   public double lat;
   public double lng;
   public String q;
   final SearchPOIs this$0;

   SearchPOIs$Request(SearchPOIs task, double lat, double lng, String q) {
      this.this$0 = task;
      this.lat = lat;
      this.lng = lng;
      this.q = q;
      this.external = true;
      this.hl = Locale.getDefault().getDisplayLanguage();
   }
}
