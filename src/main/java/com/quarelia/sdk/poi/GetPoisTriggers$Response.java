package com.quarelia.sdk.poi;

/**
 * Trigger reply. results is read only when state is 0.
 */
public class GetPoisTriggers$Response {
   public POI[] results;
   final GetPoisTriggers this$0;
   public int state;

   public GetPoisTriggers$Response(GetPoisTriggers task) {
      this.this$0 = task;
   }
}
