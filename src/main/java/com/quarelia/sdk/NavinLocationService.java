/*
 * Runs the SDK's positioning as an Android bound service and relays its results to a client over a
 * Messenger. onCreate starts a fresh data-collection session, fetches the shared directions,
 * friends and POI managers, and wires up a LocationTracker with its sensors. It registers this
 * service as a listener on both the tracker and the POI manager, and onDestroy unregisters and
 * stops the same pieces. Each listener callback packs its data into a Message whose what code
 * names the event and sends it through replyMessenger. onLocation also passes each fix on to the
 * friends, POI and route managers.
 */
package com.quarelia.sdk;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.quarelia.sdk.beacon.ScanManager;
import com.quarelia.sdk.collector.DataCollector;
import com.quarelia.sdk.collector.DrainTask;
import com.quarelia.sdk.collector.Recorder;
import com.quarelia.sdk.collector.WriterLoop;
import com.quarelia.sdk.directions.DirectionsManager;
import com.quarelia.sdk.friends.FriendsManager;
import com.quarelia.sdk.geo.GeoUtils;
import com.quarelia.sdk.geo.LocationUtils;
import com.quarelia.sdk.poi.GetPoisTriggers;
import com.quarelia.sdk.poi.NearestTriggerListener;
import com.quarelia.sdk.poi.POI;
import com.quarelia.sdk.poi.PoiManager;

import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;

