package com.quarelia.sdk.poi;

/**
 * Reply to a POI upload. State 0 marks success, and id then carries the new POI's id.
 */
public class CreateNewPOI$Response {
   public String id;
   final CreateNewPOI this$0;
   public int state;

   public CreateNewPOI$Response(CreateNewPOI task) {
      this.this$0 = task;
   }
}
