/*
 * Wraps a caller's PoiCreateListener so that each create outcome is first queued to the data
 * collector's recorder, then forwarded. Recording happens only while the collector exists, is not
 * stopped and has a sink; a null wrapped listener simply gets no callback.
 */
package com.quarelia.sdk.poi;

import com.quarelia.sdk.collector.DataCollector;
import com.quarelia.sdk.collector.PoiDetailRecord;
import com.quarelia.sdk.collector.PoiIdRecord;
import com.quarelia.sdk.collector.Recorder;

public final class CreatePoiReportingListener implements PoiCreateListener {
   final POI poi;
   final PoiCreateListener listener;
   final PoiManager manager;

   public CreatePoiReportingListener(PoiManager manager, PoiCreateListener listener, POI poi) {
      this.manager = manager;
      this.listener = listener;
      this.poi = poi;
   }

   @Override
   public final void onError(int state) {
      DataCollector collector = this.manager.collector;
      POI poi = this.poi;
      if(collector != null && !collector.stopped) {
         Recorder sink = collector.sink;
         if(sink != null) {
            // On failure the POI captured at construction is recorded as a detail record.
            sink.enqueue(new PoiDetailRecord(sink, poi));
         }
      }

      if(this.listener != null) {
         this.listener.onError(state);
      }

   }

   @Override
   public final void onSuccess(POI poi) {
      DataCollector collector = this.manager.collector;
      if(collector != null && !collector.stopped) {
         Recorder sink = collector.sink;
         if(sink != null) {
            // On success the delivered POI is recorded instead of the one captured at
            // construction.
            sink.enqueue(new PoiIdRecord(sink, poi));
         }
      }

      if(this.listener != null) {
         this.listener.onSuccess(poi);
      }

   }
}
