package com.quarelia.sdk.poi;

import java.util.Locale;

/**
 * Holds the requested id. hl is the default locale's language display name.
 */
public class GetSpecificPOI$Request {
   public String hl;
   public String id;
   final GetSpecificPOI this$0;

   GetSpecificPOI$Request(GetSpecificPOI task, String id) {
      this.this$0 = task;
      this.id = id;
      this.hl = Locale.getDefault().getDisplayLanguage();
   }
}
