package com.quarelia.sdk.poi;

/**
 * Search reply. results may contain null entries, which search skips.
 */
public class SearchPOIs$Response {
   public POI[] results;
   final SearchPOIs this$0;
   public int state;

   public SearchPOIs$Response(SearchPOIs task) {
      this.this$0 = task;
   }
}