public class NavinLocationService extends Service
    implements NavinServiceListener
{

    /**
     * Taken from SdkInstance in onCreate and stopped in onDestroy; it may be null, in which case
     * no collection session is started.
     */
    DataCollector collectionManager;
    LocationTracker locationEngine;
    long lastUpdateTime;
    /**
     * Nothing in this class assigns it. While it is null, every send throws a
     * NullPointerException, which each callback catches and then drops the message.
     */
    Messenger replyMessenger;
    /**
     * Client messages arrive through ServiceMessageHandler; onBind hands out this messenger's
     * binder.
     */
    Messenger serviceMessenger;
    NavinLocation lastLocation;
    private DirectionsManager routeTracker;
    private PoiManager poiManager;
    private FriendsManager friendsTracker;
    /**
     * The last status that was sent successfully. It starts at 3, so a first status of 3 is never
     * reported.
     */
    int updateMode;
    /**
     * Set to true in onDestroy and never cleared in this class.
     */
    boolean destroyed;
    boolean bound;

    public NavinLocationService()
    {
        lastUpdateTime = 0x7fffffffffffffffL;
        serviceMessenger = new Messenger(new ServiceMessageHandler(this));
        updateMode = 3;
        destroyed = false;
        bound = false;
    }

    // Sends an empty message of type 1 to the bound client, if any.
    static void notifyClient(NavinLocationService service)
    {
        // The NullPointerException catch covers both a missing client and a null service argument.
        try
        {
            Message message = Message.obtain(null, 1);
            service.replyMessenger.send(message);
        }
        catch (RemoteException e) { }
        catch (NullPointerException e) { }
    }

    @Override
    public final void onSensitivityChanged(float sensitivity)
    {
        try
        {
            // Across this class the what codes are 0 indoor location, 1 notify, 2 location, 3
            // sensitivity, 4 status, 6 state toggle, 7 count, 8 level, 9 event and 10 POI; the
            // client must decode messages by these codes.
            Message message = Message.obtain(null, 3);
            message.obj = Float.valueOf(sensitivity);
            replyMessenger.send(message);
            return;
        }
        catch (RemoteException e)
        {
            return;
        }
        catch (NullPointerException e)
        {
            return;
        }
    }

    @Override
    public final void onLocation(NavinLocation location)
    {
        Object args[] = new Object[1];
        args[0] = location.toString();
        // Stored before anything is sent, so lastLocation is current even when no client is bound.
        lastLocation = location;
        try
        {
            Message message = Message.obtain(null, 2);
            message.obj = location;
            replyMessenger.send(message);
        }
        catch (RemoteException e) { }
        catch (NullPointerException e) { }
        // The managers get the fix after the client message, whether or not that send succeeded.
        if (friendsTracker != null)
        {
            friendsTracker.setLocation(location);
        }
        if (poiManager != null)
        {
            PoiManager manager = poiManager;
            synchronized (PoiManager.lock)
            {
                // Reload POI triggers once the position moved 15 m or more, or the altitude changed.
                if (location != null && (manager.lastLocation == null || !(GeoUtils.haversineDistance(manager.lastLocation, location) < 15D) || !(Math.abs(manager.lastLocation.getAltitude() - location.getAltitude()) < 0.0001D)))
                {
                    // Example: a previous trigger point 10 m away at the same altitude skips the
                    // reload, while 20 m away, or a move from altitude 1.0 to 2.0, reloads.
                    // Because the test negates a less-than, a NaN distance also reloads.
                    manager.lastLocation = location;
                    Location triggerLocation = manager.lastLocation;
                    // The floor sent is the altitude rounded to an int, the same rule as
                    // NavinLocation.getFloor. NearestTriggerListener receives the location the
                    // request was built for.
                    GetPoisTriggers triggerRequest = new GetPoisTriggers(triggerLocation.getLatitude(), triggerLocation.getLongitude(), (int)Math.round(triggerLocation.getAltitude()), new NearestTriggerListener(manager, triggerLocation));
                    // This is the monitor already held, so re-entering it is allowed. The old
                    // request is cancelled before the new one replaces it, leaving at most one
                    // tracked trigger request.
                    synchronized (PoiManager.lock)
                    {
                        if (manager.triggers != null)
                        {
                            manager.triggers.cancel(true);
                        }
                        manager.triggers = triggerRequest;
                        triggerRequest.execute(new String[0]);
                    }
                }
            }
        }
        if (routeTracker != null)
        {
            // The route tracker gets the fix last, after the client, friends and POI steps.
            routeTracker.updateLocation(location);
        }
        (new StringBuilder("onLocation: ")).append(location);
    }

    @Override
    public final void onLocationIndoor(NavinLocation location, int state)
    {
        try
        {
            // what code 0 sends the location in obj and the indoor state in arg1.
            Message message = Message.obtain(null, 0);
            message.obj = location;
            message.arg1 = state;
            replyMessenger.send(message);
        }
        catch (RemoteException e)
        {
            return;
        }
        catch (NullPointerException e)
        {
            return;
        }
    }

    @Override
    public final void onStateToggled(boolean enabled)
    {
        try
        {
            Message message = Message.obtain(null, 6);
            message.obj = Boolean.valueOf(enabled);
            replyMessenger.send(message);
            return;
        }
        catch (RemoteException e)
        {
            return;
        }
        catch (NullPointerException e)
        {
            return;
        }
    }

    @Override
    public final void onStatusChanged(int status)
    {
        // Only a change is sent, and updateMode moves only after send returns. Example: updateMode
        // is 3 and status 1 arrives with no client; nothing is sent, updateMode stays 3, and the
        // next status 1 tries again.
        if (status != updateMode)
        {
            try
            {
                Message message = Message.obtain(null, 4);
                message.obj = Integer.valueOf(status);
                replyMessenger.send(message);
                updateMode = status;
            }
            catch (RemoteException e) { }
            catch (NullPointerException e) { }
        }
    }

    @Override
    public final void onCountChanged(int count)
    {
        try
        {
            Message message = Message.obtain(null, 7);
            message.arg1 = count;
            replyMessenger.send(message);
            return;
        }
        catch (RemoteException e)
        {
            return;
        }
        catch (NullPointerException e)
        {
            return;
        }
    }

    @Override
    public final void onLevelChanged(int level)
    {
        // Level 2 refreshes the route tracker's lastRouteTime before the level is forwarded.
        if (level == 2 && routeTracker != null)
        {
            routeTracker.lastRouteTime = System.currentTimeMillis();
        }
        try
        {
            Message message = Message.obtain(null, 8);
            message.arg1 = level;
            replyMessenger.send(message);
            return;
        }
        catch (RemoteException e)
        {
            return;
        }
        catch (NullPointerException e)
        {
            return;
        }
    }

    @Override
    public final void onEvent(int type, String text)
    {
        try
        {
            Message message = Message.obtain(null, 9);
            message.arg1 = type;
            message.obj = text;
            replyMessenger.send(message);
            return;
        }
        catch (RemoteException e)
        {
            return;
        }
        catch (NullPointerException e)
        {
            return;
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Every bind gets the same Messenger binder, so all clients reach one handler, while
        // replies go only to whatever replyMessenger holds.
        return serviceMessenger.getBinder();
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        collectionManager = SdkInstance.getCollector();
        if (collectionManager != null)
        {
            DataCollector collector = collectionManager;
            synchronized (DataCollector.lock)
            {
                // Start a new collection session; the previous recorder is stopped and drained on its own thread.
                if (!collector.stopped)
                {
                    // A session is named C_ followed by the current epoch milliseconds.
                    String sessionName = String.format("C_%s", new Object[] {
                        Long.valueOf(System.currentTimeMillis())
                    });
                    Recorder previousRecorder = collector.sink;
                    // collector.sink is swapped to the new recorder first, and the old one is kept
                    // in previousRecorder so it can be stopped afterwards.
                    collector.sink = new Recorder(collector.context, sessionName, collector.gameId, collector.configKey);
                    Recorder recorder = collector.sink;
                    Object recorderLock = recorder.lock;
                    startRecorder:
                    {
                        // State 0 means not started. Checking it and setting it to 1 under the
                        // recorder's own lock lets only one caller create the queue and writer
                        // thread; the labelled break skips both if the recorder had already
                        // started.
                        synchronized (recorderLock)
                        {
                            if (recorder.state != 0)
                            {
                                break startRecorder;
                            }
                            recorder.state = 1;
                        }
                        // Bounded buffer of at most 300 items between producers and the WriterLoop
                        // thread.
                        recorder.queue = new ArrayBlockingQueue<>(300);
                        recorder.thread = new Thread(new WriterLoop(recorder));
                        recorder.thread.start();
                    }
                    // DataCollector.lock is already held here, so re-entry is allowed. The whole
                    // pending list is saved as comma-joined text under COLLECTIBLE_PENDING, and
                    // commit writes synchronously, so the entry is stored before onCreate
                    // continues.
                    synchronized (DataCollector.lock)
                    {
                        collector.pendingFiles.add(sessionName);
                        collector.prefs.edit().putString("COLLECTIBLE_PENDING", TextUtils.join(",", collector.pendingFiles)).commit();
                    }
                    if (previousRecorder != null)
                    {
                        // The old recorder is stopped on this thread, and its draining is handed
                        // to a new thread so onCreate does not wait for it.
                        previousRecorder.stop();
                        (new Thread(new DrainTask(collector, previousRecorder))).start();
                    }
                }
            }
        }
        // Any of these may be null; every use in this class checks for that first.
        routeTracker = SdkInstance.getDirectionsManager();
        friendsTracker = SdkInstance.getFriendsManager();
        poiManager = SdkInstance.getPoiManager();
        if (poiManager != null)
        {
            PoiManager manager = poiManager;
            synchronized (manager.listeners)
            {
                // The contains check stops a second registration from delivering each POI event
                // twice.
                if (!manager.listeners.contains(this))
                {
                    manager.listeners.add(this);
                }
            }
        }
        locationEngine = new LocationTracker(getApplicationContext());
        LocationTracker tracker = locationEngine;
        // The listener list is created on first use.
        if (tracker.listeners == null)
        {
            tracker.listeners = new ArrayList<>();
        }
        tracker.listeners.add(this);
        tracker = locationEngine;
        tracker.dataCollector = SdkInstance.getCollector();
        tracker.motionState = new TrendDetector();
        tracker.networkState = new TrendTracker();
        // Starts at the maximum and is lowered to the seed's accuracy below when a seed is loaded.
        tracker.accuracyThreshold = Float.MAX_VALUE;
        tracker.currentMode = 0;
        if (tracker.currentLocation == null)
        {
            // Seed the tracker with the last stored location, or an unknown one.
            LastLocationStore cache = tracker.locationCache;
            cache.loadLastLocations();
            // Example: with no stored fix, the seed is lat 0, lng 0, altitude 0 with accuracy
            // Float.MAX_VALUE, so accuracyThreshold stays at the maximum.
            tracker.currentLocation = cache.lastNavinLocation == null ? LocationUtils.createLocation(0.0D, 0.0D, 0.0D, Float.MAX_VALUE) : cache.lastNavinLocation;
            tracker.accuracyThreshold = tracker.currentLocation.getAccuracy();
            tracker.positionFilter.setManualState(tracker.locationCache.getIndoorState());
        }
        // Falls back to the current location, so filteredLocation is set whenever currentLocation
        // is.
        if (tracker.filteredLocation == null)
        {
            tracker.filteredLocation = tracker.currentLocation;
        }
        LocationEventHandler eventHandler = new LocationEventHandler(tracker);
        tracker.sensorContract = new LocationSource(tracker.context, eventHandler);
        tracker.mapMatcher = new WifiScanThrottler(tracker.context, tracker.positionFilter);
        tracker.sensorManager = new ScanManager(tracker.context);
        tracker.sensorState = new HeadingTracker();
        // A fresh monitor that is handed only to the step listener.
        Object stepLock = new Object();
        tracker.motionDetector = new ThrottledNotifier(tracker);
        StepSensorListener stepListener = new StepSensorListener(tracker, stepLock);
        tracker.accelerometerMagneticSensor = new AccelerometerMagneticManager(tracker.context, stepListener);
        // Built after mapMatcher, sensorManager and sensorState, because it takes all three as
        // arguments.
        tracker.stateManager = new LocationProcessor(tracker.context, tracker.mapMatcher, tracker.sensorManager, tracker.sensorState, new NavigationEventListener(tracker));
        PressureFloorListener floorListener = new PressureFloorListener(tracker);
        tracker.fusionContract = new PressureSensorMonitor(tracker.context, floorListener);
        // mapMatcher starts before the other sensors. The pressure monitor starts only when
        // isAvailable reports a sensor, and that result is kept in pressureAvailable.
        tracker.mapMatcher.start();
        tracker.startSensors();
        tracker.pressureAvailable = tracker.fusionContract.isAvailable();
        if (tracker.pressureAvailable)
        {
            tracker.fusionContract.start();
        }
        tracker.buildingFloors = new NodeCache();
        // The tracker becomes the map graph's listener last, once every component above exists.
        tracker.mapGraph.setListener(tracker);
    }

    @Override
    public void onDestroy()
    {
        // Assumes onCreate ran, because locationEngine and its components are used without null
        // checks. Teardown roughly reverses setup: unregister from the POI manager, detach from
        // the map graph, stop every sensor and the locator's three trackers, and stop the
        // collector last.
        destroyed = true;
        if (poiManager != null)
        {
            PoiManager manager = poiManager;
            synchronized (manager.listeners)
            {
                manager.listeners.remove(this);
            }
        }
        LocationTracker tracker = locationEngine;
        tracker.mapGraph.setListener(null);
        tracker.currentMode = 0;
        tracker.mapMatcher.stop();
        tracker.stopSensors();
        PositioningEngine locator = tracker.stateManager.locator;
        locator.wifiTracker.stop();
        locator.sensorTracker.stop();
        locator.gpsTracker.stop();
        tracker.fusionContract.stop();
        tracker.accelerometerMagneticSensor.doUnbindService();
        tracker.sensorContract.stop();
        // Cleared so the tracker stops referring to the collector before the collector is stopped.
        tracker.dataCollector = null;
        if (collectionManager != null)
        {
            collectionManager.stop();
        }
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        // Returns the default, false, so Android does not call onRebind when a client binds again.
        return super.onUnbind(intent);
    }

    @Override
    public final void onPoi(POI poi)
    {
        try
        {
            // what code 10 sends the POI object in obj.
            Message message = Message.obtain(null, 10);
            message.obj = poi;
            replyMessenger.send(message);
            return;
        }
        catch (RemoteException e)
        {
            return;
        }
        catch (NullPointerException e)
        {
            return;
        }
    }
}
