/*
 * Loads history and favorites as JSON lists of POIs, and the last parking spot as one POI, when
 * initialize creates the singleton. Readers get copies from getHistory and
 * getFavoritesWithParking, each taken under its lock. Changes are written back with apply through
 * saveList, saveFavorites, saveParking and clearLastParking.
 */
package com.quarelia.app.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quarelia.app.R;
import com.quarelia.sdk.geo.LocationUtils;
import com.quarelia.sdk.poi.POI;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import app.adapter.SdkTypeAdapterFactory;

/**
 * Process-wide store for search history, favorites and the last parking spot, all kept in the
 * "com.quarelia.app" preferences file. History and favorites each have their own lock.
 */
public final class SearchHistoryStore {
    /**
     * A single Gson instance serves every save and load, so both directions use the same
     * registered SdkTypeAdapterFactory.
     */
    private static final Gson gson = new GsonBuilder().registerTypeAdapterFactory(new SdkTypeAdapterFactory()).create();
    public static SearchHistoryStore instance;
    public LinkedList<POI> history;
    public POI lastParking;
    private Context context;
    public LinkedList<POI> favorites;
    private SharedPreferences preferences;
    /**
     * getHistory copies under historyLock and getFavoritesWithParking under favoritesLock;
     * saveList takes no lock.
     */
    public final Object historyLock = new Object();
    public final Object favoritesLock = new Object();

    private SearchHistoryStore(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("com.quarelia.app", Context.MODE_PRIVATE);
        this.history = loadPois("NAVIN_SEARCH_HISTORY");
        this.favorites = loadPois("NAVIN_SEARCH_FAVORITES");
        // A missing or untitled parking entry leaves lastParking null.
        String str = this.preferences.getString("NAVIN_SEARCH_LAST_PARKING", null);
        if (str == null) {
            this.lastParking = null;
            return;
        }
        POI poi = gson.fromJson(str, POI.class);
        if (poi == null || poi.getTitle() == null) {
            this.lastParking = null;
        } else {
            this.lastParking = poi;
        }
    }

    /**
     * The first call wins, and later calls keep the existing instance even with another Context.
     * The static synchronized method and the inner block use the same class monitor.
     */
    public static synchronized void initialize(Context context) {
        synchronized (SearchHistoryStore.class) {
            if (instance == null) {
                instance = new SearchHistoryStore(context);
            }
        }
    }

    /**
     * Serializes the whole list under key str; apply commits to disk asynchronously.
     */
    public final void saveList(LinkedList<POI> list, String str) {
        String s = gson.toJson(list);
        this.preferences.edit().putString(str, s).apply();
    }

    /**
     * Returns an empty list when the key is absent or parses to null. Null or untitled entries are
     * dropped, and each kept POI gets a new Location built from its lat, lng and floor.
     */
    private LinkedList<POI> loadPois(String str) {
        LinkedList<POI> linkedList = new LinkedList<>();
        String string = this.preferences.getString(str, null);
        if (string != null) {
            LinkedList<POI> linkedList2 = (LinkedList) gson.fromJson(string, new HistoryTypeToken(this).getType());
            if (linkedList2 != null) {
                Iterator<POI> it = linkedList2.iterator();
                while (it.hasNext()) {
                    POI next = it.next();
                    if (next != null && next.getTitle() != null) {
                        next.setLocation(LocationUtils.createLocationWithAltitude(next.getLat(), next.getLng(), next.getFloor()));
                        linkedList.add(next);
                    }
                }
            }
        }
        return linkedList;
    }

    public final List<POI> getHistory() {
        synchronized (this.historyLock) {
            List<POI> asList = new ArrayList<>(this.history);
            return asList;
        }
    }

    /**
     * Parking, when set, comes first, then all favorites; for example, parking plus 3 favorites
     * gives 4 items. lastParking is read without a lock.
     */
    public final List<POI> getFavoritesWithParking() {
        ArrayList arrayList = new ArrayList();
        if (this.lastParking != null) {
            arrayList.add(this.lastParking);
        }
        synchronized (this.favoritesLock) {
            arrayList.addAll(this.favorites);
        }
        return arrayList;
    }

    public final void saveFavorites() {
        saveList(this.favorites, "NAVIN_SEARCH_FAVORITES");
    }

    private void savePoi(String str, POI poi) {
        if (poi == null) {
            return;
        }
        String s = gson.toJson(poi);
        this.preferences.edit().putString(str, s).apply();
    }

    private void removeKey(String str) {
        this.preferences.edit().remove(str).apply();
    }

    /**
     * A null location changes nothing and returns null. Otherwise it replaces lastParking with a
     * POI titled from parking_favorites, whose id is the current time in milliseconds, and stores
     * it.
     */
    public final POI saveParking(Location currentLocation) {
        if (currentLocation == null) {
            return null;
        }
        this.lastParking = new POI(this.context.getString(R.string.parking_favorites), currentLocation, POI.PHASE_MY_PARKING);
        this.lastParking.setId(String.valueOf(System.currentTimeMillis()));
        this.lastParking.setType(POI.TYPE_MY_PARKING);
        savePoi("NAVIN_SEARCH_LAST_PARKING", this.lastParking);
        return this.lastParking;
    }

    public final void clearLastParking() {
        this.lastParking = null;
        removeKey("NAVIN_SEARCH_LAST_PARKING");
    }
}
