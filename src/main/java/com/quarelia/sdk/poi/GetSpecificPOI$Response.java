package com.quarelia.sdk.poi;

/**
 * Single-POI reply. poi is read only when state is 0.
 */
public class GetSpecificPOI$Response {
   public POI poi;
   final GetSpecificPOI this$0;
   public int state;

   public GetSpecificPOI$Response(GetSpecificPOI task) {
      this.this$0 = task;
   }
}
