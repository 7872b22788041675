package com.quarelia.sdk.poi;

/**
 * Radius reply. State 0 marks success, and results holds the POIs found.
 */
public class GetPoisInRadius$Response {
   public POI[] results;
   final GetPoisInRadius this$0;
   public int state;

   public GetPoisInRadius$Response(GetPoisInRadius task) {
      this.this$0 = task;
   }
}
