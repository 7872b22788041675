/*
 * Runs in the location service and acts on client messages by code, ignoring all of them once the
 * service is destroyed. Code 0 registers the reply messenger and starts sensors, 4099 starts
 * tracking once, and 4098 and 4097 start or stop the sensor contract. Codes 8195 to 8198 set the
 * floor, record data through the collection manager's sink, or force a manual position. Recording
 * happens only when a collector exists, is not stopped and has a sink.
 */
package com.quarelia.sdk;

import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.quarelia.sdk.collector.ByteRecord;
import com.quarelia.sdk.collector.DataCollector;
import com.quarelia.sdk.collector.LocationRecord;
import com.quarelia.sdk.collector.QuestEventRecord;
import com.quarelia.sdk.collector.Recorder;
import com.quarelia.sdk.collector.ShortRecord;
import com.quarelia.sdk.graph.Area;
import com.quarelia.sdk.quest.QuestManager;

final class ServiceMessageHandler extends Handler {
  final NavinLocationService service;
  
  ServiceMessageHandler(NavinLocationService svc) { this.service = svc; }
  
  public final void handleMessage(Message msg) {
    NavinLocationService s = this.service;
    if (s.destroyed)
      return;
    switch (msg.what) {
        case 0: {
            // Later replies go to this messenger; the client's connection listener sends code 0
            // first, with replyTo set to its incoming messenger.
            s.replyMessenger = msg.replyTo;
            LocationTracker engine = s.locationEngine;
            engine.accelerometerMagneticSensor.startAccelerometerMagneticReading();
            engine.sensorContract.start();
            // Reports with code 0 and resends the last indoor location, so a newly connected
            // client gets the current state straight away.
            engine.notifyLocation(0);
            s.onLocationIndoor(s.lastLocation, s.updateMode);
            break;
        }

        case 8195: {
                // The floor is set even when nothing is recorded.
                s.locationEngine.setFloor(msg.arg1);

                if (s.collectionManager != null) {
                    DataCollector collector = s.collectionManager;
                    // The floor is cast to short for the record, so a value outside its range
                    // wraps, e.g. 70000 becomes 4464.
                    short floor = (short) msg.arg1;
                    if (!collector.stopped) {
                        Recorder recorder = collector.sink;
                        if (recorder != null)
                            recorder.enqueue(new ShortRecord(recorder, floor));
                    }
                }

                break;
        }
        case 8196: {
            if (s.collectionManager != null) {
                DataCollector collector = s.collectionManager;
                if (!collector.stopped && collector.sink != null) {
                    QuestManager manager = SdkInstance.getQuestManager();
                    int questId = manager.getQuestId();
                    String eventId = manager.getEventId();
                    String gameId = collector.sink.fileName;
                    // The pending list and its stored copy change together under the shared lock.
                    // The list is saved as one comma-joined string, e.g. "a,b", and commit writes
                    // it before returning.
                    synchronized (DataCollector.lock) {
                        collector.pendingGames.add(gameId);
                        collector.prefs.edit()
                                .putString("COLLECTIBLE_GAMES_PENDING",
                                TextUtils.join(",", collector.pendingGames)).commit();
                    }
                    Recorder recorder = collector.sink;
                    if (recorder != null)
                        recorder.enqueue(new QuestEventRecord(recorder, questId, eventId));
                }
            }
            break;
        }

        case 8197: {
            if (s.collectionManager != null) {
                DataCollector collector = s.collectionManager;
                // obj must hold a Byte here.
                byte status = ((Byte)msg.obj).byteValue();
                if (!collector.stopped) {
                    Recorder recorder = collector.sink;
                    if (recorder != null)
                        recorder.enqueue(new ByteRecord(recorder, status));
                }
            }
            break;
        }

        case 8198: {
            if (s.collectionManager != null) {
                DataCollector collector = s.collectionManager;
                Location recorded = (Location)msg.obj;
                if (!collector.stopped) {
                    Recorder recorder = collector.sink;
                    if (recorder != null)
                        recorder.enqueue(new LocationRecord(recorder, recorded));
                }
            }
            LocationTracker lt = s.locationEngine;
            // A copy is changed, so the recorded Location keeps its own accuracy. The copy takes
            // accuracy 0 and the tracker's current altitude, while the floor below comes from the
            // message's altitude, e.g. 2.6 rounds to 3.
            Location loc = new Location((Location)msg.obj);
            loc.setAccuracy(0.0F);
            loc.setAltitude(lt.currentLocation.getAltitude());
            lt.accuracyThreshold = 0.0F;
            lt.currentLocation = loc;
            lt.filteredLocation = new Location(loc);
            lt.notifyLocation(13);
            Area snap = lt.mapGraph.currentSnap;
            // Manual state 1 needs a snapped building that contains the given location; otherwise
            // 0 is set. setManualState uses reason 4, so the listener hears it even when the state
            // is unchanged.
            if (snap != null && snap.isBuilding() && snap.contains((Location)msg.obj)) {
                lt.positionFilter.setManualState(1);
            } else {
                lt.positionFilter.setManualState(0);
            }
            lt.setFloor((int)Math.round(((Location)msg.obj).getAltitude()));
            break;
        }
        case 4099:
            // The bound flag makes this start run once per service instance.
            if (!s.bound) {
                s.bound = true;
                LocationTracker tracker = s.locationEngine;
                tracker.sensorContract.start();
                tracker.accelerometerMagneticSensor.startAccelerometerMagneticReading();
                tracker.mapMatcher.start();
                tracker.startSensors();
            }
            break;
        case 4098:
            s.locationEngine.sensorContract.start();
            if (s.collectionManager != null)
                s.collectionManager.forwardStatus(1);
            // While running, lastUpdateTime holds Long.MAX_VALUE; a stop sets it to the current
            // time.
            s.lastUpdateTime = 9223372036854775807L;
            break;
        case 4097:
            s.locationEngine.sensorContract.stop();
            if (s.collectionManager != null)
                s.collectionManager.forwardStatus(2);
            s.lastUpdateTime = System.currentTimeMillis();
            Handler timer = new Handler();
            // The timeout task runs 182000 ms (3 min 2 s) after the stop, on this thread's looper.
            timer.postDelayed(new ServiceTimeoutTask(s), 182000L);
            break;
    } 
  }
}
