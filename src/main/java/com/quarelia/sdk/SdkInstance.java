package com.quarelia.sdk;

import android.content.Context;
import android.os.Build;

import com.quarelia.sdk.collector.DataCollector;
import com.quarelia.sdk.debug.DebugLog;
import com.quarelia.sdk.directions.DirectionsManager;
import com.quarelia.sdk.friends.FriendsManager;
import com.quarelia.sdk.graph.GraphManager;
import com.quarelia.sdk.poi.PoiManager;
import com.quarelia.sdk.quest.QuestManager;
import com.quarelia.sdk.tile.TileCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton made by getInstance; every static getter returns null until then.
 */
public final class SdkInstance {
    private static final Object lock = new Object();
    private static volatile SdkInstance instance;
    private List<LevelListener> listeners;
    /**
     * Integer.MAX_VALUE means no status has been reported yet.
     */
    private int status;

    Context                     appContext;
    AuthManager                 authManager;
    NavinApiManager             apiManager;
    TileCache                   dataStore;
    DataCollector collector;
    PoiManager                  poiManager;
    GraphManager                graph;
    FriendsManager              friendsManager;
    QuestManager                questManager;
    SdkConfig                   config;
    DirectionsManager           directionsManager;
    DeviceInfo                  settings;

    private SdkInstance(Context context, SdkConfig sdkConfig) {
        // Keeps the application context, which outlives any single activity.
        this.appContext = context.getApplicationContext();
        this.config = sdkConfig;
        this.status = Integer.MAX_VALUE;
        this.listeners = new ArrayList<>();
    }

    /**
     * Returns instance of location manager.
     *
     * @return instance of location manager
     */
    public static AuthManager getAuthManager() {
        if (instance == null) {
            return null;
        }

        // Set synchronously in createInstance, so non-null once an instance exists.
        return instance.authManager;
    }

    /**
     * Returns instance of Api Manager.
     *
     * @return instance of API manager
     */
    public static NavinApiManager getApiManager() {
        if (instance == null) {
            return null;
        }
        // Assigned by SdkInitTask on a background thread; null until then, or for good if the
        // server status stops setup (anything but 0 and 3).
        return instance.apiManager;
    }

    /**
     * Returns instance of DataStore Manager.
     *
     * @return instance of Data manager
     */
    public static TileCache getDataStore() {
        if (instance == null) {
            return null;
        }
        // Null when dataStoreEnabled is off, before init finishes, or after a server status that stops
        // setup.
        return instance.dataStore;
    }

    /**
     * Returns instance of Quest Manager.
     *
     * @return instance of quest manager
     */
    public static QuestManager getQuestManager() {
        if (instance == null) {
            return null;
        }
        // Null when questsEnabled is off, before init finishes, or after a server status that stops setup.
        return instance.questManager;
    }

    /**
     * Returns instance of POI Manager.
     *
     * @return instance of POI manager
     */
    public static PoiManager getPoiManager() {
        if (instance == null) {
            return null;
        }
        // Null when poiEnabled is off, before init finishes, or after a server status that stops setup.
        return instance.poiManager;
    }

    /**
     * Returns instance of Friends Manager.
     *
     * @return instance of Friends manager
     */
    public static FriendsManager getFriendsManager() {
        if (instance == null) {
            return null;
        }
        // Null when friendsEnabled is off, before init finishes, or after a server status that stops
        // setup.
        return instance.friendsManager;
    }

    /**
     * Returns instance of Data Collector.
     *
     * @return instance of Data Collector
     */
    public static DataCollector getCollector() {
        if (instance == null) {
            return null;
        }
        // Null when collectorEnabled is off, before init finishes, or after a server status that stops
        // setup.
        return instance.collector;
    }

    /**
     * Returns instance of Map Graph Manager
     *
     * @return instance of Map Graph Manager
     */
    public static GraphManager getGraph() {
        if (instance == null) {
            return null;
        }
        // Null before init finishes or after a server status that stops setup.
        return instance.graph;
    }

    /**
     * Returns device settings
     *
     * @return device settings
     */
    public static DeviceInfo getSettings() {
        if (instance == null) {
            return null;
        }
        return instance.settings;
    }

    public static DirectionsManager getDirectionsManager() {
        if (instance == null) {
            return null;
        }
        return instance.directionsManager;
    }

    /**
     * Locked on the class, like getInstance; the lock field guards only the listener list.
     */
    private synchronized static SdkInstance createInstance(Context context, SdkConfig sdkConfig) {
        Context appContext = context.getApplicationContext();

        // Later calls ignore sdkConfig and return the existing instance.
        if (instance != null) {
            // Application contexts are compared by reference; a different one throws.
            if (instance.appContext != appContext) {
                throw new RuntimeException("Navin cant reinstanced with different context.");
            }
        } else {
            SdkInstance created = new SdkInstance(appContext, sdkConfig);

            // settings must exist before AuthManager and the init task, which both read it.
            created.settings = new DeviceInfo(created.appContext);

            DebugLog.initialize();

            Object[] deviceInfo = {
                    Build.MANUFACTURER,
                    Build.MODEL
            };

            created.authManager = new AuthManager(created.appContext, created.settings);
            created.directionsManager = new DirectionsManager(created.appContext);
            instance = created;
            // Remaining managers are built off the caller's thread; the instance is returned
            // before they exist.
            new Thread(new SdkInitTask(instance)).start();
        }

        return instance;
    }

    public static void addListener(LevelListener listener) {
        if (instance == null) {
            return;
        }
        synchronized (lock) {
            // Duplicates are ignored; a new listener at once gets the last status, if any.
            if (!instance.listeners.contains(listener)) {
                instance.listeners.add(listener);
                if (instance.status != Integer.MAX_VALUE) {
                    listener.onLevelChanged(instance.status);
                }
            }
        }
    }

    public static void removeListener(LevelListener listener) {
        if (instance == null) {
            return;
        }
        synchronized (lock) {
            instance.listeners.remove(listener);
        }
    }

    public static synchronized SdkInstance getInstance(Context context) {
        // Always uses the default config, with every feature on.
        return createInstance(context, new SdkConfig());
    }

    final void notifyStatus(int status) {
        // The "no status" marker is never broadcast.
        if (status == Integer.MAX_VALUE) {
            return;
        }

        synchronized (lock) {
            // Listeners are called before status is stored, both under lock, so addListener can
            // neither miss nor double-receive a value.
            for (LevelListener listener : new ArrayList<>(listeners)) {
                listener.onLevelChanged(status);
            }
            this.status = status;
        }
    }
}
